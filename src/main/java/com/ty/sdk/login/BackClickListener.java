package com.ty.sdk.login;

import android.view.View;

import com.ty.sdk.util.DebugLog;

/**
 * Sends the back button of a login page to the manager's onBackPressed.
 */
class BackClickListener
        implements View.OnClickListener {
    final LoginManager loginManager;

    BackClickListener(LoginManager paramLoginManager)
    {
        this.loginManager = paramLoginManager;
    }

    @Override
    public void onClick(View paramView)
    {
        DebugLog.log("LoginManager", "onClickBack");
        this.loginManager.onBackPressed();
    }
}
