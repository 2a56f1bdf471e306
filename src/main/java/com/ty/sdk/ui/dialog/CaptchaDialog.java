/*
 * Shows a fixed-size dialog with a captcha image fetched for this device, a text field, and
 * cancel, refresh and confirm buttons. showDialog builds the dialog once and loads the first
 * image, show reopens the cached dialog with a fresh image, and CaptchaRefreshListener reloads the
 * image on demand. CaptchaSureListener passes the typed text to the callback set through
 * setCallback, and SendCodeCallback uses that callback to retry the code request.
 */
package com.ty.sdk.ui.dialog;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ty.sdk.device.DeviceInfo;
import com.ty.sdk.floatmenu.FloatMenuManager;
import com.ty.sdk.ui.ResourceHelper;

public class CaptchaDialog {

    private AlertDialog dialog;
    View view;
    private ImageView captchaImage;

    VerifyCallback callback;

    /**
     * Converts dp to pixels with rounding; for example, 270 dp at density 2.75 gives 742.5 + 0.5 =
     * 743 px.
     */
    private int dpToPx(final android.content.Context context, final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Clears the previous input and loads a new image from the captcha path, keyed by the cached
     * device id.
     */
    final void loadCaptcha(final android.content.Context context) {
        final android.widget.EditText editText = this.view.findViewById(ResourceHelper.getId("captcha_input"));
        editText.setText("");
        final DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        final String captchaUrl = com.ty.sdk.SdkConstants.baseUrl + com.ty.sdk.SdkConstants.captchaPath + "?did=" + deviceInfo.cachedDeviceId;
        // Both caches are skipped because the URL is the same on every call for a device; with
        // caching, a refresh would show the old image.
        com.bumptech.glide.Glide.with(context)
                .load(captchaUrl)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(this.captchaImage);
    }

    /**
     * Reopens only a dialog that is already built and hidden, loading a new image; before
     * showDialog has run it does nothing.
     */
    public void show() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
            this.loadCaptcha(this.view.getContext());
        }
    }

    public void showDialog(final android.content.Context context) {
        if (this.dialog == null) {
            this.dialog = new AlertDialog.Builder(context).create();
            this.dialog.show();
            // The floating menu is hidden when the captcha first opens.
            FloatMenuManager.getInstance().hideFloatMenu();
            final android.view.Window window = this.dialog.getWindow();
            this.view = LayoutInflater.from(context).inflate(ResourceHelper.getLayout("dialog_captcha"), null);
            window.setContentView(this.view);
            window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getContext().setTheme(ResourceHelper.getStyle("dialog_theme"));
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            final android.view.WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = this.dpToPx(context, 270f);
            wl.height = this.dpToPx(context, 166f);
            wl.gravity = android.view.Gravity.CENTER;
            wl.horizontalMargin = 0.0F;
            wl.verticalMargin = 0.0F;
            wl.horizontalWeight = 0.0F;
            wl.verticalWeight = 0.0F;
            wl.alpha = 1.0F;
            window.setAttributes(wl);
            this.dialog.onWindowAttributesChanged(wl);
            // Outside touches are ignored, so the dialog closes only through cancel, a valid
            // confirm or the back key.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setOnDismissListener(new com.ty.sdk.ui.dialog.CaptchaDismissListener(this));

            // The image view must be looked up before the loadCaptcha call below, which loads the
            // image into it.
            this.captchaImage = this.view.findViewById(ResourceHelper.getId("captcha_img"));

            final android.view.View captchaCancel = this.view.findViewById(ResourceHelper.getId("captcha_cancel"));
            captchaCancel.setOnClickListener(new com.ty.sdk.ui.dialog.CaptchaCancelListener(this));

            final android.view.View captchaSure = this.view.findViewById(ResourceHelper.getId("captcha_sure"));
            captchaSure.setOnClickListener(new com.ty.sdk.ui.dialog.CaptchaSureListener(this, context));

            final android.view.View captchaRefresh = this.view.findViewById(ResourceHelper.getId("captcha_refresh"));
            captchaRefresh.setOnClickListener(new com.ty.sdk.ui.dialog.CaptchaRefreshListener(this));

            this.loadCaptcha(context);
        }
    }

    public void setCallback(final VerifyCallback callback) {
        this.callback = callback;
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
