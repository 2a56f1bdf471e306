/*
 * Submit-button handler that passes the clicked view's context, which must be an Activity, to
 * PasswordDialog.submitChange.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

class PasswordSubmitListener implements View.OnClickListener{

    final PasswordDialog owner;

    PasswordSubmitListener(PasswordDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v){
        owner.submitChange(v.getContext());
    }
}
