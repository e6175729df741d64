// Stand-in for the NewbieGuide library's overlay view (library not served by any registry).
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

/** A page of a guide over the whole window: a shade with its highlights cut out, and the page's layout on top. */
class GuideLayout extends FrameLayout {
    private static final int SHADE = 0xB2000000;

    private final Controller controller;
    private final GuidePage page;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    GuideLayout(Context context, final Controller controller, GuidePage page) {
        super(context);
        this.controller = controller;
        this.page = page;
        setWillNotDraw(false);
        setClickable(true);
        paint.setColor(SHADE);
        if (page.getLayoutResId() != 0) {
            View view = LayoutInflater.from(context).inflate(page.getLayoutResId(), this, false);
            addView(view);
            if (page.getClickToDismissIds() != null) {
                for (int id : page.getClickToDismissIds()) {
                    View v = view.findViewById(id);
                    if (v != null) v.setOnClickListener(x -> controller.showNext());
                }
            }
            if (page.getMessage() != null && page.getMessageLabelRes() != 0) {
                View label = view.findViewById(page.getMessageLabelRes());
                if (label instanceof TextView) ((TextView) label).setText(page.getMessage());
            }
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view, controller);
            }
        }
        // A tap outside the highlights goes on to the next page when the page allows it.
        setOnClickListener(v -> {
            if (page.isEverywhereCancelable()) controller.showNext();
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        for (HighLight h : page.getHighLights()) {
            RectF r = h.getRectF(this);
            if (h.shape == HighLight.Shape.CIRCLE) {
                path.addCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, Path.Direction.CW);
            } else {
                path.addRect(r, Path.Direction.CW);
            }
        }
        canvas.drawPath(path, paint);
        for (HighLight h : page.getHighLights()) {
            if (h.options != null && h.options.onHighlightDrewListener != null) {
                h.options.onHighlightDrewListener.onHighlightDrew(canvas, h.getRectF(this));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (HighLight h : page.getHighLights()) {
                if (h.options != null && h.options.onClickListener != null
                        && h.getRectF(this).contains(event.getX(), event.getY())) {
                    setPressed(false);
                    h.options.onClickListener.onClick(h.view);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
