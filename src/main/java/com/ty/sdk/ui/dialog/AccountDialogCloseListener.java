/*
 * Click handler that closes the AccountDialog it was built with; the clicked view plays no part.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

class AccountDialogCloseListener implements View.OnClickListener {
	final AccountDialog owner;

	AccountDialogCloseListener(AccountDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
