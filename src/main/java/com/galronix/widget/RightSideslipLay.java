/*
 * Builds a vertical filter drawer: inflateView creates the title, a scrolling area of groups and
 * the 重置 and 确定 buttons, and then calls setUpList. setUpList rebuilds the rows of chips from attr
 * every time a pick changes, so the checked state lives only in the isChecked flags of attr's
 * values. 确定 walks the same flags to build the query, and 重置 clears them.
 */
package com.galronix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.model.AttrList;

/**
 * The right drawer that filters the goods list. Each group of attr shows its values as chips,
 * one pick per group. 确定 sends the picks to callback as a query tail such as
 * "&brand_id=3&supplier_id=5" ("" when nothing is picked) and closes the drawer; 重置 clears them.
 */
public class RightSideslipLay extends LinearLayout {

    public interface CloseMenuCallBack {
        void setupCloseMean();
    }

    /**
     * Receives the query built by 确定 through onComputeEnd; any exception it throws is printed and
     * the drawer still closes.
     */
    public CallBackBase callback;
    /**
     * Groups and values to show; picks are stored in their isChecked flags, so they survive every
     * rebuild.
     */
    public AttrList attr = new AttrList();
    private CloseMenuCallBack closeMenuCallBack;
    private LinearLayout groups;
    private final int pad;

    public RightSideslipLay(Context context) {
        super(context);
        pad = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    public void setCloseMenuCallBack(CloseMenuCallBack closeMenuCallBack) {
        this.closeMenuCallBack = closeMenuCallBack;
    }

    /**
     * This must run before setUpList can draw anything, because it creates groups; calling it
     * again rebuilds the whole drawer.
     */
    public void inflateView() {
        removeAllViews();
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Layout params exist only after the view has been added to a parent, so the full-size
        // setting is skipped before that.
        if (getLayoutParams() != null) {
            getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        TextView title = new TextView(getContext());
        title.setText("筛选");
        title.setTextSize(17);
        title.setPadding(pad, pad * 2, pad, pad);
        addView(title);
        ScrollView scroll = new ScrollView(getContext());
        groups = new LinearLayout(getContext());
        groups.setOrientation(VERTICAL);
        scroll.addView(groups);
        // Zero height with weight 1 lets the scroll area fill the space between the title and the
        // buttons.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(getContext());
        Button reset = new Button(getContext());
        reset.setText("重置");
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every pick in every group, then redraws the chips.
                for (AttrList.Attr a : attr.attr) for (AttrList.Attr.Vals val : a.vals) val.isChecked = false;
                setUpList();
            }
        });
        Button ok = new Button(getContext());
        ok.setText("确定");
        ok.setTextColor(Color.WHITE);
        ok.setBackgroundColor(Color.parseColor("#3F8EF7"));
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks are appended in group order and then value order, for example
                // "&brand_id=3&supplier_id=5"; with nothing picked the query is empty.
                StringBuilder query = new StringBuilder();
                for (AttrList.Attr a : attr.attr) {
                    for (AttrList.Attr.Vals val : a.vals) {
                        if (val.isChecked) query.append('&').append(a.fieldKey).append('=').append(val.id);
                    }
                }
                try {
                    if (callback != null) callback.onComputeEnd(query.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (closeMenuCallBack != null) closeMenuCallBack.setupCloseMean();
            }
        });
        buttons.addView(reset, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
        setUpList();
    }

    /** Rebuilds the groups and chips from attr, keeping the picks. */
    public void setUpList() {
        // Nothing is drawn before inflateView has created the group container.
        if (groups == null) return;
        groups.removeAllViews();
        for (final AttrList.Attr a : attr.attr) {
            TextView name = new TextView(getContext());
            name.setText(a.key);
            name.setTextColor(Color.DKGRAY);
            name.setPadding(pad, pad, pad, pad / 2);
            groups.addView(name);
            LinearLayout row = null;
            for (int i = 0; i < a.vals.size(); i++) {
                // Chips go three to a row, and a new row starts at every third value.
                if (i % 3 == 0) {
                    row = new LinearLayout(getContext());
                    row.setPadding(pad / 2, 0, pad / 2, 0);
                    groups.addView(row);
                }
                final AttrList.Attr.Vals val = a.vals.get(i);
                TextView chip = new TextView(getContext());
                chip.setText(val.val);
                chip.setGravity(Gravity.CENTER);
                chip.setSingleLine(true);
                chip.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(pad / 2f);
                bg.setColor(val.isChecked ? Color.parseColor("#3F8EF7") : Color.parseColor("#EEEEEE"));
                chip.setBackground(bg);
                chip.setTextColor(val.isChecked ? Color.WHITE : Color.BLACK);
                chip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip clears its group and sets it to the opposite of its old
                        // state, so one pick is kept per group and tapping the picked chip unpicks
                        // it.
                        boolean pick = !val.isChecked;
                        for (AttrList.Attr.Vals other : a.vals) other.isChecked = false;
                        val.isChecked = pick;
                        setUpList();
                    }
                });
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                lp.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
                row.addView(chip, lp);
            }
            // A partly filled last row keeps a weight sum of 3, so its chips stay the same width
            // as those in full rows; with four values, the second row has one chip a third wide.
            if (a.vals.size() % 3 != 0) row.setWeightSum(3);
        }
    }
}
