// Stand-in for the NewbieGuide library's highlight (library not served by any registry).
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/** A view left uncovered by the guide's shade. */
public class HighLight {
    public enum Shape { CIRCLE, RECTANGLE }

    public final View view;
    public final Shape shape;
    public final HighlightOptions options;

    HighLight(View view, Shape shape, HighlightOptions options) {
        this.view = view;
        this.shape = shape;
        this.options = options;
    }

    /** The view's bounds in the coordinates of the given (guide) view. */
    public RectF getRectF(View guide) {
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        guide.getLocationInWindow(origin);
        float left = target[0] - origin[0], top = target[1] - origin[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
