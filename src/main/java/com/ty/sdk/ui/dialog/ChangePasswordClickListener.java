/*
 * Click handler that opens a new PasswordDialog, keeps it in AccountDialog.passwordDialog and
 * gives it the callback.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

/**
 * PasswordDialog builds its window only once, so each click opens a new one.
 */
class ChangePasswordClickListener implements View.OnClickListener {
	final AccountDialog accountDialog;
	final VerifyCallback callback;

	ChangePasswordClickListener(AccountDialog accountDialog, VerifyCallback callback) {
		this.accountDialog = accountDialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Any earlier PasswordDialog held in the field is replaced here, not closed.
		accountDialog.passwordDialog = new PasswordDialog();
		accountDialog.passwordDialog.show(v.getContext());
		accountDialog.passwordDialog.setCallback(callback);
	}
}
