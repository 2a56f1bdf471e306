/*
 * Stand-in for the repackaged HTTP library the SDK was built against: the body of a successful
 * response.
 */
package com.ty.xutils.http;

/**
 * Wraps the result unchanged.
 */
public class ResponseInfo {
	public final Object result;

	public ResponseInfo(Object result) {
		this.result = result;
	}
}
