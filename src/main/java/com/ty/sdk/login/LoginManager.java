/*
 * Runs the SDK login dialog as a process-wide singleton. login throttles calls and asks for the
 * phone-state permission, handing the activity and listener to PhonePermissionCallback. init
 * closes any old dialog, resets state, builds a full-screen dialog around a centred card, then
 * either auto-logs in with the last saved account's token or shows the login page. Server replies
 * are parsed by LoginResponse; success codes reach doLogin, which saves the account, closes the
 * dialog and notifies the SdkListener. Pages slide in pageContainer through showPage, animateViews
 * and goBack, which share currentPage and animating, and many methods need the context and views
 * that initViews sets.
 */
package com.ty.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ty.sdk.KeyConfig;
import com.ty.sdk.SdkConstants;
import com.ty.sdk.SdkListener;
import com.ty.sdk.device.DeviceInfo;
import com.ty.sdk.event.EventTracker;
import com.ty.sdk.floatmenu.FloatMenu;
import com.ty.sdk.floatmenu.FloatMenuManager;
import com.ty.sdk.grant.GrantManager;
import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.AccountStore;
import com.ty.sdk.login.data.AccountUtils;
import com.ty.sdk.login.account.BaseCallback;
import com.ty.sdk.d.login.BasePanel;
import com.ty.sdk.d.login.CustomToast;
import com.ty.sdk.d.login.FadingPanel;
import com.ty.sdk.d.login.LoadingView;
import com.ty.sdk.d.login.LoginFrame;
import com.ty.sdk.d.login.LoginView;
import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.ui.dialog.DialogFactory;
import com.ty.sdk.ui.dialog.RealNameDialog;
import com.ty.sdk.ui.dialog.TaskDialog;
import com.ty.sdk.util.DebugLog;
import com.ty.sdk.util.HttpClient;
import com.ty.sdk.util.NetUtils;
import com.ty.sdk.util.PasswordEncryptor;
import com.ty.sdk.util.ToastUtils;
import com.ty.xutils.HttpUtils;
import com.ty.xutils.exception.HttpException;
import com.ty.xutils.http.HttpCache;
import com.ty.xutils.http.RequestParams;
import com.ty.xutils.http.ResponseInfo;
import com.ty.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static LoginManager instance = null;
	private Context appContext;
	private CustomToast loadingToast;
	/**
	 * Set by init; login returns early while less than 1500 ms have passed since it, e.g. init at
	 * 10,000 ms and login at 11,000 ms gives 1000 < 1500, so that call is ignored.
	 */
	private long lastLoginTime = 0;
	long lastBackPressTime = 0;
	SdkListener listener = null;
	/**
	 * Built by createDialog and set to null again by closeLoginDialog, so code that reads it
	 * checks for null first.
	 */
	Dialog dialog = null;
	/**
	 * The context passed to initViews. It is used for preferences, toasts and network checks, and
	 * doLogin casts it to Activity.
	 */
	Context context = null;
	/**
	 * View tree: contentView fills the screen and holds a fit layout, which holds rootLayout (the
	 * white card), which holds pageContainer with maskLayout drawn above it.
	 */
	private FrameLayout rootLayout = null;
	private ViewGroup contentView = null;
	private FrameLayout maskLayout = null;
	FrameLayout pageContainer = null;
	/**
	 * The page now shown. goBack follows its parent link, which showPage records.
	 */
	private BasePanel currentPage = null;
	LoginView loginPage = null;
	private LoginView registerPage = null;
	private LoadingView tipView = null;
	private GradientDrawable background;
	private FadingPanel fadingPanel = null;
	private DeviceInfo deviceInfo = null;
	/**
	 * Set by doLogin and cleared by logout; isLoggedIn and getCurrentUser read it.
	 */
	Account currentUser = null;
	AccountStore accountStore = null;
	/**
	 * Cache filled by getAccounts; any code that changes the stored accounts sets accountsLoaded
	 * to false so the next call reloads it.
	 */
	ArrayList accounts = null;
	/**
	 * While true, doLogin does nothing and isLoggedIn reports false; reset sets it back to false.
	 */
	boolean cancelled = false;
	TaskDialog taskDialog = null;
	private boolean autoLoginPending = true;
	/**
	 * Set by cancelLogin and cleared by showLoadingText; resumeLoading shows the loading toast
	 * again only while this is false.
	 */
	volatile boolean dismissed = false;
	private View.OnClickListener backClickListener = new BackClickListener(this);
	private LoginView.LoginListener formListener = new LoginFormListener(this);
	private FloatMenu floatMenu;

	/**
	 * Copies nine string fields of the account under fixed keys; doLogin passes the result to the
	 * listener's onSuccess.
	 */
	public static Bundle toBundle(Account user) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", user.accessToken);
		bundle.putString("expires_in", user.expiresIn);
		bundle.putString("suid", user.suid);
		bundle.putString("username", user.username);
		bundle.putString("timestamp", user.timestamp);
		bundle.putString("signStr", user.signStr);
		bundle.putString("targetServerId", user.targetServerId);
		bundle.putString("comeFrom", user.comeFrom);
		bundle.putString("verifyToken", user.verifyToken);
		return bundle;
	}

	private LoginManager() {
	}
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * doLogin calls this with the account's suid; apply writes in the background, and a null
	 * context writes nothing.
	 */
	private void saveUid(Context context, String uid) {
		if (context != null) {
			context.getSharedPreferences(SdkConstants.uidPrefsFile, Context.MODE_PRIVATE).edit().putString(SdkConstants.uidKey, uid).apply();
		}
	}
	
	/**
	 * Reads back what saveUid stored. Returns "" when nothing is stored or the context is null.
	 */
	public String getSavedUsername(Context context) {
		if (context == null) {
			return "";
		}
		return context.getSharedPreferences(SdkConstants.uidPrefsFile, Context.MODE_PRIVATE).getString(SdkConstants.uidKey, "");
	}

	/**
	 * Uses the context field, so initViews must have run first. This uses a different prefs file
	 * and key from saveUid.
	 */
	public void saveQuickPlayPassword(String password) {
		context.getSharedPreferences(SdkConstants.sdkFileSuffix, Context.MODE_PRIVATE).edit().putString(SdkConstants.fastRegPwdKey, password).apply();
	}
	
	/**
	 * Counterpart of saveQuickPlayPassword; returns "" when nothing was saved. It needs the
	 * context field, so initViews must have run.
	 */
	public String readQuickPlayPassword() {
		return context.getSharedPreferences(SdkConstants.sdkFileSuffix, Context.MODE_PRIVATE).getString(SdkConstants.fastRegPwdKey, "");
	}

	/**
	 * The order matters: closeLoginDialog clears the old pages before reset sets the view fields
	 * to null, and the listener is assigned only after reset because reset clears it. initViews
	 * must run before autoLoginIfSaved, which reads the account store that initViews creates.
	 */
	final void init(Activity context, SdkListener l) {
		lastLoginTime = System.currentTimeMillis();
		closeLoginDialog();
		reset();
		listener = l;
		initViews(context);
		autoLoginIfSaved();
	}

	/**
	 * A null context only logs an error. A missing network only shows a toast; the permission
	 * request still goes ahead.
	 */
	public void login(Activity context, SdkListener l) {
		if (context == null) {
			Log.e("sdk", "登录异常: login, context = null!");
			return;
		}
		if (System.currentTimeMillis() - lastLoginTime < 1500) {
			Log.i("sdk", "请不要频繁调用登录接口");
			return;
		}
		if (!NetUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
		}
		requestPhonePermission(context, l);
	}

	/**
	 * Requests READ_PHONE_STATE; PhonePermissionCallback receives this manager, the activity and
	 * the listener to act on the outcome.
	 */
	private void requestPhonePermission(Activity activity, SdkListener l) {
		new GrantManager().requestPermissions(activity, new String[] { "android.permission.READ_PHONE_STATE" },
				new PhonePermissionCallback(this, activity, l));
	}

	/**
	 * Turns off the HTTP cache for GET and POST so login replies are always fetched. The dialog is
	 * created before the layout, and both must exist before setContentView; taps on the
	 * full-screen layout go to ButtonClickListener.
	 */
	private void initViews(Context context) {
		this.context = context;
		this.appContext = this.context.getApplicationContext();
		ScreenUtils.reset(context);
		HttpCache.setDefaultExpiryTime(1L);
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);
		AccountUtils.init(context);
		deviceInfo = DeviceInfo.getInstance(context);
		accountStore = new AccountStore(context);
		createDialog(context);
		buildLayout(context);
		dialog.setContentView(contentView);
		contentView.setOnClickListener(new ButtonClickListener(this));
	}

	private void createDialog(Context context) {
		dialog = DialogFactory.create(context, new BackPressDialogListener(this));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false); // 在dialog外点击不关闭对话框
		dialog.setOnDismissListener(new DismissListener(this));
		dialog.getWindow().setWindowAnimations(0); // 去掉系统默认动画
	}

	/**
	 * Builds the card at a fixed dp size, centred inside a landscape-shaped holder. Pages and the
	 * mask share the card, with the mask added last so it covers the pages.
	 */
	private void buildLayout(Context context) {
		contentView = new FullScreenLayout(this, context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setBackgroundColor(Color.TRANSPARENT); // 全屏透明布局
		contentView.setLayoutParams(layoutParams);

		rootLayout = new FrameLayout(context);
		FrameLayout.LayoutParams layoutParams_content_children = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams_content_children.gravity = Gravity.CENTER;
		// Landscape uses the landscape card size as is; only the portrait width is capped to the
		// screen.
		if (ScreenUtils.screenWidth > ScreenUtils.screenHeight) {
			layoutParams_content_children.width = ScreenUtils.dpToPx(LoginFrame.landscapeWidth);
			layoutParams_content_children.height = ScreenUtils.dpToPx(LoginFrame.landscapeHeight);
		} else {
			layoutParams_content_children.width = ScreenUtils.dpToPx(LoginFrame.portraitWidth);
			layoutParams_content_children.height = ScreenUtils.dpToPx(LoginFrame.portraitHeight);
			// Leaves a 20 dp margin: on a 1080 px wide screen where 20 dp is 60 px, any portrait
			// card wider than 1020 px is cut to 1020.
			if (layoutParams_content_children.width > ScreenUtils.screenWidth - ScreenUtils.dpToPx(20.0F)) {
				layoutParams_content_children.width = ScreenUtils.screenWidth - ScreenUtils.dpToPx(20.0F);
			}
		}
		rootLayout.setLayoutParams(layoutParams_content_children);
		updateBackground();

		maskLayout = new FrameLayout(context);
		FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		maskLayout.setLayoutParams(maskParams);

		pageContainer = new FrameLayout(context);
		FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pageContainer.setLayoutParams(pageParams);

		rootLayout.addView(pageContainer);
		rootLayout.addView(maskLayout);
		
		// --- 适配全面屏 ---
		FrameLayout fitLayout = new FrameLayout(context);
		FrameLayout.LayoutParams layoutParams_children = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams_children.gravity = Gravity.CENTER;
		// The holder always takes the longer screen side as its width, e.g. a 1080x2340 portrait
		// screen gives a 2340x1080 holder.
		if (ScreenUtils.screenWidth > ScreenUtils.screenHeight) {
			layoutParams_children.width = ScreenUtils.screenWidth;
			layoutParams_children.height = ScreenUtils.screenHeight;
		} else {
			layoutParams_children.width = ScreenUtils.screenHeight;
			layoutParams_children.height = ScreenUtils.screenWidth;
		}
		fitLayout.setLayoutParams(layoutParams_children);
		fitLayout.addView(rootLayout);
		contentView.addView(fitLayout);
		
		// The loading view sits inside the mask, which stays hidden until showMask.
		tipView = new LoadingView(this.context);
		maskLayout.addView(tipView.getContainer());
		pageContainer.removeAllViews();
		maskLayout.setVisibility(View.GONE);
	}

	/**
	 * Only a last user with a non-empty autoToken is logged in without the form; otherwise the
	 * dialog and login page are shown.
	 */
	private void autoLoginIfSaved() {
		Account user = loadLastUser(this.context);
		if (user != null && !TextUtils.isEmpty(user.autoToken)) {
			autoLogin(user, true);
		} else {
			showLoginView();
		}
	}

	/**
	 * With showLoading the card background is removed and a name toast is shown. Without it a mask
	 * covers the current page. HttpClient receives the path only, while the callback gets the full
	 * URL.
	 */
	private void autoLogin(Account user, boolean showLoading) {
		if (showLoading) {
			clearBackground();
			showLoadingText(user.username);
		} else {
			showMask("登录中...");
		}
		final String url = SdkConstants.autoLoginPath;
		String fullUrl = SdkConstants.baseUrl + url;
		RequestParams rp = new RequestParams();
		// The saved token is sent as autoStr; LoginResponseCallback also receives the account and
		// the showLoading choice.
		rp.addQueryStringParameter("autoStr", user.autoToken);
		rp.addQueryStringParameter("returnType", "1");
		new HttpClient().request(context, url, HttpRequest.HttpMethod.GET, rp, new LoginResponseCallback(this, showLoading, user, fullUrl));
	}

	/**
	 * Same loading choice as autoLogin, but sends a GET to the complete URL it is given through
	 * HttpUtils instead of HttpClient; LoggingLoginResponseCallback receives that URL.
	 */
	private void loginWithUrl(String url, Account user, boolean showLoading) {
		if (showLoading) {
			clearBackground();
			showLoadingText(user.username);
		} else {
			showMask("登录中...");
		}
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.b(10000);
		httpUtil.a(5000);
		httpUtil.c(0);
		httpUtil.send(HttpRequest.HttpMethod.GET, url, new LoggingLoginResponseCallback(this, showLoading, user, url));
	}

	/**
	 * Sends a GET to the config path with the device parameters; the form's request travels on to
	 * LoginRequestCallback.
	 */
	private void fetchConfig(LoginRequest request) {
		RequestParams rp = new RequestParams();
		deviceInfo.appendParams(rp);
		String url = SdkConstants.baseUrl + SdkConstants.configPath;
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.a(5000);
		httpUtil.b(5000);
		httpUtil.a(100L);
		httpUtil.send(HttpRequest.HttpMethod.GET, url, rp, new LoginRequestCallback(this, request));
	}

	/**
	 * Register mode switches to the register path. Only login and register modes encrypt the
	 * password with ptoken; other modes send the encoded null. Login goes through HttpClient with
	 * the bare path, everything else through HttpUtils with the base URL put in front. Both send
	 * the same parameters.
	 */
	private void requestLogin(LoginRequest request, String ptoken) {
		DebugLog.log("login", "tag action: " + request.action);
		String url = SdkConstants.loginPath;
		RequestParams rp = new RequestParams();
		// action 4 为注册
		if (request.action == LoginView.MODE_REGISTER) {
			url = SdkConstants.registerPath;
		}
		String encryptPwd = null;
		if (request.action == LoginView.MODE_LOGIN || request.action == LoginView.MODE_REGISTER) {
			// 密文
			String psw = request.password;
			encryptPwd = PasswordEncryptor.encrypt(psw, ptoken);
			DebugLog.log("login", "useEncrypt");
		}
		if (request.action == LoginView.MODE_LOGIN) {
			rp.b("user", request.userName);
			rp.b("pwd", NetUtils.encode(encryptPwd));
			rp.b("encrypted", "1");
			rp.addQueryStringParameter("redirect_uri", SdkConstants.redirectUri);
			// LoginCallback gets a copy, so later edits to the caller's request do not reach it.
			LoginRequest params = new LoginRequest(request);
			deviceInfo.appendParams(rp);
			new HttpClient().request(context, url, HttpRequest.HttpMethod.POST, rp, new LoginCallback(params));
		} else {
			rp.b("user", request.userName);
			rp.b("pwd", NetUtils.encode(encryptPwd));
			rp.b("encrypted", "1");
			rp.addQueryStringParameter("redirect_uri", SdkConstants.redirectUri);
			deviceInfo.appendParams(rp);
			LoginRequest params = new LoginRequest(request);
			HttpUtils httpUtil = new HttpUtils();
			httpUtil.a(30000);
			httpUtil.b(30000);
			httpUtil.a(100L);
			// HttpUtils needs the full address, unlike HttpClient, which takes the path.
			url = SdkConstants.baseUrl + url;
			httpUtil.send(HttpRequest.HttpMethod.POST, url, rp, new LoginCallback(params));
		}
	}

	/**
	 * With showLoading, cancelLogin clears the pages and the loading toast. Otherwise only the
	 * mask is hidden. A previous task dialog is dismissed only if it is showing, and is replaced
	 * either way.
	 */
	private void showRetryDialog(final Account user, final boolean showLoading, final int retrySeconds, final String retryUrl) {
		if (showLoading) {
			cancelLogin();
		} else {
			hideMask();
		}
		if (taskDialog != null) {
			if (taskDialog.isShowing()) {
				taskDialog.stopLoading();
				taskDialog.dismiss();
				taskDialog = null;
			}
		}
		// The new dialog gets the wait time, retry URL, account and showLoading choice.
		taskDialog = new RetryDialog(this, context, retrySeconds, retryUrl, user, showLoading);
		taskDialog.show();
	}

	// 自动登录失败：提示信息，按需移除保存的账号并回到登录页
	private void onAutoLoginFailed(Account user, boolean showLogin, boolean removeSaved, String msg) {
		if (msg == null || msg.trim().length() <= 0) {
			msg = "登录取消！您的网络不给力哦，请重新打开网络或更换其他网络试试！";
		}
		boolean connected = NetUtils.isNetworkAvailable(context);
		// The saved account is dropped only when the network is up, so an offline failure keeps it
		// for later.
		if (connected && removeSaved) {
			removeUser(user);
		}
		ToastUtils.show(context, msg, Toast.LENGTH_LONG);
		// showLoginView creates loginPage if it is missing, so it must run before the password
		// field is cleared below.
		if (showLogin) {
			showLoginView();
		}
		if (connected && removeSaved && loginPage != null) {
			loginPage.passwordInput.inputField.setText("");
			loginPage.accountInput.inputField.clearFocus();
			loginPage.resetInput();
			// Focus returns to the password field 360 ms later through PasswordFocusRunnable.
			loginPage.passwordInput.inputField.postDelayed(new PasswordFocusRunnable(this), 360L);
		}
	}

	/**
	 * These static access methods let the listener and callback classes reach private members of
	 * the manager.
	 */
	static void accessHideKeyboard(LoginManager manager, EditText edit) {
		manager.hideKeyboard(edit);
	}

	static void accessFetchConfig(LoginManager manager, LoginRequest request) {
		manager.fetchConfig(request);
	}

	static void accessRequestLogin(LoginManager manager, LoginRequest request, String ptoken) {
		manager.requestLogin(request, ptoken);
	}

	static void accessAutoLogin(LoginManager manager, Account user, boolean showLoading) {
		manager.autoLogin(user, showLoading);
	}

	static void accessShowRetryDialog(LoginManager manager, Account user, boolean showLoading, int retrySeconds, String retryUrl) {
		manager.showRetryDialog(user, showLoading, retrySeconds, retryUrl);
	}

	static void accessOnAutoLoginFailed(LoginManager manager, Account user, boolean showLogin, boolean removeSaved, String msg) {
		manager.onAutoLoginFailed(user, showLogin, removeSaved, msg);
	}

	static void accessShowPageDelayed(LoginManager manager, BasePanel page) {
		manager.showPageDelayed(page);
	}

	static void accessLoginWithUrl(LoginManager manager, String url, Account user, boolean showLoading) {
		manager.loginWithUrl(url, user, showLoading);
	}

	static void accessShowMask(LoginManager manager, String text) {
		manager.showMask(text);
	}

	static void accessShowMessage(LoginManager manager, String msg, int duration) {
		manager.showMessage(msg, duration);
	}

	/**
	 * When the account's suid matches the last user case-insensitively, the last-user slot is
	 * emptied first, so the next auto-login skips it; then the account is deleted. A null account
	 * or store does nothing.
	 */
	private void removeUser(Account user) {
		if (user != null && accountStore != null) {
			Account lastUser = accountStore.getAccount(AccountStore.LAST_USER);
			if (lastUser != null && user.suid != null && user.suid.equalsIgnoreCase(lastUser.suid)) {
				accountStore.putAccount(null, AccountStore.LAST_USER);
			}
			accountStore.deleteAccount(user);
		}
	}

	/**
	 * Like removeUser, but matched by username; a blank name is ignored. The 3015 reply calls
	 * this.
	 */
	private void removeUserByName(String username) {
		if (username != null && username.trim().length() != 0 && accountStore != null) {
			Account lastUser = accountStore.getAccount(AccountStore.LAST_USER);
			if (lastUser != null && username.equalsIgnoreCase(lastUser.username)) {
				accountStore.putAccount(null, AccountStore.LAST_USER);
			}
			accountStore.deleteAccountByName(username);
		}
	}

	/**
	 * Reads the last-user slot from the store that initViews created.
	 */
	private Account loadLastUser(Context context) {
		return accountStore.getAccount(AccountStore.LAST_USER);
	}
	
	/**
	 * Does nothing unless isLoggedIn is true. It clears the last user, deletes the current
	 * account, drops the cached list and hides the float menu, then calls onSuccess with null.
	 */
	public void logout(final SdkListener l) {
		if (isLoggedIn()) {
			if (accountStore != null) {
				accountStore.putAccount(null, AccountStore.LAST_USER);
				accountStore.deleteAccount(currentUser);
			}
			accountsLoaded = false;
			currentUser = null;
			if (floatMenu != null) {
				floatMenu.hide();
			}
			if (l != null) {
				l.onSuccess(null);
			}
		}
	}

	/**
	 * Empty or null messages are skipped, so callers may pass a reply's message as is.
	 */
	private void showMessage(final String msg, final int duration) {
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.show(context, msg, duration);
		}
	}
	
	private void showToastMessage(final String msg) {
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.show(context, msg);
		}
	}

	/**
	 * The white drawable with 10 dp corners is built once and reused. clearBackground removes it
	 * for loading-toast mode, and showPage and showLoginView put it back.
	 */
	private void updateBackground() {
		if (rootLayout != null) {
			if (background == null) {
				int radius = ScreenUtils.dpToPx(10.0F);
				GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
				drawable.setCornerRadius(radius);
				background = drawable;
			}
			if (rootLayout != null) {
				rootLayout.setBackgroundDrawable(background);
			}
		}
	}

	private void clearBackground() {
		if (rootLayout != null) {
			rootLayout.setBackgroundDrawable(null);
		}
	}

	static boolean accessIsValidInput(LoginManager manager, String str, int type) {
		return manager.isValidInput(str, type);
	}

	/**
	 * Posts FocusRunnable 100 ms later, after the page's views have been laid out.
	 */
	private void showPageDelayed(final BasePanel page) {
		if (page != null && pageContainer != null) {
			pageContainer.postDelayed(new FocusRunnable(this, page), 100);
		}
	}

	boolean accountsLoaded = false;

	/**
	 * Ignored while a slide is running. The outgoing page is recorded as the new page's previous
	 * page so goBack can return to it; the current page given again is only shown, not slid.
	 */
	private void showPage(final BasePanel page) {
		if (animating) {
			return;
		}
		updateBackground();
		BasePanel previous = currentPage;
		// The source is null when nothing was shown or the same page is given again, so
		// animateViews just shows the target.
		ViewGroup sourceView = previous == null || previous == page ? null : previous.getContainer();
		ViewGroup targetView = page == null ? null : page.getContainer();
		switchViews(sourceView, targetView, false);
		if (page != null && previous != page) {
			page.setParent(previous);
		}
		currentPage = page;
	}

	/**
	 * Compares by identity. Callers check this before addView, since adding a view that already
	 * has a parent throws IllegalStateException.
	 */
	private boolean isChildShown(View view) {
		boolean contains = false;
		for (int index = 0; index < pageContainer.getChildCount(); index++) {
			View child = pageContainer.getChildAt(index);
			if (view == child) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Set when a two-view slide starts and cleared when it is skipped or reset; showPage ignores
	 * calls and goBack returns true while it is set.
	 */
	boolean animating = false;

	private void switchViews(View priorView, View newView, boolean direction) {
		animateViews(priorView, newView, direction, true);
	}

	/**
	 * With one view it is added if needed, made visible, and a runnable is posted. With two views
	 * both slide by their own width over 250 ms. Forward (direction false): source 0 to -1 (out
	 * left), target 1 to 0 (in from the right). Back (true): source 0 to 1, target -1 to 0. The
	 * source animation's listener gets both views.
	 */
	private void animateViews(View sourceView, View targetView, boolean direction, boolean enableAnimation) {
		if (targetView == null && sourceView == null || pageContainer == null) {
			return;
		}
		if (targetView != null && sourceView == null) {
			if (!isChildShown(targetView)) {
				pageContainer.addView(targetView);
			}
			targetView.setVisibility(View.VISIBLE);
			pageContainer.post(new ViewTagRunnable(this, targetView));
			return;
		}
		if (targetView == null && sourceView != null) {
			if (!isChildShown(sourceView)) {
				pageContainer.addView(sourceView);
			}
			sourceView.setVisibility(View.VISIBLE);
			pageContainer.post(new ViewTagWorker(this, sourceView));
			return;
		}
		animating = true;
		int[] translatePair = new int[] { 0, -1, 1, 0 };
		if (direction) {
			translatePair = new int[] { 0, 1, -1, 0 };
		}
		TranslateAnimation sourceAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, translatePair[0],
				Animation.RELATIVE_TO_SELF, translatePair[1], Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		TranslateAnimation targetAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, translatePair[2],
				Animation.RELATIVE_TO_SELF, translatePair[3], Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		sourceAnim.setDuration(250);
		sourceAnim.setRepeatCount(0);
		sourceAnim.setInterpolator(new LinearInterpolator());
		targetAnim.setDuration(250);
		targetAnim.setRepeatCount(0);
		targetAnim.setInterpolator(new LinearInterpolator());
		sourceAnim.setAnimationListener(new AnimationEndListener(this, sourceView, targetView));
		if (!isChildShown(sourceView)) {
			pageContainer.addView(sourceView);
		}
		if (!isChildShown(targetView)) {
			pageContainer.addView(targetView);
		}
		sourceView.clearAnimation();
		targetView.clearAnimation();
		if (enableAnimation) {
			sourceView.startAnimation(sourceAnim);
			targetView.startAnimation(targetAnim);
		} else {
			animating = false;
		}
		// Without animation the outgoing view is hidden at once; otherwise it stays visible while
		// it slides out.
		sourceView.setVisibility(enableAnimation ? View.VISIBLE : View.GONE);
		targetView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true when the back press was handled. Example: after login then register, goBack
	 * slides register out to the right and login in, and returns true. If login has no parent,
	 * only login stays shown, currentPage becomes null, and false is returned.
	 */
	private boolean goBack(boolean animation) {
		hidePageKeyboard();
		if (animating) {
			return true;
		}
		BasePanel target = currentPage == null ? null : currentPage.getParent();
		BasePanel source = currentPage;
		if (canSwitchPage(target)) {
			return true;
		}
		ViewGroup sourceView = source == null ? null : source.getContainer();
		ViewGroup targetView = target == null ? null : target.getContainer();
		animateViews(sourceView, targetView, true, animation);
		currentPage = target;
		onPageChanged(currentPage);
		return target != null;
	}

	private boolean canSwitchPage(BasePanel page) {
		return false;
	}

	/**
	 * Only LoginView pages have a password field and dropdown to close.
	 */
	final void hidePageKeyboard() {
		if (currentPage != null && currentPage instanceof LoginView) {
			hideKeyboard(((LoginView) currentPage).passwordInput.inputField);
			((LoginView) currentPage).hideDropdown();
		}
	}

	private void onPageChanged(final BasePanel newPage) {
		if (currentPage == registerPage) {
		}
	}

	/**
	 * Uses the field's window token, so the field must be attached to a window.
	 */
	private void hideKeyboard(EditText edit) {
		InputMethodManager imc = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imc.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	/**
	 * A null dialog or one already showing is left as is.
	 */
	private void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Views are removed before the fields are set to null, so old pages are detached. The dialog,
	 * currentUser and accountStore are kept.
	 */
	final void reset() {
		if (pageContainer != null) {
			pageContainer.removeAllViews();
		}
		rootLayout = null;
		contentView = null;
		maskLayout = null;
		pageContainer = null;
		currentPage = null;
		loginPage = null;
		registerPage = null;
		fadingPanel = null;
		tipView = null;
		listener = null;
		lastBackPressTime = 0;
		accounts = null;
		accountsLoaded = false;
		cancelled = false;
		animating = false;
	}

	/**
	 * Clearing dismissed lets resumeLoading show this toast again after a pause.
	 */
	private void showLoadingText(String name) {
		showLoadingToast(name);
		ScreenUtils.reset(context);
		dismissed = false;
	}

	/**
	 * Skipped in debug mode. An empty name becomes a default prompt. In portrait, names over 10
	 * characters are cut, e.g. a 12-character name becomes its first 10 plus "...", and that part
	 * is drawn orange. The old toast is cancelled first.
	 */
	private void showLoadingToast(String arg) {
		if (KeyConfig.isDebugMode) {
			return;
		}
		if (TextUtils.isEmpty(arg)) {
			arg = "请稍候";
		}
		if (!ScreenUtils.isLandscape() && arg.length() > 10) {
			arg = arg.substring(0, 10) + "...";
		}
		String text = arg + "，正在登录";
		SpannableString tip = new SpannableString(text);
		tip.setSpan(new ForegroundColorSpan(0xffff7800), 0, arg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		if (loadingToast != null) {
			loadingToast.cancel();
		}
		ScreenUtils.reset(context);
		loadingToast = new CustomToast(appContext, tip);
		loadingToast.show();
	}

	/**
	 * Skipped in debug mode or while tips are off. The orange span starts one character before the
	 * end of the prefix, at its space, and runs to the end.
	 */
	private void showWelcome(String name) {
		if (KeyConfig.isDebugMode || !tipsEnabled) {
			return;
		}
		String tip;
		if (ScreenUtils.isLandscape() || name.length() <= 10) {
			tip = name;
		} else {
			tip = name.substring(0, 10) + "...";
		}
		String text = "欢迎回来， " + tip;
		SpannableString tipSpan = new SpannableString(text);
		tipSpan.setSpan(new ForegroundColorSpan(0xffff7800), "欢迎回来， ".length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		if (loadingToast != null) {
			loadingToast.cancel();
		}
		ScreenUtils.reset(context);
		loadingToast = new CustomToast(appContext, tipSpan, 3000);
		loadingToast.show();
	}

	/**
	 * The page is built once and reused; each call refreshes the account list and fills the first
	 * account in. The back button's tag holds the mode.
	 */
	private void showLoginPage() {
		ScreenUtils.reset(context);
		if (loginPage == null) {
			loginPage = new LoginView(context);
			loginPage.backButton.setOnClickListener(backClickListener);
			loginPage.backButton.setTag(Integer.valueOf(LoginView.MODE_LOGIN));
			loginPage.setCallback(formListener);
		}
		loginPage.updateAccountState();
		loginPage.autoFillFirst(true);
		
		showPage(loginPage);
	}

	/**
	 * Built once in register mode with a visible back button; the agreement toast shows every
	 * time.
	 */
	final void showRegisterPage() {
		if (registerPage == null) {
			registerPage = new LoginView(context);
			registerPage.backButton.setOnClickListener(backClickListener);
			registerPage.backButton.setTag(Integer.valueOf(LoginView.MODE_REGISTER));
			registerPage.setCallback(formListener);
			registerPage.setMode(LoginView.MODE_REGISTER);
			registerPage.backButton.setVisibility(View.VISIBLE);
		}
		ToastUtils.show(context, "请确保完整阅读《用户协议守则》");
		showPage(registerPage);
	}

	/**
	 * Setting dismissed stops resumeLoading from showing the cancelled toast again.
	 */
	final void cancelLogin() {
		dismissLoadingToast();
		dismissed = true;
		if (fadingPanel != null) {
			fadingPanel.hide();
		}
		if (pageContainer != null) {
			pageContainer.removeAllViews();
		}
	}
	
	private void dismissLoadingToast() {
		if (loadingToast != null) {
			loadingToast.cancel();
		}
		loadingToast = null;
	}

	final void hideMask() {
		if (maskLayout != null) {
			maskLayout.setVisibility(View.GONE);
		}
		if (tipView != null) {
			tipView.hide();
		}
	}

	private void showMask(String text) {
		if (tipView != null) {
			tipView.show(text);
		}
		if (maskLayout != null) {
			maskLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Other classes read this to see whether a request is in progress.
	 */
	final boolean isMaskShowing() {
		return maskLayout != null && maskLayout.getVisibility() == View.VISIBLE;
	}

	final boolean onBackPressed() {
		return goBack(true);
	}

	/**
	 * The background goes back on here because loading-toast mode removes it.
	 */
	public void showLoginView() {
		showDialog();
		updateBackground();
		showLoginPage();
	}

	private void resumeLoading() {
		if (loadingToast != null && !loadingToast.isFinished() && !dismissed) {
			loadingToast.show();
		}
	}
	/**
	 * The toast object is kept, so resumeLoading can show it again if it has not finished.
	 */
	private void pauseLoading() {
		if (loadingToast != null && !loadingToast.isFinished()) {
			loadingToast.cancelNow();
		}
	}

	private volatile boolean tipsEnabled = true;

	/**
	 * Also blocks showWelcome until enableTips is called.
	 */
	public void disableTips() {
		tipsEnabled = false;
		pauseLoading();
	}

	public void enableTips() {
		tipsEnabled = true;
		resumeLoading();
	}

	/**
	 * Returns true and does nothing when cancelled, and false when the JSON has no account. On
	 * success it closes the dialog, marks the cache stale, stores the account as last user and in
	 * the list, and saves its suid. The float menu, event and welcome toast follow only when a
	 * listener is set.
	 */
	public boolean doLogin(int action, JSONObject data, boolean primary) {
		boolean success = true;
		DebugLog.log("LoginManager", "do login");
		if (cancelled) {
			DebugLog.log("LoginManager", "do login has cancel");
		} else {
			Account user = Account.fromJson(data);
			if (user == null) {
				ToastUtils.show(context, "登录失败，请重新登录！");
				success = false;
			} else {
				closeLoginDialog(); // 关闭dialog
				accountsLoaded = false;
				accountStore.putAccount(user, AccountStore.LAST_USER);
				accountStore.addAccount(user);
				currentUser = user;
				saveUid(context, user.suid);

				Bundle bundle = toBundle(user);
				if (listener != null) {
					listener.onSuccess(bundle);
					floatMenu = FloatMenuManager.getInstance().showFloatMenu((Activity) context);
					FloatMenuManager.getInstance().refresh();
					EventTracker.track(context, 1);
					showWelcome(currentUser.username);
				}
			}
		}
		return success;
	}

	/**
	 * The field is set to null even when the dialog was not showing, so the next init builds a new
	 * one.
	 */
	public void closeLoginDialog() {
		dismissTaskDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * stopLoading runs every time, but dismiss runs only while the dialog is showing; the pages
	 * are cleared as well.
	 */
	private void dismissTaskDialog() {
		if (taskDialog != null) {
			taskDialog.stopLoading();
			if (taskDialog.isShowing()) {
				taskDialog.dismiss();
			}
			taskDialog = null;
		}
		
		if (pageContainer != null) {
			pageContainer.removeAllViews();
		}
	}

	public boolean isLoggedIn() {
		return !cancelled && currentUser != null && currentUser.isValid();
	}

	/**
	 * Creates the store when needed and context is set; returns null when neither exists.
	 */
	public ArrayList getAccounts() {
		if (!accountsLoaded) {
			if (accountStore == null && context != null) {
				accountStore = new AccountStore(context);
			}
			if (accountStore != null) {
				accounts = accountStore.getAccounts();
				accountsLoaded = true;
			}
		}
		return accounts;
	}

	/**
	 * Never null: returns an empty Account when nobody is logged in.
	 */
	public Account getCurrentUser() {
		return currentUser == null ? new Account() : currentUser;
	}

	/**
	 * Case-insensitive, so "<HTML>" or a closing "html>" both give true; null or empty gives
	 * false.
	 */
	public static boolean isHtmlContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			String lower = content.toLowerCase();
			if (lower.contains("<html") || lower.contains("html>")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Login and auto-login need only 3 or more characters. Other modes need 3 to 20 ASCII letters or
	 * digits. Pattern.matches requires a full match, so "ab_12" fails.
	 */
	private boolean isValidInput(String input, int type) {
		if (type == LoginView.MODE_LOGIN || type == LoginView.MODE_AUTO_LOGIN) {
			return !TextUtils.isEmpty(input) && input.length() >= 3;// 检测输入有效性
		} else {
			return Pattern.matches("^[0-9a-zA-Z]{3,20}", input);// 检测输入有效性
		}
	}
    /**
     * 检测密码长短有效性
     * @param psw
     * @return
     */
    final boolean isValidPassword(String psw) {
        // Both limits are inclusive, so "abc123" (6) passes and "abc12" (5) fails.
        return psw.length() >= 6 && psw.length() <= 20;
    }

	/**
	 * Carries a copy of the request as its tag, and as an inner class it reaches the manager's
	 * fields directly.
	 */
	class LoginCallback extends BaseCallback {
		long startTime = System.currentTimeMillis();

		LoginCallback(LoginRequest request) {
			setUserTag(request);
		}

		@Override
		public void a() {
			super.a();
			startTime = System.currentTimeMillis();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			logFailure("", error, msg);
			if (!isCancelled()) {
				LoginManager.this.hideMask();
				int code = NetUtils.parseErrorCode(msg);
				String message;
				if (code > 0) {
					message = NetUtils.getErrorMessage(LoginManager.this.context, code);
				} else {
					message = "操作取消！\n" + msg;
				}
				LoginManager.this.showMessage(message, Toast.LENGTH_LONG);
				LoginManager.this.hideMask();
				if (LoginManager.this.listener != null) {
					LoginManager.this.listener.onFailure(code, message);
				}
			}
		}

		@Override
		public void onSuccess(ResponseInfo info) {
			logSuccess("", info);
			if (!isCancelled()) {
				LoginRequest request = (LoginRequest) g();
				String data = (String) info.result;
				// An HTML body is shown in a toast, and the mask is hidden.
				if (LoginManager.isHtmlContent(data)) {
					ToastUtils.show(LoginManager.this.context, "获取数据错误，请检查网络！\n" + data);
					LoginManager.this.hideMask();
				} else {
					LoginResponse response = new LoginResponse(data);
					int code = response.code;
					String message = response.message;
					JSONObject result = response.result;
					switch (code) {
					// Code 300 and code 4012 both log the user in; 4012 then also opens
					// RealNameDialog.
					case 300:
						LoginManager.this.doLogin(request.action, result, false);
						break;
					case 3015:
						// Code 3015 removes the stored account with this name before the toast.
						LoginManager.this.removeUserByName(request.userName);
						LoginManager.this.showToastMessage(TextUtils.isEmpty(message) ? "用户名或密码错误" : message);
						break;
					case 3901:
					case 3902:
					case 3903:
					case 3904:
					case 3905:
					case 3906:
					case 3907:
					case 3909:
					case 3910:
					case 3913:
					case 3914:
						LoginManager.this.showToastMessage(TextUtils.isEmpty(message) ? "操作失败！" : message);
						break;
					case 3908:
						// Code 3908 shows a toast only in register mode.
						if (request.action == LoginView.MODE_REGISTER) {
							LoginManager.this.showToastMessage(TextUtils.isEmpty(message) ? "用户名已被注册！" : message);
						}
						break;
					case 4012:
						LoginManager.this.doLogin(request.action, result, false);
						new RealNameDialog().showDialog(LoginManager.this.context);
						break;
					default:
						LoginManager.this.showToastMessage(TextUtils.isEmpty(message) ? "操作失败！" : message);
						break;
					}
					// The mask is hidden after every code, including the default branch.
					LoginManager.this.hideMask();
				}
			}
		}
	}

	/**
	 * The form's mode, username and password, passed from fetchConfig to requestLogin and then to
	 * LoginCallback.
	 */
	class LoginRequest {
		int action = 0;
		String userName = null;
		String password = null;

		LoginRequest() {
		}

		/**
		 * A null source leaves the defaults: action 0 and null strings.
		 */
		LoginRequest(LoginRequest other) {
			if (other != null) {
				action = other.action;
				userName = other.userName;
				password = other.password;
			}
		}
	}

	/**
	 * code stays -1 unless parsing succeeds, so a bad reply falls to the default branch in
	 * LoginCallback.
	 */
	class LoginResponse {
		int code = -1;
		String message = null;
		JSONObject result = null;

		LoginResponse(String data) {
			if (TextUtils.isEmpty(data)) {
				DebugLog.log("LoginManager", "get empty data...");
			} else {
				// Every "[]" in the text becomes "{}", so an empty array as result still parses as
				// an object.
				String json = data.replace("[]", "{}");
				JSONObject object;
				try {
					object = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
					object = null;
				}
				// All three keys must be present. If result is not an object, code and message are
				// still set but result stays null.
				if (object != null && object.has("code") && object.has("message") && object.has("result")) {
					try {
						code = object.getInt("code");
						message = object.getString("message");
						result = object.getJSONObject("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					DebugLog.log("LoginManager", "not json... + result");
				}
			}
		}
	}
}
