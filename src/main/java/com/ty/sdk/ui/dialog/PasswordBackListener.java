/*
 * Back-button handler that only dismisses the owning PasswordDialog, so whatever was typed stays
 * in the fields.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

class PasswordBackListener implements View.OnClickListener{

    final PasswordDialog owner;

    PasswordBackListener(PasswordDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v){
        owner.dismiss();
    }
}
