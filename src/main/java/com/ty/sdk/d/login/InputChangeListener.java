/*
 * Reacts to text changes in LoginView's inputs while either dirty flag is false, as after picking
 * a saved account with a token. A real edit marks both inputs dirty and empties the password, so
 * submit stops sending MODE_AUTO_LOGIN.
 */
package com.ty.sdk.d.login;

import android.view.View;

class InputChangeListener implements InputView.ClearTextListener {
    final LoginView loginView;

    InputChangeListener(LoginView view) {
        this.loginView = view;
    }

    @Override
    public boolean onTextChanged(InputView view, CharSequence text) {
        if (!this.loginView.accountInput.dirty || !this.loginView.passwordInput.dirty) {
            // Password text that still equals the mask is treated as no edit.
            if (view == this.loginView.passwordInput && this.loginView.maskedPassword.equals(text.toString())) {
                return true;
            } else {
                this.loginView.accountInput.dirty = true;
                this.loginView.passwordInput.dirty = true;
                this.loginView.passwordInput.inputField.setText("");
                this.loginView.passwordInput.clearButton.setVisibility(View.GONE);

                if (view == this.loginView.passwordInput) {
                    return true;
                }

            }
        }
        return false;
    }
}
