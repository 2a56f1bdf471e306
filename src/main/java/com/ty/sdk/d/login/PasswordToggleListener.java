/*
 * Switches the owner's password between masked and visible. Each click updates passwordVisible,
 * swaps the eye icon and sets the matching input type. It then reinstalls the restricted key
 * listener and moves the cursor to the end.
 */
package com.ty.sdk.d.login;

import android.text.InputType;
import android.view.View;

import com.ty.sdk.ui.ScreenUtils;

class PasswordToggleListener implements View.OnClickListener {
    final PasswordInputView owner;

    PasswordToggleListener(PasswordInputView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.passwordVisible) {
            this.owner.passwordVisible = false;
            this.owner.toggleIcon.setImageDrawable(ScreenUtils.loadDrawable("base_login_btn_psw_hide.png"));
            this.owner.inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // setInputType installs a stock key listener; this one keeps to letters and digits.
            this.owner.inputField.setKeyListener(new PasswordKeyListener(this.owner));
            // After the input type change, the cursor goes after the last character, at index 6
            // for a six-character password.
            this.owner.inputField.setSelection(this.owner.inputField.getText().toString().length());
            return;
        }
        // Set before the listener is rebuilt, so the new PasswordKeyListener reports the
        // visible-password type.
        this.owner.passwordVisible = true;
        this.owner.toggleIcon.setImageDrawable(ScreenUtils.loadDrawable("base_login_btn_psw_show.png"));
        this.owner.inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.owner.inputField.setKeyListener(new PasswordKeyListener(this.owner));
        this.owner.inputField.setSelection(this.owner.inputField.getText().toString().length());
    }
}
