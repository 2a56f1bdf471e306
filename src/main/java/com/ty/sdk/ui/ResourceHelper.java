/*
 * Looks up resource ids by name and type in the game's package, through the context that
 * ScreenUtils.init stores.
 */
package com.ty.sdk.ui;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the game's package; ScreenUtils.init hands it the context.
 */
public class ResourceHelper {
	private static Context context = null;

	static void init(Context ctx) {
		context = ctx;
	}

	private static int get(String name, String type) {
		// getIdentifier returns 0 when no resource matches; calls made before init have no context
		// to use.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(String name) {
		return get(name, "id");
	}

	public static int getLayout(String name) {
		return get(name, "layout");
	}

	public static int getStyle(String name) {
		return get(name, "style");
	}

	public static int getString(String name) {
		return get(name, "string");
	}
}
