/*
 * A Button that centres its text, clears the minimum height and width and turns all-caps off, so
 * it sizes to its content.
 */
package com.ty.sdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;

/**
 * A flat button of the SDK's dialogs: its text centred, with no minimum size or caps.
 */
public class TileButton extends Button {
	public TileButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setMinHeight(0);
		setMinWidth(0);
		setAllCaps(false);
	}
}
