// Stand-in for the NewbieGuide library's guide controller (library not served by any registry).
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

public class Controller {
    private static final String PREFS = "NewbieGuide";

    /** Index of the page shown. */
    public int current;

    private final Builder builder;
    private GuideLayout layout;
    private boolean removed;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (builder.pages.isEmpty() || !builder.alwaysShow && builder.label != null && prefs.getBoolean(builder.label, false)) {
            removed = true;
            return;
        }
        if (builder.label != null) prefs.edit().putBoolean(builder.label, true).apply();
        // Posted, so the highlighted views are laid out before their places are taken.
        builder.activity.getWindow().getDecorView().post(() -> {
            if (!removed) showPage(0);
        });
    }

    public void showPage(int page) {
        if (page >= builder.pages.size()) {
            remove();
            return;
        }
        detach();
        removed = false;
        current = page;
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        layout = new GuideLayout(builder.activity, this, builder.pages.get(page));
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.onPageChangedListener != null) builder.onPageChangedListener.onPageChanged(page);
    }

    void showNext() {
        showPage(current + 1);
    }

    /** Takes the guide off the screen. */
    public void remove() {
        removed = true;
        detach();
    }

    private void detach() {
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        layout = null;
    }
}
