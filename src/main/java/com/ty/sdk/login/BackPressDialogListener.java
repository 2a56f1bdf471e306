package com.ty.sdk.login;

import com.ty.sdk.login.account.BaseCallback;
import com.ty.sdk.ui.dialog.DialogFactory;
import com.ty.sdk.util.ToastUtils;

class BackPressDialogListener
        implements DialogFactory.DialogParams {
    final LoginManager loginManager;

    BackPressDialogListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    // A second back press within two seconds cancels the login
    @Override
    public void onBackPressed() {
        // Ignored while the mask is showing. lastBackPressTime holds the time of the previous press: a
        // press at t=0 followed by one at t=1500 cancels the login, while one at t=2500 restarts
        // the window.
        if (!this.loginManager.isMaskShowing()) {
            if (System.currentTimeMillis() - this.loginManager.lastBackPressTime <= 2000L) {
                // Pending callbacks are cancelled and the user is cleared before the dialog closes
                // and onCancel is reported.
                BaseCallback.cancelAll();
                this.loginManager.currentUser = null;
                this.loginManager.cancelled = true;
                this.loginManager.cancelLogin();
                this.loginManager.closeLoginDialog();
                if (this.loginManager.listener != null) {
                    this.loginManager.listener.onCancel();
                }
            } else {
                this.loginManager.lastBackPressTime = System.currentTimeMillis();
                ToastUtils.show(this.loginManager.context, "再按一次退出登录");
            }
        }
    }
}
