/*
 * Hands any download the WebView starts to another app by firing an ACTION_VIEW intent for its
 * url.
 */
package com.ty.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class WebDownloadListener implements DownloadListener{
	final WebPageHandler owner;
	WebDownloadListener(WebPageHandler owner){
		this.owner = owner;
	}
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Any failure, such as no app handling the url, is swallowed, and the download is then
		// silently dropped.
		try {
			// 跳转浏览器进行下载
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			owner.getActivity().startActivity(intent);
		} catch (Throwable e) {
		}
	}
}
