// Stand-in for the NewbieGuide library's highlight drawing hook (library not served by any registry).
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    /** Called after a highlight is cut out of the guide's shade; rectF is its bounds on the guide. */
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
