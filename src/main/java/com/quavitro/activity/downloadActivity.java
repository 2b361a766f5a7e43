/*
 * Lists the coupons saved in the local coupon_download table, each row showing an image fetched
 * through Net.getImage, the coupon name and two price texts. onCreate and onRestart both read the
 * whole table into two parallel lists: map rows for a SimpleAdapter, and CouponTable objects that
 * onListItemClick looks up by position to pass every field to CouponActivity. onRestart rebuilds
 * the list, so it reflects the table after returning from another screen. Images are fetched on
 * the UI thread inside the row loop.
 */
package com.quavitro.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quavitro.db.CouponTable;
import com.quavitro.net.Net;
import com.quavitro.publicButtonBar.ButtonBar;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class downloadActivity extends ListActivity {	
	/**
	 * Rows for the adapter created in onCreate; row i matches couponTableCursorData entry i.
	 */
	private ArrayList<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	private ArrayList<CouponTable> couponTableCursorData = new ArrayList<CouponTable>();
	/**
	 * Shared database from MyApplication, assigned in onCreate, which always runs before
	 * onRestart.
	 */
	SQLiteDatabase dbDownload = null;
	
	/**
	 * Runs when the activity returns after being stopped, such as after CouponActivity closes. It
	 * clears couponTableCursorData and rereads the table, so list positions keep matching the
	 * CouponTable entries.
	 */
	@Override
	public void onRestart() {
		super.onRestart();		
		// The field is cleared, but this pass collects rows in the local list declared below, and
		// the new adapter receives that list.
		this.data.clear();
		couponTableCursorData.clear();
		
		String TABLE_NAME="coupon_download";
		String[] PROJECTION={"id","flag","traderName","couponName","couponUrl","compressCouponUrl","originalPrice","presentPrice","expiredDate","couponSummary","couponDownloadId"};
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		String orderBy=null;
		
		Cursor db_cursor= dbDownload.query(TABLE_NAME,PROJECTION,selection,selectionArgs,groupBy,having,orderBy);		
				
        // Keys in from bind in order to the view ids in to: "image" to R.id.Image, "name" to
        // R.id.Name, and so on.
        String[] from={"image", "name","original","present"};
		int[] to={R.id.Image, R.id.Name,R.id.original,R.id.present};
		
		ArrayList<Map<String,Object>> data = new ArrayList<Map<String,Object>>();	        

        db_cursor.moveToFirst();
		while(!db_cursor.isAfterLast())
		{ 
			Map<String,Object> map = new HashMap<String,Object>();
			CouponTable couponTableData = new CouponTable();
			
            couponTableData.id = db_cursor.getInt(db_cursor.getColumnIndex("id"));
            couponTableData.flag = db_cursor.getInt(db_cursor.getColumnIndex("flag"));
            couponTableData.traderName = db_cursor.getString(db_cursor.getColumnIndex("traderName"));
            couponTableData.couponName = db_cursor.getString(db_cursor.getColumnIndex("couponName"));
            couponTableData.couponUrl = db_cursor.getString(db_cursor.getColumnIndex("couponUrl"));
            couponTableData.compressCouponUrl = db_cursor.getString(db_cursor.getColumnIndex("compressCouponUrl"));
            couponTableData.originalPrice = db_cursor.getDouble(db_cursor.getColumnIndex("originalPrice"));
            couponTableData.presentPrice = db_cursor.getDouble(db_cursor.getColumnIndex("presentPrice"));
            couponTableData.expiredDate = db_cursor.getString(db_cursor.getColumnIndex("expiredDate"));
            couponTableData.couponSummary = db_cursor.getString(db_cursor.getColumnIndex("couponSummary"));
            couponTableData.couponDownloadId = db_cursor.getString(db_cursor.getColumnIndex("couponDownloadId"));	
            
            couponTableCursorData.add(couponTableData);
			
            try
            {
           	 	// A failed fetch is only logged and leaves the row with no "image" key, so the
           	 	// binder receives null for that ImageView.
           	 	Bitmap bp = Net.getImage(couponTableData.compressCouponUrl,couponTableData.expiredDate);
           	 	map.put("image", bp);        	 	
            }catch (Exception e) { 
        	  Log.e("excep", e.toString());
        	  }
            
			// Reads the same column as couponName above.
			map.put("name", db_cursor.getString(db_cursor.getColumnIndex("couponName")));
			// A price of -0.5 or below, such as -1, counts as absent: the original-price slot
			// shows only its label, and the present-price slot stays empty. A price of 12.5 gives
			// the label, 12.5 and four trailing spaces.
			if(couponTableData.originalPrice > -0.5)
			{
				map.put("original","原价:"+couponTableData.originalPrice+"    ");
			}
			else
			{
				map.put("original", "原价");
			}
			// The present price has its own test, as the original price has.
			if(couponTableData.presentPrice > -0.5)
			{
				map.put("present", "现价:"+couponTableData.presentPrice);
			}
			else
			{
				map.put("present", "");
			}
			
			
			data.add(map);
			db_cursor.moveToNext();
		}
		db_cursor.close();
			       
	    // Each rebuild creates a new adapter over the fresh rows, replacing the old one.
	    SimpleAdapter adapter=new SimpleAdapter(this,data,R.layout.listlayout,from,to);//创建适配器 
	    
	    SimpleAdapter.ViewBinder vb;
	    vb= new SimpleAdapter.ViewBinder()
		{
			// Handles only ImageView targets, drawing the Bitmap stored under "image". Returning
			// false for the text views lets SimpleAdapter set their text itself.
			public boolean setViewValue(View view, Object data,
			String textRepresentation) {
				boolean bound = false;
				if( view instanceof ImageView ) {	
					ImageView img=(ImageView)view;
					img.setImageBitmap((Bitmap)data);
					bound = true;
				}
				return bound;				
				}
		};
		adapter.setViewBinder(vb);
	    setListAdapter(adapter); //显示数据
	    	 
		
	}
	
	/**
	 * Marks the download tab as current, then builds the list as onRestart does, appending
	 * straight to the field lists.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloadactivity);
        // The disabled button makes the check that follows always true, so the pressed background
        // marks this tab.
        findViewById(R.id.btn_download).setEnabled(false);
		if(findViewById(R.id.btn_download).isEnabled() == false)
			findViewById(R.id.btn_download).setBackgroundResource(R.drawable.btn_download_pressed);   
        ButtonBar.setButtonBar(downloadActivity.this);
        
        dbDownload = ((MyApplication)getApplicationContext()).dbDownload;
       
        String TABLE_NAME="coupon_download";
		String[] PROJECTION={"id","flag","traderName","couponName","couponUrl","compressCouponUrl","originalPrice","presentPrice","expiredDate","couponSummary","couponDownloadId"};
		String selection=null;
		String[] selectionArgs=null;
		String groupBy=null;
		String having=null;
		String orderBy=null;
		
		Cursor db_cursor= dbDownload.query(TABLE_NAME,PROJECTION,selection,selectionArgs,groupBy,having,orderBy);
		
        String[] from={"image", "name","original","present"};
		int[] to={R.id.Image, R.id.Name,R.id.original,R.id.present};
					
        db_cursor.moveToFirst();
		while(!db_cursor.isAfterLast()){ 
			Map<String,Object> map = new HashMap<String,Object>();
			
			CouponTable couponTableData = new CouponTable();
            couponTableData.id = db_cursor.getInt(db_cursor.getColumnIndex("id"));
            couponTableData.flag = db_cursor.getInt(db_cursor.getColumnIndex("flag"));
            couponTableData.traderName = db_cursor.getString(db_cursor.getColumnIndex("traderName"));
            couponTableData.couponName = db_cursor.getString(db_cursor.getColumnIndex("couponName"));
            couponTableData.couponUrl = db_cursor.getString(db_cursor.getColumnIndex("couponUrl"));
            couponTableData.compressCouponUrl = db_cursor.getString(db_cursor.getColumnIndex("compressCouponUrl"));
            couponTableData.originalPrice = db_cursor.getDouble(db_cursor.getColumnIndex("originalPrice"));
            couponTableData.presentPrice = db_cursor.getDouble(db_cursor.getColumnIndex("presentPrice"));
            couponTableData.expiredDate = db_cursor.getString(db_cursor.getColumnIndex("expiredDate"));
            couponTableData.couponSummary = db_cursor.getString(db_cursor.getColumnIndex("couponSummary"));
            couponTableData.couponDownloadId = db_cursor.getString(db_cursor.getColumnIndex("couponDownloadId"));	
            
            couponTableCursorData.add(couponTableData);
			
            try
            {
           	 	// Same per-row image fetch as in onRestart, with the same handling of failures.
           	 	Bitmap bp = Net.getImage(couponTableData.compressCouponUrl,couponTableData.expiredDate);
           	 	map.put("image", bp);        	 	
            }catch (Exception e) { 
        	  Log.e("excep", e.toString());
        	  }
            
			map.put("name", couponTableData.couponName);
			if(couponTableData.originalPrice > -0.5)
			{
				map.put("original","原价:"+couponTableData.originalPrice+"    ");
			}
			else
			{
				map.put("original", "原价");
			}
			if(couponTableData.presentPrice > -0.5)
			{
				map.put("present", "现价:"+couponTableData.presentPrice);
			}
			else
			{
				map.put("present", "");
			}
			
			
			data.add(map);
			db_cursor.moveToNext();
		}	       					
		db_cursor.close();
	    // The adapter keeps a reference to the field list, which onRestart later clears.
	    SimpleAdapter adapter=new SimpleAdapter(this,data,R.layout.listlayout,from,to);//创建适配器 
	    
	    SimpleAdapter.ViewBinder vb;
	    vb= new SimpleAdapter.ViewBinder()
		{
			public boolean setViewValue(View view, Object data,
			String textRepresentation) {
				boolean bound = false;
				if( view instanceof ImageView ) {	
					ImageView img=(ImageView)view;
					img.setImageBitmap((Bitmap)data);
					bound = true;
				}
				return bound;				
				}
		};
		adapter.setViewBinder(vb);
	    setListAdapter(adapter); //显示数据    
	}
	
	
	@Override
	 protected void onListItemClick(ListView l, View v, int position, long id) {
	  
	  super.onListItemClick(l, v, position, id); 
	  	Intent intent = new Intent(); 
		intent.setClass(downloadActivity.this, CouponActivity.class); 
		intent.putExtra("startActivity", "downloadActivity");	
		
		CouponTable couponTableData = couponTableCursorData.get(position);	            
        intent.putExtra("id",couponTableData.id);
        intent.putExtra("flag",couponTableData.flag);
        intent.putExtra("traderName",couponTableData.traderName);
        intent.putExtra("couponName",couponTableData.couponName);
        intent.putExtra("couponUrl",couponTableData.couponUrl);
        intent.putExtra("compressCouponUrl",couponTableData.compressCouponUrl);
        intent.putExtra("originalPrice",couponTableData.originalPrice);
        intent.putExtra("presentPrice",couponTableData.presentPrice);
        intent.putExtra("expiredDate",couponTableData.expiredDate);
        intent.putExtra("couponSummary",couponTableData.couponSummary);
        intent.putExtra("couponDownloadId",couponTableData.couponDownloadId);  	                
		startActivity(intent);							
	}
	
	// Back key shows the exit dialog
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first event of a held back key shows the exit dialog.
			if (event.getRepeatCount() == 0) {
				ButtonBar.setExitDlg(downloadActivity.this);
			}
			break;
		default:
			break;
		}

		// False for every key, so none is reported as consumed here.
		return false;
	}

	@Override 
	public void onResume() {
		super.onResume(); 
		 // Analytics session calls paired with this activity's resume and pause.
		 MobclickAgent.onResume(this);
}
	@Override 
	public void onPause() {
		super.onPause(); 
		 MobclickAgent.onPause(this);
}
	
}
