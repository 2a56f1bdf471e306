package com.ty.sdk.login;

import android.view.View;

/**
 * Any click on the attached view only hides the page keyboard.
 */
class ButtonClickListener
        implements View.OnClickListener {
    final LoginManager loginManager;

    ButtonClickListener(LoginManager paramLoginManager) {
        this.loginManager = paramLoginManager;
    }

    @Override
    public void onClick(View paramView) {
        this.loginManager.hidePageKeyboard();
    }
}
