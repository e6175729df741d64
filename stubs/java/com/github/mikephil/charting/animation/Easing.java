// Stand-in for MPAndroidChart's easing functions (com.github.mikephil.charting.animation).
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        /**
         * Only two of the library's many easing options.
         */
        Linear, EaseInOutQuad;

        /** Maps animation time 0..1 to progress 0..1. */
        public float ease(float t) {
            if (this == EaseInOutQuad) {
                return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
            }
            return t;
        }
    }
}
