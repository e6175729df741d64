/*
 * Draws two line series on a Canvas. setData, or a subclass writing the protected arrays, stores
 * the labels and values and invalidates. onDraw then sizes a plot box from the text size, draws
 * the y grid with its labels and the x labels, and passes each series to drawLine. The y scale is
 * parsed back from the first and last y label strings, so those labels must be numbers, as
 * getWeekYdata's output is. One Paint is shared by every step, so each step sets the style, color
 * and alignment it needs before drawing.
 */
package com.galronix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two overlaid line series over shared x labels, with y labels running from the top value
 * (first) down to the bottom value (last).
 */
public class DoubleLineChartView extends View {
    /**
     * The arrays start empty rather than null, so onDraw's length checks work before any data is
     * set.
     */
    protected String[] xLabels = new String[0];
    protected String[] yLabels = new String[0];
    protected float[] line1 = new float[0];
    protected float[] line2 = new float[0];
    /** Top of line2's own scale; 0 means line2 uses the y labels' scale like line1. */
    protected float line2Max;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public DoubleLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Text size is 10 dp in pixels, and every margin in onDraw is derived from it.
        paint.setTextSize(10 * density);
    }

    /** Six labels with two decimals, evenly from max down to min. */
    public String[] getWeekYdata(String max, String min) {
        float top = Float.parseFloat(max), bottom = Float.parseFloat(min);
        String[] labels = new String[6];
        for (int i = 0; i < 6; i++) {
            // The span is split into five equal steps; for example max "10" and min "0" give
            // 10.00, 8.00, 6.00, 4.00, 2.00, 0.00.
            labels[i] = String.format(java.util.Locale.US, "%.2f", top - (top - bottom) * i / 5);
        }
        return labels;
    }

    public void setData(String[] xLabels, String[] yLabels, float[] line1, float[] line2) {
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.line1 = line1;
        this.line2 = line2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At least two y labels are needed because the grid spacing divides by yLabels.length - 1.
        if (xLabels.length == 0 || yLabels.length < 2) return;
        // The left margin is the first label's width plus one digit, so the right-aligned labels
        // end before the plot; the bottom leaves two text heights for the x labels.
        float left = paint.measureText(yLabels[0] + "0"), bottom = getHeight() - paint.getTextSize() * 2;
        float top = paint.getTextSize(), right = getWidth() - paint.getTextSize();
        // The first label is the top of the scale and the last is the bottom; a label that is not
        // a number makes parseFloat throw here.
        float max = Float.parseFloat(yLabels[0]), min = Float.parseFloat(yLabels[yLabels.length - 1]);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLabels.length; i++) {
            // With six labels, row i sits i/5 of the way from top to bottom, so the first and last
            // rows lie on the box edges.
            float y = top + (bottom - top) * i / (yLabels.length - 1);
            paint.setColor(Color.GRAY);
            canvas.drawText(yLabels[i], left - density * 4, y + paint.getTextSize() / 3, paint);
            paint.setColor(Color.parseColor("#E0E0E0"));
            canvas.drawLine(left, y, right, y, paint);
        }
        // Each x label gets an equal slot and points sit at slot centres; with 4 labels over 400
        // px, points fall at 50, 150, 250 and 350 px past left.
        float step = (right - left) / xLabels.length;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < xLabels.length; i++) {
            canvas.drawText(xLabels[i], left + step * (i + 0.5f), getHeight() - paint.getTextSize() / 2, paint);
        }
        drawLine(canvas, line1, min, max, Color.parseColor("#3F8EF7"), left, top, bottom, step);
        // line2 is scaled from 0 to line2Max when line2Max is positive; otherwise it shares
        // line1's min and max from the labels.
        drawLine(canvas, line2, line2Max > 0 ? 0 : min, line2Max > 0 ? line2Max : max, Color.parseColor("#FF8A00"), left, top, bottom, step);
    }

    private void drawLine(Canvas canvas, float[] values, float min, float max, int color,
                          float left, float top, float bottom, float step) {
        Path path = new Path();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Only as many points as there are x labels are drawn, so extra values are ignored.
        int n = Math.min(values.length, xLabels.length);
        for (int i = 0; i < n; i++) {
            float x = left + step * (i + 0.5f);
            // Values map linearly, so min lands on bottom and max on top; with min 0, max 10,
            // bottom 200 and top 0, a value of 5 gives y 100. A flat scale puts every point on the
            // bottom and avoids dividing by zero.
            float y = max == min ? bottom : bottom - (bottom - top) * (values[i] - min) / (max - min);
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            canvas.drawCircle(x, y, 2.5f * density, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        canvas.drawPath(path, paint);
        // The width and style are reset so later steps on the shared paint start from a filled,
        // hairline state.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
    }
}
