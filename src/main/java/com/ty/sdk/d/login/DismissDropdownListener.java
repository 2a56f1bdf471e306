/*
 * Hides the account dropdown when the overlay around the list is tapped.
 */
package com.ty.sdk.d.login;

import android.view.View;

class DismissDropdownListener implements View.OnClickListener {
    final LoginView loginView;

    DismissDropdownListener(LoginView view) {
        this.loginView = view;
    }

    @Override
    public void onClick(View view) {
        this.loginView.hideDropdown();
    }
}
