/*
 * Builds a round, draggable cart button and adds it straight onto the activity's decor view. The
 * saved position, or a default near the bottom right corner, is applied in a posted task once
 * sizes are known. The touch listener tells a drag from a tap: a drag moves the button inside the
 * parent and saves its place on release, and a tap becomes performClick. The cart count is read
 * only once, when the button is built.
 */
package com.galronix.widget;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galronix.util.DD_CommonUtils;

/**
 * A round "购物车" button with the cart count that floats over the activity. It can be dragged;
 * its place is kept in prefs "FloatingDraggedView" (KEY_FLOATING_X / KEY_FLOATING_Y).
 */
public class PayCarFloatingButton extends TextView {
    private float downX, downY, startX, startY;
    private boolean dragged;

    public PayCarFloatingButton(final Activity activity, int layoutResId) {
        super(activity);
        float d = activity.getResources().getDisplayMetrics().density;
        // The button is a 60 dp square in pixels, and the oval background makes it round.
        int size = (int) (60 * d);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#FF6A00"));
        setBackground(circle);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(12);
        // The count is read once here, so a later change is not shown unless the text is set
        // again.
        setText("购物车\n" + DD_CommonUtils.GetBuyCount());
        setElevation(6 * d);
        final SharedPreferences prefs = activity.getSharedPreferences("FloatingDraggedView", 0);
        final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // Top-left gravity makes setX and setY place the button relative to the decor view's
        // corner.
        decor.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.TOP));
        // -1 means no place has been saved yet; any saved place is at least 0 because moves clamp
        // to 0.
        final float x = prefs.getFloat("KEY_FLOATING_X", -1), y = prefs.getFloat("KEY_FLOATING_Y", -1);
        final float margin = 16 * d;
        // Posted because the decor and button widths are 0 until layout has run.
        post(new Runnable() {
            @Override
            public void run() {
                setX(x >= 0 ? x : decor.getWidth() - getWidth() - margin);
                // The default place is 16 dp from the right edge and 96 dp (six margins) above the
                // bottom.
                setY(y >= 0 ? y : decor.getHeight() - getHeight() - 6 * margin);
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        startX = getX();
                        startY = getY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
                        // A move counts as a drag once the x plus y distance passes a sixth of the
                        // width, about 10 dp for a 60 dp button, so small finger jitter still
                        // counts as a tap.
                        if (Math.abs(dx) + Math.abs(dy) > getWidth() / 6f) dragged = true;
                        if (dragged) {
                            View parent = (View) getParent();
                            // The position is clamped so the whole button stays inside the parent.
                            setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), startX + dx)));
                            setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), startY + dy)));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (dragged) {
                            // Only a drag saves the place, written with apply so the touch handler
                            // does not wait on storage.
                            prefs.edit().putFloat("KEY_FLOATING_X", getX()).putFloat("KEY_FLOATING_Y", getY()).apply();
                        } else {
                            // A tap is turned into a click, so click listeners set on the button
                            // still run even though every touch is consumed.
                            performClick();
                        }
                        break;
                }
                return true;
            }
        });
    }
}
