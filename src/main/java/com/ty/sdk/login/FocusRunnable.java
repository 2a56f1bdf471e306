/*
 * Clears the manager's animating flag. Before that, if the target panel is a LoginView, focus
 * moves to its account input field; other panels only get the flag cleared.
 */
package com.ty.sdk.login;

import com.ty.sdk.d.login.BasePanel;
import com.ty.sdk.d.login.LoginView;

class FocusRunnable extends Thread {
    FocusRunnable(LoginManager loginManager, BasePanel target) {
        this.loginManager = loginManager;
        this.target = target;
    }

    @Override
    public void run() {
        if ((this.target instanceof LoginView)) {
            ((LoginView) this.target).accountInput.inputField.requestFocus();
        }
        this.loginManager.animating = false;
    }

    final LoginManager loginManager;
    final BasePanel target;
}
