/*
 * Downloads coupon rows as JSON from a fixed sync address and inserts each one into the "coupon"
 * table of the database passed to the constructor. The public fields describe one coupon, but
 * getTable never fills them; it copies each JSON entry straight into ContentValues. The
 * no-argument constructor leaves db null, so getTable on such an instance fails at its first
 * insert and returns false. No transaction is used, so rows inserted before a failing entry stay
 * in the table.
 */
package com.quavitro.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavitro.net.Net;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponTable {

	public int id;
	public int flag;
	
	public String traderName;
	public String couponName;
	public String couponSummary;
	public String couponDownloadId;
	public Double originalPrice;
	public Double presentPrice;
	public String couponUrl;
	public String expiredDate;
	public String compressCouponUrl;
	

	/**
	 * Fixed to city "nj" and table "coupon"; the server decides which rows come back.
	 */
	private String URL = "http://www.coupon-maker.example/coupon-maker/SynchronizeDBServlet?city=nj&tableName=coupon";
	
	SQLiteDatabase db = null;
	public CouponTable() {
		
	}
	public CouponTable(SQLiteDatabase dataBase) {

		db = dataBase;
	}

	/**
	 * Reads each coupon row into ContentValues keyed by column name. The first missing or mistyped
	 * field throws, ends the loop, is logged and makes getTable return false.
	 */
	public boolean getTable() {

		try {
			String json = Net.getRequest(URL);
			Log.e("receive data: ", json);
			JSONArray jsonArrays;
			JSONObject jsonObj = new JSONObject(json);
			// The reply must be an object holding a "couponTable" array; if it isn't, a
			// JSONException goes to the catch and the method returns false.
			jsonArrays = jsonObj.getJSONArray("couponTable");

			for (int i = 0; i < jsonArrays.length(); i++) {

				JSONObject jsonObjTemp = jsonArrays.getJSONObject(i);

				int id = jsonObjTemp.getInt("id");
				int flag = jsonObjTemp.getInt("flag");
				String traderName = jsonObjTemp.getString("traderName");
				String couponName = jsonObjTemp.getString("couponName");
				String couponUrl = jsonObjTemp.getString("couponUrl");
				String compressCouponUrl = jsonObjTemp
						.getString("compressCouponUrl");
				double originalPrice = jsonObjTemp.getDouble("originalPrice");
				double presentPrice = jsonObjTemp.getDouble("presentPrice");
				String expiredDate = jsonObjTemp.getString("expiredDate");
				String couponSummary = jsonObjTemp.getString("couponSummary");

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
				// SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so a
				// rejected row does not stop the loop and getTable can still return true.
				db.insert("coupon", "id", cv);

			}

			return true;
		} catch (Exception e) {

			// getMessage can be null, and the log then reads "null12345".
			Log.e("exception CouponTable", e.getMessage() + "12345");

		}
		return false;

	}
}
