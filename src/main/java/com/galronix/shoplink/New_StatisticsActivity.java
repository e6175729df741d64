/*
 * Shows sales statistics for a selectable day, week or month and lets the user move between
 * periods on a horizontal date strip. Each init*Data method rebuilds Dates and END_NUM from the
 * account's created_at and today's date. SelectDate is then taken from an entry of that list.
 * GetUpStatisticsData sends DateType and SelectDate to the chart endpoint and writes each returned
 * period's totals into the matching Dates entries, which the DateAdapter draws. GetStatisticsData
 * fetches the totals for the selected period and shows them through InitData and InitNewChart.
 * Requests go through ServiceManager, and a non-cancelable LoadingDialog is shown before each
 * request and dismissed in its callbacks.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.Adapter.DateAdapter;
import com.galronix.base.CallBackBase;
import com.galronix.data.StatisticsData;
import com.galronix.data.StatisticsUpData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.DateUtils;
import com.galronix.util.L;
import com.galronix.view.HorizontalLineView;
import com.galronix.view.LoadingDialog;
import com.galronix.widget.DoubleLineChartView;
import com.galronix.widget.MyLineChartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;

public class New_StatisticsActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by all instances of this activity. No shown code assigns it
     * (initWeekData declares its own local of the same name), so it stays 1. It is passed to the
     * adapter and added in the scroll index math, where the trailing -1 cancels it.
     */
    private static int START_NUM = 1;
    /**
     * Also static. Each init*Data method overwrites it with the number of entries it built, and
     * that count is passed to the adapter along with START_NUM.
     */
    private static int END_NUM = 31;

    private RecyclerView recyclerView;
    private TextView mSelectedTv;
    private DateAdapter mAdapter;
    /**
     * Holds one entry per period on the strip. Each init*Data method assigns a fresh list here,
     * but the adapter only receives a list through its constructor or ResrtData. After a mode
     * button, the new list reaches the adapter when a GetUpStatisticsData callback runs. Price and
     * Count on each entry are filled from chart responses.
     */
    List<DateAdapter.DateData> Dates = new ArrayList<>();
    /**
     * SelectShop holds the intent's ShopStr extra and is null when that extra is absent.
     * SelectDate is the DateStr of the chosen entry and supplies every request's date range.
     */
    String SelectShop,SelectDate;
    private TextView tvage;

    private SlideBackLayout mSlideBackLayout;

    /**
     * Shared by both request builders; each one builds it in full before handing it to
     * ServiceManager.
     */
    String Url;
    /**
     * Holds the last totals response. InitData, InitNewChart and the scroll listener read it, and
     * the scroll listener may zero its fields in place.
     */
    StatisticsData statisticsData;
    StatisticsUpData statisticsUpData;
    LoadingDialog dialog;

    /**
     * Sent as the type query parameter and checked for "month" when URLs are chosen. onCreate
     * calls initDayData, which sets it to "day", so the screen opens in day mode.
     */
    String DateType = "week";//日周月
    /**
     * Snapped scroll position, counted in items, recorded when a period is selected by tap or by
     * scrolling.
     */
    int ScrollPosition = 0;
    /**
     * Current calendar year, reset by each init*Data method. Week labels carry only month and day,
     * so the request builders put this year in front of them.
     */
    int year;

    /**
     * Sets up the toolbar, the slide-back gesture and the account-book button, and wires the three
     * mode buttons. It then builds the day strip, selects its last entry and requests its chart
     * data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_statistics_layout);

        Toolbar toolbar = findViewById(R.id.about_toolbar);
        toolbar.setTitle("");//设置主标题
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);//设置homeasup图标可见性,是否让其变为可点击的
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Attaches the swipe-from-edge back gesture. The returned layout is kept so that
        // onBackPressed can call it.
        mSlideBackLayout = SlideBackHelper.attach(New_StatisticsActivity.this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)// 是否要启用旋转屏幕效果
                        .edgeOnly(true)// 是否只有边缘触摸才可激活隐藏效果
                        .lock(false)// 是否锁定当前Activity
                        .edgePercent(0.1f)// 激活区域占据屏幕的比例
                        .slideOutPercent(0.5f)// 关闭页面的区域，滑动到页面一半就关闭
                        .create(), null);

        SelectShop = this.getIntent().getStringExtra("ShopStr");

        TextView AccountBookBtn = findViewById(R.id.AccountBookBtn);
        AccountBookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(New_StatisticsActivity.this, AccountBookActivity.class);
                // GetStatisticsData appends SelectShop straight after the statistics path, so it
                // carries its own query prefix. That prefix is removed here so the account book
                // gets the bare value. A null SelectShop is passed on as null.
                intent.putExtra("ShopId",SelectShop == null ? null : SelectShop.replace("?shop_id=", ""));
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });

        // Cannot be cancelled by touch or by back, so it stays up until a request callback
        // dismisses it.
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final LinearLayout WeekView = findViewById(R.id.WeekView);
        final LinearLayout MonthView = findViewById(R.id.MonthView);
        final LinearLayout SeasonView = findViewById(R.id.SeasonView);

        final TextView DayBtn = findViewById(R.id.DayBtn);
        final TextView WeekBtn = findViewById(R.id.WeekBtn);
        final TextView MonthBtn = findViewById(R.id.MonthBtn);

        // Each mode button follows the same order: set DateType, show the matching indicator,
        // rebuild Dates, jump to and highlight the last period, and take its DateStr as
        // SelectDate. It then requests chart data with isSwitch true, so the callback re-binds the
        // adapter.
        DayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateType = "day";
                // Day mode shows WeekView, week mode MonthView and month mode SeasonView. The
                // other two are made INVISIBLE, so they keep their layout space.
                WeekView.setVisibility(View.VISIBLE);
                MonthView.setVisibility(View.INVISIBLE);
                SeasonView.setVisibility(View.INVISIBLE);

                initDayData();

                // Dates is already the new list here, while the adapter may still hold the
                // previous one. The position used is the last index of the new list.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(Dates.size()-1, 0);
                mAdapter.highlightItem(Dates.size()-1);

                SelectDate = Dates.get(Dates.size()-1).DateStr;

                GetUpStatisticsData(true);
            }
        });
        WeekBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateType = "week";
                WeekView.setVisibility(View.INVISIBLE);
                MonthView.setVisibility(View.VISIBLE);
                SeasonView.setVisibility(View.INVISIBLE);

                initWeekData();

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(Dates.size()-1, 0);
                mAdapter.highlightItem(Dates.size()-1);

                SelectDate = Dates.get(Dates.size()-1).DateStr;

                GetUpStatisticsData(true);
            }
        });
        MonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateType = "month";
                WeekView.setVisibility(View.INVISIBLE);
                MonthView.setVisibility(View.INVISIBLE);
                SeasonView.setVisibility(View.VISIBLE);

                initMonthData();

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(Dates.size()-1, 0);
                mAdapter.highlightItem(Dates.size()-1);

                SelectDate = Dates.get(Dates.size()-1).DateStr;

                GetUpStatisticsData(true);
            }
        });

        // initViews must run first because initDatas sets a layout manager on recyclerView.
        // initDayData must run before initDatas because the adapter is built from Dates, START_NUM
        // and END_NUM.
        initViews();
        initDayData();
        initDatas();

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(Dates.size()-1, 0);
        mAdapter.highlightItem(Dates.size()-1);

        // Relies on initDayData having produced at least one entry; on an empty list, index -1
        // throws.
        SelectDate = Dates.get(Dates.size()-1).DateStr;
        Log.d("date",SelectDate);
        // With isSwitch true, the callback re-binds the adapter, re-selects the last period and
        // fetches its totals.
        GetUpStatisticsData(true);

        // Draws the 24-hour chart at once. Until a totals response sets statisticsData, this plots
        // zero for every hour.
        InitNewChart();
    }

    /**
     * Reused by InitChart, which clears and refills them on each call; final applies only to the
     * references.
     */
    final ArrayList<Float> value = new ArrayList<>();
    final ArrayList<String> mon = new ArrayList<>();
    final ArrayList<Float> value2 = new ArrayList<>();
    /**
     * Fills the two HorizontalLineView charts from statisticsData.data.charts, or hides the first
     * chart and its label when there is no chart data. Both charts share the mon labels, and the
     * selection and scroll listeners attached here have empty bodies.
     */
    void InitChart() {
        final TextView slText = findViewById(R.id.slText);
        final HorizontalLineView indicatorView = findViewById(R.id.sl);
        if (statisticsData!=null&&statisticsData.data!=null&&statisticsData.data.charts!=null) {
            indicatorView.setVisibility(View.VISIBLE);
            slText.setVisibility(View.VISIBLE);

            value.clear();
            value2.clear();
            mon.clear();

            // Each chart point gives one value (order_total) and one label (its date with the 点
            // suffix), in response order.
            for (int i=0;i<statisticsData.data.charts.size();i++) {
                    value.add(Float.valueOf(statisticsData.data.charts.get(i).order_total));
                    mon.add(statisticsData.data.charts.get(i).date+"点");
            }

            int[] counts = new int[] {12};
            indicatorView.value(value)
                    .xvalue(mon)
                    .listener(new HorizontalLineView.OnSelectedChangedListener(){
                        @Override
                        public void onChanged(int position) {
                        }
                    })
            .setIOnScrollStateListener(new HorizontalLineView.IOnScrollStateListener() {
                @Override
                public void onScrolling(int firstposition) {
                }

                @Override
                public void onScrollbottom() {
                }

                @Override
                public void onScrollStop(int position) {
                }
            });
            HorizontalLineView SalesVolume = findViewById(R.id.s2);

            SalesVolume.value(value2)
                    .xvalue(mon)
                    .listener(new HorizontalLineView.OnSelectedChangedListener(){
                        @Override
                        public void onChanged(int position) {
                        }
                    })
                    .setIOnScrollStateListener(new HorizontalLineView.IOnScrollStateListener() {
                        @Override
                        public void onScrolling(int firstposition) {

                        }

                        @Override
                        public void onScrollbottom() {

                        }

                        @Override
                        public void onScrollStop(int position) {
                        }
                    });
        }
        else
        {
            indicatorView.setVisibility(View.GONE);
            slText.setVisibility(View.GONE);
        }
    }

    /**
     * All three lists are reassigned to fresh lists by every InitNewChart call.
     */
    MyLineChartView chartView;
    List<String> xValues;
    List<Float> yValues;
    List<Integer> yValues2;
    /**
     * Rebuilds the label and value lists from scratch on each call, so repeated calls never add to
     * old data, then hands them to MyLineChartView.
     */
    void InitNewChart() {
        chartView = findViewById(R.id.linechartview);
        xValues = new ArrayList<>();
        yValues = new ArrayList<>();
        yValues2 = new ArrayList<>();

        if (statisticsData!=null&&statisticsData.data!=null&&statisticsData.data.charts!=null) {
            // Chart entries are placed by list position, not by their date field: entry 0 is drawn
            // at 0点, entry 1 at 1点, and so on. order_total feeds the first series and order_count
            // the second.
            for (int i=0;i<statisticsData.data.charts.size();i++) {
                yValues.add(Float.valueOf(statisticsData.data.charts.get(i).order_total));
                yValues2.add(Integer.valueOf(statisticsData.data.charts.get(i).order_count));
                chartView.invalidate();
            }
        }
        // Labels the hours 0 to 23. Hours without a chart value are padded with 0, so with no data
        // every hour plots 0.
        for (int i=0;i<24;i++) {
            xValues.add(i+"点");
            if (yValues.size()<=i)
                yValues.add(0.0F);
            if (yValues2.size()<=i)
                yValues2.add(0);
        }

        chartView.setXValues(xValues);
        chartView.setYValues(yValues);
        chartView.setYValues2(yValues2);
    }

    DoubleLineChartView doubleLineChartView;
    private void initLineChartView() {
        doubleLineChartView = findViewById(R.id.double_line_chart);
    }

    /**
     * Supplies fixed ten-point series to the double line chart. doubleLineChartView must have been
     * set by initLineChartView first.
     */
    private void lineChartViewDataLeft() {
        String[] ss = new String[]{"1","1-2","1-3","1-4","1-5", "1-6", "1-7"};
        String[] xdate1 = {"1-1","1-2","1-3","1-4","1-5", "1-6", "1-7", "1-8", "1-8", "1-10"};
        String[] ydata1 = doubleLineChartView.getWeekYdata("50000.00", "0.00"); // Y轴  单位
        float[] data = new float[]{1f, 1.5f, 2.4f, 2.5f, 3.5f, 4.3f, 4.7f, 4.9f, 4f, 5};
        // 下面是一个叠加的效果配置
        doubleLineChartView.setData(xdate1, ydata1, data, new float[]{1f, 1.3f, 1.4f, 1.5f, 2f, 3f, 3.2f, 3.6f, 4.5f, 5});
    }

    /**
     * Builds one entry per day between the account's created_at and today using
     * DateUtils.queryData, and stores the count in END_NUM. Each DateStr is used exactly as
     * queryData returns it.
     */
    void initDayData()
    {
        DateType = "day";

        Dates =  new ArrayList<>();
        year = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        Calendar c = new GregorianCalendar();
        c.setTime(today);
        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d");

        // Stays null if the text does not start with the yyyy-MM-dd form. The error is only
        // printed, and queryData then receives null.
        Date date_start = null;
        try {
            date_start = sdf.parse(DateUtils.timeStamp2Str(UserInfoData.getInstance().data.created_at));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //获取日期长度
        List<String> dates =  DateUtils.queryData(date_start, today);
        END_NUM = dates.size();

        //用日期长度来定点数字
        for (int i=0;i<END_NUM;i++) {
            DateAdapter.DateData dateData = new DateAdapter.DateData();
            dateData.DateStr = dates.get(i);
            Dates.add(dateData);
        }

    }

    /**
     * Builds one entry per week of the current year, starting at the account's creation week. Each
     * entry is labelled with its first and last day in M/d form, joined by a dash.
     */
    void initWeekData()
    {
        DateType = "week";

        Dates =  new ArrayList<>();
        year = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        Calendar c = new GregorianCalendar();
        c.setTime(today);
        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d");

        Date date_start = null;
        try {
            date_start = sdf.parse(DateUtils.timeStamp2Str(UserInfoData.getInstance().data.created_at));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //获取周数
        int START_NUM = Integer.parseInt(String.valueOf(DateUtils.getWeekOfYear(date_start)))-1;
        // An account created in an earlier year counts from the first week of this year.
        if (date_start != null) {
            Calendar created = new GregorianCalendar();
            created.setTime(date_start);
            if (created.get(Calendar.YEAR) < year)
                START_NUM = 0;
        }

        // Example: an account created in week 10 of this year, with today in week 15, gives
        // START_NUM 9 and END_NUM 15 - 9 = 6. The loop then asks DateUtils for week indexes 9
        // through 14.
        END_NUM = Integer.parseInt(String.valueOf(DateUtils.getWeekOfYear(today)))-START_NUM;

        //用日期长度来定点数字
        for (int i=0;i<END_NUM;i++) {
            DateAdapter.DateData dateData = new DateAdapter.DateData();
            // Produces labels such as 3/4-3/10. A slash before the first dash is how the request
            // builders recognise a week label, and both halves are read back as month and day.
            dateData.DateStr = dateFormat.format(DateUtils.getFirstDayOfWeek(year,i+START_NUM)) + "-" + dateFormat.format(DateUtils.getLastDayOfWeek(year,i+START_NUM));
            Log.d("dateData",dateData.DateStr);
            Dates.add(dateData);
        }
    }

    /**
     * Builds one entry per month between created_at and today via DateUtils.monthSpace, and stores
     * the count in END_NUM.
     */
    void initMonthData()
    {
        DateType = "month";

        Dates =  new ArrayList<>();
        year = Integer.parseInt(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        // Unlike the day and week builders, this pattern needs a time part. If timeStamp2Str's
        // text stops at the date, parse throws and date_start stays null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date today = new Date();
        Calendar c = new GregorianCalendar();
        c.setTime(today);
        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d");

        Date date_start = null;
        try {
            date_start = sdf.parse(DateUtils.timeStamp2Str(UserInfoData.getInstance().data.created_at));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //获取月数
        List<String> dates =  DateUtils.monthSpace(date_start, today);
        // The entries keep monthSpace's strings, and GetStatisticsData's month branch splits them
        // on dashes to get the year and the month.
        END_NUM = dates.size();

        //用日期长度来定点数字
        for (int i=0;i<END_NUM;i++) {
            DateAdapter.DateData dateData = new DateAdapter.DateData();
            dateData.DateStr = dates.get(i);
            Dates.add(dateData);
        }
    }

    /**
     * recyclerview 的数据与相关设置
     */
    private void initDatas() {
        // Creates the horizontal strip and its adapter, then wires tap and scroll handling. Both
        // map adapter positions back to Dates indexes by subtracting mAdapter.offset.
        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(manager);

        // START_NUM, END_NUM and Dates are passed in at creation; later mode changes reach the
        // adapter only through ResrtData.
        mAdapter = new DateAdapter(this, START_NUM, END_NUM,Dates);
        mAdapter.setOnItemClickListener(new DateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Adapter positions include mAdapter.offset leading items, so position - offset is
                // the Dates index: with offset 3, tapping position 5 selects Dates[2]. A tap
                // fetches only the totals for that period, not chart data.
                mAdapter.InitMaxValue(Dates);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(position-mAdapter.offset, 0);
                mAdapter.highlightItem(position);

                // Positions that map outside Dates still scroll and highlight, but leave
                // SelectDate unchanged and send no request.
                if (Dates.size()>position-mAdapter.offset&&position-mAdapter.offset>=0) {
                    SelectDate = Dates.get(position-mAdapter.offset).DateStr;
                    ScrollPosition = getScrollPosition();
                    GetStatisticsData();
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work happens only once scrolling stops, so a fling triggers one selection rather
                // than one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mAdapter.highlightItem(getMiddlePosition());

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Snaps the strip to the rounded item position, so an item lines up with the
                    // edge after a drag.
                    layoutManager.scrollToPositionWithOffset(getScrollPosition(), 0);

                    // The centre item's Dates index is middle + START_NUM - offset - 1. With
                    // START_NUM at 1 this reduces to middle - offset, the same mapping a tap uses.
                    if (Dates.size()>getMiddlePosition()+START_NUM-mAdapter.offset-1)
                        SelectDate = Dates.get(getMiddlePosition()+START_NUM-mAdapter.offset-1).DateStr;

                    if (Dates.size()>getMiddlePosition()+START_NUM-mAdapter.offset-1) {
                        //刷新时间轴以及柱状图的位置
                        ScrollPosition = getScrollPosition();
                        // Refreshes the chart totals without re-binding the adapter. The entry's
                        // Price, filled from chart responses, then decides the next step: above 0
                        // fetches the period's totals, and 0 or less writes 0 into the six total
                        // fields on screen instead.
                        GetUpStatisticsData(false);

                        //当没有数据的时候清空下方的统计数字
                        if (Dates.get(getMiddlePosition()+START_NUM-mAdapter.offset-1).Price>0)
                            GetStatisticsData();
                        else
                        {
                            TextView order_total = findViewById(R.id.order_total);
                            order_total.setText("0");

                            TextView CashText = findViewById(R.id.CashText);
                            CashText.setText("0");

                            TextView WepayText = findViewById(R.id.WepayText);
                            WepayText.setText("0");

                            TextView AlipayText = findViewById(R.id.AlipayText);
                            AlipayText.setText("0");

                            TextView GainsText = findViewById(R.id.GainsText);
                            GainsText.setText("0");

                            TextView order_count = findViewById(R.id.Project_Count);
                            order_count.setText("0");
                        }
                    }
                    else
                    {
                        //刷新柱状图的数据
                        if (statisticsData!=null&&statisticsData.data!=null&&statisticsData.data.charts!=null) {
                            // Past the last entry, the cached totals are zeroed in place and the
                            // chart points cleared, so InitData shows zeros and InitNewChart pads
                            // all 24 hours with 0. Nothing happens if no response has set
                            // statisticsData or its charts.
                            statisticsData.data.gains = "0";
                            statisticsData.data.order_total = "0";
                            statisticsData.data.order_payment_total.alipay = "0";
                            statisticsData.data.order_payment_total.wechat = "0";
                            statisticsData.data.order_payment_total.cash = "0";
                            statisticsData.data.project_count = 0;

                            statisticsData.data.charts.clear();
                            InitData();
                            InitNewChart();
                        }
                    }
                }
            }

            // Shows the centre entry's one-based number (index plus START_NUM) in tv_age while
            // that number is below Dates.size(); otherwise the previous text stays.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                //当统计范围内才显示指示符数字
                if (Dates.size()>getMiddlePosition()+START_NUM-mAdapter.offset)
                    tvage.setText(String.valueOf(getMiddlePosition()+START_NUM-mAdapter.offset));
            }


        });
        // Highlights the item at the centre of the starting position; onCreate afterwards moves
        // the highlight to the last entry.
        mAdapter.highlightItem(getMiddlePosition());
    }

    /**
     * @return 中间item的位置
     */
    private int getMiddlePosition() {
        // Uses integer division: with an ITEM_NUM of 7, the centre is 3 items after the first
        // visible one.
        return getScrollPosition() + mAdapter.ITEM_NUM/ 2;
    }

    private int getScrollPosition() {
        // Converts the pixel scroll offset into items, rounded to the nearest: 250 px with 100 px
        // items gives 2.5 + 0.5 = 3.0, cast to 3.
        return (int) ((double) recyclerView.computeHorizontalScrollOffset() / mAdapter.getItemWidth() + 0.5);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvage = (TextView) findViewById(R.id.tv_age);
    }

    /**
     * Requests per-period chart totals from SelectDate and writes them into Dates. With isSwitch
     * true, the callback also re-binds the adapter, re-selects the last period and fetches its
     * totals. With false, only Price and Count on existing entries change.
     */
    void GetUpStatisticsData(final boolean isSwitch)
    {
        dialog.show();
        final Gson gson = new Gson();

        try {
            // The role picks the id parameter. Staff send user_id. Managers send owner_id when a
            // shop is chosen and their current shop's shop_id otherwise. Other roles always send
            // owner_id. Only whether SelectShop is set matters here; its value is not sent.
            if (UserInfoData.getInstance().GetUserRole().equals("staff")) {
                if (SelectShop != null && SelectShop != "" && !SelectShop.equals(""))
                {
                    // For a week label such as 3/4-3/10 the start is year-3-4 00:00:00, and any
                    // other label is sent whole as the start. Only a start is sent, never an end.
                    if (SelectDate.split("-")[0].split("/").length>1)
                        Url = "/api/v1/static/charts/?type="+DateType+"&start=" + year+"-"+SelectDate.split("-")[0].split("/")[0]+"-"+SelectDate.split("-")[0].split("/")[1] + " 00:00:00&user_id=" + UserInfoData.getInstance().data.id;
                    else if (SelectDate.split("-")[0].split("/").length==1)
                        Url = "/api/v1/static/charts/?type="+DateType+"&start=" + SelectDate+" 00:00:00&user_id=" + UserInfoData.getInstance().data.id;

                }else {
                    if (SelectDate.split("-")[0].split("/").length>1)
                         Url = "/api/v1/static/charts/?type="+DateType+"&start=" + year+"-"+SelectDate.split("-")[0].split("/")[0]+"-"+SelectDate.split("-")[0].split("/")[1] + " 00:00:00&user_id=" + UserInfoData.getInstance().data.id;
                    else if (SelectDate.split("-")[0].split("/").length==1)
                         Url = "/api/v1/static/charts/?type="+DateType+"&start=" + SelectDate+" 00:00:00&user_id=" + UserInfoData.getInstance().data.id;
                    // Without a chosen shop, month mode always sends SelectDate whole, whatever
                    // its shape.
                    if (DateType.equals("month"))
                    {
                        Url = "/api/v1/static/charts/?type="+DateType+"&start=" + SelectDate+" 00:00:00&user_id=" + UserInfoData.getInstance().data.id;
                    }
                }
            }
            else if (UserInfoData.getInstance().GetUserRole().equals("manager"))
            {
                if (SelectShop != null&& SelectShop != ""&& !SelectShop.equals(""))  {
                    if (SelectDate.split("-")[0].split("/").length>1)
                        Url = "/api/v1/static/charts/?type="+DateType+"&start=" + year+"-"+SelectDate.split("-")[0].split("/")[0]+"-"+SelectDate.split("-")[0].split("/")[1] + " 00:00:00&owner_id=" + UserInfoData.getInstance().data.id;
                    else if (SelectDate.split("-")[0].split("/").length==1)
                        Url = "/api/v1/static/charts/?type="+DateType+"&start=" + SelectDate+" 00:00:00&owner_id=" + UserInfoData.getInstance().data.id;

                }
                else
                {
                    if (SelectDate.split("-")[0].split("/").length>1)
                         Url = "/api/v1/static/charts/?type="+DateType+"&start=" + year+"-"+SelectDate.split("-")[0].split("/")[0]+"-"+SelectDate.split("-")[0].split("/")[1] + " 00:00:00&shop_id=" + UserInfoData.getInstance().WhereShop().id;
                    else if (SelectDate.split("-")[0].split("/").length==1)
                         Url = "/api/v1/static/charts/?type="+DateType+"&start=" + SelectDate+" 00:00:00&shop_id=" + UserInfoData.getInstance().WhereShop().id;
                    if (DateType.equals("month"))
                    {
                        Url = "/api/v1/static/charts/?type="+DateType+"&start=" + SelectDate+" 00:00:00&shop_id=" + UserInfoData.getInstance().WhereShop().id;
                    }
                }
            }
            else
            {
                if (SelectShop != null&& SelectShop != ""&& !SelectShop.equals(""))  {
                    if (SelectDate.split("-")[0].split("/").length>1)
                         Url = "/api/v1/static/charts/?type="+DateType+"&start=" + year+"-"+SelectDate.split("-")[0].split("/")[0]+"-"+SelectDate.split("-")[0].split("/")[1] + " 00:00:00&owner_id=" + UserInfoData.getInstance().data.id;
                    else if (SelectDate.split("-")[0].split("/").length==1)
                         Url = "/api/v1/static/charts/?type="+DateType+"&start=" + SelectDate+" 00:00:00&owner_id=" + UserInfoData.getInstance().data.id;

                }
                else
                {
                    if (SelectDate.split("-")[0].split("/").length>1)
                         Url = "/api/v1/static/charts/?type="+DateType+"&start=" + year+"-"+SelectDate.split("-")[0].split("/")[0]+"-"+SelectDate.split("-")[0].split("/")[1] + " 00:00:00&owner_id=" + UserInfoData.getInstance().data.id;
                    else if (SelectDate.split("-")[0].split("/").length==1)
                         Url = "/api/v1/static/charts/?type="+DateType+"&start=" + SelectDate+" 00:00:00&owner_id=" + UserInfoData.getInstance().data.id;
                    if (DateType.equals("month"))
                    {
                        Url = "/api/v1/static/charts/?type="+DateType+"&start=" + SelectDate+" 00:00:00&owner_id=" + UserInfoData.getInstance().data.id;
                    }
                }
            }
            ServiceManager.GetStatistics(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Log.d("json",json);
                    statisticsUpData = gson.fromJson(json, StatisticsUpData.class);


                    // Each returned entry is matched against every Dates entry by its start_time
                    // text, so the work grows with both list sizes.
                    for (int j=0;j<statisticsUpData.data.size();j++) {
                        for (int i = 0; i < Dates.size(); i++) {
                            // The branch is chosen by SelectDate's shape, not by the shape of each
                            // entry's DateStr.
                            if (SelectDate.split("-")[0].split("/").length>1) {
                                String Month = Dates.get(i).DateStr.split("-")[0].split("/")[0];
                                if (Integer.parseInt(Month)<10)
                                    Month = "0"+Month;
                                String Day = Dates.get(i).DateStr.split("-")[0].split("/")[1];
                                if (Integer.parseInt(Day)<10)
                                    Day = "0"+Day;
                                // Week labels are zero-padded before matching: 3/4-3/10 gives
                                // Month 03 and Day 04, and the entry matches any start_time
                                // containing -03-04. A later response entry that also matches
                                // overwrites an earlier one.
                                if (statisticsUpData.data.get(j).start_time.contains("-"+Month+"-"+Day)) {
                                    Dates.get(i).Price = statisticsUpData.data.get(j).order_total;
                                    Dates.get(i).Count = statisticsUpData.data.get(j).order_count;
                                }
                            }
                            else
                            {
                                // Other modes match when start_time contains the whole DateStr.
                                if (statisticsUpData.data.get(j).start_time.contains(Dates.get(i).DateStr))
                                {
                                    Dates.get(i).Price = statisticsUpData.data.get(j).order_total;
                                    Dates.get(i).Count = statisticsUpData.data.get(j).order_count;
                                }
                            }
                        }
                    }

                    // Runs on a mode switch and on first load. It scrolls to and highlights the
                    // last entry, gives the adapter the rebuilt Dates and selects that last
                    // period. It then draws the chart and fetches that period's totals.
                    if (isSwitch) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(Dates.size() - 1, 0);
                        mAdapter.highlightItem(Dates.size() - 1);

                        mAdapter.ResrtData(New_StatisticsActivity.this, START_NUM, END_NUM, Dates);
                        mAdapter.notifyDataSetChanged();

                        //默认选择最后一个
                        SelectDate = Dates.get(Dates.size() - 1).DateStr;

                        InitNewChart();

                        GetStatisticsData();
                    }

                    dialog.dismiss();
                }

                @Override
                public void onNormalCallBack() {
                    // Even without parsed data, the adapter is re-bound, so a mode switch still
                    // shows the rebuilt Dates list.
                    mAdapter.ResrtData(New_StatisticsActivity.this, START_NUM, END_NUM,Dates);
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // The error path re-binds the adapter in the same way, then logs the message.
                    mAdapter.ResrtData(New_StatisticsActivity.this, START_NUM, END_NUM,Dates);
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    L.d("Message", Message);
                }
            });

        } catch (Exception e) {
            // Exceptions raised while building the URL, such as a SelectDate without the expected
            // parts, are printed and end the call before any request.
            e.printStackTrace();
        }
    }

    //刷新下方的统计数字
    void GetStatisticsData()
    {
        // Fetches the totals for the selected period and shows them through InitData and
        // InitNewChart. Without a chosen shop, the role picks user_id, shop_id or owner_id. With a
        // chosen shop, SelectShop is appended after the path, and outside month mode only the type
        // is added.
        dialog.show();
        final Gson gson = new Gson();

        try {
            if (SelectShop == null || SelectShop == "" || SelectShop.equals(""))  {
                if (UserInfoData.getInstance().GetUserRole().equals("staff")) {
                    Url = "/api/v1/statistics/?user_id=" + UserInfoData.getInstance().data.id+DateType;
                    // Week labels give both ends: 3/4-3/10 becomes start year-3-4 00:00:00 and end
                    // year-3-10 23:59:59, and both halves take the current year. Any other label
                    // covers that one DateStr from 00:00:00 to 23:59:59.
                    if (SelectDate.split("-")[0].split("/").length>1)
                        Url = "/api/v1/statistics/?type="+DateType+"&start=" + year+"-"+SelectDate.split("-")[0].split("/")[0]+"-"+SelectDate.split("-")[0].split("/")[1] + " 00:00:00&end="+year+"-"+SelectDate.split("-")[1].split("/")[0]+"-"+SelectDate.split("-")[1].split("/")[1]+" 23:59:59&user_id=" + UserInfoData.getInstance().data.id;
                    else if (SelectDate.split("-")[0].split("/").length==1)
                        Url = "/api/v1/statistics/?type="+DateType+"&start=" + SelectDate+" 00:00:00&end="+SelectDate+" 23:59:59&user_id=" + UserInfoData.getInstance().data.id;
                }
                else if (UserInfoData.getInstance().GetUserRole().equals("manager"))
                {
                    Url = "/api/v1/statistics/?shop_id=" + UserInfoData.getInstance().WhereShop().id+DateType;

                    if (SelectDate.split("-")[0].split("/").length>1)
                        Url = "/api/v1/statistics/?type="+DateType+"&start=" + year+"-"+SelectDate.split("-")[0].split("/")[0]+"-"+SelectDate.split("-")[0].split("/")[1] + " 00:00:00&end="+year+"-"+SelectDate.split("-")[1].split("/")[0]+"-"+SelectDate.split("-")[1].split("/")[1]+" 23:59:59&shop_id=" + UserInfoData.getInstance().WhereShop().id;
                    else if (SelectDate.split("-")[0].split("/").length==1)
                        Url = "/api/v1/statistics/?type="+DateType+"&start=" + SelectDate+" 00:00:00&end="+SelectDate+" 23:59:59&shop_id=" + UserInfoData.getInstance().WhereShop().id;

                }
                else
                {
                    Url = "/api/v1/statistics/?owner_id=" + UserInfoData.getInstance().data.id+DateType;

                    if (SelectDate.split("-")[0].split("/").length>1)
                        Url = "/api/v1/statistics/?type="+DateType+"&start=" + year+"-"+SelectDate.split("-")[0].split("/")[0]+"-"+SelectDate.split("-")[0].split("/")[1] + " 00:00:00&end="+year+"-"+SelectDate.split("-")[1].split("/")[0]+"-"+SelectDate.split("-")[1].split("/")[1]+" 23:59:59&owner_id=" + UserInfoData.getInstance().data.id;
                    else if (SelectDate.split("-")[0].split("/").length==1)
                        Url = "/api/v1/statistics/?type="+DateType+"&start=" + SelectDate+" 00:00:00&end="+SelectDate+" 23:59:59&owner_id=" + UserInfoData.getInstance().data.id;

                }
            } else {
                Url = "/api/v1/statistics/" + SelectShop+"&type="+DateType;

            }

            // For months, this URL replaces all of the above, keeping the same role or shop
            // filter.
            if (DateType.equals("month"))
            {
                // Expects SelectDate to start with a year and a month separated by dashes. The
                // month's last day comes from a calendar set to the 1st of that month.
                String[] MONTHStrs = SelectDate.split("-");
                 // Ends at the last second of the last day of the selected month.
                 Calendar monthEnd = new GregorianCalendar();
                 // clear() removes the current time and day fields, so only the year, month and
                 // day set next take effect. The month is lowered by one because Calendar months
                 // count from 0. For month 4, getActualMaximum gives 30; for February it gives 28
                 // or 29 depending on the year.
                 monthEnd.clear();
                 monthEnd.set(Integer.parseInt(MONTHStrs[0]), Integer.parseInt(MONTHStrs[1])-1, 1);
                 String range = "type="+DateType+"&start=" + SelectDate+" 00:00:00&end="+Integer.parseInt(MONTHStrs[0])+"-"+Integer.parseInt(MONTHStrs[1])+"-"+monthEnd.getActualMaximum(Calendar.DAY_OF_MONTH)+" 23:59:59";
                 // The filters mirror the non-month branches: a chosen shop uses SelectShop;
                 // otherwise staff use user_id, managers their shop's shop_id and other roles
                 // owner_id.
                 if (SelectShop != null && SelectShop != "" && !SelectShop.equals(""))
                     Url = "/api/v1/statistics/" + SelectShop + "&" + range;
                 else if (UserInfoData.getInstance().GetUserRole().equals("staff"))
                     Url = "/api/v1/statistics/?" + range + "&user_id=" + UserInfoData.getInstance().data.id;
                 else if (UserInfoData.getInstance().GetUserRole().equals("manager"))
                     Url = "/api/v1/statistics/?" + range + "&shop_id=" + UserInfoData.getInstance().WhereShop().id;
                 else
                     Url = "/api/v1/statistics/?" + range + "&owner_id=" + UserInfoData.getInstance().data.id;
            }
            // Every callback dismisses the dialog, since the user cannot cancel it.
            ServiceManager.GetDownStatistics(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    // Replaces the cached totals that InitData, InitNewChart and the scroll
                    // listener read.
                    statisticsData = gson.fromJson(json, StatisticsData.class);

                    InitData();
                    InitNewChart();

                    dialog.dismiss();
                }

                @Override
                public void onNormalCallBack() {
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    dialog.dismiss();
                    L.d("Message", Message);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the six totals from statisticsData into their text views. It requires statisticsData,
     * its data and order_payment_total to be non-null. String concatenation turns a null field
     * into the text null.
     */
    void InitData()
    {
        TextView order_total = findViewById(R.id.order_total);
        order_total.setText(""+statisticsData.data.order_total);
        TextView CashText = findViewById(R.id.CashText);
        CashText.setText(""+statisticsData.data.order_payment_total.cash);
        TextView WepayText = findViewById(R.id.WepayText);
        WepayText.setText(""+statisticsData.data.order_payment_total.wechat);

        TextView AlipayText = findViewById(R.id.AlipayText);
        AlipayText.setText(""+statisticsData.data.order_payment_total.alipay);
        TextView GainsText = findViewById(R.id.GainsText);
        GainsText.setText(""+statisticsData.data.gains);

        TextView order_count = findViewById(R.id.Project_Count);
        order_count.setText(""+statisticsData.data.project_count);
    }

    /**
     * The up arrow runs the same path as the back key, so the slide-out animation applies to both.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:

                break;
        }
        // Every item is reported as handled, including ids not listed in the switch.
        return true;
    }

    /**
     * super.onBackPressed() finishes the activity first, and overridePendingTransition called
     * right after a finish sets the exit animation Android plays for it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();

        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}
