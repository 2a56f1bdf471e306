/*
 * Routes taps from the login button, register link and quick-play link of LoginView; none of them
 * does anything until a callback is set.
 */
package com.ty.sdk.d.login;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final LoginView loginView;

    ActionClickListener(LoginView view) {
        this.loginView = view;
    }

    @Override
    public void onClick(View view) {
        if (this.loginView.callback != null) {
            if (view == this.loginView.loginButton) {
                this.loginView.submit();
            } else if (view == this.loginView.registerLink) {
                this.loginView.callback.onRegisterClick(this.loginView);
            } else if (view == this.loginView.quickPlayLink) {
                this.loginView.quickPlay();
                // Only the mode field is put back; quickPlay uses register mode just for its own
                // submit, and the screen keeps its login look.
                this.loginView.mode = LoginView.MODE_LOGIN;
            }
        }
    }
}
