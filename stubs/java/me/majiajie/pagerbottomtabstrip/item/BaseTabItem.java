// Stand-in for the app's modified fork of PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): the base of a bottom tab.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setChecked(boolean checked);

    /** Shows the number as a badge; 0 hides it. */
    public abstract void setMessageNumber(int number);

    /** Shows a small dot when there is no number to show. */
    public abstract void setHasMessage(boolean hasMessage);

    /** The tab's title; empty for an icon-only action tab. */
    public abstract String getTitle();
}
