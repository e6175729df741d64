/*
 * Inflates a statistics card into this view, wires its more button to callback and fills a
 * two-series line chart with fixed sample points during construction. A separate pie chart path
 * exists: initChart configures the pie widget, builds a key-sorted label-to-value map and passes
 * it to setData. setData turns that map into indexed entries, applies a six-colour palette and
 * percent labels, then clears highlights and redraws. The view registers itself for pie selection
 * events, but both handlers are empty, as are the text setters.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galronix.base.CallBackBase;
import com.galronix.shoplink.R;
import com.galronix.widget.DoubleLineChartView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class StatisticsChartItem extends LinearLayout implements OnChartValueSelectedListener {
    View rootView;
    /**
     * Called from the more button's click handler without a null check, so it must be assigned
     * before the button can be tapped.
     */
    public CallBackBase callback;
    DoubleLineChartView doubleLineChartView;
    public StatisticsChartItem(Context context) {
        super(context);
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as parent attaches the layout's children to this LinearLayout, which
        // is why the plain findViewById calls below find them.
        rootView=inflater.inflate(R.layout.statistics_chart_item, this);
        final ImageView MoreBtn= (ImageView) findViewById(R.id.MoreBtn);
        MoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onNormalCallBack();
            }
        });
        // Order matters: initLineChartView must assign doubleLineChartView before
        // lineChartViewDataLeft dereferences it.
        initLineChartView();
        lineChartViewDataLeft();//左边


    }
    private void initLineChartView() {
        doubleLineChartView = (DoubleLineChartView) findViewById(R.id.double_line_chart);
    }
    private void lineChartViewDataLeft() {
        String[] xdate="1-1,1-2,1-3,1-4,1-5,1-6,1-7".split(",");
        String[] xdate1="1-1,1-2,1-3,1-4,1-5,1-6,1-7,1-8,1-8,1-10".split(",");
        // Y-axis labels come from the chart widget's own helper, given "5.00" as the upper bound
        // and "0.00" as the lower.
        String[] ydata1=doubleLineChartView.getWeekYdata("5.00","0.00");
        float[] data={1.0f,1.5f,2.4f,2.5f,3.5f,4.3f,4.7f,4.9f,4.0f,5.0f};
        float[] data1={1.0f,1.3f,1.4f,1.5f,2.0f,3.0f,3.2f,3.6f,4.5f,5.0f};
        // Pairs ten x labels with two ten-value series, one value per label position.
        doubleLineChartView.setData(xdate1, ydata1, data, data1);
    }
    /**
     * Inflates nothing, so rootView, the line chart and the more button listener stay unset when
     * the view is built from XML.
     */
    public StatisticsChartItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setContent(String content){

    }
    public void setReplyText(String text) {

    }
    public void setForwardText(String text) {

    }
    public void setPraiseText(String text) {

    }
    /**
     * Assigned only in initChart; setData dereferences it, so initChart must have located the
     * chart before setData runs.
     */
    private PieChart mPieChart;
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }
    @Override
    public void onNothingSelected() {

    }
    void initChart() {
        mPieChart =(PieChart) findViewById(R.id.pie_chart);
        // With percent values each slice shows its share of the sum of all values rather than the
        // raw number.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("销售情况");
        mPieChart.setExtraOffsets(5, 10, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setCenterText("测试饼图，中间文字");
        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);
        mPieChart.setDrawCenterText(false);
        mPieChart.setRotationAngle(0);
        mPieChart.setRotationEnabled(false);
        mPieChart.setHighlightPerTapEnabled(false);
        // Selection events come back to this view's empty handlers; tapping does not highlight
        // because highlight-per-tap is turned off above.
        mPieChart.setOnChartValueSelectedListener(this);
        // TreeMap iterates in key order, so slice order and x labels follow the string order of
        // the names, not the order of the puts. The six values sum to 2.4176, so the 0.984 slice
        // is drawn as about 40.7%.
        TreeMap<String,Float> data=new TreeMap<>();
        data.put("雅诗兰黛",0.591f);
        data.put("水淼",0.1969f);
        data.put("莫妮卡",0.2126f);
        data.put("优衣库",0.1181f);
        data.put("上品行",0.984f);
        data.put("其他",0.315f);
        setData(data);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = mPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setXEntrySpace(10f);
        l.setYEntrySpace(0f);
        l.setYOffset(10f);

    }
    /**
     * Walks the map in key order; each value becomes an Entry whose x index is its position, so
     * xVals.get(i) labels entry i. An empty map yields an empty data set, and a null value throws
     * when unboxed to float.
     */
    public void setData(TreeMap<String,Float> treeMap) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        int i=0;
        for (Iterator<Map.Entry<String, Float>> it = treeMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Float> item = it.next();
            String key=item.getKey();
            float value=item.getValue();
            xVals.add(key);
            yVals1.add(new Entry((float) value, i++));
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(5f);
        dataSet.setSelectionShift(5f);
        // add a lot of colors
        int[] mColors={
                Color.rgb(124,65,58),
                Color.rgb(6,243,225),
                Color.rgb(149,201,242),
                Color.rgb(127,216,177),
                Color.rgb(38,159,227),
                Color.rgb(23,116,188)};
        // The chart library picks slice colours by index modulo the array length, so a seventh
        // slice reuses the first colour.
        dataSet.setColors(mColors);
        PieData data = new PieData(xVals, dataSet);
        // PercentFormatter renders each already-computed percentage with a "%" suffix.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        mPieChart.setData(data);
        // undo all highlights

        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }
}
