/*
 * Converts strings to and from Base64 text. encodeString emits four characters for every three
 * bytes, and decodeString strips the trailing padding and reverses the mapping. Both lookup tables
 * are built once in the static block, and decoding rejects characters outside the table with
 * IllegalArgumentException.
 */
package com.melridex.mbsmap;

/**
 * Base64编解码，使用'.'代替'='作为填充字符
 */
public final class DotPaddedBase64
{
    private static final char[] ALPHABET;
    private static final byte[] DECODE_TABLE;
    
    static {
        // Fills the 64 entries in index order from three consecutive character ranges and then two
        // single characters; a character's position in this array is its 6-bit value.
        ALPHABET = new char[64];
        char ch = 65;
        int i = 0;
        while (ch <= 90)
        {
            DotPaddedBase64.ALPHABET[i++] = ch++;
        }
        
        ch = 97;
        while (ch <= 122)
        {
            DotPaddedBase64.ALPHABET[i++] = ch++;
        }
        ch = 48;
        while (ch <= 57)
        {
            DotPaddedBase64.ALPHABET[i++] = ch++;
        }
        
        DotPaddedBase64.ALPHABET[i++] = 43;
        DotPaddedBase64.ALPHABET[i] = 47;
        
        // Every character outside the alphabet keeps -1, which decode treats as invalid; the table
        // covers only codes below 128.
        DECODE_TABLE = new byte[128];
        for(int j = 0;j < DotPaddedBase64.DECODE_TABLE.length;++j)
        {
            DotPaddedBase64.DECODE_TABLE[j] = -1;
        }
        
        i = 0;
        while (i < 64)
        {
            DotPaddedBase64.DECODE_TABLE[DotPaddedBase64.ALPHABET[i]] = (byte)i++;
        }
    }
    public static String encodeString(final String s) {
        // Uses the platform default charset, as decodeString does when it rebuilds the string, so
        // both sides must share that charset.
        final byte[] bytes = s.getBytes();
        return new String(encode(bytes, 0, bytes.length));
    }
    
    private static char[] encode(final byte[] in, final int offset, final int length) {
        // The number of characters that carry data; the rest of the last group becomes dots. One
        // byte gives dataLength 2 and an output of 4, so two alphabet characters then two dots;
        // two bytes give 3 and 4, so one dot.
        final int dataLength = (length * 4 + 2) / 3;
        final char[] out = new char[(length + 2) / 3 * 4];
        final int end = offset + length;
        int inPos = offset;
        int outPos = 0;
        while (inPos < end) {
            // Missing trailing bytes count as zero, so the last group still splits into four 6-bit
            // indexes.
            final int byte0 = in[inPos++] & 0xFF;
            int byte1;
            if (inPos < end) {
                byte1 = in[inPos++] & 0xFF;
            }
            else {
                byte1 = 0;
            }
            int byte2;
            if (inPos < end) {
                byte2 = in[inPos++] & 0xFF;
            }
            else {
                byte2 = 0;
            }
            // Splits 24 bits into four 6-bit indexes: the top 6 bits of byte0, its low 2 with
            // byte1's top 4, byte1's low 4 with byte2's top 2, and byte2's low 6.
            final int index0 = byte0 >>> 2;
            final int index1 = (byte0 & 0x3) << 4 | byte1 >>> 4;
            final int index2 = (byte1 & 0xF) << 2 | byte2 >>> 6;
            final int index3 = byte2 & 0x3F;
            out[outPos++] = ALPHABET[index0];
            out[outPos++] = ALPHABET[index1];
            char third;
            if (outPos < dataLength) {
                third = DotPaddedBase64.ALPHABET[index2];
            }
            else {
                third = '.';
            }
            out[outPos++] = third;
            char fourth;
            if (outPos < dataLength) {
                fourth = DotPaddedBase64.ALPHABET[index3];
            }
            else {
                fourth = '.';
            }
            out[outPos++] = fourth;
        }
        return out;
    }
    
    private static byte[] decode(final char[] in, final int offset, int length) {
        // 去掉末尾的'.'填充
        for (; length > 0 && in[offset + length - 1] == '.'; --length);
        // Every 4 characters give 3 bytes: 8 characters make 6 bytes, and 2 data characters left
        // after stripping make 1.
        final int outLength = length * 3 / 4;
        final byte[] out = new byte[outLength];
        final int end = offset + length;
        int inPos = offset;
        int outPos = 0;
        while (inPos < end) {
            final char c0 = in[inPos++];
            final char c1 = in[inPos++];
            // A short final group is completed with a filler character whose bits beyond outLength
            // are never written.
            char c2 = 'A';
            if (inPos < end) {
                c2 = in[inPos++];
            }
            char c3 = 'A';
            if (inPos < end) {
                c3 = in[inPos++];
            }
            // A character at 128 or above would index past the 128-entry table, so it is rejected
            // before the lookup.
            if (c0 > '\u007f' || c1 > '\u007f' || c2 > '\u007f' || c3 > '\u007f') {
                throw new IllegalArgumentException("2.");
            }
            final byte b0 = DotPaddedBase64.DECODE_TABLE[c0];
            final byte b1 = DotPaddedBase64.DECODE_TABLE[c1];
            final byte b2 = DotPaddedBase64.DECODE_TABLE[c2];
            final byte b3 = DotPaddedBase64.DECODE_TABLE[c3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("3.");
            }
            final int out0 = b0 << 2 | b1 >>> 4;
            final int out1 = (b1 & 0xF) << 4 | b2 >>> 2;
            final int out2 = (b2 & 0x3) << 6 | b3;
            out[outPos++] = (byte)out0;
            // Writing stops once outLength bytes are out, so bits from the filler never reach the
            // result.
            if (outPos < outLength) {
                out[outPos++] = (byte)out1;
            }
            if (outPos < outLength) {
                out[outPos++] = (byte)out2;
            }
        }
        return out;
    }
    
    public static String decodeString(final String s) {
        final char[] charArray = s.toCharArray();
        return new String(decode(charArray, 0, charArray.length));
    }
}
