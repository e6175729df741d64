// Stand-in for the app's modified fork of PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): the bottom tab bar view.
package me.majiajie.pagerbottomtabstrip;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.CallBackBase;

/**
 * A row of tabs of equal width. Tapping a tab with a title selects it (and its page); tapping a
 * tab without a title is an action: it calls {@link #callback}'s onNormalCallBack and keeps the
 * current tab. Every change of the selected tab is reported to {@link #ToMeCallback}.
 */
public class PageNavigationView extends FrameLayout {

    public CallBackBase ToMeCallback;
    public CallBackBase callback;

    private final LinearLayout bar;

    public PageNavigationView(Context context) {
        this(context, null);
    }

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CustomBuilder custom() {
        return new CustomBuilder();
    }

    public class CustomBuilder {
        public List<BaseTabItem> items = new ArrayList<>();

        public CustomBuilder addItem(BaseTabItem item) {
            items.add(item);
            return this;
        }

        public NavigationController build() {
            bar.removeAllViews();
            final NavigationController controller = new NavigationController(PageNavigationView.this, items);
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                final BaseTabItem item = items.get(i);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(item.getTitle())) {
                            if (callback != null) {
                                callback.onNormalCallBack();
                            }
                        } else {
                            controller.setSelect(index);
                        }
                    }
                });
                bar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            controller.select(0, false);
            return controller;
        }
    }

    void onSelected(int index) {
        if (ToMeCallback != null) {
            ToMeCallback.onCallBack(index);
        }
    }
}
