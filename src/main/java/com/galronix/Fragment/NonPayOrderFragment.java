/*
 * Shows a shop's orders fetched with status=0 in a pull-to-refresh list, ten per page, with a
 * drop-down menu for picking the shop. onCreateView builds everything in a fixed order: first the
 * city table from the assets, because the shop menu groups shops by city name, then the menu
 * titles, the menu itself, the list and finally the refresh layout, whose automatic refresh issues
 * the first request. A refresh calls GetShopOrder, which replaces the shared m_ShopOrderData and
 * sets NowPage back to 1, while a load-more calls LoadMore, which advances NowPage and appends the
 * next page. The adapter reads m_ShopOrderData directly, so each change to it is followed by
 * notifyDataSetChanged. Picking a shop in the menu stores it in UserInfoData and starts another
 * refresh.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.content.Intent;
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
import com.galronix.data.ShopOrderData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.Order.OrderInfoActivity;
import com.galronix.shoplink.R;
import com.galronix.util.L;
import com.galronix.view.ShopOrderItem;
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

public class NonPayOrderFragment extends Fragment implements OnFilterDoneListener {

    View view;

    protected ListView mlvBase;
    ShopOrderData m_ShopOrderData=new ShopOrderData();
    String m_shopId;
    /**
     * Page last requested: 1 after a refresh, and raised by one before each load-more request.
     */
    int NowPage=1;
    private FilterBean filterBean;
    private DropMenuAdapter dropMenuAdapter;
    private List<String> sortListData;
    @BindView(R.id.dropDownMenu) DropDownMenu dropDownMenu;
    private String[] titleList;
    private YwpAddressBean mYwpAddressBean;
    public RefreshLayout refreshLayout;
    /**
     * Shop, ShopName and ShopId are written when a shop is picked in the menu; the request URLs
     * take the shop id from UserInfoData's WhereShop() instead.
     */
    String Shop="";
    String ShopName;
    String ShopId;
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the returned view is added to the container by the
        // fragment machinery rather than here.
        view= LayoutInflater.from(getActivity()).inflate(R.layout.shoporder_layout, container, false);
        initCityData();
        // dropDownMenu is taken from the inflated view here so that it is set before
        // initFilterDropDownView hands it the adapter.
        dropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
        ButterKnife.bind(getActivity());
        initView();
        initData();
        initFilterDropDownView();
        // initlistview has to run before initRefresh, because the refresh listeners call
        // mAdapter.notifyDataSetChanged and autoRefresh starts them right away.
        initlistview();
        initRefresh();
        return  view;
    }
    void initRefresh(){
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new DandanHeader(getContext()));
        refreshLayout.setRefreshFooter(new DandanPulseFooter(getContext()));
        refreshLayout.setHeaderHeight(60.0f);
        // Auto load-more lets reaching the bottom of the list start onLoadMore without a pull
        // gesture.
        refreshLayout.setEnableAutoLoadMore(true);

        //设置下拉刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            //自动加载（在xml中设置刷新的时候触发，或者手动调用 autoRefresh() 触发）
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Re-enables loading more, which an earlier load may have turned off, then fetches
                // the first page; with no current shop it only ends the refresh so the header does
                // not keep spinning.
                mAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                if (UserInfoData.getInstance().WhereShop()==null) {
                    refreshLayout.finishRefresh();
                    return;
                }
                GetShopOrder(UserInfoData.getInstance().WhereShop().id);

            }
        });
        //设置上拉加载监听器
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            //自动加载（在xml中设置刷新的时候触发，或者手动调用 autoLoadMore() 触发）
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                // Fetches the page after NowPage for the current shop's id.
                LoadMore(UserInfoData.getInstance().WhereShop().id);
            }
        });
        // Runs onRefresh once when the view is created, which loads the first page.
        refreshLayout.autoRefresh();
    }
    void GetShopOrder(String m_shopId){
        // a refresh starts paging again from the first page
        NowPage=1;
        try {
            // Asks for status=0 orders, ten per page, most recently updated first; no page
            // parameter is sent.
            String Url="/api/v1/shops/"+m_shopId+"/orders?status=0&per_page=10&order=updated_at+desc";
            ServiceManager.GetShopOrders(Url,new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {

                    Gson gson=new Gson();
                    // The whole response replaces m_ShopOrderData, dropping any pages that
                    // LoadMore appended.
                    m_ShopOrderData=gson.fromJson(json,ShopOrderData.class);
                    mAdapter.notifyDataSetChanged();
                    // Every callback calls both finishRefresh and finishLoadMore, so whichever
                    // indicator is showing gets stopped.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNormalCallBack() {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message",Message);
                    // A message containing "Not Found" is shown as a toast saying there are no
                    // more unpaid orders; any other error is only logged.
                    if(Message.contains("Not Found"))
                    {
                        Toast.makeText(getContext(),"无更多未付款信息",Toast.LENGTH_LONG).show();
                    }
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    void LoadMore(String m_shopId){
        // Raised before the request: after a refresh (NowPage 1) the first load-more asks for
        // page=2 and the next for page=3.
        NowPage+=1;
        try {
            String Url="/api/v1/shops/"+m_shopId+"/orders?status=0&per_page=10&order=updated_at+desc&page="+NowPage;
            ServiceManager.GetShopOrders(Url, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson=new Gson();
                    ShopOrderData m_Data=gson.fromJson(json,ShopOrderData.class);
                    // Appends the new page after the existing orders in server order. If no list
                    // is held yet, the new page's list is used as it is.
                    if (m_ShopOrderData.data==null) {
                        m_ShopOrderData.data=m_Data.data;
                    } else {
                        for (int i = 0; i <m_Data.data.size() ; i++) {
                            m_ShopOrderData.data.add(m_Data.data.get(i));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onNormalCallBack() {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message",Message);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if(Message.contains("Not Found"))
                    {
                        Toast.makeText(getContext(),"无更多未付款信息",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, the home item included.
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
        }
        return true;
    }
    private ManagerListAdapter mAdapter;
    void initlistview(){
        mlvBase = (ListView) view.findViewById(R.id.ShopManager_List);
        // -1 as an int color is 0xFFFFFFFF, opaque white.
        mlvBase.setBackgroundColor(-1);
        // Rows are read from m_ShopOrderData, not from a list passed in here.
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
     * Adapter over the fragment's m_ShopOrderData.data; it keeps no copy, so its count and rows
     * follow whatever that field refers to at the time.
     */
    private class ManagerListAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        Context ctext;
        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
            ctext=context;
        }

        public int getCount() {
            // Zero rows while no response has arrived, or after a response without a list.
            return m_ShopOrderData.data==null?0:m_ShopOrderData.data.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the order; getView reads orders from
            // m_ShopOrderData.data directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ShopOrderItem vertView;
            // A new ShopOrderItem is built only when there is no row to recycle; a recycled row
            // gets the order at the new position and a fresh callback, so tapping it opens the
            // order it now shows.
            if (convertView == null) {
                vertView=new ShopOrderItem(ctext);
                vertView.setData(m_ShopOrderData.data.get(position));

                vertView.callback=new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        // A tap passes the order at this position to OrderInfoActivity under the
                        // "OrderData" extra and plays a slide-in transition.
                        Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                        intent.putExtra("OrderData",m_ShopOrderData.data.get(position));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                convertView=vertView;
            }else{
                ((ShopOrderItem)convertView).setData(m_ShopOrderData.data.get(position));
                ((ShopOrderItem)convertView).callback=new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        Intent intent = new Intent(getContext(), OrderInfoActivity.class);
                        intent.putExtra("OrderData",m_ShopOrderData.data.get(position));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
            }
            return convertView;
        }
    }



    private void initFilterDropDownView() {
        // With no shop list the menu gets no adapter and none of the listeners below are set.
        if(UserInfoData.getInstance().data.shops!=null)
        {
            dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList, this);
            List<FilterTypeBean> list=new ArrayList<>();
            List<String> Citys=new ArrayList<>();
            // First pass: one menu entry per distinct city name, in the order the cities first
            // appear among the shops; a fallback text from GetCityName forms its own entry.
            for (int i = 0; i <UserInfoData.getInstance().data.shops.size() ; i++) {

                    if (!Citys.contains(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id))) {
                        Citys.add(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id));
                        FilterTypeBean filterType = new FilterTypeBean();
                        filterType.desc = GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id);
                        list.add(filterType);
                    }

            }

            // Second pass: for each city entry, the titles and ids of its shops go into two
            // parallel lists, so index k of child and childShopId describe the same shop; for
            // shops A and C in city X and B in city Y, X gets [A, C] with their ids and Y gets
            // [B].
            for (int i = 0; i <list.size() ; i++) {
                List<String> ChildList=new ArrayList<>();
                List<String> childstr=new ArrayList<>();
                for (int j = 0; j <UserInfoData.getInstance().data.shops.size() ; j++) {
                    if(list.get(i).desc==GetCityName(UserInfoData.getInstance().data.shops.get(j).city_id))
                    {
                        ChildList.add(UserInfoData.getInstance().data.shops.get(j).title);
                        childstr.add(UserInfoData.getInstance().data.shops.get(j).id);
                    }
                }
                list.get(i).child=ChildList;
                list.get(i).childShopId=childstr;
            }

            dropMenuAdapter.setSortListData(sortListData);
            dropMenuAdapter.setFilterBean(filterBean);
            dropMenuAdapter.setShopListData(list);
            dropDownMenu.setMenuAdapter(dropMenuAdapter);
            dropMenuAdapter.setOnShopCallbackListener(new DropMenuAdapter.OnShopSelectCallbackListener() {
                @Override
                public void onShopSelectCallbackListener(String m_ShopName,String m_ShopId) {
                    // The choice is stored as UserInfoData's SelectShop and a refresh is started;
                    // onRefresh then requests orders for the shop that WhereShop() returns.
                    Shop="shop_id="+m_ShopId+"&";

                    ShopName=m_ShopName;
                    ShopId=m_ShopId;
                    UserInfoData.ShopData m_shopInfo=new UserInfoData.ShopData();
                    m_shopInfo.id=m_ShopId;
                    m_shopInfo.title=m_ShopName;
                    UserInfoData.getInstance().SelectShop=m_shopInfo;
                    refreshLayout.autoRefresh();
                    dropDownMenu.close();
                }
            });
            dropMenuAdapter.setOnPlaceCallbackListener(new DropMenuAdapter.OnPlaceCallbackListener() {
                @Override
                public void onPlaceCallbackListener(int firstIndex, int item1, int areaId) {
                    // Place, multi-filter and price choices only show a toast with the values
                    // received; the sort callbacks below do nothing.
                    ToastUtil.ToastShort(getActivity(), "省的id=" + firstIndex + "--" + item1 + "--" + areaId);
                }
            });
            dropMenuAdapter.setOnMultiFilterCallbackListener(new DropMenuAdapter.OnMultiFilterCallbackListener() {
                @Override
                public void onMultiFilterCallbackListener(int item1, int item2, int item3, int item4, String fl) {
                    ToastUtil.ToastShort(getActivity(), "多选的i依次是=" + item1 + "--" + item2 + "--" + item3 + "--" + item4 + "--" + fl);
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
                public void onSortCallbackListener(int index) {
                }

                @Override
                public void onKucunSortCallbackListener(int index) {

                }
            });
        }

    }



    private void initView() {
        filterBean = new FilterBean();
    }


    private void initCityData() {
        // Reads the address.json asset line by line and joins the lines without separators; a read
        // error is only printed, and whatever was read is still parsed into mYwpAddressBean.
        StringBuilder jsonSB = new StringBuilder();
        try {
            BufferedReader stream = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("address.json")));
            String line;
            while ((line = stream.readLine()) != null) {
                jsonSB.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mYwpAddressBean = new Gson().fromJson(jsonSB.toString(), YwpAddressBean.class);
    }

    private void initData() {
        if (UserInfoData.getInstance().WhereShop()!=null)
        {
            // The menu has a single tab, titled with the current shop's name, or with the
            // shop-filter placeholder when no shop is set.
            titleList = new String[]{ UserInfoData.getInstance().WhereShop().title};
        }else {
            titleList = new String[]{"店铺筛选"};
        }
        sortListData = new ArrayList<>();
        // Labels for the two sort directions, high to low then low to high.
        sortListData.add("从高到底");
        sortListData.add("从低到高");

    }


    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // Shows the chosen title on the tab at position and closes the menu.
        dropDownMenu.setPositionIndicatorText(position, positionTitle);
        dropDownMenu.close();
    }

    /**
     * Maps a city id to its name by scanning the city list for the first entry whose getI()
     * contains the id; a null id returns the text asking for manual entry, and no match returns a
     * no-data text, and both can end up as menu entries.
     */
    String GetCityName(String CityID){
        if(CityID!=null) {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
            for (int i = 0; i < City.size(); i++) {
                City.get(i).getI();
                if (City.get(i).getI().contains(CityID)) {
                    return City.get(i).getN();
                }
            }
            return "无数据";
        }else {
            return "无数据请手动输入";
        }
    }


}
