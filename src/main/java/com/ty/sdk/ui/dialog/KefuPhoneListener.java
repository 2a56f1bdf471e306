/*
 * On click, reads the kefu_phone string resource through the clicked view's context and passes it
 * to KefuDialog.callPhone to start the call.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

import com.ty.sdk.ui.ResourceHelper;

class KefuPhoneListener implements View.OnClickListener{

    final KefuDialog owner;

    KefuPhoneListener(KefuDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v){
        owner.callPhone(v.getContext(), v.getContext().getResources().getString(ResourceHelper.getString("kefu_phone")));
    }
}
