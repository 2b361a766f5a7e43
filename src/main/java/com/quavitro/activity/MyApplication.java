/*
 * Holds state shared across the process that activities reach by casting the application context.
 * It holds db, which CityBranchActivity queries, dbDownload, which CouponActivity reads and
 * writes, and cityGlobal, which FeedbackActivity adds to its URL. onCreate resets every field to
 * null or false.
 */
package com.quavitro.activity;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavitro.db.AliveCity;

import java.util.ArrayList;

public class MyApplication extends Application{
	private final String TAG = "MyApplication";
	public SQLiteDatabase db=null;
	public SQLiteDatabase dbDownload=null;
	public Boolean cityAliveFlag=false;
	public ArrayList<AliveCity> aliveCitys=null;
	public Boolean checkedUpdate=false;
	public String cityGlobal=null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "need MyApplication onCreate...");
		db=null;
		dbDownload=null;
		cityAliveFlag=false;
		aliveCitys=null;
		checkedUpdate=false;
	}
	public void onDestroy(){
		Log.e(TAG, "need MyApplication onDestroy...!!!!!");
	}
}
