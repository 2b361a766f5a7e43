/*
 * Shows one merchant's name, description, logo and coupon list, taking the merchant details from
 * the launching intent's extras and from the SQLite database held by MyApplication. onCreate fills
 * the header according to whether the home or around screen started it, queries the matching
 * coupon rows and hands the cursor to GetTraderImageAndCouponTask. That task downloads the logo
 * and each coupon image off the UI thread and publishes one map per item. onProgressUpdate either
 * puts the logo in the header or appends a row to data, which backs the SimpleAdapter. Tapping a
 * row opens CouponActivity with the CouponTable at the same index, and the three buttons dial,
 * close the screen or list the city's branches.
 */
package com.quavitro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quavitro.db.CouponTable;
import com.quavitro.net.Net;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TraderActivity extends Activity implements View.OnClickListener{

	//trader界面，一些信息变量
	public String hqName;
	private String traderAddress;
	private String traderName;
	private String traderPhone;
	private String traderSummary;
	public String hqLogoUrl;
	private ImageView traderImage;
	/**
	 * Number the telephone button dials, copied from hqPhone or traderPhone depending on the
	 * caller; the value "-1" means no number is known.
	 */
	private String phoneNum;
	private Bitmap traderLogo;
	
	//从aroundActivity传入的经纬度
	private Double latitude;
	private Double longitude;
	
	//数据处理需要
	private SimpleAdapter  adapterCoupon;
	/**
	 * Row maps shown by listViewCoupon, filled only through onProgressUpdate so that every change
	 * happens on the UI thread before notifyDataSetChanged.
	 */
	private ArrayList<Map<String, Object>> data;
	/**
	 * Kept index-aligned with data: each CouponTable is appended just before its row map is
	 * published, and the logo update is never added to data, so a list position also indexes this
	 * list.
	 */
	private ArrayList<CouponTable> couponTableCursorData = new ArrayList<CouponTable>();	//用于保存所有coupon table中数据的arrayList
	
	//数据库sqlite
	SQLiteDatabase db = null;
	String TAG = "TraderActivity";
	/**
	 * Counts coupon rows processed by the background task.
	 */
	int datanum = 0;
	int notinum = 0;
	
	TextView traderDescriptionTV = null;
	TextView noCouponTV = null;
	private ProgressBar progressBar = null;
	
	public String hqPhone;
	public String hqDescription;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traderactivity);
		Log.e(TAG,"go into onCreate");
		//初始化数据库
		db = ((MyApplication) getApplicationContext()).db;
		Log.e(TAG,"get db = " + db);
		
		//trader界面上实例化的内容
		traderImage = (ImageView)findViewById(R.id.traderImage);
		TextView traderNameTV = (TextView) findViewById(R.id.traderName);
		TextView traderAddressTV = (TextView) findViewById(R.id.traderAddress);
		Button buttonTelphone = (Button) findViewById(R.id.buttonTelphone);
		Button buttonMap = (Button) findViewById(R.id.buttonMap);
		Button buttonBrunch = (Button) findViewById(R.id.buttonBrunch);
		ListView listViewCoupon=(ListView)findViewById(R.id.listViewCoupon);
		traderDescriptionTV=(TextView) findViewById(R.id.traderDescription);
		noCouponTV = (TextView)findViewById(R.id.noCoupon);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		
		buttonTelphone.setOnClickListener(this);  //this代表执行类
		buttonMap.setOnClickListener(this);
		buttonBrunch.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// The "startActivity" extra picks the branch; home supplies headquarters fields, while
		// around supplies branch fields plus coordinates.
		if(bundle.get("startActivity").equals("homeActivity")){
			Log.e(TAG,"come from homeActivity");
			//home进来的，trader里面数据要看hq中的数据
			hqName = bundle.getString("hqName");
			hqPhone = bundle.getString("hqPhone");
			hqLogoUrl = bundle.getString("hqLogoUrl");
			hqDescription = bundle.getString("hqDescription");
			// Home launches dial the headquarters number.
			phoneNum = hqPhone;
			
			traderAddressTV.setVisibility(View.GONE);
			
			//自己的确定地址按钮隐藏
			buttonMap.setVisibility(View.GONE);
			
			//如果该城市无分支信息，则去除全城分支查看按钮
			if( ! ((MyApplication) getApplicationContext()).cityAliveFlag)
			{
				// INVISIBLE keeps the button's layout space while stopping it from being tapped.
				buttonBrunch.setVisibility(View.INVISIBLE);
			}
			
			//设置name
			traderNameTV.setText(hqName);
		}
		else if(bundle.get("startActivity").equals("aroundActivity")){
			Log.e(TAG,"come from aroundActivity");
			//from aroundActivity
			hqName = bundle.getString("hqName");
			traderName = bundle.getString("traderName");
			traderAddress = bundle.getString("traderAddress");
			traderPhone = bundle.getString("traderPhone");
			traderSummary = bundle.getString("traderSummary");
			// getDouble returns a primitive that is auto-boxed into the Double fields.
			latitude = bundle.getDouble("latitude");
			longitude = bundle.getDouble("longitude");
			hqLogoUrl = bundle.getString("hqLogoUrl");
			phoneNum = traderPhone;
			
			//设置name
			traderNameTV.setText(hqName + traderName);
			
			//设置address
			traderAddressTV.setText(traderAddress);
			
			//descripton从数据库中查找出来就好
			String tableName = "trader_hq";
			String[] columns = {"hqDescription"};						
			String[] parms = {hqName};
			// Limit "1" returns at most one trader_hq row for this hqName, and moveToFirst then
			// reads its hqDescription.
			Cursor cursor = db.query(tableName,columns,"hqName=?",parms,null,null,null,"1");
			cursor.moveToFirst();
			hqDescription = cursor.getString(cursor.getColumnIndex("hqDescription"));
			cursor.close();
		}
		Log.e(TAG,"please see above from where");
		traderDescriptionTV.setText(hqDescription);
		
		//友盟
		MobclickAgent.onEvent(this, "TRADER_CLICK_NUM", hqName);
		MobclickAgent.onEvent(this, "CITY_TRADER_CLICK_NUM", ((MyApplication)getApplicationContext()).cityGlobal+" "+hqName);
		
		//点击优惠券进入coupon界面
		listViewCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent();
				intent.setClass(TraderActivity.this,CouponActivity.class);
				//传递数据到coupon界面
				intent.putExtra("startActivity", "TraderActivity");
				CouponTable couponTableData = couponTableCursorData.get(position);
				intent.putExtra("id", couponTableData.id);
				intent.putExtra("flag", couponTableData.flag);
				intent.putExtra("traderName", couponTableData.traderName);
				intent.putExtra("couponName", couponTableData.couponName);
				intent.putExtra("couponUrl", couponTableData.couponUrl);
				intent.putExtra("compressCouponUrl", couponTableData.compressCouponUrl);
				intent.putExtra("originalPrice", couponTableData.originalPrice);
				intent.putExtra("presentPrice", couponTableData.presentPrice);
				intent.putExtra("expiredDate", couponTableData.expiredDate);
				intent.putExtra("couponSummary", couponTableData.couponSummary);
				TraderActivity.this.startActivity(intent);	
				}
		});  

		//加载数据库中数据到listViewCoupon
		String[] fromColumns ={"image","name","original","present"};
		data = new ArrayList<Map<String, Object>>();
		adapterCoupon = new SimpleAdapter(this, data, R.layout.listlayout, fromColumns, new int[] {R.id.Image,R.id.Name,R.id.original,R.id.present});
		// Images come from the adapter as Bitmap objects, so ImageViews are bound here with
		// setImageBitmap. Returning false for any other view lets SimpleAdapter apply its default
		// text binding.
		SimpleAdapter.ViewBinder vb = new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) 
			{
				boolean bRet = false ;
				if(view instanceof ImageView)
				{
					ImageView iv = (ImageView)view ;
					iv.setImageBitmap((Bitmap)data); 
					
					bRet = true ;
				}
				return bRet;
			}
		};
		adapterCoupon.setViewBinder(vb);
		listViewCoupon.setAdapter(adapterCoupon);
		
		//获取hqName下各个trader的优惠券
		String[] couponCol = {"id","flag","traderName","couponName","couponUrl","compressCouponUrl","originalPrice","presentPrice","expiredDate","couponSummary"};
		String[] parms = {hqName};
		// Coupons are matched on traderName equal to hqName, so both launch paths list the
		// headquarters' coupons.
		Cursor cursorCoupon = db.query("coupon",couponCol,"traderName=?",parms,null,null,null);
		//有coupon则隐藏无优惠券文字，否则隐藏进度条
		if(cursorCoupon.getCount() > 0){
			noCouponTV.setVisibility(View.GONE);
			Log.e(TAG,"cursorCoupon.getCount() > 0");
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
		
		//开始下载图片并且加入listview
		GetTraderImageAndCouponTask getTraderImageAndCouponTask = new GetTraderImageAndCouponTask();
		// The cursor is passed to the task, which reads it to the end and closes it.
		getTraderImageAndCouponTask.execute(cursorCoupon);
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.buttonTelphone:
			// For "010-1234-5678", the dashes are stripped, giving "tel:01012345678", and
			// ACTION_DIAL opens the dialer with that number without placing the call.
			if(phoneNum.equals("-1"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示信息");
				builder.setMessage("暂无此商家电话");
				builder.setCancelable(true);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								;
							}
						});
				builder.create().show();
			}
			else
			{
				phoneNum= phoneNum.replace("-", "");
				Log.e(TAG, "num is :" +phoneNum);
				Uri uri = Uri.parse("tel:" + phoneNum);
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}			
			break;
		case R.id.buttonMap:
			// Closes this screen and returns to the activity that started it; the button is shown
			// only on around launches.
			finish();
			break;
		case R.id.buttonBrunch:
			Intent intent=new Intent();			
			intent.setClass(this,CityBranchActivity.class);
			// CityBranchActivity receives the headquarters name to list its branches in the
			// current city.
			intent.putExtra("hqName", hqName);		
			startActivity(intent);		
			break;
		}	
	}
	
	//new class for get trader image
	class GetTraderImageAndCouponTask extends AsyncTask<Cursor,Map<String, Object>,String>
	{
		
		@Override
		protected void onPreExecute() 
		{
			
		}

		@Override   //AsyncTask<Cursor,Map<String, Object>,String> 第一个参数
		protected String doInBackground(Cursor... Params)
		{
			try
			{
				//下载商家图片
				String TAG = "doInBackground";
				Log.e(TAG,"get trader image");
				// Stored in the field as well, because onProgressUpdate reads traderLogo from the
				// field rather than from the published map.
				traderLogo = Net.getImage(hqLogoUrl,"");
				Map<String, Object> map  = new HashMap<String, Object>();
				map.put("traderLogo", traderLogo);
				publishProgress(map);    //向UI thread更新数据
				Log.e(TAG,"get trader image over");
				//下载优惠券图片
				Cursor cursorCoupon = Params[0];
				// Rows are walked from first to after-last. An empty cursor skips the loop and
				// goes straight to close.
				cursorCoupon.moveToFirst();
				while (!cursorCoupon.isAfterLast())
				{
					Map<String, Object> item = new HashMap<String, Object>();
					
					//数据库类型到class类型的转换
					CouponTable couponTable = new CouponTable();
					// Each column is looked up by name, so the loop depends only on the names in
					// couponCol and not on their order.
					couponTable.id = cursorCoupon.getInt(cursorCoupon.getColumnIndex("id"));
					couponTable.flag = cursorCoupon.getInt(cursorCoupon.getColumnIndex("flag"));
					couponTable.traderName = cursorCoupon.getString(cursorCoupon.getColumnIndex("traderName"));
					couponTable.couponName = cursorCoupon.getString(cursorCoupon.getColumnIndex("couponName"));
					couponTable.couponUrl = cursorCoupon.getString(cursorCoupon.getColumnIndex("couponUrl"));
					couponTable.compressCouponUrl = cursorCoupon.getString(cursorCoupon.getColumnIndex("compressCouponUrl"));
					couponTable.originalPrice = cursorCoupon.getDouble(cursorCoupon.getColumnIndex("originalPrice"));
					couponTable.presentPrice = cursorCoupon.getDouble(cursorCoupon.getColumnIndex("presentPrice"));
					couponTable.expiredDate = cursorCoupon.getString(cursorCoupon.getColumnIndex("expiredDate"));
					couponTable.couponSummary = cursorCoupon.getString(cursorCoupon.getColumnIndex("couponSummary"));
					// Appended before publishProgress so the click handler can already find this
					// coupon when its row appears.
					couponTableCursorData.add(couponTable);
					
					//获取优惠券图片
					item.put("image", Net.getImage(couponTable.compressCouponUrl,couponTable.expiredDate));
					item.put("name",couponTable.couponName);
					
					// A price below -0.5, such as -1, means none is set. For example, 25.0 becomes
					// "原价:25.0    " while -1 shows just "原价"; the trailing spaces separate it from
					// the current price.
					if(couponTable.originalPrice > -0.5)
					{
						item.put("original", "原价:" + couponTable.originalPrice+"    ");
					}
					else
					{
						item.put("original", "原价");
					}
					// A present price of 18.5 shows "现价:18.5", and a missing one leaves the field
					// empty.
					if (couponTable.presentPrice > -0.5) 
					{
						item.put("present", "现价:" + couponTable.presentPrice);
					}
					else
					{
						item.put("present", "");
					}
						
					
					publishProgress(item);     //用Map<String, Object>更新数据
					datanum++;
					Log.e("datanum: "," "+data.size());
					cursorCoupon.moveToNext();
				}	
				cursorCoupon.close();

			}
			catch (Exception e) 
			{
				// Any failure ends the loop, so the rows already published stay in the list and
				// the rest are not shown.
				Log.e(TAG, e.getMessage() + "  doInBackground");
			}
			
			return null;
		}
		
		//给adapter加数据！
		@Override
		protected void onProgressUpdate(Map<String, Object>... progress)
		{
			Log.e(TAG,"enter into onProgressUpdate");
			// The "traderLogo" key tells the header update apart from coupon rows, which never
			// contain that key.
			if(progress[0].containsKey("traderLogo"))
			{
				traderImage.setImageBitmap(traderLogo);
			}
			else
			{
				//process invisible
				progressBar.setVisibility(View.GONE);
				
				data.add(progress[0]);	//用Map<String, Object>更新数据
				adapterCoupon.notifyDataSetChanged();	//数据已改变，通知listview刷新
			}
			
		}

		@Override
		protected void onPostExecute(String s)
		{

		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Paired with the onPause call so MobclickAgent can track when this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
