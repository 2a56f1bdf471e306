/*
 * Base for the login panels. It wraps a FrameLayout container whose tag is the panel itself, so
 * code holding only the view can get back to the panel. It also keeps an optional parent panel and
 * the context used by the keyboard helper.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ty.sdk.ui.ScreenUtils;

public class BasePanel {
    private Context context;
    final FrameLayout container;
    private BasePanel parent = null;
    private Object tag = null;

    BasePanel(Context context) {
        this.context = context;
        container = new FrameLayout(context);
        // The tag makes the panel recoverable from its container view.
        container.setTag(this);
    }

    int dipToPx(float dip) {
        return ScreenUtils.dpToPx(dip);
    }

    /**
     * Needs a non-null context; flag 0 hides
     * regardless of how the keyboard was opened.
     */
    void hideKeyboard(EditText input) {
        ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Empty hook; subclasses override it to react when the panel goes away.
     */
    public void onDismiss() {
    }

    public void setParent(BasePanel panel) {
        parent = panel;
    }

    Context getContext() {
        return this.context;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public BasePanel getParent() {
        return parent;
    }
}
