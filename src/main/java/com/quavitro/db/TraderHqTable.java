/*
 * Downloads trader headquarters rows as JSON from a fixed address and inserts each row's name,
 * phone, logo URL and description into "trader_hq" in the database passed to the constructor. The
 * public fields describe one headquarters but getTable does not fill them. With the no-argument
 * constructor db stays null and getTable returns false at its first insert.
 */
package com.quavitro.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavitro.net.Net;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraderHqTable {

	public String hqName;
	public String hqPhone;
	public String hqLogoUrl;
	public String hqDescription;
	
	private String URL = "http://www.coupon-maker.example/coupon-maker/SynchronizeDBServlet?city=nj&tableName=trader_hq";
	SQLiteDatabase db = null;
	
	public TraderHqTable() {
		
	}
	public TraderHqTable(SQLiteDatabase dataBase) {

		db = dataBase;
	}
	
	public boolean getTable() {
		try {
			String json = Net.getRequest(URL);
			Log.e("receive data: ", json);
		
			JSONArray jsonArrays;
			JSONObject jsonObj = new JSONObject(json);
			// The key is "traderHQTable" with capital HQ; any other spelling in the reply makes
			// getTable return false.
			jsonArrays = jsonObj.getJSONArray("traderHQTable");
			
			for (int i = 0; i < jsonArrays.length(); i++) {
				
				JSONObject jsonObjTemp = jsonArrays.getJSONObject(i);		
				
				String hqName = jsonObjTemp.getString("hqName");
				String hqPhone = jsonObjTemp.getString("hqPhone");
				String hqLogoUrl = jsonObjTemp.getString("hqLogoUrl");
				String hqDescription = jsonObjTemp.getString("hqDescription");
				
				ContentValues cv = new ContentValues();
				cv.put("hqName", hqName);
				cv.put("hqPhone", hqPhone);
				cv.put("hqLogoUrl", hqLogoUrl);
				cv.put("hqDescription", hqDescription);
				// A failed insert returns -1 without throwing, so the other rows are still tried.
				db.insert("trader_hq", "hqName", cv);
			}
			
			return true;
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
		return false;

	}
}
