/*
 * Handles clicks in the agreement row. A click on the checkbox group flips the owner's checked
 * state. A click on the link opens the agreement address through an ACTION_VIEW intent.
 */
package com.ty.sdk.d.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AgreementClickListener implements View.OnClickListener {
    final AgreementView owner;

    AgreementClickListener(AgreementView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == this.owner.checkboxLayout) {
            this.owner.toggleChecked();
        }

        // A null or empty address leaves the link inert. A failed launch, such as no activity able
        // to handle the URI, is caught and only logged.
        if (v == this.owner.agreementLink && this.owner.agreementUrl != null && this.owner.agreementUrl.length() > 0) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(this.owner.agreementUrl);
                intent.setData(uri);
                this.owner.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
