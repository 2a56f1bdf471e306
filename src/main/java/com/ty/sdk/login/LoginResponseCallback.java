/*
 * Processes the reply to an auto-login request for a stored account. A cancelled request is
 * dropped after the base class records the outcome and logs it as "auto". A failure, an HTML body
 * or an error code ends in onAutoLoginFailed. Code 0 or an unlisted code ends in doLogin, and a
 * false return is reported as a failure. With showLoading, cancelLogin winds down the UI unless
 * the manager is already dismissed, in which case handling stops; otherwise hideMask is used.
 */
package com.ty.sdk.login;

import android.text.TextUtils;

import com.ty.sdk.d.login.LoginView;
import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.BaseCallback;
import com.ty.sdk.util.DebugLog;
import com.ty.sdk.util.NetUtils;
import com.ty.xutils.exception.HttpException;
import com.ty.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseCallback extends BaseCallback {
    final Account account;
    final LoginManager loginManager;
    final String url;
    final boolean showLoading;

    LoginResponseCallback(LoginManager loginManager, boolean showLoading, Account account, String url) {
        this.loginManager = loginManager;
        this.showLoading = showLoading;
        this.account = account;
        this.url = url;
    }

    @Override
    public void onFailure(HttpException httpError, String msg) {
        super.onFailure(httpError, msg);
        logFailure("auto", httpError, msg);
        if (isCancelled()) {
            return;
        }
        // A positive code parsed from the failure text selects a stored message; otherwise an
        // empty error is reported. The url, text and code are logged first.
        int code = NetUtils.parseErrorCode(msg);
        String error = "";
        if (code > 0) {
            error = NetUtils.getErrorMessage(this.loginManager.context, code);
        }
        NetUtils.logResponse(this.loginManager.context, this.url, msg, code);
        // The showLoading branch returns after cancelLogin, so hideMask below runs only without
        // it. Both paths report with removeSaved false.
        if (this.showLoading) {
            if (this.loginManager.dismissed) return;
            this.loginManager.cancelLogin();
            LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, error);
            return;
        }
        this.loginManager.hideMask();

        LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, error);
    }

    @Override
    public void onSuccess(ResponseInfo info) {
        super.onSuccess(info);
        logSuccess("auto", info);
        if (isCancelled()) {
            return;
        }
        String data = (String) info.result;
        String error = null;
        // An HTML reply is reported as a network failure, with the body appended, only when
        // showLoading is set; without it the mask is just hidden.
        if (LoginManager.isHtmlContent(data)) {
            if (this.showLoading) {
                if (this.loginManager.dismissed)
                    return;
                this.loginManager.cancelLogin();
                LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, "登录失败，请检查网络\n" + data);
            } else {
                this.loginManager.hideMask();

            }

        } else {

            JSONObject json = null;
            int code = 0;
            String msg = "";
            try {
                // Every [] becomes {} before parsing. When the body has code, message and result,
                // json is narrowed to the result object; otherwise the whole object is kept and
                // code stays 0. If the body does not parse, json stays null.
                String dataFixWithObj = data.replace("[]", "{}");
                json = new JSONObject(dataFixWithObj);
                if ((json.has("code")) && (json.has("message")) && (json.has("result"))) {

                    LoginManager.LoginResponse response = loginManager.new LoginResponse(dataFixWithObj);
                    code = response.code;
                    msg = response.message;
                    json = response.result;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            DebugLog.log("", code + ", " + msg);
            boolean removeSaved = false;

            // Code 0 and unlisted codes leave error null and fall through to doLogin. removeSaved
            // is set only for 401, 404 and 405.
            switch (code) {
                case 401:
                    error = "登录信息已过期，请重新登录";
                    removeSaved = true;
                    break;
                case 406:
                    error = "登录繁忙，请您稍后再尝试登录";

                    // The retry delay is given in parentheses inside the message
                    if (!TextUtils.isEmpty(msg)) {
                        // For example, a message containing (15) yields 15, so the retry dialog is
                        // shown with 15 and getRetryUrl(), and the method returns. A missing
                        // bracket, a bracket at index 0, a non-integer, or a value of 0 or less
                        // falls back to the busy message.
                        int j = msg.indexOf("(");
                        int k = msg.indexOf(")");
                        if ((j > 0) && (k > 0)) {
                            try {
                                k = Integer.valueOf(msg.substring(j + 1, k));
                                if (k > 0) {
                                    LoginManager.accessShowRetryDialog(this.loginManager, this.account, this.showLoading, k, getRetryUrl());
                                    return;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                case 400:
                    error = String.valueOf(code);
                    error = "错误请求，请重新登录 " + error;
                    break;
                case 405:
                    error = "您已修改密码，请重新登录";
                    removeSaved = true;
                    break;
                case 404:
                    error = "登录信息已过期，请重新登录";
                    error = error + " " + code;
                    removeSaved = true;
                    break;
                case 403:
                    error = "访问失败，请重新登录";
                    error = error + " " + code;
            }

            // A non-empty error is reported with the removeSaved chosen above, after the UI is
            // wound down. With showLoading, a dismissed manager stops here without reporting.
            if (!TextUtils.isEmpty(error)) {
                if (this.showLoading) {
                    if (this.loginManager.dismissed) return;
                    this.loginManager.cancelLogin();

                } else {
                    this.loginManager.hideMask();
                }
                LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, removeSaved, error);
            } else if (this.showLoading) {
                if (this.loginManager.dismissed) return;
                if (this.loginManager.dismissed) {
                    return;
                }
                this.loginManager.cancelLogin();
                // doLogin receives the account's saved flag. A false return is reported
                // as a failure with an empty message.
                if (!this.loginManager.doLogin(LoginView.MODE_AUTO_LOGIN, json, this.account.isSaved()))
                    LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, "");
            } else {
                // Without showLoading, the mask is hidden before doLogin runs.
                this.loginManager.hideMask();

                if (!this.loginManager.doLogin(LoginView.MODE_AUTO_LOGIN, json, this.account.isSaved())) {
                    LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, "");
                }
            }
        }
    }
}
