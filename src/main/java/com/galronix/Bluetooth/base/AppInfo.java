/*
 * Keeps the chosen printer address in a static field that BtService and the search screen both
 * read, mirrored into private preferences.
 */
package com.galronix.Bluetooth.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The printer chosen on the Bluetooth search screen. Its address is kept in the preferences
 * "AppInfo" and loaded again by init when the application starts.
 */
public class AppInfo {
    private static final String PREFS = "AppInfo";
    private static final String KEY_BT_ADDRESS = "btAddress";

    /**
     * Null until init runs, or when nothing was saved; readers check for both null and empty.
     */
    public static String btAddress;

    public static void init(Context context) {
        btAddress = prefs(context).getString(KEY_BT_ADDRESS, null);
    }

    /** Remembers the picked printer, for now and for the next start. */
    public static void saveBtAddress(Context context, String address) {
        btAddress = address;
        // apply writes to disk asynchronously, but the static field already holds the new value.
        prefs(context).edit().putString(KEY_BT_ADDRESS, address).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so any Context passed in reaches the same
        // preference file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
