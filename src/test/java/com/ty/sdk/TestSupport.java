/*
 * Test helpers that drive the SDK the way a player would under Robolectric. server builds one
 * AccountServer on first use and points SdkConstants.baseUrl at it. openLogin and passwordLogin
 * locate widgets by their visible text with find, and use waitFor to pump the main looper until
 * the SDK reacts. Recorder turns listener callbacks into strings that tests compare.
 */
package com.ty.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ty.sdk.login.LoginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import accountserver.AccountServer;

/**
 * Shared set-up of the tests: one account server stand-in on this machine, the SDK pointed at it,
 * a game activity with the permissions granted, and a listener that records what it is told.
 */
public final class TestSupport {
	/**
	 * Static, so one server is shared by every test in the same JVM, along with any accounts added
	 * to it.
	 */
	private static AccountServer server;

	public static AccountServer server() throws Exception {
		if (server == null) {
			server = new AccountServer(0).start();
		}
		// Set on every call, not only the first, so each caller has the SDK pointed at this
		// server.
		SdkConstants.baseUrl = server.baseUrl();
		return server;
	}

	/** Clears the SDK's singletons so each test starts as a new process would. */
	public static void resetSdk() throws Exception {
		for (String name : new String[] { "com.ty.sdk.login.LoginManager", "com.ty.sdk.floatmenu.FloatMenuManager", "com.ty.sdk.device.DeviceInfo" }) {
			// Each named class must have a static field named instance; a missing one throws
			// NoSuchFieldException. set(null, null) works only because the field is static.
			Field field = Class.forName(name).getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	public static Activity gameActivity(boolean granted) {
		Application app = RuntimeEnvironment.getApplication();
		if (granted) {
			// When granted is false the permissions are left as they are, so tests can take the
			// denied path.
			shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
		}
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the main looper, letting the stand-in's answers arrive, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds of 50 ms of looper time plus a 10 ms real sleep, so the wait fails
		// after about ten seconds of wall time.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			// The real sleep gives the server and HTTP threads time to answer; their replies are
			// handled only when the looper is idled again.
			Thread.sleep(10);
		}
		fail("condition not met");
	}

	/** The first shown TextView (or Button) under root whose text or hint is this, or null. */
	public static TextView find(View root, String text) {
		// contentEquals compares the CharSequence itself, so editable and spanned text match too;
		// views that are not shown never match.
		return find(root, TextView.class, view -> view.isShown()
				&& (text.contentEquals(view.getText()) || view.getHint() != null && text.contentEquals(view.getHint())));
	}

	/** The first view of the type under root, shown or not, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		return find(root, type, view -> true);
	}

	/**
	 * Depth first, parent before children, children in index order, so the first match in layout
	 * order wins.
	 */
	private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root))) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Starts the SDK's login and returns the login dialog's window once its name field has the focus. */
	public static View openLogin(Activity activity, SdkListener listener) throws Exception {
		LoginManager.getInstance().login(activity, listener);
		// Returns only once a dialog holds a focused field labelled with the username text;
		// otherwise waitFor fails the test.
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView name = dialog == null ? null : find(dialog.getWindow().getDecorView(), "用户名");
			return name != null && name.hasFocus();
		});
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Logs in on the login page with an account added to the stand-in, as a player types it; waits
	 * for the success, clears the listener's events and returns the bundle it was given.
	 */
	public static Bundle passwordLogin(Activity activity, Recorder listener, String name, String password) throws Exception {
		// The account is added before the click, so the server knows it when the request arrives.
		server().addAccount(name, password);
		View page = openLogin(activity, listener);
		find(page, "用户名").setText(name);
		find(page, "密码").setText(password);
		// The login button's text is matched exactly, including its two spaces.
		find(page, "登  录").performClick();
		waitFor(() -> listener.events.contains("success"));
		// Events are cleared so the caller sees only what follows the login, while bundle keeps
		// the success data.
		listener.events.clear();
		return listener.bundle;
	}

	/**
	 * Each callback adds one string; a failure records its code and message, e.g. "failure 1 x".
	 * bundle holds the latest success.
	 */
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
