/*
 * Runs on every dismissal of the customer-service dialog and restores the floating menu that
 * create and show hid.
 */
package com.ty.sdk.ui.dialog;

import android.content.DialogInterface;

import com.ty.sdk.floatmenu.FloatMenuManager;

class KefuDismissListener implements DialogInterface.OnDismissListener{

    final KefuDialog owner;

    KefuDismissListener(KefuDialog owner){
        this.owner=owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        FloatMenuManager.getInstance().restoreFloatMenu();
    }
}
