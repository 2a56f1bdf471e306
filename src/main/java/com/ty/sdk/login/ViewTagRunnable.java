package com.ty.sdk.login;

import android.view.View;

import com.ty.sdk.d.login.BasePanel;

/**
 * Shows the panel stored as the view's tag. The view must carry a BasePanel tag or the cast
 * throws.
 */
class ViewTagRunnable extends Thread {
    ViewTagRunnable(LoginManager paramLoginManager, View paramView) {
        this.loginManager = paramLoginManager;
        this.view = paramView;
    }

    @Override
    public void run() {
        BasePanel localBasePanel = (BasePanel) this.view.getTag();
        LoginManager.accessShowPageDelayed(this.loginManager, localBasePanel);
    }

    final LoginManager loginManager;
    final View view;
}
