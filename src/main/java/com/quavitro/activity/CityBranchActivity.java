/*
 * Shows on a map every branch row whose hqName equals the "hqName" intent extra, centred on a
 * position kept in shared preferences. onCreate queries the branch table and hands the cursor to
 * GetPointTask, which turns each row into a TraderBranchTable record, a GeoPoint and an
 * OverlayItem. It appends them to geoPoints, traderBranchTableCursorData and the overlay in the
 * same order, so one index names the same branch in all three. When the task ends, the overlay and
 * a hidden pop-up are attached to the map. Tapping a marker moves the pop-up to that branch and
 * fills in its names and address.
 */
package com.quavitro.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.quavitro.db.TraderBranchTable;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CityBranchActivity extends MapActivity {
	private static int index=0;
	private Drawable drawable;
	private MapView mapViewCityBranch;
	private MapController mapControllerCityBranch;
	private List<Overlay> mapOverlaysShow; 
	private CustomItemizedOverlay itemizedOverlay; 
	private ArrayList<GeoPoint> geoPoints=new ArrayList<GeoPoint>();
	private ArrayList<TraderBranchTable> traderBranchTableCursorData =new ArrayList<TraderBranchTable>();
	SQLiteDatabase db=null;
	SharedPreferences sp=null;
	/**
	 * Set from the saved preferences in onCreate and used only to build the starting centre point.
	 */
	private static double latitude,longitude;
	private GeoPoint pointNow;
	String TAG="CityBranchActivity";
	LocationManager locationManager=null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.citybranchactivity);   
		
		db=((MyApplication)this.getApplicationContext()).db;
		
		popView = super.getLayoutInflater().inflate(R.layout.overlay_pop, null);
		mapViewCityBranch = (MapView)findViewById(R.id.map_view_city);
		mapControllerCityBranch = mapViewCityBranch.getController(); 
		mapViewCityBranch.setBuiltInZoomControls(true);    
		mapControllerCityBranch.setZoom(13);

		sp=getSharedPreferences("quavitro_sp", MODE_PRIVATE);
		// A key that was never saved falls back to "0.0", which centres the map on latitude and
		// longitude zero.
		latitude=Double.parseDouble(sp.getString("latitude", "0.0"));
		longitude=Double.parseDouble(sp.getString("longitude", "0.0"));
		// GeoPoint takes integer microdegrees, so degrees are scaled by a million and truncated,
		// e.g. 31.2304 becomes 31230400.
		pointNow=new GeoPoint((int)(latitude*1000000),(int)(longitude*1000000));
		mapControllerCityBranch.setCenter(pointNow);
		mapOverlaysShow = mapViewCityBranch.getOverlays(); 
		drawable = this.getResources().getDrawable(R.drawable.tradermark);
		itemizedOverlay = new CustomItemizedOverlay(drawable,this); 
		String[] columns={"hqName","flag","traderName","traderAddress","traderPhone","traderKind","traderCategory",
				"traderSummary","latitude","longitude","hqLogoUrl"};
		String tableName="trader_branch";
		Bundle bundle=getIntent().getExtras();		
		String[] parms={bundle.getString("hqName")};
		// The cursor is handed to GetPointTask, which reads it on a worker thread and closes it
		// after the last row.
		Cursor cursor=db.query(tableName, columns, "hqName=?", parms, null, null, null);
		GetPointTask getPointTask=new GetPointTask();
	    getPointTask.execute(cursor);
	    
	}
	


/**
 * Inflated in onCreate but only added to the map in GetPointTask.onPostExecute; onTap relies on it
 * already being there.
 */
private View popView ;
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {  
      // Each touch release hides the pop-up before the event reaches the map and its overlay, so a
      // tap on a marker can show it again.
      if (ev.getAction() == MotionEvent.ACTION_UP) {  
			Log.e(TAG, "into mapview dispatchTouchEvent.....");
			
			popView.setVisibility(View.GONE);  
      }  
      return super.dispatchTouchEvent(ev);  
  }  

private boolean popViewShowFlag=true;

	/**
	 * Takes one cursor and returns nothing useful; progress values are only logged.
	 */
	class GetPointTask extends AsyncTask<Cursor, String, String>    {
		protected void onPreExecute(){}
		@Override
		protected String doInBackground(Cursor... params) {
			try{
				Cursor cursor=params[0];
				// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop never
				// runs and an empty overlay is attached.
				cursor.moveToFirst();         
				Integer num=0;
				while (cursor.isAfterLast() == false) {
					 TraderBranchTable traderBranchTable=new TraderBranchTable();
					 traderBranchTable.hqName=cursor.getString(cursor.getColumnIndex("hqName"));
					 traderBranchTable.flag=cursor.getInt(cursor.getColumnIndex("flag"));
					 traderBranchTable.traderName=cursor.getString(cursor.getColumnIndex("traderName"));
					 traderBranchTable.traderAddress=cursor.getString(cursor.getColumnIndex("traderAddress"));
					 traderBranchTable.traderPhone=cursor.getString(cursor.getColumnIndex("traderPhone"));
					 traderBranchTable.traderKind=cursor.getInt(cursor.getColumnIndex("traderKind"));
					 traderBranchTable.traderCategory=cursor.getInt(cursor.getColumnIndex("traderCategory"));
					 traderBranchTable.traderSummary=cursor.getString(cursor.getColumnIndex("traderSummary"));
					 traderBranchTable.latitude=cursor.getDouble(cursor.getColumnIndex("latitude"));
					 traderBranchTable.longitude=cursor.getDouble(cursor.getColumnIndex("longitude"));
					 traderBranchTable.hqLogoUrl=cursor.getString(cursor.getColumnIndex("hqLogoUrl"));	
					 // Same microdegree scaling as the centre point in onCreate.
					 GeoPoint point=new GeoPoint((int)(traderBranchTable.latitude*1000000),
							 (int)(traderBranchTable.longitude*1000000));
					 // These three appends must stay together and in this order: onTap uses the
					 // overlay's item index to read geoPoints and traderBranchTableCursorData.
					 geoPoints.add(point);
					 traderBranchTableCursorData.add(traderBranchTable);
					 cursor.moveToNext();
					 OverlayItem overlayitem = new OverlayItem(point,"测试","123"); 
					 itemizedOverlay.addOverlay(overlayitem); 
					 num++;
					 Log.e("num123",num.toString());
					 publishProgress(num.toString());				 
				}
				cursor.close();
			}catch(Exception e){Log.e("exception",e.toString());}
			return null;
		}
		
		protected void onProgressUpdate(String... progress){Log.e("num",progress[0]);}
		protected void onPostExecute(String result){
			// Runs on the UI thread after all rows are read, so every marker appears at once.
			mapOverlaysShow.add(itemizedOverlay); 
			// Starts with a null point; onTap later sets the point to the tapped branch.
			mapViewCityBranch.addView(popView,new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT,null, 
					MapView.LayoutParams.BOTTOM_CENTER)); 
			popView.setVisibility(View.GONE); 
			popView.bringToFront();
			Log.e("get point over","get point over");
		}
	}





	/**
	 * Keeps its items in mapOverlays; ItemizedOverlay reads them back through size and createItem.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> { 
		private Context context;
		private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>(); 
		public CustomItemizedOverlay(Drawable defaultMarker) { 
			super(boundCenterBottom(defaultMarker)); 
		}
		public CustomItemizedOverlay(Drawable defaultMarker,Context context) { 
			this(defaultMarker);
			this.context=context;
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
	    protected boolean onTap(int index) { 
		    // The cast holds only because onPostExecute added popView to the map with
		    // MapView.LayoutParams.
		    MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams(); 
		    geoLP.point = geoPoints.get(index);
		    mapControllerCityBranch.animateTo(geoLP.point);
		    mapViewCityBranch.updateViewLayout(popView, geoLP);
		    popView.setVisibility(View.VISIBLE);
		    // findViewById searches the whole window, which includes these bubble views once
		    // popView is on the map.
		    TextView title = (TextView) findViewById(R.id.map_bubbleTitle);
		    TextView text = (TextView)findViewById(R.id.map_bubbleText);
		    title.setText(traderBranchTableCursorData.get(index).hqName+traderBranchTableCursorData.get(index).traderName);
		    text.setText(traderBranchTableCursorData.get(index).traderAddress); 	
		    return true; 
	    }
		public void addOverlay(OverlayItem overlay) { 
		    mapOverlays.add(overlay); 
		    // populate makes ItemizedOverlay re-read size and createItem, so each new item can be
		    // drawn and tapped.
		    this.populate();
		}
	}

	/**
	 * MapActivity requires this method to be overridden.
	 */
	protected boolean isRouteDisplayed() { 
	    return true; 
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this); 
	}
}
