/*
 * Base for page logic hosted inside SdkActivity: launch and prepareIntent route an intent to
 * SdkActivity tagged with an action string, and SdkActivity picks a subclass from that action and
 * forwards its lifecycle, result, permission and back events to it. Every hook is a no-op by
 * default, so a subclass overrides only what it needs.
 */
package com.ty.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ty.sdk.SdkConstants;

public abstract class ActivityDelegate {
	private Activity activity = null;
	public ActivityDelegate(Activity activity){
		this.activity = activity;
	}
	/**
	 * 跳转前通知Activtiy
	 * @param context
	 * @param intent
	 * @param action
	 */
	public static void prepareIntent(Context context,Intent intent, String action){
		intent.setClass(context, SdkActivity.class);
		// The key must match the one SdkActivity.onCreate reads; an action it does not recognise
		// makes it finish at once.
		intent.putExtra(SdkConstants.sdkFileSuffix + "_action", action);
	}
	
	/**
	 * 准备Intent并启动SdkActivity
	 * @param context
	 * @param intent
	 * @param action
	 */
	public static void launch(Context context,Intent intent, String action){
		prepareIntent(context, intent, action);
		context.startActivity(intent);
	}
	
	protected Activity getActivity(){
		return activity;
	}
	
	public void onResult(int requestCode, int resultCode, Intent data){
		
	}
	
	public void onPermissionsResult(
			int requestCode, String[] permissions, int[] grantResults) {
		
	}
	
	public void onNewIntent(Intent intent){
		
	}
	
	public void onConfigChanged(Configuration newConfig){
		
	}
	
	public void onCreate(Bundle savedInstanceState){
		
	}
	
	/**
	 * Return true to consume the back press; the default false lets SdkActivity fall back to
	 * normal Activity back handling.
	 */
	public boolean handleBack(){
		return false;
	}
	
	public void onStart(){
		
	}
	
	public void onRestart(){
	
	}
	
	public void onResume(){
	
	}
	
	public void onPause(){
	
	}
	
	public void onStop(){
	
	}
	
	public void onDestroy(){
	
	}
}
