package com.ty.sdk.login;

import com.ty.sdk.d.login.BasePanel;

class AnimationEndRunnable extends Thread {
    AnimationEndRunnable(AnimationEndListener paramAnimationEndListener) {
        this.listener = paramAnimationEndListener;
    }

    @Override
    public void run() {
        // 8 is View.GONE. The outgoing view is hidden, then the panel tagged on the next view gets
        // onDismiss and is shown.
        this.listener.view.setVisibility(8);
        BasePanel localBasePanel = (BasePanel) this.listener.nextView.getTag();
        localBasePanel.onDismiss();
        LoginManager.accessShowPageDelayed(this.listener.loginManager, localBasePanel);
    }

    final AnimationEndListener listener;
}
