/*
 * Accepts directory entries whose names start with the given prefix; the directory argument is
 * ignored, and a null prefix throws.
 */
package com.amap.indoor;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixMatchFilter implements FilenameFilter
{
    private String prefix;
    
    PrefixMatchFilter(final String prefix) {
        this.prefix = prefix;
    }
    
    @Override
    public final boolean accept(final File file, final String name) {
        return name.startsWith(this.prefix);
    }
}
