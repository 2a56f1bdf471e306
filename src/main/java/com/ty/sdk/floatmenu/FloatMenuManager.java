/*
 * A lazily created singleton holds at most one FloatMenu, tied to the activity it was built for;
 * the no-argument show and hide act only when one exists.
 */
package com.ty.sdk.floatmenu;

import android.app.Activity;

import com.ty.sdk.login.LoginManager;

/**
 * Owns the one float menu. Login shows it over the game's activity; the SDK's dialogs hide it while
 * they show and restore it as they close, unless the user has logged out meanwhile.
 */
public class FloatMenuManager {
	private static FloatMenuManager instance = null;
	private FloatMenu floatMenu = null;

	public static synchronized FloatMenuManager getInstance() {
		if (instance == null) {
			instance = new FloatMenuManager();
		}
		return instance;
	}

	/**
	 * Shows the menu over the activity, building it anew when the activity changed.
	 */
	public FloatMenu showFloatMenu(Activity activity) {
		// A menu from another activity is hidden and dropped; its views stay attached to that
		// activity's window but gone.
		if (floatMenu != null && floatMenu.activity != activity) {
			floatMenu.hide();
			floatMenu = null;
		}
		if (floatMenu == null) {
			floatMenu = new FloatMenu(activity);
		}
		floatMenu.show();
		return floatMenu;
	}

	/**
	 * Does nothing before the first showFloatMenu(activity) call.
	 */
	public void showFloatMenu() {
		if (floatMenu != null) {
			floatMenu.show();
		}
	}

	public void hideFloatMenu() {
		if (floatMenu != null) {
			floatMenu.hide();
		}
	}

	public void restoreFloatMenu() {
		if (LoginManager.getInstance().isLoggedIn()) {
			showFloatMenu();
		}
	}

	/**
	 * Drops the dialogs built for the previous user, so the next tap builds them for the current
	 * one.
	 */
	public void refresh() {
		if (floatMenu != null) {
			floatMenu.accountDialog = null;
			floatMenu.kefuDialog = null;
			floatMenu.hideNotifyDialog = null;
		}
	}
}
