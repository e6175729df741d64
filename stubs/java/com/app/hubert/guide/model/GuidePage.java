// Stand-in for the NewbieGuide library's guide page (library not served by any registry).
package com.app.hubert.guide.model;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

/** One page of a guide: the views it highlights, the layout it lays over them, and how it is left. */
public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private boolean everywhereCancelable = true;
    private int layoutResId;
    private int[] clickToDismissIds;
    private String message;
    private int messageLabelRes;
    private OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        return addHighLightWithOptions(view, HighLight.Shape.RECTANGLE, null);
    }

    public GuidePage addHighLightWithOptions(View view, HighlightOptions options) {
        return addHighLightWithOptions(view, HighLight.Shape.RECTANGLE, options);
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, HighlightOptions options) {
        if (view != null) highLights.add(new HighLight(view, shape, options));
        return this;
    }

    /** true: a tap anywhere goes on to the next page; false: only the highlights and the dismiss views react. */
    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }

    /** The layout shown over the activity; a tap on any of viewIds goes on to the next page. */
    public GuidePage setLayoutRes(@LayoutRes int layoutResId, int... viewIds) {
        this.layoutResId = layoutResId;
        this.clickToDismissIds = viewIds;
        return this;
    }

    /** Text put into the layout's TextView given by setMessageLabelRes. */
    public GuidePage setMessage(String message) {
        this.message = message;
        return this;
    }

    public GuidePage setMessageLabelRes(int messageLabelRes) {
        this.messageLabelRes = messageLabelRes;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.onLayoutInflatedListener = listener;
        return this;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageLabelRes() {
        return messageLabelRes;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
