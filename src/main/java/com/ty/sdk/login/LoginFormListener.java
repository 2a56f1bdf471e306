package com.ty.sdk.login;

import android.text.TextUtils;

import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.AccountStore;
import com.ty.sdk.d.login.LoginView;
import com.ty.sdk.util.ToastUtils;

import java.util.ArrayList;

/**
 * Receives events from the login view. Checks run in order (username, mode 3 shortcut, password,
 * agreement) and any failure returns before a request is built.
 */
class LoginFormListener
        implements LoginView.LoginListener {
    final LoginManager loginManager;

    LoginFormListener(LoginManager paramLoginManager)
    {
        this.loginManager = paramLoginManager;
    }

    @Override
    public void onAccountRemove(LoginView paramLoginView, Account paramAccount)
    {
        // Cleared first, even when the account is null, so the account list is reloaded on the
        // next request.
        this.loginManager.accountsLoaded = false;
        if (paramAccount != null)
        {
            this.loginManager.accountStore.deleteAccount(paramAccount);
            Account localAccount = this.loginManager.accountStore.getAccount(AccountStore.LAST_USER);
            // Ids are compared as text, ignoring case. If the removed account was the last user,
            // that slot is cleared.
            if ((localAccount != null) && (("" + paramAccount.suid).equalsIgnoreCase(localAccount.suid))) {
                this.loginManager.accountStore.putAccount((Account) null, AccountStore.LAST_USER);
            }
        }
    }

    @Override
    public ArrayList loadAccounts(LoginView paramLoginView)
    {
        return this.loginManager.getAccounts();
    }

    @Override
    public void onRegisterClick(LoginView paramLoginView)
    {
        this.loginManager.showRegisterPage();
    }

    @Override
    public void onSubmit(LoginView paramLoginView, int paramInt, String paramString1, String paramString2)
    {
        if (TextUtils.isEmpty(paramString1))
        {
            ToastUtils.show(this.loginManager.context, "请输入用户名");
            paramLoginView.accountInput.inputField.requestFocus();
            return;
        }
        if (!LoginManager.accessIsValidInput(this.loginManager, paramString1, paramInt))
        {
            ToastUtils.show(this.loginManager.context, "用户名格式不对\n请输入3-20位字母或数字");
            paramLoginView.accountInput.inputField.requestFocus();
            return;
        }
        // Mode 3 logs in a stored account without checking the password. The name must match a
        // loaded account; otherwise both fields are cleared.
        if (paramInt == 3)
        {
            Account localAccount2 = AccountStore.findAccount(this.loginManager.accounts, paramString1);
            if (localAccount2 == null)
            {
                ToastUtils.show(this.loginManager.context, "请重新登录");
                paramLoginView.accountInput.inputField.setText("");
                paramLoginView.passwordInput.inputField.setText("");
                return;
            }
            LoginManager.accessAutoLogin(this.loginManager, localAccount2, false);
            return;
        }
        if (TextUtils.isEmpty(paramString2))
        {
            ToastUtils.show(this.loginManager.context, "请输入密码");
            paramLoginView.passwordInput.inputField.requestFocus();
            return;
        }
        if (!this.loginManager.isValidPassword(paramString2))
        {
            ToastUtils.show(this.loginManager.context, "密码格式不对\n请输入6-20位字符");
            paramLoginView.passwordInput.inputField.requestFocus();
            return;
        }
        // Only mode 4 requires the agreement checkbox to be ticked.
        if ((paramInt == 4) && (!paramLoginView.dropdown.isChecked()))
        {
            ToastUtils.show(this.loginManager.context, "请您确认是否同意《用户协议守则》");
            return;
        }
        LoginManager.accessHideKeyboard(this.loginManager, paramLoginView.passwordInput.inputField);
        LoginManager.LoginRequest localLoginRequest = this.loginManager.new LoginRequest();
        localLoginRequest.userName = paramString1;
        localLoginRequest.password = paramString2;
        String str;
        // Register mode maps to action 4 and any other mode to action 1. The request goes to
        // fetchConfig rather than being sent directly.
        if (paramInt == LoginView.MODE_REGISTER)
        {
            localLoginRequest.action = 4;
            str = "注册中...";
        }
        else
        {
            localLoginRequest.action = 1;
            str = "登录中...";
        }
        if (str != null) {
            LoginManager.accessShowMask(this.loginManager, str);
        }
        if (localLoginRequest != null) {
            LoginManager.accessFetchConfig(this.loginManager, localLoginRequest);
        }
    }
}
