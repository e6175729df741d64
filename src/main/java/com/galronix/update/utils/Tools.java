package com.galronix.update.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helpers of the update check.
 */
public class Tools {

    /** The installed app's versionCode, or 0 when it cannot be read. */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
