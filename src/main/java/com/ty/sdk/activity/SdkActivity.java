/*
 * Single host activity whose behaviour comes from an ActivityDelegate chosen in onCreate by the
 * action extra that ActivityDelegate.prepareIntent sets. Each lifecycle, result, permission and
 * back callback is forwarded to the delegate when one exists, after the framework's own handling
 * wherever super is called.
 */
package com.ty.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ty.sdk.SdkConstants;
import com.ty.sdk.pay.PayActivityDelegate;
import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.util.DebugLog;

public class SdkActivity extends Activity{
	private ActivityDelegate delegate = null;
	/**
	 * Gets the action appended in onCreate so log lines show which delegate this instance hosts,
	 * e.g. SdkActivityopenAliH5.
	 */
	private String tag = "SdkActivity";
	
	/**
	 * 在Activtiy中监听activtiy在关闭前的返回事件
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.log(tag, "onActivityResult");
		if(delegate!=null){
			delegate.onResult(requestCode,resultCode,data);
		}
	}
	
	@Override
	public void onBackPressed(){
		// Default back handling runs only when there is no delegate or the delegate returns false.
		if(delegate==null||!delegate.handleBack()){
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.log(tag, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if(delegate!=null){
			delegate.onConfigChanged(newConfig);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.init(this);
		// The delegate is built once; when the intent is null none is created and the activity
		// stays open with nothing set as content.
		if(delegate==null){
			Intent intent = getIntent();
			if(intent!=null){
				String action = "";
				// Concatenating onto an empty string turns a missing extra into the text "null",
				// so the comparisons below never see a null and such an intent ends in finish().
				action = action + intent.getStringExtra(SdkConstants.sdkFileSuffix + "_action");
				tag = tag +action;
				if ("openAliH5".equalsIgnoreCase(action)) {
					delegate = new WebPageHandler(this);
					// onCreate is reached only after the constructor, which may already have
					// finished the activity, as WebPageHandler does for an empty url.
					delegate.onCreate(savedInstanceState);
				} else if(action.equalsIgnoreCase("openPayActivity")) {
					delegate = new PayActivityDelegate(this);
					delegate.onCreate(savedInstanceState);
				} else {
					finish();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.log(tag, "onDestroy");
		if(delegate!=null){
			delegate.onDestroy();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		DebugLog.log(tag, "onNewIntent");
		if(delegate!=null){
			delegate.onNewIntent(intent);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.log(tag, "onPause");
		if(delegate!=null){
			delegate.onPause();
		}
	}
	
	@Override  
	public void onRequestPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
        DebugLog.log(tag, "onRequestPermissionsResult");
     
		if(delegate!=null){
			delegate.onPermissionsResult(requestCode,permissions,grantResults);
		}
	} 
	
	@Override
	public void onRestart() {
		super.onRestart();
		DebugLog.log(tag, "onRestart");
		if(delegate!=null){
			delegate.onRestart();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.log(tag, "onResume");
		if(delegate!=null){
			delegate.onResume();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		DebugLog.log(tag, "onStart");
		if(delegate!=null){
			delegate.onStart();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		DebugLog.log(tag, "onStop");
		if(delegate!=null){
			delegate.onStop();
		}
	}
}
