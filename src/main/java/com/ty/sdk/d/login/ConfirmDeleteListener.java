/*
 * Confirm button of the delete-account dialog: closes the dialog, asks the callback to remove the
 * row's account, then reloads the accounts and redraws the dropdown.
 */
package com.ty.sdk.d.login;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final AccountDeleteListener parent;
    final LoginView.AccountViewHolder holder;

    ConfirmDeleteListener(AccountDeleteListener parent, LoginView.AccountViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (this.parent.loginView.callback != null) {
            this.parent.loginView.callback.onAccountRemove(this.parent.loginView, this.holder.account);
            String currentName = "" + this.parent.loginView.accountInput.inputField.getText().toString();
            // If the username field shows the removed account's name, the field is emptied so a
            // deleted account isn't left filled in.
            if (currentName.equals(holder.account.username)) {
                this.parent.loginView.accountInput.inputField.setText("");
            }
        }

        // Runs even without a callback; refreshAccounts then keeps the old list.
        this.parent.loginView.refreshAccounts();
        this.parent.loginView.updateAccountState();
        ((BaseAdapter) this.parent.loginView.accountList.getAdapter()).notifyDataSetChanged();
    }
}
