/*
 * Main-looper callback for CustomToast that cancels the toast on message 991 if it is still
 * showing. Every message returns false, so the Handler's own handleMessage also runs.
 */
package com.ty.sdk.d.login;

import android.os.Handler;
import android.os.Message;

class ToastMessageCallback implements Handler.Callback {
    final CustomToast owner;

    ToastMessageCallback(CustomToast owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 991:
                if (!this.owner.finished) {
                    this.owner.cancel();
                    return false;
                }
                return false;
            default:
                return false;
        }
    }
}
