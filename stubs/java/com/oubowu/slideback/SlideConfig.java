// Stand-in for the oubowu SlideBack library's configuration (library not served by any registry).
package com.oubowu.slideback;

public class SlideConfig {
    /** false keeps the screen in its current orientation while it can be slid. */
    public final boolean rotateScreen;
    /** true: a slide must start within edgePercent of the width from the left edge; false: anywhere. */
    public final boolean edgeOnly;
    public final boolean lock;
    public final float edgePercent;
    /** Fraction of the width past which a released slide finishes the activity. */
    public final float slideOutPercent;

    private SlideConfig(Builder b) {
        rotateScreen = b.rotateScreen;
        edgeOnly = b.edgeOnly;
        lock = b.lock;
        edgePercent = b.edgePercent;
        slideOutPercent = b.slideOutPercent;
    }

    public static class Builder {
        private boolean rotateScreen = true;
        private boolean edgeOnly = true;
        private boolean lock;
        private float edgePercent = 0.1f;
        private float slideOutPercent = 0.4f;

        public Builder rotateScreen(boolean rotateScreen) {
            this.rotateScreen = rotateScreen;
            return this;
        }

        public Builder edgeOnly(boolean edgeOnly) {
            this.edgeOnly = edgeOnly;
            return this;
        }

        public Builder lock(boolean lock) {
            this.lock = lock;
            return this;
        }

        public Builder edgePercent(float edgePercent) {
            this.edgePercent = edgePercent;
            return this;
        }

        public Builder slideOutPercent(float slideOutPercent) {
            this.slideOutPercent = slideOutPercent;
            return this;
        }

        public SlideConfig create() {
            return new SlideConfig(this);
        }
    }
}
