// Stand-in for the oubowu SlideBack library's slide listener (library not served by any registry).
package com.oubowu.slideback.callbak;

public interface OnSlideListener {
    /** The content has been dragged this fraction (0..1) of the screen width. */
    void onSlide(float percent);

    /** A drag was released short of the slide-out point: the screen is back in place. */
    void onOpen();

    /** A drag was released past the slide-out point: the activity is finishing. */
    void onClose();

    /** A drag from the left has started moving the content. */
    void onMove();
}
