/*
 * DropDownMenu calls getMenuCount once per setMenuAdapter, then asks for a title, a panel and a
 * bottom margin for each position from 0 to count - 1.
 */
package com.galronix.widget.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Supplies the tabs of a DropDownMenu and the panel each tab drops down.
 */
public interface MenuAdapter {

    int getMenuCount();

    String getMenuTitle(int position);

    /** Gap in px left under the panel, through which the dimmed content shows. */
    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
