/*
 * A TaskDialog built with a retry delay in seconds, the URL of the failed request, the account and
 * a showLoading flag. Its initialize hook starts the login again through LoginManager's accessors.
 * Its cleanup hook tidies the manager's current task dialog, which may be a different object from
 * this one.
 */
package com.ty.sdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.ty.sdk.login.account.Account;
import com.ty.sdk.ui.dialog.TaskDialog;

/**
 * Task dialog that starts a login when initialized and, on cleanup, closes whatever task dialog
 * the manager currently holds.
 */
class RetryDialog extends TaskDialog {
    RetryDialog(LoginManager loginManager, Context context, int retrySeconds, String retryUrl, Account account, boolean showLoading) {
        // retrySeconds goes only to TaskDialog; this class doesn't read it.
        super(context, retrySeconds);
        this.loginManager = loginManager;
        this.retryUrl = retryUrl;
        this.account = account;
        this.showLoading = showLoading;
    }

    @Override
    protected void onCleanup() {

        // Everything here works on the manager's taskDialog field, not on this instance.
        if (this.loginManager.taskDialog != null) {
            this.loginManager.taskDialog.init();
            if (this.loginManager.taskDialog.isShowing()) {
                // For automatic login, the login view is shown again before the dialog is
                // dismissed. The manager's reference is cleared in every case.
                if (this.showLoading) {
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
        // A retry URL containing "bgp" is passed to loginWithUrl. Any other URL runs a plain
        // autoLogin of the account.
        if ((!TextUtils.isEmpty(retryUrl)) && (retryUrl.contains("bgp"))) {
            LoginManager.accessLoginWithUrl(this.loginManager, this.retryUrl, this.account, this.showLoading);

        } else {
            LoginManager.accessAutoLogin(this.loginManager, this.account, this.showLoading);
        }
    }

    final LoginManager loginManager;
    final Account account;
    final String retryUrl;
    final boolean showLoading;
}
