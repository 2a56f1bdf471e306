/*
 * Cancel button of the delete-account dialog: closes the dialog and leaves the account list as it
 * was.
 */
package com.ty.sdk.d.login;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final AccountDeleteListener parent;

    CancelDeleteListener(AccountDeleteListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
