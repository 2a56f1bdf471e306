/*
 * Entry point that shows a new exit confirmation dialog on the given activity, reporting to the
 * listener.
 */
package com.ty.sdk.exit;

import android.app.Activity;

import com.ty.sdk.SdkListener;

public class ExitHelper {
	public static void start(Activity activity,SdkListener listener){
		new ExitDialog().show(activity, listener);
	}
}
