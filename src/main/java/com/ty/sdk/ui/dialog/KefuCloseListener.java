/*
 * Close-button handler that only dismisses the owning KefuDialog; the dismiss listener then
 * restores the floating menu.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;

class KefuCloseListener implements View.OnClickListener{

    final KefuDialog owner;

    KefuCloseListener(KefuDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v){
        owner.dismiss();
    }
}
