/*
 * Extends d with debug logging of the request URL and a generation counter shared by all
 * instances.
 */
package com.ty.sdk.login.account;

import com.ty.sdk.util.DebugLog;
import com.ty.xutils.c.a.d;
import com.ty.xutils.exception.HttpException;
import com.ty.xutils.http.ResponseInfo;

/**
 * Response callback of the SDK's requests. cancelAll cancels every callback made before it, so a
 * late answer to a cancelled login is ignored.
 */
public class BaseCallback extends d {
	private static int generation = 0;
	/**
	 * Captured at construction: with generation 3, a new callback stores 3. After cancelAll the
	 * counter is 4, so that callback reports cancelled, while callbacks made afterwards store 4
	 * and do not.
	 */
	private final int createdIn = generation;

	public static void cancelAll() {
		generation++;
	}

	public boolean isCancelled() {
		return createdIn != generation;
	}

	public void logFailure(String tag, HttpException error, String msg) {
		DebugLog.log(tag, "failure " + getRequestUrl() + "\n" + msg);
	}

	public void logSuccess(String tag, ResponseInfo info) {
		DebugLog.log(tag, "success " + getRequestUrl() + "\n" + info.result);
	}

	/**
	 * The URL of the request this callback answers, which a retry sends again.
	 */
	public String getRetryUrl() {
		return getRequestUrl();
	}
}
