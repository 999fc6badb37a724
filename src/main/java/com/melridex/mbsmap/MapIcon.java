/*
 * Plain map icon holder; size defaults to 40 and all other fields start null.
 */
package com.melridex.mbsmap;

import java.util.ArrayList;

public final class MapIcon
{
    public int size = 40;
    public String title = null;
    public String chineseName = null;
    public ArrayList items = null;
}
