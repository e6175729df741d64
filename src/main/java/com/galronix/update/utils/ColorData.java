/*
 * Shared red theme color, parsed once from hex into an ARGB int.
 */
package com.galronix.update.utils;

import android.graphics.Color;

public class ColorData {
    public static int RED_THEME = Color.parseColor("#eb2127");
}
