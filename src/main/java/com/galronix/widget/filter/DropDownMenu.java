/*
 * Stacks a fixed-height tab strip above a frame that holds a dimming mask and one panel per tab.
 * setMenuAdapter must run first: it builds a TextView tab and a hidden panel for each adapter
 * position, at the same index in tabs and panels. open and close then switch visibility, and
 * openPosition records the one shown panel, or -1 for none. The frame is hidden whenever nothing
 * is open.
 */
package com.galronix.widget.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.widget.filter.adapter.MenuAdapter;

/**
 * A row of filter tabs; a tap drops that tab's panel down over a dimmed area, a second tap or a
 * tap on the dim closes it.
 */
public class DropDownMenu extends LinearLayout {

    private static final int TAB_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int TAB_OPEN_COLOR = Color.rgb(0xEB, 0x21, 0x27);

    private final LinearLayout tabs;
    private final FrameLayout frame;
    private final View mask;
    /**
     * Index i here matches tab child i; the array is empty until setMenuAdapter runs.
     */
    private View[] panels = new View[0];
    /**
     * Keeps at most one panel visible: open always closes the previous one first.
     */
    private int openPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        tabs.setBackgroundColor(Color.WHITE);
        // Added first so the strip sits above the frame; its 44 dp height is converted to px by
        // dp().
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        frame = new FrameLayout(context);
        // The frame starts GONE, so the mask takes no space until a tab opens.
        frame.setVisibility(GONE);
        mask = new View(context);
        mask.setBackgroundColor(0x88000000);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The mask is the frame's first child, so panels added later draw on top of it, and a tap
        // outside a panel lands on the mask and closes the menu.
        frame.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        // Closing first resets openPosition, so the old index cannot point into the replaced
        // panels array.
        close();
        tabs.removeAllViews();
        // Only the panels are removed; the mask stays as the frame's first child.
        for (View panel : panels)
            frame.removeView(panel);
        int count = adapter.getMenuCount();
        panels = new View[count];
        for (int i = 0; i < count; i++) {
            // Each listener gets its own final copy of the index to compare with openPosition.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setTextColor(TAB_COLOR);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openPosition == position)
                        close();
                    else
                        open(position);
                }
            });
            // Zero width with weight 1 splits the strip evenly; four tabs on 1080 px get 270 px
            // each.
            tabs.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // The frame is passed only as a parent for layout params; the panel is added below
            // with params of its own.
            View panel = adapter.getView(i, frame);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin leaves the mask showing under the panel, which gives an area to tap to
            // dismiss.
            params.bottomMargin = adapter.getBottomMargin(i);
            panel.setVisibility(GONE);
            frame.addView(panel, params);
            panels[i] = panel;
        }
    }

    private void open(int position) {
        // Restores the previous tab's colour and hides its panel before the new one shows.
        close();
        openPosition = position;
        panels[position].setVisibility(VISIBLE);
        ((TextView) tabs.getChildAt(position)).setTextColor(TAB_OPEN_COLOR);
        frame.setVisibility(VISIBLE);
    }

    public void setPositionIndicatorText(int position, String text) {
        // Out-of-range positions are ignored, so a call before setMenuAdapter does nothing; the
        // text stays until the adapter is replaced.
        if (position >= 0 && position < tabs.getChildCount())
            ((TextView) tabs.getChildAt(position)).setText(text);
    }

    public void close() {
        // The guard avoids indexing panels with -1, so calling close twice does nothing extra.
        if (openPosition >= 0) {
            panels[openPosition].setVisibility(GONE);
            ((TextView) tabs.getChildAt(openPosition)).setTextColor(TAB_COLOR);
        }
        openPosition = -1;
        frame.setVisibility(GONE);
    }

    private int dp(int value) {
        // Scales by display density and truncates: 44 dp at density 2.75 gives 121 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
