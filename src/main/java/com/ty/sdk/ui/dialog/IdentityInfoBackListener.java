/*
 * Click handler for the identity-info back button that only closes the owning IdentityInfoDialog.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

class IdentityInfoBackListener implements View.OnClickListener{

    final IdentityInfoDialog owner;

    IdentityInfoBackListener(IdentityInfoDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v){
        owner.dismiss();
    }
}
