/*
 * Builds GradientDrawable backgrounds sized in dp, converting the radius and stroke width through
 * ScreenUtils.dpToPx.
 */
package com.ty.sdk.util;

import android.graphics.drawable.GradientDrawable;

import com.ty.sdk.ui.ScreenUtils;

public class DrawableUtils {
	/**
	 * A rectangle with radiusDp corners filled with color; a stroke is drawn only when
	 * strokeWidthDp is positive.
	 */
	public static GradientDrawable roundRect(int radiusDp, int color, int strokeWidthDp, int strokeColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(ScreenUtils.dpToPx(radiusDp));
		// A zero or negative width ignores strokeColor and draws no border, as TaskDialog's
		// roundRect(5, white, 0, 0) does.
		if (strokeWidthDp > 0) {
			drawable.setStroke(ScreenUtils.dpToPx(strokeWidthDp), strokeColor);
		}
		return drawable;
	}
}
