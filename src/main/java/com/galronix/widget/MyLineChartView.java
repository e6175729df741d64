/*
 * Turns list inputs into DoubleLineChartView's arrays: x labels, line1 with y labels derived from
 * its largest value, and line2 on its own scale.
 */
package com.galronix.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The hourly chart: order totals (y labels on the left) and order counts (own scale), drawn by
 * DoubleLineChartView. Each setter redraws.
 */
public class MyLineChartView extends DoubleLineChartView {
    public MyLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXValues(List<String> xValues) {
        // Replaces the x labels in one step; drawLine only draws as many points as there are
        // labels.
        xLabels = xValues.toArray(new String[0]);
        invalidate();
    }

    public void setYValues(List<Float> yValues) {
        float max = 0;
        line1 = new float[yValues.size()];
        for (int i = 0; i < line1.length; i++) {
            line1[i] = yValues.get(i);
            max = Math.max(max, line1[i]);
        }
        // Labels run from the largest value down to 0, and all-zero or empty data uses 1 so the
        // scale is never flat; for example a max of 37.5 gives 37.50, 30.00, 22.50 and so on.
        yLabels = getWeekYdata(String.valueOf(max > 0 ? max : 1), "0");
        invalidate();
    }

    public void setYValues2(List<Integer> yValues2) {
        line2 = new float[yValues2.size()];
        // Starting at 1 keeps line2Max positive, so onDraw always uses line2's own 0..line2Max
        // scale, even when all counts are zero.
        line2Max = 1;
        for (int i = 0; i < line2.length; i++) {
            line2[i] = yValues2.get(i);
            line2Max = Math.max(line2Max, line2[i]);
        }
        invalidate();
    }
}
