/*
 * Shows a shop's orders with status 1 in a pull-to-refresh list, with a drop-down menu for picking
 * the shop. onCreateView wires things in a fixed order. The city table from the address.json asset
 * must load before the menu groups shops by city name. The list adapter must exist before
 * initRefresh calls autoRefresh, since both refresh listeners notify it. Refresh fetches the
 * current shop's orders into m_ShopOrderData and resets NowPage, while load-more appends the next
 * page. Choosing a shop stores it in UserInfoData and refreshes, and tapping a row opens
 * OrderInfoActivity for that order.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.content.Intent;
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
import com.galronix.data.ShopOrderData;
import com.galronix.data.UserInfoData;
import com.galronix.data.projectsData;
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

public class AllOrderFragment extends Fragment implements OnFilterDoneListener {
	View view;
	@BindView(R.id.dropDownMenu)
	DropDownMenu dropDownMenu;
	private DropMenuAdapter dropMenuAdapter;
	private YwpAddressBean mYwpAddressBean;
	private String[] titleList;
	private List<String> sortListData;
	private FilterBean filterBean;
	String Shop="";
	/**
	 * Shared by both request callbacks and the adapter; its data list is the only source the list
	 * shows.
	 */
	ShopOrderData m_ShopOrderData=new ShopOrderData();
	/**
	 * The last page fetched: refresh resets it to 1, and each load-more raises it before
	 * requesting.
	 */
	int NowPage=1;
	String ShopName;
	String ShopId;
	String m_shopId;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view =  LayoutInflater.from(getActivity()).inflate(R.layout.shoporder_layout, container, false);
		// Must run before initFilterDropDownView, which resolves city names through
		// mYwpAddressBean.
		initCityData();
		dropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
		ButterKnife.bind(getActivity());
		initView();
		// Supplies titleList and sortListData, which the drop-down adapter reads next.
		initData();
		initFilterDropDownView();
		// Creates mAdapter before initRefresh starts the first refresh, whose listeners call it.
		initlistview();
		initRefresh();
		return view;
	}

	void initRefresh(){
		refreshLayout=(RefreshLayout)view.findViewById(R.id.refreshLayout);
		refreshLayout.setRefreshHeader(new DandanHeader(getContext()));
		refreshLayout.setRefreshFooter(new DandanPulseFooter(getContext()));
		refreshLayout.setHeaderHeight(60);
		refreshLayout.setEnableAutoLoadMore(true);
		//刷新监听
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				mAdapter.notifyDataSetChanged();
				// Clears any earlier "no more data" state so load-more works again after a
				// refresh.
				refreshLayout.setNoMoreData(false);
				// With no current shop there is nothing to request, so the spinner is stopped at
				// once.
				if(UserInfoData.getInstance().WhereShop()==null){
					refreshLayout.finishRefresh();
					return;
				}
				GetShopOrder(UserInfoData.getInstance().WhereShop().id);
			}
		});
		//加载监听
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				mAdapter.notifyDataSetChanged();

				refreshLayout.setNoMoreData(false);
				// Requests the next page for the same shop; LoadMore's callback appends the orders
				// it returns.
				LoadMore(UserInfoData.getInstance().WhereShop().id);
			}
		});
		// Triggers the initial load as soon as the view is set up.
		refreshLayout.autoRefresh();
	}


	private void initFilterDropDownView() {
		// With no shop list the menu gets no adapter at all.
		if(UserInfoData.getInstance().data.shops!=null){
			dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList, this);

			List<FilterTypeBean> list = new ArrayList<>();
			List<String> Citys=new ArrayList<String>();
			// First pass: one FilterTypeBean per distinct city name, in order of first appearance;
			// for example, shops in cities x, y, x give the groups x and y.
			for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
				if(!Citys.contains(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id)))
				{
					Citys.add(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id));
					FilterTypeBean t = new FilterTypeBean();
					t.desc = GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id);
					list.add(t);
				}
			}

			// Second pass fills each group with the titles and ids of its shops as two
			// index-aligned lists, so child.get(k) and childShopId.get(k) describe the same shop;
			// in the example above, group x gets the first and third shops.
			for(int i=0;i<list.size();i++)
			{
				List<String> childList = new ArrayList<>();
				List<String> childShopidList = new ArrayList<>();
				for(int a = 0 ; a<UserInfoData.getInstance().data.shops.size();a++)
				{
					if(list.get(i).desc == GetCityName(UserInfoData.getInstance().data.shops.get(a).city_id))
					{
						childList.add(UserInfoData.getInstance().data.shops.get(a).title);
						childShopidList.add(UserInfoData.getInstance().data.shops.get(a).id);
					}
				}
				list.get(i).child = childList;
				list.get(i).childShopId = childShopidList;
			}

			dropMenuAdapter.setSortListData(sortListData);
			dropMenuAdapter.setFilterBean(filterBean);
			dropMenuAdapter.setShopListData(list);

			dropDownMenu.setMenuAdapter(dropMenuAdapter);
			dropMenuAdapter.setOnShopCallbackListener(new DropMenuAdapter.OnShopSelectCallbackListener(){
				@Override
				public void onShopSelectCallbackListener(String m_ShopName,String m_ShopId) {
					Shop="shop_id="+m_ShopId+"&";

					ShopName = m_ShopName;
					ShopId = m_ShopId;
					UserInfoData.ShopData m_ShopData = new UserInfoData.ShopData();
					m_ShopData.id = m_ShopId;
					m_ShopData.title = m_ShopName;
					// Replacing SelectShop and calling autoRefresh reloads the list through the
					// refresh listener, which requests orders for WhereShop().
					UserInfoData.getInstance().SelectShop = m_ShopData;
					refreshLayout.autoRefresh();
				}
			});
			dropMenuAdapter.setOnPlaceCallbackListener(new DropMenuAdapter.OnPlaceCallbackListener() {
				@Override
				public void onPlaceCallbackListener(int provinceId, int cityId, int areaId) {
					// The place, multi-filter and price callbacks only show toasts with the chosen
					// values.
					ToastUtil.ToastShort(getActivity(),"省的id="+provinceId+"--"+cityId+"--"+areaId);
				}
			});
			dropMenuAdapter.setOnMultiFilterCallbackListener(new DropMenuAdapter.OnMultiFilterCallbackListener() {
				@Override
				public void onMultiFilterCallbackListener(int objId, int propertyId, int bedId, int typeId, String serviceId) {
					ToastUtil.ToastShort(getActivity(),"多选的i依次是="+objId+"--"+propertyId+"--"+bedId+"--"+typeId+"--"+serviceId);
				}
			});
			dropMenuAdapter.setOnPriceCallbackListener(new DropMenuAdapter.OnPriceCallbackListener() {
				@Override
				public void onPriceCallbackListener(InstitutionPriceBean item) {
					ToastUtil.ToastShort(getActivity(),"价格="+item.getName()+"--id="+item.getId());
				}
			});
			// Sort choices are accepted but change nothing.
			dropMenuAdapter.setOnSortCallbackListener(new DropMenuAdapter.OnSortCallbackListener() {
				@Override
				public void onSortCallbackListener(int item) {
				}
				@Override
				public void onKucunSortCallbackListener(int item) {
				}
			});
		}
	}

	/** 初始化顶部视图 */
	private void initView() {
		filterBean = new FilterBean();
	}
	private void initCityData() {
		StringBuilder jsonSB = new StringBuilder();
		try {
			// Lines are joined without separators, which JSON tolerates between tokens.
			BufferedReader addressJsonStream = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("address.json")));
			String line;
			while ((line = addressJsonStream.readLine()) != null) {

				jsonSB.append(line);
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		mYwpAddressBean = new Gson().fromJson(jsonSB.toString(), YwpAddressBean.class);
	}


	/** 初始化筛选标题和排序选项 */
	private void initData() {
		// The single menu title is the current shop's title, or a placeholder when no shop is
		// chosen.
		if(UserInfoData.getInstance().WhereShop()!=null)
			titleList = new String[]{UserInfoData.getInstance().WhereShop().title};
		else
			titleList = new String[]{"店铺筛选"};
		sortListData = new ArrayList<>();
		sortListData.add("从高到底");
		sortListData.add("从低到高");
	}

	@Override
	public void onFilterDone(int position, String positionTitle, String urlValue) {
		// Shows the chosen title on the tab at that position and closes the open panel.
		dropDownMenu.setPositionIndicatorText(position, positionTitle);
		dropDownMenu.close();
	}
	/**
	 * Returns the name of the first city entry whose getI() contains CityID. A null id gives
	 * "无数据请手动输入", and no match gives "无数据".
	 */
	String GetCityName(String CityID){
		if(CityID!=null) {
			List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
			for (int i = 0; i < City.size(); i++) {
				City.get(i).getI();
				if (City.get(i).getI().contains(CityID))
					return City.get(i).getN();
			}
		}
		else
			return "无数据请手动输入";
		return "无数据";
	}

	void GetShopOrder(String m_shopId){
		try {
			// Fixed query: status 1 only, 10 per page, most recently updated first; no page
			// parameter is sent.
			String Url = "/api/v1/shops/" + m_shopId+ "/orders?status=1&per_page=10&order=updated_at+desc";

			ServiceManager.GetShopOrders(Url, new CallBackBase() {
				@Override
				public void onComputeEnd(String json) throws JSONException {
					Gson gson = new Gson();
					// 通过fromJson将json转为实体类
					ShopOrderData Data = gson.fromJson(json, ShopOrderData.class);

					// 刷新时从第一页重新开始，替换已有列表
					if(m_ShopOrderData.data!=null)
						m_ShopOrderData.data.clear();
					NowPage=1;

					// For each order, sums the project counts, keeps only projects with a count
					// above zero, and drops the order if the sum is zero. For example, counts 2,
					// 0, 1 keep two projects with a total of 3, while counts 0, 0 drop the order.
					for(int i=0;i<Data.data.size();i++){
						List<projectsData> projects=new ArrayList<projectsData>();
						int count=0;
						for(int a=0;a<Data.data.get(i).projects.size();a++){
							count+=Data.data.get(i).projects.get(a).count;
							if(Data.data.get(i).projects.get(a).count>0)
								projects.add(Data.data.get(i).projects.get(a));
						}
						Data.data.get(i).projects=projects;
						if(count>0)
						m_ShopOrderData.data.add(Data.data.get(i));
					}

					mAdapter.notifyDataSetChanged();

					// Both states are finished, since the list may be in either the pull or the
					// load-more state.
					refreshLayout.finishRefresh();
					refreshLayout.finishLoadMore();
				}
				@Override
				public void onNormalCallBack() {

				}

				@Override
				public void onErrorlCallBack(String Message) {
					L.d("Message",Message);
					// On error the spinners still stop, and the list keeps its old contents.
					refreshLayout.finishRefresh();
					refreshLayout.finishLoadMore();
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	void LoadMore(String m_shopId){
		// Raised before the request, so the first load-more after a refresh asks for page 2.
		NowPage++;
		try {
			String Url = "/api/v1/shops/" + m_shopId+ "/orders?status=1&per_page=10&order=updated_at+desc&page="+NowPage;

			ServiceManager.GetShopOrders(Url, new CallBackBase() {
				@Override
				public void onComputeEnd(String json) throws JSONException {
					Gson gson = new Gson();
					// 通过fromJson将json转为实体类
					ShopOrderData m_Data = gson.fromJson(json, ShopOrderData.class);
					// Orders are appended as received, without the zero-count filtering that
					// refresh applies.
					for(int i=0;i<m_Data.data.size();i++){
						m_ShopOrderData.data.add(m_Data.data.get(i));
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
					// A "Not Found" error is treated as the end of the pages and reported to the
					// user.
					if(Message.contains("Not Found")){
						Toast.makeText(getContext(), "无更多换货信息", Toast.LENGTH_LONG).show();
					}
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, consuming it without any action.
		item.getItemId();
		return true;
	}

	protected ListView mlvBase;

	public RefreshLayout refreshLayout;
	void initlistview() {
		mlvBase = (ListView) view.findViewById(R.id.ShopManager_List);
		// The adapter reads m_ShopOrderData directly rather than a list handed to it.
		mAdapter = new AllOrderFragment.ManagerListAdapter(getActivity(), null);
		mlvBase.setAdapter(mAdapter);
		mlvBase.setBackgroundColor(Color.WHITE);
		mlvBase.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private AllOrderFragment.ManagerListAdapter mAdapter;

	private class ManagerListAdapter extends BaseAdapter {
		/**
		 * Holds the most recently created row; recycled rows are handled through convertView
		 * instead.
		 */
		ShopOrderItem vertView;
		private LayoutInflater listContainer;           //视图容器，用于列表项生成
		Context ctext;

		public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {
			listContainer = LayoutInflater.from(context);    //创建视图容器并设置上下文

			ctext = context;
		}

		@Override
		public int getCount() {
			// Shows zero rows until a response has filled the data list.
			return (m_ShopOrderData.data==null)?0:m_ShopOrderData.data.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position, not the order.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ShopOrderItem is built only when no view is recycled; otherwise the recycled
			// one is rebound. In both branches the click callback is replaced and captures
			// position, so a row opens OrderInfoActivity with the order it now shows, passed as
			// the "OrderData" extra.
			if (null == convertView) {
				vertView = new ShopOrderItem(ctext);
				vertView.setData(m_ShopOrderData.data.get(position));
				vertView.callback = new CallBackBase() {
					@Override
					public void onComputeEnd(String json) throws JSONException {

					}

					@Override
					public void onNormalCallBack() {


						Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
						intent.putExtra("OrderData",m_ShopOrderData.data.get(position));
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

					}

					@Override
					public void onErrorlCallBack(String Message) {

					}
				};

				convertView = vertView;

			} else {

				((ShopOrderItem) convertView).setData(m_ShopOrderData.data.get(position));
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
}
