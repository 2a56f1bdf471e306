package com.ty.sdk.login;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class FullScreenLayout extends FrameLayout {
    FullScreenLayout(LoginManager loginManager, Context context) {
        super(context);
        this.loginManager = loginManager;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each time the window regains focus, the dialog window is set back to MATCH_PARENT
        // in both dimensions so it fills the screen again.
        if ((hasWindowFocus) && (this.loginManager.dialog != null)) {
            WindowManager.LayoutParams params = this.loginManager.dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.loginManager.dialog.getWindow().setAttributes(params);
        }
    }

    final LoginManager loginManager;
}
