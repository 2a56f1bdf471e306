package com.ty.sdk.floatmenu;

import android.view.View;

import com.ty.sdk.ui.dialog.AccountDialog;
import com.ty.sdk.ui.dialog.HideNotifyDialog;
import com.ty.sdk.ui.dialog.KefuDialog;

/**
 * One handler for the button and the items, told apart by identity. Each dialog is built once and
 * shown again after that.
 */
class FloatMenuClickListener implements View.OnClickListener {
	final FloatMenu menu;

	FloatMenuClickListener(FloatMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		if (v == menu.button) {
			menu.items.setVisibility(menu.items.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		menu.items.setVisibility(View.GONE);
		if (v == menu.accountItem) {
			if (menu.accountDialog == null) {
				menu.accountDialog = new AccountDialog();
				menu.accountDialog.create2(menu.activity);
			} else {
				menu.accountDialog.show();
			}
		} else if (v == menu.kefuItem) {
			if (menu.kefuDialog == null) {
				menu.kefuDialog = new KefuDialog();
				menu.kefuDialog.create5(menu.activity);
			} else {
				menu.kefuDialog.show3();
			}
		} else if (v == menu.hideItem) {
			FloatMenuManager.getInstance().hideFloatMenu();
			if (menu.hideNotifyDialog == null) {
				menu.hideNotifyDialog = new HideNotifyDialog();
				menu.hideNotifyDialog.showDialog(menu.activity);
			} else {
				menu.hideNotifyDialog.show();
			}
		}
	}
}
