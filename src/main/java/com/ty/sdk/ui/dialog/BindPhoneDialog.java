/*
 * Drives a full-screen dialog that binds a new phone number to the account stored under LAST_USER.
 * The user first asks for an SMS code: requestCode sends the request, and SendCodeCallback handles
 * the reply and may open a CaptchaDialog or start the CountdownRunnable loop. submitBind then
 * posts the password, phone and code, and BindPhoneCallback handles that reply. countdownSeconds,
 * handler and captchaDialog are cleared by BindPhoneDismissListener. showDialog must run first,
 * because requestCode and submitBind read its inflated view.
 */
package com.ty.sdk.ui.dialog;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.AccountStore;
import com.ty.sdk.util.HttpClient;
import com.ty.sdk.pay.view.LoadingDialog;
import com.ty.sdk.ui.ResourceHelper;
import com.ty.xutils.http.client.HttpRequest;

public class BindPhoneDialog {

    private AlertDialog dialog;
    View view;

    /**
     * Cleared when a code request goes out. SendCodeCallback sets it again on a failure or a
     * non-success code, and CountdownRunnable sets it when the countdown ends;
     * GetCodeClickListener ignores clicks while it is false.
     */
    boolean canSendCode = true;
    /**
     * Holds the captcha text sent with the next code request; SendCodeCallback empties it after
     * every reply, so each captcha is sent once.
     */
    String captchaToken = "";
    /**
     * Seconds left before another code can be requested. SendCodeCallback resets it to 60, and the
     * dismiss listener forces it to 0.
     */
    int countdownSeconds = 60;
    Handler handler;

    VerifyCallback callback;
    CaptchaDialog captchaDialog;

    /**
     * Reads the three inputs and stops with a toast at the first failed check; otherwise it posts
     * the bind request for the account stored under LAST_USER.
     */
    void submitBind(final android.content.Context context) {
        final String pwd = ((android.widget.EditText) this.view.findViewById(ResourceHelper.getId("bind_phone_pwd"))).getText().toString();
        final String phone = ((android.widget.EditText) this.view.findViewById(ResourceHelper.getId("bind_phone_input_new"))).getText().toString();
        final String smsCode = ((android.widget.EditText) this.view.findViewById(ResourceHelper.getId("bind_phone_code"))).getText().toString();
        if (android.text.TextUtils.isEmpty(pwd)) {
            android.widget.Toast.makeText(context, "请输入密码", android.widget.Toast.LENGTH_SHORT).show();
        } else if (android.text.TextUtils.isEmpty(smsCode) || smsCode.length() != 4) {
            android.widget.Toast.makeText(context, "请输入4位短信验证码", android.widget.Toast.LENGTH_SHORT).show();
        } else {
            final LoadingDialog loading = new LoadingDialog((android.app.Activity) context, "正在绑定...");
            loading.show();

            final AccountStore accountStore = new AccountStore(context);
            final Account account = accountStore.getAccount(AccountStore.LAST_USER);

            final String bindUrl = com.ty.sdk.SdkConstants.bindPhonePath;
            final HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
            final com.ty.xutils.http.RequestParams params = new com.ty.xutils.http.RequestParams();
            params.addQueryStringParameter("user", account.username);
            params.addQueryStringParameter("returnType", "1");
            params.b("pwd", pwd);
            params.addQueryStringParameter("phone", phone);
            params.addQueryStringParameter("encrypted", "0");
            params.addQueryStringParameter("code", smsCode);
            params.b("oauth_token", account.accessToken);

            final HttpClient httpClient = new HttpClient();
            httpClient.request(context, bindUrl, method, params, new BindPhoneCallback(this, context, phone, loading));
        }
    }

    /**
     * Schedules one CountdownRunnable tick one second from now. Each tick calls this method again
     * until countdownSeconds reaches 0, and the handler runs on the looper of the calling thread.
     */
    final void startCountdown() {
        if (this.handler == null) {
            this.handler = new android.os.Handler();
        }
        this.handler.postDelayed(new com.ty.sdk.ui.dialog.CountdownRunnable(this), 1_000);
    }

    /**
     * Accepts only an 11-character phone number; a 10-digit entry, for example, gets a toast and
     * no request is sent. canSendCode is cleared before the request, so repeated clicks are
     * ignored until SendCodeCallback or the countdown sets it back.
     */
    final void requestCode(final android.content.Context context) {
        final String phone = ((android.widget.EditText) this.view.findViewById(ResourceHelper.getId("bind_phone_input_new"))).getText().toString();
        if (android.text.TextUtils.isEmpty(phone) || phone.length() != 11) {
            android.widget.Toast.makeText(context, "请输入11位手机号码", android.widget.Toast.LENGTH_SHORT).show();
        } else {
            this.canSendCode = false;

            final AccountStore accountStore = new AccountStore(context);
            final Account account = accountStore.getAccount(AccountStore.LAST_USER);

            final String codeUrl = com.ty.sdk.SdkConstants.phoneCodePath;
            final HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
            final com.ty.xutils.http.RequestParams params = new com.ty.xutils.http.RequestParams();
            params.addQueryStringParameter("phone", phone);
            params.addQueryStringParameter("captcha", this.captchaToken);
            params.addQueryStringParameter("returnType", "1");
            params.addQueryStringParameter("oauth_token", account.accessToken);

            final HttpClient httpClient = new HttpClient();
            httpClient.request(context, codeUrl, method, params, new com.ty.sdk.ui.dialog.SendCodeCallback(this, context));
        }
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Only the first call builds the window. Later calls do nothing, even with a different phone,
     * so the old-phone label keeps its first value.
     */
    public void showDialog(final android.content.Context context, final String phone) {
        if (this.dialog == null) {
            this.dialog = new AlertDialog.Builder(context).create();
            this.dialog.show();
            final android.view.Window window = this.dialog.getWindow();
            this.view = LayoutInflater.from(context).inflate(ResourceHelper.getLayout("dialog_bind_phone"), null);
            window.setContentView(this.view);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the text fields in
            // this custom view.
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getContext().setTheme(ResourceHelper.getStyle("dialog_theme"));
            final WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            wl.gravity = android.view.Gravity.CENTER;
            wl.horizontalMargin = 0.0F;
            wl.verticalMargin = 0.0F;
            wl.horizontalWeight = 0.0F;
            wl.verticalWeight = 0.0F;
            wl.alpha = 1.0F;
            window.setAttributes(wl);
            this.dialog.onWindowAttributesChanged(wl);
            // Touching outside closes the dialog, which also runs the cleanup in
            // BindPhoneDismissListener.
            this.dialog.setCanceledOnTouchOutside(true);
            this.dialog.setOnDismissListener(new BindPhoneDismissListener(this));

            this.view.findViewById(ResourceHelper.getId("bind_phone_back"))
                    .setOnClickListener(new BindPhoneBackListener(this));
            this.view.findViewById(ResourceHelper.getId("bind_phone_get_code"))
                    .setOnClickListener(new GetCodeClickListener(this));
            this.view.findViewById(ResourceHelper.getId("bind_phone_but"))
                    .setOnClickListener(new SubmitClickListener(this));

            final android.widget.TextView textView = this.view.findViewById(ResourceHelper.getId("bind_phone_old_phone"));
            textView.setText(phone);
        }
    }

    public void setCallback(final VerifyCallback callback) {
        this.callback = callback;
    }
}
