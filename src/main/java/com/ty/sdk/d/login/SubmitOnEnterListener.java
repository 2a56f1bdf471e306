package com.ty.sdk.d.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitOnEnterListener implements TextView.OnEditorActionListener {
    final LoginView loginView;

    SubmitOnEnterListener(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public boolean onEditorAction(TextView view, int code, KeyEvent event) {
        boolean r = false;
        // The Done key submits like the login button, and the event counts as handled.
        if (code == EditorInfo.IME_ACTION_DONE) {
            this.loginView.submit();
            r = true;
        }
        return r;
    }
}
