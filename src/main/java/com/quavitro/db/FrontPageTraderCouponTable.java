/*
 * Fetches front-page trader coupon entries as JSON from a fixed address and inserts each one's id,
 * flag and content into "frontpage_trader_coupon" in the database passed to the constructor. The
 * table is not created here and must already exist. Rows inserted before a failing entry are kept.
 */
package com.quavitro.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavitro.net.Net;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrontPageTraderCouponTable {
	
	private String URL = "http://www.coupon-maker.example/coupon-maker/SynchronizeDBServlet?city=nj&tableName=trader_coupon"; 
	SQLiteDatabase db = null;
	
	public FrontPageTraderCouponTable(SQLiteDatabase dataBase) {
		db = dataBase;
	}
	
	/**
	 * Reads each row's id, flag and content. A missing or mistyped field ends the whole loop and
	 * makes getTable return false.
	 */
	public boolean getTable() {
		try {
			String json = Net.getRequest(URL);
			Log.e("receive data: ", json);
		
			JSONArray jsonArrays;
			JSONObject jsonObj = new JSONObject(json);
			// The reply must hold a "traderCouponTable" array, or getTable returns false.
			jsonArrays = jsonObj.getJSONArray("traderCouponTable");
			
			for (int i = 0; i < jsonArrays.length(); i++) {
				
				JSONObject jsonObjTemp = jsonArrays.getJSONObject(i);		
				
				int id = jsonObjTemp.getInt("id");
				int flag = jsonObjTemp.getInt("flag");
				
				String content = jsonObjTemp.getString("content");
				
				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("flag", flag);
				cv.put("content", content);
				// A failed insert returns -1 rather than throwing, so the loop goes on.
				db.insert("frontpage_trader_coupon", "id", cv);
				
			}
			
			return true;
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
		return false;

	}
}
