/*
 * Builds the shared login dialog. A RelativeLayout, sized by screen orientation and centred in the
 * panel container, holds a title view at the top, a back button at its top left and a vertical
 * content area below the title. The static sizes are in dp and are converted through ScreenUtils,
 * which the constructor initializes first so screen sizes and dpToPx are ready. setTitleImage
 * replaces the empty title text with a background picture scaled to the title height.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ty.sdk.ui.ScreenUtils;

public class LoginFrame extends BasePanel {
    final TextView titleView;
    final ViewGroup dialogLayout;
    public final ImageButton backButton;
    final LinearLayout contentLayout;
    /**
     * Static and public, so changing one affects every frame built afterwards.
     */
    public static int landscapeWidth = 368;
    public static int landscapeHeight = 258;
    public static int portraitWidth = 340;
    public static int portraitHeight = 258;
    public static int titleHeight = 30;
    public static int titleOffset = 10;
    public static int backButtonBaseMargin = 15;
    public static int contentTopMargin = 18;
    public static int titleSideMargin = 8;
    public static int spare = 3;
    public static int contentViewId = 100663297;
    /**
     * Horizontal padding in dp. Landscape raises the left and right values to 30 before they set
     * the back button margin and the content padding.
     */
    public int leftPadding = 15;
    public int rightPadding = 15;
    public int extraPadding = 15;
    protected final String loginTitleImage;
    protected final String registerTitleImage;
    protected final String bindTitleImage;

    protected LoginFrame(Context context) {
        super(context);
        // Must come before any use of screenWidth, screenHeight or dpToPx below.
        ScreenUtils.init(context);
        this.loginTitleImage = "base_login_title_login2.png";
        this.registerTitleImage = "base_login_title_reg2.png";
        this.bindTitleImage = "base_login_title_bind2.png";
        RelativeLayout layout = new DialogRelativeLayout(this, context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Wider than tall counts as landscape; a square screen takes the portrait branch.
        if (ScreenUtils.screenWidth > ScreenUtils.screenHeight) {
            layoutParams.width = ScreenUtils.dpToPx(landscapeWidth);
            layoutParams.height = ScreenUtils.dpToPx(landscapeHeight);
            this.leftPadding = 30;
            this.rightPadding = 30;
        } else {
            layoutParams.width = ScreenUtils.dpToPx(portraitWidth);
            layoutParams.height = ScreenUtils.dpToPx(portraitHeight);
            // Portrait leaves at least 10dp on each side. At 2px per dp, 340dp is 680px, so on a
            // 600px-wide screen the width becomes 600 - 40 = 560px.
            if (layoutParams.width > ScreenUtils.screenWidth - ScreenUtils.dpToPx(20.0f)) {
                layoutParams.width = ScreenUtils.screenWidth - ScreenUtils.dpToPx(20.0f);
            }
        }
        // Both orientations are finally capped to the screen minus 10dp per side; these locals
        // hold those limits, not the raw screen size.
        int screenWidth = ScreenUtils.screenWidth - (ScreenUtils.dpToPx(10.0f) * 2);
        int screenHeight = ScreenUtils.screenHeight - (ScreenUtils.dpToPx(10.0f) * 2);
        if (layoutParams.width > screenWidth) {
            layoutParams.width = screenWidth;
        }
        if (layoutParams.height > screenHeight) {
            layoutParams.height = screenHeight;
        }
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(layout);
        dialogLayout = layout;
        TextView tv = new TextView(context);
        // The title starts empty; setTitleImage gives it its look as a background image.
        tv.setText("");
        tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvlayoutParams.height = ScreenUtils.dpToPx(titleHeight);
        // Pins the title to the dialog top, with an 8dp margin on the top and both sides.
        tvlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tvlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvlayoutParams.topMargin = ScreenUtils.dpToPx(titleSideMargin);
        tvlayoutParams.leftMargin = ScreenUtils.dpToPx(titleSideMargin);
        tvlayoutParams.rightMargin = ScreenUtils.dpToPx(titleSideMargin);
        tv.setLayoutParams(tvlayoutParams);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(20.0f));
        tv.setTextColor(Color.WHITE);
        titleView = tv;
        dialogLayout.addView(titleView);
        ImageButton btn = new ImageButton(context);
        btn.setImageDrawable(ScreenUtils.loadDrawable("base_login_btn_back.png"));
        // 12dp padding shrinks the arrow inside a 34 by 41dp button; the margins below subtract
        // that 12 so the icon, not the button edge, lines up.
        int padding = ScreenUtils.dpToPx(12);
        btn.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = ScreenUtils.dpToPx(34);
        params.height = ScreenUtils.dpToPx(41);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // With the defaults the top margin is (15 - 12) + 10 / 3 = 3 + 3 = 6dp, using integer
        // division.
        params.topMargin = ScreenUtils.dpToPx((backButtonBaseMargin - 12) + (titleOffset / 3));
        // This gives 15 - 12 = 3dp in portrait and 30 - 12 = 18dp in landscape, so the arrow icon
        // sits at the content's left padding.
        params.leftMargin = ScreenUtils.dpToPx(this.leftPadding - 12);
        btn.setLayoutParams(params);
        btn.setBackgroundDrawable(null);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton = btn;
        this.dialogLayout.addView(this.backButton);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content starts below the title, at 30 + 18 = 48dp from the top.
        contentParams.topMargin = ScreenUtils.dpToPx(titleHeight + contentTopMargin);
        content.setLayoutParams(contentParams);
        content.setPadding(ScreenUtils.dpToPx(this.leftPadding), 0, ScreenUtils.dpToPx(this.rightPadding), 0);
        contentLayout = content;
        // Gives the content area a fixed id that RelativeLayout rules or view lookups can target.
        contentLayout.setId(contentViewId);
        this.dialogLayout.addView(contentLayout);
    }

    /**
     * Loads the named image and gets its size scaled to titleHeight from ScreenUtils. It writes
     * that width and height into the title's existing layout params, then sets the image as the
     * title background.
     */
    void setTitleImage(String name) {
        Drawable img = ScreenUtils.loadDrawable(name);
        LinearLayout.LayoutParams params = ScreenUtils.scaleToHeight(img, titleHeight);
        titleView.getLayoutParams().width = params.width;
        titleView.getLayoutParams().height = params.height;
        titleView.setBackgroundDrawable(img);
    }
}
