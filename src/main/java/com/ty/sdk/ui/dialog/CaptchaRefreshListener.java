/*
 * Loads a new captcha image and clears the input when the refresh button is clicked.
 */
package com.ty.sdk.ui.dialog;

class CaptchaRefreshListener implements android.view.View.OnClickListener {

    final CaptchaDialog dialog;

    CaptchaRefreshListener(final CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final android.view.View v) {
        this.dialog.loadCaptcha(v.getContext());
    }

}
