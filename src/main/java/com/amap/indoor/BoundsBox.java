/*
 * Holds the extremes of a set of points as min and max for each axis.
 */
package com.amap.indoor;

public final class BoundsBox
{
  public double maxX = Double.MIN_VALUE;
  public double maxY = Double.MIN_VALUE;
  public double minX = Double.MAX_VALUE;
  public double minY = Double.MAX_VALUE;
}
