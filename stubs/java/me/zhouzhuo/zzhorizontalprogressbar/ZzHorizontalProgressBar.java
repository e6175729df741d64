// Stand-in for the zhouzhuo ZzHorizontalProgressBar view (library not served by any registry): a rounded horizontal bar.
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes are ignored, and the colours in onDraw are fixed. ZzHorizontalProgressBar
     * reads its background and progress colours from its attributes.
     */
    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float fraction = max <= 0 ? 0 : Math.max(0, Math.min(1, progress / (float) max));
        if (fraction > 0) {
            rect.right = getWidth() * fraction;
            paint.setColor(0xFFFF9800);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
