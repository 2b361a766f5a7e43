/*
 * Network helpers for the app: a connectivity check, an HTTP GET that returns the body as a
 * string, an image loader backed by an on-disk cache, and a downloader that stores raw bytes in
 * the database directory. getImage builds a cache file name from the image path and an optional
 * expiry string. It reads from FileUtil's directories first and fetches from the server only on a
 * miss, saving the decoded bitmap for later calls. getFile buffers the whole response in memory
 * before handing it to FileUtil.saveFile. All methods are static and share no mutable state.
 */
package com.quavitro.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quavitro.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Net { 
	private static final String TAG = "Net";
	/**
	 * getImage appends its relative image path to this prefix; getRequest and getFile take
	 * complete URLs instead.
	 */
	private static final String URL_PREFIX = "http://www.coupon-site.example/";
	private final static String USER_AGENT = "Mozilla/4.5";
	/**
	 * Returns true only when an active network exists and reports itself available, and false when
	 * there is no active network.
	 */
	public static boolean checkNetwork(Context context){
		boolean aliveFlag = false;	
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conn.getActiveNetworkInfo();
		if(network!=null)
			aliveFlag = conn.getActiveNetworkInfo().isAvailable();
		return aliveFlag;
	}
/*
 * get the request through http
 */
	public static String getRequest(String url) throws Exception{

		HttpGet get = new HttpGet(url);
		Log.e(TAG,"do the request,url= "+ url);
		try{
			get.setHeader("User-Agent", USER_AGENT);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			response = client.execute(get);	
			// Any status other than 200 becomes an IOException, which the catch below wraps again,
			// so callers always receive a plain Exception carrying the original as its cause.
			if(response.getStatusLine().getStatusCode()!=200)
				throw new IOException("HTTP status " + response.getStatusLine().getStatusCode());
			return EntityUtils.toString(response.getEntity());
		}catch(Exception e){
			Log.e(TAG, e.toString());
			throw new Exception(e);
		}
		finally
		{
			// Runs on success and failure alike; on success the body has already been read into a
			// string, so aborting only releases the connection.
			get.abort();
		}
	}
/*
 * load the image from the local cache, or download it and cache it
 */
	public static Bitmap getImage(String uriImg, String couponExpire) throws IOException{
		Bitmap bitmap = null;
		String fileName;
		String IMAGE_SAVE_DIR = "";
		// An empty expiry selects the logo directory; otherwise the expiry is prefixed, so one
		// image with different expiries is cached as separate files in the coupon directory.
		if( couponExpire.equals("") )
		{
			fileName = uriImg.replace('/', '_');
			IMAGE_SAVE_DIR = FileUtil.LOGO_SAVE_DIR;
		}
		else
		{
			fileName = couponExpire + "@" + uriImg.replace('/', '_');
			IMAGE_SAVE_DIR = FileUtil.COUPON_SAVE_DIR;
		}
		fileName = fileName.substring(0, fileName.indexOf("."));
		FileUtil fileUtil = new FileUtil();
		if( fileUtil.isExist(IMAGE_SAVE_DIR+fileName) )
		{
			bitmap = BitmapFactory.decodeFile(IMAGE_SAVE_DIR+fileName);
			Log.e(TAG,"the file exists on local");
		}
		else
		{
			Log.e(TAG,"get file through network");
			URL url = new URL(URL_PREFIX+uriImg);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			// On any other status nothing is cached and null is returned; null also results when
			// the bytes cannot be decoded.
			if(conn.getResponseCode() == 200)
			{
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] temp = new byte[512];
				int readLen = 0;
				while ( (readLen = is.read(temp)) > 0 ) {
					out.write(temp, 0, readLen);
				}
				is.close();
				conn.disconnect();
				byte[] data = out.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(data,0, data.length);
				// The decoded bitmap is what gets saved, not the downloaded bytes.
				fileUtil.saveBitmap( bitmap , IMAGE_SAVE_DIR, fileName );
			}
		}
		return bitmap;
	}
/*
 * input:file Url on the server, name of the file to save
 * output:true or false
 */
	public static Boolean getFile(String dbFileUrl, String dbFileName){
		
			try{
				Log.e(TAG,"dbFileUrl is : "+dbFileUrl);
				URL url = new URL(dbFileUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				Log.e(TAG,"2.conn.getResponseCode() is :" + conn.getResponseCode());
				// Returns false for any status other than 200 or any exception; otherwise returns
				// whatever saveFile reports.
				if(conn.getResponseCode() == 200)
				{
					InputStream is = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] temp = new byte[512];
					int readLen = 0;
					while ( (readLen = is.read(temp)) > 0 ) {
						out.write(temp, 0, readLen);
					}
					is.close();
					conn.disconnect();
					byte[] data = out.toByteArray();
					FileUtil fileUtil = new FileUtil();
					Boolean isSuccess = fileUtil.saveFile(data, FileUtil.DB_SAVE_DIR, dbFileName );	
					Log.e(TAG,"3.fileUtil.saveFile return  :" + isSuccess);
					return isSuccess;
				}
				else return false;
			}catch(Exception e){
				Log.e(TAG,e.getMessage()+"Net.java getFile exception");
				return false;
			}
		}	
}
