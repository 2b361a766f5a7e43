/*
 * Keeps app files under fixed paths on the sd card. The constructor prepares the folders, and
 * needUpdateDB checks file names in the db folder to decide whether a city's database is current,
 * deleting an outdated one. saveBitmap and saveFile create new files and never overwrite existing
 * ones. They return false for the failures they catch and true once the data is written.
 */
package com.quavitro.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Constructor creates the app folders under /sdcard/quavitro; failures are only logged.
 */
public class FileUtil {
	
	String TAG="FileUtil";
	
	//图片储存路径
	public final static String LOGO_SAVE_DIR = "/sdcard/quavitro/image/trader/";
	public final static String DB_SAVE_DIR = "/sdcard/quavitro/db/";
	public final static String COUPON_SAVE_DIR = "/sdcard/quavitro/image/coupon/";

	//构造函数，初始化图片路径
	public FileUtil()
	{
		// mkdirs makes /sdcard/quavitro/ too on a first run; the folders below need only mkdir.
		File image_path = new File("/sdcard/quavitro/image/");
		if (!image_path.exists()) {
			//按照指定的路径创建文件夹
			if(!image_path.mkdirs())
				Log.d(TAG, "make /sdcard/quavitro/image/ fail!");
		}
		
		File logo_path = new File(LOGO_SAVE_DIR);
		if (!logo_path.exists()) {
			//按照指定的路径创建文件夹
			if(!logo_path.mkdir())
				Log.d(TAG, "make LOGO_SAVE_DIR fail!");
		}
		
		File db_path = new File(DB_SAVE_DIR);
		if (!db_path.exists()) {
			//按照指定的路径创建文件夹
			if(!db_path.mkdir())
				Log.d(TAG, "make DB_SAVE_DIR fail!");
		}
		
		File coupon_path = new File(COUPON_SAVE_DIR);
		if (!coupon_path.exists()) {
			//按照指定的路径创建文件夹
			if(!coupon_path.mkdir())
				Log.d(TAG, "make COUPON_SAVE_DIR fail!");
		}
	}
	
	/**
	 * Returns true for a folder as well as for a file.
	 */
	public Boolean isExist(String fileNamePath){
		File file = new File(fileNamePath);
		if(file.exists())
			return true;	
		else
			return false;
	}
	
	/**
	 * Files are matched by substring. With cityNameinEn "beijing" and dbVersion "3", a file
	 * "beijing3.db" returns false, while "beijing2.db" is deleted and true is returned. The scan
	 * stops at the first file that names the city, in the order listFiles gives.
	 */
	public Boolean needUpdateDB(String cityNameinEn,String dbVersion){
		Log.e(TAG,"enter into needUpdateDB cityNameinEn+dbVersion :"+cityNameinEn+dbVersion);
		File file = new File(DB_SAVE_DIR);
		File[] files =file.listFiles();
		if(files == null) return true; // no folder, so no current file
		Log.e(TAG,"files.length :"+files.length);
		for(int j=0;j<files.length;j++){
			File f=files[j];
			Log.e(TAG,"for loop j: "+j+"  "+f.getName());
			if(f.getName().contains(cityNameinEn+dbVersion)){
				Log.e(TAG,"for loop j: "+j+" contains cityNameinEn+dbVersion");
				return false;
			}
			else if(f.getName().contains(cityNameinEn)){
				Log.e(TAG,"for loop j: "+j+" contains cityNameinEn");
				f.delete();
				return true;
			}
		}
		return true;
	}
	//储存Bitmap图片
	public Boolean saveBitmap(Bitmap bitmap,String dirName,String fileName) throws IOException{
		Boolean successFlag=false;
        //dir file
		File path = new File(dirName);
        if(!path.exists()) {
		  if(!path.mkdir()){
			  Log.d("Exp", "make dir fail!");
		  	  return successFlag;
		  }
		}
        
        //pic file
		File f = new File(dirName+fileName);
        // createNewFile returns false when the file already exists, so nothing is overwritten. An
        // IOException it throws goes to the caller.
        if(!f.createNewFile()){
        	 Log.d("Exp", "create file fail!");
        	 return successFlag;
        }

        //输出文件流
        FileOutputStream fOut = null;
        try {
        	
        	fOut = new FileOutputStream(f);
        
        } catch (FileNotFoundException e) {
        	Log.d("Exp", "FileNotFoundException");
        	return successFlag;
		}
        	
	    // PNG is lossless, so the quality value of 100 has no effect.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	    
	    if(fOut != null){
	    	try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				Log.d("Exp", "IOException");
			}
	    }
		// Reached even when flush or close failed above, since those failures are only logged.
		successFlag=true;
		return successFlag;	
	}
	
	/**
	 * Works like saveBitmap but for raw bytes. If the write fails, the stream is closed and the
	 * file deleted before the exception is thrown again.
	 */
	public Boolean saveFile(byte[] fileData,String dirName,String fileName) throws IOException{
		Boolean successFlag=false;
		//dir file
		File path = new File(dirName);
		Log.e(TAG,"mkdir");
        if(!path.exists()) {
		  if(!path.mkdir()){
			  Log.e("Exp", "make dir fail!");
		  	  return successFlag;
		  }
		}
		Log.e(TAG,"create new file");
        //data file
		File f = new File(dirName+fileName);
        if(!f.createNewFile()){
       	 Log.e("Exp", "false the file have already exist !");
        	 return successFlag;
        }
        
        Log.e(TAG,"write file data");
        //输出文件流
        FileOutputStream fOut = null;
        try {
        	fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
        	Log.d("Exp", "FileNotFoundException");
        	return successFlag;
		}
		try {
			fOut.write(fileData);
		} catch (IOException e) {
			// no partial file is left to pass for a whole one
			fOut.close();
			f.delete();
			throw e;
		}
	    // fOut cannot be null here, because the catch above returns.
	    if(fOut != null){
	    	try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				Log.d("Exp", "IOException");
			}
	    }
	    
	    Log.e(TAG,"saveFile return");
		successFlag=true;
		return successFlag;	
		
		
	}
}
