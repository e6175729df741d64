/*
 * Shows a paged list of the current shop's commodities and is the entry point for adding stock, by
 * form or by scanning a code. Refresh and load-more requests build their URL from the shared Shop
 * and Term fragments plus a page number. GetModels restarts at page 1 and replaces Status;
 * LoadMore raises NowPage and appends to Status. ManagerListAdapter draws rows from Status. The
 * header sort toggles, the filter drop-down and every return from a child screen all end in
 * refreshLayout.autoRefresh(), so the list reloads from page 1 with whatever Shop and Term hold at
 * that moment.
 */
package com.galronix.shoplink;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galronix.data.ModelsData;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PreinstallData;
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
 * DropMenuAdapter receives this activity at construction. onFilterDone and onItemClick satisfy the
 * two implemented listener interfaces.
 */
public class New_ManagerActivity extends AppCompatActivity implements OnFilterDoneListener, OnItemClickListener {
    /**
     * Direction the price toggle last applied. It starts at "desc", so the first tap switches to
     * ascending.
     */
    String prictOrderStr = "desc";
    /**
     * Direction the stock toggle last applied. It is kept apart from prictOrderStr, so each toggle
     * flips from its own last state.
     */
    String stockOrderStr = "desc";
    /**
     * Sort fragment that goes between Shop and the paging parameters. It ends in "&" so it can be
     * joined directly, and it stays empty until a sort is picked.
     */
    String Term = "";
    String ShopName;
    String ShopId;
    /**
     * Either "shop_id=<id>&" or empty. When it is empty, requests carry no shop filter.
     */
    String Shop = "";
    /**
     * Last page requested. GetModels resets it to 1 and LoadMore increments it before each
     * request.
     */
    int NowPage = 1;
    private SlideBackLayout mSlideBackLayout;
    /**
     * Data behind the list. It is null until the first response, replaced by GetModels and
     * appended to by LoadMore.
     */
    ModelsData Status;
    View view;
    /**
     * Only getViewTypeCount reads this; while it is null the list reports a single view type.
     */
    String[] strs;

    private AlertDialog.Builder builder;
    private AlertDialog popalertDialog;
    private AlertView mAlertView;

    private List<CityBean> cityBeans;//城市列表
    private List<ProvinceBean> provinceBeans;//省份列表
    private List<AreaBean> areaBeans;//区域列表
    private List<InstitutionPriceBean> priceBeans;
    private List<FilterBean.InstitutionObject> objectbeans;
    private List<FilterBean.PlaceProperty> propertyBeans;
    private List<FilterBean.Bed> beds;
    private List<FilterBean.InstitutionPlace> places;
    private List<FilterBean.InstitutionFeature> features;
    private List<String> sortListData;

    private FilterBean filterBean;
    private DropMenuAdapter dropMenuAdapter;
    private String[] titleList;
    private YwpAddressBean mYwpAddressBean;


    @BindView(R.id.layout_loaddata)
    View layout_loaddata;

    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initCityData must run before initFilterDropDownView, because GetCityName reads
        // mYwpAddressBean. ButterKnife.bind must also come first so dropDownMenu is set, and
        // initData must precede it because it supplies titleList.
        setContentView(R.layout.new_manager_layout);
        initCityData();
        ButterKnife.bind(this);
        initView();
        initData();

        // The filter drop-down is built only when a current shop exists; initFilterDropDownView
        // additionally requires data.shops.
        if (UserInfoData.getInstance().WhereShop() != null) {
            initFilterDropDownView();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            /* Enable the Up button */
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }


        // Lets the user swipe from anywhere on the screen, not only the edge, and the page closes
        // once it has slid past half the width.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(false)
                        .edgeOnly(false)  // 是否仅仅支持左侧滑动
                        .lock(false)    // 是否锁住不能滑动
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f)  // 右滑退出距离所占比例
                        .create(), null);

        // Uses request code 1 like the other child screens, so returning here triggers
        // onActivityResult and a reload.
        ImageView BindButton = findViewById(R.id.BindBtn);
        BindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(New_ManagerActivity.this, UnBindActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });

        ImageView stockOrderImg = findViewById(R.id.stockOrderImg);
        ImageView prictOrderImg = findViewById(R.id.prictOrderImg);
        LinearLayout prictOrder = findViewById(R.id.prictOrder);
        // Worked example: on the first tap prictOrderStr is "desc", so the ascending icon is
        // shown, Term becomes "order=base_price+asc&" and page 1 reloads. A second tap flips back
        // to descending. The stock icon is hidden because Term can hold only one sort.
        prictOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prictOrderImg.setVisibility(View.VISIBLE);
                stockOrderImg.setVisibility(View.INVISIBLE);
                if (prictOrderStr.equals("desc")) {
                    prictOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.asc));
                    Term = "order=base_price+asc&";
                    prictOrderStr = "asc";
                } else {
                    prictOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.desc));
                    Term = "order=base_price+desc&";
                    prictOrderStr = "desc";
                }
                refreshLayout.autoRefresh();
            }
        });

        LinearLayout stockOrder = findViewById(R.id.stockOrder);
        // Mirrors the price toggle but sorts on total. Both toggles write the same Term, so
        // whichever was pressed last decides the order.
        stockOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stockOrderImg.setVisibility(View.VISIBLE);
                prictOrderImg.setVisibility(View.INVISIBLE);
                if (stockOrderStr.equals("desc")) {
                    stockOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.asc));
                    Term = "order=total+asc&";
                    stockOrderStr = "asc";
                } else {
                    stockOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.desc));
                    Term = "order=total+desc&";
                    stockOrderStr = "desc";
                }
                refreshLayout.autoRefresh();
            }
        });


        RelativeLayout InBtn = (RelativeLayout) findViewById(R.id.InBtn);
        // Only the "owner" role sees the add button; for other roles it is removed from the
        // layout.
        if (!UserInfoData.getInstance().GetUserRole().equals("owner")) {
            InBtn.setVisibility(View.GONE);
        }
        InBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt shows when neither shops nor belongs holds a shop.
                if ((UserInfoData.getInstance().data.shops == null || UserInfoData.getInstance().data.shops.size() <= 0) &&
                        (UserInfoData.getInstance().data.belongs == null || UserInfoData.getInstance().data.belongs.length <= 0)) {
                    // The alert has a cancel button and one "前去" item. Position 0 opens
                    // QuestionMain and finishes this activity, so the user does not come back to
                    // an empty manager.
                    mAlertView = new AlertView("系统提示", "您还没有店铺请先去开一个店!", "取消", new String[]{"前去"}, null, New_ManagerActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        public void onItemClick(Object o, int position) {//所有item的点击事件监听
                            switch (position) {
                                case 0:
                                    Intent intent = new Intent(New_ManagerActivity.this, QuestionMain.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                        }
                    });
                    mAlertView.show();
                } else {
                    // ShopId is null here until initData finds a current shop or the user picks
                    // one in the filter.
                    Intent intent = new Intent(New_ManagerActivity.this, New_AddCommodityInfoActivity.class);
                    intent.putExtra("ShopId", ShopId);
                    intent.putExtra("isUpdate", false);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }

            }
        });

        initlistview();

        UserInfoData.UserInfoClass data = UserInfoData.getInstance().data;
        // Both branches produce the same fragment. Shop is set only when user data exists, either
        // shops is non-null or belongs is non-empty, and WhereShop() returns a shop. This must
        // happen before initRefresh, whose autoRefresh sends the first request.
        if (UserInfoData.getInstance().data != null && UserInfoData.getInstance().data.shops != null && UserInfoData.getInstance().WhereShop() != null) {
            Shop = "shop_id=" + UserInfoData.getInstance().WhereShop().id + "&";
        } else if (UserInfoData.getInstance().data != null && UserInfoData.getInstance().data.belongs != null && UserInfoData.getInstance().data.belongs.length > 0 && UserInfoData.getInstance().WhereShop() != null) {
            Shop = "shop_id=" + UserInfoData.getInstance().WhereShop().id + "&";
        }

        /**
         * 初始化刷新控件与刷新事件
         */
        initRefresh();

    }

    /**
     * Request and result codes are not checked, so any child screen's return reloads the list from
     * page 1.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshLayout.autoRefresh();
    }

    RefreshLayout refreshLayout;

    /**
     * Must run after initlistview, because both listeners call mAdapter and the autoRefresh at the
     * end fires the refresh listener straight away for the first load.
     */
    void initRefresh() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new DandanHeader(this));
        refreshLayout.setRefreshFooter(new DandanPulseFooter(this));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mAdapter.notifyDataSetChanged();
                // Clearing the no-more-data flag lets the footer accept further pull-ups after a
                // reload.
                refreshLayout.setNoMoreData(false);
                GetModels();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                LoadMore();
            }
        });
        refreshLayout.autoRefresh();
    }

    void GetModels() {
        // 刷新从第一页重新开始分页
        NowPage = 1;
        try {
            // Example: with Shop "shop_id=7&" and Term "order=total+asc&", the URL is
            // "/api/v1/projects?shop_id=7&order=total+asc&per_page=10&page=1".
            String Url = "/api/v1/projects?" + Shop + Term + "per_page=10&page=1";
            L.d("ManagerUrl", Url);
            ServiceManager.GetCommoditys(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    try {
                        L.d("json==", json);

                        // The JSON is parsed twice so there are two independent object graphs. The
                        // loop walks Status's groups while clearing and refilling TempStatus's,
                        // and the walk is not disturbed.
                        Status = gson.fromJson(json, ModelsData.class);

                        ModelsData TempStatus = new ModelsData();
                        TempStatus = gson.fromJson(json, ModelsData.class);

                        /***
                         * 解析字段
                         */
                        List<New_ModelsData.NewModel> models = new ArrayList<>();
                        for (int a = 0; a < Status.data.size(); a++) {
                            // Each model's groups are rebuilt to keep only groups that have at
                            // least one shopinfo entry, in their original order.
                            TempStatus.data.get(a).groups.clear();
                            int aaa = Status.data.get(a).groups.size();
                            for (int i = 0; i < aaa; i++) {
                                if (Status.data.get(a).groups.get(i).shopinfo != null && Status.data.get(a).groups.get(i).shopinfo.size() > 0) {
                                    // The group title is split on single spaces, and field b takes
                                    // word b. Example: title "Red XL" with two fields gives "Red"
                                    // and "XL". A title with fewer words than fields throws, the
                                    // catch below logs it, and Status stays the unpruned parse
                                    // from the line above.
                                    String[] Fields = Status.data.get(a).groups.get(i).title.split(" ");
                                    for (int b = 0; b < Status.data.get(a).groups.get(i).fields.size(); b++) {
                                        Status.data.get(a).groups.get(i).fields.get(b).value = Fields[b];
                                    }
                                    TempStatus.data.get(a).groups.add(Status.data.get(a).groups.get(i));
                                }

                            }

                        }
                        // Status now holds the pruned copy. The group objects it holds are those
                        // from the first parse, with their field values filled in.
                        Status = TempStatus;

                    } catch (Exception ex) {
                        L.d("gsonError", ex.getMessage());
                    }

                    // Runs whether or not parsing succeeded, so the header always stops spinning
                    // once a response arrives.
                    refreshLayout.finishRefresh();
                    mAdapter.notifyDataSetChanged();
                }


                @Override
                public void onNormalCallBack() {//数据请求OK

                }

                @Override
                public void onErrorlCallBack(String Message) {//数据请求失败
                    L.d("Message", Message);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Clears the list on failure so items from a previously selected shop are not
                    // left on screen. A "Not Found" message is taken to mean the shop has no
                    // goods.
                    if (Status != null) {
                        Status.data.clear();
                    }

                    mAdapter.notifyDataSetChanged();
                    if (Message.contains("Not Found")) {
                        Toast.makeText(New_ManagerActivity.this, "该商店无商品信息", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * NowPage is raised before the request and is not lowered if it fails, so the next pull-up
     * asks for the page after this one.
     */
    void LoadMore() {
        NowPage = NowPage + 1;
        try {
            String Url = "/api/v1/projects?" + Shop + Term + "per_page=10&page=" + NowPage;
            L.d("ManagerUrl", Url);

            ServiceManager.GetCommoditys(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    // Appended pages are added as parsed. Their groups are not pruned and their
                    // field values are not filled from the title, unlike the first page. Without
                    // an earlier GetModels, the page becomes Status.
                    ModelsData TempModelsData = gson.fromJson(json, ModelsData.class);
                    // If no refresh has succeeded yet, this page becomes the whole list.
                    if (Status == null) {
                        Status = TempModelsData;
                    } else {
                        L.d("Status.data", Status.data.size() + "");
                        for (int i = 0; i < TempModelsData.data.size(); i++) {
                            Status.data.add(TempModelsData.data.get(i));
                        }
                    }
                    L.d("ssssStatus.data", Status.data.size() + "");

                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {//数据请求OK

                }

                @Override
                public void onErrorlCallBack(String Message) {//数据请求失败
                    L.d("Message", Message);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A "Not Found" reply on a later page is reported as there being no more
                    // goods.
                    if (Message.contains("Not Found")) {
                        Toast.makeText(New_ManagerActivity.this, "无更多商品信息", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads assets/address.json line by line into one string and parses it into the address bean.
     * If opening or reading fails, the error is logged and whatever text was read so far is
     * parsed.
     */
    private void initCityData() {
        //解析地址数据
        StringBuilder jsonSB = new StringBuilder();
        try {
            BufferedReader addressJsonStream = new BufferedReader(new InputStreamReader(
                    getAssets().open("address.json")));
            String line = null;
            while ((line = addressJsonStream.readLine()) != null)
                jsonSB.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        mYwpAddressBean = gson.fromJson(jsonSB.toString(), YwpAddressBean.class);
    }

    /**
     * Scans the city entries in order and returns the name of the first one whose id text contains
     * CityID. Because this is a substring test, an entry with id "110" listed before "10" would
     * match CityID "10". A null CityID returns a prompt to enter the city by hand, and no match
     * returns "无数据".
     */
    String GetCityName(String CityID) {
        if (CityID != null) {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
            //循环判断ID获取ID在集合中的位置
            for (int i = 0; i < City.size(); i++) {
                City.get(i).getI();
                if (City.get(i).getI().contains(CityID)) {
                    return City.get(i).getN();
                }
            }
            return "无数据";
        }
        return "无数据请手动输入";
    }

    /**
     * 初始化筛选栏
     */
    private void initFilterDropDownView() {
        // Builds a two-level shop menu: one entry per distinct city name among shops whose status
        // is "1", each listing that city's active shops. Shops with any other status never appear.
        if (UserInfoData.getInstance().data.shops != null) {
            dropMenuAdapter = new DropMenuAdapter(this, titleList, this);
            List<FilterTypeBean> Citydatalist = new ArrayList<>();
            List<String> Citys = new ArrayList<>();//存放所有的城市

            //准备数据

            for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
                // Citys de-duplicates by name, so several shops in one city produce a single
                // entry, ordered by the first shop seen from each city.
                if (!Citys.contains(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id)) && UserInfoData.getInstance().data.shops.get(i).status.equals("1")) {
                    L.d("status====", UserInfoData.getInstance().data.shops.get(i).status);
                    Citys.add(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id));
                    FilterTypeBean filterTypedata = new FilterTypeBean();
                    filterTypedata.desc = GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id);
                    Citydatalist.add(filterTypedata);
                }
            }

            List<String> TempStoreData;
            List<String> TempShopid;
            // For each city entry, this collects the titles and ids of active shops whose city
            // name matches the entry's desc. The two lists are filled together, so the same index
            // refers to the same shop.
            for (int i = 0; i < Citydatalist.size(); i++) {
                TempStoreData = new ArrayList<>();
                TempShopid = new ArrayList<>();
                for (int a = 0; a < UserInfoData.getInstance().data.shops.size(); a++) {
                    if (Citydatalist.get(i).desc == GetCityName(UserInfoData.getInstance().data.shops.get(a).city_id) && UserInfoData.getInstance().data.shops.get(a).status.equals("1")) {
                        TempStoreData.add(UserInfoData.getInstance().data.shops.get(a).title);
                        TempShopid.add(UserInfoData.getInstance().data.shops.get(a).id);
                    }
                }
                Citydatalist.get(i).child = TempStoreData;
                Citydatalist.get(i).childShopId = TempShopid;
            }

            // The sort list, filter bean and shop list are given to the adapter before it is
            // attached to the menu.
            dropMenuAdapter.setSortListData(sortListData);
            dropMenuAdapter.setFilterBean(filterBean);
            dropMenuAdapter.setShopListData(Citydatalist);
            dropDownMenu.setMenuAdapter(dropMenuAdapter);

            //回调带着店铺名称
            dropMenuAdapter.setOnShopCallbackListener(new DropMenuAdapter.OnShopSelectCallbackListener() {
                @Override
                public void onShopSelectCallbackListener(String m_ShopName, String m_ShopId) {
                    // Picking a shop changes the filter and the ShopId/ShopName that later add and
                    // group screens receive. Term is kept, so the current sort carries over to the
                    // new shop.
                    Shop = "shop_id=" + m_ShopId + "&";
                    ShopName = m_ShopName;
                    ShopId = m_ShopId;
                    refreshLayout.autoRefresh();
                }
            });

            dropMenuAdapter.setOnPlaceCallbackListener(new DropMenuAdapter.OnPlaceCallbackListener() {
                @Override
                public void onPlaceCallbackListener(int provinceId, int cityId, int areaId) {
                    // The place, multi-select and price callbacks only show the chosen ids in a
                    // toast; they do not change Shop or Term.
                    ToastUtil.ToastShort(New_ManagerActivity.this, "省的id=" + provinceId + "--" + cityId + "--" + areaId);
                }
            });

            dropMenuAdapter.setOnMultiFilterCallbackListener(new DropMenuAdapter.OnMultiFilterCallbackListener() {
                @Override
                public void onMultiFilterCallbackListener(int objId, int propertyId, int bedId, int typeId, String serviceId) {
                    ToastUtil.ToastShort(New_ManagerActivity.this, "多选的i依次是=" + objId + "--" + propertyId + "--" + bedId + "--" + typeId + "--" + serviceId);
                }
            });

            dropMenuAdapter.setOnPriceCallbackListener(new DropMenuAdapter.OnPriceCallbackListener() {
                @Override
                public void onPriceCallbackListener(InstitutionPriceBean item) {
                    ToastUtil.ToastShort(New_ManagerActivity.this, "价格=" + item.getName() + "--id=" + item.getId());
                }
            });

            dropMenuAdapter.setOnSortCallbackListener(new DropMenuAdapter.OnSortCallbackListener() {
                @Override
                public void onKucunSortCallbackListener(int item) {
                    ToastUtil.ToastShort(New_ManagerActivity.this, "库存排序id=" + item);
                    // Item 1 gives ascending order and any other value gives descending. These
                    // callbacks set Term directly and leave prictOrderStr, stockOrderStr and the
                    // header icons unchanged, so the next header tap flips from its own stored
                    // direction.
                    if (item == 1) {
                        Term = "order=total+asc&";
                    } else {
                        Term = "order=total+desc&";
                    }
                    refreshLayout.autoRefresh();
                }

                @Override
                public void onSortCallbackListener(int item) {
                    ToastUtil.ToastShort(New_ManagerActivity.this, "价格排序id=" + item);
                    if (item == 1) {
                        Term = "order=base_price+asc&";
                    } else {
                        Term = "order=base_price+desc&";
                    }
                    refreshLayout.autoRefresh();
                }
            });
        }

    }


    /**
     * Creates an empty FilterBean and empty category lists. Of these, only filterBean is handed to
     * DropMenuAdapter.
     */
    private void initView() {
        //筛选数据
        filterBean = new FilterBean();

        //将各个分类的数据放再一个集合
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

    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        dropDownMenu.setPositionIndicatorText(position, positionTitle);
        dropDownMenu.close();
    }

    /**
     * Takes ShopName and ShopId from the current shop when there is one, and uses its title as the
     * filter tab text; otherwise the tab reads "店铺筛选". The two entries in sortListData become the
     * drop-down sort rows in that order.
     */
    private void initData() {

        if (UserInfoData.getInstance().WhereShop() != null) {
            ShopName = UserInfoData.getInstance().WhereShop().title;
            ShopId = UserInfoData.getInstance().WhereShop().id;
            titleList = new String[]{UserInfoData.getInstance().WhereShop().title};
        } else {
            titleList = new String[]{"店铺筛选"};
        }

        sortListData = new ArrayList<>();
        sortListData.add("从高到底");
        sortListData.add("从低到高");
    }

    /**
     * When true, start() skips the scanner and looks up a fixed code.
     */
    boolean isTest = false;

    /**
     * Opens the scanner configured for the stock-in flow. The first callback handles scanned
     * codes, and the second opens ManualEntryActivity so a code can be typed instead.
     */
    private void start() {
        if (isTest) {
            GetInCommodityForSN("123456");
        } else {
            int scan_type = 3;//扫描模式
            int scan_view_type = 0;//扫描边样式

            QrConfig qrConfig = new QrConfig.Builder()
                    .setDesText("")//扫码提示文本
                    .setShowDes(true)//是否显示扫码描述文本
                    .setShowLight(true)//是否显示手电筒按钮
                    .setShowTitle(true)//扫码窗口是否显示标题
                    .setShowAlbum(true)//是否显示相册按钮
                    .setCornerColor(Color.parseColor("#E42E30"))//设置扫描框颜色
                    .setLineColor(Color.parseColor("#E42E30"))//扫描线线颜色
                    .setLineSpeed(3000)//扫描线速度
                    .setScanType(scan_type)//设置扫码类型
                    .setScanViewType(scan_view_type)//设置扫描框类型
                    .setCustombarcodeformat(13)//此项只有在扫码类型为QrConfig.TYPE_BARCODE时才有用
                    .setPlaySound(true)//是否扫描成功后bi~的声音
                    .setDingPath(R.raw.test)//设置提示音
                    .setIsOnlyCenter(false)//是否只识别框中内容(默认为全屏识别)
                    .setTitleText("入库")//设置Tilte文字
                    .setClosed(true)//显示关闭界面按钮
                    .setTitleBackgroudColor(Color.parseColor("#262020"))//设置状态栏颜色
                    .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                    .create();
            QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
                @Override
                public void onScanSuccess(String result) {
                    // Any result containing "http" is treated as a link QR code and refused with
                    // an alert. Every other result is looked up as an SN.
                    if (result.contains("http")) {
                        mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null, New_ManagerActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            public void onItemClick(Object o, int position) {//所有item的点击事件监听
                                switch (position) {
                                    case 0:
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    } else {
                        GetInCommodityForSN(result);
                    }
                }
            }, new QrManager.OnScanResultCallback() {

                @Override
                public void onScanSuccess(String result) {

                    /*
                     * 手动输入页面
                     * */
                    Intent intent = new Intent(New_ManagerActivity.this, ManualEntryActivity.class);

                    // The callback is placed on the ManualEntryActivity singleton before the
                    // screen starts, so a submitted code comes back through GetInCommodityForSN
                    // just like a scan.
                    ManualEntryActivity.getInstance().callback = new CallBackBase() {

                        @Override
                        public void onComputeEnd(String result) throws JSONException {
                            GetInCommodityForSN(result);
                        }

                        @Override
                        public void onNormalCallBack() {//数据请求OK

                        }

                        @Override
                        public void onErrorlCallBack(String Message) {//数据请求失败

                        }
                    };

                    intent.putExtra("isOut", false);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
            }, null);
        }
    }

    /**
     * Looks up the SN in the standard library. On both success and failure, if PreinstallData
     * holds preset models, the user first picks one in ShowGroupDialog(SN), and the server result
     * is not used.
     */
    void GetInCommodityForSN(String SN) {
        try {
            Gson gson = new Gson();
            ServiceManager.GetInCommodityForSN(SN, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    L.d("json", json);

                    New_ModelsData.GetModelData modelsdata = gson.fromJson(json, New_ModelsData.GetModelData.class);


                    List<New_ModelsData> list = PreinstallData.getInstance().ModelsDatas;

                    if (PreinstallData.getInstance().ModelsDatas != null && PreinstallData.getInstance().ModelsDatas.size() > 0) {
                        ShowGroupDialog(SN);
                    } else {
                        Intent intent = new Intent(New_ManagerActivity.this, New_AddCommodityInfoActivity.class);
                        // With no presets, the first model from the response is passed as "data".
                        // A response with an empty data list would throw here.
                        intent.putExtra("data", modelsdata.data.get(0));
                        intent.putExtra("resultsn", SN);
                        intent.putExtra("ShopId", ShopId);
                        intent.putExtra("isUpdate", false);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {//取不到标准库数据，跳转到手动录入页面
                    List<New_ModelsData> list = PreinstallData.getInstance().ModelsDatas;

                    if (PreinstallData.getInstance().ModelsDatas != null && PreinstallData.getInstance().ModelsDatas.size() > 0) {
                        ShowGroupDialog(SN);
                    } else {
                        // On lookup failure, only the SN is passed so the add screen starts blank.
                        // This launch is not for a result, so returning from it does not trigger
                        // the reload in onActivityResult.
                        Intent intent = new Intent(New_ManagerActivity.this, New_AddCommodityInfoActivity.class);
                        intent.putExtra("resultsn", SN);
                        intent.putExtra("ShopId", ShopId);
                        intent.putExtra("isUpdate", false);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Lists the preset models as "brand     title" rows. Tapping a row opens the add screen with
     * that model and the scanned SN. The dialog stays open, and popalertDialog holds the newest
     * dialog so the close icon dismisses it.
     */
    public void ShowGroupDialog(final String SN) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.backpopuplist, null);
        final ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        TextView label = (TextView) layout.findViewById(R.id.label);
        label.setText("请选择要入库的商品数据");
        final ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });
        // The adapter keeps the PreinstallData list itself, so rows follow whatever that list
        // holds when the list is drawn.
        ModelsAdapter adapter = new ModelsAdapter(this, PreinstallData.getInstance().ModelsDatas);
        //适配器与listview关联
        myListView.setAdapter(adapter);

        //监听事件，用户点击了哪个item
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, //The AdapterView where the click happened
                                    View arg1,//view The view within the AdapterView that was clicked
                                    int positon,//position The position of the view in the adapter
                                    long id) {//id The row id of the item that was clicked

                Intent intent = new Intent(New_ManagerActivity.this, New_AddCommodityInfoActivity.class);
                intent.putExtra("data", PreinstallData.getInstance().ModelsDatas.get(positon));
                intent.putExtra("resultsn", SN);
                intent.putExtra("ShopId", ShopId);
                intent.putExtra("isUpdate", false);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });

        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);

        popalertDialog.show();
    }

    /**
     * Lists group titles. Whichever row is tapped, the add screen receives modelsdata.data.get(0)
     * plus the row index under the key "postiton"; the receiving screen has to read that same key.
     */
    public void ShowGroupDialog(List<New_ModelsData.NewModel> groups, New_ModelsData.GetModelData modelsdata) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.backpopuplist, null);
        final ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        TextView label = (TextView) layout.findViewById(R.id.label);
        label.setText("请选择要入库的商品");
        final ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });
        GroupAdapter adapter = new GroupAdapter(this, groups);
        //适配器与listview关联
        myListView.setAdapter(adapter);
        //监听事件，用户点击了哪个item
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, //The AdapterView where the click happened
                                    View arg1,//view The view within the AdapterView that was clicked
                                    int positon,//position The position of the view in the adapter
                                    long id) {//id The row id of the item that was clicked

                Intent intent = new Intent(New_ManagerActivity.this, New_AddCommodityInfoActivity.class);
                intent.putExtra("data", modelsdata.data.get(0));
                intent.putExtra("ShopId", ShopId);
                intent.putExtra("postiton", positon);
                intent.putExtra("isUpdate", false);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    /**
     * Toggled by performAnim2 and read by PlayInBtnAnim to choose the slide-out or slide-in
     * animation.
     */
    boolean show;


    /**
     * When show is set, plays the out animation and hides the button at the end. Otherwise the
     * button is made visible as the in animation starts. clearAnimation at the end drops the kept
     * end transform, so the view's real visibility decides what is shown.
     */
    void PlayInBtnAnim() {
        final LinearLayout InBtn = (LinearLayout) findViewById(R.id.InBtn);
        if (show) {

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_button_out);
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
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_button_in);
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
     * Flips show first, then animates ll_view's height in pixels: 0 to 175 when show becomes true,
     * 175 to 0 otherwise, over 100 ms. Each frame writes the height and requests a layout.
     */
    private void performAnim2() {
        LinearLayout ll_view = (LinearLayout) findViewById(R.id.ll_view);
        show = !show;
        ValueAnimator va;
        if (show) {
            va = ValueAnimator.ofInt(0, 175);
        } else {
            va = ValueAnimator.ofInt(175, 0);
        }

        final View finalView = ll_view;
        //动画变化监听
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //得到属性动画中的高度值
                int h = (int) valueAnimator.getAnimatedValue();
                //动态改变布局的高度
                finalView.getLayoutParams().height = h;
                //刷新布局
                finalView.requestLayout();
            }
        });
        //设置时长
        va.setDuration(100);
        //开始动画
        va.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }

    protected ListView mlvBase;
    private New_ManagerActivity.ManagerListAdapter mAdapter;

    /**
     * The adapter is created with no list of its own; it reads Status, so it shows nothing until
     * the first response arrives.
     */
    void initlistview() {
        mlvBase = (ListView) findViewById(R.id.Manager_List);
        mAdapter = new New_ManagerActivity.ManagerListAdapter(this, null);
        mlvBase.setAdapter(mAdapter);
        mlvBase.setOnScrollListener(new AbsListView.OnScrollListener() {

                                        @Override
                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                        }

                                        @Override
                                        public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                        }
                                    }
        );

    }

    @Override
    public void onItemClick(Object o, int position) {

    }

    /**
     * Each row is a ManagerItem bound to (Status, position). Tapping a row through its callback
     * opens GroupsListActivity with that model and the current shop.
     */
    private class ManagerListAdapter extends BaseAdapter {
        private LayoutInflater listContainer;//声明全局变量
        ManagerItem vertView;
        Context ctext;

        /**
         * The list argument is not stored; the row count and contents come from Status.
         */
        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context);//创建视图容器（用来填充list_item布局）
            ctext = context;
        }

        @Override
        public int getCount() {
            // Status.data is dereferenced without a null check, so a parsed response without a
            // data array would throw here.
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

        @Override
        public int getViewTypeCount() {
            // getItemViewType is not overridden, so BaseAdapter reports type 0 for every row
            // whatever count is returned here.
            return strs == null ? 1 : 4;
        }

        /*
         * 自定义List单元内容
         * */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                vertView = new ManagerItem(ctext);
                // vertView keeps only the most recently created row; recycled rows are reached
                // through convertView instead.
                vertView.setData(Status, position);
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                    }

                    @Override
                    public void onNormalCallBack() {
                        Intent intent = new Intent(New_ManagerActivity.this, GroupsListActivity.class);
                        ModelsData.Model model = Status.data.get(position);
                        intent.putExtra("ModelsData", Status.data.get(position));
                        intent.putExtra("ShopName", ShopName);
                        intent.putExtra("ShopId", ShopId);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                convertView = vertView;
            } else {
                ((ManagerItem) convertView).setData(Status, position);
                ((ManagerItem) convertView).callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        Intent intent = new Intent(New_ManagerActivity.this, GroupsListActivity.class);
                        ModelsData.Model model = Status.data.get(position);
                        intent.putExtra("ModelsData", Status.data.get(position));
                        intent.putExtra("ShopName", ShopName);
                        intent.putExtra("ShopId", ShopId);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
            }

            return convertView;
        }
    }

    /**
     * Backs the preset-model dialog. It uses a Person holder stored in the row's tag so each
     * recycled row skips findViewById.
     */
    class ModelsAdapter extends BaseAdapter {

        private List<New_ModelsData> mlist;  //定义成员变量
        private Context mContext;

        public ModelsAdapter(Context context, List<New_ModelsData> list) {
            this.mContext = context;
            mlist = new ArrayList<>();
            mlist = list;
        }

        @Override
        public int getCount() {//长度
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {//内容
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {//ID
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);     //加载载入item布局
                person = new Person();
                person.name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            // Both baseinfo.brand and baseinfo.title must be non-null, because toString() is
            // called on each.
            person.name.setText(mlist.get(position).baseinfo.brand.toString() + "     " + mlist.get(position).baseinfo.title.toString());
            return convertView;
        }

        class Person {
            TextView name;
        }
    }

    /**
     * Backs the group dialog and shows each group's title. It uses the same tag-held holder so
     * recycled rows are rebound without another lookup.
     */
    class GroupAdapter extends BaseAdapter {

        private List<New_ModelsData.NewModel> mlist;  //定义成员变量
        private Context mContext;

        public GroupAdapter(Context context, List<New_ModelsData.NewModel> list) {
            this.mContext = context;
            mlist = new ArrayList<>();
            mlist = list;
        }

        @Override
        public int getCount() {//长度
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {//内容
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {//ID
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);     //加载载入item布局
                person = new Person();
                person.name = convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }
            person.name.setText(mlist.get(position).title.toString());
            return convertView;
        }

        class Person {
            TextView name;
        }
    }
}
