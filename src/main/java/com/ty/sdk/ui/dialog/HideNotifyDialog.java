/*
 * Builds a fixed-width, centered dialog from the hide-notify layout once, then reshows or closes
 * the cached instance. showDialog must be called first; show and dismiss do nothing while the
 * dialog has not been built.
 */
package com.ty.sdk.ui.dialog;

import android.app.AlertDialog;
import android.view.LayoutInflater;

import com.ty.sdk.ui.ResourceHelper;

/**
 * Confirmation dialog. HideNotifySureListener handles the confirm button, and the cancel button just
 * closes it.
 */
public class HideNotifyDialog {

    private AlertDialog dialog;
    private android.view.View view;

    /**
     * Rounds dp to pixels; for example, 316 dp at density 3.0 gives 948.5, which is truncated to
     * 948.
     */
    private int dpToPx(final android.content.Context context, final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reopens only a dialog that exists and is hidden; unlike CaptchaDialog, it reloads nothing.
     */
    public void show() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    public void showDialog(final android.content.Context context) {
        // Later calls are ignored, so the window and listeners built with the first context stay
        // in place.
        if (this.dialog == null) {
            this.dialog = new AlertDialog.Builder(context).create();
            this.dialog.show();
            final android.view.Window window = this.dialog.getWindow();
            this.view = LayoutInflater.from(context).inflate(ResourceHelper.getLayout("dialog_hide_notify"), null);
            window.setContentView(this.view);
            window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getContext().setTheme(ResourceHelper.getStyle("dialog_theme"));
            final android.view.WindowManager.LayoutParams wl = window.getAttributes();
            // Only the width is set; the height keeps whatever value the window attributes already
            // hold.
            wl.width = this.dpToPx(context, 316.0F);
            wl.gravity = android.view.Gravity.CENTER;
            wl.horizontalMargin = 0.0F;
            wl.verticalMargin = 0.0F;
            wl.horizontalWeight = 0.0F;
            wl.verticalWeight = 0.0F;
            wl.alpha = 1.0F;
            window.setAttributes(wl);
            this.dialog.onWindowAttributesChanged(wl);
            // Touching outside closes the dialog, the same as the cancel button.
            this.dialog.setCanceledOnTouchOutside(true);

            final android.view.View hideNotifyCancel = this.view.findViewById(ResourceHelper.getId("hide_notify_cancel"));
            hideNotifyCancel.setOnClickListener(new HideNotifyCancelListener(this));

            final android.view.View hideNotifySure = this.view.findViewById(ResourceHelper.getId("hide_notify_sure"));
            hideNotifySure.setOnClickListener(new HideNotifySureListener(this));
        }
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

}
