/*
 * Sets RoundedImageView to clip to an oval and centre-crop, so a non-square image fills a circle
 * inside a square view.
 */
package com.galronix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A round (oval, centre-cropped) image, such as the user's avatar.
 */
public class CircularImage extends RoundedImageView {

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
