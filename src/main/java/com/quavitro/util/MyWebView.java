/*
 * Shows one image from the coupon folder inside a small centred HTML page, with zoom turned on.
 */
package com.quavitro.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebView extends WebView {
	public MyWebView(Context c, String file_name) {
		
		super(c);
		setFocusable(true); setFocusableInTouchMode(true);
		setWebViewClient(new WebViewClient());
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		this.setBackgroundColor(Color.TRANSPARENT);
		Log.e("dfafdsaf",file_name);
		String mimeType = "text/html";
		String encoding = "UTF-8";
		String baseUrl = "file://" + FileUtil.COUPON_SAVE_DIR;
		String htmlText = "<html><center><img src=\"" + file_name
				+ "\"></html>";
		loadDataWithBaseURL(baseUrl, htmlText, mimeType, encoding, "");
	}
 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The zoom controls are shown on every touch before normal WebView handling runs.
		invokeZoomPicker();
		return super.onTouchEvent(event);
	}
}
