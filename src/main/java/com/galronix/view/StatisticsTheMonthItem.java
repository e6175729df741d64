/*
 * Inflates the current-month statistics layout into itself when built from code; the XML
 * constructor only calls the superclass and inflates nothing. setContent and both chart-selection
 * callbacks are empty, so the view shows only what its layout defines.
 */
package com.galronix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galronix.shoplink.R;

public class StatisticsTheMonthItem extends LinearLayout implements OnChartValueSelectedListener {
    View rootView;
    public StatisticsTheMonthItem(Context context) {
        super(context);
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The returned root is this view, since inflating with a parent attaches the layout to it.
        rootView=inflater.inflate(R.layout.statistics_themonth_item, this);
    }

    public StatisticsTheMonthItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setContent(String content){

    }
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }
}
