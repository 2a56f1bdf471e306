/*
 * RelativeLayout for the login dialog that keeps a reference to its LoginFrame and passes touch
 * events straight to RelativeLayout.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class DialogRelativeLayout extends RelativeLayout {
    final LoginFrame owner;

    DialogRelativeLayout(LoginFrame owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
