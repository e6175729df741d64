package com.galronix.botkit.util;

import android.content.res.Resources;

public class ImageUtil {
    /** dp to pixels with the screen's density. */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
