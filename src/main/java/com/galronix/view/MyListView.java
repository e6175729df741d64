/*
 * Inherits FitListView's measuring unchanged, so layouts that use either class name behave the
 * same.
 */
package com.galronix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Another name for FitListView.
 */
public class MyListView extends FitListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
