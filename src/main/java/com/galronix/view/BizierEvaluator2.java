/*
 * Supplies a ValueAnimator with points along a curve. The control point is fixed at construction,
 * while the start and end points come from the animator on each frame.
 */
package com.galronix.view;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * Moves a point along the quadratic Bézier curve from the start value to the end value through
 * one control point.
 */
public class BizierEvaluator2 implements TypeEvaluator<Point> {
    private final Point controlPoint;

    public BizierEvaluator2(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public Point evaluate(float t, Point start, Point end) {
        // Bernstein form u²·P0 + 2tu·P1 + t²·P2: for t=0.5, start (0,0), control (100,0) and end
        // (100,100), it gives (75,25).
        float u = 1 - t;
        // The int cast truncates toward zero, so each coordinate can land up to one pixel short.
        int x = (int) (u * u * start.x + 2 * t * u * controlPoint.x + t * t * end.x);
        int y = (int) (u * u * start.y + 2 * t * u * controlPoint.y + t * t * end.y);
        return new Point(x, y);
    }
}
