/*
 * Keeps its own copy of the layout resource and click-to-dismiss view ids passed to setLayoutRes,
 * then lets the guide library's page handle them.
 */
package com.galronix.Guide;

import android.support.annotation.LayoutRes;

import com.app.hubert.guide.model.GuidePage;

public class DD_GuidePage extends GuidePage{
    // 布局资源
    private int layoutResId;
    // 需要点击后消失的布局ID
    private int[] clickToDismissIds;

    @Override
    public GuidePage setLayoutRes(@LayoutRes int layoutResId, int... viewIds) {
        this.layoutResId=layoutResId;
        this.clickToDismissIds = viewIds;
        return super.setLayoutRes(layoutResId, viewIds);
    }


}
