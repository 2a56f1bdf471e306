/*
 * Account field built on InputView. It sets the user icon, appends a 40dp arrow button and caps
 * the text at 20 characters. Both arrow drawables are prepared with pressed states, and the down
 * arrow is shown first. The arrow fields are final and package-visible, and nothing here swaps the
 * arrow or attaches a click handler.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ty.sdk.ui.ScreenUtils;

public class UserInputView extends InputView {
    final Drawable arrowDownDrawable;
    final ImageButton arrowButton;
    final Drawable arrowUpDrawable;

    protected UserInputView(Context context) {
        super(context);
        iconView.setImageDrawable(ScreenUtils.loadDrawable("base_login_icon_user.png"));
        ImageButton button = new ImageButton(context);
        // The sizes are overwritten below by a fixed 40dp square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10dp padding on every side leaves a 20dp area inside the 40dp button, which FIT_XY
        // stretches the arrow image to fill.
        int vPadding = ScreenUtils.dpToPx(10);
        int hPadding = ScreenUtils.dpToPx(10);
        params.width = ScreenUtils.dpToPx(40);
        params.height = ScreenUtils.dpToPx(40);
        button.setLayoutParams(params);
        button.setPadding(hPadding, vPadding, hPadding, vPadding);
        // Each drawable is built by ScreenUtils.loadStateDrawable from a normal image and a
        // pressed image.
        this.arrowUpDrawable = ScreenUtils.loadStateDrawable("base_login_arrow_up_gray.png", "base_login_arrow_up_gray_pressed.png");
        this.arrowDownDrawable = ScreenUtils.loadStateDrawable("base_login_arrow_down_gray.png", "base_login_arrow_down_gray_pressed.png");
        button.setImageDrawable(this.arrowDownDrawable);
        button.setBackgroundDrawable(null);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        this.arrowButton = button;
        // Appended after whatever InputView has already placed in the container, so the arrow sits
        // at the end of the row.
        container.addView(this.arrowButton);
        // setFilters replaces the whole array, leaving only this 20-character limit.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20)};
        inputField.setFilters(filters);
    }
}
