/*
 * On click, copies the kefu_wx string resource to the clipboard through the owning KefuDialog,
 * then shows a toast saying the WeChat ID was copied.
 */
package com.ty.sdk.ui.dialog;

import android.view.View;
import android.widget.Toast;

import com.ty.sdk.ui.ResourceHelper;

class KefuWxListener implements View.OnClickListener{

    final KefuDialog owner;

    KefuWxListener(KefuDialog owner){
        this.owner=owner;
    }

    @Override
    public void onClick(View v){
        owner.copyToClipboard(v.getContext(), v.getContext().getResources().getString(ResourceHelper.getString("kefu_wx")));
        Toast.makeText(v.getContext(), "微信号已复制", Toast.LENGTH_SHORT).show();
    }
}
