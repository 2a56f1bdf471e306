/*
 * Closes the hide-notify dialog when cancel is clicked and takes no other action.
 */
package com.ty.sdk.ui.dialog;

class HideNotifyCancelListener implements android.view.View.OnClickListener {

    final HideNotifyDialog dialog;

    HideNotifyCancelListener(final HideNotifyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final android.view.View v) {
        this.dialog.dismiss();
    }

}
