/*
 * hide sets the container GONE and clears the animation on animatedView, which must be assigned
 * before hide is called.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.view.View;

public class FadingPanel extends BasePanel {
    View animatedView;

    public void hide() {
        this.container.setVisibility(View.GONE);
        this.animatedView.clearAnimation();
    }

    protected FadingPanel(Context context) {
        super(context);
    }
}
