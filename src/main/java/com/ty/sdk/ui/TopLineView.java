/*
 * Fills the whole view with the paint colour, with the two top corners rounded by the set radius
 * and the bottom edge square. Both setters redraw at once.
 */
package com.ty.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The coloured line along the top edge of a dialog, its upper corners rounded with the dialog's
 * radius.
 */
public class TopLineView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float radius = 0;

	public TopLineView(Context context) {
		super(context);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	public void setLineColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// The shape is radius taller than the view, and the clip below cuts that extra part off,
		// so only the rounded top shows; e.g. height 4 and radius 10 give a 14-high shape of which
		// the top 4 are drawn. The radii array is in top-left, top-right, bottom-right,
		// bottom-left pairs.
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight() + radius), new float[] { radius, radius, radius, radius, 0, 0, 0, 0 }, Path.Direction.CW);
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.drawPath(path, paint);
	}
}
