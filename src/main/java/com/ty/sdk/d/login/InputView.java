/*
 * Builds a horizontal row of icon, single-line field and clear image, sized from ScreenUtils
 * density. A text watcher keeps the clear image in step with the field. An optional
 * ClearTextListener sees each change first and may take over the clear image's visibility.
 * ScreenUtils must be set up before construction, since the sizes and the clear image come from
 * it.
 */
package com.ty.sdk.d.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ty.sdk.ui.ScreenUtils;
import com.ty.sdk.util.DrawableUtils;

/**
 * One input row of the login page: icon, text field and a clear button shown while the field holds
 * text. dirty is false only while the field still shows a chosen saved account.
 */
public class InputView {
	/**
	 * Read when a row is built, so changing these static values only affects rows built later.
	 */
	public static int inputHeight = 45;
	public static int borderColor = 0xffdadada;
	public final LinearLayout container;
	final ImageView iconView;
	public final EditText inputField;
	final ImageView clearButton;
	public boolean dirty = true;
	private ClearTextListener clearTextListener = null;

	InputView(Context context) {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(inputHeight)));
		container.setBackgroundDrawable(DrawableUtils.roundRect(3, Color.WHITE, 1, borderColor));
		iconView = new ImageView(context);
		int padding = ScreenUtils.dpToPx(10);
		iconView.setPadding(padding, padding, padding, padding);
		container.addView(iconView, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(40), ScreenUtils.dpToPx(40)));
		inputField = new EditText(context);
		inputField.setBackgroundDrawable(null);
		inputField.setSingleLine(true);
		// The size is given in pixels already converted from dp, so the system font scale is not
		// applied.
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(15));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Zero width with weight 1 lets the field take all the width left between the icon and the
		// clear button.
		params.weight = 1.0F;
		container.addView(inputField, params);
		clearButton = new ImageView(context);
		clearButton.setImageDrawable(ScreenUtils.loadDrawable("base_login_btn_del.png"));
		clearButton.setPadding(padding, padding, padding, padding);
		// Hidden at first because a new field is empty; the watcher shows it once text arrives.
		clearButton.setVisibility(View.GONE);
		// The qualified name reaches the package's top-level ClearTextListener class; inside
		// InputView the simple name means the nested interface.
		clearButton.setOnClickListener(new com.ty.sdk.d.login.ClearTextListener(this));
		container.addView(clearButton, new LinearLayout.LayoutParams(ScreenUtils.dpToPx(36), ScreenUtils.dpToPx(36)));
		inputField.addTextChangedListener(new InputWatcher(this));
	}

	public void setClearTextListener(ClearTextListener listener) {
		clearTextListener = listener;
	}

	/**
	 * Told of every change of the field's text; returning true keeps the clear button as it is.
	 */
	public interface ClearTextListener {
		boolean onTextChanged(InputView view, CharSequence text);
	}

	static class InputWatcher implements TextWatcher {
		final InputView owner;

		InputWatcher(InputView owner) {
			this.owner = owner;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, typed or set in code; a true answer skips the default, which
			// shows the clear image for any non-empty text and hides it otherwise.
			if (owner.clearTextListener != null && owner.clearTextListener.onTextChanged(owner, s)) {
				return;
			}
			owner.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
