package com.ty.sdk.login;

import android.view.View;

import com.ty.sdk.util.DebugLog;

/**
 * Sends the back button of a login page to the manager's onBackPressed.
 */
class BackClickListener
        implements View.OnClickListener {
    final LoginManager loginManager;

    BackClickListener(LoginManager loginManager)
    {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(View view)
    {
        DebugLog.log("LoginManager", "onClickBack");
        this.loginManager.onBackPressed();
    }
}
