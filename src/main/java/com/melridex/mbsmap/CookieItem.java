/*
 * Splits one cookie-style string into a name, a value and the text after its last '='.
 */
package com.melridex.mbsmap;

/**
 * 解析形如 "name=value;...=..." 的字符串
 */
public final class CookieItem
{
    String lastAttribute = null;
    String name = null;
    String value = null;
    
    public final boolean parse(final String s) {
        if (s == null) {
            return false;
        }
        // 61 is '=' and 59 below is ';'; s must contain '=', otherwise substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        final int index = s.indexOf(61);
        this.name = s.substring(0, index);
        if (this.name == null) {
            return false;
        }
        int index2 = s.indexOf(59);
        if (index2 < 0) {
            index2 = s.length();
        }
        this.value = s.substring(index + 1, index2);
        if (this.value == null) {
            return false;
        }
        // For "a=1;path=/" the last '=' is at 6 and the last ';' is at 3, before it, so n becomes
        // the length and lastAttribute is "/"; for "a=1" it is "1".
        final int index3 = s.lastIndexOf(61);
        int n = s.lastIndexOf(59);
        if (n < index3) {
            n = s.length();
        }
        this.lastAttribute = s.substring(index3 + 1, n);
        return this.lastAttribute != null;
    }
    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder(String.valueOf(this.name));
        sb.append("=").append(this.value);
        return sb.toString();
    }
}
