/*
 * Close-button handler that only dismisses the owning RealNameDialog, without submitting.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

class RealNameDismissListener implements View.OnClickListener {

	final RealNameDialog owner;

	RealNameDismissListener(RealNameDialog owner){
		this.owner=owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
