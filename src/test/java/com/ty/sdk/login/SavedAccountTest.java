/*
 * Covers what happens once an account is saved: the silent token login on the next start, the
 * server's refusals of it, the busy countdown with its retry, picking or deleting an entry in the
 * account list, back on the dialog, and logout. Most tests first save an account with
 * TestSupport.passwordLogin and then call loginAgain, which waits out the repeat guard before
 * starting a new login. Others feed answers straight to LoginResponseCallback,
 * LoggingLoginResponseCallback, RetryDialog and AccountStore using built Account objects. Results
 * are read from the store, the listener, toasts, and the manager's dialog, loginPage and
 * taskDialog fields.
 */
package com.ty.sdk.login;

import static com.ty.sdk.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ty.sdk.SdkConstants;
import com.ty.sdk.TYSDK;
import com.ty.sdk.TestSupport;
import com.ty.sdk.d.login.LoginView;
import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.AccountStore;
import com.ty.sdk.login.account.BaseCallback;
import com.ty.xutils.http.ResponseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import accountserver.AccountServer;

/** The saved last user and the account list: auto-login, its refusals and retry, back, logout. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountTest {
	LoginManager manager;
	Activity activity;
	AccountServer server;
	TestSupport.Recorder listener = new TestSupport.Recorder();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSdk();
		server = TestSupport.server();
		manager = LoginManager.getInstance();
		activity = TestSupport.gameActivity(true);
	}

	@Test
	public void savedUserLogsInSilentlyOnStart() throws Exception {
		String firstToken = TestSupport.passwordLogin(activity, listener, "savedAuto", "secret1").getString("access_token");
		int autoRequests = server.requestCount(SdkConstants.autoLoginPath);
		loginAgain();
		// With a saved last user the dialog exists but is not shown and no login page is built.
		// The saved token alone logs in, with exactly one autoLogin request, and the answer
		// carries a new access token.
		assertFalse(manager.dialog.isShowing());
		TestSupport.waitFor(() -> listener.events.contains("success"));
		assertEquals("savedAuto", listener.bundle.getString("username"));
		assertNotEquals(firstToken, listener.bundle.getString("access_token"));
		assertEquals(autoRequests + 1, server.requestCount(SdkConstants.autoLoginPath));
		assertNull(manager.loginPage);
		// The progress toast uses a custom view, so customToastShown reads it instead of
		// ShadowToast's plain text.
		assertTrue(customToastShown("savedAuto，正在登录"));
	}

	@Test
	public void refusedAutoLoginDropsTheSavedAccountAndShowsTheLoginPage() throws Exception {
		Bundle user = TestSupport.passwordLogin(activity, listener, "savedRefused", "secret1");
		// the password is changed elsewhere, as the user centre sends it
		URL url = new URL(server.baseUrl() + SdkConstants.resetPwdPath + "?user=savedRefused&pwd=secret1&newPwd=secret2&oauth_token="
				+ user.getString("access_token"));
		// The password is changed by posting straight to the reset path with the current access
		// token; code 300 confirms the change before the next start.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":300"));
		loginAgain();
		// The refused token login drops the saved account and the last user, opens the login page
		// with an empty password field, and reports nothing to the listener.
		TestSupport.waitFor(() -> manager.loginPage != null && manager.dialog.isShowing());
		assertEquals("您已修改密码，请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(manager.getAccounts().isEmpty());
		assertNull(manager.accountStore.getAccount(AccountStore.LAST_USER));
		assertEquals("", manager.loginPage.passwordInput.inputField.getText().toString());
		assertTrue(listener.events.isEmpty());
	}

	@Test
	public void busyAutoLoginCountsDownAndRetriesOrCancelsToTheLoginPage() throws Exception {
		TestSupport.passwordLogin(activity, listener, "savedBusy", "secret1");
		// The server answers busy with a two-second wait, which opens taskDialog with a countdown
		// instead of failing.
		server.setBusySeconds(2);
		loginAgain();
		TestSupport.waitFor(() -> manager.taskDialog != null && manager.taskDialog.isShowing());
		TextView countdown = find(manager.taskDialog.getWindow().getDecorView(), "登录繁忙，2秒后自动重试");
		assertNotNull(countdown);
		int autoRequests = server.requestCount(SdkConstants.autoLoginPath);
		// One simulated second moves the countdown on by one and sends nothing; the retry goes
		// out, as one autoLogin request, only when the count runs out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("登录繁忙，1秒后自动重试", countdown.getText().toString());
		assertEquals(autoRequests, server.requestCount(SdkConstants.autoLoginPath));
		TestSupport.waitFor(() -> listener.events.contains("success"));
		assertEquals(autoRequests + 1, server.requestCount(SdkConstants.autoLoginPath));
		assertEquals("savedBusy", listener.bundle.getString("username"));

		listener.events.clear();
		server.setBusySeconds(5);
		loginAgain();
		TestSupport.waitFor(() -> manager.taskDialog != null && manager.taskDialog.isShowing());
		Dialog retry = manager.taskDialog;
		// Cancel dismisses and clears taskDialog, shows the login dialog with its page, and stops
		// the countdown: six idle seconds, longer than the five-second wait, send no retry.
		find(retry.getWindow().getDecorView(), "取消").performClick();
		assertFalse(retry.isShowing());
		assertNull(manager.taskDialog);
		assertTrue(manager.dialog.isShowing());
		assertNotNull(manager.loginPage);
		autoRequests = server.requestCount(SdkConstants.autoLoginPath);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(autoRequests, server.requestCount(SdkConstants.autoLoginPath));
		assertTrue(listener.events.isEmpty());
	}

	@Test
	public void chosenSavedAccountLogsInByTokenAndDeleteAsksFirst() throws Exception {
		TestSupport.passwordLogin(activity, listener, "savedList", "secret1");
		// With the last user cleared, the next login shows the page instead of logging in
		// silently, while the account stays in the list.
		forgetLastUser();
		loginAgain();
		LoginView page = waitForLoginPage();
		page.accountInput.inputField.setText("other");
		ListView list = openAccountList(page);
		// Choosing the first row closes the list, replaces the typed name and fills the password
		// field with a fixed run of asterisks rather than a password.
		list.getAdapter().getView(0, null, list).performClick();
		assertFalse(list.isShown());
		assertEquals("savedList", page.accountInput.inputField.getText().toString());
		assertEquals("*****************", page.passwordInput.inputField.getText().toString());
		int passwordRequests = server.requestCount(SdkConstants.loginPath);
		int autoRequests = server.requestCount(SdkConstants.autoLoginPath);
		// A chosen saved account logs in through the token path: one autoLogin request and no
		// password login request.
		find(page.getContainer(), "登  录").performClick();
		TestSupport.waitFor(() -> listener.events.contains("success"));
		assertEquals("savedList", listener.bundle.getString("username"));
		assertEquals(passwordRequests, server.requestCount(SdkConstants.loginPath));
		assertEquals(autoRequests + 1, server.requestCount(SdkConstants.autoLoginPath));

		forgetLastUser();
		loginAgain();
		page = waitForLoginPage();
		list = openAccountList(page);
		// The row's image button asks for confirmation first; the account stays stored until the
		// positive button is clicked and the main looper has run.
		find(list.getAdapter().getView(0, null, list), ImageButton.class).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除帐号 savedList?", shadowOf(confirm).getMessage().toString());
		assertEquals(1, manager.accountStore.getAccounts().size());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(manager.accountStore.getAccounts().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		// Once the last account is deleted, the list is empty, the account field's drop-down
		// button is hidden and the name field is cleared.
		assertEquals(View.GONE, find(page.accountInput.container, ImageButton.class).getVisibility());
		assertEquals("", page.accountInput.inputField.getText().toString());
	}

	@Test
	public void backLeavesTheRegisterPageAndTwiceOnTheLoginPageCancels() throws Exception {
		manager.login(activity, listener);
		LoginView page = waitForLoginPage();
		// Showing the page that is already on screen must leave the page flow working.
		manager.showLoginView(); // the page already shown, given again
		find(page.getContainer(), "帐号注册").performClick();
		TestSupport.waitFor(() -> !manager.animating && page.getContainer().getVisibility() == View.GONE);
		LoginView register = (LoginView) manager.pageContainer.getChildAt(1).getTag();
		register.backButton.performClick();
		TestSupport.waitFor(() -> !manager.animating && register.getContainer().getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, page.getContainer().getVisibility());

		// A BaseCallback made before the back presses shows whether leaving the dialog cancels
		// pending callbacks.
		BaseCallback pending = new BaseCallback();
		Dialog dialog = manager.dialog;
		// The first back only warns with a toast and keeps everything. The second dismisses the
		// dialog, cancels the callback and reports cancel once.
		dialog.onBackPressed();
		assertEquals("再按一次退出登录", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertFalse(pending.isCancelled());
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertTrue(pending.isCancelled());
		assertEquals(Arrays.asList("cancel"), listener.events);
	}

	@Test
	public void logoutForgetsTheUserAndHidesTheFloatMenu() throws Exception {
		String suid = TestSupport.passwordLogin(activity, listener, "savedLogout", "secret1").getString("suid");
		assertTrue(manager.isLoggedIn());
		assertEquals(suid, manager.getCurrentUser().suid);
		// getSavedUsername returns the suid of the logged-in user here, not its name.
		assertEquals(suid, manager.getSavedUsername(activity));
		assertEquals(1, manager.getAccounts().size());
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The float menu is the last child added to the activity's decor view.
		View menu = decor.getChildAt(decor.getChildCount() - 1);
		assertNotNull(find(menu, "菜单"));
		assertEquals(View.VISIBLE, menu.getVisibility());

		TestSupport.Recorder out = new TestSupport.Recorder();
		// Logout reports success with no bundle, clears the current user, the last user and the
		// saved list, and hides the menu. A second logout reports nothing.
		TYSDK.getInstance().logout(activity, out);
		assertEquals(Arrays.asList("success"), out.events);
		assertNull(out.bundle);
		assertFalse(manager.isLoggedIn());
		assertNull(manager.getCurrentUser().suid);
		assertNull(manager.accountStore.getAccount(AccountStore.LAST_USER));
		assertTrue(manager.getAccounts().isEmpty());
		assertEquals(View.GONE, menu.getVisibility());
		TYSDK.getInstance().logout(activity, out);
		assertEquals(1, out.events.size());
	}

	@Test
	public void autoLoginAnswersRemoveTheAccountOnlyFor401To405AndRetryOn406WithSeconds() throws Exception {
		manager.login(activity, listener);
		waitForLoginPage();
		AccountStore store = manager.accountStore;
		Account user = account("77", "rules1");
		String[][] cases = { { "400", "", "错误请求，请重新登录 400", "kept" }, { "401", "", "登录信息已过期，请重新登录", "removed" },
				{ "403", "", "访问失败，请重新登录 403", "kept" }, { "404", "", "登录信息已过期，请重新登录 404", "removed" },
				{ "405", "", "您已修改密码，请重新登录", "removed" }, { "406", "busy (3)", null, "kept" },
				{ "406", "(3) busy", "登录繁忙，请您稍后再尝试登录", "kept" }, { "406", "busy (0)", "登录繁忙，请您稍后再尝试登录", "kept" },
				{ "406", "busy (x)", "登录繁忙，请您稍后再尝试登录", "kept" }, { "406", "busy )3(", "登录繁忙，请您稍后再尝试登录", "kept" } };
		for (boolean logging : new boolean[] { false, true }) {
			for (String[] c : cases) {
				// Each case saves the account again and clears taskDialog first, so a removal or a
				// retry dialog from an earlier case cannot carry over; both callback classes must
				// pass the same cases.
				store.addAccount(user);
				store.putAccount(user, AccountStore.LAST_USER);
				manager.taskDialog = null;
				int toasts = ShadowToast.shownToastCount();
				BaseCallback callback = logging ? new LoggingLoginResponseCallback(manager, false, user, "url")
						: new LoginResponseCallback(manager, false, user, "url");
				// Codes 401, 404 and 405 remove the saved account and the last user; 400, 403 and
				// 406 keep them. A 406 opens a retry countdown, with no toast, only when the
				// message ends in a positive number in parentheses, as in busy (3). Zero, a
				// non-number, reversed parentheses or a leading number all fall back to the busy
				// toast.
				callback.onSuccess(new ResponseInfo("{\"code\":" + c[0] + ",\"message\":\"" + c[1] + "\",\"result\":{}}"));
				String at = logging + " " + c[0] + " " + c[1];
				if (c[2] == null) {
					assertEquals(at, toasts, ShadowToast.shownToastCount());
					assertNotNull(at, find(manager.taskDialog.getWindow().getDecorView(), "登录繁忙，3秒后自动重试"));
					// The countdown is stopped before dismissing so it cannot fire a retry into a
					// later case.
					manager.taskDialog.stopLoading();
					manager.taskDialog.dismiss();
				} else {
					assertEquals(at, c[2], ShadowToast.getTextOfLatestToast());
					assertNull(at, manager.taskDialog);
				}
				assertEquals(at, c[3].equals("removed"), store.getAccounts().isEmpty());
				assertEquals(at, c[3].equals("removed"), store.getAccount(AccountStore.LAST_USER) == null);
			}
		}
		assertTrue(listener.events.isEmpty());
	}

	@Test
	public void retryAtABgpAddressLogsInThroughThatAddress() throws Exception {
		TestSupport.passwordLogin(activity, listener, "savedBgp", "secret1");
		Account saved = manager.accountStore.getAccount(AccountStore.LAST_USER);
		// The address carries the real token and the account's own token is then spoiled, so a
		// success can only come from the token inside the retried address.
		String address = server.baseUrl() + SdkConstants.autoLoginPath + "?autoStr=" + saved.autoToken + "&returnType=1&bgp=1";
		saved.autoToken = "stale";
		forgetLastUser();
		loginAgain();
		waitForLoginPage();
		// The retry dialog is shown by hand over the login page and logs in by itself.
		manager.taskDialog = new RetryDialog(manager, activity, 1, address, saved, false);
		manager.taskDialog.show();
		TestSupport.waitFor(() -> listener.events.contains("success"));
		assertEquals("savedBgp", listener.bundle.getString("username"));
	}

	@Test
	public void removingAUserClearsTheLastUserSlotOnlyWhenItIsThatUser() throws Exception {
		manager.login(activity, listener);
		waitForLoginPage();
		AccountStore store = manager.accountStore;
		Account last = account("11", "LastOne");
		store.addAccount(last);
		store.addAccount(account("12", "other"));
		store.putAccount(last, AccountStore.LAST_USER);
		// An account with the other entry's suid but a different name still removes that entry,
		// while the last user, with another suid, is kept.
		LoginManager.accessOnAutoLoginFailed(manager, account("12", "renamed"), false, true, "gone");
		assertEquals(Arrays.asList("LastOne"), names(store.getAccounts()));
		assertEquals("LastOne", store.getAccount(AccountStore.LAST_USER).username);
		// A blank name removes nothing; the name then matches regardless of case, and removing
		// that user also clears the last user slot.
		removeByName(" ");
		assertEquals(Arrays.asList("LastOne"), names(store.getAccounts()));
		assertNotNull(store.getAccount(AccountStore.LAST_USER));
		removeByName("lastONE");
		assertTrue(store.getAccounts().isEmpty());
		assertNull(store.getAccount(AccountStore.LAST_USER));

		store.addAccount(last);
		store.putAccount(last, AccountStore.LAST_USER);
		// A renamed account with the last user's suid removes it and clears the last user slot.
		LoginManager.accessOnAutoLoginFailed(manager, account("11", "renamed"), false, true, "gone");
		assertTrue(store.getAccounts().isEmpty());
		assertNull(store.getAccount(AccountStore.LAST_USER));
	}

	@Test
	public void accountStoreKeepsItsListAcrossInstances() {
		// Each check reads through a new AccountStore, so it sees only what the earlier instance
		// stored.
		AccountStore store = new AccountStore(activity);
		store.addAccount(account("1", "first"));
		store.addAccount(account("2", "second"));
		// Adding a name that differs only in case replaces the earlier entry, leaving one entry
		// per name.
		store.addAccount(account("3", "FIRST"));
		store.putAccount(account("2", "second"), AccountStore.LAST_USER);
		AccountStore again = new AccountStore(activity);
		assertEquals(Arrays.asList("FIRST", "second"), names(again.getAccounts()));
		assertEquals("t2", again.getAccounts().get(1).autoToken);
		assertTrue(again.getAccounts().get(0).isSaved());
		assertEquals("second", again.getAccount(AccountStore.LAST_USER).username);
		// deleteAccount matches by suid here, since the name given differs, and putting null
		// clears the last user.
		again.deleteAccount(account("2", "renamed"));
		again.putAccount(null, AccountStore.LAST_USER);
		assertEquals(Arrays.asList("FIRST"), names(new AccountStore(activity).getAccounts()));
		assertNull(new AccountStore(activity).getAccount(AccountStore.LAST_USER));
	}

	/** login drops calls within 1500 ms of the last start, timed by the wall clock. */
	private void loginAgain() throws Exception {
		// 1600 ms leaves a 100 ms margin over the guard.
		Thread.sleep(1600);
		manager.login(activity, listener);
	}

	private LoginView waitForLoginPage() throws Exception {
		TestSupport.waitFor(() -> manager.loginPage != null && manager.loginPage.accountInput.inputField.hasFocus());
		return manager.loginPage;
	}

	private void forgetLastUser() {
		manager.accountStore.putAccount(null, AccountStore.LAST_USER);
	}

	private ListView openAccountList(LoginView page) {
		// The image button in the account input opens the saved-account list.
		find(page.accountInput.container, ImageButton.class).performClick();
		ListView list = find(page.getContainer(), ListView.class);
		assertTrue(list.isShown());
		return list;
	}

	private void removeByName(String name) {
		LoginManager.LoginRequest request = manager.new LoginRequest();
		request.userName = name;
		// Code 3015 makes LoginCallback remove the request's user from the store.
		manager.new LoginCallback(request).onSuccess(new ResponseInfo("{\"code\":3015,\"message\":\"\",\"result\":{}}"));
	}

	private static boolean customToastShown(String text) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Toasts without a custom view are skipped; the first TextView of a custom view holds
			// its text.
			TextView message = toast.getView() == null ? null : find(toast.getView(), TextView.class);
			if (message != null && text.contentEquals(message.getText())) {
				return true;
			}
		}
		return false;
	}

	private static Account account(String suid, String name) {
		Account account = new Account();
		account.suid = suid;
		account.username = name;
		// autoToken is t followed by the suid, which the store test reads back as t2.
		account.autoToken = "t" + suid;
		return account;
	}

	private static List<String> names(List<Account> accounts) {
		List<String> names = new ArrayList<String>();
		for (Account account : accounts) {
			names.add(account.username);
		}
		return names;
	}
}
