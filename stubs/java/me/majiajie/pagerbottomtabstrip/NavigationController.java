// Stand-in for the app's modified fork of PagerBottomTabStrip (me.majiajie.pagerbottomtabstrip): selects tabs and follows a ViewPager.
package me.majiajie.pagerbottomtabstrip;

import android.support.v4.view.ViewPager;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

public class NavigationController {

    private final PageNavigationView view;
    private final List<BaseTabItem> items;
    private ViewPager viewPager;
    private int selected = -1;

    NavigationController(PageNavigationView view, List<BaseTabItem> items) {
        this.view = view;
        this.items = items;
    }

    /** Tabs then switch the pager's page, and a swipe of the pager selects its tab. */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position, true);
            }
        });
        if (selected >= 0 && pager.getCurrentItem() != selected) {
            pager.setCurrentItem(selected, false);
        }
    }

    void setSelect(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        } else {
            select(index, true);
        }
    }

    void select(int index, boolean report) {
        if (index < 0 || index >= items.size() || index == selected) {
            return;
        }
        selected = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == index);
        }
        if (report) {
            view.onSelected(index);
        }
    }
}
