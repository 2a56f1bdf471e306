/*
 * Checks the typed captcha and, if it passes, hands it to the dialog's callback with status 0
 * before closing the dialog.
 */
package com.ty.sdk.ui.dialog;

import com.ty.sdk.ui.ResourceHelper;

class CaptchaSureListener implements android.view.View.OnClickListener {

    final CaptchaDialog dialog;
    final android.content.Context context;

    CaptchaSureListener(final CaptchaDialog dialog, final android.content.Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(final android.view.View v) {
        final android.widget.EditText editText = this.dialog.view.findViewById(ResourceHelper.getId("captcha_input"));
        final String captcha = editText.getText().toString();
        // Any text of 4 or more characters passes; for example, "ab3" gets a toast while "ab3d9"
        // is accepted.
        if (android.text.TextUtils.isEmpty(captcha) || captcha.length() < 4) {
            android.widget.Toast.makeText(this.context, "请输入正确的验证码", android.widget.Toast.LENGTH_SHORT).show();
        } else {
            if (this.dialog.callback != null) {
                // The callback runs before dismiss, and it is skipped once
                // BindPhoneDismissListener has cleared it.
                this.dialog.callback.onResult(0, captcha, "");
            }
            this.dialog.dismiss();
        }
    }

}
