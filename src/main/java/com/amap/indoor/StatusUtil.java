package com.amap.indoor;

public final class StatusUtil {
   public static boolean isNormalStatus(int status) {
      // Only 1 and 7 count as abnormal; every other value, including 0, is normal.
      return status != 1 && status != 7;
   }
}
