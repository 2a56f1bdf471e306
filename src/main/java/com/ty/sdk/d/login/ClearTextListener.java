/*
 * Click handler that empties the owner InputView's text field by setting empty text.
 */
package com.ty.sdk.d.login;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
    final InputView owner;

    ClearTextListener(InputView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.inputField.setText("");
    }
}
