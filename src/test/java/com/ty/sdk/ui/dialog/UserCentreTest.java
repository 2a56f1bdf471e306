/*
 * Drives the float menu and the dialogs it opens under Robolectric against a local account server.
 * Each test logs in through the login page and taps the menu. It then fills fields and taps views
 * found by resource id name, and checks toasts, dialog visibility and what the server recorded.
 * setUp resets the SDK, takes the server and sets the device's ANDROID_ID before the game activity
 * is built; the tests then look the captcha up on the server under that same DID. The helpers
 * return the latest dialog or poll, so each step works on the dialog the step before opened. The
 * last two tests build AccountDialog and BindPhoneDialog directly and feed their callbacks canned
 * JSON answers.
 */
package com.ty.sdk.ui.dialog;

import static com.ty.sdk.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ty.sdk.SdkConstants;
import com.ty.sdk.TYSDK;
import com.ty.sdk.TestSupport;
import com.ty.sdk.login.LoginManager;
import com.ty.sdk.login.account.AccountStore;
import com.ty.sdk.ui.ResourceHelper;
import com.ty.sdk.ui.ScreenUtils;
import com.ty.xutils.exception.HttpException;
import com.ty.xutils.http.ResponseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import accountserver.AccountServer;

/**
 * The float menu after a real login, and the user centre, customer service and hide notice it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	/**
	 * Written as ANDROID_ID in setUp; phoneChangeGoesThroughTheImageCaptcha expects the server to
	 * have stored the captcha text under this did.
	 */
	static final String DID = "did-user-centre";
	AccountServer server;
	Activity activity;
	/**
	 * Collects the login listener's events; tests wait for "success" in it and clear it before a
	 * second login, so an earlier success cannot satisfy the wait.
	 */
	TestSupport.Recorder listener = new TestSupport.Recorder();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSdk();
		server = TestSupport.server();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DID);
		activity = TestSupport.gameActivity(true);
	}

	@After
	public void tearDown() {
		// Turns off the switch that loginAnswered4012AsksForTheRealName turns on; while it is on,
		// the server answers a password login of an account with no real name with code 4012
		// instead of 300.
		server.setRealNameRequired(false);
	}

	/** Logs in through the login page with an account of the stand-in; waits for the float menu. */
	private void login(String user, String pwd) throws Exception {
		TestSupport.passwordLogin(activity, listener, user, pwd);
		// The float button showing 菜单 appearing is how every test knows the login finished.
		TestSupport.waitFor(this::menuShown);
	}

	private boolean menuShown() {
		// Opened dialogs remove the menu from view, which several tests check with assertFalse.
		return find(activity.getWindow().getDecorView(), "菜单") != null;
	}

	/** Taps 菜单, then the item, and returns the dialog it opened. */
	private Dialog menu(String item) {
		View decor = activity.getWindow().getDecorView();
		find(decor, "菜单").performClick();
		// Fails here with a clear assertion, rather than with a NullPointerException on the next
		// line, when the menu does not list the item.
		assertNotNull(find(decor, item));
		find(decor, item).performClick();
		// Returns whatever dialog Robolectric saw shown last, so a tap that opens nothing returns
		// an earlier dialog; tests use assertSame on this to show that a reopened dialog is the
		// same instance.
		return ShadowDialog.getLatestDialog();
	}

	static TextView v(Dialog dialog, String id) {
		// The cast assumes the id names a TextView or a subclass such as EditText.
		return (TextView) dialog.findViewById(ResourceHelper.getId(id));
	}

	static String text(Dialog dialog, String id) {
		return v(dialog, id).getText().toString();
	}

	/** Taps the view and returns the latest dialog. */
	static Dialog click(Dialog dialog, String id) {
		v(dialog, id).performClick();
		return ShadowDialog.getLatestDialog();
	}

	static void waitToast(String text) throws Exception {
		// Server answers arrive after network calls, so this polls until the latest toast equals
		// text. An older toast with the same text would pass at once, which is why
		// quickPlayPasswordIsTheOldPassword resets the toasts before it waits again.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void userCentreShowsTheAccountAndGivesTheMenuBack() throws Exception {
		login("centre1", "secret1");
		Dialog centre = menu("用户中心");
		assertTrue(centre.isShowing());
		assertFalse(menuShown());
		assertTrue(text(centre, "account_name").endsWith("账号：centre1"));
		// Both tips are filled by the same account info answer, so only the first needs polling.
		TestSupport.waitFor(() -> "未绑定".equals(text(centre, "account_sm_tip")));
		assertEquals("未绑定", text(centre, "account_phone_tip"));
		v(centre, "account_close").performClick();
		assertFalse(centre.isShowing());
		// The menu comes back only after the main looper runs its queued work, hence the idle
		// before menuShown.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menuShown());
		// A second tap of 用户中心 reuses the same dialog object.
		assertSame(centre, menu("用户中心"));
		assertTrue(centre.isShowing());
	}

	@Test
	public void passwordChangeChecksTheFieldsThenTheOldPassword() throws Exception {
		login("pwduser1", "secret1");
		Dialog pwd = click(menu("用户中心"), "account_pwd");
		// The count taken before the invalid attempts lets the later check prove that empty fields
		// and a five-character new password are rejected locally, with no request sent.
		int sent = server.requestCount(SdkConstants.resetPwdPath);
		click(pwd, "user_pwd_but");
		assertEquals("旧密码或新密码不能为空", ShadowToast.getTextOfLatestToast());
		v(pwd, "user_pwd_old_input").setText("secret1");
		v(pwd, "user_pwd_new_input").setText("12345");
		click(pwd, "user_pwd_but");
		assertEquals("密码长度为6-20", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requestCount(SdkConstants.resetPwdPath));
		// A wrong old password of valid length does reach the server, which answers 3015 with
		// 原密码错误; the dialog stays open for another try.
		v(pwd, "user_pwd_old_input").setText("wrong12");
		v(pwd, "user_pwd_new_input").setText("secret2");
		click(pwd, "user_pwd_but");
		waitToast("原密码错误");
		assertTrue(pwd.isShowing());
		v(pwd, "user_pwd_old_input").setText("secret1");
		click(pwd, "user_pwd_but");
		waitToast("密码修改成功");
		assertFalse(pwd.isShowing());
		// Neither password may appear in the URL query the server recorded; "secret" covers both
		// secret1 and secret2.
		assertFalse(server.lastQuery(SdkConstants.resetPwdPath).contains("secret"));
	}

	@Test
	public void quickPlayPasswordIsTheOldPassword() throws Exception {
		find(TestSupport.openLogin(activity, listener), "一键试玩").performClick();
		TestSupport.waitFor(() -> listener.events.contains("success") && menuShown());
		String name = LoginManager.getInstance().getCurrentUser().username;
		Dialog centre = menu("用户中心");
		Dialog pwd = click(centre, "account_pwd");
		// After a quick-play login the old-password field comes prefilled with the generated
		// password, six characters long.
		String kept = text(pwd, "user_pwd_old_input");
		assertEquals(6, kept.length());
		v(pwd, "user_pwd_old_input").setText("wrong12");
		v(pwd, "user_pwd_new_input").setText("secret2");
		click(pwd, "user_pwd_but");
		// The typed wrong password is replaced by the kept one when the button is tapped, so the
		// change still succeeds.
		assertEquals(kept, text(pwd, "user_pwd_old_input"));
		waitToast("密码修改成功");
		ShadowToast.reset();
		Dialog again = click(centre, "account_pwd");
		// Once the password has been changed, the kept one is gone and the field opens empty.
		assertEquals("", text(again, "user_pwd_old_input"));
		v(again, "user_pwd_old_input").setText("secret2");
		v(again, "user_pwd_new_input").setText("secret3");
		click(again, "user_pwd_but");
		waitToast("密码修改成功");
		// account_but logs out, as logoutFromTheUserCentre shows; the login that follows proves
		// the server stored secret3 under the quick-play user name.
		click(centre, "account_but");
		Thread.sleep(1600); // login drops calls within 1.5 s of the last one
		listener.events.clear();
		View page = TestSupport.openLogin(activity, listener);
		find(page, "用户名").setText(name);
		find(page, "密码").setText("secret3");
		find(page, "登  录").performClick();
		TestSupport.waitFor(() -> listener.events.contains("success"));
	}

	@Test
	public void gameLogoutForgetsTheQuickPlayPassword() throws Exception {
		find(TestSupport.openLogin(activity, listener), "一键试玩").performClick();
		TestSupport.waitFor(() -> listener.events.contains("success") && menuShown());
		TYSDK.getInstance().logout(activity, null);
		Thread.sleep(1600); // login drops calls within 1.5 s of the last one
		login("afterquick1", "secret1");
		Dialog pwd = click(menu("用户中心"), "account_pwd");
		// secret1 is right only for afterquick1, so this succeeds only if the quick-play password
		// is no longer substituted after the game-side logout.
		v(pwd, "user_pwd_old_input").setText("secret1");
		v(pwd, "user_pwd_new_input").setText("secret2");
		click(pwd, "user_pwd_but");
		waitToast("密码修改成功");
	}

	@Test
	public void phoneChangeGoesThroughTheImageCaptcha() throws Exception {
		login("phoneuser1", "secret1");
		Dialog centre = menu("用户中心");
		TestSupport.waitFor(() -> "未绑定".equals(text(centre, "account_phone_tip")));
		Dialog bind = click(centre, "account_phone");
		int sent = server.requestCount(SdkConstants.phoneCodePath);
		// Ten digits are rejected by the dialog itself; the unchanged code-request count below
		// shows that nothing was sent.
		v(bind, "bind_phone_input_new").setText("1380013800");
		click(bind, "bind_phone_get_code");
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, server.requestCount(SdkConstants.phoneCodePath));
		String phone = "13800138000";
		v(bind, "bind_phone_input_new").setText(phone);
		click(bind, "bind_phone_get_code");
		// Polls until the captcha image request has made the server store a four-character text
		// under DID.
		TestSupport.waitFor(() -> server.captchaText(DID) != null);
		Dialog captcha = ShadowDialog.getLatestDialog();
		assertTrue(captcha.isShowing());
		TestSupport.waitFor(() -> ((android.widget.ImageView) captcha.findViewById(ResourceHelper.getId("captcha_img"))).getDrawable() != null);
		View window = captcha.getWindow().getDecorView();
		// Each captcha button must have a height and end inside the dialog window, so that none is
		// laid out past its bottom.
		for (String id : new String[] { "captcha_refresh", "captcha_sure", "captcha_cancel" }) {
			int[] at = new int[2];
			v(captcha, id).getLocationInWindow(at);
			assertTrue(id, v(captcha, id).getHeight() > 0 && at[1] + v(captcha, id).getHeight() <= window.getHeight());
		}
		// Two characters are refused by the dialog itself; four are sent.
		v(captcha, "captcha_input").setText("AB");
		click(captcha, "captcha_sure");
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		// 1111 can never match, because the server's captcha alphabet has no 1. The server answers
		// 3910 and the dialog closes.
		v(captcha, "captcha_input").setText("1111");
		click(captcha, "captcha_sure");
		assertFalse(captcha.isShowing());
		waitToast("图形验证码错误");
		click(bind, "bind_phone_get_code");
		// The server removes the captcha on every check, right or wrong, so captchaText stays null
		// until the reopened dialog fetches a new image.
		TestSupport.waitFor(() -> captcha.isShowing() && server.captchaText(DID) != null);
		v(captcha, "captcha_input").setText(server.captchaText(DID));
		click(captcha, "captcha_sure");
		waitToast("验证码已发送，请注意接收");
		// After the code is sent, the get-code button shows a countdown as a number followed by s.
		TestSupport.waitFor(() -> text(bind, "bind_phone_get_code").matches("\\d+s"));
		v(bind, "bind_phone_pwd").setText("secret1");
		// Three digits fail the local four-digit check; the right code is then read back from what
		// the server stored for the phone.
		v(bind, "bind_phone_code").setText("123");
		click(bind, "bind_phone_but");
		assertEquals("请输入4位短信验证码", ShadowToast.getTextOfLatestToast());
		v(bind, "bind_phone_code").setText(server.lastCode(phone));
		click(bind, "bind_phone_but");
		waitToast("绑定成功");
		assertFalse(bind.isShowing());
		// The password must not be in the bind request's query string.
		assertFalse(server.lastQuery(SdkConstants.bindPhonePath).contains("secret1"));
		// The centre's phone tip shows the bound number without the centre being reopened.
		assertEquals(phone, text(centre, "account_phone_tip"));
	}

	@Test
	public void realNameIsSentThenShownAsIdentityInfo() throws Exception {
		login("realuser1", "secret1");
		Dialog centre = menu("用户中心");
		// Tapped before the account info has arrived, account_sm opens nothing, so click returns
		// the centre itself.
		assertSame(centre, click(centre, "account_sm"));
		TestSupport.waitFor(() -> "未绑定".equals(text(centre, "account_sm_tip")));
		Dialog realName = click(centre, "account_sm");
		click(realName, "rn_but");
		// The form checks the name first, then the ID number, one toast per tap.
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		v(realName, "rn_name_input").setText("张三");
		click(realName, "rn_but");
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		String id = "11010519491231002X";
		v(realName, "rn_num_input").setText(id);
		click(realName, "rn_but");
		// A successful submit closes the form and puts the ID number into the centre's tip.
		TestSupport.waitFor(() -> id.equals(text(centre, "account_sm_tip")));
		assertFalse(realName.isShowing());
		assertFalse(server.lastQuery(SdkConstants.realNamePath).contains(id));
		// Once a real name is known, the same item opens an identity info dialog instead of the
		// form.
		Dialog info = click(centre, "account_sm");
		assertEquals("姓名：张三", text(info, "identity_info_name"));
		assertEquals("身份证号：" + id, text(info, "identity_info_id"));
	}

	@Test
	public void loginAnswered4012AsksForTheRealName() throws Exception {
		server.setRealNameRequired(true);
		login("mustname1", "secret1");
		// The server still sends the full login result along with code 4012; the test expects the
		// menu to appear and an empty real-name form to be the latest dialog.
		Dialog realName = ShadowDialog.getLatestDialog();
		assertTrue(realName.isShowing());
		assertEquals("", text(realName, "rn_name_input"));
	}

	@Test
	public void logoutFromTheUserCentre() throws Exception {
		login("outuser1", "secret1");
		Dialog centre = menu("用户中心");
		click(centre, "account_but");
		assertFalse(centre.isShowing());
		assertFalse(LoginManager.getInstance().isLoggedIn());
		// Logout also clears the account stored under LAST_USER.
		assertNull(new AccountStore(activity).getAccount(AccountStore.LAST_USER));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menuShown());
		Thread.sleep(1600); // login drops calls within 1.5 s of the last one
		login("outuser2", "secret2");
		Dialog next = menu("用户中心");
		// After logout and a new login, the user centre is built anew for the new account rather
		// than reused.
		assertNotSame(centre, next);
		assertTrue(text(next, "account_name").endsWith("账号：outuser2"));
	}

	@Test
	public void customerServiceContacts() throws Exception {
		login("kefuuser1", "secret1");
		Dialog kefu = menu("客服");
		assertFalse(menuShown());
		click(kefu, "kefu_qq_content");
		assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
		// Without the QQ package installed, the tap only shows a toast and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(activity.getPackageManager()).installPackage(qq);
		click(kefu, "kefu_qq_content");
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		// The chat URI is built from the kefu_qq string resource.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + activity.getString(ResourceHelper.getString("kefu_qq")), chat.getDataString());
		click(kefu, "kefu_phone_content");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + activity.getString(ResourceHelper.getString("kefu_phone")), call.getDataString());
		click(kefu, "kefu_wx_content");
		assertEquals("微信号已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		// The WeChat item copies the kefu_wx string to the clipboard as the first clip item.
		assertEquals(activity.getString(ResourceHelper.getString("kefu_wx")), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		click(kefu, "kefu_dismiss");
		assertFalse(kefu.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menuShown());
	}

	@Test
	public void hideNoticeButtons() throws Exception {
		login("hideuser1", "secret1");
		Dialog hide = menu("隐藏");
		assertTrue(hide.isShowing());
		assertFalse(menuShown());
		click(hide, "hide_notify_sure");
		assertFalse(hide.isShowing());
		// Unlike closing the user centre, confirming brings the float menu back with no looper
		// idle.
		assertTrue(menuShown());
		assertSame(hide, menu("隐藏"));
		assertTrue(hide.isShowing());
		click(hide, "hide_notify_cancel");
		assertFalse(hide.isShowing());
		// Cancel closes the notice and leaves the float menu hidden.
		assertFalse(menuShown());
	}

	/**
	 * Builds a body shaped like the server's JSON answers: for example answer(3910, "{}") gives
	 * {"code":3910,"message":"msg3910","result":{}}.
	 */
	static ResponseInfo answer(int code, String result) {
		return new ResponseInfo("{\"code\":" + code + ",\"message\":\"msg" + code + "\",\"result\":" + result + "}");
	}

	@Test
	public void accountInfoCallbackTakesOnly300() {
		// Done by hand because this test and the next build their dialogs directly instead of
		// logging in.
		ScreenUtils.init(activity);
		AccountDialog centre = new AccountDialog();
		centre.view = LayoutInflater.from(activity).inflate(ResourceHelper.getLayout("dialog_account"), null);
		// A failed request leaves infoLoaded false.
		new AccountInfoCallback(centre).onFailure(new HttpException(500, "down"), "down");
		assertFalse(centre.infoLoaded);
		// 300 is the success code, and it sets infoLoaded, the real name and both tips.
		new AccountInfoCallback(centre).onSuccess(answer(300, "{\"bindPhone\":\"13800138000\",\"identity\":{\"name\":\"张三\",\"identity\":\"11010519491231002X\"}}"));
		assertTrue(centre.infoLoaded);
		assertEquals("张三", centre.realName);
		// Any other code, here 3911 with empty fields, is ignored, so the tips keep the number and
		// ID from the 300 answer.
		new AccountInfoCallback(centre).onSuccess(answer(3911, "{\"bindPhone\":\"\",\"identity\":{\"name\":\"\",\"identity\":\"\"}}"));
		assertEquals("13800138000", ((TextView) centre.view.findViewById(ResourceHelper.getId("account_phone_tip"))).getText().toString());
		assertEquals("11010519491231002X", ((TextView) centre.view.findViewById(ResourceHelper.getId("account_sm_tip"))).getText().toString());
		assertEquals("11010519491231002X", centre.idNumber);
		// A 300 answer with a null identity resets the real-name tip to 未绑定.
		new AccountInfoCallback(centre).onSuccess(answer(300, "{\"bindPhone\":\"\",\"identity\":null}"));
		assertEquals("未绑定", ((TextView) centre.view.findViewById(ResourceHelper.getId("account_sm_tip"))).getText().toString());
	}

	@Test
	public void sendCodeCallbackBranchesAndTheCountdown() {
		ScreenUtils.init(activity);
		BindPhoneDialog bind = new BindPhoneDialog();
		bind.showDialog(activity, "");
		TextView button = (TextView) bind.view.findViewById(ResourceHelper.getId("bind_phone_get_code"));
		SendCodeCallback callback = new SendCodeCallback(bind, activity);
		// canSendCode is cleared by hand before each answer, to show which answers set it back to
		// true.
		bind.canSendCode = false;
		bind.captchaToken = "ABCD";
		// 3910 toasts the server's message, allows sending again and clears the captcha token.
		callback.onSuccess(answer(3910, "{}"));
		assertEquals("msg3910", ShadowToast.getTextOfLatestToast());
		assertTrue(bind.canSendCode);
		assertEquals("", bind.captchaToken);
		bind.canSendCode = false;
		// A network failure toasts its message and allows sending again.
		callback.onFailure(new HttpException(0, "timeout"), "timeout");
		assertEquals("timeout", ShadowToast.getTextOfLatestToast());
		assertTrue(bind.canSendCode);
		bind.canSendCode = false;
		// 4009 allows sending again and shows the captcha dialog.
		callback.onSuccess(answer(4009, "{}"));
		assertTrue(bind.canSendCode);
		assertTrue(bind.captchaDialog.view.isShown());
		bind.canSendCode = false;
		callback.onSuccess(answer(300, "{}"));
		assertEquals("验证码已发送，请注意接收", ShadowToast.getTextOfLatestToast());
		// After a 300 answer, 60 seconds of looper time bring the button to 0s with sending still
		// blocked. One more second restores 获取验证码 and allows sending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("0s", button.getText().toString());
		assertFalse(bind.canSendCode);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(bind.canSendCode);
	}
}
