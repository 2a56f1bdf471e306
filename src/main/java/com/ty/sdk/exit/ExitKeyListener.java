/*
 * Back-key handler for the exit dialog that cancels only on a full press: a first back down (not a
 * repeat) sets backPending, and a later back up while it is set dismisses the dialog and reports
 * onCancel, clearing the listener so a second release cannot report again.
 */
package com.ty.sdk.exit;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitKeyListener implements DialogInterface.OnKeyListener{
	final ExitDialog owner;
	ExitKeyListener(ExitDialog owner){
		this.owner = owner;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// 按下了back键
			if (event.getRepeatCount() > 0) {
				// 长按事件
			} else {
				owner.backPending = true;
			}
		} else {
			if (owner.backPending) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					// 按下然后抬起了back键
					ExitDialog.dialog.dismiss();
					if (owner.listener != null) {
						owner.listener.onCancel();
						owner.listener = null;
					}
				}
			}
		}
		// Returning false keeps default handling, which does not close the dialog because it is
		// not cancelable.
		return false;
	}
}
