/*
 * Key listener for the SSL error prompt that consumes every back-key event, press and release
 * alike, so back cannot leave the prompt and the user must pick a button.
 */
package com.ty.sdk.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SslKeyListener implements DialogInterface.OnKeyListener {
	final SslErrorPrompt owner;

	SslKeyListener(SslErrorPrompt owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
}
