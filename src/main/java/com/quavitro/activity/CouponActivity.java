/*
 * Shows one coupon passed in intent extras and lets the user save it to, or delete it from, the
 * local download database. onCreate copies the extras into public fields and reads the
 * "startActivity" extra. From the home or trader screen it looks for a saved row with the same
 * couponName and disables saving if one exists. From the download screen it switches the button to
 * delete mode and shows the stored download id. GetImageTask fetches the small image and then the
 * full image in the background. Saving first gets a download id from the server via
 * getCouponDownloadId, then insertIntoDownloadDB writes a row built from the fields.
 */
package com.quavitro.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitro.net.Net;
import com.mobclick.android.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CouponActivity extends Activity implements View.OnClickListener {

	private ImageView couponImage,couponImageSmall;
	private TextView couponNameTV,originalPriceTV,presentPriceTV,expiredDateTV,couponDownloadIdTV,couponSummaryTV;
	private Button buttonDownloadCoupon,buttonShare,buttonMapCoupon;
	
	private Bitmap couponSmall=null;
	private Bitmap coupon=null;
	/**
	 * Shared by the create, insert and delete statements; the query in onCreate spells the same
	 * name out.
	 */
	private final String TABLE_NAME="coupon_download";
	SQLiteDatabase dbDownload=null;
	String TAG="CouponActivity";
	private ProgressBar progressBar=null;

	
	public void initView(){
		couponImageSmall=(ImageView)findViewById(R.id.couponImageSmall);
		couponNameTV=(TextView)findViewById(R.id.couponName);
		originalPriceTV=(TextView)findViewById(R.id.originalPrice);
		presentPriceTV=(TextView)findViewById(R.id.presentPrice);
		expiredDateTV=(TextView)findViewById(R.id.expiredDate);
		buttonDownloadCoupon=(Button)findViewById(R.id.buttonDownloadCoupon);
		buttonShare=(Button)findViewById(R.id.buttonShare);
		buttonMapCoupon=(Button)findViewById(R.id.buttonMapCoupon);
		couponImage=(ImageView)findViewById(R.id.couponImage);
		couponSummaryTV=(TextView)findViewById(R.id.couponSummary);
		couponDownloadIdTV=(TextView)findViewById(R.id.couponDownloadId);
		progressBar=(ProgressBar)findViewById(R.id.progress_bar);
		buttonDownloadCoupon.setOnClickListener(this);
		buttonShare.setOnClickListener(this);
		buttonMapCoupon.setOnClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponactivity);
		initView();
		dbDownload=((MyApplication)this.getApplicationContext()).dbDownload;		
		Bundle bundle=getIntent().getExtras();
		id = bundle.getInt("id");
		flag = bundle.getInt("flag");
		traderName = bundle.getString("traderName");		
		couponName = bundle.getString("couponName");
		couponUrl = bundle.getString("couponUrl");
		compressCouponUrl = bundle.getString("compressCouponUrl");
		originalPrice = bundle.getDouble("originalPrice");
		presentPrice = bundle.getDouble("presentPrice");
		expiredDate = bundle.getString("expiredDate");
		couponSummary = bundle.getString("couponSummary");
		buttonMapCoupon.setVisibility(View.GONE);
		// Any other value leaves the button in its layout state.
		if(bundle.get("startActivity").equals("homeActivity")||bundle.get("startActivity").equals("TraderActivity")){

			String[] columns={"couponName"};
			String[] parms={couponName};
			// The limit of "1" is enough because only the existence of a matching name matters.
			Cursor cursor=dbDownload.query("coupon_download", columns, "couponName=?", parms, null, null, null,"1");
			if(cursor.getCount()>=1){
				
				buttonDownloadCoupon.setText("已收藏");
				buttonDownloadCoupon.setEnabled(false);
			}
			cursor.close();
		}else if(bundle.get("startActivity").equals("downloadActivity")){
			couponDownloadId=bundle.getString("couponDownloadId");
			buttonDownloadCoupon.setText("删除");
			couponDownloadIdTV.setText("优惠券码:"+couponDownloadId);
		}

		GetImageTask getImageTask = new GetImageTask();
		getImageTask.execute();
		
		couponNameTV.setText(couponName);
		// Negative prices count as absent: -1.0 fails the test and leaves the label empty, while
		// 0.0 is shown.
		if(originalPrice>-0.5) originalPriceTV.setText("原价:"+originalPrice.toString()+"   ");
		if(presentPrice>-0.5) presentPriceTV.setText("现价:"+presentPrice.toString());;
		expiredDateTV.setText("有效期："+expiredDate);
		// "-1" marks a coupon with no summary, whose label then stays empty.
		if(!couponSummary.equals("-1"))couponSummaryTV.setText("优惠券说明:"+couponSummary);
		
		setTitle(traderName+"优惠券");
	}
	
	
	/**
	 * Returns the server's id for this trader, or null if the request or JSON parsing fails. If
	 * encoding fails, URL stays null and the request fails the same way.
	 */
	public String getCouponDownloadId(String traderName){
		String URL = null;
		try {URL = "http://www.coupon-host.example/GetIdServlet?traderName="+URLEncoder.encode(traderName,"gb2312");} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "URLEncoder.encode exception");
		}
		String couponDownloadId=null;
		try {
			String result = Net.getRequest(URL);
			Log.e("receive data: ",result);
			JSONObject jo = new JSONObject(result);
			// Expects a reply shaped like {"map":{"id":...}}; any other shape throws and leads to
			// a null result.
			couponDownloadId=jo.getJSONObject("map").getString("id");
		}catch(Exception e) {
			Log.e("exception", e.toString());
		}
		return couponDownloadId;
	}
	
	
	// 插入下载优惠券的数据库
	public void insertIntoDownloadDB(String couponDownloadId){

		// IF NOT EXISTS makes this safe to run on every save, so the table exists before the first
		// insert.
		String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "+
		TABLE_NAME+
		"(id INTEGER,flag INTEGER,traderName TEXT,couponName Text,couponUrl TEXT,compressCouponUrl TEXT,"
		+ "originalPrice DOUBLE,presentPrice DOUBLE,expiredDate TEXT,couponSummary TEXT,couponDownloadId TEXT)";
		dbDownload.execSQL(CREATE_TABLE_SQL);
		Log.e("db", "create "+TABLE_NAME+" success..............");
		
		ContentValues cv = new ContentValues();
		cv.put("id", id);
		cv.put("flag", flag);
		cv.put("traderName", traderName);
		cv.put("couponName", couponName);
		cv.put("couponUrl", couponUrl);
		cv.put("compressCouponUrl", compressCouponUrl);
		cv.put("originalPrice", originalPrice);
		cv.put("presentPrice", presentPrice);
		cv.put("expiredDate", expiredDate);
		cv.put("couponSummary", couponSummary);
		cv.put("couponDownloadId", couponDownloadId);
		// "id" is the null-column hack, so the insert would still be valid with no values.
		dbDownload.insert(TABLE_NAME, "id", cv);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.buttonDownloadCoupon :
			// Branches on the visible label. Each branch disables the button, so one visit acts at
			// most once; a save whose id request failed enables it again.
			if(buttonDownloadCoupon.getText().equals("收藏")){
				buttonDownloadCoupon.setEnabled(false);
				// The id request waits on the network, so it runs off the UI thread.
				new AsyncTask<Void, String, String>(){
					@Override
					protected String doInBackground(Void... params) {
						return getCouponDownloadId(traderName);
					}
					@Override
					protected void onPostExecute(String couponDownloadId) {
						if(couponDownloadId == null){
							Toast.makeText(CouponActivity.this,
									"收藏优惠券失败,请检查网络连接",
									Toast.LENGTH_SHORT).show();
							buttonDownloadCoupon.setEnabled(true);
							return;
						}
						insertIntoDownloadDB(couponDownloadId);
						Toast.makeText(CouponActivity.this,
								"收藏优惠券成功,已放入已下载页面",
								Toast.LENGTH_SHORT).show();
						buttonDownloadCoupon.setText("已收藏");
					}
				}.execute();
			}else if(buttonDownloadCoupon.getText().equals("删除")){
				
				// couponDownloadId is set in onCreate only when the screen was opened from the
				// download list, the only case where the label reads "删除".
				String[] parms={couponDownloadId};
				// Removes every row with this download id.
				dbDownload.delete(TABLE_NAME, "couponDownloadId=?", parms);
				
				buttonDownloadCoupon.setText("已删除");
				buttonDownloadCoupon.setEnabled(false);
			}
			break;
		case R.id.buttonShare :
			String fileName=expiredDate+"@"+couponUrl.replace('/', '_');
			fileName=fileName.substring(0, fileName.indexOf("."));
			Intent intent=new Intent();
			intent.setClass(CouponActivity.this, CouponZoomActivity.class);
			intent.putExtra("fileName", fileName);
			startActivity(intent);
			break;
        default:
		     break;
		}
	}
	
	/**
	 * Fetches the small image, then the full one, publishing after each so that each can be shown
	 * as it arrives.
	 */
	class GetImageTask extends AsyncTask<Void, String, String>{

		@Override
		protected void onPreExecute() {

		}
		@Override
		protected String doInBackground(Void... params) {
			// Both fetches share one try, so if the small image fails the full image is never
			// fetched and the progress bar stays visible.
			try {
				couponSmall=Net.getImage(compressCouponUrl,expiredDate);
				publishProgress("compressCoupon");
				coupon=Net.getImage(couponUrl,expiredDate);
				publishProgress("coupon");
			}catch(Exception e) {
				Log.e("exception", e.toString());
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(String... progress) {
			if(progress[0].equals("compressCoupon")){
				couponImageSmall.setImageBitmap(couponSmall);
			}else if(progress[0].equals("coupon")){
				// The progress bar is hidden only once the full image is ready.
				progressBar.setVisibility(View.GONE);
				couponImage.setImageBitmap(coupon);
			}
		}
		@Override
		protected void onPostExecute(String result) {
			
		}
		
	}
	/**
	 * Filled from the intent extras in onCreate and reused for the saved row and the share file
	 * name.
	 */
	public int id;
	public int flag;
	public String traderName;
	public String couponDownloadId;
	public String couponName;
	public String couponUrl;
	public String compressCouponUrl;
	/**
	 * Boxed so that toString can be called when the price label is built.
	 */
	public Double originalPrice;
	public Double presentPrice;
	public String expiredDate;
	public String couponSummary;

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
