/*
 * Builds and shows the exit-game confirmation dialog in code: a 236 dp white rounded card with a
 * title, a prompt and two equal buttons. The exit button ends the process through
 * ExitConfirmListener, the return button reports onCancel through ExitCancelListener, and
 * ExitKeyListener turns a full back press into a cancel. Only one dialog is kept, in the static
 * field, which show replaces and the listeners dismiss.
 */
package com.ty.sdk.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ty.sdk.SdkListener;
import com.ty.sdk.util.DebugLog;
import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.ui.TileButton;
import com.ty.sdk.ui.dialog.DialogFactory;

public class ExitDialog {
	static Dialog dialog = null;
	/**
	 * dialog is static so dismiss() and the listeners reach whichever one is showing; backPending
	 * records a back press seen by ExitKeyListener until its release and is cleared by show.
	 */
	SdkListener listener = null;	volatile boolean backPending = false;	public static void dismiss() {
		if(dialog!=null)
			dialog.dismiss();
	}
	private LinearLayout container;
	/**
	 * One key listener per instance, attached to each dialog that show creates.
	 */
	private DialogInterface.OnKeyListener keyListener = new ExitKeyListener(this);
	
	/**
	 * 显示退出游戏确认对话框
	 * @param context
	 * @param listener
	 */
	public void show(Context context,final SdkListener listener){
		// Initialised before any dpToPx or loadDrawable call below.
		ScreenUtils.init(context);
		this.listener = listener;
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER);
		
		FrameLayout baseLayout = new FrameLayout(context);
		
		FrameLayout.LayoutParams baseLayoutParams = new FrameLayout.LayoutParams(
				ScreenUtils.dpToPx(236), FrameLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setGravity(Gravity.CENTER);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable topLayoutBg = new GradientDrawable();
		topLayoutBg.setColor(0xFFFFFFFF);
		topLayoutBg.setCornerRadius(ScreenUtils.dpToPx(10f));
		topLayout.setBackgroundDrawable(topLayoutBg);
		
		topLayout.setLayoutParams(baseLayoutParams);
	 

		baseLayout.addView(topLayout);
		TextView textView = new TextView(context);
		textView.setText("提示");
		textView.setTextColor(0xFF333333);
		textView.setTextSize(16);
		textView.getPaint().setFakeBoldText(true);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 0, 0,0);
		LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLp.gravity = Gravity.CENTER;
		tvLp.topMargin = ScreenUtils.dpToPx(15f);;
		textView.setLayoutParams(tvLp);
		topLayout.addView(textView);
		
		
		TextView promptText = new TextView(context);
		promptText.setText("是否退出游戏");
		promptText.setTextColor(0xFF666666);
		promptText.setTextSize(15);
		promptText.setGravity(Gravity.CENTER);
		promptText.setPadding(ScreenUtils.dpToPx(16), 0, ScreenUtils.dpToPx(16),0);
		
		LinearLayout.LayoutParams promptLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		promptLp.gravity = Gravity.CENTER;
		promptLp.topMargin = ScreenUtils.dpToPx(12f);;
		promptText.setLayoutParams(promptLp);
		topLayout.addView(promptText);
	
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams bottomLayoutLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		bottomLayout.setLayoutParams(bottomLayoutLp);

		// 普通cancel按钮
		Button cancelBtn_normal = new TileButton(context);

		// This button reads 退出游戏 (exit game) and is given ExitConfirmListener below.
		cancelBtn_normal.setText("退出游戏");
		cancelBtn_normal.setTextSize(15);
		
		cancelBtn_normal.setBackgroundDrawable(ScreenUtils.loadDrawable("btn_cancel.9.png"));
		cancelBtn_normal.setTextColor(ScreenUtils.colorStateList(0xFF848283, 0xFF9D9B9C));

		// confirm按钮
		Button confirmBtn = new TileButton(context);
		// This button reads 返回游戏 (return to game) and is given ExitCancelListener below.
		confirmBtn.setText("返回游戏");
		confirmBtn.setTextSize(15);
		confirmBtn.setBackgroundDrawable(ScreenUtils.loadDrawable("btn_confirm.9.png"));
		confirmBtn.setTextColor(0xFFFFFFFF);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(36));
		// Both buttons take weight 1 in the 236 dp card: 236 − 16 − 7 − 7 − 16 = 190 dp remain, so
		// each is 95 dp wide with a 14 dp gap between them.
		lp1.weight = 1;
		lp1.rightMargin = ScreenUtils.dpToPx(7);
		lp1.leftMargin = ScreenUtils.dpToPx(16);
		lp1.topMargin = ScreenUtils.dpToPx(16);
		lp1.bottomMargin = ScreenUtils.dpToPx(15);
		cancelBtn_normal.setLayoutParams(lp1);
		cancelBtn_normal.setPadding(0, 0, 0, 0);
		
		cancelBtn_normal.setOnClickListener(new ExitConfirmListener(this,listener));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(36));
		lp2.weight = 1;
		lp2.rightMargin = ScreenUtils.dpToPx(16);
		lp2.topMargin = ScreenUtils.dpToPx(16);
		lp2.leftMargin = ScreenUtils.dpToPx(7);
		lp2.bottomMargin = ScreenUtils.dpToPx(15);

		confirmBtn.setLayoutParams(lp2);
		confirmBtn.setPadding(0, 0, 0, 0);
		
		confirmBtn.setOnClickListener(new ExitCancelListener(this,listener));

		bottomLayout.addView(cancelBtn_normal);

		bottomLayout.addView(confirmBtn);

		topLayout.addView(bottomLayout);
		
		
		// Any dialog left from an earlier show is dismissed before the static field is replaced.
		dismiss();
		dialog = DialogFactory.create(context);
		dialog.setContentView(baseLayout);
		// Not cancelable, so back and outside touches do not close it by default; ExitKeyListener
		// handles back instead.
		dialog.setCancelable(false);
		dialog.show();
		// Cleared after show so a press recorded for an earlier dialog does not carry over to this
		// one.
		backPending = false;
		dialog.setOnKeyListener(keyListener);
		DebugLog.init(context);
	}
	
	 
}
