// Stand-in for MPAndroidChart 2.x's PieChart (com.github.mikephil.charting.charts): draws the pie from its data and reports tapped slices.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each entry is a slice whose angle is its share of the sum, drawn clockwise from the rotation
 * angle, with its label and value inside; the legend lists the labels below. A tap on a slice
 * highlights it (moves it out) and calls the listener; a tap elsewhere or on the highlighted
 * slice clears it. A drag turns the pie when rotation is enabled, and a fling keeps it turning,
 * slowed by the friction coefficient.
 */
public class PieChart extends View {
    private PieData data;
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private boolean usePercentValues;
    /**
     * Empty by default, so no description is drawn, whereas the library's default text is
     * "Description".
     */
    private String description = "";
    private final float[] extraOffsets = new float[4];
    private float frictionCoef = 0.9f;
    private String centerText = "";
    private boolean drawHole = true;
    private boolean holeTransparent;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float phaseY = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private float centerX, centerY, radius;
    private final float density;
    private final int touchSlop;
    private float downX, downY, lastAngle;
    private long lastMoveTime;
    private float angularVelocity;
    private boolean rotating;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Highlights the first of the given entries; null or empty clears the highlight. */
    public void highlightValues(Highlight[] highlights) {
        // Only the first entry is kept, whereas the library highlights every one given.
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDescription(String text) {
        description = text;
    }

    /** Extra space in dp around the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        frictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** Hole radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Grows the slices from nothing to full size over the given time. */
    public void animateY(int durationMillis, final Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = easing.ease(animation.getAnimatedFraction());
                invalidate();
            }
        });
        phaseY = 0f;
        animator.start();
    }

    private List<Entry> entries() {
        return data == null || data.getDataSet() == null ? new ArrayList<Entry>() : data.getDataSet().getYVals();
    }

    private String label(Entry entry) {
        List<String> labels = data.getXVals();
        int index = entry.getXIndex();
        return labels != null && index >= 0 && index < labels.size() ? labels.get(index) : "";
    }

    private float legendHeight() {
        if (entries().isEmpty()) {
            return 0;
        }
        textPaint.setTextSize(12 * density);
        float rowHeight = textPaint.getFontSpacing() + legend.getYEntrySpace() * density;
        return legend.getYOffset() * density + rowHeight * legendRows().size();
    }

    /** Splits the legend entries (by index) into rows that fit the width. */
    private List<List<Integer>> legendRows() {
        List<List<Integer>> rows = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float used = 0;
        float maxWidth = getWidth() - (extraOffsets[0] + extraOffsets[2]) * density;
        List<Entry> list = entries();
        for (int i = 0; i < list.size(); i++) {
            float width = legendEntryWidth(list.get(i));
            if (!row.isEmpty() && used + width > maxWidth) {
                rows.add(row);
                row = new ArrayList<>();
                used = 0;
            }
            row.add(i);
            used += width;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    private float legendEntryWidth(Entry entry) {
        float box = textPaint.getTextSize();
        return box + 4 * density + textPaint.measureText(label(entry)) + legend.getXEntrySpace() * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Entry> list = entries();
        float left = extraOffsets[0] * density;
        float top = extraOffsets[1] * density;
        float right = getWidth() - extraOffsets[2] * density;
        float bottom = getHeight() - extraOffsets[3] * density - legendHeight();
        if (list.isEmpty()) {
            textPaint.setTextSize(14 * density);
            textPaint.setColor(Color.GRAY);
            // This message is fixed, whereas the library draws text that setNoDataText can change.
            canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        float shift = set.getSelectionShift() * density;
        centerX = (left + right) / 2;
        centerY = (top + bottom) / 2;
        radius = Math.max(0, Math.min(right - left, bottom - top) / 2 - shift);
        float inner = drawHole ? radius * holeRadius / 100 : 0;
        float total = data.getYValueSum();
        float gap = radius > 0 ? (float) Math.toDegrees(set.getSliceSpace() * density / radius) : 0;

        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < list.size(); i++) {
            Entry entry = list.get(i);
            float sweep = total == 0 ? 0 : entry.getVal() / total * 360f * phaseY;
            if (sweep > 0) {
                float dx = 0, dy = 0;
                if (highlight != null && highlight.getXIndex() == entry.getXIndex()) {
                    double mid = Math.toRadians(angle + sweep / 2);
                    dx = (float) Math.cos(mid) * shift;
                    dy = (float) Math.sin(mid) * shift;
                }
                float drawn = Math.max(sweep - gap, 0.1f);
                float start = angle + (sweep - drawn) / 2;
                Path path = new Path();
                circle.set(centerX + dx - radius, centerY + dy - radius, centerX + dx + radius, centerY + dy + radius);
                path.arcTo(circle, start, drawn);
                if (inner > 0) {
                    circle.set(centerX + dx - inner, centerY + dy - inner, centerX + dx + inner, centerY + dy + inner);
                    path.arcTo(circle, start + drawn, -drawn);
                } else {
                    path.lineTo(centerX + dx, centerY + dy);
                }
                path.close();
                paint.setColor(set.getColor(i));
                canvas.drawPath(path, paint);
            }
            angle += sweep;
        }

        if (drawHole && !holeTransparent) {
            paint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, inner, paint);
        }
        if (drawHole && transparentCircleRadius > holeRadius) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            Path ring = new Path();
            ring.setFillType(Path.FillType.EVEN_ODD);
            ring.addCircle(centerX, centerY, radius * transparentCircleRadius / 100, Path.Direction.CW);
            ring.addCircle(centerX, centerY, inner, Path.Direction.CW);
            canvas.drawPath(ring, paint);
            paint.setAlpha(255);
        }

        // Label and value in the middle of each slice.
        textPaint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(data.getValueTextColor());
        float textRadius = inner > 0 ? (inner + radius) / 2 : radius * 0.65f;
        angle = rotationAngle;
        for (Entry entry : list) {
            float sweep = total == 0 ? 0 : entry.getVal() / total * 360f * phaseY;
            if (sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float x = centerX + (float) Math.cos(mid) * textRadius;
                float y = centerY + (float) Math.sin(mid) * textRadius;
                float value = usePercentValues && total != 0 ? entry.getVal() / total * 100 : entry.getVal();
                String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
                canvas.drawText(label(entry), x, y, textPaint);
                canvas.drawText(text, x, y + textPaint.getFontSpacing(), textPaint);
            }
            angle += sweep;
        }

        if (drawHole && drawCenterText && centerText != null && !centerText.isEmpty()) {
            textPaint.setColor(Color.BLACK);
            canvas.drawText(centerText, centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        drawLegend(canvas, bottom);
        if (description != null && !description.isEmpty()) {
            textPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
            textPaint.setColor(Color.GRAY);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - extraOffsets[2] * density, getHeight() - extraOffsets[3] * density - textPaint.descent(), textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private void drawLegend(Canvas canvas, float chartBottom) {
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        List<Entry> list = entries();
        float box = textPaint.getTextSize();
        float rowHeight = textPaint.getFontSpacing() + legend.getYEntrySpace() * density;
        float y = chartBottom + legend.getYOffset() * density;
        float left = extraOffsets[0] * density;
        float right = getWidth() - extraOffsets[2] * density;
        for (List<Integer> row : legendRows()) {
            float width = -legend.getXEntrySpace() * density;
            for (int i : row) {
                width += legendEntryWidth(list.get(i));
            }
            float x = left;
            if (legend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER) {
                x = (left + right - width) / 2;
            } else if (legend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT) {
                x = right - width;
            }
            for (int i : row) {
                paint.setColor(data.getDataSet().getColor(i));
                canvas.drawRect(x, y + (rowHeight - box) / 2, x + box, y + (rowHeight + box) / 2, paint);
                canvas.drawText(label(list.get(i)), x + box + 4 * density, y + rowHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
                x += legendEntryWidth(list.get(i));
            }
            y += rowHeight;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Angle of a point around the centre, in degrees clockwise from 3 o'clock. */
    private float angleOf(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (float) ((degrees + 360) % 360);
    }

    /** The entry under a point, or null. */
    private Entry entryAt(float x, float y) {
        List<Entry> list = entries();
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        float inner = drawHole ? radius * holeRadius / 100 : 0;
        if (list.isEmpty() || distance > radius || distance < inner) {
            return null;
        }
        float total = data.getYValueSum();
        float relative = ((angleOf(x, y) - rotationAngle) % 360 + 360) % 360;
        float angle = 0;
        for (Entry entry : list) {
            angle += total == 0 ? 0 : entry.getVal() / total * 360f * phaseY;
            if (relative < angle) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastAngle = angleOf(downX, downY);
                lastMoveTime = event.getEventTime();
                angularVelocity = 0;
                rotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (rotating || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)) {
                    rotating = true;
                    float now = angleOf(event.getX(), event.getY());
                    float delta = ((now - lastAngle + 540) % 360) - 180;
                    long dt = Math.max(1, event.getEventTime() - lastMoveTime);
                    angularVelocity = delta * 1000f / dt;
                    rotationAngle = (rotationAngle + delta + 360) % 360;
                    lastAngle = now;
                    lastMoveTime = event.getEventTime();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (rotating) {
                    fling();
                } else if (highlightPerTap) {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        Entry entry = entryAt(x, y);
        if (entry == null || (highlight != null && highlight.getXIndex() == entry.getXIndex())) {
            highlight = null;
            invalidate();
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        highlight = new Highlight(entry.getXIndex(), 0);
        invalidate();
        if (listener != null) {
            listener.onValueSelected(entry, 0, highlight);
        }
    }

    /** Keeps turning after a drag; each 16 ms frame keeps frictionCoef of the speed. */
    private void fling() {
        if (Math.abs(angularVelocity) < 10) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                angularVelocity *= frictionCoef;
                rotationAngle = (rotationAngle + angularVelocity * 0.016f + 360) % 360;
                invalidate();
                if (Math.abs(angularVelocity) >= 10) {
                    postDelayed(this, 16);
                }
            }
        }, 16);
    }
}
