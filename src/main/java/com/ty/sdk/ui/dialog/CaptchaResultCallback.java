package com.ty.sdk.ui.dialog;

class CaptchaResultCallback implements VerifyCallback {

    final com.ty.sdk.ui.dialog.SendCodeCallback parent;

    CaptchaResultCallback(final com.ty.sdk.ui.dialog.SendCodeCallback parent) {
        this.parent = parent;
    }

    /**
     * Ignores from and userId; the captcha text goes out at once with a new code request.
     */
    @Override
    public void onResult(final int from, final String token, final String userId) {
        this.parent.dialog.captchaToken = token;
        this.parent.dialog.requestCode(this.parent.context);
    }

}
