/*
 * Checks UpdateDialog's view and controls under Robolectric. Each test gets a fresh dialog built
 * with a BackCounter as its DialogParams. setProgress sets the percent label and splits layout
 * weight between progressFill and progressTrack. setButtonState shows or hides the cancel button
 * and tip. Back presses go to the params rather than closing the dialog.
 */
package com.ty.sdk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ty.sdk.TestSupport;
import com.ty.sdk.ui.TopLineView;
import com.ty.sdk.ui.dialog.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
	int backPresses = 0;
	/**
	 * JUnit builds a new instance for each test method, so backPresses starts at 0 and the dialog
	 * is new in each test.
	 */
	UpdateDialog update = new UpdateDialog(TestSupport.gameActivity(false), new BackCounter());

	class BackCounter implements DialogFactory.DialogParams {
		@Override
		public void onBackPressed() {
			backPresses++;
		}
	}

	@Test
	public void updateDialogShowsProgressButtonsAndPassesBack() {
		update.descriptionText.setText("修复问题");
		update.getDialog().show();
		View root = update.getDialog().getWindow().getDecorView();
		assertTrue(update.getDialog().isShowing());
		assertNotNull(TestSupport.find(root, TopLineView.class));
		assertNotNull(update.closeIcon.getDrawable());
		assertNotNull(TestSupport.find(root, "修复问题"));
		assertNotNull(TestSupport.find(root, "0%"));

		update.setProgress(40);
		assertEquals("40%", update.percentText.getText().toString());
		// At 40 the fill gets weight 60 and the track 40; in both cases shown the two weights sum
		// to 100.
		assertEquals(60f, ((LinearLayout.LayoutParams) update.progressFill.getLayoutParams()).weight, 0f);
		assertEquals(40f, ((LinearLayout.LayoutParams) update.progressTrack.getLayoutParams()).weight, 0f);

		update.setButtonState(1);
		assertEquals(View.GONE, update.cancelButton.getVisibility());
		assertEquals(View.GONE, update.tipText.getVisibility());
		update.setButtonState(2);
		assertEquals(View.VISIBLE, update.cancelButton.getVisibility());
		assertTrue(update.tipText.isShown());
		assertTrue(update.tipArrow.isShown());

		update.getDialog().onBackPressed();
		// One back press reaches DialogParams.onBackPressed once, and the dialog stays open.
		assertEquals(1, backPresses);
		assertTrue(update.getDialog().isShowing());
	}

	@Test
	public void progressSplitStopsAt90ButTheLabelShowsTheValue() {
		update.setProgress(95);
		assertEquals("95%", update.percentText.getText().toString());
		// The label shows 95%, but the weights are 10 and 90, which is what a progress of 90 would
		// give.
		assertEquals(10f, ((LinearLayout.LayoutParams) update.progressFill.getLayoutParams()).weight, 0f);
		assertEquals(90f, ((LinearLayout.LayoutParams) update.progressTrack.getLayoutParams()).weight, 0f);
	}
}
