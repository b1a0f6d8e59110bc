/*
 * Percent-encodes text one UTF-16 unit at a time, the way JavaScript escape() does; null input
 * throws.
 */
package com.dalreno.wubo.util;

public class EscapeUnescape {

    /** JavaScript escape(): ASCII letters, digits and @*_+-./ stay, others become %XX or %uXXXX */
    public static String escape(String src) {
        StringBuilder sb = new StringBuilder();
        for (char c : src.toCharArray()) {
            if (Character.isLetterOrDigit(c) && c < 128 || "@*_+-./".indexOf(c) >= 0) {
                sb.append(c);
            } else if (c < 256) {
                // A space (32) becomes %20 and é (233) becomes %E9, while anything above 255 gets
                // %u and four hex digits. A character outside the BMP comes out as two %u groups,
                // one for each surrogate.
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(String.format("%%u%04X", (int) c));
            }
        }
        return sb.toString();
    }
}
