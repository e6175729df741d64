/*
 * Styles a CheckedTextView entirely in code. Both the background and the text colour are state
 * lists keyed on state_checked, so setChecked alone switches the look with no extra drawing.
 */
package com.galronix.widget.filter.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

/**
 * Checkable chip of the filter grids: red text on pale red when checked, grey on light grey
 * otherwise.
 */
public class FilterCheckedTextView extends CheckedTextView {

    private static final int[] CHECKED = {android.R.attr.state_checked};

    public FilterCheckedTextView(Context context) {
        this(context, null);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        StateListDrawable back = new StateListDrawable();
        back.addState(CHECKED, new ColorDrawable(Color.rgb(0xFD, 0xE3, 0xE4)));
        // The empty state set matches any state, so it has to come after the checked entry; added
        // first, it would always win.
        back.addState(new int[0], new ColorDrawable(Color.rgb(0xF2, 0xF2, 0xF2)));
        setBackground(back);
        // Same ordering rule: the first matching state set picks the colour, so the checked row
        // comes first and the empty set is the fallback.
        setTextColor(new ColorStateList(new int[][]{CHECKED, new int[0]},
                new int[]{Color.rgb(0xEB, 0x21, 0x27), Color.rgb(0x66, 0x66, 0x66)}));
    }
}
