/*
 * Stand-in for the repackaged HTTP library the SDK was built against: sends a request through
 * HttpURLConnection on a background thread and hands the result to the callback on the main
 * looper. a(int) is the connect timeout, b(int) the read timeout, c(int) the retry count and
 * a(long) the cache expiry, all in milliseconds but the count.
 */
package com.ty.xutils;

import android.os.Handler;
import android.os.Looper;

import com.ty.xutils.c.a.d;
import com.ty.xutils.exception.HttpException;
import com.ty.xutils.http.HttpCache;
import com.ty.xutils.http.RequestParams;
import com.ty.xutils.http.ResponseInfo;
import com.ty.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each request on a daemon pool thread through HttpURLConnection and posts the String body
 * or an HttpException to the callback on the main looper. GET bodies are read from and stored in
 * the shared static cache.
 */
public class HttpUtils {
	public static final HttpCache sHttpCache = new HttpCache();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "http");
			thread.setDaemon(true);
			return thread;
		}
	});
	private int connectTimeout = 15000;
	private int readTimeout = 15000;
	private int retryCount = 0;
	private long cacheExpiry = HttpCache.getDefaultExpiryTime();

	public HttpUtils a(int timeout) {
		connectTimeout = timeout;
		return this;
	}

	public HttpUtils b(int timeout) {
		readTimeout = timeout;
		return this;
	}

	public HttpUtils c(int count) {
		retryCount = count;
		return this;
	}

	public HttpUtils a(long expiry) {
		cacheExpiry = expiry;
		return this;
	}

	public void send(HttpRequest.HttpMethod method, String url, d callback) {
		send(method, url, null, callback);
	}

	public void send(final HttpRequest.HttpMethod method, String url, final RequestParams params, final d callback) {
		String query = params == null ? "" : params.getQueryString();
		final String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		callback.setRequestUrl(fullUrl);
		callback.a();
		final Handler handler = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object outcome = null;
				// Retries only while the failure has code 0, which comes from an IOException; an
				// HTTP error status stops at once. So c(2) allows up to three attempts.
				for (int attempt = 0; attempt <= retryCount; attempt++) {
					outcome = execute(method, fullUrl, params == null ? "" : params.getBody());
					if (!(outcome instanceof HttpException) || ((HttpException) outcome).getExceptionCode() != 0) {
						break;
					}
				}
				final Object result = outcome;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result instanceof HttpException) {
							callback.onFailure((HttpException) result, ((HttpException) result).getMessage());
						} else {
							callback.onSuccess(new ResponseInfo(result));
						}
					}
				});
			}
		});
	}

	/** Returns the body as a String, or an HttpException. */
	private Object execute(HttpRequest.HttpMethod method, String url, String body) {
		boolean cacheable = method == HttpRequest.HttpMethod.GET && sHttpCache.isEnabled(method);
		String cached = cacheable ? sHttpCache.get(url) : null;
		if (cached != null) {
			return cached;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			connection.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			if (status >= 300) {
				return new HttpException(status, status + " " + connection.getResponseMessage());
			}
			String text = read(connection.getInputStream());
			if (cacheable) {
				sHttpCache.put(url, text, cacheExpiry);
			}
			return text;
		} catch (IOException e) {
			return new HttpException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
