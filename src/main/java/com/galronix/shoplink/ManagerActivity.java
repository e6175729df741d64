/*
 * Shows the signed-in user's commodities in a paged ListView with pull-to-refresh, lets the user
 * pick a shop and a stock or price order from a drop-down menu, and starts a barcode scan or
 * manual entry to add stock. The filter callbacks write query fragments into Shop and Term and
 * call autoRefresh, which leads to GetModels; GetModels replaces Status, and LoadMore appends
 * later pages to it. The list adapter reads Status directly, so every fetch ends with
 * notifyDataSetChanged. onCreate must parse the address data before building the filter menu, and
 * must create the adapter before the first refresh calls it. A scanned or typed code goes to
 * GetInCommodityForSN, which opens the add-commodity screen with or without a matching model.
 */
package com.galronix.shoplink;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galronix.base.CallBackBase;
import com.galronix.data.ModelsCommodityData;
import com.galronix.data.ModelsData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.view.ManagerItem;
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
import com.galronix.widget.other.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Activity hosting the commodity list; it also receives onFilterDone from the drop-down menu
 * adapter, which is built with this activity as its done-listener.
 */
public class ManagerActivity extends AppCompatActivity implements
        OnFilterDoneListener {
    /**
     * Filled in by ButterKnife.bind in onCreate, so it is null until then; initFilterDropDownView
     * relies on bind having run first.
     */
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    @BindView(R.id.layout_loaddata)
    View layout_loaddata;

    private List<FilterBean.InstitutionPlace> places;

    private AlertView mAlertView;
    private List<FilterBean.PlaceProperty> propertyBeans;
    private List<FilterBean.Bed> beds;
    private List<FilterBean.InstitutionObject> objectbeans;
    private List<FilterBean.InstitutionFeature> features;
    private List<InstitutionPriceBean> priceBeans;
    private List<String> sortListData;
    private DropMenuAdapter dropMenuAdapter;
    /**
     * Empty bean created in initView and handed to the drop-down adapter through setFilterBean.
     */
    private FilterBean filterBean;
    /**
     * Tab titles set in initData (shop filter, stock order, price order); the drop-down adapter is
     * built from them, so initData has to run before initFilterDropDownView.
     */
    private String[] titleList;
    /**
     * Only read by getViewTypeCount, which reports one view type while this is null and four
     * otherwise.
     */
    String[] strs;
    private List<ProvinceBean> provinceBeans;
    private List<CityBean> cityBeans;
    private List<AreaBean> areaBeans;
    /**
     * Parsed from assets in initCityData; GetCityName scans its city list to turn a shop's city_id
     * into a display name.
     */
    private YwpAddressBean mYwpAddressBean;
    /**
     * Edit mode of the list, flipped by reviseBtn; each getView opens or closes the row's edit
     * animation to match it, so changing it needs notifyDataSetChanged.
     */
    boolean isRevise = false;
    ListView mShopList;
    View view;
    /**
     * Returned by SlideBackHelper.attach; onBackPressed asks it whether the page is on its way to
     * finishing.
     */
    private SlideBackLayout mSlideBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order below matters: the address data, the bound views, titleList, sortListData
        // and filterBean all have to exist before initFilterDropDownView uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_layout);
        initCityData();
        ButterKnife.bind(this);

        initView();
        initData();
        // Does nothing when the user has no shops list, in which case dropDownMenu never gets an
        // adapter.
        initFilterDropDownView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Lets the page close on a swipe from anywhere on screen (edgeOnly false) once the swipe
        // passes half the width.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                        .rotateScreen(false)                     // 启用侧滑屏幕旋转效果
                        .edgeOnly(false)                         // 是否只有边缘侧滑有效
                        .lock(false)                             // 是否锁住当前页面不能侧滑
                        .edgePercent(0.1f)                       // 设置边缘侧滑距离的百分比
                        .slideOutPercent(0.5f)                   // 当侧滑超过该百分比松手，即可关闭页面
                        .create()
                , null);
        ImageView reviseBtn = (ImageView) findViewById(R.id.reviseBtn);
        // Both branches differ only in the flag value: notify makes every visible row re-run
        // OpenAnim or CloseAnim, performAnim2 flips show and resizes the panel, and PlayInBtnAnim
        // then reads the new show value. For example, the first tap sets show true, grows the
        // panel from 0 to 175 and animates the in-stock button out.
        reviseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRevise) {
                    isRevise = false;
                    mAdapter.notifyDataSetChanged();
                    performAnim2();
                    PlayInBtnAnim();
                } else {
                    isRevise = true;
                    mAdapter.notifyDataSetChanged();
                    performAnim2();
                    PlayInBtnAnim();
                }
            }
        });
        // The in-stock button; with no shop in either shops or belongs it shows a prompt,
        // otherwise it opens the scanner.
        LinearLayout InBut = (LinearLayout) findViewById(R.id.InBtn);

        InBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt shows when neither shops nor belongs holds a shop.
                if ((UserInfoData.getInstance().data.shops == null || UserInfoData.getInstance().data.shops.size() <= 0)
                        && (UserInfoData.getInstance().data.belongs == null || UserInfoData.getInstance().data.belongs.length <= 0)) {
                    // Position 0 is the only extra button ("go"); it opens QuestionMain and
                    // finishes this screen, while cancel only closes the alert.
                    mAlertView = new AlertView("系统提示", "您还没有店铺请先去开一个店!", "取消",
                            new String[]{"前去"}, null, ManagerActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {/*所有item的点击事件监听*/
                            switch (position) {
                                case 0:
                                    Intent intent = new Intent(ManagerActivity.this, QuestionMain.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                        }
                    });
                    mAlertView.show();
                } else {
                    start();
                }
            }
        });
        initlistview();
        initRefresh();


    }

    /**
     * Shop and Term hold query fragments that each end in "&", so they can be placed right before
     * "per_page". For example, Shop "shop_id=7&" with Term "order=total+asc&" gives
     * "/api/v1/projects?shop_id=7&order=total+asc&per_page=10&page=1". Both are empty until a menu
     * choice is made.
     */
    RefreshLayout refreshLayout;
    String Term = "";
    String Shop = "";
    /**
     * Last page requested; GetModels resets it to 1 and LoadMore raises it before each request.
     */
    int NowPage = 1;

    /**
     * Must run after initlistview because both listeners call mAdapter.
     */
    void initRefresh() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new DandanHeader(ManagerActivity.this));
        refreshLayout.setRefreshFooter(new DandanPulseFooter(ManagerActivity.this));
        refreshLayout.setHeaderHeight(60);//设置下拉刷新头的高度
        refreshLayout.setEnableAutoLoadMore(true);
        // A pull-down clears any no-more-data flag so load-more works again, then reloads from
        // page 1.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                GetModels();
            }
        });
        // Reaching the list end fetches the next page through LoadMore, with auto-load enabled
        // above.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                LoadMore();
            }
        });

        // Runs the refresh listener right away, which makes GetModels load the first page when the
        // screen opens.
        refreshLayout.autoRefresh();
    }

    void GetModels() {
        // 刷新从第一页重新开始，之后的加载更多从第二页接着取
        NowPage = 1;
        try {

            // Page 1 is fixed here to match NowPage, which was reset above.
            final String Url = "/api/v1/projects?" + Shop + Term + "per_page=10&page=1";

            L.d("ManagerUrl", Url);
            ServiceManager.GetCommoditys(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    // The whole list is replaced, dropping any pages that LoadMore appended
                    // earlier.
                    Status = gson.fromJson(json, ModelsData.class);
                    refreshLayout.finishRefresh();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message", Message);
                    // The header is closed on failure as well; Status keeps its old contents, so
                    // the list stays as it was.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests page NowPage+1 with the same Shop and Term as the last refresh, at ten items per
     * page.
     */
    void LoadMore() {
        // Raised before the request so the URL asks for the next page; for example, after a
        // refresh NowPage 1 becomes 2 and page=2 is fetched.
        NowPage++;
        try {

            final String Url = "/api/v1/projects?" + Shop + Term + "per_page=10&page=" + NowPage;

            L.d("ManagerUrl", Url);
            ServiceManager.GetCommoditys(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    ModelsData TempModelsData = gson.fromJson(json, ModelsData.class);
                    // New items are added to Status.data and never replace it. Without an
                    // earlier GetModels, the page becomes Status.
                    if (Status == null) {
                        Status = TempModelsData;
                    } else {
                        L.d("Status.data", "" + Status.data.size());
                        for (int i = 0; i < TempModelsData.data.size(); i++) {
                            Status.data.add(TempModelsData.data.get(i));
                        }
                    }
                    L.d("ssssStatus.data", "" + Status.data.size());
                    // Closes both the header and the footer, since a load can finish while either
                    // is active.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message", Message);
                    // Undoes the earlier increment so the next load-more asks for the same page
                    // again; for example, a failed page=3 sets NowPage back to 2.
                    NowPage--;
                    refreshLayout.finishLoadMore();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole asset into one string, joining lines without separators, which keeps JSON
     * valid. On an IOException whatever was read so far is still given to Gson.
     */
    private void initCityData() {
        //从assets里读取城市json
        StringBuilder jsonSB = new StringBuilder();
        BufferedReader addressJsonStream = null;
        try {
            addressJsonStream = new BufferedReader(new InputStreamReader(
                    getAssets().open("address.json")));
            String line;
            while ((line = addressJsonStream.readLine()) != null) {
                jsonSB.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mYwpAddressBean = new Gson().fromJson(jsonSB.toString(),
                YwpAddressBean.class);
    }

    /**
     * Scans cities in file order and returns the name of the first one whose id string contains
     * CityID. This is a substring test, so a shorter id can match a longer one. A null id gives
     * the manual-entry text, and no match gives the no-data text.
     */
    String GetCityName(String CityID) {
        if (CityID == null)
            return "无数据请手动输入";
        else {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();

            for (int i = 0; i < City.size(); i++) {
                City.get(i).getI();
                if ((City.get(i).getI()).contains(CityID)) {
                    return City.get(i).getN();
                }
            }
            return "无数据";
        }
    }

    /**
     * Groups the user's shops by city name for the shop tab. The first loop adds one entry per
     * distinct name, in order of first appearance. The second loop gives each entry the titles and
     * ids of the shops under that name. For example, shops A in X, B in Y and C in X give X: [A,
     * C] and Y: [B].
     */
    private void initFilterDropDownView() {
        if (UserInfoData.getInstance().data.shops != null) {
            //init
            dropMenuAdapter = new DropMenuAdapter(this, titleList, this);
            List<FilterTypeBean> list = new ArrayList<>();
            List<String> Citys = new ArrayList<>();
            for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
                if (!Citys.contains(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id))) {
                    Citys.add(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id));
                    FilterTypeBean filterType = new FilterTypeBean();
                    filterType.desc = GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id);
                    list.add(filterType);
                }
            }
            // childList and childShopId are filled in the same order, so index i of one lines up
            // with index i of the other.
            for (int i = 0; i < list.size(); i++) {
                List<String> childList = new ArrayList<>();
                List<String> childShopidList = new ArrayList<>();
                for (int j = 0; j < UserInfoData.getInstance().data.shops.size(); j++) {
                    if (list.get(i).desc == GetCityName(UserInfoData.getInstance().data.shops.get(j).city_id)) {
                        childList.add(UserInfoData.getInstance().data.shops.get(j).title);
                        childShopidList.add(UserInfoData.getInstance().data.shops.get(j).id);
                    }
                }
                list.get(i).child = childList;
                list.get(i).childShopId = childShopidList;
            }
            dropMenuAdapter.setSortListData(sortListData);
            dropMenuAdapter.setFilterBean(filterBean);
            dropMenuAdapter.setShopListData(list);
            dropDownMenu.setMenuAdapter(dropMenuAdapter);
            dropMenuAdapter.setOnShopCallbackListener(new DropMenuAdapter.OnShopSelectCallbackListener() {
                @Override
                public void onShopSelectCallbackListener(String ShopName, String ShopId) {
                    // Replaces any earlier shop choice, so only one shop_id is sent; the refresh
                    // then reloads from page 1.
                    Shop = "shop_id=" + ShopId + "&";
                    ToastUtil.ToastShort(ManagerActivity.this, "ShopName=" + ShopName + "--" + ShopId);
                    refreshLayout.autoRefresh();
                }
            });
            //回调：筛选
            dropMenuAdapter.setOnPlaceCallbackListener(new DropMenuAdapter.OnPlaceCallbackListener() {
                @Override
                public void onPlaceCallbackListener(int provinceId, int cityId,
                                                    int areaId) {
                    ToastUtil.ToastShort(ManagerActivity.this, "省的id=" + provinceId + "--" + cityId + "--" + areaId);
                }
            });
            dropMenuAdapter.setOnMultiFilterCallbackListener(new DropMenuAdapter.OnMultiFilterCallbackListener() {
                @Override
                public void onMultiFilterCallbackListener(int objId, int propertyId,
                                                          int bedId, int typeId, String serviceId) {
                    ToastUtil.ToastShort(ManagerActivity.this, "多选的i依次是=" + objId + "--" + propertyId
                            + "--" + bedId + "--" + typeId + "--" + serviceId);
                }
            });
            dropMenuAdapter.setOnPriceCallbackListener(new DropMenuAdapter.OnPriceCallbackListener() {
                @Override
                public void onPriceCallbackListener(InstitutionPriceBean item) {
                    ToastUtil.ToastShort(ManagerActivity.this, "价格=" + item.getName() + "--id=" + item.getId());
                }
            });
            dropMenuAdapter.setOnSortCallbackListener(new DropMenuAdapter.OnSortCallbackListener() {

                @Override
                public void onKucunSortCallbackListener(int item) {
                    ToastUtil.ToastShort(ManagerActivity.this, "库存排序id=" + item);
                    // Item 1 means ascending and any other value descending. The stock and price
                    // callbacks both write Term, so the latest choice replaces the other order.
                    if (item == 1)
                        Term = "order=total+asc&";
                    else Term = "order=total+desc&";
                    refreshLayout.autoRefresh();
                }

                @Override
                public void onSortCallbackListener(int item) {
                    ToastUtil.ToastShort(ManagerActivity.this, "价格排序id=" + item);
                    if (item == 1)
                        Term = "order=base_price+asc&";
                    else Term = "order=base_price+desc&";
                    refreshLayout.autoRefresh();
                }
            });

        }
    }

    /**
     * Creates the empty bean and lists used by the filter menu; filterBean must exist before
     * initFilterDropDownView passes it on.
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
     * Called by the menu once a choice is done: it shows the chosen title on that tab and closes
     * the panel. Reloading is left to the per-tab callbacks.
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        dropDownMenu.setPositionIndicatorText(position, positionTitle);
        dropDownMenu.close();
    }

    /**
     * sortListData holds the two order labels offered in the sort tabs; the callbacks map item 1
     * to ascending.
     */
    private void initData() {
        titleList = new String[]{"店铺筛选", "库存排序", "价格排序"};
        sortListData = new ArrayList<>();
        sortListData.add("从高到底");
        sortListData.add("从低到高");

    }

    /**
     * Null until the first successful fetch, and the adapter shows no rows while it is null.
     */
    ModelsData Status;
    /**
     * True while the panel is expanded; only performAnim2 flips it, and PlayInBtnAnim reads it
     * afterwards.
     */
    boolean show;

    /**
     * Runs the lookup with a fixed code as if it came from the camera (isManual false).
     */
    void Test() {
        GetInCommodityForSN("6940553360012", false);
    }

    /**
     * Opens the scanner titled for stock-in. It takes two callbacks: the first gets a camera
     * result, and the second opens manual entry.
     */
    private void start() {
        //扫描类型
        int scan_type = 3;

        //描述
        String desText = "";

        //只识别扫描区域内的内容
        boolean isOnlyCenter = false;

        //扫码交互方式
        int scan_view_type = 0;

        // The corner and line colours and the title bar come from fixed colour strings. With
        // setIsOnlyCenter(false) the scanner reads codes from the whole frame and not only the
        // scan box.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText(desText)
                .setShowDes(true)
                .setShowLight(true)
                .setShowTitle(true)
                .setShowAlbum(true)
                .setCornerColor(Color.parseColor("#E42E30"))
                .setLineColor(Color.parseColor("#E42E30"))
                .setLineSpeed(3000)
                .setScanType(scan_type)
                .setScanViewType(scan_view_type)
                .setCustombarcodeformat(13)
                .setPlaySound(true).setDingPath(R.raw.test)
                .setIsOnlyCenter(isOnlyCenter)
                .setTitleText("入库")
                .setTitleBackgroudColor(Color.parseColor("#262020"))
                .setTitleTextColor(Color.WHITE)
                .create();

        //启动
        QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                //扫码回调，result为扫码结果
                if (result.contains("http")) {
                    mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null,
                            ManagerActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                            }
                        }
                    });
                    mAlertView.show();
                } else
                    GetInCommodityForSN(result, false);
            }

        }, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                // Manual entry route: the typed code reaches GetInCommodityForSN with isManual
                // true through the callback set below, and the same "http" check applies.
                Intent intent = new Intent(ManagerActivity.this, ManualEntryActivity.class);
                // The callback is set 1000 ms later, after startActivity below; a started screen
                // not yet created by then takes it over from the earlier instance in onCreate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ManualEntryActivity.getInstance().callback = new CallBackBase() {
                            @Override
                            public void onComputeEnd(String result) throws JSONException {
                                if (result.contains("http")) {
                                    mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null,
                                            ManagerActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o, int position) {
                                            switch (position) {
                                            }
                                        }
                                    });
                                    mAlertView.show();
                                } else
                                    GetInCommodityForSN(result, true);
                            }

                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {

                            }
                        };
                    }
                }, 1000);
                // isOut false tells the entry screen this is a stock-in.
                intent.putExtra("isOut", false);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }

        }, null);

    }

    /**
     * On success, the first model in the reply goes to AddCommodityInfoActivity as "data" along
     * with the code. On error, the same screen opens with only the code, so the user enters the
     * details by hand. isUpdate is false on both paths.
     */
    void GetInCommodityForSN(final String SN, final boolean isManual) {
        try {
            final Gson gson = new Gson();
            ServiceManager.GetInCommodityForSN(SN, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    ModelsData modelsdata = gson.fromJson(json, ModelsData.class);
                    Intent intent = new Intent(ManagerActivity.this, AddCommodityInfoActivity.class);
                    // Only index 0 is passed on, so when the reply lists several models the rest
                    // are ignored.
                    intent.putExtra("data", modelsdata.data.get(0));
                    intent.putExtra("resultsn", SN);
                    intent.putExtra("isUpdate", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    Intent intent = new Intent(ManagerActivity.this, AddCommodityInfoActivity.class);
                    intent.putExtra("resultsn", SN);
                    intent.putExtra("isUpdate", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Animates the in-stock button to match show: true slides it out and sets it GONE at the end,
     * false sets it VISIBLE at the start and slides it in. setFillAfter keeps the end frame until
     * clearAnimation, so visibility then takes over from the animated state.
     */
    void PlayInBtnAnim() {
        final LinearLayout InBtn = (LinearLayout) findViewById(R.id.InBtn);
        if (show) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.anim_button_out);
            animation.setFillAfter(true);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    InBtn.clearAnimation();
                    InBtn.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            InBtn.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.anim_button_in);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    InBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    InBtn.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            InBtn.startAnimation(animation);
        }
    }

    /**
     * Flips show and then animates ll_view's layout height from 0 to 175 pixels to open, or from
     * 175 to 0 to close. For example, halfway through the 100 ms run the height is about 87.
     */
    private void performAnim2() {
        final LinearLayout ll_view = (LinearLayout) findViewById(R.id.ll_view);
        ValueAnimator va;
        show = !show;
        if (show) {
            //设置属性动画的最大值和最小值
            va = ValueAnimator.ofInt(0, 175);
        } else {
            va = ValueAnimator.ofInt(175, 0);
        }
        //设置点击之后的动画时长
        va.setDuration(100);
        //属性动画中对应的监听
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (int) animation.getAnimatedValue();
                //ll_view里面的高度一直在改变，所以view的高度也需要重新设置
                ll_view.getLayoutParams().height = value;
                ll_view.requestLayout();
            }
        });
        va.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled, yet true is returned for every item, so no
        // menu item is passed on further.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first on every press. Then an open alert is dismissed;
        // otherwise the slide-back layout is asked whether it is finishing, and the slide-out
        // transition is set.
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            // 判断是否来到了结束的状态
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }

    }

    protected ListView mlvBase;
    private ManagerListAdapter mAdapter;

    /**
     * The adapter is created with no list, because its rows come from Status; it must exist before
     * initRefresh triggers the first fetch.
     */
    void initlistview() {
        mlvBase = (ListView) findViewById(R.id.Manager_List);
        mlvBase.setBackgroundColor(Color.WHITE);
        mAdapter = new ManagerListAdapter(this, null);
        mlvBase.setAdapter(mAdapter);
        mlvBase.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

    }

    /**
     * Reads rows straight from the activity's Status, so getCount follows whatever GetModels or
     * LoadMore last stored. getItem and getItemId both return the position itself.
     */
    private class ManagerListAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        Context ctext;

        /**
         * listItems is not kept; only the inflater and the context are stored.
         */
        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {
            this.listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        @Override
        public int getCount() {
            return Status != null ? Status.data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the most recently created row, so it changes on every new row; the click callback
         * captures a local copy to keep its own row.
         */
        ManagerItem vertView;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row gets its data, edit state and detail callback here. A recycled row gets
            // only its data, edit state, click listener and position tag reset, and keeps the
            // callback it was created with.
            if (convertView == null) {
                vertView = new ManagerItem(ctext);
                // New rows get their data, revise state and detail callback when created. Recycled
                // rows below get data, revise state and row position rebound.
                vertView.setData(Status, position);
                // The position is stored as a tag and updated on reuse, so the callback reads the
                // current position. For example, a row created for position 0 and reused for
                // position 12 opens Status.data.get(12).
                vertView.setTag(R.id.Manager_List, position);
                final ManagerItem row = vertView;
                if (isRevise)
                    vertView.OpenAnim();
                else
                    vertView.CloseAnim();
                vertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        // The detail screen gets the commodity at the position last bound to this
                        // row.
                        Intent intent = new Intent(ManagerActivity.this,
                                CommodityInfoActivity.class);
                        intent.putExtra("data",
                                Status.data.get((Integer) row.getTag(R.id.Manager_List)));
                        // Shop name and id come from UserInfoData's WhereShop, not from the row's
                        // own data.
                        intent.putExtra("ShopName", UserInfoData.getInstance().WhereShop().title);
                        intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                return vertView;
            } else {
                if (isRevise)
                    ((ManagerItem) convertView).OpenAnim();
                else
                    ((ManagerItem) convertView).CloseAnim();
                ((ManagerItem) convertView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                ((ManagerItem) convertView).setData(Status, position);
                // Keeps the tag in step with the new position so the old callback opens the right
                // commodity.
                convertView.setTag(R.id.Manager_List, position);
                return convertView;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Android requires each row's view type to be below this count; getItemViewType is not
            // overridden here, so every row reports type 0.
            return strs == null ? 1 : 4;
        }
    }
}
