/*
 * Runs the app's home screen: it checks the network, works out the user's city, picks that city's
 * SQLite database (downloading it when needed) and then fills two grids, one of hot traders and
 * one of hot coupons, plus a bulletin line. HomeTask drives the start-up. Its onPreExecute starts
 * location lookup, and its doInBackground polls the shared fields city and autoLocFlagSucc. Those
 * fields are set by the location listener, by LocationTask or by the city dialog. Its
 * onPostExecute then calls initWidget, initData, updateUI and ShowBulltin in that order. The field
 * db first holds the local download database and is replaced by the city database before any
 * screen query runs. An optional version check can download and install an APK through UpdateTask.
 */
package com.quavitro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavitro.db.AliveCity;
import com.quavitro.db.CouponTable;
import com.quavitro.db.TraderHqTable;
import com.quavitro.net.Net;
import com.quavitro.publicButtonBar.ButtonBar;
import com.quavitro.service.PostionService;
import com.quavitro.util.FileUtil;
import com.quavitro.util.WriteLog;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stage changes inside the background tasks are sent as fixed message strings through
 * publishProgress, and the onProgressUpdate methods compare them exactly, so a sender and its
 * matching branch must always change together.
 */
public class homeActivity extends Activity{
	/**
	 * Collapsed adapter: it holds only the first gridColumnsNum entries, which is one row.
	 * updateUI swaps it with the Full adapter below according to the toggle flag.
	 */
	private SimpleAdapter adapterHotTrader;
	private SimpleAdapter adapterHotTraderFull;
	private ImageButton buttonHotTrader;
	
	private SimpleAdapter adapterHotCoupon;
	private SimpleAdapter adapterHotCouponFull;
	private ImageButton buttonHotCoupon;
	
	private GridView gridHotTrader;
	private GridView gridHotCoupon;
	
	// cursor count
	int cursorCountHotTrader;
	/**
	 * Row counts of the frontpage queries, set in initData. updateUI uses them as the item count
	 * when a grid is expanded, to work out its height.
	 */
	int cursorCountHotCoupon;
	
	// local notification
	NotificationManager notificationManager;
	
	final String TAG = "homeActivity";
	
	ProgressDialog progressDialogLoc = null;
	ProgressDialog progressDialogData = null;
	
	LocationManager locationManager = null;
	SharedPreferences sp = null;
	
	/**
	 * Written on the UI thread by the city dialog and on a background thread by getLocation, and
	 * polled by HomeTask.doInBackground. volatile makes each write visible to that polling loop.
	 */
	volatile String city = null;	
	Boolean cityAliveFlag = false; // if true is alive, false is not alive
	String  URL_ALIVE_CITY = "http://www.couponhub.example/SynchronizeDBServlet?tableName=alive_city";
	/**
	 * Replaced by the matching alive-city entry in doInBackground. Together with the version, it
	 * forms the name of the city database file.
	 */
	String  cityNameinEn = "universal";  // when cityNameinEn is universal, this mean use universal db.
	Double  cityInitLat = 0.0;
	Double  cityInitLong = 0.0;
	
	
	
	/**
	 * First holds the download database opened by downloadTableInit, then is reassigned in
	 * doInBackground to the city database that every later query reads.
	 */
	SQLiteDatabase db = null; // local db
	
	ScrollView scrollview = null;
	
	String sql = null;
	
	// table name
	String TABLE_NAME_FRONTPAGE_BUL = "frontpage_bul";
	String TABLE_NAME_FRONTPAGE_TC = "frontpage_trader_coupon";
	String TABLE_NAME_TRADER_HQ = "trader_hq";
	String TABLE_NAME_TRADER_BRANCH = "trader_branch";
	String TABLE_NAME_COUPON = "coupon";
	String TABLE_NAME_COUPON_DOWNLOAD = "coupon_download";
	/**
	 * Appended directly after the table name in the CREATE TABLE statement, so it must stay a
	 * parenthesised column list.
	 */
	String TABLE_NAME_COUPON_DOWNLOAD_COL = "(id INTEGER,flag INTEGER,traderName TEXT,couponName Text,couponUrl TEXT,compressCouponUrl TEXT,originalPrice DOUBLE,presentPrice DOUBLE,expiredDate TEXT,couponSummary TEXT," +
			"couponDownloadId TEXT)";
	
	/**
	 * Index 0, frontpage_bul, is the table ShowBulltin reads.
	 */
	String arrayTableName[] = {TABLE_NAME_FRONTPAGE_BUL,
			TABLE_NAME_FRONTPAGE_TC,TABLE_NAME_TRADER_HQ,
			TABLE_NAME_TRADER_BRANCH,TABLE_NAME_COUPON,TABLE_NAME_COUPON_DOWNLOAD};
	
	/**
	 * Also the number of items shown while a grid is collapsed.
	 */
	Integer gridColumnsNum = 4; //set grid columns num

	// home
	private ArrayList<Map<String, Object>> dataHotTrader = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> dataHotTraderFull = new ArrayList<Map<String, Object>>();	
	/**
	 * Kept index-aligned with dataHotTraderFull, so a grid click position picks the matching
	 * trader record. The collapsed list holds the same first entries in the same order, so the
	 * alignment holds there too.
	 */
	private ArrayList<Map<String, TraderHqTable>> hqTableCursorData = new ArrayList<Map<String, TraderHqTable>>();

	private ArrayList<Map<String, Object>> dataHotCoupon = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> dataHotCouponFull = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, CouponTable>> couponTableCursorData = new ArrayList<Map<String, CouponTable>>();
	
	/**
	 * Counted up on each button press. An odd value means the grid is expanded, an even value
	 * means it is collapsed.
	 */
	private int flagHotTrader = 0;
	private int flagHotCoupon = 0;
	
	/**
	 * Request code passed when the trader screen is opened from here.
	 */
	private final int START_FROM_HOME = 1;

	// location
	double latitudeLoc = 0;
	double longitudeLoc = 0;
	String json = null;


	//network
	Boolean netWorkFlag = false;
	
	// auto set loaction flag
	Boolean autoLocFlagSucc = false;
	
	/**
	 * Without a network, the dialog below shuts down everything held in MyApplication. It closes
	 * both databases, drops the cached city list and resets checkedUpdate, so a later launch
	 * starts fresh.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.homeactivity);
			
		MobclickAgent.setReportPolicy(0);
		
		PackageInfo pinfo = null;
		try {
			pinfo = this.getPackageManager().getPackageInfo("com.quavitro.activity", PackageManager.GET_CONFIGURATIONS);
		}
		catch (PackageManager.NameNotFoundException e1){
			Log.e("homeActivity","getPackageInfo exception");
		}
		// The title becomes the app name followed by "V" and the installed versionName.
		setTitle(getResources().getString(R.string.app_name) + "V" + pinfo.versionName);

		netWorkFlag = Net.checkNetwork(this);
		if(!netWorkFlag){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示信息"); 
			builder.setMessage("无网络连接!请开启网络连接");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){  
				public void onClick(DialogInterface dialog, int which) {	
					if(((MyApplication)getApplicationContext()).db != null)
					{
						((MyApplication)getApplicationContext()).db.close();
					}
					if(((MyApplication)getApplicationContext()).dbDownload != null)
					{
						((MyApplication)getApplicationContext()).dbDownload.close();	
					}
					if(((MyApplication)getApplicationContext()).aliveCitys!= null)
					{
						((MyApplication)getApplicationContext()).aliveCitys.clear();
						((MyApplication)getApplicationContext()).aliveCitys = null;
					}
					((MyApplication)getApplicationContext()).checkedUpdate = false;					
					finish();
				}
			});
			builder.create().show();
		}else {
			// Home is the current tab, so its button is disabled and drawn in its pressed state.
			findViewById(R.id.btn_home).setEnabled(false);
    		if(!findViewById(R.id.btn_home).isEnabled())
    		{
    			findViewById(R.id.btn_home).setBackgroundResource(R.drawable.btn_home_pressed);
    		}
    		ButtonBar.setButtonBar(this);
			scrollview = (ScrollView)findViewById(R.id.scrollview);

			// Preferences under this name hold the saved city, coordinates, address and flags
			// across launches.
			sp = getSharedPreferences("quavitro_sp",MODE_PRIVATE);
			progressDialogLoc = new ProgressDialog(this);		
			progressDialogData = new ProgressDialog(this);		
			// Must run before HomeTask. The expiry cleanup in doInBackground deletes rows through
			// MyApplication.dbDownload, which is set only here.
			downloadTableInit();
			HomeTask  homeTask = new HomeTask();
			homeTask.execute();
		}		
	}
	
	/**
	 * mkdir creates one level at a time, so the parent folder is made before db_download. The
	 * database is opened with CREATE_IF_NECESSARY and the table is created only if absent, so
	 * repeated launches reuse the same file and its rows.
	 */
	public void downloadTableInit()
	{
		String PARENT_DIR = "/sdcard/quavitro/";
		File dirFile = new File(PARENT_DIR);
		if(!dirFile.exists())
		{
			if(!dirFile.mkdir())
			{
				Log.d(TAG,"make PARENT_DIR fail!");
			}
		}
		
		String DOWNLOAD_DB_DIR = PARENT_DIR + "db_download/";
		dirFile = new File(DOWNLOAD_DB_DIR);
		if(!dirFile.exists())
		{
			if(!dirFile.mkdir())
			{
				Log.d(TAG,"make DOWNLOAD_DB_DIR fail!");
			}
		}
		
		String fullPath = DOWNLOAD_DB_DIR + "download_db";
		db = SQLiteDatabase.openDatabase(fullPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_COUPON_DOWNLOAD +
		TABLE_NAME_COUPON_DOWNLOAD_COL;
		
		db.execSQL(sql);
		Log.e(TAG,"create table " + TABLE_NAME_COUPON_DOWNLOAD + " success..............");
		((MyApplication)getApplicationContext()).dbDownload = db;
	}
	
	/**
	 * Lists the names from the cached alive-city list. The dialog cannot be cancelled, and -1
	 * preselects nothing. Picking an entry sets city, which releases the wait loop in
	 * doInBackground.
	 */
	private void showCitySelectDlg(){
		String []cityName = new String[((MyApplication)getApplicationContext()).aliveCitys.size()];
		for(int i=0; i< ((MyApplication)getApplicationContext()).aliveCitys.size(); i++)
		{
			cityName[i] = ((MyApplication)getApplicationContext()).aliveCitys.get(i).cityName;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity.this);
		builder.setTitle("请选择所在城市");		
		builder.setCancelable(false);
		builder.setSingleChoiceItems(cityName, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				city = cityName[item];
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Runs on a LocationTask thread because it makes a network request. It saves the fix as
	 * strings in preferences, reverse-geocodes it into JSON, stores the first result's formatted
	 * address, then looks for the city among that result's address components.
	 */
	private void getLocation(Location location){
		Log.e(TAG,"enter into getLocation");
		// get latitude longitude
		latitudeLoc = location.getLatitude();
		longitudeLoc = location.getLongitude();
		sp.edit().putString("latitude", Double.toString(latitudeLoc)).commit();
		sp.edit().putString("longitude", Double.toString(longitudeLoc)).commit();
		
		
		// get the address according to latitude and longitude
		try{				
			String url = "http://maps.google.com/maps/api/geocode/json?latlng=" + latitudeLoc + "," + longitudeLoc + "&language=zh-CN&sensor=true"; 
			String json = Net.getRequest(url);		
			JSONObject jsonObj = new JSONObject(json);  
			
			JSONObject jsonObjTemp = jsonObj.getJSONArray("results").getJSONObject(0);
			String address = jsonObjTemp.getString("formatted_address");
			sp.edit().putString("address", address).commit();
			
			JSONArray jsonArrays = jsonObjTemp.getJSONArray("address_components");			
			int i;
			for(i=0;i<jsonArrays.length();i++)
			{
				jsonObjTemp = jsonArrays.getJSONObject(i);
				// The types array is read as its text form, so a contains check is used.
				// "sublocality" also contains "locality", hence the second test. For example, a
				// component typed sublocality and political is skipped, while one typed locality
				// and political sets city.
				String strType = jsonObjTemp.getString("types");
				if(strType.contains("locality") && !strType.contains("sublocality"))
				{
					city = jsonObjTemp.getString("long_name");
					Log.e(TAG,"use latlong get city success");
					break;
				}
			}
			// The loop ran out without a match, so city is left unchanged (null on a first run).
			// doInBackground then keeps waiting and later shows the picker.
			if(i == jsonArrays.length())
			{
				Log.e(TAG,"use latlong get city fail");
			}
		}
		catch(Exception e1)
		{
			Log.e(TAG,"getLocation Net.getRequest exception");
		}
	}
	
	/**
	 * Joins every bulletin row as id, a dot and the content, followed by a space. For example,
	 * rows (1, A) and (2, B) give "1. A 2. B ". It must run after db points at the city database,
	 * because the download database holds only coupon_download.
	 */
	public void ShowBulltin()
	{
		
		// read bulltin from db and show it.
		TextView bulltinText = (TextView)findViewById(R.id.bulltinText);
		
		String colName[] = {"id","content"};
		Cursor cursor;
		cursor = db.query(arrayTableName[0], colName,null,null,null,null,null);
		
		cursor.moveToFirst();
		String strBulltin = "";
		while(!cursor.isAfterLast())
		{
			strBulltin = strBulltin + cursor.getInt(cursor.getColumnIndex("id")) + ". " +cursor.getString(cursor.getColumnIndex("content"))+ " ";
			cursor.moveToNext();
		}
		
		cursor.close();
		bulltinText.setText(strBulltin);
		
	}
	/**
	 * Each button press advances its toggle count and redraws both grids. Grid clicks read the
	 * record at the clicked position from the aligned record lists. A trader opens with
	 * startActivityForResult and START_FROM_HOME, while a coupon opens with a plain startActivity
	 * and passes all of its fields as extras.
	 */
	public void initWidget()
	{
		Log.e(TAG,"go into initWidget");
		buttonHotTrader = (ImageButton)findViewById(R.id.buttonHotTrader);			
		buttonHotCoupon = (ImageButton)findViewById(R.id.buttonHotCoupon);			
		gridHotTrader = (GridView)findViewById(R.id.gridViewHotTrader);	
		gridHotCoupon = (GridView)findViewById(R.id.gridViewHotCoupon);
		
		buttonHotTrader.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e(TAG,"HotTrader onClick~~~~");
				flagHotTrader = flagHotTrader + 1;
				updateUI();
			}
		});
		
		buttonHotCoupon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.e(TAG,"HotCoupon onClick~~~~");
				flagHotCoupon = flagHotCoupon + 1;
				updateUI();
			}
		});

		gridHotTrader.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				Intent intent = new Intent();
				String hqPhone = hqTableCursorData.get(position).get("hqTableCursorData").hqPhone;
				intent.putExtra("startActivity", "homeActivity");
				intent.putExtra("hqName", hqTableCursorData.get(position).get("hqTableCursorData").hqName);
				intent.putExtra("hqPhone", hqTableCursorData.get(position).get("hqTableCursorData").hqPhone);
				intent.putExtra("hqLogoUrl", hqTableCursorData.get(position).get("hqTableCursorData").hqLogoUrl);
				intent.putExtra("hqDescription", hqTableCursorData.get(position).get("hqTableCursorData").hqDescription);
				intent.setClass(homeActivity.this, TraderActivity.class);
				startActivityForResult(intent,START_FROM_HOME);
			}
		});
		
		gridHotCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				Intent intent = new Intent();
				intent.putExtra("startActivity", "homeActivity");
				intent.putExtra("id",couponTableCursorData.get(position).get("couponTableCursorData").id);
				intent.putExtra("flag",couponTableCursorData.get(position).get("couponTableCursorData").flag);
				intent.putExtra("traderName",couponTableCursorData.get(position).get("couponTableCursorData").traderName);
				intent.putExtra("couponName",couponTableCursorData.get(position).get("couponTableCursorData").couponName);
				intent.putExtra("couponUrl",couponTableCursorData.get(position).get("couponTableCursorData").couponUrl);
				intent.putExtra("compressCouponUrl",couponTableCursorData.get(position).get("couponTableCursorData").compressCouponUrl);
				intent.putExtra("originalPrice",couponTableCursorData.get(position).get("couponTableCursorData").originalPrice);
				intent.putExtra("presentPrice",couponTableCursorData.get(position).get("couponTableCursorData").presentPrice);
				intent.putExtra("expiredDate",couponTableCursorData.get(position).get("couponTableCursorData").expiredDate);
				intent.putExtra("couponSummary",couponTableCursorData.get(position).get("couponTableCursorData").couponSummary);
				intent.setClass(homeActivity.this, CouponActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Grid heights are set explicitly from the number of rows. Rows are the item count divided by
	 * the column count, rounded up. For example, 10 expanded traders with 4 columns give 10/4 = 2
	 * plus one extra row = 3 rows, and 3 × (70 + 5 + 3) = 234 pixels. Collapsed grids count
	 * gridColumnsNum items, which is one row of 78. An expanded count of 0 gives height 0.
	 */
	public void updateUI(){
		int extraRowHotTrader = 0;
		int extraRowHotCoupon = 0;
		
		int showCountHotTrader = 0;
		int showCountHotCoupon = 0;
		
		int verticalSpacing = 5;
		
		gridHotTrader.setNumColumns(gridColumnsNum);
		gridHotCoupon.setNumColumns(gridColumnsNum);
		gridHotTrader.setVerticalSpacing(verticalSpacing);
		gridHotCoupon.setVerticalSpacing(verticalSpacing);
		
		// An odd press count means expanded: the pressed image, the full adapter and the full row
		// count are used.
		if(flagHotTrader%2 == 1){
			buttonHotTrader.setBackgroundResource(R.drawable.hot_shops_pressed);
			showCountHotTrader = cursorCountHotTrader;
			gridHotTrader.setAdapter(adapterHotTraderFull);
		}else {
			buttonHotTrader.setBackgroundResource(R.drawable.hot_shops_default);
			showCountHotTrader = gridColumnsNum;
			gridHotTrader.setAdapter(adapterHotTrader);			
		}

		
		if(flagHotCoupon%2 == 1){
			buttonHotCoupon.setBackgroundResource(R.drawable.hot_coupon_pressed);
			showCountHotCoupon = cursorCountHotCoupon;
			gridHotCoupon.setAdapter(adapterHotCouponFull);
		}else {
			buttonHotCoupon.setBackgroundResource(R.drawable.hot_coupon_default);
			showCountHotCoupon = gridColumnsNum;
			gridHotCoupon.setAdapter(adapterHotCoupon);
		}
		
		if(showCountHotTrader % gridColumnsNum != 0)
		{
			extraRowHotTrader = 1;
		}
		
		if(showCountHotCoupon % gridColumnsNum != 0)
		{
			extraRowHotCoupon = 1;
		}
		
		int numRowHotTrader = showCountHotTrader/ gridColumnsNum +  extraRowHotTrader;
		int numRowHotCoupon = showCountHotCoupon/ gridColumnsNum +  extraRowHotCoupon;
		
		// set gridHotTrader heigth
		
		int itemHeightHotTraderDefault = 70;
		int itemHeightHotTrader = itemHeightHotTraderDefault + verticalSpacing + 3; //3 is related item margin
		int gridHeightHotTrader = itemHeightHotTrader * numRowHotTrader;
	
		ViewGroup.LayoutParams paramsHotTrader = gridHotTrader.getLayoutParams();
		paramsHotTrader.height = gridHeightHotTrader;
		paramsHotTrader.width = ViewGroup.LayoutParams.FILL_PARENT;
		
		gridHotTrader.setLayoutParams(paramsHotTrader);    	
		
		// set gridHotCoupon heigth
		int itemHeightHotCouponDefault = 70;
		int itemHeightHotCoupon = itemHeightHotCouponDefault + verticalSpacing + 3; //3 is related item margin
		int gridHeightHotCoupon = itemHeightHotCoupon * numRowHotCoupon;
	
		ViewGroup.LayoutParams paramsHotCoupon = gridHotCoupon.getLayoutParams();
		paramsHotCoupon.height = gridHeightHotCoupon;
		paramsHotCoupon.width = ViewGroup.LayoutParams.FILL_PARENT;
		
		gridHotCoupon.setLayoutParams(paramsHotCoupon);

	}
	
	/**
	 * Requires initWidget to have run, because it sets adapters on the grids found there. Four
	 * SimpleAdapters map the key "logo" to the item image view. The counts stored here are what
	 * updateUI needs next. The two cursors are handed to the loader tasks, which close them when
	 * they finish.
	 */
	public void initData()
	{
		Log.e(TAG,"go into initData");
		adapterHotTrader = new SimpleAdapter(this,dataHotTrader,R.layout.grid,new String[]{"logo"},new int[]{ R.id.imgView });
		adapterHotTraderFull = new SimpleAdapter(this,dataHotTraderFull,R.layout.grid,new String[]{"logo"},new int[]{ R.id.imgView });
		adapterHotCoupon = new SimpleAdapter(this,dataHotCoupon,R.layout.grid,new String[]{"logo"},new int[]{ R.id.imgView });
		adapterHotCouponFull = new SimpleAdapter(this,dataHotCouponFull,R.layout.grid,new String[]{"logo"},new int[]{ R.id.imgView });
		
		// The map values are Bitmaps, which SimpleAdapter's default ImageView binding does not
		// handle. This binder sets them directly and returns false for any other view, so those
		// keep the default binding.
		SimpleAdapter.ViewBinder vb = new SimpleAdapter.ViewBinder(){
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean result = false;
            	if(view instanceof ImageView) {
					((ImageView)view).setImageBitmap((Bitmap)data);
					result = true;
				}
				return result;
			}
		};
		
		adapterHotTrader.setViewBinder(vb);
		adapterHotTraderFull.setViewBinder(vb);
        adapterHotCoupon.setViewBinder(vb);
		adapterHotCouponFull.setViewBinder(vb);

		gridHotTrader.setAdapter(adapterHotTrader);
		gridHotCoupon.setAdapter(adapterHotCoupon);
		
		Log.e(TAG,"set adapter over");
        
        //HotTrader
        Log.e(TAG,"query frontpage_trader_coupon table for hot trader");
		String colCountName[] = {"content"};	
		// In frontpage_trader_coupon, flag 0 marks hot-trader rows and, below, flag 2 marks
		// hot-coupon rows. Each row's content column is the name that is looked up.
		String parmCountTrader[] = {"0"};
		Cursor cursorHotTrader = db.query("frontpage_trader_coupon", colCountName, "flag=?", parmCountTrader , null, null, null);
		cursorCountHotTrader = cursorHotTrader.getCount();
		
        
        //HotCoupon
        Log.e(TAG,"query frontpage_trader_coupon table for hot coupon");		
		String colCountNameHotCoupon[] = {"content"};
		String parmCountCoupon[] = {"2"};
		Cursor cursorHotCoupon = db.query("frontpage_trader_coupon", colCountNameHotCoupon, "flag=?", parmCountCoupon , null, null, null);
		cursorCountHotCoupon = cursorHotCoupon.getCount();		
		Log.e(TAG,"query frontpage_trader_coupon over");
		
		
		InitDataTaskHotTrader initDataTaskHotTrader = new InitDataTaskHotTrader();
		initDataTaskHotTrader.execute(cursorHotTrader);
		
		InitDataTaskHotCoupon initDataTaskHotCoupon = new InitDataTaskHotCoupon();
		initDataTaskHotCoupon.execute(cursorHotCoupon);
	}
	
	/**
	 * A repeat count of 0 means a held Back key opens the exit dialog only once. Every key returns
	 * false.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event){ 
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			ButtonBar.setExitDlg(this);
		} 
		return false; 
	}

	/**
	 * Reads the server's "map" object for clientVersion and downloadUrl, storing the URL in the
	 * outer updateURL field. If the request fails, versionCode stays 0 and the prompt appears only
	 * when that value beats the installed versionCode.
	 */
	public void checkUpdate(){
		int versionCode = 0;
		try{
			String CHECK_UPDATE_URL = "http://www.couponhub.example/GetClientVersionServlet";
			String json = Net.getRequest(CHECK_UPDATE_URL);
			JSONObject jsonObjTemp = new JSONObject(json).getJSONObject("map");
			versionCode = jsonObjTemp.getInt("clientVersion");
			updateURL = jsonObjTemp. getString("downloadUrl");
		}
		catch(Exception e1){
			Log.d("67","JSON Exception In Check Update");
		}

		String pName = "com.quavitro.activity";
		PackageInfo pinfo = null;
		try {
			pinfo = this.getPackageManager().getPackageInfo(pName, PackageManager.GET_CONFIGURATIONS);
		}
		catch (PackageManager.NameNotFoundException e1){
			Log.d("78","Get Package Info Exception");
		}
		if(versionCode > pinfo.versionCode) {
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("有可用更新").setMessage("确定要更新吗？");
			b.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){

					// Posts notification id 1 for the download. UpdateTask later cancels or
					// replaces that same id.
					Intent mIntent = new Intent(homeActivity.this,homeActivity.class);
					PendingIntent mContentIntent = PendingIntent.getActivity(homeActivity.this,0,mIntent,0);
					Notification notification = new Notification(R.drawable.icon,"开始下载更新程序...",System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(homeActivity.this, "下载更新","正在下载更新程序...", mContentIntent);
					notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					notificationManager.notify(1,notification);
					UpdateTask updateTask = new UpdateTask();
					updateTask.execute(updateURL);
				}
			});
			b.setNeutralButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton){
					dialog.cancel();
					// This is the activity-private preference file from getPreferences, not the
					// shared file sp.
					SharedPreferences preferences = getPreferences(MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.remove("UPDATE_URL");          
					editor.commit();
				}
            });
			b.create().show();
		}
		((MyApplication)getApplicationContext()).checkedUpdate = true;
	}

	/**
	 * MobclickAgent needs paired onResume and onPause calls to measure sessions.
	 */
	@Override  
	public void onResume() {  
		super.onResume();  
		MobclickAgent.onResume(this);  		
	}  

	@Override  
	public void onPause() {  
		super.onPause();  
		MobclickAgent.onPause(this);
	}

	/**
	 * WriteLog records each start-up stage alongside logcat. locListener is kept so both the
	 * listener itself and doInBackground can unregister it.
	 */
	class HomeTask extends AsyncTask<Void, String, String> {
		WriteLog writeLog =  new WriteLog();
		LocationListener locListener = null;
		
		/**
		 * A saved city skips location entirely and marks the wait as done. Otherwise a horizontal
		 * bar with a maximum of 15 matches the 15 one-second polls in doInBackground, and
		 * network-provider updates with zero time and distance are requested so the first fix
		 * arrives as soon as possible.
		 */
		@Override
		protected void onPreExecute() {	
			Log.e(TAG,"read city from sp");
			writeLog.write( "read city from sp");
			city = sp.getString("city", null);
			if(city == null) // null means there is no city first time to user the app
			{
				Log.e(TAG,"city from sp is null");
				writeLog.write("city from sp is null");
				progressDialogLoc.setTitle("请稍等");
				progressDialogLoc.setMessage("正在进行定位");		
				progressDialogLoc.setMax(15);		
				progressDialogLoc.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialogLoc.show();
				
				Log.e(TAG,"set location listener");
				writeLog.write("set location listener");
				locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
				
				locListener = new LocationListener(){
					@Override
					public void onLocationChanged(Location location) {
						Log.e(TAG,"onLocationChanged locate success");
						autoLocFlagSucc = true;
						LocationTask locationTask = new LocationTask();
						locationTask.execute(location);
						locationManager.removeUpdates(locListener);
					}
					
					@Override
					public void onProviderEnabled(String provider) {
						
					}
					
					@Override
					public void onStatusChanged(String provider, int status,Bundle extras) {
						
					}
					
					@Override
					public void onProviderDisabled(String provider) {
						
					}				
				};
				
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locListener);	
			}else
			{
				autoLocFlagSucc = true;
				Log.e(TAG,"city from sp not null");
				writeLog.write("city from sp not null");
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String TAG = "doInBackground";
			/*================= wait locate and set city begin =======================================*/
			for(int i=15;i>0;i--)
			{
				Log.e(TAG,"wait for locate... " + i);
				publishProgress("定位中");
				if(autoLocFlagSucc)
				{
					Log.e(TAG,"wait for locate success");
					writeLog.write("wait for locate success");		
					break;
				}
				   
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException e1){
					Log.e(TAG,e1.getMessage());
				}
			}
			publishProgress("自动定位结束");
			/*================= wait locate and set city end =======================================*/
			
			
			/*================= get alive city begin =======================================*/
			if(((MyApplication)getApplicationContext()).aliveCitys == null)
			{
				publishProgress("获取城市列表...");
				Log.e(TAG,"gain alive city data");
				writeLog.write("gain alive city data");
				((MyApplication)getApplicationContext()).aliveCitys = new ArrayList<AliveCity>();
				try{
					json = Net.getRequest(URL_ALIVE_CITY);
					JSONObject jsonObj = new JSONObject(json);
					JSONArray jsonArrays = jsonObj.getJSONArray("aliveCityTable");
					for(int i=0;i<jsonArrays.length();i++){
						AliveCity aliveCity = new AliveCity();
						JSONObject jsonObjTemp = jsonArrays.getJSONObject(i);
						aliveCity.id = jsonObjTemp.getInt("id");
						aliveCity.cityName = jsonObjTemp.getString("cityName");
						aliveCity.cityNameinEn = jsonObjTemp.getString("cityNameinEn");
						aliveCity.cityNameinEnFull = jsonObjTemp.getString("cityNameinEnFull");
						aliveCity.dbversion = jsonObjTemp.getDouble("dbversion");
						aliveCity.dbFileUrl = jsonObjTemp.getString("dbFileUrl");
						aliveCity.latitude = jsonObjTemp.getDouble("latitude");
						aliveCity.longitude = jsonObjTemp.getDouble("longitude");
						((MyApplication)getApplicationContext()).aliveCitys.add(aliveCity);
						}
				}
				catch(Exception e1){
					Log.e(TAG,e1.getMessage()+"getRequest(URL_ALIVE_CITY) exception ");
					writeLog.write("!!!! getRequest(URL_ALIVE_CITY) exception");
				}
			}
			/*================= get alive city end =======================================*/
			
			if(!autoLocFlagSucc)
			{
				publishProgress("自动定位失败,显示城市选择对话框");
				writeLog.write("自动定位失败,显示城市选择对话框");	
			}
			
			/*================= check city alive and city dbversion then whether update db begin=======================================*/
			int loopCount = 0;
			while(city == null)
			{		
				if(((MyApplication)getApplicationContext()).aliveCitys.isEmpty()) return "no db file";
				loopCount++;
				try {
					Log.e(TAG,"doInBackground while(city == null) wait user entry city   "+loopCount);
					if((loopCount == 25) && autoLocFlagSucc)
					{
						publishProgress("获取城市超时,显示城市选择对话框");
					}
					Thread.sleep(300);
				}
				catch (InterruptedException e1){
					
				}
			}
			
			// Unregisters the listener as well when no fix ever arrived.
			if(locListener != null) locationManager.removeUpdates(locListener);
			// Removes the character 市 so a geocoded name can equal a listed name. The result is
			// saved, so the next launch skips locating.
			city = city.replace("市", "");
			sp.edit().putString("city", city).commit();
			writeLog.write("city is :" + city);

			double dbVersion = 0;
			String dbFileUrl = null;
			// A city matches on its listed name exactly, or on its full English name ignoring
			// case, and the match breaks the loop. The entry named 其它 is a fallback: its database
			// details are kept, but the loop goes on, so a later real match overrides them. When
			// nothing matches and there is no fallback, the defaults remain: universal, version 0
			// and a null URL.
			int i=0;
			for(i=0;i<((MyApplication)getApplicationContext()).aliveCitys.size();i++)
			{
				if(city.equals(((MyApplication)getApplicationContext()).aliveCitys.get(i).cityName) 
					|| city.equalsIgnoreCase(((MyApplication)getApplicationContext()).aliveCitys.get(i).cityNameinEnFull))
			    {
					Log.e(TAG,"the local city is in alive");
					writeLog.write("the local city is in alive");

					cityNameinEn = ((MyApplication)getApplicationContext()).aliveCitys.get(i).cityNameinEn;
					
					cityInitLat = ((MyApplication)getApplicationContext()).aliveCitys.get(i).latitude;
					cityInitLong = ((MyApplication)getApplicationContext()).aliveCitys.get(i).longitude;
					
					
					dbVersion = ((MyApplication)getApplicationContext()).aliveCitys.get(i).dbversion;
					
					dbFileUrl = ((MyApplication)getApplicationContext()).aliveCitys.get(i).dbFileUrl;

					((MyApplication)getApplicationContext()).cityAliveFlag = true;

					// Without a fix, the city's own coordinates are stored as the user's position.
					if(!autoLocFlagSucc)
					{
						sp.edit().putString("latitude", Double.toString(cityInitLat)).commit();
						sp.edit().putString("longitude", Double.toString(cityInitLong)).commit();
					}
					// from local city we found in alive city
					break;
			    }
				else if(((MyApplication)getApplicationContext()).aliveCitys.get(i).cityName.equals("其它"))
				{
					cityNameinEn = ((MyApplication)getApplicationContext()).aliveCitys.get(i).cityNameinEn;
					dbVersion = ((MyApplication)getApplicationContext()).aliveCitys.get(i).dbversion;
					dbFileUrl = ((MyApplication)getApplicationContext()).aliveCitys.get(i).dbFileUrl;
					((MyApplication)getApplicationContext()).cityAliveFlag = false;
				}
			}
			
			// i reaches the list size only when no break happened, that is, when no real match was
			// found.
			if(i == ((MyApplication)getApplicationContext()).aliveCitys.size())
			{
				writeLog.write("!!!! check alive over, the local city don't match alive city");
				Log.e(TAG,"!!!! check alive over, the local city don't match alive city");
				((MyApplication)getApplicationContext()).cityAliveFlag = false;
			}
			
			// Picking the fallback entry itself matches by name above, so the alive flag is reset
			// here.
			if(city.equals("其它"))
			{
				((MyApplication)getApplicationContext()).cityAliveFlag = false;
			}
			
			Log.e(TAG,"cityNameinEn is : " + cityNameinEn + " dbVersion is : " + dbVersion);
			writeLog.write("cityNameinEn is : " + cityNameinEn + " dbVersion is : " + dbVersion);
			Log.e(TAG,"!!!! dbFileUrl is :" + dbFileUrl);
			writeLog.write("!!!! dbFileUrl is :" + dbFileUrl);
			Log.e(TAG,"cityAliveFlag : " + ((MyApplication)getApplicationContext()).cityAliveFlag);
			writeLog.write("cityAliveFlag : " + ((MyApplication)getApplicationContext()).cityAliveFlag);
			sp.edit().putBoolean("cityAliveFlag", ((MyApplication)getApplicationContext()).cityAliveFlag).commit();
			
			
			// The database file name is cityNameinEn joined with the version as a double. For
			// example, universal with version 1.0 gives "universal1.0". A failed download ends the
			// task as a failure.
			if(new FileUtil().needUpdateDB(cityNameinEn, Double.toString(dbVersion)))
			{
				publishProgress("下载数据包...");
				writeLog.write("下载数据包...");
				Log.e(TAG,"need update db get db file start");
				writeLog.write("need update db get db file start");
				if(!Net.getFile(dbFileUrl,cityNameinEn + dbVersion))
				{
					Log.e(TAG,"get db file fail!!!");	
					writeLog.write("!!!!get db file fail");
					return "no db file";
				}
				Log.e(TAG,"get db file success");
			}
			else{
				Log.e(TAG,"do't need update db file");
			}
			
			((MyApplication)getApplicationContext()).db = SQLiteDatabase.openDatabase(FileUtil.DB_SAVE_DIR + cityNameinEn + dbVersion, null, SQLiteDatabase.OPEN_READWRITE);	
			db = ((MyApplication)getApplicationContext()).db;
			
			
			// Runs once per process. The dates are yyyy-MM-dd strings with fixed-width fields, so
			// text comparison orders them like dates, and every row or cached coupon image
			// expiring before today is removed. Image file names start with their expiry date
			// before the first @.
			if(!((MyApplication)getApplicationContext()).checkedUpdate)
			{
				Log.e(TAG,"delete database record");
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String[] strDate = new String[1];
				strDate[0] = sDateFormat.format(new Date());
				db.delete(TABLE_NAME_FRONTPAGE_TC, "expiredDate<?", strDate);
				db.delete(TABLE_NAME_COUPON, "expiredDate<?", strDate);
				((MyApplication)getApplicationContext()).dbDownload.delete(TABLE_NAME_COUPON_DOWNLOAD, "expiredDate<?", strDate);
				
				FileUtil fileUtil = new FileUtil();
				File files[] =new File(FileUtil.COUPON_SAVE_DIR).listFiles(); 
				// listFiles gives null when the folder is missing, so an empty array stands in and
				// nothing is deleted.
				if(files == null) files = new File[0]; // no folder, no image to delete
				Log.e(TAG,"files.length :" +files.length);
				for ( int j=0;j<files.length;j++){
					  File f= files[j]; 
					  String expiredDate = f.getName().substring(0, f.getName().indexOf("@"));

					  if(expiredDate.compareTo(strDate[0]) < 0)
					  {
						  Log.e(TAG,"delete file is : " + f.getName());
						  f.delete();						  
					  }
				 }
				
			}
			
			/*================= check city alive and city dbversion then whether update db end=======================================*/
			publishProgress("数据更新完成");
			return "success";
         }		

         /**
          * Each message must match one of the strings passed to publishProgress exactly. The
          * picker messages dismiss the spinner first so the dialog is not hidden behind it.
          * Messages not listed here are ignored.
          */
         @Override
         protected void onProgressUpdate(String... progress) {
        	if(progress[0].equals("定位中"))
        	{
        		progressDialogLoc.incrementProgressBy(1);
        	}
        	else if(progress[0].equals("自动定位结束"))
        	{
        		Log.e("homeActivity","auto locate over");
        		progressDialogLoc.dismiss();        		
        	}else if((progress[0].equals("自动定位失败,显示城市选择对话框")) || (progress[0].equals("获取城市超时,显示城市选择对话框")))
        	{
        		Log.e("homeActivity","show city select dlg ............................");
           		progressDialogData.dismiss();
           		showCitySelectDlg();
        	}else if(progress[0].equals("获取城市列表...") || (progress[0].equals("下载数据包...")))
        	{
        		progressDialogData.setTitle("请稍等");
        		progressDialogData.setMessage(progress[0]);		
        		progressDialogData.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
        		progressDialogData.show();
        	}else if(progress[0].equals("数据更新完成"))
        	{
        		
        		progressDialogData.dismiss();        		
        	}
         }

		/**
		 * On failure, the same shutdown as the no-network path runs before finishing. On success,
		 * the widgets are set up before the adapters and the adapters before the sizing, because
		 * each step uses the fields the one before it set. The city event is sent once per install
		 * through a preference flag. The update check runs once per process, and only when the
		 * network was up at start.
		 */
		@Override
		protected void onPostExecute(String result) {			
			if(result.equals("no db file"))
			{
				progressDialogData.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity.this);
				builder.setTitle("提示信息"); 
				builder.setMessage("下载数据包失败!请检查网络连接");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){  
					public void onClick(DialogInterface dialog, int which) {
						
						if(((MyApplication)getApplicationContext()).db != null)
						{
							((MyApplication)getApplicationContext()).db.close();
						}
						if(((MyApplication)getApplicationContext()).dbDownload != null)
						{
							((MyApplication)getApplicationContext()).dbDownload.close();	
						}
						((MyApplication)getApplicationContext()).aliveCitys.clear();
						((MyApplication)getApplicationContext()).aliveCitys = null;
						((MyApplication)getApplicationContext()).checkedUpdate = false;
						finish();
					}
				});
				builder.create().show();
			}else
			{
				initWidget();
				initData();
				updateUI();
				ShowBulltin();
				if(!sp.getBoolean("city_user_num_commit", false))
				{
					Log.e("homeActivity","send city_user_num_commit to umeng");
					MobclickAgent.onEvent(homeActivity.this,"CITY_USER_NUM",city);
					sp.edit().putBoolean("city_user_num_commit", true).commit();
					
				}
				((MyApplication)getApplicationContext()).cityGlobal = city;
				Intent intent = new Intent(homeActivity.this,PostionService.class);
				startService(intent);

				if((!((MyApplication)getApplicationContext()).checkedUpdate) && netWorkFlag){
					MobclickAgent.onEvent(homeActivity.this,"CITY_USER_START_NUM",city);
					checkUpdate();
				}
				
			}
		}
     }
	
	/**
	 * Moves getLocation and its network request off the UI thread.
	 */
	class LocationTask extends AsyncTask<Location,String,String>{
		@Override
		protected String doInBackground(Location... location) {
			
			getLocation(location[0]);
			
			return null;
		}
		
	}
	
	
	/**
	 * Each hot-coupon row names a coupon. The first coupon row with that name is loaded with its
	 * compressed image, and the map is added to the full list. Only the first gridColumnsNum maps
	 * go to the collapsed list, and they are the same map objects.
	 */
	class InitDataTaskHotCoupon extends AsyncTask<Cursor,String,String> {
        
		@Override
		protected void onPreExecute() {
			Log.e(TAG,"go into InitDataTaskHotCoupon");
		}
		
		@Override
		protected String doInBackground(Cursor... cursor) {
			try {	
				Cursor cursorHotCoupon = cursor[0];
				
				//read coupon data
				cursorHotCoupon.moveToFirst();
        		Bitmap logo;
        		Map<String, Object> map;
        		int iGridNum = 0;
				
				Log.e(TAG,"query coupon talbe");
				while (!cursorHotCoupon.isAfterLast()) {	
					CouponTable couponTable = new CouponTable();
					Map<String, CouponTable> mapTable = new HashMap<String, CouponTable>();
					
					map = new HashMap<String, Object>();
					map.put("content",cursorHotCoupon.getString(0));
					
					// Parms			
					String colNameCoupon[] = {"id","flag","traderName","couponName","couponUrl","compressCouponUrl","originalPrice","presentPrice","expiredDate","couponSummary"};	
					String parmCoupon[] = {cursorHotCoupon.getString(0)};
					Cursor cursorCoupon = db.query("coupon", colNameCoupon, "couponName=?", parmCoupon , null, null, null, "1");
					// A name with no coupon row is skipped before anything is added. This keeps
					// couponTableCursorData and dataHotCouponFull aligned index by index.
					if(!cursorCoupon.moveToFirst()){ cursorCoupon.close(); cursorHotCoupon.moveToNext(); continue; }
					
					couponTable.id = cursorCoupon.getInt(cursorCoupon.getColumnIndex("id"));
					couponTable.flag = cursorCoupon.getInt(cursorCoupon.getColumnIndex("flag"));
					couponTable.traderName = cursorCoupon.getString(cursorCoupon.getColumnIndex("traderName"));
					couponTable.couponName = cursorCoupon.getString(cursorCoupon.getColumnIndex("couponName"));
					couponTable.couponUrl =cursorCoupon.getString(cursorCoupon.getColumnIndex("couponUrl"));
					couponTable.compressCouponUrl =cursorCoupon.getString(cursorCoupon.getColumnIndex("compressCouponUrl"));
					couponTable.originalPrice = cursorCoupon.getDouble(cursorCoupon.getColumnIndex("originalPrice"));
					couponTable.presentPrice = cursorCoupon.getDouble(cursorCoupon.getColumnIndex("presentPrice"));
					couponTable.expiredDate = cursorCoupon.getString(cursorCoupon.getColumnIndex("expiredDate"));
					couponTable.couponSummary = cursorCoupon.getString(cursorCoupon.getColumnIndex("couponSummary"));
					cursorCoupon.close();
					mapTable.put("couponTableCursorData", couponTable);
					couponTableCursorData.add(mapTable);
					
					logo = Net.getImage(couponTable.compressCouponUrl,couponTable.expiredDate);
					map.put("logo", logo);
					dataHotCouponFull.add(map);
					
					iGridNum++;
					if(iGridNum <= gridColumnsNum)
					{
						dataHotCoupon.add(map);
					}
					
	                // Publishing after each item lets the grid fill in one image at a time. The
	                // adapters are notified on the UI thread.
	                publishProgress("coupon data changed");
	                
	                cursorHotCoupon.moveToNext();
				}
				cursorHotCoupon.close();
			}catch (Exception e){
				Log.e(TAG,e.toString());
			}
			return null;
		}

		@Override
        protected void onProgressUpdate(String... progress) {
            Log.w(TAG, progress[0]);
            adapterHotCoupon.notifyDataSetChanged();
			adapterHotCouponFull.notifyDataSetChanged();
        }
 
        /**
         * Scrolls back to the top once the grid has grown, using post so the scroll runs after the
         * pending layout. This task also clears the title-bar spinner that the trader task turned
         * on.
         */
        @Override
        protected void onPostExecute(String result) {
			setProgressBarIndeterminateVisibility(false);
			Log.e(TAG,"InitDataTaskHotCoupon over");
			scrollview.post(new Runnable(){

				@Override
				public void run() {
					scrollview.smoothScrollTo(0, 0);		
					Log.e(TAG, "hot coupon asynctask scrollTo...");
				}
			});
        }
	}
	
	/**
	 * Same flow as the coupon loader, but each row names a trader headquarters record looked up by
	 * hqName, whose logo becomes the grid image. Rows without a match are skipped so the record
	 * list and the full list stay aligned.
	 */
	class InitDataTaskHotTrader extends AsyncTask<Cursor,String,String> {

		@Override
		protected void onPreExecute() {	
			
			// The title-bar spinner is turned on here and turned off by whichever loader finishes.
			setProgressBarIndeterminateVisibility(true);
			Log.e(TAG,"go into InitDataTaskHotTrader");
		}
		
		@Override
		protected String doInBackground(Cursor... cursor) {
			try {	
				Cursor cursorHotTrader = cursor[0];
				//read trader data
				cursorHotTrader.moveToFirst();
        		Bitmap logo;
        		Map<String, Object> map;
        		int iGridNumHotTrader = 0;
				
				Log.e(TAG,"query trader_hq talbe");
				while (!cursorHotTrader.isAfterLast()) {	
					
					TraderHqTable traderHqTable = new TraderHqTable();
					Map<String, TraderHqTable> mapTable = new HashMap<String, TraderHqTable>();
				

					map = new HashMap<String, Object>();
					Log.e(TAG,"111");
					map.put("content",cursorHotTrader.getString(0));
					Log.e(TAG,"222");
					// Parms
					String colName[] = {"hqName","hqPhone","hqLogoUrl","hqDescription"};	
					// The cursor was queried for content alone, so this is the same column 0 that
					// the map stores above.
					String parms[] = {cursorHotTrader.getString(cursorHotTrader.getColumnIndex("content"))};
					Cursor cursorTraderHq = db.query("trader_hq", colName, "hqName=?", parms , null, null, null, "1");
					
					if(!cursorTraderHq.moveToFirst()){ cursorTraderHq.close(); cursorHotTrader.moveToNext(); continue; }
					Log.e(TAG,"333");
					traderHqTable.hqName =cursorTraderHq.getString(cursorTraderHq.getColumnIndex("hqName"));
					traderHqTable.hqPhone =cursorTraderHq.getString(cursorTraderHq.getColumnIndex("hqPhone"));
					traderHqTable.hqLogoUrl =cursorTraderHq.getString(cursorTraderHq.getColumnIndex("hqLogoUrl"));
					traderHqTable.hqDescription =cursorTraderHq.getString(cursorTraderHq.getColumnIndex("hqDescription"));
					cursorTraderHq.close();
					mapTable.put("hqTableCursorData", traderHqTable);
					hqTableCursorData.add(mapTable);
					
					Log.e(TAG,"444");
					logo = Net.getImage(traderHqTable.hqLogoUrl,"");
					map.put("logo", logo);
					dataHotTraderFull.add(map);
					Log.e(TAG,"555");
					iGridNumHotTrader++;
					if(iGridNumHotTrader <= gridColumnsNum)
					{
						dataHotTrader.add(map);
					}
	                publishProgress("hot trader data change");
					
					cursorHotTrader.moveToNext();
				}
				cursorHotTrader.close();
			}catch (Exception e){
				Log.e(TAG,e.toString());
			}
			return null;
		}
 
		@Override
        protected void onProgressUpdate(String... progress) {
            Log.w(TAG, progress[0]);
			adapterHotTrader.notifyDataSetChanged();
			adapterHotTraderFull.notifyDataSetChanged();
        }
 
        @Override
        protected void onPostExecute(String result) {
        	//read trader data over
			setProgressBarIndeterminateVisibility(false);
			Log.e(TAG,"InitDataTaskHotTrader over");
			scrollview.post(new Runnable(){

				@Override
				public void run() {
					scrollview.smoothScrollTo(0, 0);		
					Log.e(TAG, "hot trader asynctask scrollTo...");
				}
			});
        }
     }
	
	/**
	 * Set by checkUpdate and passed to UpdateTask.execute. UpdateTask's own private field of the
	 * same name hides it inside that class.
	 */
	String updateURL = null;
	/**
	 * Reuses progressDialogLoc as a horizontal download bar. The marker "length" sets the maximum,
	 * and every other message is a chunk's byte count that advances the bar.
	 */
	class UpdateTask extends AsyncTask<String,String,String>
	{
		private String filePath;
		private String updateURL = null;
		Boolean updateFlag = false;
		/**
		 * The content length reported by the server. getContentLength gives -1 when it is unknown.
		 */
		int length = 0;
		
		@Override
		protected void onPreExecute() {
			progressDialogLoc.setTitle("请稍等");
			progressDialogLoc.setMessage("正在下载更新...");		
			progressDialogLoc.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialogLoc.show();
		}		
		
		@Override
		protected String doInBackground(String... url){
			updateURL = url[0];
			if(updateURL!=null){
				URL downUrl = null;
				try{
					downUrl = new URL(updateURL);
				}catch(MalformedURLException e){
					Log.d("121","URL is Invalid :" + updateURL);
				}
				try{
					URLConnection conn = downUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					length = conn.getContentLength();
					// Published before any chunk, so the maximum is set before the bar starts
					// advancing.
					publishProgress("length");
					InputStream is = conn.getInputStream();
					File file = new File(Environment.getExternalStorageDirectory(), "quavitro.apk");
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					Integer byteread = 0;
					while ((byteread = is.read(buffer)) != -1){
						fos.write(buffer, 0, byteread);
						// Each read's byte count is sent as text and parsed back in
						// onProgressUpdate. For example, a 3000-byte file read as 1024, 1024 and
						// 952 brings the bar to 3000.
						publishProgress(byteread.toString());
					}
					is.close();
					fos.close();
					// Set only after the whole file has been copied, so any exception leaves
					// filePath null.
					filePath = file.getAbsolutePath();
				}catch(FileNotFoundException e){
					Log.d("99","File is not found!");
				}catch(IOException e){
					Log.d("100","File IO Exception");
				}catch (Exception e) {
					Log.d("Main","Cannot get APK!");
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... progress){
			if(progress[0].equals("length")){
				progressDialogLoc.setMax(length);
			} else{
				progressDialogLoc.incrementProgressBy(Integer.parseInt(progress[0]));
			}
		}
		
		@Override
		protected void onPostExecute(String result){
			// A null path means nothing was saved, so the download notification is removed.
			// Otherwise the package installer is opened on the saved file with the APK MIME type,
			// and notification id 1 is replaced by the install notice.
			progressDialogLoc.dismiss();
			if(filePath == null)
			{
				// the download failed: there is nothing to install
				notificationManager.cancel(1);
				return;
			}
			// install the downloaded apk
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			startActivity(i);

			Intent mIntentInstall = new Intent(homeActivity.this,homeActivity.class);
			PendingIntent mContentIntentInstall = PendingIntent.getActivity(homeActivity.this,0,mIntentInstall,0);
			Notification notificationInstall = new Notification(R.drawable.icon,
					"安装更新程序...",System.currentTimeMillis());
			notificationInstall.flags = Notification.FLAG_AUTO_CANCEL;
			notificationInstall.setLatestEventInfo(homeActivity.this, "安装更新",
					"正在安装更新程序，请稍后...", mContentIntentInstall);
			notificationManager.notify(1, notificationInstall);
		}
	}
}
