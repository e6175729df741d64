/*
 * Keeps one descendant pinned to the top of the visible area once scrolling would carry it above
 * that edge. hover recomputes its translationY after setTopView, on every scroll and on every
 * layout, so the pin follows both scrolling and changes in content size.
 */
package com.galronix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose top view (setTopView) scrolls with the content until it reaches the top
 * edge, then hovers there, drawn above the rows that pass under it.
 */
public class MyHoveringScrollView extends ScrollView {
    private View topView;

    public MyHoveringScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTopView(int viewId) {
        topView = findViewById(viewId);
        // The raised z makes it draw over sibling views that scroll beneath it.
        if (topView != null) topView.setTranslationZ(4 * getResources().getDisplayMetrics().density);
        hover();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        hover();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        hover();
    }

    private void hover() {
        if (topView == null) return;
        int top = 0;
        // Adds up getTop along the parent chain to get the view's offset inside this ScrollView's
        // content.
        for (View v = topView; v != this && v != null; v = (View) v.getParent()) top += v.getTop();
        // For a view 300 px down, a scroll of 450 gives a translation of 150, which holds it at
        // the top edge; a scroll of 100 gives 0, its natural place.
        topView.setTranslationY(Math.max(0, getScrollY() - top));
    }
}
