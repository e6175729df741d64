/*
 * A HorizontalScrollView hosts one inner Chart view whose width is count() slots, so scrolling
 * pans across the chart. value() and xvalue() replace the shared lists and make the Chart
 * re-measure and redraw. The Chart's touch listener writes selected, which onDraw reads. Scroll
 * callbacks turn the scroll offset into a slot index by dividing by slot. A stop is found by
 * polling the scroll position after the finger lifts.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart that scrolls sideways: one slot per value, the x label under it. Tapping a slot
 * selects it (its value is shown) and reports the position; scrolling reports the first visible
 * slot, reaching the right end, and the slot at the left edge when scrolling stops.
 */
public class HorizontalLineView extends HorizontalScrollView {

    public interface OnSelectedChangedListener {
        void onChanged(int position);
    }

    public interface IOnScrollStateListener {
        void onScrolling(int firstposition);
        void onScrollbottom();
        void onScrollStop(int position);
    }

    private List<Float> values = new ArrayList<>();
    private List<String> xValues = new ArrayList<>();
    private OnSelectedChangedListener selectedListener;
    private IOnScrollStateListener scrollListener;
    /**
     * -1 means nothing is selected; onDraw compares each index with it, and -1 matches none.
     */
    private int selected = -1;
    /**
     * Pixel width of one data slot, shared by Chart measuring, tap mapping and the scroll index
     * maths.
     */
    private final int slot;
    private final Chart chart;

    public HorizontalLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50dp: with density 2.0 this is 100px, so a chart of 7 values is 700px wide.
        slot = (int) (50 * context.getResources().getDisplayMetrics().density);
        setHorizontalScrollBarEnabled(false);
        chart = new Chart(context);
        addView(chart);
    }

    /**
     * The list is kept by reference. requestLayout is needed because the chart width depends on
     * the number of entries.
     */
    public HorizontalLineView value(List<Float> values) {
        this.values = values;
        chart.requestLayout();
        chart.invalidate();
        return this;
    }

    /**
     * Labels may outnumber values; count() takes the larger size, so every label still gets a
     * slot.
     */
    public HorizontalLineView xvalue(List<String> xValues) {
        this.xValues = xValues;
        chart.requestLayout();
        chart.invalidate();
        return this;
    }

    public HorizontalLineView listener(OnSelectedChangedListener listener) {
        this.selectedListener = listener;
        return this;
    }

    public void setIOnScrollStateListener(IOnScrollStateListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener == null) return;
        // Integer division gives the slot at the left edge: l=250 with slot 100 reports 2.
        scrollListener.onScrolling(l / slot);
        // Fires on every scroll event while the right edge is reached, and at l=0 when the chart
        // is narrower than the view.
        if (l + getWidth() >= chart.getWidth()) scrollListener.onScrollbottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A fling keeps moving after the finger lifts, so the stop is found by polling rather than
        // on this event.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            postDelayed(new Runnable() {
                // Starts at -1 so the first check reposts; a stop is reported once two samples 100
                // ms apart read the same offset.
                int last = -1;
                @Override
                public void run() {
                    if (getScrollX() != last) {
                        last = getScrollX();
                        postDelayed(this, 100);
                    } else if (scrollListener != null) {
                        // Each up or cancel starts its own poller, so rapid touches can each
                        // report a stop.
                        scrollListener.onScrollStop(last / slot);
                    }
                }
            }, 100);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Slot count; either list may be the longer one.
     */
    private int count() {
        return Math.max(values.size(), xValues.size());
    }

    private class Chart extends View {
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        Chart(Context context) {
            super(context);
            float d = context.getResources().getDisplayMetrics().density;
            line.setColor(Color.parseColor("#3F8EF7"));
            line.setStrokeWidth(2 * d);
            line.setStyle(Paint.Style.STROKE);
            text.setColor(Color.DKGRAY);
            text.setTextSize(11 * d);
            text.setTextAlign(Paint.Align.CENTER);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    if (e.getAction() == MotionEvent.ACTION_UP) {
                        // Touch x is in Chart coordinates, which already include the scroll
                        // offset, so dividing by slot gives the absolute index.
                        int position = (int) (e.getX() / slot);
                        // Taps outside the data, such as a finger lifted past the right end, are
                        // ignored.
                        if (position < count()) {
                            selected = position;
                            invalidate();
                            if (selectedListener != null) selectedListener.onChanged(position);
                        }
                    }
                    // Consuming the events keeps the stream coming to this listener. Drags still
                    // scroll because HorizontalScrollView intercepts them once they pass the touch
                    // slop.
                    return true;
                }
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width ignores the spec so the chart can be wider than the viewport; the height
            // follows the parent.
            setMeasuredDimension(count() * slot, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Two text heights are reserved at the bottom for the labels, and two at the top for
            // the selected value's caption.
            float labelHeight = text.getTextSize() * 2;
            float top = text.getTextSize() * 2;
            float chartHeight = getHeight() - labelHeight - top;
            float max = 0;
            for (Float v : values) max = Math.max(max, v);
            // When all values are zero or negative, max is forced to 1 so the division stays
            // defined. Such points then sit on or below the baseline.
            if (max <= 0) max = 1;
            for (int i = 0; i < xValues.size(); i++) {
                // Labels are centred in their slot, half a text height above the bottom edge.
                canvas.drawText(xValues.get(i), i * slot + slot / 2f, getHeight() - text.getTextSize() / 2, text);
            }
            Path path = new Path();
            for (int i = 0; i < values.size(); i++) {
                float x = i * slot + slot / 2f;
                // Values scale against the largest one: with max 80 and a chart height of 200, a
                // value of 20 sits at top + 150.
                float y = top + chartHeight * (1 - values.get(i) / max);
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
                // The dot radius is 1.5 stroke widths, drawn with the stroke paint, so each dot is
                // a ring.
                canvas.drawCircle(x, y, line.getStrokeWidth() * 1.5f, line);
                if (i == selected) canvas.drawText(String.valueOf(values.get(i)), x, y - text.getTextSize(), text);
            }
            // The path is drawn after the loop so all points are joined in one stroke.
            canvas.drawPath(path, line);
        }
    }
}
