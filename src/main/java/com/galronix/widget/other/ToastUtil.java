/*
 * Pure pass-through: context and text go unchanged to the shared showToast helper.
 */
package com.galronix.widget.other;

/**
 * The filter screens' name for com.galronix.util.ToastUtil.
 */
public class ToastUtil {

    public static void ToastShort(android.content.Context context, String text) {
        com.galronix.util.ToastUtil.showToast(context, text);
    }
}
