/*
 * Fill color, border color and width, and func type of one surface.
 */
package com.amap.indoor;

public final class SurfaceStyle {
	public int surfaceBorderColor;
	public int surfaceBorderWidth;
	public int surfaceColor;
	public int type;
}
