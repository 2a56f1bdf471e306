/*
 * Runs one second of the bind dialog's SMS countdown. It decrements the shared counter, shows the
 * count on the get-code button and reschedules itself; at 0 it restores the label and allows a new
 * request.
 */
package com.ty.sdk.ui.dialog;

import com.ty.sdk.ui.ResourceHelper;

class CountdownRunnable implements Runnable {

    final BindPhoneDialog dialog;

    CountdownRunnable(final BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (this.dialog.countdownSeconds > 0) {
            // For example, 60 becomes 59 and the button reads 59s. The tick that reaches 0 shows
            // 0s, and the tick after it restores the label.
            this.dialog.countdownSeconds -= 1;
            if (this.dialog.view != null) {
                final android.widget.TextView sendCode = this.dialog.view.findViewById(ResourceHelper.getId("bind_phone_get_code"));
                sendCode.setText(this.dialog.countdownSeconds + "s");
            }
            this.dialog.startCountdown();
        } else {
            if (this.dialog.view != null) {
                final android.widget.TextView sendCode = this.dialog.view.findViewById(ResourceHelper.getId("bind_phone_get_code"));
                sendCode.setText("获取验证码");
            }
            this.dialog.canSendCode = true;
        }
    }

}
