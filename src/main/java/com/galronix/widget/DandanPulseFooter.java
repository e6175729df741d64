/*
 * The refresh library drives this view through onLoading, onFinish and setNoMoreData, which set
 * loading, noMoreData and loadStart and ask for a redraw. onDraw reads these fields: the
 * no-more-data text takes priority over the dots. While loading, onDraw schedules its own next
 * frame about every 16 ms. The animation therefore runs only between onLoading and onFinish.
 */
package com.galronix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Load-more footer: three dots that pulse one after another while loading, or the words
 * "没有更多数据了" once the list says there is nothing more.
 */
public class DandanPulseFooter extends View implements RefreshFooter {

    /**
     * One full pulse cycle, in milliseconds.
     */
    private static final long PULSE_PERIOD = 900;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loading;
    private boolean noMoreData;
    /**
     * Time of the last onLoading call; phases are measured from it, so each load starts the pulse
     * from the same point.
     */
    private long loadStart;

    public DandanPulseFooter(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setColor(Color.rgb(0, 150, 136));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        invalidate();
    }

    @Override
    public void onLoading() {
        loading = true;
        loadStart = System.currentTimeMillis();
        invalidate();
    }

    @Override
    public void onFinish() {
        loading = false;
        invalidate();
    }

    @Override
    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (noMoreData) {
            // Subtracting half of descent plus ascent centres the text vertically on cy.
            canvas.drawText("没有更多数据了", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            return;
        }
        float radius = 4 * getResources().getDisplayMetrics().density;
        // When not loading this value goes unused, and the dots draw at full size.
        long elapsed = System.currentTimeMillis() - loadStart;
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (loading) {
                // Each dot lags the previous by a third of the period.
                double phase = 2 * Math.PI * ((elapsed + i * PULSE_PERIOD / 3) % PULSE_PERIOD) / PULSE_PERIOD;
                // |sin| peaks twice per 2π, so each dot swells twice per cycle, between half and
                // full radius. At elapsed 225, dot 0 has phase π/2 and scale 1, while dot 1 has
                // phase 7π/6 and scale 0.75.
                scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(phase));
            }
            // The dots sit 4 radii apart, centred on the middle one: i = 0, 1, 2 give offsets of
            // -16dp, 0 and +16dp.
            canvas.drawCircle(cx + (i - 1) * radius * 4, cy, radius * scale, dotPaint);
        }
        if (loading) {
            // Each frame schedules the next; the loop stops on the first draw after onFinish
            // clears loading.
            postInvalidateDelayed(16);
        }
    }
}
