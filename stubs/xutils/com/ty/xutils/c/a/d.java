/*
 * Stand-in for the repackaged HTTP library the SDK was built against: the request callback. a()
 * runs when the request starts; the result arrives on the main thread.
 */
package com.ty.xutils.c.a;

import com.ty.xutils.exception.HttpException;
import com.ty.xutils.http.ResponseInfo;

/**
 * Callback with empty hooks, also holding a user tag and request URL.
 */
public abstract class d {
	private Object userTag;
	private String requestUrl;

	public void a() {
	}

	public void onFailure(HttpException error, String msg) {
	}

	public void onSuccess(ResponseInfo info) {
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	public Object g() {
		return userTag;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getRequestUrl() {
		return requestUrl;
	}
}
