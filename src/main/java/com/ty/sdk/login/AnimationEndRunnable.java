package com.ty.sdk.login;

import android.view.View;

import com.ty.sdk.d.login.BasePanel;

class AnimationEndRunnable extends Thread {
    AnimationEndRunnable(AnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The outgoing view is hidden, then the panel tagged on the next view gets
        // onDismiss and is shown.
        this.listener.view.setVisibility(View.GONE);
        BasePanel panel = (BasePanel) this.listener.nextView.getTag();
        panel.onDismiss();
        LoginManager.accessShowPageDelayed(this.listener.loginManager, panel);
    }

    final AnimationEndListener listener;
}
