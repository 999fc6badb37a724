/*
 * Popup container whose only behaviour is its background: switchImage picks one of two fixed
 * colours, and the constructor starts it unpressed.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * The store popup of the map; its background shows whether it is pressed.
 */
final class PopAnchorView extends LinearLayout {
	PopAnchorView(Context context) {
		super(context);
		switchImage(false);
	}

	void switchImage(boolean pressed) {
		setBackgroundColor(pressed ? Color.rgb(0x2B, 0x5F, 0x9E) : Color.rgb(0x33, 0x33, 0x33));
	}
}
