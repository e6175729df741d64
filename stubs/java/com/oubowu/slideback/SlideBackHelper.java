// Stand-in for the oubowu SlideBack library's entry point (library not served by any registry).
package com.oubowu.slideback;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.oubowu.slideback.callbak.OnSlideListener;
import com.oubowu.slideback.widget.SlideBackLayout;

public class SlideBackHelper {
    /** Wraps the activity's window content in a SlideBackLayout: a slide to the right finishes the activity. */
    public static SlideBackLayout attach(Activity activity, ActivityHelper helper, SlideConfig config, OnSlideListener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SlideBackLayout layout = new SlideBackLayout(activity, helper, config, content);
        layout.callback = listener;
        decor.addView(layout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!config.rotateScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        return layout;
    }
}
