/*
 * Handles the arrow button on the account input: opens the saved-account dropdown when it is
 * closed and closes it when it is open.
 */
package com.ty.sdk.d.login;

import android.view.View;

class ToggleDropdownListener implements View.OnClickListener {
    final LoginView loginView;

    ToggleDropdownListener(LoginView view) {
        this.loginView = view;
    }

    @Override
    public void onClick(View view) {
        if (this.loginView.isDropdownShowing()) {
            this.loginView.hideDropdown();
        } else {
            this.loginView.showDropdown();
        }
    }
}
