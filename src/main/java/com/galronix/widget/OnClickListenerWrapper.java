/*
 * Debounces clicks: onClick passes a click to onSingleClick only when 800 ms of elapsedRealtime
 * have passed since the last click it let through.
 */
package com.galronix.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a repeat click within 800 ms of the last one taken.
 */
public abstract class OnClickListenerWrapper implements View.OnClickListener {
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // lastClick starts at 0, so the first click passes; an ignored click does not restart the
        // window.
        if (now - lastClick < 800) return;
        lastClick = now;
        onSingleClick(v);
    }

    protected abstract void onSingleClick(View v);
}
