/*
 * Starts an SMS code request on click, and ignores clicks while a pending request or countdown has
 * cleared canSendCode.
 */
package com.ty.sdk.ui.dialog;

class GetCodeClickListener implements android.view.View.OnClickListener {

    final BindPhoneDialog dialog;

    GetCodeClickListener(final BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final android.view.View v) {
        if (this.dialog.canSendCode) {
            this.dialog.requestCode(v.getContext());
        }
    }

}
