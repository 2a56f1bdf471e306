/*
 * Sends one numbered event with the device id and model as a POST to the event path, through a
 * fresh HttpClient and a plain BaseCallback.
 */
package com.ty.sdk.event;

import android.content.Context;

import com.ty.sdk.SdkConstants;
import com.ty.sdk.device.DeviceInfo;
import com.ty.sdk.login.account.BaseCallback;
import com.ty.sdk.util.HttpClient;
import com.ty.xutils.http.RequestParams;
import com.ty.xutils.http.client.HttpRequest;

/**
 * Reports an event of the SDK (1: login) to the server; its answer is not used.
 */
public class EventTracker {
	public static void track(Context context, int event) {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("event", String.valueOf(event));
		DeviceInfo.getInstance(context).appendParams(rp);
		// The callback is created at send time, so a later BaseCallback.cancelAll makes it report
		// cancelled.
		new HttpClient().request(context, SdkConstants.eventPath, HttpRequest.HttpMethod.POST, rp, new BaseCallback());
	}
}
