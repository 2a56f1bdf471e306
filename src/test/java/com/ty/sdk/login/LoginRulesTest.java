/*
 * Drives LoginManager's inner request, response and callback types directly, without the dialog's
 * buttons, to pin down the rules the dialog depends on. Each test starts after the login call in
 * setUp, so a dialog is already open and the repeat guard's clock is already set. Callbacks are
 * fed JSON bodies built by body, and their effect is read from toasts, the mask, the listener's
 * events and isLoggedIn.
 */
package com.ty.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.ty.sdk.TestSupport;
import com.ty.sdk.device.DeviceInfo;
import com.ty.sdk.login.account.BaseCallback;
import com.ty.sdk.util.PasswordEncryptor;
import com.ty.xutils.http.ResponseInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import accountserver.AccountServer;

/** The rules the login dialog rests on: repeat guard, response parsing, answer codes, password cipher. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
	LoginManager manager;
	AccountServer server;
	Activity activity;
	TestSupport.Recorder listener = new TestSupport.Recorder();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSdk();
		server = TestSupport.server();
		manager = LoginManager.getInstance();
		activity = TestSupport.gameActivity(true);
		manager.login(activity, listener);
	}

	/** Calls login as if the last one had run this many ms ago; true when it was not dropped. */
	private boolean loginAfter(long ms) throws Exception {
		// lastLoginTime is private, so reflection backdates it; getting a different dialog object
		// afterwards is how an accepted call shows up.
		Field last = LoginManager.class.getDeclaredField("lastLoginTime");
		last.setAccessible(true);
		last.setLong(manager, System.currentTimeMillis() - ms);
		Dialog before = manager.dialog;
		manager.login(activity, listener);
		return manager.dialog != before;
	}

	@Test
	public void loginCallsWithin1500msOfTheLastAreDropped() throws Exception {
		Dialog first = manager.dialog;
		manager.login(activity, listener);
		assertSame(first, manager.dialog);
		// A call 1450 ms after the last one is dropped and a call at 1500 ms goes through; the new
		// dialog replaces the first one, which is dismissed.
		assertFalse(loginAfter(1450));
		assertTrue(loginAfter(1500));
		assertTrue(manager.dialog.isShowing());
		assertFalse(first.isShowing());
	}

	@Test
	public void responseParsing() {
		// A null, empty or non-JSON body, and a body with a code and an object result but no
		// message, all leave code at -1 and result null.
		for (String bad : new String[] { null, "", "not json", "{\"code\":300,\"result\":{}}" }) {
			LoginManager.LoginResponse response = manager.new LoginResponse(bad);
			assertEquals(-1, response.code);
			assertNull(response.result);
		}
		// An empty array result is kept, and the message comes back with its square brackets
		// turned into braces.
		LoginManager.LoginResponse empty = manager.new LoginResponse("{\"code\":300,\"message\":\"a[]\",\"result\":[]}");
		assertEquals(300, empty.code);
		assertEquals("a{}", empty.message);
		assertEquals(0, empty.result.length());
		// A string result keeps the parsed code but leaves result null.
		LoginManager.LoginResponse partial = manager.new LoginResponse("{\"code\":3015,\"message\":\"m\",\"result\":\"x\"}");
		assertEquals(3015, partial.code);
		assertNull(partial.result);
	}

	private LoginManager.LoginCallback callback(int action) {
		LoginManager.LoginRequest request = manager.new LoginRequest();
		request.action = action;
		request.userName = "dave1";
		return manager.new LoginCallback(request);
	}

	/**
	 * The message is pasted in without escaping, so it must not hold a quote or a backslash.
	 */
	private static String body(int code, String message, String result) {
		return "{\"code\":" + code + ",\"message\":\"" + message + "\",\"result\":" + result + "}";
	}

	@Test
	public void answerCodesOfLoginAndRegister() throws Exception {
		// { action, body, toast (null: none) }; the mask is hidden after each
		Object[][] cases = { { 4, body(3908, "", "{}"), "用户名已被注册！" }, { 1, body(3908, "", "{}"), null },
				{ 1, body(3905, "", "{}"), "操作失败！" }, { 1, body(3910, "图形验证码错误", "{}"), "图形验证码错误" },
				{ 1, body(999, "", "{}"), "操作失败！" }, { 1, "<html>busy</html>", "获取数据错误，请检查网络！\n<html>busy</html>" },
				{ 1, body(300, "", "{\"username\":\"dave1\"}"), "登录失败，请重新登录！" } };
		for (Object[] c : cases) {
			// Each case first shows the mask, so the next check proves onSuccess hides it for
			// every code. It also takes the toast count first, so one new toast can be told apart
			// from none.
			LoginManager.accessShowMask(manager, "登录中...");
			int toasts = ShadowToast.shownToastCount();
			callback((Integer) c[0]).onSuccess(new ResponseInfo(c[1]));
			assertFalse(manager.isMaskShowing());
			assertEquals(c[1].toString(), c[2] == null ? toasts : toasts + 1, ShadowToast.shownToastCount());
			if (c[2] != null) {
				assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			}
		}
		LoginManager.accessShowMask(manager, "登录中...");
		// LoginRequestCallback shows the server's own message for code 3903.
		new LoginRequestCallback(manager, manager.new LoginRequest()).onSuccess(new ResponseInfo(body(3903, "请先获取令牌", "{}")));
		assertFalse(manager.isMaskShowing());
		assertEquals("请先获取令牌", ShadowToast.getTextOfLatestToast());
		// A failure text that starts with 500 is reported as code 500 with a busy message. Any
		// other failure becomes code 0, with the cancel text followed by the raw error.
		callback(1).onFailure(null, "500 Internal Server Error");
		callback(1).onFailure(null, "java.net.ConnectException: refused");
		assertEquals(Arrays.asList("failure 500 服务器繁忙，请稍后再试 (500)", "failure 0 操作取消！\njava.net.ConnectException: refused"),
				listener.events);
		assertFalse(manager.isLoggedIn());

		String account = "{\"suid\":\"7\",\"username\":\"dave1\",\"access_token\":\"t\"}";
		LoginManager.LoginCallback late = callback(1);
		// cancelAll also reaches a callback made before it, which then ignores even a successful
		// answer.
		BaseCallback.cancelAll();
		late.onSuccess(new ResponseInfo(body(300, "", account)));
		assertFalse(manager.isLoggedIn());
		// Code 4012 with an account result still logs in and calls back, and it also shows an
		// AlertDialog.
		callback(1).onSuccess(new ResponseInfo(body(4012, "请先完成实名认证", account)));
		assertTrue(manager.isLoggedIn());
		assertEquals("dave1", listener.bundle.getString("username"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void passwordCipherRoundTripsThroughTheServer() throws Exception {
		// The token the next login of this device will be checked with; the password is picked so
		// that its cipher text holds a '+', which a missing encoding layer would turn into a space.
		String did = URLEncoder.encode(DeviceInfo.getInstance(activity).cachedDeviceId, "UTF-8");
		String answer = new String(new URL(server.baseUrl() + "/sdk/config?did=" + did).openStream().readAllBytes(), StandardCharsets.UTF_8);
		String token = new JSONObject(answer).getJSONObject("result").getString("token");
		String password = "p+&=% 密码";
		// Counters are appended until the cipher text of the password under this token contains a
		// '+'.
		for (int i = 0; !PasswordEncryptor.encrypt(password, token).contains("+"); i++) {
			password = "p+&=% 密码" + i;
		}
		server.addAccount("erin1", password);
		LoginManager.LoginRequest request = manager.new LoginRequest();
		request.action = 1;
		request.userName = "erin1";
		request.password = password;
		// accessRequestLogin sends the request with the fetched token, so the single success event
		// shows the server recovered the exact password.
		LoginManager.accessRequestLogin(manager, request, token);
		TestSupport.waitFor(() -> !listener.events.isEmpty());
		assertEquals(Arrays.asList("success"), listener.events);
		assertEquals("erin1", listener.bundle.getString("username"));
	}
}
