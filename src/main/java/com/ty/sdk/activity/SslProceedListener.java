/*
 * Proceed button of the SSL error prompt: tells the SslErrorHandler the prompt holds to continue
 * loading despite the certificate error.
 */
package com.ty.sdk.activity;

import android.content.DialogInterface;

class SslProceedListener implements DialogInterface.OnClickListener {
	final SslErrorPrompt owner;

	SslProceedListener(SslErrorPrompt owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.handler.proceed();
	}
}
