/*
 * Reports every touch as handled, so the view it is set on swallows all touches.
 */
package com.ty.sdk.d.login;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    final LoadingView loadingView;

    TouchBlocker(LoadingView view) {
        this.loadingView = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
