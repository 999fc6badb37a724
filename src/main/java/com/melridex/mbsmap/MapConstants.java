package com.melridex.mbsmap;

/**
 * Fields are non-final statics, so every reader sees any runtime reassignment.
 */
public final class MapConstants {
    public static String APP_TAG = "MBSMap";
    public static int MODE_A = 1;
    public static int MODE_B = 2;
    public static int MODE_C = 3;
    protected static String COPYRIGHT = "© 示例室内地图";
}
