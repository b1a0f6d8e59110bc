/*
 * Small checks on user input.
 */
package com.dalreno.wubo.util;

public class StringUtils {

    public static boolean isNumeric(String str) {
        // ASCII digits only; an empty string or null gives false.
        return str != null && str.matches("[0-9]+");
    }

    /** 含有字母、数字以外的字符 */
    public static boolean isConSpeCharacters(String str) {
        // An empty string gives false; the argument must not be null.
        return !str.matches("[A-Za-z0-9]*");
    }

    public static boolean containsEmoji(String str) {
        for (int i = 0; i < str.length(); i++) {
            int type = Character.getType(str.charAt(i));
            // A surrogate unit means a character outside the BMP, which covers most emoji, and
            // OTHER_SYMBOL also catches signs such as ©; plain Chinese text passes.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }
}
