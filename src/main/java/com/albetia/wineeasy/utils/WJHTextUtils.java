package com.albetia.wineeasy.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Shows a text with a span over the range [start, end).
 */
public class WJHTextUtils {
	public static void setTextColor(TextView textView, String text, int color, int start, int end) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}

	/**
	 * @param textSize size in pixels
	 */
	public static void setTextSizeAndColor(TextView textView, String text, int textSize, int color,
			int start, int end) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}
