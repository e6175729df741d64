/*
 * Draws the whole switch in onDraw: the track colour and the knob's side both come from isChecked.
 * CompoundButton's own click handling flips the state, and setChecked calls invalidate so each
 * change repaints. The button drawable and the background are cleared so that only the painted
 * shapes show.
 */
package com.galronix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An iOS-style on/off switch: a rounded track, green when on and grey when off, with a white
 * knob at the right or left end. A tap toggles it.
 */
public class UISwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setButtonDrawable(null);
        setBackground(null);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 50 x 30 dp, which resolveSize keeps unless the parent's spec forces a size or
        // caps it lower; at density 2 that is 100 x 60 px.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2, inset = h / 15;
        rect.set(0, 0, w, h);
        paint.setColor(isChecked() ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits r from the chosen end, and its radius r - inset leaves a rim of
        // h/15; h = 60 gives r = 30 and a radius of 26.
        canvas.drawCircle(isChecked() ? w - r : r, r, r - inset, paint);
    }
}
