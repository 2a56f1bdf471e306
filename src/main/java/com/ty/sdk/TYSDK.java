/*
 * A single process-wide instance forwards logout to LoginManager.
 */
package com.ty.sdk;

import android.app.Activity;

import com.ty.sdk.login.LoginManager;

/**
 * Public entry of the SDK for the calls that are not the login dialog's own.
 */
public class TYSDK {
	private static final TYSDK instance = new TYSDK();

	public static TYSDK getInstance() {
		return instance;
	}

	/**
	 * Logs the current user out; does nothing unless a user is logged in.
	 */
	public void logout(Activity activity, SdkListener listener) {
		// The saved quick-play password is cleared only for a signed-in user; the listener goes to
		// LoginManager's logout in every case.
		if (LoginManager.getInstance().isLoggedIn()) LoginManager.getInstance().saveQuickPlayPassword("");
		LoginManager.getInstance().logout(listener);
	}
}
