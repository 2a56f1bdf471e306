/*
 * Submit-button handler that passes the clicked view's Activity context to RealNameDialog.submit
 * for checking and sending.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

class RealNameSubmitListener implements View.OnClickListener{

    final RealNameDialog owner;

    RealNameSubmitListener(RealNameDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v){
        owner.submit(v.getContext());
    }
}
