/*
 * Builds an untitled, non-cancelable dialog with a spinner and a message on a white rounded panel
 * over the given activity. The constructor builds everything; the other methods only show, hide or
 * drop that one dialog.
 */
package com.ty.sdk.pay.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.util.DrawableUtils;

/**
 * A spinner with a message over the activity while a request or a page loads.
 */
public class LoadingDialog {
	private Activity activity;
	private Dialog dialog;

	public LoadingDialog(Activity activity, String message) {
		this.activity = activity;
		ScreenUtils.reset(activity);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// The back key and outside taps cannot close it, so only dismiss or destroy hides it.
		dialog.setCancelable(false);
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int padding = ScreenUtils.dpToPx(16);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundDrawable(DrawableUtils.roundRect(5, 0xFFFFFFFF, 0, 0));
		layout.addView(new ProgressBar(activity));
		TextView text = new TextView(activity);
		text.setText(message);
		text.setTextColor(0xFF333333);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		dialog.setContentView(layout);
	}

	public void show() {
		// Skips showing while the activity is finishing, and skips a second show of a dialog that
		// is already up.
		if (dialog != null && !activity.isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Afterwards show and dismiss do nothing, because both check dialog for null first.
	 */
	public void destroy() {
		dismiss();
		dialog = null;
		activity = null;
	}
}
