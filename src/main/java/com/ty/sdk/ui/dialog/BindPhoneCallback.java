/*
 * Handles the bind-phone reply to BindPhoneDialog.submitBind. On code 300 it shows a success
 * toast, closes the dialog and reports the new phone through the dialog's callback; any other code
 * shows the server message as a toast. The loading dialog created by submitBind is dismissed on
 * network failure, on success and on a parse error alike.
 */
package com.ty.sdk.ui.dialog;

import org.json.JSONException;

class BindPhoneCallback extends com.ty.sdk.login.account.BaseCallback {

    final BindPhoneDialog dialog;
    final android.content.Context context;
    final String phone;
    final com.ty.sdk.pay.view.LoadingDialog loading;

    BindPhoneCallback(final BindPhoneDialog dialog, final android.content.Context context, final String phone, final com.ty.sdk.pay.view.LoadingDialog loading) {
        this.dialog = dialog;
        this.context = context;
        this.phone = phone;
        this.loading = loading;
    }

    @Override
    public void onFailure(final com.ty.xutils.exception.HttpException error, final String msg) {
        super.onFailure(error, msg);
        // A network failure keeps the bind dialog open so the user can retry; only the loading
        // indicator is closed.
        android.widget.Toast.makeText(this.context, msg, android.widget.Toast.LENGTH_SHORT).show();
        this.loading.dismiss();
    }

    @Override
    public void onSuccess(final com.ty.xutils.http.ResponseInfo result) {
        super.onSuccess(result);
        final String response = (String) result.result;
        try {
            // Empty JSON arrays are rewritten as empty objects before parsing, the same step the
            // other reply callbacks take.
            final String data = response.replace("[]", "{}");
            final org.json.JSONObject obj = new org.json.JSONObject(data);
            if (obj.has("code") && obj.has("message") && obj.has("result")) {
                final int code = obj.optInt("code");
                if (code == 300) {
                    android.widget.Toast.makeText(this.context, "绑定成功", android.widget.Toast.LENGTH_SHORT).show();
                    this.dialog.dismiss();
                    if (this.dialog.callback != null) {
                        // Reports status 2, with the new phone as the value and an empty extra.
                        this.dialog.callback.onResult(2, this.phone, "");
                    }
                } else {
                    final String msg = obj.optString("message");
                    android.widget.Toast.makeText(this.context, msg, android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        } catch(final JSONException e) {
            e.printStackTrace();
        }

        // This runs after every parse outcome, so the loading dialog also closes when the reply
        // lacked code, message or result or failed to parse.
        this.loading.dismiss();
    }
}
