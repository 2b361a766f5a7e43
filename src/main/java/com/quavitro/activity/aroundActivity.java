/*
 * Shows trader branches from the local trader_branch table as markers on a map centred on the last
 * saved position, then pans to the first network location fix. onCreate queries the table and
 * hands the cursor to GetPointTask, which fills two parallel lists (geoPoints and
 * traderBranchTableCursorData) and the CustomItemizedOverlay with one item per row. Only
 * onPostExecute attaches the overlay and the hidden popup view to the map. Tapping a marker moves
 * the popup to that point and fills it from the same index in both lists, and clicking the popup
 * opens TraderActivity with that branch's fields. Every touch release hides the popup again.
 */
package com.quavitro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.quavitro.db.TraderBranchTable;
import com.quavitro.publicButtonBar.ButtonBar;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class aroundActivity extends MapActivity implements LocationListener {
	private MapView mapView;
	private MapController mapController;
	private CustomItemizedOverlay itemizedOverlay;
	private List<Overlay> mapOverlaysShow;
	/**
	 * Start centre, built from the position saved in preferences.
	 */
	private GeoPoint pointNow;	
	private Drawable drawable;	
	/**
	 * Popup bubble inflated in onCreate; it only gets MapView layout params when onPostExecute
	 * adds it to the map, so onTap relies on the task having finished.
	 */
	private View popView;
	/**
	 * Static, so shared by all instances; set only from preferences in onCreate, because
	 * onLocationChanged uses locals of the same names.
	 */
	static private double latitude;
	static private double longitude;
	private static int index = 0;
	
	/**
	 * Both lists are appended in the same loop, so entry i of each and overlay item i describe the
	 * same database row.
	 */
	private ArrayList<GeoPoint> geoPoints = new ArrayList<GeoPoint>();
	private ArrayList<TraderBranchTable> traderBranchTableCursorData = new ArrayList<TraderBranchTable>();
	SQLiteDatabase db = null;
	SharedPreferences sp = null;
	String TAG = "aroundActivity";
	LocationManager locationManager = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aroundactivity);
		sp = getSharedPreferences("quavitro_sp", Context.MODE_PRIVATE);
		popView = getLayoutInflater().inflate(R.layout.overlay_pop, null);
		// This screen's own bar button is disabled, so the check that follows is always true and
		// the pressed background marks it as the current tab.
		findViewById(R.id.btn_around).setEnabled(false);
		if(findViewById(R.id.btn_around).isEnabled() == false)
			findViewById(R.id.btn_around).setBackgroundResource(R.drawable.btn_around_pressed);
		ButtonBar.setButtonBar(aroundActivity.this);
		
		// Shared database held by MyApplication; it is neither opened nor closed here.
		db = ((MyApplication)getApplicationContext()).db;
		mapView = (MapView)findViewById(R.id.map_view);
		mapController = mapView.getController();
		
				
		mapView.setBuiltInZoomControls(true);
		mapController.setZoom(15);
		
		// The saved position is stored as strings, and a missing key gives 0.0. GeoPoint takes
		// microdegrees, so 31.2304 becomes 31230400, with the int cast truncating toward zero.
		latitude = Double.parseDouble(sp.getString("latitude", "0.0"));
		longitude = Double.parseDouble(sp.getString("longitude", "0.0"));
		pointNow = new GeoPoint((int)(latitude*1e6),(int)(longitude*1e6));
		
		mapController.setCenter(pointNow);
				
		mapOverlaysShow = mapView.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.tradermark); 
		
		itemizedOverlay = new CustomItemizedOverlay(drawable,aroundActivity.this);
			
		String TABLE_NAME="trader_branch";
		String[] PROJECTION={"hqName","flag","traderName","traderAddress","traderPhone","traderKind","traderCategory","traderSummary","latitude","longitude","hqLogoUrl"};
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		String orderBy=null;
		
		// Reads all rows and the listed columns with no filter or order; the task closes the
		// cursor after the last row.
		Cursor db_cursor=db.query(TABLE_NAME,PROJECTION,selection,selectionArgs,groupBy,having,orderBy);
				
		// The row loop runs off the UI thread; markers appear only once onPostExecute adds the
		// overlay.
		GetPointTask getPointTask = new GetPointTask();
		getPointTask.execute(db_cursor);	
		
		// Get the location manager
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE); 
		// Minimum time and distance of 0 ask for the earliest fix; onLocationChanged unregisters
		// after the first one, onDestroy if none came.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,aroundActivity.this); 	
	}	
	
    /**
     * The map library reads items through size() and createItem(i), both backed by mapOverlays.
     */
    class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
		private Context context;
				
		public CustomItemizedOverlay(Drawable defaultMarker) {
			// boundCenterBottom anchors the bottom centre of the marker image on the item's point.
			super(boundCenterBottom(defaultMarker));
		}		
		
		public CustomItemizedOverlay(Drawable defaultMarker, Context context) {
			this(defaultMarker);
			this.context = context;
		}
		
		@Override
		protected OverlayItem createItem(int i) {
			return mapOverlays.get(i);
		}

		@Override
		public int size() {
			return mapOverlays.size();
		}
		
		@Override
	    protected boolean onTap(final int index) 
	    {	 	      	
			MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
			geoLP.point = geoPoints.get(index);	
			mapController.animateTo(geoLP.point);
									
			mapView.updateViewLayout(popView,geoLP);
			popView.setVisibility(View.VISIBLE);			
			
			// The bubble views are found through the activity because popView is already inside
			// the map view's hierarchy.
			TextView textTitle = (TextView) findViewById(R.id.map_bubbleTitle);
			TextView textContent = (TextView) findViewById(R.id.map_bubbleText);
			// The title is the head-office name joined directly to the branch name, with nothing
			// between them.
			textTitle.setText(traderBranchTableCursorData.get(index).hqName+""+traderBranchTableCursorData.get(index).traderName);
			textContent.setText(traderBranchTableCursorData.get(index).traderAddress);
			
			// Each tap replaces the previous listener, and the new one captures this tap's index,
			// so a click always opens the branch tapped last.
			popView.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {				
					Log.e(TAG,"enter into popView setOnClickListener");
					
					Intent intent = new Intent(); 
					intent.setClass(aroundActivity.this, TraderActivity.class); 
					// This extra tells TraderActivity which screen opened it; the extras after it
					// copy every field of the row.
					intent.putExtra("startActivity", "aroundActivity");	
					
	                TraderBranchTable TraderBranchTableData = traderBranchTableCursorData.get(index);
	                intent.putExtra("hqName",TraderBranchTableData.hqName);
	                intent.putExtra("flag",TraderBranchTableData.flag);
	                intent.putExtra("traderName",TraderBranchTableData.traderName);
	                intent.putExtra("traderAddress",TraderBranchTableData.traderAddress);
	                intent.putExtra("traderPhone",TraderBranchTableData.traderPhone);
	                intent.putExtra("traderKind",TraderBranchTableData.traderKind);
	                intent.putExtra("traderCategory",TraderBranchTableData.traderCategory);	                
	                intent.putExtra("traderSummary",TraderBranchTableData.traderSummary);
	                intent.putExtra("latitude",TraderBranchTableData.latitude);
	                intent.putExtra("longitude",TraderBranchTableData.longitude);
	                intent.putExtra("hqLogoUrl",TraderBranchTableData.hqLogoUrl);
	                
					startActivity(intent);
					popView.setVisibility(View.VISIBLE);
					
					Log.e("121212", "11111111111111");
				}
			});
								
	    	return true;
		}

		public void addOverlay(OverlayItem overlay) {		    
			mapOverlays.add(overlay);
		    // populate() must follow each change so the overlay rereads size() and createItem().
		    this.populate();
		} 
		
	}

	/**
	 * Takes a cursor, reports progress as the count of rows read so far, and always produces a
	 * null result.
	 */
	class GetPointTask extends AsyncTask<Cursor, String, String> 
	 {
		 
		 protected void onPreExecute() 
		    {     
		        }
		        /**
		         * Reads from the first row until past the last; for three rows it publishes "1",
		         * "2", "3". Each row is converted to microdegrees like the start point and added
		         * to both lists and to the overlay with a fixed title and snippet, so the bubble
		         * text comes from traderBranchTableCursorData. An exception ends the loop and is
		         * only logged, keeping the rows already read.
		         */
		        protected String doInBackground(Cursor... parameter) 
		        {
		            try
		            {
		            	Cursor cursor=parameter[0];
		            	cursor.moveToFirst();
			            
		            	Integer num = 0;//步进值
			            					
				    	while(!cursor.isAfterLast())
						{								
			                TraderBranchTable TraderBranchTableData = new TraderBranchTable();
						    TraderBranchTableData.hqName = cursor.getString(cursor.getColumnIndex("hqName"));
						    TraderBranchTableData.flag = cursor.getInt(cursor.getColumnIndex("flag"));
						    TraderBranchTableData.traderName = cursor.getString(cursor.getColumnIndex("traderName"));
						    TraderBranchTableData.traderAddress = cursor.getString(cursor.getColumnIndex("traderAddress"));
						    TraderBranchTableData.traderPhone = cursor.getString(cursor.getColumnIndex("traderPhone"));
						    TraderBranchTableData.traderKind = cursor.getInt(cursor.getColumnIndex("traderKind"));
						    TraderBranchTableData.traderCategory = cursor.getInt(cursor.getColumnIndex("traderCategory"));						        
						    TraderBranchTableData.traderSummary = cursor.getString(cursor.getColumnIndex("traderSummary"));
						    TraderBranchTableData.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
						    TraderBranchTableData.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));						        
						    TraderBranchTableData.hqLogoUrl = cursor.getString(cursor.getColumnIndex("hqLogoUrl"));	
						    						    						
						    GeoPoint point = new GeoPoint((int)(TraderBranchTableData.latitude*1e6),(int)(TraderBranchTableData.longitude*1e6));							
							
						    geoPoints.add(point);
							traderBranchTableCursorData.add(TraderBranchTableData);							
							// Moving on before the overlay item is added is harmless, because this
							// row's values are already copied.
							cursor.moveToNext();
							
							String traderName="测试";
							OverlayItem overlayitem = new OverlayItem(point,traderName,"123");
							itemizedOverlay.addOverlay(overlayitem);
							
							num=num+1;
							Log.e("num123", num.toString());
			        		publishProgress(num.toString());
						}
				    	cursor.close();	
				    	return null;
		            }
		            catch (Exception e) 
		            {
		        		  Log.e("exception", e.toString());
		        		}			    	
		            return null;
		    	}
		    
				/**
				 * Progress is only logged; nothing on screen changes.
				 */
				protected void onProgressUpdate(String... progress)
		        {  
		            Log.e("num", progress[0]);
		        }
		    
		        /**
		         * Runs on the UI thread after the loop. popView joins the map with no point yet
		         * and bottom-centre alignment, and stays hidden until a marker is tapped.
		         */
		        protected void onPostExecute(String result)
		        {
		        	mapOverlaysShow.add(itemizedOverlay);//only last add the overlay it can trigger the overlay to show and act
					mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
							MapView.LayoutParams.WRAP_CONTENT,null, MapView.LayoutParams.BOTTOM_CENTER));		
					popView.setVisibility(View.GONE);
					popView.bringToFront();//in case overlay interrupt it so bring to front
					
					Log.e("get point over","get point over");
				
		        }	 	 
	 }
	
	
	private boolean popViewShowFlag = true;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		if(ev.getAction()==MotionEvent.ACTION_UP)
		{
			Log.e(TAG,"into mapview dispatchTouchEvent.....");			
			popView.setVisibility(View.GONE);								
		}
		return super.dispatchTouchEvent(ev);
	}


	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}
	
	/**
	 * Uses the same list mechanics as CustomItemizedOverlay, but a tap shows an AlertDialog with
	 * the item's title and snippet. That needs the two-argument constructor, so mContext is set.
	 */
	public class HelloItemizedOverlay extends ItemizedOverlay {
		private Context mContext;
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
		    this.populate();
		}	
		

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}
		
		public HelloItemizedOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}

		public HelloItemizedOverlay(Drawable defaultMarker, Context context) {
			this(defaultMarker);
			mContext = context;
		}

		@Override
		protected boolean onTap(int i) {
			OverlayItem item = mOverlays.get(i);
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle(item.getTitle());
			dialog.setMessage(item.getSnippet());
			dialog.show();

			return true;
		}


	}
	
	// Back key shows the exit dialog
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Holding the key repeats the event; only the first one shows the dialog.
			if (event.getRepeatCount() == 0) {
				ButtonBar.setExitDlg(aroundActivity.this);
			}
			break;
		default:
			break;
		}

		// False for every key, back included, so no key is reported as consumed here.
		return false;
	}
	

		@Override 
		public void onResume() {
			super.onResume(); 
			// The MobclickAgent calls are paired with this activity's onResume and onPause.
			MobclickAgent.onResume(this);
	}
		@Override 
		public void onPause() {
			super.onPause(); 
			MobclickAgent.onPause(this);
	}
		@Override 
		public void onDestroy() {
			super.onDestroy(); 
			// This runs even when onLocationChanged has already unregistered the listener.
			locationManager.removeUpdates(aroundActivity.this);
	}

	@Override
	public void onLocationChanged(Location location) { 
		
		Log.e(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		locationManager.removeUpdates(aroundActivity.this); 

		// These locals shadow the static fields, so the saved start position is left as read; the
		// fix is converted to microdegrees the same way.
		double latitude = location.getLatitude(); 
		double longitude = location.getLongitude(); 
		GeoPoint point = new GeoPoint((int)(latitude*1e6),(int)(longitude*1e6));
		// animateTo pans gradually to the fix instead of jumping there.
		mapController.animateTo(point);
		
		Log.e(TAG, "~~~~~~~~~~~~~~~~~~~~!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		
	}
	
	/**
	 * Required by LocationListener; provider changes are ignored.
	 */
	@Override
	public void onProviderDisabled(String provider) { 

	} 
	
	@Override
	public void onProviderEnabled(String provider) { 

	} 
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { 

	}		
}
