package com.ty.sdk.d.login;

import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.method.NumberKeyListener;

class PasswordKeyListener extends NumberKeyListener {
    final PasswordInputView owner;

    PasswordKeyListener(PasswordInputView passwordInput) {
        this.owner = passwordInput;
    }

    @NonNull
    @Override
    protected char[] getAcceptedChars() {
        // Read on every call, so later changes to owner.acceptedChars take effect at once.
        return this.owner.acceptedChars;
    }

    @Override
    public int getInputType() {
        // The text class, so the soft keyboard shows letters rather than a number pad, with the
        // password variation, or the visible one while shown: no suggestions either way.
        return this.owner.passwordVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
}
