/*
 * Gate for debug logging: init reads the app's debuggable flag once, and log writes at debug level
 * while that flag or KeyConfig.isDebugMode is set.
 */
package com.ty.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ty.sdk.KeyConfig;

/**
 * Writes to the Android log in debug mode or when init found a debuggable app.
 */
public class DebugLog {
	private static boolean enabled = false;

	public static void init(Context context) {
		enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void log(String tag, String msg) {
		if (enabled || KeyConfig.isDebugMode) {
			// String.valueOf writes a null message as the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}
}
