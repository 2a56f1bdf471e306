package com.ty.sdk.login;

import android.text.TextUtils;
import android.util.Log;

import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.BaseCallback;
import com.ty.sdk.util.DebugLog;
import com.ty.sdk.util.NetUtils;
import com.ty.xutils.exception.HttpException;
import com.ty.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same flow as LoginResponseCallback. The difference is that a non-loading network failure is also
 * written to the Android log, and a whitespace-only message counts as no error.
 */
class LoggingLoginResponseCallback extends BaseCallback {
    final Account account;
    final LoginManager loginManager;
    final String password;
    final boolean showLoading;

    LoggingLoginResponseCallback(LoginManager paramLoginManager, boolean paramBoolean, Account paramAccount, String paramString) {
        this.loginManager = paramLoginManager;
        this.showLoading = paramBoolean;
        this.account = paramAccount;
        this.password = paramString;
    }

    @Override
    public void onFailure(HttpException paramHttpError, String paramString) {
        super.onFailure(paramHttpError, paramString);
        logFailure("auto", paramHttpError, paramString);
        if (isCancelled()) {
            return;
        }
        int i = NetUtils.parseErrorCode(paramString);
        String str = "";
        if (i > 0) {
            str = NetUtils.getErrorMessage(this.loginManager.context, i);
        }
        NetUtils.logResponse(this.loginManager.context, this.password, paramString, i);
        if (this.showLoading) {
            // In loading mode, a dismissed dialog suppresses the failure report; a cancelled
            // callback has already returned above.
            if (this.loginManager.dismissed) return;
            this.loginManager.cancelLogin();
            LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, str);
        } else {
            this.loginManager.hideMask();
            Log.i("LoginManager", str + "\n" + paramString);
            LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, str);
        }
    }

    @Override
    public void onSuccess(ResponseInfo paramHttpResult) {
        super.onSuccess(paramHttpResult);
        logSuccess("auto", paramHttpResult);
        if (isCancelled()) {
            return;
        }
        String data = (String) paramHttpResult.result;
        String str = null;
        if (LoginManager.isHtmlContent(data)) {
            if (this.showLoading) {
                if (this.loginManager.dismissed) return;
                this.loginManager.cancelLogin();
                LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, "登录失败，请检查网络\n" + data);
            } else {
                this.loginManager.hideMask();
            }
        } else {
            JSONObject localObject = null;
            int i = 0;
            String msg = "";

            try {
                // Every "[]" becomes "{}" so that an empty array in place of an object still
                // parses, including "[]" inside string values.
                String dataFixWithObj = data.replace("[]", "{}");
                localObject = new JSONObject(dataFixWithObj);
                // Without all three keys, the whole object is kept and the code stays 0, which
                // leads to doLogin.
                if ((localObject.has("code")) && (localObject.has("message")) && (localObject.has("result"))) {
                    LoginManager.LoginResponse response = loginManager.new LoginResponse(dataFixWithObj);
                    i = response.code;
                    msg = response.message;
                    localObject = response.result;
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }

            DebugLog.log("", i + ", " + msg);
            boolean bool = false;

            // Unlisted codes leave str null and take the success path. bool is true only for 401,
            // 404 and 405.
            switch (i) {
                case 401:
                    str = "登录信息已过期，请重新登录";

                    bool = true;
                    break;
                case 406:
                    str = "登录繁忙，请您稍后再尝试登录";

                    // The retry delay is given in parentheses inside the message
                    if (!TextUtils.isEmpty(msg)) {
                        // Example: "busy (30)" gives k = 30 and opens the retry dialog. A missing
                        // or leading "(", non-numeric text, zero, or ")" before "(" falls back to
                        // the busy message.
                        int j = msg.indexOf("(");
                        int k = msg.indexOf(")");
                        if ((j > 0) && (k > 0)) {
                            try {
                                k = Integer.valueOf(msg.substring(j + 1, k));
                                if (k > 0) {
                                    LoginManager.accessShowRetryDialog(this.loginManager, this.account, this.showLoading, k, getRetryMessage());
                                    return;
                                }
                            } catch (Exception localException) {
                            }
                        }
                    }
                    break;
                case 400:
                    str = String.valueOf(i);
                    str = "错误请求，请重新登录 " + str;
                    break;
                case 405:
                    str = "您已修改密码，请重新登录";
                    bool = true;
                    break;
                case 404:
                    str = "登录信息已过期，请重新登录";
                    str = str + " " + i;
                    bool = true;
                    break;
                case 403:
                    str = "访问失败，请重新登录";
                    str = str + " " + i;
            }

            // Trimming means a message of only spaces is treated as no error.
            if ((str == null) || (str.trim().length() <= 0)) {
                if (this.showLoading) {
                    if (this.loginManager.dismissed) return;
                    if (this.loginManager.dismissed) {
                        return;
                    }
                    this.loginManager.cancelLogin();
                    // A false result from doLogin is reported as a failure with an empty
                    // message.
                    if (!this.loginManager.doLogin(3, localObject, this.account.isSaved())) {
                        LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, "");
                    }
                } else {
                    this.loginManager.hideMask();
                    if (!this.loginManager.doLogin(3, localObject, this.account.isSaved())) {
                        LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, false, "");
                    }
                }
            } else {
                if (this.showLoading) {
                    if (this.loginManager.dismissed) return;
                    this.loginManager.cancelLogin();
                } else {
                    this.loginManager.hideMask();
                }
                LoginManager.accessOnAutoLoginFailed(this.loginManager, this.account, this.showLoading, bool, str);
            }
        }
    }
}
