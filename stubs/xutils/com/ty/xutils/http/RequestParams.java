/*
 * Stand-in for the repackaged HTTP library the SDK was built against: query parameters, and the
 * form body parameters that b adds.
 */
package com.ty.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps query and body pairs in insertion order and form-encodes each set in UTF-8 as name=value
 * joined by '&'; null values become empty.
 */
public class RequestParams {
	final Map<String, String> query = new LinkedHashMap<String, String>();
	final Map<String, String> body = new LinkedHashMap<String, String>();

	public void addQueryStringParameter(String name, String value) {
		query.put(name, value);
	}

	public void b(String name, String value) {
		body.put(name, value);
	}

	public String getQueryString() {
		return encode(query);
	}

	public String getBody() {
		return encode(body);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
