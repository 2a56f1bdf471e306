/*
 * Plays each way into the login dialog by setting input text and clicking the dialog's views found
 * by their labels, then checks what the server was asked and what the SDK reported. A successful
 * path must end in exactly one success event, a dismissed dialog, and the account saved both as
 * last user and at the head of the saved list, all checked by assertLoggedIn. Request counts are
 * read before an action and compared after it, so only that action's requests are counted.
 * Refusals show up as toasts, with no request sent and no listener event.
 */
package com.ty.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ty.sdk.TestSupport;
import com.ty.sdk.d.login.LoginView;
import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.AccountStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import accountserver.AccountServer;

/** The login dialog's ways in, as a player uses them, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
	LoginManager manager;
	AccountServer server;
	Activity activity;
	TestSupport.Recorder listener = new TestSupport.Recorder();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSdk();
		server = TestSupport.server();
		// No activity is made here: most tests open the dialog through open, while the permission
		// test needs an activity built with false.
		manager = LoginManager.getInstance();
	}

	private LoginView open() throws Exception {
		activity = TestSupport.gameActivity(true);
		TestSupport.openLogin(activity, listener);
		return manager.loginPage;
	}

	/** The shown view of the dialog whose text is this, or null. */
	private View shown(String text) {
		return TestSupport.find(manager.dialog.getWindow().getDecorView(), text);
	}

	private void click(String text) {
		View view = shown(text);
		assertNotNull(text, view);
		view.performClick();
	}

	/**
	 * Both fields are overwritten, so every case starts from exactly these two values.
	 */
	private static void type(LoginView page, String name, String password) {
		page.accountInput.inputField.setText(name);
		page.passwordInput.inputField.setText(password);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void assertLoggedIn(String name) throws Exception {
		// The first listener event is awaited, and the list must then hold nothing but one
		// success.
		TestSupport.waitFor(() -> !listener.events.isEmpty());
		assertEquals(Arrays.asList("success"), listener.events);
		assertFalse(listener.bundle.getString("access_token").isEmpty());
		assertFalse(listener.bundle.getString("suid").isEmpty());
		assertEquals(name, listener.bundle.getString("username"));
		assertNull(manager.dialog);
		// The store is read through a new AccountStore, so the names checked come from the store
		// and not from the manager's fields.
		AccountStore store = new AccountStore(activity);
		assertEquals(name, store.getAccount(AccountStore.LAST_USER).username);
		assertEquals(name, store.getAccounts().get(0).username);
		assertTrue(manager.isLoggedIn());
	}

	@Test
	public void passwordLogin() throws Exception {
		server.addAccount("alice1", "secret1");
		int configs = server.requestCount("/sdk/config");
		int logins = server.requestCount("/sdk/login");
		LoginView page = open();
		type(page, "alice1", "secret1");
		click("登  录");
		// The mask is up as soon as the click returns, before any answer arrives.
		assertTrue(manager.isMaskShowing());
		assertNotNull(shown("登录中..."));
		assertLoggedIn("alice1");
		assertEquals(configs + 1, server.requestCount("/sdk/config"));
		assertEquals(logins + 1, server.requestCount("/sdk/login"));
		// The welcome toast has a custom view whose first child holds the text.
		TextView welcome = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
		assertEquals("欢迎回来， alice1", welcome.getText().toString());
	}

	@Test
	public void register() throws Exception {
		server.addAccount("taken1", "secret1");
		LoginView login = open();
		// Opening the register page shows the agreement toast and starts a page animation.
		click("帐号注册");
		assertEquals("请确保完整阅读《用户协议守则》", toast());
		assertTrue(manager.animating);
		// The register page is reached as the tag of the page container's second child.
		LoginView page = (LoginView) manager.pageContainer.getChildAt(1).getTag();
		TestSupport.waitFor(() -> !manager.animating && page.accountInput.inputField.hasFocus());
		assertNotNull(shown("《用户协议守则》"));
		assertFalse(login.getContainer().isShown());
		// Back animates to the login page and hides the register page; a second visit reuses the
		// same register page object.
		page.backButton.performClick();
		assertTrue(manager.animating);
		TestSupport.waitFor(() -> !manager.animating && login.accountInput.inputField.hasFocus());
		assertFalse(page.getContainer().isShown());
		click("帐号注册");
		TestSupport.waitFor(() -> !manager.animating && page.accountInput.inputField.hasFocus());

		int registers = server.requestCount("/sdk/register");
		// A name with an underscore fails the name check, and the request count at the end shows
		// no register request went out for it.
		type(page, "ab_12", "secret1");
		click("注  册");
		assertEquals("用户名格式不对\n请输入3-20位字母或数字", toast());
		type(page, "newbie1", "secret1");
		((View) shown("同意").getParent()).performClick();
		click("注  册");
		assertEquals("请您确认是否同意《用户协议守则》", toast());
		assertFalse(manager.isMaskShowing());
		((View) shown("同意").getParent()).performClick();
		type(page, "taken1", "secret1");
		click("注  册");
		assertNotNull(shown("注册中..."));
		TestSupport.waitFor(() -> !manager.isMaskShowing());
		assertEquals("用户名已被注册！", toast());
		// Only the attempt with the taken name reached the server, and its refusal hid the mask.
		assertEquals(registers + 1, server.requestCount("/sdk/register"));
		// A time-based name keeps it from matching an account the server already holds.
		String name = "n" + System.nanoTime() % 100000000;
		type(page, name, "secret2");
		click("注  册");
		assertLoggedIn(name);
	}

	@Test
	public void quickPlay() throws Exception {
		int registers = server.requestCount("/sdk/register");
		LoginView page = open();
		click("一键试玩");
		TestSupport.waitFor(() -> !listener.events.isEmpty());
		// The generated credentials are written into the page's fields: an eight-digit name
		// registered with one request, and a six-digit password that readQuickPlayPassword returns
		// afterwards.
		String name = page.accountInput.inputField.getText().toString();
		assertTrue(name, name.matches("\\d{8}"));
		assertLoggedIn(name);
		assertEquals(registers + 1, server.requestCount("/sdk/register"));
		String password = page.passwordInput.inputField.getText().toString();
		assertTrue(password, password.matches("\\d{6}"));
		assertEquals(password, manager.readQuickPlayPassword());
	}

	@Test
	public void inputIsCheckedBeforeAnyRequest() throws Exception {
		server.addAccount("carol1", "secret1");
		// A saved last user is set up so the wrong-password case can show that the refusal removes
		// it from the store.
		Account saved = Account.fromJson(new JSONObject().put("suid", "9").put("username", "carol1"));
		AccountStore store = new AccountStore(RuntimeEnvironment.getApplication());
		store.addAccount(saved);
		store.putAccount(saved, AccountStore.LAST_USER);
		int configs = server.requestCount("/sdk/config");
		LoginView page = open();
		// Each case is refused on the device with its own toast: an empty name, a two-character
		// name, an empty password and a five-character password.
		String[][] cases = { { "", "secret1", "请输入用户名" }, { "ab", "secret1", "用户名格式不对\n请输入3-20位字母或数字" },
				{ "carol1", "", "请输入密码" }, { "carol1", "12345", "密码格式不对\n请输入6-20位字符" } };
		for (String[] c : cases) {
			type(page, c[0], c[1]);
			click("登  录");
			assertEquals(c[2], toast());
		}
		// No config request and no mask means none of the cases left the device.
		assertEquals(configs, server.requestCount("/sdk/config"));
		assertFalse(manager.isMaskShowing());

		type(page, "carol1", "wrong12");
		click("登  录");
		TestSupport.waitFor(() -> !manager.isMaskShowing());
		assertEquals("用户名或密码错误", toast());
		// A wrong password removes the saved account and the last user, sends nothing to the
		// listener and leaves the dialog open.
		assertTrue(store.getAccounts().isEmpty());
		assertNull(store.getAccount(AccountStore.LAST_USER));
		assertTrue(listener.events.isEmpty());
		assertTrue(manager.dialog.isShowing());
	}

	/** Answers the permission request of GrantManager's fragment as the system's dialog would. */
	private void answerPermission(int result) {
		// The permission request comes out as an activity started for result, and every name in it
		// gets the same result.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		int[] results = new int[names.length];
		Arrays.fill(results, result);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
						.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
	}

	@Test
	public void refusedPermissionFailsTheLogin() throws Exception {
		int configs = server.requestCount("/sdk/config");
		// False makes the login ask for permissions first, so nothing goes on until
		// answerPermission replies.
		activity = TestSupport.gameActivity(false);
		manager.login(activity, listener);
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		answerPermission(PackageManager.PERMISSION_DENIED);
		TestSupport.waitFor(() -> !listener.events.isEmpty());
		assertEquals("登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"电话\"权限", toast());
		assertEquals(Arrays.asList("failure 0 登录失败，请开启游戏应用的\"电话\"权限。"), listener.events);

		// Permissions are asked in two rounds: granting the first round leads to a second request,
		// and refusing that one names the other permission.
		listener.events.clear();
		manager.login(activity, listener);
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		answerPermission(PackageManager.PERMISSION_GRANTED);
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		answerPermission(PackageManager.PERMISSION_DENIED);
		TestSupport.waitFor(() -> !listener.events.isEmpty());
		assertEquals("登录失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", toast());
		assertEquals(Arrays.asList("failure 0 登录失败，请开启游戏应用的\"存储\"权限。"), listener.events);
		// A refused permission ends the login before any dialog is built or any config request is
		// sent.
		assertNull(manager.dialog);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(configs, server.requestCount("/sdk/config"));
	}
}
