// Stand-in for lzy ImagePicker's image-loader hook (com.lzy.imagepicker.loader): how the picker draws a thumbnail.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
