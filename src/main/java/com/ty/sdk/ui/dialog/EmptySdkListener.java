/*
 * An SDK listener whose success, failure and cancel callbacks all do nothing; it only keeps a
 * reference to the account dialog.
 */
package com.ty.sdk.ui.dialog;

class EmptySdkListener implements com.ty.sdk.SdkListener {

    final AccountDialog accountDialog;

    EmptySdkListener(final AccountDialog accountDialog) {
        this.accountDialog = accountDialog;
    }

    @Override
    public void onSuccess(final android.os.Bundle bundle) {

    }

    @Override
    public void onFailure(final int code, final String msg) {

    }

    @Override
    public void onCancel() {

    }

}
