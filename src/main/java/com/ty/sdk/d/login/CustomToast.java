/*
 * Toast with its own framed text view, placed at the top centre, plus an optional display time in
 * milliseconds. show clears finished, pushes the custom view into the toast's internal TN object
 * by reflection and invokes TN's show, falling back to Toast.show when that method is missing.
 * When the duration is positive, show posts message 991 to a main-looper handler.
 * ToastMessageCallback cancels the toast on that message unless it has already finished; cancel
 * sets finished and drops pending messages.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.util.DrawableUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CustomToast extends Toast {
    private int duration;
    private Handler handler;
    /**
     * True before show and after cancel; the handler callback checks it so a late 991 message does
     * nothing.
     */
    volatile boolean finished;
    private TextView messageView;

    public CustomToast(Context context, CharSequence text) {
        // A duration of 0 means show schedules no timed cancel.
        this(context, text, 0);
    }

    public CustomToast(Context context, CharSequence text, int duration) {
        super(context);
        // Negative durations clamp to 0, so -500 behaves like 0 and posts no timeout.
        if (duration < 0) {
            duration = 0;
        }
        // Starts finished so a 991 message arriving before show is ignored.
        this.finished = true;
        this.duration = duration;
        Handler.Callback callback = new ToastMessageCallback(this);
        // Bound to the main looper, so the timeout callback runs on the UI thread whichever thread
        // builds the toast.
        this.handler = new Handler(context.getMainLooper(), callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The vertical offset is 5dp from KitKat and 30dp below it.
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dipToPx(5.0f));
        } else {
            setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dipToPx(30.0f));
        }
        // Must run before the next line, because createContentView is what assigns messageView.
        setView(createContentView(context));
        this.messageView.setText(text);
    }

    private View createContentView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        // Rounded background from DrawableUtils, with a 1dp padding around the text.
        layout.setBackgroundDrawable(DrawableUtils.roundRect(5, -536870913, 0, -536870913));
        layout.setPadding(dipToPx(1.0f), dipToPx(1.0f), dipToPx(1.0f), dipToPx(1.0f));
        this.messageView = createMessageView(context, 14, Color.BLACK);
        this.messageView.setPadding(dipToPx(6.0f), dipToPx(2.0f), dipToPx(6.0f), dipToPx(2.0f));
        this.messageView.setBackgroundColor(Color.TRANSPARENT);
        this.messageView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.addView(this.messageView, layoutParams);
        return layout;
    }

    int dipToPx(float dip) {
        return ScreenUtils.dpToPx(dip);
    }

    TextView createMessageView(Context context, int dipTextSize, int textColor) {
        TextView textView = new TextView(context);
        // The size argument is treated as dp and converted to pixels, so 14 becomes dpToPx(14).
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dipToPx(dipTextSize));
        textView.setTextColor(textColor);
        return textView;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Unlike cancel, this leaves finished untouched, so isFinished still reports false after it if
     * show had run.
     */
    public void cancelNow() {
        handler.removeMessages(991);
        handler.removeCallbacksAndMessages(null);
        super.cancel();
    }

    @Override
    public void cancel() {
        // Marks the toast finished before cancelling, so any later 991 message is ignored by the
        // callback.
        this.finished = true;
        handler.removeMessages(991);
        super.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setText(CharSequence text) {
        this.messageView.setText(text);
    }

    @Override
    public void show() {
        finished = false;
        // Show through the toast's internal TN object so the custom view is used directly
        try {
            // Reads Toast's private mTN field, then sets TN's mNextView to this toast's view. A
            // missing mNextView is only logged, and TN's show is still attempted.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object obj = tnField.get(this);
            try {
                Field nextViewField = obj.getClass().getDeclaredField("mNextView");
                nextViewField.setAccessible(true);
                nextViewField.set(obj, getView());
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            Method showMethod = obj.getClass().getDeclaredMethod("show");
            showMethod.setAccessible(true);
            showMethod.invoke(obj);
        } catch (NoSuchMethodException e) {
            // Newer systems have no TN.show(); the toast then shows the plain way, with its view.
            super.show();
        } catch (Exception e) {
            // Any other reflection failure is logged and the toast is not shown, though the
            // timeout below is still scheduled.
            e.printStackTrace();
        }
        // With a duration of 2000, the handler receives message 991 about 2000 ms later and
        // cancels the toast unless it has already finished.
        if (this.duration > 0) {
            Message message = Message.obtain();
            message.what = 991;
            handler.sendMessageDelayed(message, (long) this.duration);
        }
    }
}
