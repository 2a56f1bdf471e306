package com.ty.sdk.d.login;

import android.view.View;

public class FadingPanel extends BasePanel {
    View animatedView;

    /**
     * animatedView must be set before hide is called, or this throws.
     */
    public void hide() {
        this.container.setVisibility(View.GONE);
        this.animatedView.clearAnimation();
    }

    protected FadingPanel() {
        // Passes a null context, so getContext returns null for this panel.
        super(null);
    }
}
