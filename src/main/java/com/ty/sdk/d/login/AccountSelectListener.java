/*
 * Handles a tap on a dropdown row: closes the dropdown, then loads the row's account into the
 * inputs.
 */
package com.ty.sdk.d.login;

import android.view.View;

class AccountSelectListener implements View.OnClickListener {
    final LoginView loginView;

    AccountSelectListener(LoginView view) {
        this.loginView = view;
    }

    @Override
    public void onClick(View view) {
        LoginView.AccountViewHolder holder = (LoginView.AccountViewHolder) view.getTag();
        this.loginView.hideDropdown();
        // A view with no holder tag only closes the list.
        if (holder != null) {
            this.loginView.selectAccount(holder.account);
        }
    }
}
