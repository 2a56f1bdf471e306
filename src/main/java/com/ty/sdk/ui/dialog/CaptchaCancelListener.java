/*
 * Closes the captcha dialog on cancel without calling its callback, so no code request is sent.
 */
package com.ty.sdk.ui.dialog;

class CaptchaCancelListener implements android.view.View.OnClickListener {

    final CaptchaDialog dialog;

    CaptchaCancelListener(final CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final android.view.View v) {
        this.dialog.dismiss();
    }

}
