package com.ty.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import accountserver.AccountServer;

/**
 * Shared set-up of the tests: one account server stand-in on this machine, the SDK pointed at it,
 * a game activity with the permissions granted, and a listener that records what it is told.
 */
public final class TestSupport {
	private static AccountServer server;

	public static AccountServer server() throws Exception {
		if (server == null) {
			server = new AccountServer(0).start();
		}
		SdkConstants.baseUrl = server.baseUrl();
		return server;
	}

	/** Clears the SDK's singletons so each test starts as a new process would. */
	public static void resetSdk() throws Exception {
		for (String name : new String[] { "com.ty.sdk.login.LoginManager", "com.ty.sdk.floatmenu.FloatMenuManager", "com.ty.sdk.device.DeviceInfo" }) {
			Field field = Class.forName(name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	public static Activity gameActivity(boolean granted) {
		Application app = RuntimeEnvironment.getApplication();
		if (granted) {
			shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
		}
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper, letting the stand-in's answers arrive, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not met");
	}

	/** The first TextView (or Button) under root showing that text, or null. */
	public static TextView findByText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findByText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static final class Recorder implements SdkListener {
		public final List<String> events = new ArrayList<String>();
		public Bundle bundle;

		@Override
		public void onSuccess(Bundle bundle) {
			this.bundle = bundle;
			events.add("success");
		}

		@Override
		public void onFailure(int code, String msg) {
			events.add("failure " + code + " " + msg);
		}

		@Override
		public void onCancel() {
			events.add("cancel");
		}
	}
}
