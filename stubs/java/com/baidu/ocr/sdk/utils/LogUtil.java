// Stand-in for the Baidu OCR SDK's logger (com.baidu.ocr.sdk.utils): writes to android.util.Log.
package com.baidu.ocr.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
