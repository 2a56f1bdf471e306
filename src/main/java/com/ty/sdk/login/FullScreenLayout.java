package com.ty.sdk.login;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class FullScreenLayout extends FrameLayout {
    FullScreenLayout(LoginManager paramLoginManager, Context paramContext) {
        super(paramContext);
        this.loginManager = paramLoginManager;
    }

    @Override
    public void onWindowFocusChanged(boolean paramBoolean) {
        super.onWindowFocusChanged(paramBoolean);
        // Each time the window regains focus, the dialog window is set back to MATCH_PARENT (-1)
        // in both dimensions so it fills the screen again.
        if ((paramBoolean) && (this.loginManager.dialog != null)) {
            WindowManager.LayoutParams localLayoutParams = this.loginManager.dialog.getWindow().getAttributes();
            localLayoutParams.width = -1;
            localLayoutParams.height = -1;
            this.loginManager.dialog.getWindow().setAttributes(localLayoutParams);
        }
    }

    final LoginManager loginManager;
}
