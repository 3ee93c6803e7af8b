/*
 * Draws a column of the letters A to Z over the list's right edge and turns touches on that column
 * into a jump. The touch height picks a letter, and jumpTo selects the first Indexable row whose
 * index equals it. An empty, unselectable header row is added at construction, so row searches
 * start after the header count.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.DensityUtils;

/**
 * A list of Indexable rows after one (empty) header row, with a letter bar A-Z at its right edge:
 * touching a letter jumps to the first row of that letter.
 */
public class HHIndexListView extends ListView {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int barWidth;

	public HHIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barWidth = DensityUtils.dip2px(context, 24);
		paint.setColor(Color.GRAY);
		paint.setTextSize(DensityUtils.sp2px(context, 12));
		paint.setTextAlign(Paint.Align.CENTER);
		addHeaderView(new View(context), null, false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Each letter gets an equal slice of the view height, and its baseline sits a quarter
		// slice above the slice's bottom; a height of 520 gives step 20 and puts A's baseline at y
		// 15.
		float step = getHeight() / (float) LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() - barWidth / 2f,
					step * (i + 1) - step / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only touches inside the rightmost barWidth pixels are taken, and the height check avoids
		// dividing by zero before layout.
		if (ev.getX() >= getWidth() - barWidth && getHeight() > 0) {
			// Maps y to a slice: with height 520, y 105 gives 105*26/520 = 5, the letter F. The
			// clamp keeps drags above or below the view on A or Z.
			int i = (int) (ev.getY() * LETTERS.length() / getHeight());
			i = Math.max(0, Math.min(LETTERS.length() - 1, i));
			jumpTo(LETTERS.substring(i, i + 1));
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void jumpTo(String letter) {
		// Scans in adapter order and stops at the first match; a letter with no matching row
		// leaves the list where it is.
		for (int p = getHeaderViewsCount(); p < getCount(); p++) {
			Object item = getItemAtPosition(p);
			if (item instanceof Indexable && letter.equals(((Indexable) item).getIndex())) {
				setSelection(p);
				return;
			}
		}
	}
}
