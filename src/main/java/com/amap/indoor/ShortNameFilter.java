/*
 * Accepts file names shorter than six characters, for example abcde but not abcdef.
 */
package com.amap.indoor;

import java.io.File;
import java.io.FilenameFilter;

final class ShortNameFilter implements FilenameFilter {
   @Override
   public final boolean accept(File dir, String name) {
      return name.length() < 6;
   }
}
