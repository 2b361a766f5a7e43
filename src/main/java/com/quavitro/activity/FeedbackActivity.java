/*
 * Loads the server's feedback page for the current city in a WebView, with load progress shown in
 * the title bar. Links stay inside the same view.
 */
package com.quavitro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobclick.android.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity  extends Activity {
	private WebView webView;
	String TAG="FeedbackActivity";
	/**
	 * Ends with "city=" so that the encoded city from MyApplication can be appended in onCreate.
	 */
	private String feedbackUrl="http://www.coupon-host.example/feedBack.action?pageSize=10&pageNo=1&origination=Andriod&city=";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("TAG", "enter into onCreate");	
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the progress bars are not
		// available.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		Log.e("TAG", "before setContentView");	
		setContentView(R.layout.feedbackactivity);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		
		Log.e("TAG", "before webView.setWebChromeClient");	
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports 0 to 100 and the window bar takes 0 to 10000, so 50 becomes
				// 5000.
				FeedbackActivity.this.setProgress(progress*100);
				Log.e("webview", "progress is: "+progress); 
				}
				});

		
		Log.e("TAG", "before webView.setWebViewClient");	
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every followed link in this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});	
	
		Log.e("TAG", "webView.loadUrl");	
		try {
			// If gb2312 is unsupported, the URL keeps an empty city value.
			feedbackUrl+=URLEncoder.encode(((MyApplication)FeedbackActivity.this.getApplicationContext()).cityGlobal, "gb2312");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "URLEncoder fail");
		}

		Log.e(TAG, "feedbackUrl is : "+feedbackUrl);
		Log.e(TAG, "webView is : "+webView);
		webView.loadUrl(feedbackUrl);
		Log.e("TAG", "webView.loadUrl over");	
		
		// loadUrl returns before the page loads, so this hides the spinner at once; the page
		// progress bar keeps reporting.
		setProgressBarIndeterminateVisibility(false);	
		Log.e("TAG", "after setProgressBarIndeterminateVisibility(false)");	
		
		


		
	}
	
	@Override
	public void onResume(){
		Log.e(TAG, "enter into onResume");
		super.onResume();
		MobclickAgent.onResume(this); 
		Log.e(TAG, "leave onResume");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this); 
	}
}
