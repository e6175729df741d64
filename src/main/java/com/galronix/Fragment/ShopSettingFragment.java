/*
 * Collects a shop's name, address, region and four permission switches, then sends them with the
 * activity's settings to the server. When the view is built, it starts a location client, whose
 * first successful result fills the region, the address text and the coordinates. It also loads a
 * region table from the address.json asset. The region can instead come from a bottom popup
 * picker, and the address and coordinates from a map activity returned through onActivityResult.
 * On Complete, a province from a location result makes the region ids be looked up by name in the
 * table; otherwise ids set by the popup are kept.
 */
package com.galronix.Fragment;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.R;
import com.galronix.shoplink.SelectLocationActivity;
import com.galronix.view.SystemItem;
import com.galronix.widget.AddressPickerView;
import com.galronix.widget.YwpAddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;

public class ShopSettingFragment extends BaseQuestionFragment {
    private View view;
    private YwpAddressBean mYwpAddressBean;
    /**
     * Request code for the map picker; onActivityResult also requires the result code to equal 2
     * before using the returned data.
     */
    private static final int REQUEST_SELECT_ADDRESS_CODE = 2;
    Button CompleteBtn;
    /**
     * Raw coordinates, written only by the map picker result; the location callback writes the
     * String fields directly instead.
     */
    double latitude;
    double longitude;
    //定位需要的声明
    public AMapLocationClient mLocationClient = null;//定位发起端
    public AMapLocationListener mLocationListener = new MyAMapLocationListener();//定位回调对象
    public AMapLocationClientOption mLocationOption = null;//定位参数
    String Country;
    /**
     * Province doubles as a flag: a successful location result sets it, and the popup picker
     * clears it to null. Complete looks up ids by name only while it is non-null. City and
     * District are read by the lookups, and GetDistrictCode reads City itself.
     */
    String Province;
    /**
     * Coordinates as text, written by both the location callback and the map result; whichever ran
     * last wins, and Complete joins them as longitude,latitude.
     */
    String Longitude;
    String Latitude;
    String City;
    String District;
    TextView Citytext;
    TextView LocationText;
    /**
     * Passed to every switchFragment call; this class only reads it, so without an outside
     * assignment it stays 0.
     */
    int SelectId;
    TextView TitleText;

    /**
     * One shop object kept for the fragment's life; ids picked in the popup stay in it across
     * several Complete taps until something replaces them.
     */
    UserInfoData.ShopData m_shopData = new  UserInfoData.ShopData();
    //初始化控件
    @Override
    public View initView() {

        // The layout is inflated once and reused, but the rest of this method runs on every call.
        // Listeners are set again and location restarts each time, and initData loads the region
        // table before Complete can be tapped.
        if(view == null) {
            view = View.inflate(mActivity,R.layout.activity_shopsetting,null);
        }

        //获取控件
        LocationText = (TextView)view.findViewById(R.id.ShopAddr);
        TitleText = (TextView)view.findViewById(R.id.TitleText);


        //调用定位方法
        init();

        //调用获取地址3级联动的方法
        initData();

        //获取控件
        Citytext = (TextView) view.findViewById(R.id.Citytext);
        //显示3级联动的弹窗
        Citytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new popup; a confirmed pick writes ids straight into
                // m_shopData.
                showAddressPickerPop();
            }
        });

        ImageView BackBtn = (ImageView) view.findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without saving; nothing entered here has been put into settingsData yet.
                mActivity.switchFragment("fragment5", "fragment4",SelectId); // 切换fragment

            }
        });

        ImageView OpenManBtn = (ImageView)view.findViewById(R.id.OpenMapBtn);
        OpenManBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectLocationActivity.class);
                // The result arrives in onActivityResult, which accepts it only for request code 2
                // with result code 2.
                startActivityForResult(intent, REQUEST_SELECT_ADDRESS_CODE);
            }
        });

        // Each switch_open_send state is read only when Complete is tapped and stored as 1 for on,
        // 0 for off.
        SystemItem discount_permission = (SystemItem)view.findViewById(R.id.discount_permission);
        SystemItem coupon_permission = (SystemItem)view.findViewById(R.id.coupon_permission);
        SystemItem baseprice_permission = (SystemItem)view.findViewById(R.id.baseprice_permission);
        SystemItem manager_permission = (SystemItem)view.findViewById(R.id.manager_permission);

        // One Gson instance captured by the click listener and reused for every submission.
        final Gson gson = new Gson();
        CompleteBtn = (Button)view.findViewById(R.id.CompleteBtn);
        CompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks compare the visible text with the empty string, so a title or
                // address made only of spaces passes.
                if(TitleText.getText().toString().equals(""))
                {
                    Toast.makeText(getContext(),"请输入店铺名字",Toast.LENGTH_SHORT).show();
                }else if(LocationText.getText().toString().equals("")){
                    Toast.makeText(getContext(),"请输入店铺地址",Toast.LENGTH_SHORT).show();
                }else {
                    // The owner id comes from the signed-in user singleton, whose data must
                    // already be loaded when Complete is tapped.
                    m_shopData.owner_id  = UserInfoData.getInstance().data.id;
                    m_shopData.title  = TitleText.getText().toString();
                    // Longitude comes first, for example "116.4,39.9". Both values are the Strings
                    // set by the location callback; without a fix or map pick no location is set.
                    m_shopData.location  = (Longitude != null && Latitude != null) ? Longitude +","+ Latitude : null;
                    if(discount_permission.switch_open_send.isChecked())
                    {
                        m_shopData.discount_permission  = 1;
                    }else{
                        m_shopData.discount_permission  = 0;
                    }
                    if(coupon_permission.switch_open_send.isChecked())
                    {
                        m_shopData.coupon_permission  = 1;
                    }else{
                        m_shopData.coupon_permission  = 0;
                    }
                    if(baseprice_permission.switch_open_send.isChecked())
                    {
                        m_shopData.baseprice_permission  = 1;
                    }else{
                        m_shopData.baseprice_permission  = 0;
                    }
                    if(manager_permission.switch_open_send.isChecked())
                    {
                        m_shopData.manager_permission  = 1;
                    }else{
                        m_shopData.manager_permission  = 0;
                    }
                    // When a location fix supplied a province, ids are looked up by name. They
                    // replace ids picked in the address popup before the fix. Otherwise, the
                    // popup's ids, if any, are kept.
                    if(Province != null)
                    {
                        // The looked-up ids are stored only when all three names match.
                        String provinceId = GetProvinceCode(Province);
                        String cityId = GetCityCode(City);
                        String areaId = GetDistrictCode(District);
                        // The lookups return strings beginning with 无数据 on a null name or no
                        // match, so a single failed name keeps all three earlier ids. For example,
                        // a located district absent from the table leaves the popup's or previous
                        // ids in place.
                        if(!provinceId.startsWith("无数据") && !cityId.startsWith("无数据") && !areaId.startsWith("无数据"))
                        {
                            m_shopData.province_id  = provinceId;
                            m_shopData.city_id  = cityId;
                            m_shopData.area_id  = areaId;
                        }
                    }
                    // The address is the text view's current content, whether typed, set by the
                    // location callback as street and number, or set by the map result.
                    m_shopData.address  = LocationText.getText().toString();
                    // The shop data is attached to the activity's shared settings, and the whole
                    // settings object is serialized, so any other settings held there are sent
                    // too.
                    mActivity.settingsData.shop=m_shopData;
                    String json = gson.toJson(mActivity.settingsData);
                    try {
                        // Only the completion callback navigates to Main; the normal and error
                        // callbacks do nothing, so after a failure the user stays here with the
                        // entered data.
                        ServiceManager.ShopSetting(json, new CallBackBase() {
                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                mActivity.switchFragment("fragment5", "Main",SelectId);
                            }

                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {

                            }
                        });
                    } catch (Exception e) {
                        // An exception thrown while starting the request is only printed; the user
                        // sees no message.
                        e.printStackTrace();
                    }
                }

            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The map activity must finish with result code 2; any other code, including a cancelled
        // pick, leaves every field unchanged.
        if (requestCode == REQUEST_SELECT_ADDRESS_CODE && resultCode == 2) {
            // Missing extras default to 0, so a result without coordinates stores 0.0 for both.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            // Double concatenation gives Java's default text, for example 116.4 becomes "116.4".
            Longitude = longitude + "";
            Latitude = latitude + "";
            // Province is not touched here: if an earlier location result set it, Complete still
            // looks up ids from the located names, not from this city.
            final String address = data.getStringExtra("address");
            final String city = data.getStringExtra("city");
            // Only the two text views and the coordinates change. Region ids are not updated
            // from the picked city.
            Citytext.setText(city);
            LocationText.setText(address);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 底部弹出地址选择器
     */
    private void showAddressPickerPop() {

        //加载PopupWindow布局
        final PopupWindow popupWindow = new PopupWindow(getContext());
        // A new PopupWindow and layout are made on every call.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pop_address_picker, null, false);

        //获取PopupWindow中的控件
        AddressPickerView addressView = (AddressPickerView) rootView.findViewById(R.id.apvAddress);
        // A confirmed choice writes the region ids directly into the shop data and clears the
        // province of an earlier location fix, so only a later fix replaces them.
        addressView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            //返回选中的地址
            @Override
            public void onSureClick(String address,String provinceId,String cityId,String areaId) {

                Citytext.setText(address);
                Province = null;
                m_shopData.province_id = provinceId;
                m_shopData.city_id = cityId;
                m_shopData.area_id = areaId;
                //关闭popupWindow
                popupWindow.dismiss();

            }
        });
        // Because the window is full screen, this outer area stands for the space around the
        // picker, and tapping it closes the popup without changing any ids.
        LinearLayout outside = (LinearLayout) rootView.findViewById(R.id.outside);
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //设置PopupWindow布局
        popupWindow.setContentView(rootView);

        //设置PopupWindow的大小
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Anchored to the fragment's root view, so initView must have run before the popup can be
        // shown.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化并启动定位
     */
    private void init() {
        // Releases a client left by an earlier initView call before a new one replaces it, so this
        // class keeps one client at a time.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);

        //获取最近的高精度定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            // Releases the client, which may still be running if no location result ever
            // succeeded, since only a success stops it.
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 获取对象
     */
    private void initData() {
        //新建地址的StringBuilder
        StringBuilder jsonSB = new StringBuilder();
        //新建缓存字符串
        String readLine;
        // Lines are joined without separators, which JSON parsing tolerates; on an IOException
        // whatever text was read so far is still parsed below.
        try {
            //读取json文件流
            BufferedReader reader = new BufferedReader(new InputStreamReader(getContext().getAssets().open("address.json")));
            while ((readLine = reader.readLine()) != null) {
                jsonSB.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //返回Gson的bean对象
        mYwpAddressBean = new Gson().fromJson(jsonSB.toString(), YwpAddressBean.class);
    }

    /**
     * Returns the id of the first province, in table order, whose name contains ProvinceName as a
     * substring. For example, a located name "X" matches an entry named "X" or any longer name
     * containing it. A null name and no match give two different strings, both starting with 无数据,
     * which the caller tests with startsWith.
     */
    String GetProvinceCode(String ProvinceName) {
        //解析省
        if (ProvinceName != null) {
            List<YwpAddressBean.AddressItemBean> Province = mYwpAddressBean.getProvince();
            for (int i = 0; i < Province.size(); i++) {
                if (Province.get(i).getN().contains(ProvinceName)) {
                    return Province.get(i).getI();
                }
            }
            return "无数据";
        }else {
            return "无数据请手动输入";
        }
    }

    /**
     * Same substring rule over the whole city list, not limited to the located province, so the
     * first city in table order whose name contains CityName wins.
     */
    String GetCityCode(String CityName) {
        //解析市
        if (CityName != null) {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
            for (int i = 0; i < City.size(); i++) {

                City.get(i).getN();

                if (City.get(i).getN().contains(CityName)) {
                    return City.get(i).getI();
                }
            }
            return "无数据";
        }else {
            return "无数据请手动输入";
        }

    }

    /**
     * Same matching rules as GetProvinceCode, applied to the districts of the located city, so a
     * district name that other cities share gives this city's district.
     */
    String GetDistrictCode(String DistrictName) {
        //解析区
        if (DistrictName != null) {
            List<YwpAddressBean.AddressItemBean> District = mYwpAddressBean.getDistrict();
            // Reads the City field, not a parameter, so districts are filtered by the city from
            // the last location result; this repeats the city lookup Complete has just made.
            String CityCode = GetCityCode(City);
            for (int i = 0; i < District.size(); i++) {

                if (District.get(i).getN().contains(DistrictName) && District.get(i).getP().equals(CityCode)) {
                    return District.get(i).getI();
                }
            }
            return "无数据";
        }else {
            return "无数据请手动输入";
        }

    }


    /**
     * Receives results from the client started in init, and the callback writes into the text
     * views and the shared fields directly.
     */
    private class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                // Error code 0 marks success, and only then are the shared fields overwritten. A
                // failed result is only logged and location keeps running, so a later attempt may
                // still succeed.
                if (aMapLocation.getErrorCode() == 0) {
                    Country = aMapLocation.getCountry();
                    Province = aMapLocation.getProvince();
                    City = aMapLocation.getCity();
                    Longitude = aMapLocation.getLongitude()+"";
                    Latitude = aMapLocation.getLatitude()+"";
                    District = aMapLocation.getDistrict();

                    // Text set here overwrites anything typed or picked earlier in these two
                    // views.
                    Citytext.setText(Province + " " + City + " " + District);
                    LocationText.setText(aMapLocation.getStreet()+" "+ aMapLocation.getStreetNum());
                    // After logging, location is stopped, so despite continuous mode in init only
                    // the first successful result is used until init runs again.
                    Log.e("位置：",aMapLocation.getAddress()+"========="+Longitude+","+Latitude);
                    //单次定位
                    mLocationClient.stopLocation();
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }

        }
    }

}
