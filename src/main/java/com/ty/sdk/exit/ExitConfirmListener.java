/*
 * Exit-game button of the exit dialog: when a listener is set it dismisses the dialog and reports
 * onSuccess(null), then it always kills the app's own process, with or without a listener.
 */
package com.ty.sdk.exit;

import android.view.View;

import com.ty.sdk.SdkListener;

class ExitConfirmListener implements View.OnClickListener{
	final ExitDialog owner;
	final SdkListener listener;
	ExitConfirmListener(ExitDialog owner,SdkListener listener){
		this.owner = owner;
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		if(listener!=null){
			if(ExitDialog.dialog!=null)
				ExitDialog.dialog.dismiss();
			listener.onSuccess(null);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	
	}
}
