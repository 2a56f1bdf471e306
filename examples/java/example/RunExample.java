/*
 * Drives HostActivity headless under Robolectric with native graphics. It reads which button to
 * press from system properties, clicks it, starts any activity the click asked for and runs the
 * main looper for a while. It then renders the top activity plus every showing dialog into one
 * PNG. Finally it prints the file name and the host's result line, so the outcome can be read
 * without the image.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.ty.sdk.SdkConstants;
import com.ty.sdk.activity.SdkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Not a test: examples/run starts it with JUnitCore. Presses one button of HostActivity, lets the
 * screen settle and writes the screen (activity and the dialogs over it) as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExample {
	@Test
	public void run() throws Exception {
		String button = System.getProperty("button", "login");
		String out = System.getProperty("out", "example-" + button + ".png");
		// Set before the activity is built so requests use the chosen server; agreementUrl was
		// already derived from the old value and keeps it.
		SdkConstants.baseUrl = System.getProperty("baseUrl", SdkConstants.baseUrl);
		// With both permissions granted, GrantManager finds them held and calls back at once
		// instead of adding its request fragment.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		View pressed = host.getWindow().getDecorView().findViewWithTag(button);
		if (pressed == null) {
			throw new IllegalArgumentException("no button " + button + " (login, logout, exit, webpay, payform, update)");
		}
		pressed.performClick();
		Activity top = host;
		// Robolectric records started intents without launching them, so the SdkActivity for
		// webpay or payform is built here from the recorded intent.
		Intent started = shadowOf(host).getNextStartedActivity();
		if (started != null) {
			top = Robolectric.buildActivity(SdkActivity.class, started).setup().get();
		}
		for (int i = 0; i < 100; i++) { // the stand-in's answers arrive on the main looper
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The real sleep gives other threads time to post; over 100 passes that is 5 s of
			// looper time and about 2 s of wall time.
			Thread.sleep(20);
		}
		View screen = top.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing()) {
				continue;
			}
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				// A dimming dialog darkens what is already drawn: dimAmount 0.6 gives alpha
				// (int)(255*0.6) = 153 of black over the whole bitmap.
				canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
			}
			View window = dialog.getWindow().getDecorView();
			canvas.save();
			// Dialogs are centred: a 600-pixel-wide window on a 720-pixel-wide bitmap (360dp at
			// xhdpi) starts at x = 60; restore drops the shift before the next dialog.
			canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		try (OutputStream file = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		System.out.println("screen: " + out);
		System.out.println(host.result.getText());
	}
}
