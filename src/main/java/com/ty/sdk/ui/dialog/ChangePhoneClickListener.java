/*
 * Click handler that opens a new BindPhoneDialog, seeded with AccountDialog.phoneNumber, and gives
 * it the callback.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

/**
 * BindPhoneDialog builds its window only once, so each click opens a new one showing the phone
 * the user centre loaded.
 */
class ChangePhoneClickListener implements View.OnClickListener {
	final AccountDialog accountDialog;
	final VerifyCallback callback;

	ChangePhoneClickListener(AccountDialog accountDialog, VerifyCallback callback) {
		this.accountDialog = accountDialog;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		accountDialog.bindPhoneDialog = new BindPhoneDialog();
		// phoneNumber is read at click time, so a number stored since by a status-2 onResult is
		// the one shown.
		accountDialog.bindPhoneDialog.showDialog(v.getContext(), accountDialog.phoneNumber);
		accountDialog.bindPhoneDialog.setCallback(callback);
	}
}
