package com.amap.indoor;

/**
 * Starts with no response and error code 0 until a caller fills them.
 */
public final class ResponseHolder {
   public IndoorEntity response = null;
   public int errorCode = 0;
}
