/*
 * The service registers a network location listener whenever it is started, and each fix it
 * receives is handed to a background task. That task saves the position and the shared fix counter
 * to preferences and sends a broadcast that carries only its action. When the counter reaches
 * five, the task also asks the Google geocoding web service for the place and saves the city and
 * address it returns. The listener is removed again in onDestroy.
 */
package com.quavitro.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.quavitro.net.Net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started service that listens for network location updates, stores the latest coordinates in the
 * "quavitro_sp" preferences and, on every fifth update, looks up the city and address.
 */
public class PostionService extends Service {

	private LocationManager locationManager;
	/**
	 * Fixes counted since the last geocoding lookup. The listener raises it on the main thread,
	 * and the task that reads 5 sets it back to 0.
	 */
	private int index=0;
	private Location location;
	String TAG="PostionService";
	/**
	 * One intent is reused for every broadcast and holds no extras, so receivers must read the new
	 * coordinates from preferences.
	 */
	private Intent broadcastPostion;
	private LocationListener locationListener;
	public static final String BROADCAST_ACTION = "com.quavitro.service.postionService";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients that bind get no binder; the service is driven only by
		// start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcastPostion = new Intent(BROADCAST_ACTION);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("servic onStart","service onStart........................");  
	     //获取系统的locationManager
		 locationManager=(LocationManager)getSystemService(Service.LOCATION_SERVICE);
		 // each start replaces the listener of the one before, so one listener counts the fixes
		 if(locationListener!=null) locationManager.removeUpdates(locationListener);
	     //监听位置变化，每第5次更新时解析城市和地址
	     locationListener=new LocationListener(){
			@Override
			public void onLocationChanged(Location location) {
				Log.e("service","on LocationChanged..............");  
				Log.e("service","start UpdatePostionTask..............");  
				// The count rises before the task starts, and the task reads index when it runs,
				// not at this moment.
				index++;
				UpdatePostionTask updatePostionTask=new UpdatePostionTask();
				updatePostionTask.execute(location);
				Log.e("service","start UpdatePostionTask over..............");  
	
			}
			public void onProviderDisabled(String provider) {}
			public void onProviderEnabled(String provider) {}
			public void onStatusChanged(String provider, int status, Bundle extras) {}
	    };
	    //网络定位，最短间隔15分钟，最小距离1000米
	    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 15*60*1000, 1000, locationListener);
		
	}
	
	//获得用户当前位置信息
	//这个地方需要并行处理，异步处理，
    class UpdatePostionTask extends AsyncTask<Location, String, String> { 
		@Override
		protected String doInBackground(Location... params){
			Log.e("service","enter into UpdatePostionTask doInBackground..............");  
	        SharedPreferences sp = PostionService.this.getSharedPreferences("quavitro_sp", MODE_PRIVATE);
			double latitude=params[0].getLatitude();
			double longitude=params[0].getLongitude();
			sp.edit().putString("latitude", Double.toString(latitude)).commit();
			sp.edit().putString("longitude", Double.toString(longitude)).commit();
			// This stores the count seen before the reset below, so readers see values from 1 to
			// 5.
			sp.edit().putInt("index", index).commit();
			// The broadcast goes out after the commits, so a receiver that reads preferences sees
			// the new coordinates.
			sendBroadcast(broadcastPostion);
			if(index==5){
				index=0;
				try{
					String urlString="http://maps.google.com/maps/api/geocode/json?latlng="+latitude+","+longitude+"&language=zh-CN&sensor=true";			
					String city="";
					String result = Net.getRequest(urlString);
					JSONObject jsonObj= new JSONObject(result);
					JSONArray jsonArrays=jsonObj.getJSONArray("results");
					// Only the first result is used. An empty results array throws here and ends
					// in the catch below, which leaves the stored city and address as they were.
					JSONObject jsonObjTemp=jsonArrays.getJSONObject(0);
					String address= jsonObjTemp.getString("formatted_address");
					jsonArrays=jsonObjTemp.getJSONArray("address_components");
					
					int i;
					for(i=0;i<jsonArrays.length();i++){ 
						JSONObject jsonObjComponent=jsonArrays.getJSONObject(i);
						// The types array is read as its JSON text, such as
						// ["sublocality","political"]. That text contains "locality" as a
						// substring, so the second test is what rules it out.
						String strType=jsonObjComponent.getString("types");
						if(strType.contains("locality")&&!strType.contains("sublocality")){
							city=jsonObjComponent.getString("long_name");
		                	Log.e(TAG,"use latlong get city success");
							sp.edit().putString("city", city).commit();
							sp.edit().putString("address", address).commit();
							break;
						}
					}
					// i reaches the length only when the loop ends without a break, that is, when
					// no component was a locality.
					if(i==jsonArrays.length())
						Log.e(TAG,"use latlong get city fail");
				}
				 catch (Exception e) {
					// A network, JSON or missing-key failure is only logged, and the coordinates
					// saved above stay in place.
					Log.e(TAG,"getLocation Net.getRequest exception");
				 }
			}
			Log.e("service","UpdatePostionTask doInBackground over..............");  
			return null;
		}
	}
	@Override
	public void onDestroy(){
		if(locationListener!=null) locationManager.removeUpdates(locationListener);
	}
}
