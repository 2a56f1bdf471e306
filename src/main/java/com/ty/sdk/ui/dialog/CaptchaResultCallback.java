package com.ty.sdk.ui.dialog;

class CaptchaResultCallback implements VerifyCallback {

    final com.ty.sdk.ui.dialog.SendCodeCallback parent;

    CaptchaResultCallback(final com.ty.sdk.ui.dialog.SendCodeCallback parent) {
        this.parent = parent;
    }

    /**
     * Ignores status and extra; the captcha text goes out at once with a new code request.
     */
    @Override
    public void onResult(final int status, final String value, final String extra) {
        this.parent.dialog.captchaToken = value;
        this.parent.dialog.requestCode(this.parent.context);
    }

}
