// Stand-in for the oubowu SlideBack library's sliding container (library not served by any registry).
package com.oubowu.slideback.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oubowu.slideback.ActivityHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.callbak.OnSlideListener;

/** Holds an activity's content; dragging it to the right shows the previous screen, and releasing it far enough finishes the activity. */
public class SlideBackLayout extends FrameLayout {
    public OnSlideListener callback;

    private final Activity activity;
    private final ActivityHelper helper;
    private final SlideConfig config;
    private final View content;
    private final int touchSlop;
    private boolean locked;
    private boolean finishing;
    private boolean canStart;
    private boolean dragging;
    private float downX;
    private float downY;
    private float offset;

    public SlideBackLayout(Activity activity, ActivityHelper helper, SlideConfig config, View content) {
        super(activity);
        this.activity = activity;
        this.helper = helper;
        this.config = config;
        this.content = content;
        this.locked = config.lock;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void lock(boolean lock) {
        this.locked = lock;
    }

    /** The activity is finishing by other means (back): stop reacting to slides. */
    public void isComingToFinish() {
        finishing = true;
        dragging = false;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        canStart = !locked && !finishing && getWidth() > 0
                && (!config.edgeOnly || downX <= getWidth() * config.edgePercent)
                && !canChildScrollLeft(content, (int) downX, (int) downY);
    }

    private boolean startsDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (canStart && dx > touchSlop && dx > 2 * Math.abs(dy)) {
            dragging = true;
            if (callback != null) callback.onMove();
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startsDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return canStart;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(ev)) {
                    moveTo(Math.max(0, ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveTo(float x) {
        offset = Math.min(x, getWidth());
        content.setTranslationX(offset);
        if (callback != null) callback.onSlide(offset / getWidth());
        invalidate();
    }

    private void release() {
        if (offset > getWidth() * config.slideOutPercent) {
            moveTo(getWidth());
            finishing = true;
            if (callback != null) callback.onClose();
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } else {
            moveTo(0);
            if (callback != null) callback.onOpen();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Activity previous = helper == null ? null : helper.getPreActivity(activity);
        if (offset > 0 && previous != null && previous.getWindow() != null) {
            // The uncovered strip shows the screen beneath, as it was last laid out.
            canvas.save();
            canvas.clipRect(0, 0, offset, getHeight());
            previous.getWindow().getDecorView().draw(canvas);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    /** Whether the view under (x, y) can itself scroll its content to the left (then the gesture is its own). */
    private static boolean canChildScrollLeft(View v, int x, int y) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollHorizontally(-1)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                int cx = x - c.getLeft() + g.getScrollX();
                int cy = y - c.getTop() + g.getScrollY();
                if (cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight() && canChildScrollLeft(c, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
