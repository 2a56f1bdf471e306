package com.ty.sdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.ty.sdk.login.account.Account;
import com.ty.sdk.ui.dialog.TaskDialog;

/**
 * Task dialog that starts a login when initialized and, on cleanup, closes whatever task dialog
 * the manager currently holds.
 */
class LoadingDialog extends TaskDialog {
    LoadingDialog(LoginManager paramLoginManager, Context paramContext, int paramInt, String paramString, Account paramAccount, boolean paramBoolean) {
        super(paramContext, paramInt);
        this.loginManager = paramLoginManager;
        this.message = paramString;
        this.account = paramAccount;
        this.autoLogin = paramBoolean;
    }

    @Override
    protected void onCleanup() {

        if (this.loginManager.taskDialog != null) {
            this.loginManager.taskDialog.init();
            if (this.loginManager.taskDialog.isShowing()) {
                // For automatic login, the login view is shown again before the dialog is
                // dismissed. The manager's reference is cleared in every case.
                if (this.autoLogin) {
                    this.loginManager.showLoginView();
                }
                this.loginManager.taskDialog.dismiss();
            }
            this.loginManager.taskDialog = null;
        }
    }

    @Override
    protected void onInitialize() {

        // Any earlier task dialog is dismissed before the new login starts.
        if (this.loginManager.taskDialog != null) {
            this.loginManager.taskDialog.dismiss();
        }
        // A message containing "bgp" is passed to loginWithUrl. Any other message runs a plain
        // autoLogin of the account.
        if ((!TextUtils.isEmpty(message)) && (message.contains("bgp"))) {
            LoginManager.accessLoginWithUrl(this.loginManager, this.message, this.account, this.autoLogin);

        } else {
            LoginManager.accessAutoLogin(this.loginManager, this.account, this.autoLogin);
        }
    }

    final LoginManager loginManager;
    final Account account;
    final String message;
    final boolean autoLogin;
}
