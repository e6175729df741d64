package com.galronix.base;

import android.content.Context;
import android.util.AttributeSet;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * List row whose menu (the children after the first) is uncovered by swiping left.
 */
public class LeftSwipeMenuLayout extends SwipeMenuLayout {

    public LeftSwipeMenuLayout(Context context) {
        super(context);
    }

    public LeftSwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
