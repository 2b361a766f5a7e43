/*
 * Fetches front-page bulletins as JSON from a fixed address and inserts one row per entry into
 * "frontpage_bul" in the database passed to the constructor. That table is not created here, so it
 * must already exist. No transaction is used, so rows added before a failure remain.
 */
package com.quavitro.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavitro.net.Net;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrontPageBulletinTable{

	
	private String URL = "http://www.coupon-maker.example/coupon-maker/SynchronizeDBServlet?city=nj&tableName=frontpage_bulletin"; 
	SQLiteDatabase db = null;
	
	public FrontPageBulletinTable(SQLiteDatabase dataBase) {
		db = dataBase;
	}
	
	/**
	 * Reads every bulletin row. Any missing or mistyped field throws, ends the loop, is logged and
	 * makes getTable return false.
	 */
	public boolean getTable() {
		try {
			String json = Net.getRequest(URL);
			Log.e("receive data: ", json);
		
			JSONArray jsonArrays;
			JSONObject jsonObj = new JSONObject(json);
			// The reply must hold a "frontpageBulletinTable" array, or getTable returns false.
			jsonArrays = jsonObj.getJSONArray("frontpageBulletinTable");
			
			for (int i = 0; i < jsonArrays.length(); i++) {
				
				JSONObject jsonObjTemp = jsonArrays.getJSONObject(i);		
				
				int id = jsonObjTemp.getInt("id");
				String content = jsonObjTemp.getString("content");
				int visible = jsonObjTemp.getInt("visible");
				String addDate = jsonObjTemp.getString("addDate");
				// The JSON key and the column are both "expiredDate"; only the local variable
				// drops the d.
				String expireDate = jsonObjTemp.getString("expiredDate");
				
				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("content", content);
				cv.put("visible", visible);
				cv.put("addDate", addDate);
				cv.put("expiredDate", expireDate);
				// A failed insert returns -1 without throwing, so the loop carries on.
				db.insert("frontpage_bul", "id", cv);
			}
			
			return true;
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
		return false;

	}
	
	
}
