/*
 * Handles a tap on a saved account's delete button by opening a confirmation dialog that names the
 * account. Confirm passes the row's holder to ConfirmDeleteListener, and cancel only closes the
 * dialog.
 */
package com.ty.sdk.d.login;

import android.app.AlertDialog;
import android.view.View;

import com.ty.sdk.util.ToastUtils;

class AccountDeleteListener implements View.OnClickListener {
    final LoginView loginView;

    AccountDeleteListener(LoginView view) {
        this.loginView = view;
    }

    @Override
    public void onClick(View view) {
        // The delete button's tag is its row holder, set when the row is built.
        LoginView.AccountViewHolder holder = (LoginView.AccountViewHolder) view.getTag();
        AlertDialog.Builder builder = ToastUtils.createBuilder(this.loginView.getContext());
        builder.setTitle("帐号删除");
        builder.setMessage("确定删除帐号 " + holder.account.username + "?");
        builder.setPositiveButton("确定", new ConfirmDeleteListener(this, holder));
        builder.setNegativeButton("取消", new CancelDeleteListener(this));
        builder.show();
    }
}
