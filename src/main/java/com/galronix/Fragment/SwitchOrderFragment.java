/*
 * Shows a paged list of after-sale change orders for one shop, with pull-to-refresh, load-more and
 * a drop-down menu that groups the user's shops by city. onCreateView's order matters. City data
 * is loaded before the menu is built, because GetCityName reads mYwpAddressBean. The list adapter
 * is created before initRefresh, whose autoRefresh call immediately runs a listener that uses
 * mAdapter. Refresh fetches the first page and replaces m_ShopOrderData, while load-more raises
 * NowPage and appends to it. The adapter reads that shared object directly. Picking a shop in the
 * menu stores it in UserInfoData and triggers a refresh, and both refresh listeners take the shop
 * id from UserInfoData.getInstance().WhereShop().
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

public class SwitchOrderFragment extends Fragment implements OnFilterDoneListener {
    View view;
    protected ListView mlvBase;
    private ManagerListAdapter mAdapter;
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    private String[] titleList;
    private DropMenuAdapter dropMenuAdapter;

    private YwpAddressBean mYwpAddressBean;
    private List<String> sortListData;
    private FilterBean filterBean;
    public RefreshLayout refreshLayout;
    /**
     * Shared by both request callbacks and the adapter: refresh replaces the whole object,
     * load-more appends to its data list.
     */
    ShopOrderReturnData m_ShopOrderData = new ShopOrderReturnData();
    String m_shopId;
    /**
     * After a refresh and two load-mores, the requests use page=2 and then page=3.
     */
    int NowPage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.shoporder_layout, container, false);
        // Must precede initFilterDropDownView, which resolves city names through mYwpAddressBean.
        initCityData();
        dropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
        ButterKnife.bind(getActivity());
        initView();
        initData();

        //版头下拉菜单
        initFilterDropDownView();
        // initlistview must run before initRefresh, because autoRefresh fires onRefresh, and that
        // calls mAdapter.notifyDataSetChanged.
        initlistview();
        initRefresh();
        return view;
    }

    void initRefresh() {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new DandanHeader(getContext()));
        refreshLayout.setRefreshFooter(new DandanPulseFooter(getContext()));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // With no shop the refresh indicator is closed at once and the list keeps whatever
                // it showed before.
                mAdapter.notifyDataSetChanged();
                refreshlayout.setNoMoreData(false);
                if (UserInfoData.getInstance().WhereShop() == null) {
                    refreshlayout.finishRefresh();
                    return;
                }
                String ShopId = UserInfoData.getInstance().WhereShop().id;
                GetShopOrder(ShopId);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                mAdapter.notifyDataSetChanged();
                refreshlayout.setNoMoreData(false);
                // Unlike onRefresh, this reads WhereShop() without a null check.
                String ShopId = UserInfoData.getInstance().WhereShop().id;
                LoadMore(ShopId);
            }
        });
        // Starts the first load as soon as the view is created, through the refresh listener
        // above.
        refreshLayout.autoRefresh();

    }

    void GetShopOrder(String m_shopId) {
        // Resetting here makes the next load-more request page 2.
        NowPage = 1;
        try {
            // per_page=10 matches the load-more URL, so later pages continue from this one.
            String Url = "/api/v1/orders/projects/aftersale?status=1&type=change&per_page=10&shop_id=" + m_shopId + "&order=updated_at+desc";
            ServiceManager.GetShopOrders(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String objectString) throws org.json.JSONException {
                    Gson gson = new Gson();
                    // Replaces the whole object, so items appended by earlier load-mores are
                    // dropped.
                    m_ShopOrderData = gson.fromJson(objectString, ShopOrderReturnData.class);
                    mAdapter.notifyDataSetChanged();
                    // Both finish calls are made so that whichever indicator started the request
                    // stops.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                public void onNormalCallBack() {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message", Message);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void LoadMore(String m_shopId) {
        // NowPage advances before the request, and the error callback does not step it back, so
        // the next load-more asks for the following page.
        NowPage++;
        try {
            String Url = "/api/v1/orders/projects/aftersale?status=1&type=change&per_page=10&shop_id=" + m_shopId + "&order=updated_at+desc&page=" + NowPage;
            ServiceManager.GetShopOrders(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String objectString) throws org.json.JSONException {
                    Gson gson = new Gson();
                    ShopOrderReturnData m_Data;
                    m_Data = gson.fromJson(objectString, ShopOrderReturnData.class);
                    // Appends to the current list, or takes this page's list when there is none
                    // yet.
                    if (m_ShopOrderData.data == null) {
                        m_ShopOrderData.data = m_Data.data;
                    } else {
                        // Appends this page's items in order after those already shown.
                        for (int i = 0; i < m_Data.data.size(); i++) {
                            m_ShopOrderData.data.add(m_Data.data.get(i));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }


                // Unlike in GetShopOrder, this callback leaves both indicators running.
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message", Message);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A "Not Found" error is taken as the end of the data and reported with a
                    // toast.
                    if (Message.contains("Not Found")) {
                        Toast.makeText(getContext(), "无更多换货信息", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        // The switch has no cases, so every menu item is reported as handled.
        return true;
    }

    void initlistview() {

        mlvBase = (ListView) view.findViewById(R.id.ShopManager_List);
        mlvBase.setBackgroundColor(Color.WHITE);
        // The list argument is ignored; the adapter reads m_ShopOrderData for its rows.
        mAdapter = new ManagerListAdapter(getActivity(), null);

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
     * 下拉菜单 按城市分组的店铺
     */
    private void initFilterDropDownView() {
        // With no shops the menu gets no adapter and the city filter stays empty.
        if (UserInfoData.getInstance().data.shops != null) {
            dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList, this);
            List<FilterTypeBean> list = new ArrayList();

            List<String> Citys = new ArrayList<>();

            // First pass: one FilterTypeBean per distinct city name, in order of first appearance.
            // For example, shops in cities A, B and A give two beans, A and B.
            for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
                boolean abble = Citys.contains(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id));
                if (!abble) {
                    Citys.add(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id));
                    FilterTypeBean m_Shop = new FilterTypeBean();
                    m_Shop.desc = GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id);
                    list.add(m_Shop);
                }
            }
            for (int j = 0; j < list.size(); j++) {
                List<String> childList = new ArrayList<>();
                List<String> childShopidList = new ArrayList<>();
                for (int m = 0; m < UserInfoData.getInstance().data.shops.size(); m++) {
                    // Second pass: each city bean collects the titles and ids of its shops in the
                    // same order, so childList index k pairs with childShopidList index k.
                    if (list.get(j).desc == GetCityName(UserInfoData.getInstance().data.shops.get(m).city_id)) {
                        childList.add(UserInfoData.getInstance().data.shops.get(m).title);
                        childShopidList.add(UserInfoData.getInstance().data.shops.get(m).id);
                    }
                }
                list.get(j).child = childList;
                list.get(j).childShopId = childShopidList;
            }
            dropMenuAdapter.setSortListData(sortListData);
            dropMenuAdapter.setFilterBean(filterBean);
            dropMenuAdapter.setShopListData(list);
            dropDownMenu.setMenuAdapter(dropMenuAdapter);
            dropMenuAdapter.setOnShopCallbackListener(new DropMenuAdapter.OnShopSelectCallbackListener() {
                @Override
                public void onShopSelectCallbackListener(String ShopName, String ShopId) {
                    // The choice is kept in these fields and as a new ShopData holding only id and
                    // title; autoRefresh then reloads the list through onRefresh.
                    Shop = "shop_id=" + ShopId + "&";
                    SwitchOrderFragment.this.ShopName = ShopName;
                    SwitchOrderFragment.this.ShopId = ShopId;
                    UserInfoData.ShopData m_ShopData = new UserInfoData.ShopData();
                    m_ShopData.id = ShopId;
                    m_ShopData.title = ShopName;
                    UserInfoData.getInstance().SelectShop = m_ShopData;
                    refreshLayout.autoRefresh();
                    dropDownMenu.close();
                }
            });
            dropMenuAdapter.setOnPlaceCallbackListener(new DropMenuAdapter.OnPlaceCallbackListener() {
                @Override
                public void onPlaceCallbackListener(int position, int areaPosition, int villagePosition) {
                    // This and the next two listeners only show the selected values in a toast.
                    ToastUtil.ToastShort(getActivity(), "省的id=" + position + "--" + areaPosition + "--" + villagePosition);
                }
            });
            dropMenuAdapter.setOnMultiFilterCallbackListener(new DropMenuAdapter.OnMultiFilterCallbackListener() {
                @Override
                public void onMultiFilterCallbackListener(int objTypeId, int propertyTypeId, int bedTypeId, int roomTypeId, String getInfoWayLabelIds) {
                    ToastUtil.ToastShort(getActivity(), "多选的i依次是=" + objTypeId + "--" + propertyTypeId + "--" + bedTypeId + "--" + roomTypeId + "--" + getInfoWayLabelIds);
                }
            });
            dropMenuAdapter.setOnPriceCallbackListener(new DropMenuAdapter.OnPriceCallbackListener() {
                @Override
                public void onPriceCallbackListener(InstitutionPriceBean item) {
                    ToastUtil.ToastShort(getActivity(), "价格=" + item.getName() + "--id=" + item.getId());
                }


            });
            dropMenuAdapter.setOnSortCallbackListener(new DropMenuAdapter.OnSortCallbackListener() {
                @Override
                public void onSortCallbackListener(int sortPosition) {

                }

                @Override
                public void onKucunSortCallbackListener(int sortPosition) {

                }
            });


        }
    }

    /**
     * Set by the shop-selection callback in initFilterDropDownView.
     */
    String Shop = "";
    String ShopName;
    String ShopId;

    private void initView() {
        filterBean = new FilterBean();
    }

    private void initCityData() {
        StringBuilder jsonSB = new StringBuilder();

        try {
            // Lines are joined without newlines, which JSON parsing does not need. On IOException
            // the partial text read so far is still parsed below.
            BufferedReader addressJsonStream =
                    new BufferedReader(new InputStreamReader(getActivity().getAssets().open("address.json")));
            String line;
            while ((line = addressJsonStream.readLine()) != null) {
                jsonSB.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            //这里要做一些异常处理
        }

        mYwpAddressBean = new Gson().fromJson(jsonSB.toString(), YwpAddressBean.class);
    }

    private void initData() {
        if (UserInfoData.getInstance().WhereShop() != null) {
            // The menu tab is titled with the current shop, or with a default label when none is
            // set.
            titleList = new String[]{UserInfoData.getInstance().WhereShop().title};
        } else {
            titleList = new String[]{"店铺筛选"};
        }

        // These two sort labels are passed to dropMenuAdapter in initFilterDropDownView.
        sortListData = new ArrayList<>();
        sortListData.add("从高到底");
        sortListData.add("从低到高");
    }


    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // Shows the chosen title on that menu tab and closes the menu.
        dropDownMenu.setPositionIndicatorText(position, positionTitle);
        dropDownMenu.close();
    }

    /**
     * Binds each order in m_ShopOrderData.data to a ShopOrderReturnItem view.
     */
    private class ManagerListAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        Context ctext;


        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        public int getCount() {
            // Stays 0 until a response sets data, so getView is not called before that.
            return m_ShopOrderData.data == null ? 0 : m_ShopOrderData.data.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not the order at that position.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        ShopOrderReturnItem vertView;

        /**
         * Builds a new ShopOrderReturnItem when there is no recycled view, or rebinds the recycled
         * one. Both branches attach callbacks whose methods are empty.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                vertView = new ShopOrderReturnItem(ctext);
                vertView.setData(m_ShopOrderData.data.get(position));
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String objectString) throws org.json.JSONException {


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
                    public void onComputeEnd(String objectString) throws org.json.JSONException {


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

    /**
     * Returns the name of the first city whose getI() contains CityID. The two fallback strings
     * are used as city names too, so all shops with no match are grouped under one "无数据" entry in
     * the menu.
     */
    String GetCityName(String CityID) {
        if (CityID != null) {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
            for (int i = 0; i < City.size(); i++) {
                City.get(i).getI();
                boolean iscity = City.get(i).getI().contains(CityID);
                if (iscity) {
                    return City.get(i).getN();
                }
            }
            return "无数据";
        }
        return "无数据请手动输入";
    }
}
