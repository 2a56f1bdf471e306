/*
 * Closes the bind-phone dialog when its back button is clicked; the dialog's dismiss listener then
 * stops any running countdown.
 */
package com.ty.sdk.ui.dialog;

class BindPhoneBackListener implements android.view.View.OnClickListener {

    final BindPhoneDialog dialog;

    BindPhoneBackListener(final BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final android.view.View v) {
        this.dialog.dismiss();
    }

}
