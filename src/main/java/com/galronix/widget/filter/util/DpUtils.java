/*
 * Holds one static helper that inflates a layout for use inside a given parent.
 */
package com.galronix.widget.filter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the filter menu.
 */
public class DpUtils {

    /** Inflates layoutRes with parent's layout params, without attaching it. */
    public static View infalte(Context context, int layoutRes, ViewGroup parent) {
        // Because nothing is attached, the result is the layout's own root rather than parent, and
        // the caller must add it.
        return LayoutInflater.from(context).inflate(layoutRes, parent, false);
    }
}
