/*
 * Reads the BasePanel stored as the view's tag and hands it to the login manager's delayed page
 * display. The tag must be a BasePanel, or the cast throws.
 */
package com.ty.sdk.login;

import android.view.View;

import com.ty.sdk.d.login.BasePanel;

class ViewTagRunnable extends Thread {
    ViewTagRunnable(LoginManager loginManager, View view) {
        this.loginManager = loginManager;
        this.view = view;
    }

    @Override
    public void run() {
        BasePanel panel = (BasePanel) this.view.getTag();
        LoginManager.accessShowPageDelayed(this.loginManager, panel);
    }

    final LoginManager loginManager;
    final View view;
}
