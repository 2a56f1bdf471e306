/*
 * Handles the bind click on the account dialog by opening either a real-name entry dialog or an
 * identity-info dialog, chosen from the fields that AccountInfoCallback stored on the shared
 * AccountDialog. Each child dialog is created once and cached on AccountDialog, and later clicks
 * only reshow it.
 */
package com.ty.sdk.ui.dialog;

class AccountBindClickListener implements android.view.View.OnClickListener {

    final AccountDialog accountDialog;
    final com.ty.sdk.ui.dialog.VerifyCallback callback;

    AccountBindClickListener(final com.ty.sdk.ui.dialog.AccountDialog accountDialog, final com.ty.sdk.ui.dialog.VerifyCallback callback) {
        this.accountDialog = accountDialog;
        this.callback = callback;
    }

    @Override
    public void onClick(final android.view.View v) {
        // Only react once the account info has been loaded
        if (this.accountDialog.infoLoaded) {
            // An empty idNumber, including one never loaded, leads to RealNameDialog; any other
            // value leads to IdentityInfoDialog.
            if (android.text.TextUtils.isEmpty(this.accountDialog.idNumber)) {
                // The first click creates and shows the dialog and then hands it the callback;
                // later clicks reuse the cached instance.
                if (this.accountDialog.realNameDialog == null) {
                    this.accountDialog.realNameDialog = new com.ty.sdk.ui.dialog.RealNameDialog();
                    this.accountDialog.realNameDialog.showDialog(v.getContext());
                    this.accountDialog.realNameDialog.setCallback(callback);
                } else {
                    this.accountDialog.realNameDialog.show();
                }
            } else {
                // The identity dialog receives realName and idNumber only when it is created, so a
                // cached one keeps showing the values from its first click.
                if (this.accountDialog.identityDialog == null) {
                    this.accountDialog.identityDialog = new com.ty.sdk.ui.dialog.IdentityInfoDialog();
                    this.accountDialog.identityDialog.showDialog(v.getContext(), this.accountDialog.realName, this.accountDialog.idNumber);
                } else {
                    this.accountDialog.identityDialog.show();
                }
            }
        }
    }
}
