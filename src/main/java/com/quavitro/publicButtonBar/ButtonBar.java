/*
 * Static helper that wires the bottom button bar of whichever activity calls setButtonBar, and
 * builds the exit-confirmation dialog. Each tab listener disables its button, shows its pressed
 * drawable, starts the target activity with no transition animation and finishes the current
 * activity, so the previous tab does not stay behind. Buttons and listeners are static fields
 * replaced on every setButtonBar call, so they always point at the latest caller's views and
 * capture that caller's context. The exit dialog closes MyApplication's databases and resets its
 * shared fields before finishing.
 */
package com.quavitro.publicButtonBar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.quavitro.activity.MyApplication;
import com.quavitro.activity.R;
import com.quavitro.activity.aroundActivity;
import com.quavitro.activity.downloadActivity;
import com.quavitro.activity.homeActivity;
import com.quavitro.activity.moreActivity;

public class ButtonBar {
	static ImageButton btn_around;
	private static ImageButton btn_home;
	private static ImageButton btn_download;
	private static ImageButton btn_otherplace;
	private static ImageButton btn_more;
	
	private static View.OnClickListener homeListener = null;
	private static View.OnClickListener aroundListener = null;
	private static View.OnClickListener downloadListener = null;
	private static View.OnClickListener otherplaceListener = null;
	private static View.OnClickListener moreListener = null;

	/**
	 * The context must be an Activity whose content view already holds the four button ids;
	 * otherwise the cast fails or a null button throws when its listener is set.
	 */
	public static void setButtonBar(final Context context){
		btn_home = (ImageButton)((Activity)context).findViewById(R.id.btn_home);
		btn_around = (ImageButton)((Activity)context).findViewById(R.id.btn_around);
		btn_download = (ImageButton)((Activity)context).findViewById(R.id.btn_download);
		btn_more = (ImageButton)((Activity)context).findViewById(R.id.btn_more);
		
		homeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A disabled button ignores further taps while the activity is being finished.
				btn_home.setEnabled(false);
				if (!btn_home.isEnabled())
				{
					btn_home.setBackgroundResource(R.drawable.btn_home_pressed);
				}
				Intent intent = new Intent();
				intent.setClass(context, homeActivity.class);	
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(0, 0);
				updateButtonEnable(btn_home);
				((Activity)context).finish();
			}
		};
		aroundListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 进入附近主题, 需要判断是否有存活的商家城市
				if( !((MyApplication)context.getApplicationContext()).cityAliveFlag  )
				{
	        		// When MyApplication reports no live city, only an informational dialog with
	        		// an OK button that does nothing is shown, and the current activity stays
	        		// open.
	        		AlertDialog.Builder builder = new AlertDialog.Builder(context);         		
	        		builder.setTitle("提示信息");
	        		builder.setMessage("您所在城市没有上线,无法使用附近地图功能");
	        		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which){}});
	        		builder.create().show();
				}
				else
				{
					// Same sequence as the home tab, reached only when cityAliveFlag is true.
					btn_around.setEnabled(false);
					if (!btn_around.isEnabled())
					{
						btn_around.setBackgroundResource(R.drawable.btn_around_pressed);
						
					}				
					Intent intent = new Intent();
					intent.setClass(context, aroundActivity.class);	
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(0, 0);
					updateButtonEnable(btn_around);
					((Activity)context).finish();
				}
			}
		};
		downloadListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same disable, pressed-drawable, start and finish sequence as the home tab, aimed
				// at downloadActivity.
				btn_download.setEnabled(false);
				if (!btn_download.isEnabled())
				{
					btn_download.setBackgroundResource(R.drawable.btn_download_pressed);
				}	
				Intent intent = new Intent();
				intent.setClass(context, downloadActivity.class);	
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(0, 0);
				updateButtonEnable(btn_download);
				((Activity)context).finish();
			}
		};
		moreListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same sequence again, aimed at moreActivity.
				btn_more.setEnabled(false);
				if (!btn_more.isEnabled())
				{
					btn_more.setBackgroundResource(R.drawable.btn_more_pressed);
				}
				Intent intent = new Intent();
				intent.setClass(context, moreActivity.class);	
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(0, 0);
				updateButtonEnable(btn_more);
				((Activity)context).finish();
			}
		};
		btn_home.setOnClickListener(homeListener);
		btn_around.setOnClickListener(aroundListener);
		btn_download.setOnClickListener(downloadListener);
		btn_more.setOnClickListener(moreListener);
	}
	public static void updateButtonEnable(ImageButton buttonClick)
	{
	}
	
	/*
	 * 用于退出按钮的对话框
	 */
	public static void setExitDlg(final Context context){
		// Confirming closes db and dbDownload when each is non-null, clears and nulls aliveCitys,
		// sets checkedUpdate to false, then finishes only the activity passed in.
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示信息");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				// Each database is checked separately, so either may be absent when the user
				// exits.
				if( ((MyApplication)context.getApplicationContext()).db!=null )
					((MyApplication)context.getApplicationContext()).db.close();
				if( ((MyApplication)context.getApplicationContext()).dbDownload!=null )
					((MyApplication)context.getApplicationContext()).dbDownload.close();
				((MyApplication)context.getApplicationContext()).aliveCitys.clear();
				((MyApplication)context.getApplicationContext()).aliveCitys = null;
				((MyApplication)context.getApplicationContext()).checkedUpdate=false;
				((Activity)context).finish();
			}
		});
		
		// Cancelling only dismisses the dialog and leaves all application state untouched.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();

			}
			
		});
		builder.create().show();
	}
}
