/*
 * Builds three full-width rows in code and routes each tap, by index, to one of three listener
 * methods. The window is pinned to the bottom at full width with a transparent background. show()
 * plays a slide-up on the panel after the dialog appears. Taps never dismiss the dialog
 * themselves, so the listener has to.
 */
package com.galronix.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of three choices that slides up from the bottom; the third is usually "取消". Each tap
 * goes to the listener, which dismisses the dialog itself.
 */
public class BottomAnimDialog extends Dialog {

    public interface BottonAnimDialogListener {
        void onItem1Listener();
        void onItem2Listener();
        void onItem3Listener();
    }

    /**
     * Null until setClickListener is called; taps before then are ignored.
     */
    private BottonAnimDialogListener listener;
    private final LinearLayout panel;

    public BottomAnimDialog(Context context, String item1, String item2, String item3) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#EEEEEE"));
        // The index decides both the listener method and the styling, so the order of the
        // arguments matters.
        String[] items = {item1, item2, item3};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            // The third row is grey, as the cancel choice.
            item.setTextColor(i == 2 ? Color.GRAY : Color.BLACK);
            item.setBackgroundColor(Color.WHITE);
            // Each row is 50dp high.
            int h = (int) (50 * context.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            // Rows 1 and 2 are split by a 1px gap that shows the grey panel. The third row sits
            // h/6 lower, about 8dp, as a separate block.
            lp.topMargin = i == 0 ? 0 : i == 2 ? h / 6 : 1;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) return;
                    if (index == 0) listener.onItem1Listener();
                    else if (index == 1) listener.onItem2Listener();
                    else listener.onItem3Listener();
                }
            });
            panel.addView(item, lp);
        }
        setContentView(panel);
        // setLayout overrides the default dialog width so the sheet spans the screen.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setClickListener(BottonAnimDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Y moves from 1 to 0 of the panel's own height, so the panel starts just below its final
        // place and rises into view.
        TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideUp.setDuration(250);
        // Started after super.show(), so the panel is on screen when the 250 ms slide begins.
        panel.startAnimation(slideUp);
    }
}
