/*
 * Click handler that runs the owner's logout with the clicked view's Context.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
	final AccountDialog owner;

	LogoutClickListener(AccountDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.logout(v.getContext());
	}
}
