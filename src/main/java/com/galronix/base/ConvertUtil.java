/*
 * Parses strings into float, double or int, returning the caller's default when the text is null,
 * empty or unparseable, so callers never see a parse exception.
 */
package com.galronix.base;

import android.text.TextUtils;

public class ConvertUtil {

    public static float convertToFloat(String value, float defValue){
        if (!TextUtils.isEmpty(value)){
            try {
                defValue = Float.parseFloat(value);
            } catch (Exception e) {
            }
        }

        return defValue;
    }

    public static double convertToDouble(String value, double defValue){
        if (!TextUtils.isEmpty(value)){
            try {
                defValue = Double.parseDouble(value);
            } catch (Exception e) {
            }
        }

        return defValue;
    }

    public static int convertToInt(String value, int defValue){
        if (!TextUtils.isEmpty(value)){
            try {
                // Integer.parseInt rejects decimals and out-of-range values, so "3.5" or
                // "3000000000" leave defValue unchanged.
                defValue = Integer.parseInt(value);
            } catch (Exception e) {
            }
        }

        return defValue;
    }
}
