/*
 * Builds its whole view in code: a translucent dark rounded panel holding an indeterminate
 * ProgressBar and a caption. The panel is centred in a dialog with no title and a cleared window
 * background.
 */
package com.galronix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal spinner "加载中..." on a dark rounded panel, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must be called before setContentView, so the title is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the window background lets only the rounded panel show, not the default dialog
        // frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // The 0xCC alpha gives about 80% opacity over dark grey.
        bg.setColor(0xCC333333);
        // The corner radius is half the padding, which is 10dp.
        bg.setCornerRadius(pad / 2f);
        panel.setBackground(bg);
        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        panel.addView(text);
        setContentView(panel);
    }
}
