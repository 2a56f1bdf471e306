/*
 * Static state is set by init: pixel size and density from the given context's metrics, and an
 * application-level context that loadDrawable and ResourceHelper reuse. Layout helpers convert dp
 * with that density. Image helpers size images to a height while keeping their aspect ratio.
 */
package com.ty.sdk.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.InputStream;

/**
 * Screen size and density of the game's display, and the SDK's images, which it loads from the
 * assets. init (or reset, after a rotation) must run before any other call.
 */
public class ScreenUtils {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private static float density = 1.0F;
	private static Context context = null;

	public static void init(Context ctx) {
		// The stored context is the application's when available, so it outlives the caller;
		// metrics still come from ctx itself.
		context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
		ResourceHelper.init(context);
	}

	public static void reset(Context ctx) {
		init(ctx);
	}

	public static boolean isLandscape() {
		return screenWidth > screenHeight;
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 rounds to nearest: 15dp at density 2.0 gives 30, and at 1.5 gives 22.5 + 0.5
		// = 23.
		return (int) (dp * density + 0.5F);
	}

	/**
	 * An image from the assets folder, or null when it can't be read.
	 */
	public static Drawable loadDrawable(String name) {
		try {
			InputStream in = context.getAssets().open(name);
			Drawable drawable = Drawable.createFromResourceStream(context.getResources(), null, in, name);
			in.close();
			return drawable;
		} catch (Exception e) {
			return null;
		}
	}

	public static Drawable loadStateDrawable(String normal, String pressed) {
		return stateDrawable(loadDrawable(normal), loadDrawable(pressed));
	}

	public static StateListDrawable stateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state goes first because the first matching set wins, and the empty set
		// matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[0], normal);
		return drawable;
	}

	public static ColorStateList colorStateList(int normal, int pressed) {
		// Same order rule: pressed first, then the empty spec as the fallback.
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} }, new int[] { pressed, normal });
	}

	/**
	 * Params for the image scaled to heightDp, keeping its proportions.
	 */
	public static LinearLayout.LayoutParams scaleToHeight(Drawable drawable, int heightDp) {
		int height = dpToPx(heightDp);
		return new LinearLayout.LayoutParams(scaledWidth(drawable, height), height);
	}

	public static FrameLayout.LayoutParams createIconParams(Drawable drawable, int heightDp) {
		int height = dpToPx(heightDp);
		return new FrameLayout.LayoutParams(scaledWidth(drawable, height), height);
	}

	private static int scaledWidth(Drawable drawable, int height) {
		// Images with no positive intrinsic height, such as colour drawables, become square.
		if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
			return height;
		}
		// Multiplying before dividing keeps integer precision: a 200×100 image at height 60 gets
		// width 60*200/100 = 120.
		return height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
	}
}
