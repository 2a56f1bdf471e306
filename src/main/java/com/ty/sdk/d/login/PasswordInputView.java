/*
 * Password field built on InputView. It sets the lock icon and appends a show/hide toggle icon
 * handled by PasswordToggleListener. The field starts masked, is capped at 20 characters, and
 * through PasswordKeyListener accepts only digits and ASCII letters. That key listener reads
 * acceptedChars and passwordVisible from this object.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ty.sdk.ui.ScreenUtils;

public class PasswordInputView extends InputView {
    int mode = 0;
    /**
     * False at first, matching the masked input type and the hide icon. PasswordToggleListener
     * flips it, and PasswordKeyListener reads it to report the input type.
     */
    boolean passwordVisible;
    public final ImageView toggleIcon;
    private String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Built from alphabet during field initialization, before the constructor body runs; the key
     * listener returns this same array.
     */
    char[] acceptedChars = alphabet.toCharArray();

    protected PasswordInputView(Context context) {
        super(context);
        iconView.setImageDrawable(ScreenUtils.loadDrawable("base_login_icon_locker.png"));
        toggleIcon = new ImageView(context);
        toggleIcon.setImageDrawable(ScreenUtils.loadDrawable("base_login_btn_psw_hide.png"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = ScreenUtils.dpToPx(9);
        params.width = ScreenUtils.dpToPx(36);
        params.height = ScreenUtils.dpToPx(36);
        toggleIcon.setPadding(padding, padding, padding, padding);
        params.gravity = Gravity.CENTER_VERTICAL;
        // A 36dp square with 9dp padding leaves an 18dp icon.
        container.addView(toggleIcon, params);
        toggleIcon.setOnClickListener(new PasswordToggleListener(this));
        // The text starts masked.
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // setFilters replaces the whole filter array, so afterwards only this 20-character limit
        // applies.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20)};
        inputField.setFilters(filters);
        // Installed after setInputType, so the character restriction is not replaced by the
        // listener that call sets up.
        inputField.setKeyListener(new PasswordKeyListener(this));
    }
}
