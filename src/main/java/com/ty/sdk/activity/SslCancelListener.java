/*
 * Cancel button of the SSL error prompt: calls onFinish on the web client the prompt holds instead
 * of loading the page.
 */
package com.ty.sdk.activity;

import android.content.DialogInterface;

class SslCancelListener implements DialogInterface.OnClickListener {
	final SslErrorPrompt owner;

	SslCancelListener(SslErrorPrompt owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.client.onFinish();
	}
}
