/*
 * Builds a horizontal row of small, non-clickable radio buttons used as page dots, styled by a
 * drawable selector. The owner adds the dots, then calls setSelected as the page changes.
 * circleWidth, 8 dp by default, sets each dot's size, with half a dot of margin on each side.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.albetia.utils.tools.DensityUtils;
import com.albetia.wineeasy.R;

/** A row of page dots (RadioButtons); the dot of the current page (at first the first) is checked. */
public class SelectCircleView extends LinearLayout {
	private int circleWidth;

	public SelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		circleWidth = DensityUtils.dip2px(context, 8);
	}

	public void addRadioButtons(int count) {
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(getContext());
			// The default check mark is removed so only the selector background draws the dot.
			button.setButtonDrawable(null);
			button.setBackgroundResource(R.drawable.selector_rb_point_ad);
			button.setClickable(false);
			// Only the first dot of each call starts checked, so a second call adds another
			// checked dot.
			button.setChecked(i == 0);
			LayoutParams params = new LayoutParams(circleWidth, circleWidth);
			params.setMargins(circleWidth / 2, 0, circleWidth / 2, 0);
			addView(button, params);
		}
	}

	public void removeAllButtons() {
		removeAllViews();
	}

	public void setSelected(int position) {
		// A position outside the child range unchecks every dot.
		for (int i = 0; i < getChildCount(); i++) {
			((RadioButton) getChildAt(i)).setChecked(i == position);
		}
	}

	public void setChildCircleWidth(int width) {
		// Stored so that dots added later use the new size too.
		circleWidth = width;
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
			params.width = width;
			params.height = width;
			params.setMargins(width / 2, 0, width / 2, 0);
			getChildAt(i).setLayoutParams(params);
		}
	}
}
