/*
 * create builds an SdkDialog, asks for no title bar and gives its window a transparent background,
 * so the content view supplies the dialog's whole look. SdkDialog hands the back key to the params
 * when there are any.
 */
package com.ty.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Builds the SDK's full-screen dialogs: no title, a transparent window, and the back key handed to
 * the params.
 */
public class DialogFactory {
	public interface DialogParams {
		void onBackPressed();
	}

	public static Dialog create(Context context) {
		return create(context, null);
	}

	public static Dialog create(Context context, DialogParams params) {
		Dialog dialog = new SdkDialog(context, params);
		// Android requires requestWindowFeature before the dialog gets its content, so callers set
		// content on the returned dialog only afterwards.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	/**
	 * Without params the back key keeps the dialog's own behaviour.
	 */
	static class SdkDialog extends Dialog {
		private final DialogParams params;

		SdkDialog(Context context, DialogParams params) {
			super(context);
			this.params = params;
		}

		@Override
		public void onBackPressed() {
			if (params != null) {
				params.onBackPressed();
			} else {
				super.onBackPressed();
			}
		}
	}
}
