// Stand-in for SmartRefreshLayout's RefreshHeader (com.scwang.smartrefresh): the view shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    /** Called while dragging; percent is the pulled distance over the header height. */
    void onPulling(float percent);

    void onRefreshing();

    void onFinish();
}
