/*
 * Posts an AnimationEndRunnable to the login manager's page container when an animation ends. The
 * runnable carries both the outgoing view and the next view, whose tag holds the panel to show;
 * repeat and start events do nothing.
 */
package com.ty.sdk.login;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener
        implements Animation.AnimationListener {
    final LoginManager loginManager;
    final View nextView;
    final View view;

    AnimationEndListener(LoginManager loginManager, View view, View nextView) {
        this.loginManager = loginManager;
        this.view = view;
        this.nextView = nextView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Without a page container nothing is posted, so the page switch never happens here.
        if (loginManager.pageContainer != null) {
            loginManager.pageContainer.post(new AnimationEndRunnable(this));
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
