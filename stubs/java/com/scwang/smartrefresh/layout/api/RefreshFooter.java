// Stand-in for SmartRefreshLayout's RefreshFooter (com.scwang.smartrefresh): the view shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** Called while dragging; percent is the pulled distance over the footer height. */
    void onPulling(float percent);

    void onLoading();

    void onFinish();

    void setNoMoreData(boolean noMoreData);
}
