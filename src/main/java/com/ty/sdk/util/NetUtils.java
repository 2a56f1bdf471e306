/*
 * Small network helpers: a connectivity check, UTF-8 URL encoding, and turning a failure message
 * into a status code and a message for the user.
 */
package com.ty.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetUtils {
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * URL-encodes the value as UTF-8; null stays null.
	 */
	public static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run; if it does, the
			// raw value is returned.
			return value;
		}
	}

	/**
	 * The HTTP status that leads a failure message, e.g. 404 for "404 Not Found"; 0 when the
	 * message starts with no number, as for a connection error.
	 */
	public static int parseErrorCode(String msg) {
		int end = 0;
		while (msg != null && end < msg.length() && Character.isDigit(msg.charAt(end))) {
			end++;
		}
		// More than nine digits gives 0, because ten digits can overflow an int. "404 Not Found"
		// stops at the space with end 3 and gives 404; "abc" gives 0.
		return end == 0 || end > 9 ? 0 : Integer.parseInt(msg.substring(0, end));
	}

	public static String getErrorMessage(Context context, int code) {
		// Codes of 500 and above get the server-busy text. Every other code, including the 0
		// parseErrorCode gives, gets the request-failed text, each with the code appended.
		if (code >= 500) {
			return "服务器繁忙，请稍后再试 (" + code + ")";
		}
		return "网络请求失败，请稍后再试 (" + code + ")";
	}

	public static void logResponse(Context context, String url, String msg, int code) {
		DebugLog.log("NetUtils", code + " " + url + "\n" + msg);
	}
}
