/*
 * Takes the view's tag as a BasePanel and passes it to the manager's delayed page display. Any
 * other tag type makes the cast throw.
 */
package com.ty.sdk.login;

import android.view.View;

import com.ty.sdk.d.login.BasePanel;

class ViewTagWorker extends Thread {
    ViewTagWorker(LoginManager loginManager, View view) {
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
