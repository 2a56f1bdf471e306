/*
 * Click handler that only asks the login manager to hide the current page's keyboard; the clicked
 * view is not used.
 */
package com.ty.sdk.login;

import android.view.View;

class ButtonClickListener
        implements View.OnClickListener {
    final LoginManager loginManager;

    ButtonClickListener(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(View view) {
        this.loginManager.hidePageKeyboard();
    }
}
