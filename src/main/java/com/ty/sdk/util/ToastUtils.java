/*
 * Thin wrappers over Toast.makeText and AlertDialog.Builder; the two-argument show uses the short
 * duration.
 */
package com.ty.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
	 */
	public static void show(Context context, String msg, int duration) {
		// Toast needs a thread with a Looper, so callers on other threads must post to one first.
		Toast.makeText(context, msg, duration).show();
	}

	public static AlertDialog.Builder createBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}
}
