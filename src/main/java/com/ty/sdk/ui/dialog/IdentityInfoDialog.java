/*
 * Shows a read-only full-screen dialog with a person's name and ID number. showDialog builds it
 * once and show reopens it, and only the back button or a touch outside closes it.
 */
package com.ty.sdk.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ty.sdk.ui.ResourceHelper;

public class IdentityInfoDialog {
	private AlertDialog dialog;
	private View view;

	public void show() {
		// Does nothing until showDialog has built the dialog.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * The name and ID number are written only on the first call, while the dialog is still null.
	 * Later calls with other values change nothing, even when the dialog is hidden.
	 */
	public void showDialog(Context context,String name,String idnumber) {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			Window window = dialog.getWindow();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(ResourceHelper.getLayout("dialog_identity_info"), null);
			window.setContentView(view);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			window.getContext().setTheme(ResourceHelper.getStyle("dialog_theme"));
			android.view.WindowManager.LayoutParams params = window.getAttributes();
			params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.CENTER;
			params.horizontalMargin = 0;
			params.verticalMargin = 0;
			params.horizontalWeight = 0;
			params.verticalWeight = 0;
			params.alpha = 1.0f;
			window.setAttributes(params);
			dialog.onWindowAttributesChanged(params);

			dialog.setCanceledOnTouchOutside(true);

			view.findViewById(ResourceHelper.getId("identity_info_back")).setOnClickListener(new IdentityInfoBackListener(this));//返回
			TextView info=(TextView) view.findViewById(ResourceHelper.getId("identity_info_name"));
			// Values are joined to the labels as given, so a null argument shows up as the text
			// null.
			info.setText("姓名："+name);
			info=(TextView) view.findViewById(ResourceHelper.getId("identity_info_id"));
			info.setText("身份证号："+idnumber);
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
