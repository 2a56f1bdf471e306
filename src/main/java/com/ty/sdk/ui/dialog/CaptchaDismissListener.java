/*
 * Does nothing on dismiss, so the captcha dialog keeps its view and callback and can be reopened
 * with show().
 */
package com.ty.sdk.ui.dialog;

class CaptchaDismissListener implements android.content.DialogInterface.OnDismissListener {

    final CaptchaDialog dialog;

    CaptchaDismissListener(final CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(final android.content.DialogInterface dialog1) {

    }

}
