package com.amap.indoor;

/**
 * Starts with no response and zero errors until a caller fills them.
 */
public final class ResponseHolder {
   public IndoorEntity response = null;
   public int errorCount = 0;
}
