/*
 * Stand-in for the repackaged HTTP library the SDK was built against: keeps GET bodies by URL
 * until they expire, for the methods it is enabled for.
 */
package com.ty.xutils.http;

import com.ty.xutils.http.client.HttpRequest;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Synchronized in-memory map of bodies by URL, each with an absolute expiry time. Expired entries
 * are never removed; they are only read back as null.
 */
public class HttpCache {
	private static long defaultExpiryTime = 60 * 1000L;
	private final EnumSet<HttpRequest.HttpMethod> enabled = EnumSet.of(HttpRequest.HttpMethod.GET);
	private final Map<String, String> bodies = new HashMap<String, String>();
	private final Map<String, Long> expiries = new HashMap<String, Long>();

	public static void setDefaultExpiryTime(long expiryTime) {
		defaultExpiryTime = expiryTime;
	}

	public static long getDefaultExpiryTime() {
		return defaultExpiryTime;
	}

	public synchronized void setEnabled(HttpRequest.HttpMethod method, boolean enable) {
		if (enable) {
			enabled.add(method);
		} else {
			enabled.remove(method);
		}
	}

	public synchronized boolean isEnabled(HttpRequest.HttpMethod method) {
		return enabled.contains(method);
	}

	public synchronized String get(String url) {
		Long expiry = expiries.get(url);
		if (expiry == null || expiry < System.currentTimeMillis()) {
			return null;
		}
		return bodies.get(url);
	}

	public synchronized void put(String url, String body, long expiryTime) {
		bodies.put(url, body);
		expiries.put(url, System.currentTimeMillis() + expiryTime);
	}
}
