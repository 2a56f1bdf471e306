/*
 * Each call builds its own HttpUtils, applies a(10000) and b(10000) to it, logs the method and
 * path, then hands params and callback to send.
 */
package com.ty.sdk.util;

import android.content.Context;

import com.ty.sdk.SdkConstants;
import com.ty.xutils.HttpUtils;
import com.ty.xutils.c.a.d;
import com.ty.xutils.http.RequestParams;
import com.ty.xutils.http.client.HttpRequest;

/**
 * Sends a request to a path of the SDK's server, SdkConstants.baseUrl.
 */
public class HttpClient {
	public void request(Context context, String path, HttpRequest.HttpMethod method, RequestParams params, d callback) {
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.a(10000);
		httpUtil.b(10000);
		DebugLog.log("HttpClient", method + " " + path);
		// The path is appended as given, so it must carry the slash that joins it to baseUrl.
		httpUtil.send(method, SdkConstants.baseUrl + path, params, callback);
	}
}
