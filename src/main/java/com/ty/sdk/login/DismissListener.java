package com.ty.sdk.login;

import android.content.DialogInterface;

/**
 * Resets the manager whenever the login dialog is dismissed, however it was closed.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    final LoginManager loginManager;

    DismissListener(LoginManager paramLoginManager) {
        this.loginManager = paramLoginManager;
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        this.loginManager.reset();
    }
}
