/*
 * Confirm handler of HideNotifyDialog: it closes the dialog, then shows the float menu again
 * through the shared FloatMenuManager.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

import com.ty.sdk.floatmenu.FloatMenuManager;

class HideNotifySureListener implements View.OnClickListener {

	final HideNotifyDialog owner;

	HideNotifySureListener(HideNotifyDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
		FloatMenuManager.getInstance().showFloatMenu();

	}

}
