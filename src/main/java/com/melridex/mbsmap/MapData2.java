package com.melridex.mbsmap;

import java.util.ArrayList;

public final class MapData2
{
    public int level = 40;
    public String title = null;
    public String url = null;
    public ArrayList items = null;
}
