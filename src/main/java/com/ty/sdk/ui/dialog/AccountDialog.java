/*
 * Shows a full-screen account-center dialog for the last logged-in user. create builds it once and
 * show reopens it. Opening it fills in the username and sends a GET to the user-center URL, and
 * AccountInfoCallback handles the reply. The reloadInfo flag decides whether show repeats that
 * request. The buttons lead to logout and to the password, phone and real-name flows, and the
 * floating menu stays hidden while the dialog is up.
 */
package com.ty.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ty.sdk.SdkConstants;
import com.ty.sdk.TYSDK;
import com.ty.sdk.floatmenu.FloatMenuManager;
import com.ty.sdk.util.HttpClient;
import com.ty.sdk.login.LoginManager;
import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.AccountStore;
import com.ty.sdk.ui.ResourceHelper;
import com.ty.xutils.http.RequestParams;
import com.ty.xutils.http.client.HttpRequest;

public class AccountDialog {
	private AlertDialog dialog;
	View view;
	RealNameDialog realNameDialog;
	IdentityInfoDialog identityDialog;
	PasswordDialog passwordDialog;
	BindPhoneDialog bindPhoneDialog;
	/**
	 * Starts true. loadAccountInfo clears it and logout sets it again, so the first show after a
	 * logout fetches the account info again.
	 */
	boolean reloadInfo=true;
	String realName;
	String phoneNumber;
	String idNumber;

	boolean infoLoaded=false;

	/**
	 * Reads the account saved under AccountStore.LAST_USER and writes its username into the view
	 * when one exists. It then sends the username and access token as query parameters, and the
	 * asynchronous reply goes to AccountInfoCallback, which holds this dialog.
	 */
	private void loadAccountInfo(Context context){
		// Cleared before the request goes out, so calling show while the request is still pending
		// does not send a second one.
		reloadInfo=false;
		Account account = new AccountStore(context).getAccount(AccountStore.LAST_USER);
		String url =SdkConstants.userCenterPath;

		if(view!=null){
			TextView account_name = (TextView) view.findViewById(ResourceHelper.getId("account_name"));
			account_name.setText("云帆互娱账号："+account.username);
		}
		RequestParams rp=new RequestParams();
		rp.addQueryStringParameter("user",account.username);
		rp.addQueryStringParameter("returnType", "1");
		rp.addQueryStringParameter("oauth_token", account.accessToken);
		HttpClient client=new HttpClient();
		client.request(context, url, HttpRequest.HttpMethod.GET, rp, new AccountInfoCallback(this));
	}

	/**
	 * Stores an empty quick-play password, marks the info for reload, asks the SDK to log out and
	 * closes the dialog. The context is cast to Activity, so it must be one.
	 */
	final void logout(Context context) {
		reloadInfo=true;
		LoginManager.getInstance().saveQuickPlayPassword("");
		TYSDK.getInstance().logout((Activity) context,new EmptySdkListener(this));//调用sdk登出

		dismiss();
	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			if(reloadInfo)loadAccountInfo(dialog.getContext());
			dialog.show();
			FloatMenuManager.getInstance().hideFloatMenu();
		}
	}

	public void create(Context context) {
		if (dialog == null) {
			// Showing first lets AlertDialog build its own window content, so the setContentView
			// below replaces that content and is not overwritten by it.
			dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			FloatMenuManager.getInstance().hideFloatMenu();
			Window window = dialog.getWindow();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(ResourceHelper.getLayout("dialog_account"),
					null);
			window.setContentView(view);

			loadAccountInfo(context);

			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			window.getContext().setTheme(ResourceHelper.getStyle("dialog_theme"));

			android.view.WindowManager.LayoutParams params = window.getAttributes();
			params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.CENTER;
			params.horizontalMargin = 0;
			params.verticalMargin = 0;
			params.horizontalWeight = 0;
			params.verticalWeight = 0;
			params.alpha = 1.0f;
			window.setAttributes(params);
			dialog.onWindowAttributesChanged(params);

			dialog.setCanceledOnTouchOutside(true);

			dialog.setOnDismissListener(new AccountDismissListener(this));

			View button=view.findViewById(ResourceHelper.getId("account_but"));//退出登录
			button.setOnClickListener(new LogoutClickListener(this));

			view.findViewById(ResourceHelper.getId("account_close")).setOnClickListener(new AccountDialogCloseListener(this));//关闭

			// One session object is shared by all three account-edit listeners below.
			AccountSession session=new AccountSession(this, context);

			view.findViewById(ResourceHelper.getId("account_pwd")).setOnClickListener(new ChangePasswordClickListener(this, session));// 修改密码
			view.findViewById(ResourceHelper.getId("account_phone")).setOnClickListener(new ChangePhoneClickListener(this, session));//更换手机号码
			view.findViewById(ResourceHelper.getId("account_sm")).setOnClickListener(new AccountBindClickListener(this, session));//实名认证
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
