/*
 * Rebuilds a local table of database versions and fills it from the server. Each construction
 * drops and recreates nj_database_version, so any earlier rows are gone before getTable runs.
 * getTable then fetches the JSON list and inserts one row per entry, returning false on the first
 * parse or field error.
 */
package com.quavitro.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavitro.net.Net;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBVersionTable {

	private String URL = "http://www.coupon-maker.example/coupon-maker/SynchronizeDBServlet?city=nj";
	SQLiteDatabase db = null;
	private String TABLE_NAME = "nj_database_version";
	public DBVersionTable(SQLiteDatabase dataBase) {
		db = dataBase;
		// Recreate the version table from scratch
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		sql = "CREATE TABLE " + TABLE_NAME + 
				"(id INT," +
				"cityName TEXT," +
				"tableName TEXT," +
				"dbVersion FLOAT)";
		
		// The drop just before is what lets this plain CREATE TABLE, which lacks IF NOT EXISTS,
		// succeed on a second construction.
		db.execSQL(sql);
		Log.e("db", "create " + TABLE_NAME + " success..............");

	}

	public boolean getTable() {
		try {
			String json = Net.getRequest(URL);
			Log.e("receive data: ", json);
		
			JSONArray jsonArrays;
			JSONObject jsonObj = new JSONObject(json);
			jsonArrays = jsonObj.getJSONArray("databaseVersionTable");
			
			for (int i = 0; i < jsonArrays.length(); i++) {
				
				JSONObject jsonObjTemp = jsonArrays.getJSONObject(i);		
				
				int id = jsonObjTemp.getInt("id");
				String cityName = jsonObjTemp.getString("cityName");
				String tableName = jsonObjTemp.getString("tableName");
				// Read from key "dbversion" and stored under "dbversion"; SQLite column names
				// ignore case, so this fills the dbVersion column.
				Double dbVersion = jsonObjTemp.getDouble("dbversion");
				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("cityName", cityName);
				cv.put("tableName", tableName);
				cv.put("dbversion", dbVersion);
				db.insert(TABLE_NAME, "id", cv);
			}
			
			return true;
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
		return false;

	}
	
	
}
