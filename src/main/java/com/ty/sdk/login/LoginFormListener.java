/*
 * Receives the login page's events and drives the login manager. Submit checks the inputs in order
 * and stops at the first problem, showing a toast and usually moving focus. If every check passes,
 * it either auto-logs in a stored account, or builds a LoginRequest, shows a mask and passes the
 * request to fetchConfig. Account removal deletes the stored account and empties the last-user
 * slot if it named that account. Account loading and register clicks go straight to the manager.
 */
package com.ty.sdk.login;

import android.text.TextUtils;

import com.ty.sdk.login.account.Account;
import com.ty.sdk.login.account.AccountStore;
import com.ty.sdk.d.login.LoginView;
import com.ty.sdk.util.ToastUtils;

import java.util.ArrayList;

class LoginFormListener
        implements LoginView.LoginListener {
    final LoginManager loginManager;

    LoginFormListener(LoginManager loginManager)
    {
        this.loginManager = loginManager;
    }

    @Override
    public void onAccountRemove(LoginView view, Account account)
    {
        // accountsLoaded is cleared before the null check, so this happens even when nothing is
        // removed.
        this.loginManager.accountsLoaded = false;
        if (account != null)
        {
            this.loginManager.accountStore.deleteAccount(account);
            Account lastUser = this.loginManager.accountStore.getAccount(AccountStore.LAST_USER);
            // suid values are compared as text, ignoring case; prefixing an empty string turns
            // account.suid into a String, so a null suid becomes "null".
            if ((lastUser != null) && (("" + account.suid).equalsIgnoreCase(lastUser.suid))) {
                this.loginManager.accountStore.putAccount(null, AccountStore.LAST_USER);
            }
        }
    }

    @Override
    public ArrayList loadAccounts(LoginView view)
    {
        return this.loginManager.getAccounts();
    }

    @Override
    public void onRegisterClick(LoginView view)
    {
        this.loginManager.showRegisterPage();
    }

    @Override
    public void onSubmit(LoginView view, int mode, String username, String password)
    {
        if (TextUtils.isEmpty(username))
        {
            ToastUtils.show(this.loginManager.context, "请输入用户名");
            view.accountInput.inputField.requestFocus();
            return;
        }
        // The mode is passed to the format check along with the user name.
        if (!LoginManager.accessIsValidInput(this.loginManager, username, mode))
        {
            ToastUtils.show(this.loginManager.context, "用户名格式不对\n请输入3-20位字母或数字");
            view.accountInput.inputField.requestFocus();
            return;
        }
        // Auto-login mode logs in a stored account without checking the password. The name must match a
        // loaded account; otherwise both fields are cleared.
        if (mode == LoginView.MODE_AUTO_LOGIN)
        {
            // The lookup searches only the manager's loaded accounts, so a name not in that list
            // cannot auto-login.
            Account account = AccountStore.findAccount(this.loginManager.accounts, username);
            if (account == null)
            {
                ToastUtils.show(this.loginManager.context, "请重新登录");
                view.accountInput.inputField.setText("");
                view.passwordInput.inputField.setText("");
                return;
            }
            LoginManager.accessAutoLogin(this.loginManager, account, false);
            return;
        }
        if (TextUtils.isEmpty(password))
        {
            ToastUtils.show(this.loginManager.context, "请输入密码");
            view.passwordInput.inputField.requestFocus();
            return;
        }
        // The password checks run only in login and register modes, because auto-login has already
        // returned.
        if (!this.loginManager.isValidPassword(password))
        {
            ToastUtils.show(this.loginManager.context, "密码格式不对\n请输入6-20位字符");
            view.passwordInput.inputField.requestFocus();
            return;
        }
        // Only register mode requires the agreement checkbox to be ticked.
        if ((mode == LoginView.MODE_REGISTER) && (!view.agreementView.isChecked()))
        {
            ToastUtils.show(this.loginManager.context, "请您确认是否同意《用户协议守则》");
            return;
        }
        // The keyboard is hidden, using the password field, only after every check has passed.
        LoginManager.accessHideKeyboard(this.loginManager, view.passwordInput.inputField);
        LoginManager.LoginRequest request = this.loginManager.new LoginRequest();
        request.userName = username;
        request.password = password;
        String maskText;
        // Register mode is sent as a register action and any other mode as a login. The request goes to
        // fetchConfig rather than being sent directly.
        if (mode == LoginView.MODE_REGISTER)
        {
            request.action = LoginView.MODE_REGISTER;
            maskText = "注册中...";
        }
        else
        {
            request.action = LoginView.MODE_LOGIN;
            maskText = "登录中...";
        }
        if (maskText != null) {
            LoginManager.accessShowMask(this.loginManager, maskText);
        }
        if (request != null) {
            LoginManager.accessFetchConfig(this.loginManager, request);
        }
    }
}
