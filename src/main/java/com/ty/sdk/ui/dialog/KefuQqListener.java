/*
 * On click, reads the kefu_qq string resource and asks the owning KefuDialog to open a QQ chat
 * with that number.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

import com.ty.sdk.ui.ResourceHelper;

class KefuQqListener implements View.OnClickListener{

    final KefuDialog owner;

    KefuQqListener(KefuDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v){
        owner.openQqChat(v.getContext(), v.getContext().getResources().getString(ResourceHelper.getString("kefu_qq")));
    }
}
