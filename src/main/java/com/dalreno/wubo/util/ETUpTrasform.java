/*
 * Maps each of a to z to the capital at the same index, for display only; getText still returns
 * the lowercase letters, so compare or upper-case the value yourself.
 */
package com.dalreno.wubo.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters of an EditText upper case; the text itself stays as typed.
 */
public class ETUpTrasform extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
