/*
 * Shows a coupon full screen in a MyWebView built from the "fileName" extra sent by
 * CouponActivity's share button. It uses medium default zoom and shows a toast saying that a tap
 * brings up the zoom buttons.
 */
package com.quavitro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.quavitro.util.MyWebView;
import com.mobclick.android.MobclickAgent;

public class CouponZoomActivity extends Activity {
        
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// Window flags are set before setContentView so the view is laid out full screen from the
		// start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String fileName=getIntent().getStringExtra("fileName");
		WebView webView=new MyWebView(this,fileName);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webView.setBackgroundResource(R.drawable.background);
		this.setContentView(webView);
	    Toast.makeText(this,"点击屏幕弹出缩放按钮",
	    		Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this); 
	}

        
}
