package com.ty.sdk.d.login;

import android.support.annotation.NonNull;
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
        // 1 is the text class, so the soft keyboard shows letters rather than a number pad.
        return 1;
    }
}
