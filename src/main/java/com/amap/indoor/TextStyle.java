/*
 * Text color, glow color, size and width for map labels.
 */
package com.amap.indoor;

public final class TextStyle {
	public int textColor;
	public int textGrowColor;
	public int textSize;
	public int textWidth;
}
