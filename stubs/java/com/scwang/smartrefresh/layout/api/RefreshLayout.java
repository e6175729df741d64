// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh): the members the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    /** Height of the header in dp; pulling further than this starts a refresh. */
    RefreshLayout setHeaderHeight(float heightDp);

    /** When true, reaching the end of the content starts loading more without a pull. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** While true, load-more is not started and the footer says there is nothing more. */
    RefreshLayout setNoMoreData(boolean noMoreData);

    /** Opens the header and calls the refresh listener, as a full pull would. False if busy. */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();

    ViewGroup getLayout();
}
