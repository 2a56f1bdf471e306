/*
 * Return-to-game button of the exit dialog: dismisses the shared dialog if one exists and reports
 * onCancel to the listener when it is not null.
 */
package com.ty.sdk.exit;

import android.view.View;

import com.ty.sdk.SdkListener;

class ExitCancelListener implements View.OnClickListener{
	final ExitDialog owner;
	final SdkListener listener;
	ExitCancelListener(ExitDialog owner,SdkListener listener){
		this.owner = owner;
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		if(ExitDialog.dialog!=null)
			ExitDialog.dialog.dismiss();
		if(listener!=null){
			listener.onCancel();
		}
	
	}
}
