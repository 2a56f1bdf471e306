/*
 * Handles the server's answer to a PasswordDialog password change: it reads the body as JSON and
 * acts on its code field. Only the 300 branch clears the saved quick-play password and closes the
 * password dialog.
 */
package com.ty.sdk.ui.dialog;

import android.content.Context;
import android.widget.Toast;

import com.ty.sdk.login.LoginManager;
import com.ty.sdk.login.account.BaseCallback;
import com.ty.sdk.pay.view.LoadingDialog;
import com.ty.xutils.exception.HttpException;
import com.ty.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to the password change: 300 closes the dialog, any other code shows the server's
 * message. The loading dialog closes either way.
 */
class PasswordChangeCallback extends BaseCallback {
	final PasswordDialog owner;
	final Context context;
	final LoadingDialog loadingDialog;

	PasswordChangeCallback(PasswordDialog owner, Context context, LoadingDialog loadingDialog) {
		this.owner = owner;
		this.context = context;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		super.onFailure(error, msg);
		// msg is the HTTP library's failure text, shown as it is.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		loadingDialog.dismiss();
	}

	@Override
	public void onSuccess(ResponseInfo info) {
		super.onSuccess(info);
		try {
			// An empty JSON array anywhere in the body becomes an empty object before parsing. A
			// body that is just [] becomes {}, reads as code 0 and toasts an empty message.
			JSONObject map = new JSONObject(((String) info.result).replace("[]", "{}"));
			if (map.optInt("code") == 300) {
				Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
				// The saved quick-play password is replaced with an empty string.
				LoginManager.getInstance().saveQuickPlayPassword("");
				owner.dismiss();
			} else {
				Toast.makeText(context, map.optString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A body that is not a JSON object is only printed, with no toast, and the loading
			// dialog still closes below.
			e.printStackTrace();
		}
		loadingDialog.dismiss();
	}
}
