/*
 * Downloads trader branch rows as JSON from a fixed address and inserts each into "trader_branch"
 * in the database passed to the constructor. The public fields describe one branch but getTable
 * never fills them; it copies each JSON entry straight into ContentValues. The no-argument
 * constructor leaves db null, so getTable on such an instance returns false at its first insert.
 * Inserts are not wrapped in a transaction, so a failure partway leaves the earlier rows in place.
 */
package com.quavitro.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavitro.net.Net;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraderBranchTable {

	public String hqName;
	public int flag;
	public String traderName;
	public String traderAddress;
	public String traderPhone;
	public int traderKind;
	public int traderCategory;
	public String traderSummary;
	public Double latitude;
	public Double longitude;
	public String hqLogoUrl;
	
	/**
	 * Fixed to city "nj" and table "trader_branch".
	 */
	private String URL = "http://www.coupon-maker.example/coupon-maker/SynchronizeDBServlet?city=nj&tableName=trader_branch";
	
	
	SQLiteDatabase db = null;
	public TraderBranchTable(SQLiteDatabase dataBase) {

		db = dataBase;
	}
	public TraderBranchTable() {
		
	}

	/**
	 * Branch rows carry no id; hqName is the only link to the headquarters table. Any field that
	 * is missing or of the wrong type throws, ends the loop, is logged and makes getTable return
	 * false.
	 */
	public boolean getTable() {
		try {
			String json = Net.getRequest(URL);
			Log.e("receive data: ", json);
			JSONArray jsonArrays;
			JSONObject jsonObj = new JSONObject(json);
			// The reply must hold a "traderBranchTable" array, or a JSONException makes getTable
			// return false.
			jsonArrays = jsonObj.getJSONArray("traderBranchTable");

			for (int i = 0; i < jsonArrays.length(); i++) {

				JSONObject jsonObjTemp = jsonArrays.getJSONObject(i);

				String hqName = jsonObjTemp.getString("hqName");
				int flag = jsonObjTemp.getInt("flag");
				String traderName = jsonObjTemp.getString("traderName");
				String traderAddress = jsonObjTemp.getString("traderAddress");
				String traderPhone = jsonObjTemp.getString("traderPhone");
				int traderKind = jsonObjTemp.getInt("traderKind");
				int traderCategory = jsonObjTemp.getInt("traderCategory");
				String traderSummary = jsonObjTemp.getString("traderSummary");
				// Both coordinates are required; an entry missing either one ends the whole sync.
				double latitude = jsonObjTemp.getDouble("latitude");
				double longitude = jsonObjTemp.getDouble("longitude");
				String hqLogoUrl = jsonObjTemp.getString("hqLogoUrl");

				ContentValues cv = new ContentValues();
				cv.put("hqName", hqName);
				cv.put("flag", flag);
				cv.put("traderName", traderName);
				cv.put("traderAddress", traderAddress);
				cv.put("traderPhone", traderPhone);
				cv.put("traderKind", traderKind);
				cv.put("traderCategory", traderCategory);
				cv.put("traderSummary", traderSummary);
				cv.put("latitude", latitude);
				cv.put("longitude", longitude);
				cv.put("hqLogoUrl", hqLogoUrl);
				// Here hqName, not id, is the column SQLite may fill with NULL if the values were
				// ever empty; a failed insert returns -1 and the loop continues.
				db.insert("trader_branch", "hqName", cv);

			}

			return true;
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
		return false;

	}
}
