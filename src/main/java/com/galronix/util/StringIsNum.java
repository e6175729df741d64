/*
 * Checks numeric text with a single regular expression and never throws.
 */
package com.galronix.util;

/**
 * Tells whether a text is a plain decimal number such as "12" or "35.50".
 */
public class StringIsNum {

    public static boolean isNumber(String str) {
        // Accepts an optional minus sign and digits with an optional fraction, so "", ".5", "5."
        // and "+5" all give false.
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }
}
