/*
 * Shows the products of the current shop as a paged, pull-to-refresh list, and lets the user
 * switch shop, sort, filter and start stocking goods. onCreateView builds and wires the view once.
 * The query lives in the Shop, Term and filter strings, which GetModels and LoadMore join into a
 * request URL; their replies replace or extend Status, which ManagerListAdapter reads. A shop
 * change from the drop-down menu also reloads the brand and supplier attributes that GetBrands and
 * GetSupplierss put into the side drawer, and guide layers point at the bind or stock buttons when
 * data is missing. A scanned or typed serial number goes through GetInCommodityForSN to a
 * selection dialog or straight to the add-commodity screen.
 */
package com.galronix.Fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galronix.data.ModelsData;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PreinstallData;
import com.galronix.data.SuppliersData;
import com.galronix.data.UserInfoData;
import com.galronix.model.AttrList;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.GroupsListActivity;
import com.galronix.shoplink.ManualEntryActivity;
import com.galronix.shoplink.New_AddCommodityInfoActivity;
import com.galronix.shoplink.QuestionMain;
import com.galronix.shoplink.R;
import com.galronix.shoplink.SearchDemo;
import com.galronix.shoplink.UnBindActivity;
import com.galronix.util.DD_CommonUtils;
import com.galronix.util.L;
import com.galronix.view.LoadingDialog;
import com.galronix.view.ManagerItem;
import com.galronix.widget.DandanHeader;
import com.galronix.widget.DandanPulseFooter;
import com.galronix.widget.DropMenuAdapter;
import com.galronix.widget.OnClickListenerWrapper;
import com.galronix.widget.RightSideslipLay;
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

import me.majiajie.pagerbottomtabstrip.listener.CallBackBase;

import org.json.JSONException;

/**
 * Acts as the drop-down menu's OnFilterDoneListener and as the AlertView OnItemClickListener. The
 * alerts built here each pass their own anonymous listener instead of this one.
 */
public class New_ManagerFragment extends Fragment implements OnFilterDoneListener,OnItemClickListener {
    /**
     * Root view cached across onCreateView calls. Because of the null check there, inflation and
     * all wiring run only for the first call, and later calls return the same view.
     */
    View view;
    ImageView BindButton;
    TextView TitleLabel;
    String ShopId;//当前商家id
    String ShopName;//当前商家名称
    /**
     * Host-supplied hook. GetModels calls its onNormalCallBack when a load returns models, no
     * guide layer is showing and DD_CommonUtils.GetBuyCount() is zero, so the host must set it
     * before such a load arrives.
     */
    public CallBackBase callback;
    public CallBackBase BuyCarCallback;
    /**
     * Guide layer currently on screen, or null when none is. GetModels checks it so only one guide
     * is built at a time. Every guide click handler removes the layer and sets this back to null.
     */
    Controller controller;
    /**
     * Model list shown by ManagerListAdapter. It is null until the first successful load,
     * GetModels replaces it, LoadMore appends to its data, and a failed refresh clears its data.
     */
    ModelsData Status;
    private ManagerListAdapter mAdapter ;
    protected ListView mlvBase;

    /**
     * Stock-in button. It is hidden for every role except "owner", and its visibility later
     * decides whether the stock-in guide is shown.
     */
    RelativeLayout InBtn;
    /**
     * Loading dialog. The drop-down shop switch shows it as non-cancelable, and the brand and
     * supplier callbacks dismiss it.
     */
    LoadingDialog dialog;

    /**
     * Side filter drawer. Its content is the RightSideslipLay created in onCreateView, whose attr
     * list GetBrands and GetSupplierss fill.
     */
    private DrawerLayout drawer;
    private LinearLayout navigationView;
    private LinearLayout mFrameTv;
    private SlideBackLayout mSlideBackLayout;
    public RightSideslipLay menuHeaderView;

//筛选
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    @BindView(R.id.layout_loaddata)
    View layout_loaddata;
    /**
     * Adapter for the top drop-down menu. It is built from titleList, so initData must run before
     * it is created.
     */
    private DropMenuAdapter dropMenuAdapter;
    private String[] titleList;
    private FilterBean filterBean;
    /**
     * Sort labels handed to the drop-down adapter in initFilterDropDownView.
     */
    private List<String> sortListData;
    private List<ProvinceBean> provinceBeans;
    private List<CityBean> cityBeans;
    private List<AreaBean> areaBeans;
    private List<InstitutionPriceBean> priceBeans;
    private List<FilterBean.InstitutionObject> objectbeans;
    private List<FilterBean.PlaceProperty> propertyBeans;
    private List<FilterBean.Bed> beds;
    //多选
    private List<FilterBean.InstitutionFeature> features;
    private List<FilterBean.InstitutionPlace> places;
    /**
     * One FilterTypeBean per distinct city name among the active shops. Each bean carries that
     * city's shop titles and ids, which drive the drop-down shop list.
     */
    List<FilterTypeBean> list;
    /**
     * Current price sort direction. It starts at "desc", so the first tap on the price header
     * switches to ascending.
     */
    String prictOrderStr="desc";
    /**
     * Current stock sort direction. It starts at "desc" and toggles in the same way as the price
     * direction.
     */
    String stockOrderStr="desc";
    /**
     * City table parsed from the address.json asset by initCityData. GetCityName searches it.
     */
    private YwpAddressBean mYwpAddressBean;
    /**
     * Number of brand and supplier requests that have reported back since the last reset to 0. The
     * two resets sit right before GetBrands and GetSupplierss are fired together.
     */
    public int LoadCount=0;

//地图
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports every menu item as handled by returning true, without acting on the id.
        item.getItemId();
        return true;
    }

    double locationType;
    public AMapLocationClient mLocationClient = null;            //声明定位客户端类。
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Location callback registered in initMap. Its result goes into the shared UserInfoData, not
     * into this fragment's query.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {//声明定位回调监听器
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location is ignored. On success the coordinates go into UserInfoData and
            // updates stop after this first fix; on error nothing is stored. Either way the title
            // shows the current shop, if there is one.
            if (amapLocation != null) {
                // An error code of 0 means the fix succeeded; any other value takes the error
                // branch and only logs.
                if (amapLocation.getErrorCode() == 0) {
                    locationType = amapLocation.getLocationType();
                        UserInfoData.getInstance().data.Longitude = amapLocation.getLongitude();
                        UserInfoData.getInstance().data.Latitude = amapLocation.getLatitude();
                    // Stops further updates after the first good fix, so the stored coordinates
                    // come from one fix only.
                    mLocationClient.stopLocation();
                    if (UserInfoData.getInstance().WhereShop() != null) {
                        TitleLabel.setText(UserInfoData.getInstance().WhereShop().title + " ▼");
                    }
                } else {
                    if (UserInfoData.getInstance().WhereShop() != null) {
                        TitleLabel.setText(UserInfoData.getInstance().WhereShop().title + " ▼");
                    }
                    Log.e("AmapError","location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Toggle shared by performAnim2 and PlayInBtnAnim. performAnim2 flips it before animating, and
     * PlayInBtnAnim hides the button when it is true and shows it when false.
     */
    boolean show;
    /**
     * When true, start() skips the camera and looks up a fixed serial number.
     */
    boolean isTest = false;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole setup below runs once per fragment instance; a recreated view after the first
        // call would keep the old wiring.
        if(view==null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.new_manager_fragment, container, false);
            dialog=new LoadingDialog(getActivity());
            drawer =  (DrawerLayout)view.findViewById(R.id.drawer_layout);
            navigationView =  (LinearLayout)view.findViewById(R.id.nav_view);
            mFrameTv =  (LinearLayout)view.findViewById(R.id.screenTv);
            // Locks the right drawer closed, so it cannot be swiped open. Only the screen button's
            // openMenu call opens it.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            menuHeaderView = new RightSideslipLay(getActivity());
            navigationView.addView(menuHeaderView);
            // OnClickListenerWrapper routes the click to onSingleClick. The drawer is opened only
            // from there.
            mFrameTv.setOnClickListener(new OnClickListenerWrapper() {
                @Override
                protected void onSingleClick(View v) {
                    openMenu();
                }
            });
            menuHeaderView.setCloseMenuCallBack(new RightSideslipLay.CloseMenuCallBack() {
                @Override
                public void setupCloseMean() {
                    closeMenu();
                }
            });
            // The drawer reports the chosen filter as a string. It replaces filter, and
            // autoRefresh then runs GetModels so the new string is appended to the request URL.
            menuHeaderView.callback=new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    filter=json;
                    refreshLayout.autoRefresh();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {

                }
            };
            // Called after the close and result callbacks are attached, so the inflated drawer
            // starts with both in place.
            menuHeaderView.inflateView();
            dropDownMenu=(DropDownMenu)view.findViewById(R.id.dropDownMenu);
            // Must run before initFilterDropDownView, because GetCityName reads the table this
            // loads.
            initCityData();
            ButterKnife.bind(getActivity());
            initView();
            initData();
            // With a current shop, the brand and supplier attributes start from an empty list and
            // a zero count. Both requests then add their attribute on success, so clearing first
            // keeps each attribute from being listed twice.
            if(UserInfoData.getInstance().WhereShop()!=null) {
                LoadCount=0;
                menuHeaderView.attr.attr.clear();//清空筛选条件
                GetBrands();
                GetSupplierss();
            }
            // Created after initData has set titleList, and only filled with shop data below when
            // there is a current shop.
            dropMenuAdapter = new DropMenuAdapter(getActivity(), titleList, this);
            if(UserInfoData.getInstance().WhereShop()!=null) {
                initFilterDropDownView();
            }

            // The toolbar id comes from the scanner library's resources, not the app's R.
            Toolbar toolbar = view.findViewById(cn.bertsir.zbar.R.id.about_toolbar);
            toolbar.setTitle("");
            BindButton=view.findViewById(R.id.BindBtn);
            BindButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), UnBindActivity.class);
                    // Every screen started for a result from this fragment uses request code 1.
                    startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
            });



            ImageView SearchBtn=view.findViewById(R.id.SearchBtn);
            SearchBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), SearchDemo.class);
                    startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
            });
            TitleLabel=view.findViewById(R.id.ShopName);
            TitleLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowDialog(true);
                }
            });
            // With no current shop, QuestionMain is opened on top right away. The rest of the
            // setup still runs with empty shop data.
            if(UserInfoData.getInstance().WhereShop()==null){
                Intent intent = new Intent(getActivity(), QuestionMain.class);
                startActivity(intent);
            }

            ImageView stockOrderImg=view.findViewById(R.id.stockOrderImg);
            ImageView prictOrderImg=view.findViewById(R.id.prictOrderImg);
            LinearLayout prictOrder= view.findViewById(R.id.prictOrder);
            // Shows only the price arrow and flips its direction. Term then holds just the price
            // order, replacing any stock order. Example: first tap changes "desc" to "asc", sets
            // Term to "order=base_price+asc&" and refreshes; the next tap goes back to "desc".
            prictOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prictOrderImg.setVisibility(View.VISIBLE);
                    stockOrderImg.setVisibility(View.INVISIBLE);
                    if(prictOrderStr.equals("desc")) {
                        prictOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.asc));
                        Term="order=base_price+asc&";
                        prictOrderStr="asc";
                    }
                    else{
                        prictOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.desc));
                        Term="order=base_price+desc&";
                        prictOrderStr="desc";
                    }
                    refreshLayout.autoRefresh();
                }
            });

            // Mirrors the price toggle for the total field. Example: first tap gives
            // "order=total+asc&"; the second gives "order=total+desc&". Because Term holds one
            // clause, a stock sort drops any price sort.
            LinearLayout stockOrder=view.findViewById(R.id.stockOrder);
            stockOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stockOrderImg.setVisibility(View.VISIBLE);
                    prictOrderImg.setVisibility(View.INVISIBLE);

                    if(stockOrderStr.equals("desc")) {
                        stockOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.asc));
                        Term="order=total+asc&";
                        stockOrderStr="asc";
                    }
                    else{
                        stockOrderImg.setImageDrawable(getResources().getDrawable(R.mipmap.desc));
                        Term="order=total+desc&";
                        stockOrderStr="desc";
                    }
                    refreshLayout.autoRefresh();
                }
            });

            InBtn=view.findViewById(R.id.InBtn);
          // Any role other than "owner" loses the stock-in button. The GONE state also stops
          // GetModels from showing the stock-in guide.
          if(! UserInfoData.getInstance().GetUserRole().equals("owner")){
              InBtn.setVisibility(View.GONE);
             }
            InBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InPut();
                }
            });

            // The list adapter must exist before initRefresh, because its autoRefresh leads to
            // GetModels, whose callbacks notify mAdapter.
            initlistview();



            UserInfoData.UserInfoClass data = UserInfoData.getInstance().data;
            // Both branches set the same "shop_id=<id>&" prefix and differ only in whether shops
            // or belongs held the shop list. If neither holds one, Shop stays empty and the
            // request carries no shop id. This must happen before initRefresh, whose autoRefresh
            // builds the first URL.
            if(UserInfoData.getInstance().data!=null&&UserInfoData.getInstance().data.shops!=null&&UserInfoData.getInstance().WhereShop()!=null) {
                Shop="shop_id="+UserInfoData.getInstance().WhereShop().id+"&";

            }
            else if(UserInfoData.getInstance().data!=null&&UserInfoData.getInstance().data.belongs!=null&&UserInfoData.getInstance().data.belongs.length>0&&UserInfoData.getInstance().WhereShop()!=null) {
                Shop="shop_id="+UserInfoData.getInstance().WhereShop().id+"&";
            }
            initRefresh();
            initMap();
            // Fills the shop picker list once, because this block runs once per fragment instance.
            InitShopList();
        }

        return view;
    }

    /**
     * Loads the current shop's brands into a "brand_id" drawer attribute, one value per brand with
     * its title and id. On success the response also becomes the shared PreinstallData, which
     * GetInCommodityForSN later checks. It needs a current shop; otherwise the exception is caught
     * and printed.
     */
    public void GetBrands(){
        try {
            ServiceManager.GetBrands(UserInfoData.getInstance().WhereShop().id,new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    PreinstallData.setInstance(gson.fromJson(json, PreinstallData.class));
                    PreinstallData.getInstance();
                    // Dismisses the loading dialog that a drop-down shop switch shows, whichever
                    // of the two requests finishes first.
                    dialog.dismiss();
                    AttrList.Attr attr=new AttrList.Attr();
                    attr.setKey("品牌");
                    attr.fieldKey="brand_id";
                    for(int i=0;i<PreinstallData.getInstance().data.size();i++){
                        AttrList.Attr.Vals vals =new AttrList.Attr.Vals();
                        vals.val=PreinstallData.getInstance().data.get(i).title;
                        vals.id=PreinstallData.getInstance().data.get(i).id;
                        attr.vals.add(vals);
                    }

                    // Appended to the drawer's shared attribute list. Its position there depends
                    // on whether the brand or the supplier reply arrives first.
                    menuHeaderView.attr.attr.add(attr);
                    LoadCount++;
                    menuHeaderView.setUpList();
                }

                @Override
                public void onNormalCallBack() {
                    // On a normal or error reply the drawer is redrawn only when this makes the
                    // count reach 2, that is, when the other request has already reported back.
                    LoadCount++;
                    if(LoadCount==2){
                        menuHeaderView.setUpList();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    LoadCount++;
                    if(LoadCount==2){
                        menuHeaderView.setUpList();
                    }
                    dialog.dismiss();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as GetBrands, for suppliers. Each value uses the supplier's nickname and id under
     * the "supplier_id" field key, and the response becomes the shared SuppliersData.
     */
    public void GetSupplierss(){
        try {
            ServiceManager.GetSupplierss(UserInfoData.getInstance().WhereShop().id,new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    SuppliersData.setInstance(gson.fromJson(json, SuppliersData.class));
                    SuppliersData.getInstance();
                    dialog.dismiss();
                    AttrList.Attr attr=new AttrList.Attr();
                    attr.setKey("供应商");
                    attr.fieldKey="supplier_id";
                    for(int i=0;i<SuppliersData.getInstance().data.size();i++){
                        AttrList.Attr.Vals vals =new AttrList.Attr.Vals();
                        vals.val=SuppliersData.getInstance().data.get(i).nickname;
                        vals.id=SuppliersData.getInstance().data.get(i).id;
                        attr.vals.add(vals);
                    }
                    // On success the drawer is redrawn at once, whatever the count, so a supplier
                    // list can show before the brand reply arrives.
                    LoadCount++;
                    menuHeaderView.attr.attr.add(attr);
                    menuHeaderView.setUpList();
                }

                @Override
                public void onNormalCallBack() {
                    LoadCount++;
                    if(LoadCount==2){
                        menuHeaderView.setUpList();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    LoadCount++;
                    if(LoadCount==2){
                        menuHeaderView.setUpList();
                    }
                    dialog.dismiss();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * 关闭筛选菜单
     */
    public void closeMenu() {
        drawer.closeDrawer(Gravity.END);

    }

    /**
     * 打开筛选菜单
     */
    public void openMenu() {
        drawer.openDrawer(Gravity.END);
    }


    /**
     * One dialog field shared by ShowDialog and both ShowGroupDialog overloads. Close buttons
     * dismiss whichever dialog was built last.
     */
    private AlertDialog popalertDialog;
    private AlertDialog.Builder builder;
/**
 * Shops offered in ShowDialog. InitShopList fills it with only the entries whose status is "1".
 */
List<UserInfoData.ShopData> shops=new ArrayList<>();
    /**
     * isHandSelect only chooses the title text. Rows come from shops, filled once by InitShopList.
     * Picking a row updates the title, the shop and SelectShop, and reloads the list.
     */
    public void ShowDialog(boolean isHandSelect){
        Context context=getContext();
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this yields the
        // system LayoutInflater.
        View layout = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.backpopuplist, null);
        ListView myListView = ((ListView)layout.findViewById(R.id.formcustomspinner_list));

        TextView Titlelabel=layout.findViewById(com.yarolegovich.mp.R.id.label);
        if(isHandSelect){
            Titlelabel.setText("请选择当前所在店铺");
        }
        else {
            Titlelabel.setText("无法获取定位请选择当前商店");
        }
        ImageView mClose=layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(popalertDialog!=null){
                    popalertDialog.dismiss();
                }
            }
        });
        MyAdapter adapter = new MyAdapter(context, shops);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
                // Updates the title, ids and query prefix before autoRefresh, so the reload asks
                // for the picked shop. Unlike the drop-down shop callback, this path neither
                // clears nor reloads the brand and supplier attributes.
                TitleLabel.setText(shops.get(positon).title.toString()+ " ▼");
                ShopId=shops.get(positon).id;
                ShopName=shops.get(positon).title;
                Shop="shop_id="+ShopId+"&";
                refreshLayout.autoRefresh();
                UserInfoData.getInstance().SelectShop= shops.get(positon);
                if(popalertDialog!=null){
                    popalertDialog.dismiss();
                }
            }
        });
         builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    /**
     * Row adapter for the shop picker. getCount reads mlist, but getView reads the outer shops
     * field; ShowDialog passes that same list, so both agree.
     */
    class MyAdapter extends BaseAdapter{
        private Context mContext;
        private List<UserInfoData.ShopData> mlist = new ArrayList<>();//数据源
        public MyAdapter(Context context, List<UserInfoData.ShopData> list) {
            mContext = context;
            mlist = list;
        }
        @Override
        public int getCount() {
            return mlist.size();
        }
        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a new row caches its TextView in the tag, and a recycled row reads
            // it back instead of searching again.
            Person person = null;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView)convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            }else{
                person = (Person)convertView.getTag();
            }
            person.name.setText(shops.get(position).title.toString());
            return convertView;
        }

        class Person{
            TextView name;
        }
    }

    /**
     * Prefers shops over belongs: belongs is read only when shops is null, not when it is empty.
     * Example: shops is an empty non-null list and belongs has two active entries, so nothing is
     * added. Only status "1" entries are kept, and calling it again would append duplicates.
     */
    void InitShopList(){
        if(UserInfoData.getInstance().data != null&&UserInfoData.getInstance().data.shops!=null){
            for(int i=0;i<UserInfoData.getInstance().data.shops.size();i++){
                if(UserInfoData.getInstance().data.shops.get(i).status.equals("1")){
                    shops.add(UserInfoData.getInstance().data.shops.get(i));
                }

            }
        }
        else if(UserInfoData.getInstance().data != null&&UserInfoData.getInstance().data.belongs!=null
                &&UserInfoData.getInstance().data.belongs.length>0
                ){

            for(int i=0;i<UserInfoData.getInstance().data.belongs.length;i++){
                if(UserInfoData.getInstance().data.belongs[i].status.equals("1")){
                    shops.add(UserInfoData.getInstance().data.belongs[i]);
                }

            }
        }
    }


    /**
     * Needs UserInfoData data to be non-null. The prompt appears when neither shops nor belongs
     * holds a shop.
     */
    void InPut(){
        if((UserInfoData.getInstance().data.shops == null||UserInfoData.getInstance().data.shops.size()<=0)&&
                (UserInfoData.getInstance().data.belongs == null||UserInfoData.getInstance().data.belongs.length<=0)){
            // The single extra button sits at index 0 of the others array, and only position 0
            // opens QuestionMain to create a shop.
            mAlertView = new AlertView("系统提示", "您还没有店铺请先去开一个店!", "取消", new String[]{"前去"}, null, getContext(), AlertView.Style.Alert, new OnItemClickListener(){
                public void onItemClick(Object o,int position){
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(getActivity(), QuestionMain.class);
                            startActivity(intent);
                            break;
                    }
                }
            });
            mAlertView.show();
        }
        else {

                Intent intent = new Intent(getContext(), New_AddCommodityInfoActivity.class);
                // ShopId comes from initData or the last shop picked, and may be null when no shop
                // was ever current.
                intent.putExtra("ShopId",ShopId);
                intent.putExtra("isUpdate",false);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

        }
    }

    /**
     * Last alert built by InPut or start, kept so it can be shown after construction.
     */
    private AlertView mAlertView;
    /**
     * Creates a location client on the application context, wires mLocationListener to it and
     * starts in battery-saving mode. The listener then stops updates after the first good fix.
     */
    void initMap(){
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        mLocationOption.setOnceLocation(true);


    }



    String Shopid="";
    public RefreshLayout refreshLayout;
    /**
     * Wires pull-down to GetModels for page 1 and pull-up to LoadMore for the next page. Both
     * first reset the no-more-data flag so loading more stays possible. The final autoRefresh
     * triggers the first page load as soon as the view is set up.
     */
    void initRefresh(){
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new DandanHeader(getContext()));
        refreshLayout.setRefreshFooter(new DandanPulseFooter(getContext()));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setEnableAutoLoadMore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mAdapter.notifyDataSetChanged();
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

    /**
     * Query prefix of the form "shop_id=<id>&", or empty when no shop is known.
     */
    String  Shop="";
    /**
     * Last page requested. GetModels resets it to 1, and LoadMore adds 1 before asking; pages hold
     * 10 models.
     */
    int NowPage=1;
    /**
     * Filter string from the drawer, appended right after the page number, so whatever it holds
     * continues the query string.
     */
    String filter="";
    /**
     * Single sort clause such as "order=total+asc&", or empty for the server's default order.
     */
    String Term="";
    /**
     * Reloads page 1. Example: Shop "shop_id=7&", Term "order=total+asc&" and an empty filter give
     * "/api/v1/projects?shop_id=7&order=total+asc&per_page=10&page=1". The reply replaces Status;
     * when it is empty a stock-in guide may appear, and a "Not Found" error counts as a shop with
     * no products.
     */
    void GetModels(){
        NowPage=1;
        try{
            String Url="/api/v1/projects?"+Shop+Term+"per_page=10&page=1"+filter;
            L.d("ManagerUrl",Url);
            ServiceManager.GetCommoditys(Url,new com.galronix.base.CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    try {
                        L.d("json==", json);
                        // The reply is parsed twice. Status keeps every group for the checks
                        // below, while TempStatus has its group lists cleared and refilled with
                        // only the groups that have shopinfo; TempStatus becomes Status at the
                        // end. If parsing throws midway, Status keeps the unfiltered parse and the
                        // catch only logs.
                        Status = gson.fromJson(json, ModelsData.class);

                        ModelsData TempStatus = new ModelsData();
                        TempStatus=gson.fromJson(json, ModelsData.class);
                        ArrayList<New_ModelsData.NewModel > End =new  ArrayList<>();

                        for(int a=0;a<Status.data.size();a++){
                            TempStatus.data.get(a).groups.clear();

                            //只保留有录入商品信息的分组
                            int groupscvount= Status.data.get(a).groups.size();
                            for(int i=0;i<groupscvount;i++){
                                if(Status.data.get(a).groups.get(i).shopinfo!=null&& Status.data.get(a).groups.get(i).shopinfo.size()>0){
                                    // The group title is split on spaces, and token b becomes the
                                    // value of field b. Example: title "Red XL" gives
                                    // fields[0].value "Red" and fields[1].value "XL".
                                    String [] Fields= Status.data.get(a).groups.get(i).title.split(" ");
                                    for(int b=0;b< Status.data.get(a).groups.get(i).fields.size();b++){
                                        ((New_ModelsData.fieldsData) Status.data.get(a).groups.get(i).fields.get(b)).value=Fields[b];
                                    }
                                    // The same group object is added to TempStatus, so the field
                                    // values set just above carry over.
                                    TempStatus.data.get(a).groups.add(Status.data.get(a).groups.get(i));

                                }
                            }
                            //存在没有main_sn的分组时显示绑定引导
                             int groupsvount= Status.data.get(a).groups.size();
                            for(int i=0;i<groupsvount;i++){
                                if(Status.data.get(a).groups.get(i).main_sn==null||Status.data.get(a).groups.get(i).main_sn.equals("")){
                                if(controller==null)
                                {
                                    //1.高亮控件自定义画笔
                                    HighlightOptions options3 =new HighlightOptions.Builder()
                                            .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                                @Override
                                                public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                                    Paint paint = new Paint();
                                                    paint.setColor(Color.WHITE);
                                                    paint.setStyle(Paint.Style.STROKE);
                                                    paint.setStrokeWidth(10);
                                                    paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                                                    // Draws a white dashed ring around the highlight,
                                                    // with its radius 10 pixels past half the
                                                    // highlight's width. Example: a 100-pixel-wide
                                                    // target gives a radius of 60.
                                                    canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2 + 10, paint);
                                                }
                                            })
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Removes the guide, opens the unbind screen and
                                                    // clears controller, so a later load may build a
                                                    // guide again.
                                                    controller.remove();
                                                    Intent intent = new Intent(getContext(), UnBindActivity.class);
                                                    startActivityForResult(intent, 1);
                                                    getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                                                    controller=null;
                                                }
                                            })
                                            .build();
                                    //2.Guide配置
                                    controller = NewbieGuide.with(getActivity())
                                            .setLabel("bindguide")//设置引导层标示区分多个引导层
                                            .alwaysShow(false)//总是显示，调试时可以打开
                                            .addGuidePage(
                                                    GuidePage.newInstance()
                                                            .setEverywhereCancelable(true)//是否点击任意区域跳转到下一页，false则只有裁剪的高亮区域可以点击
                                                            .addHighLightWithOptions(BindButton,
                                                                    HighLight.Shape.RECTANGLE,
                                                                    options3)
                                                            .setLayoutRes(R.layout.view_upright_guide_simple))
                                            .show();
                                }

                                    break;
                                }
                            }
                        }
                        // The filtered copy becomes the list the adapter reads.
                        Status=TempStatus;
                    }
                    catch (Exception e1)
                    {
                        L.d("gsonError",e1.getMessage());
                    }
                    refreshLayout.finishRefresh();
                    mAdapter.notifyDataSetChanged();

                    // A non-empty list notifies the host only when no guide is on screen and the
                    // buy count is zero. An empty list points at the stock-in button instead, but
                    // only when the button is visible, that is, for owners.
                    if(Status.data!=null&&Status.data.size()>0){
                        int FinalCount=DD_CommonUtils.GetBuyCount();
                        if(controller==null&&FinalCount==0){
                            callback.onNormalCallBack();
                        }
                    }
                    else if(InBtn.getVisibility()!=View.GONE){
                        //1.高亮控件自定义画笔
                        HighlightOptions options3 =new HighlightOptions.Builder()
                                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                    @Override
                                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                        Paint paint = new Paint();
                                        paint.setColor(Color.WHITE);
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setStrokeWidth(10);
                                        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                                        canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2 + 10, paint);
                                    }
                                })
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap on the highlighted button removes the guide and
                                        // runs InPut, as a direct tap on the button would.
                                        controller.remove();
                                        InPut();
                                        controller=null;
                                    }
                                })
                                .build();
                        //2.Guide配置
                        controller = NewbieGuide.with(getActivity())
                                .setLabel("inguide3")//设置引导层标示区分多个引导层
                                .alwaysShow(false)//总是显示，调试时可以打开
                                .addGuidePage(
                                        GuidePage.newInstance()
                                                .setEverywhereCancelable(false)//是否点击任意区域跳转到下一页，false则只有裁剪的高亮区域可以点击
                                                .addHighLightWithOptions(InBtn,
                                                        HighLight.Shape.CIRCLE,
                                                        options3)
                                                .setLayoutRes(R.layout.view_downright_guide_simple))
                                .show();
                    }

                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message",Message);
                    // Ends both refresh and load-more indicators, because the same URL path serves
                    // both. It then empties the current list, so stale rows from another shop or
                    // filter do not remain.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    if(Status!=null) {
                        Status.data.clear();
                    }
                    mAdapter.notifyDataSetChanged();
                    // A message containing "Not Found" is treated as a shop without products: a
                    // toast is shown and, for owners, the stock-in guide.
                    if(Message.contains("Not Found"))
                    {
                        Toast.makeText(getContext(), "该商店无商品信息", Toast.LENGTH_LONG).show();

                        if(InBtn.getVisibility()!=View.GONE){
                            //1.高亮控件自定义画笔
                            HighlightOptions options =new HighlightOptions.Builder()
                                    .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                                        @Override
                                        public void onHighlightDrew(Canvas canvas, RectF rectF) {
                                            Paint paint = new Paint();
                                            paint.setColor(Color.WHITE);
                                            paint.setStyle(Paint.Style.STROKE);
                                            paint.setStrokeWidth(10);
                                            paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                                            canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2 + 10, paint);
                                        }
                                    })
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            controller.remove();
                                            InPut();
                                            controller=null;
                                        }
                                    })
                                    .build();
                            //2.Guide配置
                            controller = NewbieGuide.with(getActivity())
                                    .setLabel("inguide1")//设置引导层标示区分多个引导层
                                    .alwaysShow(false)//总是显示，调试时可以打开
                                    .addGuidePage(
                                            GuidePage.newInstance()
                                                    .setEverywhereCancelable(false)//是否点击任意区域跳转到下一页，false则只有裁剪的高亮区域可以点击
                                                    .addHighLightWithOptions(InBtn,
                                                            HighLight.Shape.CIRCLE,
                                                            options)
                                                    .setLayoutRes(R.layout.view_downright_guide_simple))
                                    .show();
                        }
                    }

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    //下拉加载更多
    void LoadMore(){
        NowPage=NowPage+1;
        try{
            String Url="/api/v1/projects?"+Shop+Term+"per_page=10&page="+NowPage+filter;
            L.d("ManagerUrl", Url);
            ServiceManager.GetCommoditys(Url,new com.galronix.base.CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    Gson gson = new Gson();
                    ModelsData TempModelsData=gson.fromJson(json, ModelsData.class);
                    L.d("Status.data",""+Status.data.size());
                    for(int i=0;i<TempModelsData.data.size();i++){
                        Status.data.add(TempModelsData.data.get(i) );
                    }
                    L.d("ssssStatus.data",""+Status.data.size());
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    L.d("Message",Message);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // "Not Found" here means no further page exists, and only a toast reports it.
                    if(Message.contains("Not Found"))
                    {
                        Toast.makeText(getContext(), "无更多商品信息", Toast.LENGTH_LONG).show();

                    }

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reads the address.json asset line by line into one string without line breaks, then parses
     * it with Gson. If reading fails, the text read so far is still parsed.
     */
    private void initCityData() {
        StringBuilder jsonSB = new StringBuilder();
        try {
            BufferedReader addressJsonStream = new BufferedReader(new InputStreamReader(getContext().getAssets().open("address.json")));
            String line = "";
            while ((line = addressJsonStream.readLine()) != null) {
                jsonSB.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mYwpAddressBean = new Gson().fromJson(jsonSB.toString(), YwpAddressBean.class);
    }


    /**
     * Returns getN() of the first city whose getI() contains CityID as a substring, in list order.
     * A null id returns the manual-entry text, and no match returns the no-data text. Example:
     * with CityID "12", an entry whose getI() is "3120" would match.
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
        }
        else {
            return "无数据请手动输入";
        }
        return "无数据";
    }


    /**
     * Runs only when the shops list exists. The first pass collects each distinct city name among
     * the status "1" shops, in shop order, as a FilterTypeBean. The second pass gives each city
     * the titles and ids of its active shops, with both lists in the same order so index i of one
     * matches index i of the other.
     */
    public void initFilterDropDownView() {
    if(UserInfoData.getInstance().data != null&&UserInfoData.getInstance().data.shops!=null){
            list = new ArrayList<>();
        List<String> Citys=new ArrayList<>();
        List<UserInfoData.ShopData> shops=UserInfoData.getInstance().data.shops;

        for(int i=0;i<UserInfoData.getInstance().data.shops.size();i++){
            // GetCityName is checked against the collected names, so two shops in one city produce
            // a single entry.
            if(!Citys.contains(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id))&&UserInfoData.getInstance().data.shops.get(i).status.equals("1")){
                L.d("status====",UserInfoData.getInstance().data.shops.get(i).status);
                    Citys.add(GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id));

                    FilterTypeBean filterType = new FilterTypeBean();
                    filterType.desc = GetCityName(UserInfoData.getInstance().data.shops.get(i).city_id);
                    list.add(filterType);
                }

            }
            for (int i = 0; i < list.size(); i++) {
                List<String> child = new ArrayList<>();
                List<String> childShopId = new ArrayList<>();

                for (int a = 0; a < UserInfoData.getInstance().data.shops.size(); a++) {
                    if (list.get(i).desc== GetCityName(UserInfoData.getInstance().data.shops.get(a).city_id)&&UserInfoData.getInstance().data.shops.get(a).status.equals("1")) {
                        child.add(UserInfoData.getInstance().data.shops.get(a).title);
                        childShopId.add(UserInfoData.getInstance().data.shops.get(a).id);

                    }
                }
                list.get(i).child = child;
                list.get(i).childShopId=childShopId;
            }

        // The adapter receives the sort labels, filter bean and city list before it is attached,
        // and the right-hand list is notified so it shows the new cities.
        dropMenuAdapter.setSortListData(sortListData);
        dropMenuAdapter.setFilterBean(filterBean);
        dropMenuAdapter.setShopListData(list);
        dropDownMenu.setMenuAdapter(dropMenuAdapter);
        dropMenuAdapter.RightTextAdapter.notifyDataSetChanged();

        //店铺列表回调
        dropMenuAdapter.setOnShopCallbackListener(new DropMenuAdapter.OnShopSelectCallbackListener() {
            @Override
            public void onShopSelectCallbackListener(String m_ShopName, String m_ShopId) {
                Shop="shop_id="+m_ShopId+"&";
                ShopName=m_ShopName;
                ShopId=m_ShopId;
                UserInfoData.ShopData shop=new UserInfoData.ShopData();
                shop.id=m_ShopId;
                shop.title=m_ShopName;
                UserInfoData.getInstance().SelectShop=shop;
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                LoadCount=0;
                menuHeaderView.attr.attr.clear();//清空筛选条件
                GetBrands();
                GetSupplierss();
                refreshLayout.autoRefresh();//下拉刷新
            }
        });

        //地区
        dropMenuAdapter.setOnPlaceCallbackListener(new DropMenuAdapter.OnPlaceCallbackListener() {
            @Override
            public void onPlaceCallbackListener(int provinceId, int cityId, int areaId) {
                ToastUtil.ToastShort(getContext(), "省的id=" + provinceId + "--" + cityId + "--" + areaId);
            }
        });

        //多选
        dropMenuAdapter.setOnMultiFilterCallbackListener(new DropMenuAdapter.OnMultiFilterCallbackListener() {
            @Override
            public void onMultiFilterCallbackListener(int objId, int propertyId, int bedId, int typeId, String serviceId) {
                ToastUtil.ToastShort(getContext(), "多选的i依次是=" + objId + "--" + propertyId + "--" + bedId + "--" + typeId+ "--" + serviceId);
            }
        });
        //价钱
        dropMenuAdapter.setOnPriceCallbackListener(new DropMenuAdapter.OnPriceCallbackListener() {
            @Override
            public void onPriceCallbackListener(InstitutionPriceBean item) {
                ToastUtil.ToastShort(getContext(), "价格=" + item.getName() + "--id=" + item.getId());
            }
        });
        //排序
        dropMenuAdapter.setOnSortCallbackListener(new DropMenuAdapter.OnSortCallbackListener() {
            @Override
            public void onSortCallbackListener(int item) {
                ToastUtil.ToastShort(getContext(), "价格排序id=" + item);
                if(item==1){
                    Term="order=base_price+asc&";
                }
                else{
                    Term="order=base_price+desc&";
                }
                refreshLayout.autoRefresh();
            }

            @Override
            public void onKucunSortCallbackListener(int item) {
                ToastUtil.ToastShort(getContext(), "库存排序id=" + item);
                if(item==1){
                    Term="order=total+asc&";
                }
                else{
                    Term="order=total+desc&";
                }
                refreshLayout.autoRefresh();
            }
        });
    }
    }

    /**
     * Starts every filter list empty. filterBean is passed to the drop-down adapter later.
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


    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        dropDownMenu.setPositionIndicatorText(position, positionTitle);
        dropDownMenu.close();
    }

    /**
     * With a current shop, its title and id seed ShopName and ShopId, and its title is the single
     * drop-down tab label. Otherwise a default label is used and both ids stay null.
     */
    private void initData() {
        if(UserInfoData.getInstance().WhereShop()!=null){
            ShopName=UserInfoData.getInstance().WhereShop().title;
            ShopId=UserInfoData.getInstance().WhereShop().id;
            titleList = new String[]{UserInfoData.getInstance().WhereShop().title};
        }
        else {
            titleList = new String[]{"店铺筛选" };
        }

        sortListData = new ArrayList<>();
        sortListData.add("从高到底");
        sortListData.add("从低到高");


    }




    /**
     * Starts the scanner in stock-in mode, or in test mode looks up a fixed serial number with no
     * camera. A scanned text containing "http" gets an alert and is not looked up; any other
     * result goes to GetInCommodityForSN. The second callback opens the manual entry screen.
     */
    private void start() {
        if(isTest){
            GetInCommodityForSN("123456");
        }
        else {
            int scan_type = 3;
            int scan_view_type = 0;

            QrConfig qrConfig = new QrConfig.Builder()
                    .setDesText("")//扫描框下文字
                    .setShowDes(true)//是否显示扫描框下面文字
                    .setShowLight(true)//显示手电筒按钮
                    .setShowTitle(true)//显示Title
                    .setShowAlbum(true)//显示从相册选择按钮
                    .setCornerColor(Color.parseColor("#E42E30"))//设置扫描框颜色
                    .setLineColor(Color.parseColor("#E42E30"))//设置扫描线颜色
                    .setLineSpeed(3000)//设置扫描线速度
                    .setScanType(scan_type)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                    .setScanViewType(scan_view_type)//设置扫描框类型（取角，方形，方形取角，默认为取角）
                    .setCustombarcodeformat(13)//此项只有在扫码类型为TYPE_CUSTOM时才有效
                    .setPlaySound(true)//是否扫描成功后bi~的声音
                    .setDingPath(R.raw.test)//设置提示音(不设置为默认的Ding~)
                    .setIsOnlyCenter(false)//是否只识别框中内容(默认为全屏识别)
                    .setTitleText("入库")//设置Tilte文字
                    .setClosed(true)//是否关闭识别模块
                    .setTitleBackgroudColor(Color.parseColor("#262020"))//设置状态栏颜色
                    .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                    .create();

            QrManager.getInstance().init(qrConfig).startScan(getActivity(), new QrManager.OnScanResultCallback() {
                @Override
                public void onScanSuccess(String result) {
                    if(result.contains("http"))
                    {
                        //网址
                        mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener(){
                            public void onItemClick(Object o,int position){
                                switch (position) {
                                    case 0:


                                        break;
                                }
                            }
                        });
                        mAlertView.show();


                    }
                    else {
                        GetInCommodityForSN(result);
                    }

                }
            }, new QrManager.OnScanResultCallback() {
                @Override
                public void onScanSuccess(String result) {
                    Intent intent = new Intent(getContext(), ManualEntryActivity.class);
                    // The callback is attached one second after the manual entry screen is started;
                    // if that screen is not created yet, its onCreate takes the callback over from
                    // the earlier instance. Entered text comes back through GetInCommodityForSN.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ManualEntryActivity.getInstance().callback = new com.galronix.base.CallBackBase() {
                                @Override
                                public void onComputeEnd(String json) throws JSONException {
                                    GetInCommodityForSN(json);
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
                    // "isOut" is false here, telling the manual entry screen this is a stock-in
                    // flow, matching the "入库" title set on the scanner.
                    intent.putExtra("isOut", false);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
            }, null);
        }
    }


    /**
     * Looks up a serial number. Which screen follows depends on the shared
     * PreinstallData.ModelsDatas, not on the reply: a non-empty list opens the picker dialog,
     * otherwise the add screen opens. On success the add screen gets the first parsed model and
     * needs at least one; on error it gets only the serial number and shop id and is started
     * without a result.
     */
    void GetInCommodityForSN(String SN){
        try{
            final Gson gson = new Gson();
            ServiceManager.GetInCommodityForSN(SN,new com.galronix.base.CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    L.d("json",json);
                    New_ModelsData.GetModelData modelsdata =gson.fromJson(json, New_ModelsData.GetModelData.class);

                    List<New_ModelsData> list= PreinstallData.getInstance().ModelsDatas;
                    if(PreinstallData.getInstance().ModelsDatas!=null&&PreinstallData.getInstance().ModelsDatas.size()>0){
                        //展示组列表
                        ShowGroupDialog(SN);
                    }
                    else {
                        Intent intent = new Intent(getContext(), New_AddCommodityInfoActivity.class);
                        intent.putExtra("data", modelsdata.data.get(0));
                        intent.putExtra("resultsn", SN);
                        intent.putExtra("ShopId", ShopId);
                        intent.putExtra("isUpdate",false);
                        startActivityForResult(intent,1);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    List<New_ModelsData> list= PreinstallData.getInstance().ModelsDatas;
                    if(PreinstallData.getInstance().ModelsDatas!=null&&PreinstallData.getInstance().ModelsDatas.size()>0){
                        //展示组列表
                        ShowGroupDialog(SN);
                    }
                    else {
                        Intent intent = new Intent(getContext(), New_AddCommodityInfoActivity.class);
                        intent.putExtra("resultsn", SN);
                        intent.putExtra("ShopId", ShopId);
                        intent.putExtra("isUpdate",false);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Lists PreinstallData.ModelsDatas so the user picks which model the scanned serial belongs
     * to. A pick opens the add screen with that model, the serial and the shop id.
     */
    public void ShowGroupDialog(String SN){
        Context context=getContext();
        View layout = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.backpopuplist, null);
        ListView myListView = ((ListView)layout.findViewById(R.id.formcustomspinner_list));
        TextView Titlelabel=layout.findViewById(com.yarolegovich.mp.R.id.label);

            Titlelabel.setText("请选择要入库的商品数据");

        ImageView mClose=layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(popalertDialog!=null){
                    popalertDialog.dismiss();
                }
            }
        });
        ModelsAdapter adapter = new ModelsAdapter(context, PreinstallData.getInstance().ModelsDatas);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {



                Intent intent = new Intent(getContext(), New_AddCommodityInfoActivity.class);
                intent.putExtra("data", PreinstallData.getInstance().ModelsDatas.get(positon));
                intent.putExtra("resultsn", SN);
                intent.putExtra("ShopId", ShopId);
                intent.putExtra("isUpdate",false);
                startActivityForResult(intent,1);
                getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);


            }
        });
        builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    /**
     * Lists the given groups. Whatever row is tapped, the add screen gets the first model of
     * modelsdata together with the tapped index under the extra key "postiton", spelled as it
     * stands, which the receiving screen must read under the same key.
     */
    public void ShowGroupDialog(List<New_ModelsData.NewModel> groups ,New_ModelsData.GetModelData modelsdata){
        Context context=getContext();
        View layout = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.backpopuplist, null);
        ListView myListView = ((ListView)layout.findViewById(R.id.formcustomspinner_list));


            TextView Titlelabel=layout.findViewById(com.yarolegovich.mp.R.id.label);
            Titlelabel.setText("请选择要入库的商品");

        ImageView mClose=layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(popalertDialog!=null){
                    popalertDialog.dismiss();
                }
            }
        });
        GroupAdapter adapter = new GroupAdapter(context, groups);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {

                        Intent intent = new Intent(getContext(), New_AddCommodityInfoActivity.class);
                        intent.putExtra("data", modelsdata.data.get(0));
                        intent.putExtra("ShopId", ShopId);
                        intent.putExtra("postiton",positon);
                        intent.putExtra("isUpdate",false);
                        startActivityForResult(intent,1);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

            }
        });
        builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    /**
     * Row adapter that shows each group's title, reusing rows through the same holder pattern as
     * MyAdapter.
     */
    class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private List<New_ModelsData.NewModel> mlist = new ArrayList<>();//数据源
        public GroupAdapter(Context context, List<New_ModelsData.NewModel> list) {
            mContext = context;
            mlist = list;
        }
        @Override
        public int getCount() {
            return mlist.size();
        }
        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person = null;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView)convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            }else{
                person = (Person)convertView.getTag();
            }
            person.name.setText( mlist.get(position).title.toString());
            return convertView;
        }
        class Person{
            TextView name;
        }
    }

    /**
     * Row adapter that shows each model as its brand, five spaces, then its title.
     */
    class ModelsAdapter extends BaseAdapter {
        private Context mContext;
        private List<New_ModelsData> mlist = new ArrayList<>();//数据源
        public ModelsAdapter(Context context, List<New_ModelsData> list) {
            mContext = context;
            mlist = list;
        }
        @Override
        public int getCount() {
            return mlist.size();
        }
        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Person person = null;
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView)convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            }else{
                person = (Person)convertView.getTag();
            }
            person.name.setText( mlist.get(position).baseinfo.brand.toString()+"     "+mlist.get(position).baseinfo.title.toString());
            return convertView;
        }
        class Person{
            TextView name;
        }
    }
    /**
     * Plays the hide or show animation on the stock-in button according to show. fillAfter keeps
     * the last frame drawn until clearAnimation resets it. When hiding, visibility turns GONE only
     * at the end so the exit plays; when showing, it turns VISIBLE at the start so the entry is
     * seen.
     */
    void PlayInBtnAnim(){
                final LinearLayout InBtn = (LinearLayout) view.findViewById(R.id.InBtn);
        if(show){
            Animation animation= AnimationUtils.loadAnimation(getContext(), R.anim.anim_button_out);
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
        }
        else {

            Animation animation= AnimationUtils.loadAnimation(getContext(), R.anim.anim_button_in);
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
     * Flips show and animates ll_view's height over 100 ms, growing from 0 to 175 pixels when show
     * becomes true and shrinking back otherwise. Each frame writes the height into the layout
     * params and requests a layout, because changing the params alone does not re-measure the
     * view.
     */
    private void performAnim2() {
        final LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
        ValueAnimator va;
        show=!show;
        //定义一个ValueAnimator
        if(show){
            va = ValueAnimator.ofInt(0, 175);
        }
        else {
            va = ValueAnimator.ofInt(175, 0);
        }
        //添加监听
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int h = (Integer) valueAnimator.getAnimatedValue();
                ll_view.getLayoutParams().height = h;
                ll_view.requestLayout();
            }
        });
        //设置时长
        va.setDuration(100);
        //开始动画
        va.start();
    }

    /**
     * The adapter ignores its list argument and reads Status directly, so null is passed. The
     * scroll listener has no effect.
     */
    void initlistview(){
        mlvBase = (ListView)view.findViewById(R.id.Manager_List);
        mAdapter = new ManagerListAdapter(getContext(), null);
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
     * getViewTypeCount returns 1 while this is null and 4 otherwise.
     */
    String[] strs;
    /**
     * Renders Status as ManagerItem rows. Its count is 0 while Status is null, and getItem returns
     * the position, not a model.
     */
    private class ManagerListAdapter extends BaseAdapter {
        /**
         * Holds the last ManagerItem the adapter created.
         */
        ManagerItem vertView ;
        private LayoutInflater listContainer;
        Context ctext;
        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context);  //创建视图容器并设置上下文
            ctext=context;
        }
        @Override
        public int getCount() {
            return Status!= null? Status.data.size():0;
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
         *ListView Item设置
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is built and bound, and a recycled row is rebound. In both cases the
            // callback is set again, so a tap opens GroupsListActivity for the position the row
            // now shows, not the one it was first built for.
            if(convertView == null){
                vertView = new ManagerItem( ctext );
                // Each row receives the whole model list and its index, and reads its own entry
                // from them.
                vertView.setData(Status,position);
                vertView.callback = new com.galronix.base.CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }
                    @Override
                    public void onNormalCallBack() {
                        Intent intent = new Intent(getContext(), GroupsListActivity.class);
                        ModelsData.Model item=Status.data.get(position);
                        // The tapped model travels with the shop name and id, so the groups screen
                        // shows it for the shop currently selected here.
                        intent.putExtra("ModelsData", Status.data.get(position));
                        intent.putExtra("ShopName", ShopName);
                        intent.putExtra("ShopId", ShopId);
                        startActivityForResult(intent,1);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                convertView=vertView;
            }else{
                ((ManagerItem) convertView).setData(Status,position);
                ((ManagerItem) convertView).callback = new com.galronix.base.CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }
                    @Override
                    public void onNormalCallBack() {
                        Intent intent = new Intent(getContext(), GroupsListActivity.class);
                        ModelsData.Model item=Status.data.get(position);
                        intent.putExtra("ModelsData", Status.data.get(position));
                        intent.putExtra("ShopName", ShopName);
                        intent.putExtra("ShopId", ShopId);
                        startActivityForResult(intent,1);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
            }

            return convertView;
        }
        @Override
        public int getViewTypeCount() { // 告诉它类型有多少个
            return strs == null ? 1 : 4;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {

    }
}
