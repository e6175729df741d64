/*
 * Draws a single rounded bar, centred horizontally, whose height is PriceValue as a share of
 * MaxPriceValue; callers set the public value fields, and each onDraw works the bar out from them.
 * It also works out a second rectangle for CountValue against MaxCountValue in the same way.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galronix.base.DensityUtil;

public class ColumnsView extends View{
    public float PriceValue;
    public float CountValue;
    public float MaxCountValue;
    public float MaxPriceValue;
    public float MaxPriceHeight;
    private int itemNameHeight;

    public ColumnsView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        itemNameHeight = DensityUtil.dip2px(20);

        int height0 = canvas.getHeight();
        // Bars use up to 80% of the space above a 20dp label band, and that band is then added
        // back: with a height of 500, a band of 60, PriceValue 50 and MaxPriceValue 100,
        // MaxItemHeight is 352, Pricetop is 236, and the 60px-wide bar spans y 264 to 500.
        float MaxItemHeight = (float)((height0-itemNameHeight) * 0.8);
        Paint paint = new Paint();

        paint.setAntiAlias(true);                   // 抗锯齿
        paint.setColor(android.graphics.Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        paint.setShadowLayer(20, 10, 10, Color.GRAY);
        float proportion = (float)PriceValue/MaxPriceValue;
        int Pricetop = (int)(PriceValue / MaxPriceValue*MaxItemHeight)+itemNameHeight;

        paint.setColor(Color.parseColor("#B9EEE5"));
        RectF re1 = new RectF(canvas.getWidth()/2-30, canvas.getHeight()-Pricetop, canvas.getWidth()/2+30, canvas.getHeight());
        canvas.drawRoundRect(re1, 5, 5, paint);


        paint.setShadowLayer(20, 10, 10, Color.YELLOW);
        paint.setColor(Color.YELLOW);
        float Countproportion = (float)CountValue/MaxCountValue;
        // The count rectangle starts at the horizontal centre and is 35px wide, with its top found
        // the same way as Pricetop.
        int Countop = (int)(CountValue / MaxCountValue*MaxItemHeight+itemNameHeight);
        RectF re2 = new RectF(canvas.getWidth()/2, canvas.getHeight()-Countop, canvas.getWidth()/2+35, canvas.getHeight());
    }
}
