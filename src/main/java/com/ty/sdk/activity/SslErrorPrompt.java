/*
 * Built with the web client and the system's SSL handler, then run to show an alert whose three
 * listeners receive this prompt and so reach both of them.
 */
package com.ty.sdk.activity;

import android.app.AlertDialog;
import android.webkit.SslErrorHandler;

/**
 * Asks on the UI thread whether to go on loading a page whose certificate failed: proceed lets the
 * handler go on, cancel closes the page, and the back key is ignored.
 */
class SslErrorPrompt implements Runnable {
	final WebPageHandler.BaseWebClient client;
	final SslErrorHandler handler;

	SslErrorPrompt(WebPageHandler.BaseWebClient client, SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(client.activity);
		builder.setTitle("提示");
		builder.setMessage("网页的安全证书有问题，是否继续？");
		builder.setPositiveButton("继续", new SslProceedListener(this));
		builder.setNegativeButton("取消", new SslCancelListener(this));
		builder.setOnKeyListener(new SslKeyListener(this));
		// Non-cancelable means neither back nor a touch outside closes it, so only the two buttons
		// end the prompt.
		builder.setCancelable(false);
		builder.show();
	}
}
