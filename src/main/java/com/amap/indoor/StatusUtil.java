package com.amap.indoor;

public final class StatusUtil {
   public static boolean isError(int status) {
      // Only 1 and 7 count as success; every other value, including 0, is an error.
      return status != 1 && status != 7;
   }
}
