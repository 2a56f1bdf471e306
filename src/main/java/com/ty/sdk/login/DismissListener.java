/*
 * When the dialog it is attached to is dismissed, the login manager's reset is called; the dialog
 * argument goes unused.
 */
package com.ty.sdk.login;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final LoginManager loginManager;

    DismissListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.loginManager.reset();
    }
}
