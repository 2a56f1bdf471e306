/*
 * A countdown dialog built in code: a white rounded panel with a message and a cancel button. show
 * starts a one-second tick on the main thread; each tick lowers remaining and rewrites the
 * message, and at zero it calls onInitialize once. Neither onInitialize nor onCleanup is followed
 * here by stopLoading or dismiss, so a subclass calls those itself. init sets the count back
 * without starting it.
 */
package com.ty.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.util.DrawableUtils;

/**
 * Retry prompt: counts down the seconds it is given from show, then runs onInitialize. Its cancel
 * button and the back key run onCleanup instead.
 */
public abstract class TaskDialog extends Dialog {
	private final int seconds;
	private int remaining;
	/**
	 * A Handler on the main looper, so ticks run on the UI thread whichever thread calls show.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextView messageText;
	private final Runnable tick = new CountdownTask(this);

	public TaskDialog(Context context, int seconds) {
		super(context);
		this.seconds = seconds;
		this.remaining = seconds;
		ScreenUtils.reset(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// Not cancelable, so a touch outside the panel does not close it.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = ScreenUtils.dpToPx(16);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundDrawable(DrawableUtils.roundRect(5, 0xFFFFFFFF, 0, 0));
		messageText = new TextView(context);
		messageText.setTextColor(0xFF333333);
		layout.addView(messageText);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new CancelListener(this));
		layout.addView(cancel);
		setContentView(layout);
		updateText();
	}

	protected abstract void onInitialize();

	protected abstract void onCleanup();

	@Override
	public void show() {
		super.show();
		// Removing the pending tick first stops a second show from starting a second chain that
		// would count down twice as fast.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	@Override
	public void onBackPressed() {
		// Back skips Dialog's own handling, so it never dismisses the dialog by itself; only
		// onCleanup runs.
		onCleanup();
	}

	/**
	 * Stops the countdown.
	 */
	public void stopLoading() {
		handler.removeCallbacks(tick);
	}

	/**
	 * Stops the countdown and sets it back to the seconds it was given.
	 */
	public void init() {
		stopLoading();
		// init does not restart the countdown; a later show does.
		remaining = seconds;
		updateText();
	}

	private void updateText() {
		messageText.setText("登录繁忙，" + remaining + "秒后自动重试");
	}

	static class CountdownTask implements Runnable {
		final TaskDialog owner;

		CountdownTask(TaskDialog owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			// With seconds 3, the message reads 2, 1 and 0 at one, two and three seconds after
			// show, then onInitialize runs. With seconds 0 or less, the first tick already shows
			// -1 or lower and calls onInitialize.
			owner.remaining--;
			owner.updateText();
			if (owner.remaining > 0) {
				owner.handler.postDelayed(this, 1000);
			} else {
				owner.onInitialize();
			}
		}
	}

	static class CancelListener implements View.OnClickListener {
		final TaskDialog owner;

		CancelListener(TaskDialog owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// Cancel leaves the tick running; onCleanup must call stopLoading if the countdown
			// should end.
			owner.onCleanup();
		}
	}
}
