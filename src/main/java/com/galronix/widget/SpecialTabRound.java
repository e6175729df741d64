/*
 * Centre tab built on SpecialTab's layout: the icon gets a round colored disc, 6 dp of padding
 * inside it, a 40 dp size, and is lifted 8 dp above its row.
 */
package com.galronix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Centre tab: the same icon and title as SpecialTab, with the icon on a raised round disc.
 */
public class SpecialTabRound extends SpecialTab {

    public SpecialTabRound(Context context) {
        super(context);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(Color.rgb(0, 150, 136));
        mIcon.setBackground(disc);
        mIcon.setPadding(dp(6), dp(6), dp(6), dp(6));
        // Changes the layout params SpecialTab created, so the icon is 40 dp even in the form with
        // a title.
        mIcon.getLayoutParams().width = dp(40);
        mIcon.getLayoutParams().height = dp(40);
        mIcon.setTranslationY(-dp(8));
        // Turning off child clipping lets the lifted disc draw outside the tab's bounds instead of
        // being cut off.
        setClipChildren(false);
    }
}
