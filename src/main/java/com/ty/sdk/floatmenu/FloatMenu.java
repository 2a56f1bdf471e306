/*
 * Builds a row of coloured text views over the activity's decor view. The main button toggles a
 * hidden strip of three items, and a tap on any item collapses the strip before acting. Dialog
 * objects are created on the first tap and kept in fields; FloatMenuManager.refresh clears those
 * fields so the next tap creates new ones.
 */
package com.ty.sdk.floatmenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.ui.dialog.AccountDialog;
import com.ty.sdk.ui.dialog.HideNotifyDialog;
import com.ty.sdk.ui.dialog.KefuDialog;

/**
 * The floating button laid over the game's activity after login. A tap on it opens its items:
 * the user centre, customer service and hide. Each item's dialog is built once and shown again
 * after that.
 */
public class FloatMenu implements View.OnClickListener {
	final Activity activity;
	final LinearLayout root;
	final LinearLayout items;
	final TextView button;
	final TextView accountItem;
	final TextView kefuItem;
	final TextView hideItem;
	AccountDialog accountDialog;
	KefuDialog kefuDialog;
	HideNotifyDialog hideNotifyDialog;

	FloatMenu(Activity activity) {
		this.activity = activity;
		// Re-reads screen metrics from this activity so every dpToPx below uses its density.
		ScreenUtils.reset(activity);
		root = new LinearLayout(activity);
		root.setGravity(Gravity.CENTER_VERTICAL);
		button = createItem("菜单", 0xFFFF7800);
		root.addView(button);
		items = new LinearLayout(activity);
		items.setVisibility(View.GONE);
		accountItem = createItem("用户中心", 0xFF2D7DD2);
		kefuItem = createItem("客服", 0xFF3A9D5D);
		hideItem = createItem("隐藏", 0xFF777777);
		items.addView(accountItem);
		items.addView(kefuItem);
		items.addView(hideItem);
		root.addView(items);
	}

	private TextView createItem(String text, int color) {
		TextView item = new TextView(activity);
		int padding = ScreenUtils.dpToPx(8);
		item.setPadding(padding, padding, padding, padding);
		item.setText(text);
		item.setTextColor(0xFFFFFFFF);
		item.setBackgroundColor(color);
		item.setOnClickListener(this);
		return item;
	}

	void show() {
		// Added to the decor view only once; later calls just make it visible and raise it above
		// the game's views.
		if (root.getParent() == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.LEFT | Gravity.CENTER_VERTICAL);
			((ViewGroup) activity.getWindow().getDecorView()).addView(root, params);
		}
		root.setVisibility(View.VISIBLE);
		root.bringToFront();
	}

	public void hide() {
		// Collapsing the items too means the next show starts with only the main button.
		items.setVisibility(View.GONE);
		root.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// One handler serves all four views, told apart by identity.
		if (v == button) {
			items.setVisibility(items.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return;
		}
		items.setVisibility(View.GONE);
		if (v == accountItem) {
			if (accountDialog == null) {
				accountDialog = new AccountDialog();
				accountDialog.create(activity);
			} else {
				accountDialog.show();
			}
		} else if (v == kefuItem) {
			if (kefuDialog == null) {
				kefuDialog = new KefuDialog();
				kefuDialog.create(activity);
			} else {
				kefuDialog.show();
			}
		} else if (v == hideItem) {
			// The menu is hidden through the manager before the notice appears.
			FloatMenuManager.getInstance().hideFloatMenu();
			if (hideNotifyDialog == null) {
				hideNotifyDialog = new HideNotifyDialog();
				hideNotifyDialog.showDialog(activity);
			} else {
				hideNotifyDialog.show();
			}
		}
	}
}
