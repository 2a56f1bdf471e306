/*
 * Its single init hook hands the context to DebugLog before the login path runs.
 */
package com.ty.sdk.login.data;

import android.content.Context;

import com.ty.sdk.util.DebugLog;

/**
 * Set-up of the login path: turns on debug logging for a debuggable game, as the exit dialog does.
 */
public class AccountUtils {
	public static void init(Context context) {
		DebugLog.init(context);
	}
}
