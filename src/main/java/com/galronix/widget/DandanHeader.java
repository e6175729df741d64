/*
 * SmartRefreshLayout calls these hooks as the header is dragged, released and finished. The view
 * is itself the header and only swaps its text.
 */
package com.galronix.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Pull-to-refresh header: one line of text that tells the user what a release will do.
 */
public class DandanHeader extends TextView implements RefreshHeader {

    public DandanHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setTextColor(Color.DKGRAY);
        setText("下拉刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        // At a percent of 1 or more the prompt changes to release; dragging back below 1 restores
        // the pull prompt.
        setText(percent >= 1 ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onRefreshing() {
        setText("正在刷新...");
    }

    @Override
    public void onFinish() {
        setText("刷新完成");
    }
}
