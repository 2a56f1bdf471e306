/*
 * Cleans up BindPhoneDialog when it closes. Zeroing the counter and clearing the handler stop the
 * countdown loop, and detaching the captcha dialog's callback stops a late captcha entry from
 * sending a code request.
 */
package com.ty.sdk.ui.dialog;

class BindPhoneDismissListener implements android.content.DialogInterface.OnDismissListener {

    final BindPhoneDialog dialog;

    BindPhoneDismissListener(final BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(final android.content.DialogInterface dialog1) {
        this.dialog.countdownSeconds = 0;
        if (this.dialog.handler != null) {
            this.dialog.handler.removeCallbacksAndMessages(null);
            this.dialog.handler = null;
        }

        if (this.dialog.captchaDialog != null) {
            this.dialog.captchaDialog.setCallback(null);
            this.dialog.captchaDialog = null;
        }
    }

}
