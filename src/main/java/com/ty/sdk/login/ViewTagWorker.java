package com.ty.sdk.login;

import android.view.View;

import com.ty.sdk.d.login.BasePanel;

/**
 * Shows the BasePanel held in the view's tag. A tag of any other type makes the cast throw.
 */
class ViewTagWorker extends Thread {
    ViewTagWorker(LoginManager paramLoginManager, View paramView) {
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
