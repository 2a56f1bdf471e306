/*
 * A loading overlay: a centred panel, sized like the login frame, holds a rounded dark box with a
 * spinning progress circle, an image and a message line. The panel starts hidden. show sets the
 * message and starts the rotation only when the panel is not already visible, and hide hides the
 * panel and stops the rotation. While shown, the panel swallows touches.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ty.sdk.ui.ScreenUtils;

public final class LoadingView extends BasePanel {
	
	final ViewGroup box;
	final View loadingIcon;
	final TextView messageText;
	final ProgressBar progressBar;
	
	public LoadingView(Context context) {
		super(context);
		
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		int _w, _h;
		// The screen counts as landscape when it is wider than tall. In portrait the width is
		// capped at the screen width less 20 dp; for example, a 700 px frame on a 680 px screen
		// where 20 dp is 40 px gets 640 px.
		if (ScreenUtils.screenWidth > ScreenUtils.screenHeight) {
			_w = ScreenUtils.dpToPx(LoginFrame.landscapeWidth);
			_h = ScreenUtils.dpToPx(LoginFrame.landscapeHeight);
		} else {
			_w = ScreenUtils.dpToPx(LoginFrame.portraitWidth);
			_h = ScreenUtils.dpToPx(LoginFrame.portraitHeight);
			int w = ScreenUtils.screenWidth - ScreenUtils.dpToPx(20);
			if (_w > w)
				_w = w;
		}
		lp.width = _w;
		lp.height = _h;
		
		container.setLayoutParams(lp);
		// Consumes every touch on the panel, so taps don't reach the views behind it while
		// loading.
		container.setOnTouchListener(new TouchBlocker(this));
		
		FrameLayout boxFrame = new FrameLayout(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.width = ScreenUtils.dpToPx(150);
		lp.height = ScreenUtils.dpToPx(150);
		boxFrame.setLayoutParams(lp);
		// Both gradient stops are the same color, which gives a flat fill that the corner radius
		// rounds.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{0xbf000000, 0xbf000000});
		gd.setCornerRadius(ScreenUtils.dpToPx(5));
		boxFrame.setBackgroundDrawable(gd);
		
		box = boxFrame;
		
		container.addView(box);
		
		ProgressBar pb = new ProgressBar(context);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER;
		lp2.width = ScreenUtils.dpToPx(80);
		lp2.height = ScreenUtils.dpToPx(80);
		pb.setLayoutParams(lp2);
		pb.setIndeterminate(true);
		pb.setIndeterminateDrawable(ScreenUtils.loadDrawable("base_login_loading_circle.png"));
		progressBar = pb;
		box.addView(progressBar);
		
		Drawable d = ScreenUtils.loadDrawable("base_login_loading_text2.png");
		View v = new View(context);
		lp = ScreenUtils.createIconParams(d, 50);
		lp.gravity = Gravity.CENTER;
		v.setLayoutParams(lp);
		v.setBackgroundDrawable(d);
		loadingIcon = v;
		box.addView(loadingIcon);
		
		TextView tv = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		tv.setPadding(0, 0, 0, ScreenUtils.dpToPx(0));
		tv.setLayoutParams(lp);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(14));
		tv.setTextColor(0xffcccccc);
		box.addView(tv);
		messageText = tv;
		
		// The bottom padding keeps the bottom-aligned message 15 dp above the box edge.
		box.setPadding(0, 0, 0, ScreenUtils.dpToPx(15));
		container.setVisibility(View.GONE);
	}
	
	public void hide() {
		container.setVisibility(View.GONE);
		// Stops the rotation started in show; a later show starts a new one.
		progressBar.clearAnimation();
	}
	
	public void show(String message) {
		messageText.setText(message == null ? "" : message);
		
		// The rotation starts only on the change from hidden to visible, so repeated show calls
		// update the text without restarting the spin.
		if (container.getVisibility() != View.VISIBLE) {
			// One full turn per second about the bar's centre, repeated forever at constant speed.
			RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setDuration(1000);
			animation.setInterpolator(new LinearInterpolator());
			progressBar.clearAnimation();
			progressBar.startAnimation(animation);
			container.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public ViewGroup getContainer() {
		return super.getContainer();
	}
}
