/*
 * Tests of the exit prompt that ExitHelper.start shows through the static ExitDialog.dialog. The
 * two buttons report cancel or success to the listener, and only a full back press closes the
 * prompt.
 */
package com.ty.sdk.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.ty.sdk.TestSupport;
import com.ty.sdk.TestSupport.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
	Activity activity = TestSupport.gameActivity(false);

	private View start(Recorder listener) {
		ExitHelper.start(activity, listener);
		// The dialog is read from the static field after each start, so every check sees the one
		// just shown.
		assertTrue(ExitDialog.dialog.isShowing());
		return ExitDialog.dialog.getWindow().getDecorView();
	}

	@Test
	public void exitDialogReturnsOrEndsTheGame() {
		Recorder listener = new Recorder();
		View root = start(listener);
		assertNotNull(TestSupport.find(root, "提示"));
		assertNotNull(TestSupport.find(root, "是否退出游戏"));
		TestSupport.find(root, "返回游戏").performClick();
		// Returning to the game closes the dialog and reports only cancel.
		assertFalse(ExitDialog.dialog.isShowing());
		assertEquals(Arrays.asList("cancel"), listener.events);

		listener = new Recorder();
		root = start(listener);
		TestSupport.find(root, "退出游戏").performClick();
		assertEquals(Arrays.asList("success"), listener.events);
		// Exiting reports success, then kills the app's own process, which Robolectric records
		// instead of ending the test.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void backKeyCancelsOnceAndLongPressDoesNot() {
		Recorder listener = new Recorder();
		start(listener);
		// A down event with repeat count 1 is a long-press repeat; with its up, the dialog stays
		// open and nothing is reported.
		ExitDialog.dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		ExitDialog.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ExitDialog.dialog.isShowing());
		assertTrue(listener.events.isEmpty());

		// A plain down then up cancels once, and the extra up after it adds no second cancel.
		ExitDialog.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ExitDialog.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ExitDialog.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(ExitDialog.dialog.isShowing());
		assertEquals(Arrays.asList("cancel"), listener.events);
	}
}
