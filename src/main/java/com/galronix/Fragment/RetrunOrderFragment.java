/*
 * Shows a paged list of refund after-sale orders for one shop, with a drop-down menu that lets the
 * user pick the shop from a city-grouped list. onCreateView wires things in a fixed order: it
 * parses the bundled city data, prepares titles and sort labels, builds the filter menu and list
 * adapter, then sets up the refresh layout, whose autoRefresh starts the first load.
 * Pull-to-refresh calls GetShopOrder, which replaces m_ShopOrderData with the first page;
 * load-more calls LoadMore, which raises NowPage and appends the next page. The adapter reads
 * m_ShopOrderData directly, so each change followed by notifyDataSetChanged redraws the list.
 * Picking a shop stores it in the UserInfoData singleton and triggers another refresh, which reads
 * the shop back through WhereShop().
 */
package com.galronix.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galronix.base.CallBackBase;
import com.galronix.data.ShopOrderReturnData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.util.L;
import com.galronix.view.ShopOrderReturnItem;
import com.galronix.widget.DandanHeader;
import com.galronix.widget.DandanPulseFooter;
import com.galronix.widget.DropMenuAdapter;
import com.galronix.widget.YwpAddressBean;
import com.galronix.widget.demobean.FilterBean;
import com.galronix.widget.demobean.InstitutionPriceBean;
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
 * Implements OnFilterDoneListener so the menu adapter, which receives this fragment in its
 * constructor, can report a finished pick through onFilterDone.
 */
public class RetrunOrderFragment extends Fragment implements OnFilterDoneListener {

    /**
     * 界面上的dropDownMenu
     */
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    View view ;


    String[] titleList; //头部列表
    private List<String> sortListData; //排序数据
    private FilterBean filterBean;  //筛选数据bean类
    private DropMenuAdapter dropMenuAdapter;

    private YwpAddressBean mYwpAddressBean; //解析的城市
    private ManagerListAdapter mAdapter;
    /**
     * Orders currently listed; its data list starts null so getCount returns 0 before any
     * response, the first-page callback swaps in a whole new object, and LoadMore appends to its
     * data list.
     */
    ShopOrderReturnData m_ShopOrderData=new ShopOrderReturnData();
    protected ListView mlvBase;
    String m_shopId ;
    public RefreshLayout refreshLayout;
    /**
     * Number of the last requested page: GetShopOrder resets it to 1 and LoadMore raises it before
     * each request, so after the first page and two load-mores it is 3.
     */
    int NowPage=1;
    String ShopId;
    String ShopName;
    String Shop = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = LayoutInflater.from(getActivity()).inflate(R.layout.shoporder_layout, container, false);
        // Must run before initFilterDropDownView, because GetCityName reads mYwpAddressBean when
        // grouping shops by city.
        initCityData();

        dropDownMenu=(DropDownMenu)view.findViewById(R.id.dropDownMenu);

        ButterKnife.bind(getActivity());
        // initView and initData create filterBean, titleList and sortListData, which
        // initFilterDropDownView hands to the menu adapter; initlistview creates mAdapter before
        // initRefresh, whose listeners call mAdapter.
        initView();
        initData();
        initFilterDropDownView();
        initlistview();
        initRefresh();
        return view;
    }

    /**
     * 初始化刷新操作
     */
    void initRefresh()
    {
        //下拉刷新 SmartRefreshLayout.setRefreshHeader
        //上拉加载 SmartRefreshLayout.setRefreshFooter
        refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new DandanHeader(getContext()));

        refreshLayout.setRefreshFooter( new DandanPulseFooter(getContext()));

        // The header gets an explicit height of 60 so the custom header has room to draw.
        refreshLayout.setHeaderHeight(60);

        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mAdapter.notifyDataSetChanged();
                // Clears any "no more data" state so the footer can load again after this request.
                refreshLayout.setNoMoreData(false);
                // With no shop chosen there is nothing to request, so the animation is ended at
                // once and the list keeps its rows.
                if (UserInfoData.getInstance().WhereShop() == null) {
                    refreshLayout.finishRefresh();
                    return;
                }
                GetShopOrder(UserInfoData.getInstance().WhereShop().id);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                if (UserInfoData.getInstance().WhereShop() == null) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                LoadMore(UserInfoData.getInstance().WhereShop().id);
            }
        });
        // Starts a refresh programmatically, which runs onRefresh and loads the first page as soon
        // as the view is built.
        refreshLayout.autoRefresh();
    }

    /**
     * 获取订单的第一页
     * @param m_shopId 店铺id
     */
    void GetShopOrder(String m_shopId)
    {
        // 重新从第一页开始，后续加载更多从第二页继续
        NowPage = 1;
        try {
            // Asks for refund orders of the shop, ten per page, newest update first; unlike
            // LoadMore it sends no page parameter.
            String Url = "/api/v1/orders/projects/aftersale?type=refund&per_page=10&shop_id="+m_shopId+"&order=updated_at+desc";
            ServiceManager.GetShopOrders(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson=new Gson();
                    // Replaces the whole data object, so rows that earlier load-mores appended are
                    // dropped and the list restarts at the first page.
                    m_ShopOrderData = gson.fromJson(json,ShopOrderReturnData.class);
                    mAdapter.notifyDataSetChanged();
                    // Both finish calls are made because the same request may have been started by
                    // a refresh or by a load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // Failures are only logged; the list keeps its previous rows.
                    L.d("Message",Message);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 加载更多数据
     * @param m_shopId 店铺id
     */
    void LoadMore(String m_shopId)
    {
        NowPage++;
        try {
            // Same query as the first page plus page=NowPage; the first load-more after a refresh
            // asks for page=2.
            String Url = "/api/v1/orders/projects/aftersale?type=refund&per_page=10&shop_id="+m_shopId+"&order=updated_at+desc&page="+NowPage;
            ServiceManager.GetShopOrders(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson=new Gson();
                    ShopOrderReturnData m_Data = gson.fromJson(json,ShopOrderReturnData.class);
                    // Appends the new page after the rows already shown, keeping server order.
                    // If no first page has been loaded, the new page becomes the data set.
                    if (m_ShopOrderData.data == null) {
                        m_ShopOrderData.data = m_Data.data;
                    } else {
                        // Copies the new rows one by one onto the end of the existing list.
                        for(int i =0;i< m_Data.data.size();i++)
                        {
                            m_ShopOrderData.data.add(m_Data.data.get(i));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message",Message);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A "Not Found" error is treated as the end of the list and shown as a long
                    // toast saying there are no more return records.
                    if(Message.contains("Not Found"))
                    {
                        Toast.makeText(getContext(),"无更多退货信息",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks every menu item as handled by this fragment.
        item.getItemId();
        return true;
    }
    /**
     * 初始化列表展示项的一些东西
     */
    void initlistview()
    {
        mlvBase = (ListView) view.findViewById(R.id.ShopManager_List);
        mlvBase.setBackgroundColor(Color.WHITE);
        // The second argument is not stored by the constructor; rows come from m_ShopOrderData.
        mAdapter = new ManagerListAdapter(getActivity(),null);
        mlvBase.setAdapter(mAdapter);


        mlvBase.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }
    /** 初始化筛选下拉菜单 */
    private void initFilterDropDownView() {



        // When the user has no shop list, no adapter or callbacks are attached to the drop-down
        // menu.
        if(UserInfoData.getInstance().data.shops!=null)
        {

        // titleList from initData supplies a single tab title: the current shop's title or the
        // default prompt.
        dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList, this);
            List<FilterTypeBean> list = new ArrayList<>();

            List<String> Citys = new ArrayList<>();
            // First pass makes one FilterTypeBean per distinct city name, in order of first
            // appearance; shops in cities A, B, A give two entries, A then B.
            for (int i=0; i<UserInfoData.getInstance().data.shops.size();i++)
            {
                if(!Citys.contains(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id)))
                {
                    Citys.add(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id));
                    FilterTypeBean filterType = new FilterTypeBean();
                    filterType.desc = GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id);
                    list.add(filterType);
                }
            }
            // Second pass fills each city with the titles and ids of its shops, kept in parallel
            // lists so index k of child and of childShopId describe the same shop.
            for (int i=0; i<list.size();i++)
            {

                List<String> childList = new ArrayList<>();
                List<String> childShopidList = new ArrayList<>();
                for(int j=0; j<UserInfoData.getInstance().data.shops.size();j++)
                {
                    if(list.get(i).desc==GetCityName(UserInfoData.getInstance().data.shops.get(j).city_id))
                    {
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
            public void onShopSelectCallbackListener(String m_ShopName,String m_ShopId) {
                // Stores a query fragment for the chosen shop; an id of 42 gives "shop_id=42&".
                Shop = "shop_id="+m_ShopId+"&";
                ShopName = m_ShopName;
                ShopId = m_ShopId;
                UserInfoData.ShopData shop = new UserInfoData.ShopData();
                shop.id = m_ShopId;
                shop.title = m_ShopName;
                // The selection is written into the singleton before autoRefresh, so the refresh
                // listener can read the new shop through WhereShop().
                UserInfoData.getInstance().SelectShop = shop;
                refreshLayout.autoRefresh();
                dropDownMenu.close();
            }

        });


        /*
         *   选择地点的省市区三级联动回调监听
         */
        dropMenuAdapter.setOnPlaceCallbackListener(new DropMenuAdapter.OnPlaceCallbackListener() {


            @Override
            public void onPlaceCallbackListener(int provinceId, int cityId, int areaId) {

                // Place picks only show the three ids in a short toast.
                ToastUtil.ToastShort(getActivity(), "省的id=" + provinceId + "--" + cityId + "--" + areaId);

            }
        });

        /*
         *    更多筛选数据的传值监听
         */
        dropMenuAdapter.setOnMultiFilterCallbackListener(new DropMenuAdapter.OnMultiFilterCallbackListener() {
            @Override
            public void onMultiFilterCallbackListener(int objId, int propertyId, int bedId, int typeId, String serviceId) {
                // Multi-filter picks only show the five values in a short toast.
                ToastUtil.ToastShort(getActivity(), "多选的i依次是=" + objId + "--" + propertyId + "--" + bedId
                        + "--" + typeId + "--" + serviceId);

            }
        });

        /*
         *   价格筛选数据回调监听
         */
        dropMenuAdapter.setOnPriceCallbackListener(new DropMenuAdapter.OnPriceCallbackListener() {
            @Override
            public void onPriceCallbackListener(InstitutionPriceBean item) {
                // Price picks only show the item's name and id in a short toast.
                ToastUtil.ToastShort(getActivity(), "价格=" + item.getName() + "--id=" + item.getId());
            }
        });


        /***
         *         排序监听
         */
        dropMenuAdapter.setOnSortCallbackListener(new DropMenuAdapter.OnSortCallbackListener() {
            // Both sort callbacks leave the list unchanged.
            @Override
            public void onSortCallbackListener(int item) {

            }

            @Override
            public void onKucunSortCallbackListener(int item) {
                // 库存的筛选
            }

        });
    }

    }
    private void initView() {

        // An empty FilterBean is passed to the menu adapter by initFilterDropDownView.
        filterBean = new FilterBean();

    }


    // 初始化地址数据
    private void initCityData() {

        //解析本地的城市数据
        String jsonCity = "";
        StringBuilder jsonSB = new StringBuilder();
        BufferedReader br;
        try {


            // Reads the address.json asset line by line and joins the lines without separators
            // into one JSON string.
            br = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("address.json")));

            String line;
            while ((line = br.readLine()) != null) {
                jsonSB.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        jsonCity = jsonSB.toString();
        Gson gson = new Gson();
        // Parses the joined text into the city lookup that GetCityName searches.
        mYwpAddressBean = gson.fromJson(jsonCity, YwpAddressBean.class);

    }

    // 初始化标题和排序数据
    private void initData() {
        // The menu's only tab title is the current shop's title, or the shop-filter prompt when
        // none is set.
        if (UserInfoData.getInstance().WhereShop() != null) {
            titleList = new String[]{UserInfoData.getInstance().WhereShop().title};
        } else {
            titleList = new String[]{"店铺筛选"};
        }

        sortListData = new ArrayList<>();
        // Two sort labels, high-to-low and low-to-high, passed to the menu adapter.
        sortListData.add("从高到底");
        sortListData.add("从低到高");
    }



    /**
     * 界面菜单监听  筛选完成的监听
     *
     * @param position      点击的位置
     * @param positionTitle 点击后Title
     * @param urlValue      筛选项的值
     */
    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // Puts the chosen title on the tab at that position and closes the menu; the list is not
        // reloaded here.
        dropDownMenu.setPositionIndicatorText(position, positionTitle);
        dropDownMenu.close();
        }

    /**
     * Scans the parsed city list in order and returns the name of the first city whose getI()
     * value contains CityID; an unmatched id returns a no-data text and a null id returns a
     * different text asking for manual input.
     */
    String GetCityName(String CityID)
    {
        if(CityID!=null)
        {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
            for(int i=0;i<City.size();i++)
            {
                City.get(i).getI();
                if(City.get(i).getI().contains(CityID))
                {
                    return City.get(i).getN();
                }
            }
            return  "无数据";
        }
        else
        {
            return "无数据请手动输入";
        }
    }

    /**
     * Builds one ShopOrderReturnItem row per entry in m_ShopOrderData.data, reading the fragment's
     * field at call time so replaced or appended data shows after notifyDataSetChanged.
     */
    private class ManagerListAdapter extends BaseAdapter {



        private LayoutInflater listContainer;
        Context ctext;
        ShopOrderReturnItem vertView;

        public ManagerListAdapter(Context context,
                                  List<Map<String, Object>> listItems) {

            this.listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
            ctext = context;
        }

        @Override
        public int getCount() {
            // Zero rows until a response has filled the data list.
            return m_ShopOrderData.data==null?0:m_ShopOrderData.data.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the order at that position.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Creates a new row view only when none is recycled, otherwise rebinds the recycled one to
         * the order at this position; in both cases a new CallBackBase with empty handlers is
         * attached, and vertView ends up holding the most recently created row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                vertView = new ShopOrderReturnItem(ctext);
                vertView.setData(m_ShopOrderData.data.get(position));
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                convertView = vertView;
            } else {
                ((ShopOrderReturnItem) convertView).setData(m_ShopOrderData.data.get(position));
                ((ShopOrderReturnItem) convertView).callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
            }
            return convertView;
        }
    }
}
