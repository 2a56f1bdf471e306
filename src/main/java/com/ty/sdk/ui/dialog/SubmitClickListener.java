/*
 * Submits the bind form on click, using the button's context for the toasts and the request.
 */
package com.ty.sdk.ui.dialog;

class SubmitClickListener implements android.view.View.OnClickListener {

    final BindPhoneDialog dialog;

    SubmitClickListener(final BindPhoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final android.view.View v) {
        this.dialog.submitBind(v.getContext());
    }

}
