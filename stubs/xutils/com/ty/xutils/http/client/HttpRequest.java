/*
 * Stand-in for the repackaged HTTP library the SDK was built against (no registry serves it under
 * these names). Only the members the SDK calls.
 */
package com.ty.xutils.http.client;

/**
 * Only GET and POST exist here.
 */
public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
