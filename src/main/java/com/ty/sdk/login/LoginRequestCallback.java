/*
 * Handles the first reply to a login or register submit, which fetches a token. On failure it
 * hides the mask, shows a long message and reports the parsed code to the listener. On success it
 * parses the body as a LoginResponse. Code 300 passes the request and the result's token on to the
 * actual login request; any other code shows the server message and hides the mask.
 */
package com.ty.sdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.ty.sdk.util.NetUtils;
import com.ty.sdk.util.ToastUtils;
import com.ty.xutils.c.a.d;
import com.ty.xutils.exception.HttpException;
import com.ty.xutils.http.ResponseInfo;

import org.json.JSONObject;

class LoginRequestCallback extends d
{
    LoginRequestCallback(LoginManager loginManager, LoginManager.LoginRequest loginRequest)
    {
        this.loginManager = loginManager;
        loginParams = loginRequest;
    }

    @Override
    public void onFailure(HttpException httpError, String data)
    {
        loginManager.hideMask();
        String msg = null;
        // A positive code maps to a stored error message. Otherwise the raw data is shown after an
        // operation-cancelled text, and the listener still receives that code, for example 0.
        int code = NetUtils.parseErrorCode(data);
        if (code > 0) {
            msg = NetUtils.getErrorMessage(loginManager.context, code);
        } else {
            msg = "操作取消！\n" + data;
        }
        LoginManager.accessShowMessage(loginManager, msg, Toast.LENGTH_LONG);
        loginManager.hideMask();
        if (loginManager.listener != null)
        {
            loginManager.listener.onFailure(code, msg);
        }
    }

    @Override
    public void onSuccess(ResponseInfo result)
    {
        String data = (String) result.result;
        if (TextUtils.isEmpty(data))
        {
            ToastUtils.show(loginManager.context, "获取数据错误，请检查网络！\n" + data);
            loginManager.hideMask();
        }
        else if (LoginManager.isHtmlContent(data))
        {
            ToastUtils.show(loginManager.context, "获取数据错误，请检查网络！\n" + data);
            loginManager.hideMask();
        }
        else
        {
            LoginManager.LoginResponse response = this.loginManager.new LoginResponse(data);
            int code = response.code;
            JSONObject dataObj = response.result;
            // 300 carries the token for the actual login request
            if (code == 300)
            {
                String token = dataObj.optString("token");
                LoginManager.accessRequestLogin(loginManager, loginParams, token);
            }
            else
            {
                // An empty server message falls back to a generic failure text.
                ToastUtils.show(loginManager.context, TextUtils.isEmpty(response.message) ? "操作失败！" : response.message);
                loginManager.hideMask();
            }
        }
    }

    final LoginManager loginManager;
    final LoginManager.LoginRequest loginParams;
}
