/*
 * A VerifyCallback for the user centre: onResult stores the new value on the AccountDialog and
 * writes it into the matching label of the dialog's view.
 */
package com.ty.sdk.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.ty.sdk.ui.ResourceHelper;

/**
 * Brings the user centre's labels up to date after a change made in one of its dialogs: 2 phone,
 * 3 real name.
 */
class AccountSession implements VerifyCallback {
	final AccountDialog accountDialog;
	final Context context;

	AccountSession(AccountDialog accountDialog, Context context) {
		this.accountDialog = accountDialog;
		this.context = context;
	}

	@Override
	public void onResult(int status, String value, String extra) {
		// Any status other than 2 or 3 changes nothing.
		if (status == 2) {
			accountDialog.phoneNumber = value;
			setLabel("account_phone_tip", value);
		} else if (status == 3) {
			// The same fields AccountInfoCallback fills.
			accountDialog.idNumber = value;
			accountDialog.realName = extra;
			setLabel("account_sm_tip", value);
		}
	}

	private void setLabel(String id, String text) {
		// The labels exist only once AccountDialog's view is built; before that, the fields are
		// still updated and only the label is skipped.
		if (accountDialog.view != null) {
			((TextView) accountDialog.view.findViewById(ResourceHelper.getId(id))).setText(text);
		}
	}
}
