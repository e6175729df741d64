/*
 * Shows a shop's account book as one pull-to-refresh list with three modes chosen by segmented
 * tabs: business records, sales, and returns from the orders endpoint. Each refresh asks
 * ServiceManager for the active mode's URL and parses the JSON reply with Gson into one of three
 * data fields. The list adapter reads whichever field matches isBusinessRecords. The shop comes
 * from the intent, the current shop, or a drop-down of shops grouped by city names from a bundled
 * address asset. Sort headers and the drop-down's sort callbacks write a query fragment into Term,
 * and the next refresh appends it to the request.
 */
package com.galronix.shoplink;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galronix.CustomDialog.PickerDialog;
import com.galronix.base.CallBackBase;
import com.galronix.data.BusinessRecordsData;
import com.galronix.data.SalesData;
import com.galronix.data.StatisticsOrdersData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.view.AccountBookItem;
import com.galronix.view.AccountBookOrderItem;
import com.galronix.view.AccountBookSalesItem;
import com.galronix.widget.DandanHeader;
import com.galronix.widget.DandanPulseFooter;
import com.galronix.widget.DropMenuAdapter;
import com.galronix.widget.YwpAddressBean;
import com.galronix.widget.demobean.AreaBean;
import com.galronix.widget.demobean.CityBean;
import com.galronix.widget.demobean.FilterBean;
import com.galronix.widget.demobean.InstitutionPriceBean;
import com.galronix.widget.demobean.ProvinceBean;
import com.galronix.widget.filter.DropDownMenu;
import com.galronix.widget.filter.FilterTypeBean;
import com.galronix.widget.filter.interfaces.OnFilterDoneListener;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Acts as the segmented group's check listener, which switches the list mode, and as the
 * drop-down's filter-done listener, which updates the menu title.
 */
public class AccountBookActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, OnFilterDoneListener {

    /**
     * ButterKnife.bind in onCreate fills this field, so it is null until then;
     * initFilterDropDownView relies on that bind having run.
     */
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    /**
     * Holds the drop-down's tab titles, a single entry built in initData; it must exist before the
     * DropMenuAdapter is constructed.
     */
    private String[] titleList;
    private DropMenuAdapter dropMenuAdapter;
    private FilterBean filterBean;
    private List<AreaBean> areaBeans;
    private List<CityBean> cityBeans;
    private List<ProvinceBean> provinceBeans;
    /**
     * Holds the two sort labels handed to the drop-down adapter in initFilterDropDownView.
     */
    private List<String> sortListData;
    private LayoutInflater inflater;
    private List<InstitutionPriceBean> priceBeans;
    private List<FilterBean.InstitutionObject> objectbeans;
    private List<FilterBean.PlaceProperty> propertyBeans;
    private List<FilterBean.Bed> beds;
    private List<FilterBean.InstitutionPlace> places;
    private List<FilterBean.InstitutionFeature> features;
    private List<String> cValues;
    private PickerDialog mDialog;
    private PickerDialog.Builder builder;
    @BindView(R.id.layout_loaddata)
    View layout_loaddata;
    View view;
    View view2;
    protected ListView mlvBase;
    private SegmentedGroup mSegmentedGroup;
    private RadioButton radioButtonWeek;
    private RadioButton radioButtonQuarter;
    RefreshLayout refreshLayout;
    private YwpAddressBean mYwpAddressBean;
    /**
     * Each of these three fields is replaced as a whole by its fetch callback; refreshes and tab
     * switches empty the old lists in place.
     */
    StatisticsOrdersData OrderStatus;
    SalesData SalesStatus;
    BusinessRecordsData Status;
    /**
     * Identifies the shop used in every request URL; a shop picked in the drop-down overwrites it.
     */
    String ShopId;
    ListView mShopList;
    private SlideBackLayout mSlideBackLayout;
    /**
     * Reads its row count and row data straight from the three status fields, so any change to
     * them must be followed by notifyDataSetChanged.
     */
    private ManagerListAdapter mAdapter;
    private TimePickerView pvTime;
    /**
     * Remember which direction the next click on each sort header applies, as "desc" or "asc"; a
     * click on one header also sets the other's state.
     */
    String prictOrderStr = "desc";
    String stockOrderStr = "desc";
    /**
     * Set when a shop is picked in the drop-down; none of the request URLs here reads it.
     */
    String Shop = "";
    /**
     * Holds a query fragment ending in "&", such as "order=total+asc&", or is empty; GetModels and
     * GetBusinessRecords append it to their URLs.
     */
    String Term = "";
    /**
     * Selects the list mode: 0 is business records, 1 is sales, 2 is the returns list; getCount,
     * getView and the refresh listener all switch on it.
     */
    public int isBusinessRecords = 0;

    /**
     * Setup order matters: city data must load before the filter menu asks GetCityName for names,
     * ButterKnife must bind dropDownMenu before the menu is built, and initData must fill
     * titleList and sortListData before the adapter takes them. initlistview creates mAdapter,
     * which the refresh listener set up just before it dereferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountbook_layout);
        initCityData();
        ButterKnife.bind(this);
        initView();
        initData();
        initFilterDropDownView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Only the dialog helpers use this builder, and each of them reuses it.
        builder = new PickerDialog.Builder(this);
        // A missing or empty "ShopId" extra falls back to the id of the shop from
        // UserInfoData.WhereShop(), when there is one.
        ShopId=getIntent().getStringExtra("ShopId");
        if (ShopId==null||ShopId.equals(""))
        {
            if (UserInfoData.getInstance().WhereShop() != null)
                ShopId=UserInfoData.getInstance().WhereShop().id;
        }
        // Lets the user swipe from anywhere on the screen, not just the edge, to close the
        // activity. Sliding past half the width finishes it.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f).create(), null);
        // Ends with autoRefresh, and the listener it installs uses mAdapter, which initlistview
        // assigns next, so its callbacks must not run before that.
        initRefresh();
        initlistview();
        // Must run before initEvent, which checks radioButtonWeek through the field assigned here.
        initWidget();
        initData();
        // Checking the Week tab goes through onCheckedChanged, which sets mode 0 and starts a
        // refresh.
        initEvent();
        final ImageView stockOrderImg=(ImageView)findViewById(R.id.stockOrderImg);
        final ImageView prictOrderImg=(ImageView)findViewById(R.id.prictOrderImg);
        LinearLayout prictOrder=(LinearLayout)findViewById(R.id.prictOrder);
        // Each click flips the price sort and sets the stock header to the opposite direction.
        // From the start state ("desc"), a click sets Term to ascending price and arrows price up,
        // stock down. The next click sets descending price and leaves stock at "asc", so a stock
        // click after it sorts descending.
        prictOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prictOrderStr.equals("desc"))
                {
                    prictOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.asc));
                    stockOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.desc));
                    Term="order=base_price+asc&";
                    prictOrderStr="asc";
                    stockOrderStr="desc";
                }
                else
                {
                    prictOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.desc));
                    stockOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.asc));
                    Term="order=base_price+desc&";
                    prictOrderStr="desc";
                    stockOrderStr="asc";
                }

                // Triggers the refresh listener, which rebuilds the request with the new Term.
                refreshLayout.autoRefresh();
            }
        });
        LinearLayout stockOrder=(LinearLayout)findViewById(R.id.stockOrder);
        // Mirrors the price header for the "total" field: it flips its own direction and sets
        // prictOrderStr to the opposite one.
        stockOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(stockOrderStr.equals("desc"))
                {
                    stockOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.asc));
                    prictOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.desc));
                    Term="order=total+asc&";
                    stockOrderStr="asc";
                    prictOrderStr="desc";
                }
                else
                {
                    stockOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.desc));
                    prictOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.asc));
                    Term="order=total+desc&";
                    stockOrderStr="desc";
                    prictOrderStr="asc";
                }
                refreshLayout.autoRefresh();
            }
        });

    }

    /**
     * Wires the pull-down header and the load-more footer. A pull reloads the active mode from the
     * server. Load-more fetches nothing and only ends the footer.
     */
    void initRefresh() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //初始化头部
        refreshLayout.setRefreshHeader(new DandanHeader(this));
        //初始化尾部
        refreshLayout.setRefreshFooter(new DandanPulseFooter(this));
        // Sets the header height to 60 through the refresh layout's setter.
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setEnableAutoLoadMore(true);
        //设置下拉刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears any no-more-data state left by load-more, so the footer can trigger again
                // after this reload.
                refreshLayout.setNoMoreData(false);

                // Modes 0 and 1 empty their cached list before fetching, so the rows vanish at
                // once. Mode 2 keeps the old returns until the new reply replaces OrderStatus.
                switch (isBusinessRecords)
                {
                    case 0:
                        if (Status!=null&&Status.data!=null)
                            Status.data.clear();
                        GetBusinessRecords();
                        break;
                    case 1:
                        if (SalesStatus!=null&&SalesStatus.data!=null)
                            SalesStatus.data.clear();
                        GetModels();
                        break;
                    case 2:
                        GetOrders();
                        break;
                }
                // Runs right after the request is issued, showing the cleared list; the fetch
                // callback notifies again when data arrives.
                mAdapter.notifyDataSetChanged();

            }
        });
        // After a 2000 ms delay, checks the current mode's row count. With 31 rows or more the
        // footer ends in no-more-data state. With 30 or fewer it only redraws and ends this load,
        // so it can fire again.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter.getCount() > 30) {
                            Toast.makeText(getApplication(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                        } else {
                            mAdapter.notifyDataSetChanged();
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, 2000);
            }
        });
        refreshLayout.autoRefresh();

    }

    /**
     * Fetches the mode-2 list for ShopId from the shop's returns endpoint and stores the parsed
     * reply in OrderStatus.
     */
    void GetOrders() {
        // Unlike the other two fetches, this URL takes no Term, so sorting has no effect on this
        // mode.
        String Url = "/api/v1/shops/" + ShopId + "/returns";
        try {
            ServiceManager.GetOrders(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String s) throws JSONException {
                    Gson gson = new Gson();
                    // The reply replaces the whole OrderStatus object, and the adapter then counts
                    // OrderStatus.data.
                    OrderStatus = gson.fromJson(s, StatisticsOrdersData.class);
                    refreshLayout.finishRefresh();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {

                }

                // Stops both the refresh and load-more animations, so a failure while either is
                // running does not leave a spinner showing; the list keeps whatever it held.
                @Override
                public void onErrorlCallBack(String err) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        } catch (Exception e) {
            // An exception from issuing the request is printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Fetches sales rows for mode 1 and stores them in SalesStatus.
     */
    void GetModels() {
        // With ShopId "7" and Term "order=total+desc&", this builds
        // "/api/v1/static/sales?shop_id=7&status=1&order=total+desc&". With an empty Term the URL
        // simply ends in "&".
        String Url = "/api/v1/static/sales?shop_id=" + ShopId + "&status=1&" + Term;
        try {
            ServiceManager.GetSales(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String s) throws JSONException {
                    Gson gson = new Gson();
                    SalesStatus = gson.fromJson(s, SalesData.class);
                    refreshLayout.finishRefresh();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String err) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches business records for mode 0 and stores them in Status. Unlike the other two fetches,
     * it notifies the adapter before ending the refresh.
     */
    void GetBusinessRecords() {
        // The fixed part already orders by updated_at descending and asks for date=year. A
        // non-empty Term adds a second order parameter after it.
        String Url = "/api/v1/static/users?shop_id=" + ShopId + "&date=year&order=updated_at+desc&status=1&" + Term;
        try {
            ServiceManager.GetBusinessRecords(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String s) throws JSONException {
                    Gson gson = new Gson();
                    Status = gson.fromJson(s, BusinessRecordsData.class);
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();

                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String err) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the bundled address.json asset into mYwpAddressBean, which GetCityName searches. It
     * must run before initFilterDropDownView.
     */
    private void initCityData() {
        StringBuilder jsonSB = new StringBuilder();
        try {
            BufferedReader addressJsonStream = new BufferedReader(new InputStreamReader(getAssets().open("address.json")));
            String line;
            // Lines are joined without separators, which leaves the JSON meaning unchanged because
            // newlines in JSON are only whitespace.
            while ((line = addressJsonStream.readLine()) != null) {
                jsonSB.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // Runs even after an IOException, so it parses whatever text was read before the failure.
        mYwpAddressBean = gson.fromJson(jsonSB.toString(), YwpAddressBean.class);
    }

    /**
     * Scans the city list in order and returns getN() of the first entry whose getI() contains
     * CityID. A non-null id with no match gives one placeholder text. A null id gives a different
     * one.
     */
    String GetCityName(String CityID) {
        if (null!=CityID) {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
            for (int i = 0; i < City.size(); i++) {
                if (City.get(i).getI().contains(CityID)) {
                    return City.get(i).getN();
                }
            }
            // Every shop whose city is not found gets this same string, so in the filter menu such
            // shops share one group.
            return "无数据";
        }
        else
            return "无数据请手动输入";
    }


    /**
     * Builds the shop filter only when the user info holds a shop list. Shops are grouped under
     * their city names, and picking a shop reloads the list for it. The sort callbacks set Term
     * and reload.
     */
    private void initFilterDropDownView() {

        if (UserInfoData.getInstance().data.shops != null) {
            dropMenuAdapter = new DropMenuAdapter(this, titleList, this);

            List<FilterTypeBean> list = new ArrayList<>();
            List<String> Citys = new ArrayList<>();
            // First pass: makes one group per distinct city name, in order of first appearance.
            // For shops A (city X), B (city Y) and C (city X) this yields groups X then Y.
            for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
                if (!Citys.contains(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id))) {
                    Citys.add(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id));
                    FilterTypeBean filterType = new FilterTypeBean();
                    filterType.desc = GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id);
                    list.add(filterType);
                }
            }
            // Second pass: fills each group's child titles and child shop ids as parallel lists,
            // so index k in both refers to the same shop. The example above gives X: [A, C] and Y:
            // [B].
            for (int i = 0; i < list.size(); i++) {
                List<String> childList = new ArrayList<>();
                List<String> childShopidList = new ArrayList<>();
                for (int a = 0; a < UserInfoData.getInstance().data.shops.size(); a++) {
                    if (list.get(i).desc == GetCityName(UserInfoData.getInstance().data.shops.get(a).city_id)) {
                        childList.add(UserInfoData.getInstance().data.shops.get(a).title);
                        childShopidList.add(UserInfoData.getInstance().data.shops.get(a).id);
                    }
                }
                list.get(i).child = childList;
                list.get(i).childShopId = childShopidList;
            }
            // Hands the adapter its data, then attaches it to the menu; the callbacks registered
            // after this only change what happens on selection.
            dropMenuAdapter.setSortListData(sortListData);
            dropMenuAdapter.setFilterBean(filterBean);
            dropMenuAdapter.setShopListData(list);
            dropDownMenu.setMenuAdapter(dropMenuAdapter);
            dropMenuAdapter.setOnShopCallbackListener(new DropMenuAdapter.OnShopSelectCallbackListener() {
                @Override
                public void onShopSelectCallbackListener(String ShopName, String m_ShopId) {
                    // Only ShopId feeds the request URLs. The refresh that follows reloads the
                    // active mode for the chosen shop.
                    Shop = "shop_id=" + m_ShopId + "&";
                    ShopId = m_ShopId;
                    refreshLayout.autoRefresh();

                }


            });

            // Place, multi-filter and price selections are received but change nothing.
            dropMenuAdapter.setOnPlaceCallbackListener(new DropMenuAdapter.OnPlaceCallbackListener() {
                @Override
                public void onPlaceCallbackListener(int provinceId, int cityId, int areaId) {
                }
            });
            dropMenuAdapter.setOnMultiFilterCallbackListener(new DropMenuAdapter.OnMultiFilterCallbackListener() {
                @Override
                public void onMultiFilterCallbackListener(int objId, int propId, int bedId, int palceId, String featureIds) {
                }
            });
            dropMenuAdapter.setOnPriceCallbackListener(new DropMenuAdapter.OnPriceCallbackListener() {

                @Override
                public void onPriceCallbackListener(InstitutionPriceBean item) {
                }
            });
            // Sets Term the same way the header clicks do, but leaves the header arrows and the
            // prictOrderStr and stockOrderStr states unchanged. An item value of 1 means ascending
            // and any other value means descending.
            dropMenuAdapter.setOnSortCallbackListener(new DropMenuAdapter.OnSortCallbackListener() {
                @Override
                public void onSortCallbackListener(int item) {
                    if (item == 1) {
                        Term = "order=base_price+asc&";
                    } else {
                        Term = "order=base_price+desc&";
                    }
                    refreshLayout.autoRefresh();
                }

                @Override
                public void onKucunSortCallbackListener(int item)
                {
                    if (item == 1) {
                        Term = "order=total+asc&";
                    } else {
                        Term = "order=total+desc&";
                    }
                    refreshLayout.autoRefresh();
                }
            });
        }
    }


    /**
     * Creates the empty filter containers. filterBean must exist before initFilterDropDownView
     * passes it to the adapter.
     */
    private void initView() {
        filterBean = new FilterBean();
        provinceBeans = new ArrayList<>();
        cityBeans = new ArrayList<>();
        areaBeans = new ArrayList<>();
        priceBeans = new ArrayList<>();
        objectbeans = new ArrayList<>();
        propertyBeans = new ArrayList<>();
        beds = new ArrayList<>();
        places = new ArrayList<>();
        features = new ArrayList<>();
    }


    /**
     * Puts the chosen title on the menu tab at position and closes the menu; urlValue is ignored.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        dropDownMenu.setPositionIndicatorText(position, positionTitle);
        dropDownMenu.close();
    }


    /**
     * Builds titleList and sortListData; onCreate calls it twice, and each call replaces both.
     */
    private void initData() {

        // The single tab shows the current shop's title, or a fixed label when there is no current
        // shop.
        if (UserInfoData.getInstance().WhereShop() != null)
            titleList = new String[]{UserInfoData.getInstance().WhereShop().title};
        else
            titleList = new String[]{"店铺筛选"};
        // Holds two sort labels; they are passed as-is to the adapter.
        sortListData = new ArrayList<>();
        sortListData.add("从高到底");
        sortListData.add("从低到高");


    }


    private void showSingleButtonDialog(String alertText, String btnText, View.OnClickListener onClickListener) {
        mDialog = builder.setMessage(alertText)
                .setSingleButton(btnText, onClickListener)
                .createSingleButtonDialog();
        mDialog.show();
    }

    private void showTwoButtonDialog(String alertText, String confirmText, String cancelText, View.OnClickListener conFirmListener, View.OnClickListener cancelListener) {
        mDialog = builder.setMessage(alertText)
                .setPositiveButton(confirmText, conFirmListener)
                .setNegativeButton(cancelText, cancelListener)
                .createTwoButtonDialog();
        mDialog.show();
    }

    /**
     * 初始化时间选择器
     */

    private void initTimePicker() {
        //Dialog 模式下，在底部弹出

        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2013, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2019, 11, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                Button btn = (Button) v;
                btn.setText(getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "") //设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isDialog(true)
                .setDecorView(null)
                .build();

    }

    /**
     * Checking the button fires onCheckedChanged only if Week was not already checked in the
     * group.
     */
    private void initEvent() {
        radioButtonWeek.setChecked(true);

    }

    /**
     * Registers this activity as the tabs' listener; radioButtonWeek must be assigned here before
     * initEvent uses it.
     */
    private void initWidget() {

        mSegmentedGroup = (SegmentedGroup) findViewById(R.id.mSegmentedGroup);
        radioButtonWeek = (RadioButton) findViewById(R.id.Week);
        radioButtonQuarter = (RadioButton) findViewById(R.id.Quarter);

        mSegmentedGroup.setOnCheckedChangeListener(this);

    }

    /**
     * Formats with a new SimpleDateFormat on every call, using the default locale and time zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Each tab restarts the refresh, sets the mode, then empties all three cached lists. getCount
     * stays at zero for the old data until the new reply arrives.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.Week:

                // Ends any refresh in progress before starting a new one. isBusinessRecords is
                // assigned after the request for a refresh; the listener reads the mode when it
                // runs.
                refreshLayout.finishRefresh();
                refreshLayout.autoRefresh();
                isBusinessRecords=0;
                // All three lists are emptied, not only the one being left, so no mode shows stale
                // rows when the user comes back to it.
                if (Status!=null&&Status.data!=null)
                {
                    Status.data.clear();
                }
                if (SalesStatus!=null&&SalesStatus.data!=null)
                {
                    SalesStatus.data.clear();
                }
                if (OrderStatus!=null&&OrderStatus.data!=null)
                {
                    OrderStatus.data.clear();
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.Quarter:
                refreshLayout.finishRefresh();
                refreshLayout.autoRefresh();
                isBusinessRecords=1;
                if (Status!=null&&Status.data!=null)
                {
                    Status.data.clear();
                }
                if (SalesStatus!=null&&SalesStatus.data!=null)
                {
                    SalesStatus.data.clear();
                }
                if (OrderStatus!=null&&OrderStatus.data!=null)
                {
                    OrderStatus.data.clear();
                }
                mAdapter.notifyDataSetChanged();
                break;
            // Mode 2 uses the returns endpoint through GetOrders.
            case R.id.OrderBtn:
                refreshLayout.finishRefresh();
                refreshLayout.autoRefresh();
                isBusinessRecords=2;
                if (Status!=null&&Status.data!=null)
                {
                    Status.data.clear();
                }
                if (SalesStatus!=null&&SalesStatus.data!=null)
                {
                    SalesStatus.data.clear();
                }
                if (OrderStatus!=null&&OrderStatus.data!=null)
                {
                    OrderStatus.data.clear();
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Only the toolbar's up button does anything, and it behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so the menu event counts as handled even when nothing was
        // done.
        return true;
    }

    /**
     * Runs the normal back handling, then tells the slide-back layout the activity is finishing.
     * The override makes the closing screen slide out and the revealed one stay still.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }

    /**
     * Creates mAdapter and attaches it; the refresh and fetch callbacks depend on this having run.
     */
    void initlistview() {
        mlvBase = (ListView) findViewById(R.id.Manager_List);
        // The constructor ignores its list argument; rows come from the activity's status fields.
        mAdapter = new ManagerListAdapter(this, null);
        mlvBase.setAdapter(mAdapter);
        mlvBase.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Presents whichever status list matches isBusinessRecords, with one row view class per mode.
     * It reads the outer activity's fields directly, so it keeps no copy of the data.
     */
    private class ManagerListAdapter extends BaseAdapter {
        Context ctext;
        /**
         * 视图容器
         */
        private LayoutInflater listContainer;

        /**
         * 构造函数，listItems 参数未使用
         */
        public ManagerListAdapter(Context context,
                                  List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        /**
         * Returns the size of the active mode's list, or 0 when that mode's data object is still
         * null, as it is before the first reply.
         */
        public int getCount() {
            int i=0;
            if (isBusinessRecords == 0)
            {
                if (Status!=null)
                    i= Status.data.size();
            }
            else if (isBusinessRecords == 1)
            {
                if (SalesStatus!=null)
                    i= SalesStatus.data.size();
            }
            else if (isBusinessRecords == 2)
            {
                if (OrderStatus!=null) {
                    i = OrderStatus.data.size();
                }
            }
            return i;
        }

        /**
         * Returns the position itself, not the record at it.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        /**
         * Hold the most recently created row of each kind. getView returns convertView, so these
         * fields are only working references.
         */
        AccountBookItem vertView;
        AccountBookSalesItem m_AccountBookSalesItem;
        AccountBookOrderItem m_AccountBookOrderItem;

        /**
         * For each mode it reuses convertView when its tag names the same mode. Otherwise it
         * builds the matching row class, then binds the record at position. The tag is needed
         * because the adapter reports one view type, so a recycled row may belong to another mode.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            switch (isBusinessRecords) {
                case 0:
                    if (convertView == null) {
                        vertView = new AccountBookItem(ctext);
                        vertView.setData(Status.data.get(position));
                        // The listener does nothing, so taps on a row have no effect.
                        vertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                return;
                            }
                        });
                        convertView = vertView;
                        // Tags rows with "0", "1" or "2" so a recycled row's class can be checked
                        // without casting.
                        convertView.setTag("0");
                    } else {
                        // After switching from sales to business records, a recycled row tagged
                        // "1" fails this test. A new AccountBookItem is built so the cast below
                        // succeeds.
                        if (!convertView.getTag().equals("0")) {
                            convertView = new AccountBookItem(ctext);
                        }
                        convertView.setTag("0");
                        ((AccountBookItem) convertView).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                return;
                            }
                        });
                        ((AccountBookItem) convertView).setData(Status.data.get(position));

                    }
                    break;

                case 1:
                    if (convertView == null) {
                        m_AccountBookSalesItem = new AccountBookSalesItem(ctext);
                        m_AccountBookSalesItem.setData(SalesStatus.data.get(position));
                        m_AccountBookSalesItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                return;
                            }
                        });
                        convertView = m_AccountBookSalesItem;
                        convertView.setTag("1");
                    } else {
                        if (!convertView.getTag().equals("1")) {
                            convertView = new AccountBookSalesItem(ctext);
                        }
                        convertView.setTag("1");
                        ((AccountBookSalesItem) convertView).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                return;
                            }
                        });
                        ((AccountBookSalesItem) convertView).setData(SalesStatus.data.get(position));

                    }
                    break;
                case 2:
                    if (convertView == null) {
                        m_AccountBookOrderItem = new AccountBookOrderItem(ctext);
                        m_AccountBookOrderItem.setData(OrderStatus.data.get(position));
                        m_AccountBookOrderItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                return;
                            }
                        });
                        convertView = m_AccountBookOrderItem;
                        convertView.setTag("2");
                    } else {
                        if (!convertView.getTag().equals("2")) {
                            convertView = new AccountBookOrderItem(ctext);
                        }
                        convertView.setTag("2");
                        m_AccountBookOrderItem = new AccountBookOrderItem(ctext);
                        ((AccountBookOrderItem) convertView).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                return;
                            }
                        });
                        ((AccountBookOrderItem) convertView).setData(OrderStatus.data.get(position));
                    }
                    break;
            }
            // Returns the new or reused row; every case has given convertView the class for the
            // current mode.
            return convertView;
        }
    }
}
