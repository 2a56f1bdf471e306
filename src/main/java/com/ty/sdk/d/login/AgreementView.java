/*
 * Builds a horizontal agreement row: a clickable group holding a check icon and a label, followed
 * by a link text. One AgreementClickListener serves both clickable views and reads this object's
 * package-private fields to tell which view was tapped. For the checkbox group it calls
 * toggleChecked, which flips the state and swaps the icon image. The row starts checked, matching
 * its first icon, and callers read the choice through isChecked and place the row through getView.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ty.sdk.SdkConstants;
import com.ty.sdk.ui.ScreenUtils;

public class AgreementView {
    private LinearLayout rootLayout;
    private TextView agreementText;
    LinearLayout checkboxLayout;
    TextView agreementLink;
    Context context;
    private ImageView checkIcon;
    /**
     * Starts true to match the checked icon loaded in buildViews, and toggleChecked keeps the two
     * in step.
     */
    private boolean checked = true;
    /**
     * Read once at construction from SdkConstants; the listener treats null or empty as no link.
     */
    final String agreementUrl = SdkConstants.agreementUrl;
    /**
     * Built during field initialization, before the constructor assigns context, but it only reads
     * owner fields on click, after buildViews has set them.
     */
    private View.OnClickListener clickListener = new AgreementClickListener(this);

    public AgreementView(Context context) {
        this.context = context;
        buildViews();
    }

    /**
     * Every view is created from context, so this runs only after the constructor assigns it.
     */
    private void buildViews() {
        this.rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkboxLayout = new LinearLayout(context);
        checkboxLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkIcon = new ImageView(context);
        Drawable drawable = ScreenUtils.loadDrawable("base_login_icon_checked.png");
        checkIcon.setImageDrawable(drawable);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The icon is a fixed 15dp square whatever the drawable's own size.
        layoutParams.width = ScreenUtils.dpToPx(15.0f);
        layoutParams.height = ScreenUtils.dpToPx(15.0f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        checkboxLayout.addView(checkIcon, layoutParams);
        agreementText = new TextView(context);
        // The size is given in pixels already converted from 15dp, so the system font scale is not
        // applied.
        agreementText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(15.0f));
        agreementText.setTextColor(-770010);
        agreementText.setText("同意");
        agreementText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        layoutParams2.setMargins(ScreenUtils.dpToPx(4.0f), 0, 0, 0);
        checkboxLayout.addView(agreementText, layoutParams2);
        // The listener sits on the whole group, so a tap on the label also toggles; the listener
        // matches the clicked view against checkboxLayout by reference.
        checkboxLayout.setOnClickListener(clickListener);
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkboxParams.gravity = Gravity.CENTER_VERTICAL;
        rootLayout.addView(this.checkboxLayout, checkboxParams);
        TextView linkView = new TextView(context);
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(15.0f));
        linkView.setTextColor(-770010);
        linkView.setText("《用户协议守则》");
        linkView.setIncludeFontPadding(false);
        // Kept in a field so the listener can recognise link clicks by identity.
        agreementLink = linkView;
        agreementLink.setOnClickListener(clickListener);
        LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linkParams.gravity = Gravity.CENTER_VERTICAL;
        rootLayout.addView(linkView, linkParams);
    }

    /**
     * Each call flips the state and reloads the matching icon from ScreenUtils rather than reusing
     * a cached drawable.
     */
    final void toggleChecked() {
        checked = !checked;
        if (this.checked) {
            checkIcon.setImageDrawable(ScreenUtils.loadDrawable("base_login_icon_checked.png"));
        } else {
            checkIcon.setImageDrawable(ScreenUtils.loadDrawable("base_login_icon_uncheck.png"));
        }
    }

    public View getView() {
        return rootLayout;
    }

    /**
     * Acts on the root row, so the checkbox and the link hide and show together.
     */
    public void setVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    public boolean isChecked() {
        return checked;
    }
}
