/*
 * A TextView for a floor name in the floor strip, whose String overload of setText hands the text
 * straight to TextView.
 */
package com.zallavik.mall.system.melridex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Floor name of an item of the floor strip.
 */
public final class TitleTextView extends TextView {
	public TitleTextView(Context context) {
		super(context);
	}

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setText(String text) {
		super.setText(text);
	}
}
