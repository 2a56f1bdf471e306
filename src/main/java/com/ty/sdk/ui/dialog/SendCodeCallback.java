/*
 * Handles the SMS-code reply for BindPhoneDialog. Code 300 starts a 60-second countdown. Code 4009
 * opens or reopens the captcha dialog, whose callback retries the request with the typed captcha.
 * Any other code, or a network failure, re-enables the get-code button and shows a toast. The
 * captcha token is cleared after each reply so it is sent only once.
 */
package com.ty.sdk.ui.dialog;

import org.json.JSONException;

class SendCodeCallback extends com.ty.sdk.login.account.BaseCallback {

    final com.ty.sdk.ui.dialog.BindPhoneDialog dialog;
    final android.content.Context context;

    SendCodeCallback(final BindPhoneDialog aDialog, final android.content.Context ctx) {
        this.dialog = aDialog;
        this.context = ctx;
    }

    @Override
    public void onFailure(final com.ty.xutils.exception.HttpException error, final String msg) {
        super.onFailure(error, msg);
        this.dialog.captchaToken = "";
        this.dialog.canSendCode = true;
        android.widget.Toast.makeText(this.context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(final com.ty.xutils.http.ResponseInfo result) {
        super.onSuccess(result);
        final String response = (String) result.result;
        this.dialog.captchaToken = "";
        try {
            final String data = response.replace("[]", "{}");
            final org.json.JSONObject obj = new org.json.JSONObject(data);
            if (obj.has("code") && obj.has("message") && obj.has("result")) {
                final int code = obj.optInt("code");
                if (code == 300) {
                    android.widget.Toast.makeText(this.context, "验证码已发送，请注意接收", android.widget.Toast.LENGTH_SHORT).show();
                    // The counter is reset here because an earlier countdown or a dismiss may have
                    // left it at 0; canSendCode stays false until the countdown finishes.
                    this.dialog.countdownSeconds = 60;
                    this.dialog.startCountdown();
                } else if (code == 4009) {
                    // The server asks for an image captcha first
                    this.dialog.canSendCode = true;
                    if (this.dialog.captchaDialog == null) {
                        // The captcha dialog is built once per bind dialog and its callback is set
                        // after showDialog; a reopen keeps the existing callback.
                        this.dialog.captchaDialog = new com.ty.sdk.ui.dialog.CaptchaDialog();
                        this.dialog.captchaDialog.showDialog(this.context);
                        this.dialog.captchaDialog.setCallback(new com.ty.sdk.ui.dialog.CaptchaResultCallback(this));
                    } else {
                        this.dialog.captchaDialog.show();
                    }
                } else {
                    this.dialog.canSendCode = true;
                    final String msg = obj.optString("message");
                    android.widget.Toast.makeText(this.context, msg, android.widget.Toast.LENGTH_SHORT).show();
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }
}
