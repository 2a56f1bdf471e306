/*
 * Runs on every dismissal of the AccountDialog, whatever closed it, and calls restoreFloatMenu on
 * the shared FloatMenuManager instance.
 */
package com.ty.sdk.ui.dialog;

import android.content.DialogInterface;

import com.ty.sdk.floatmenu.FloatMenuManager;

/**
 * Puts the float menu back when the user centre closes.
 */
class AccountDismissListener implements DialogInterface.OnDismissListener {
	final AccountDialog owner;

	AccountDismissListener(AccountDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		FloatMenuManager.getInstance().restoreFloatMenu();
	}
}
