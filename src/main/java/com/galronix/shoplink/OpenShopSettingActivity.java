/*
 * Collects a shop name, region and street address and submits them as a new shop for the logged-in
 * user. On creation it starts a location client, whose listener fills the located names and
 * coordinates and writes them into the region and address texts, and it loads a region table from
 * the address.json asset for turning names into ids. The region can instead come from a popup
 * picker, and the address and coordinates from a map screen. The complete button checks the texts,
 * fills m_shopData, sends it, then reloads the user's shop list and closes.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.widget.AddressPickerView;
import com.galronix.widget.YwpAddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;

public class OpenShopSettingActivity extends AppCompatActivity {
    private SlideBackLayout mSlideBackLayout;

    TextView LocationText;
    TextView Citytext;
    TextView TitleText;
    Button CompleteBtn;
    private YwpAddressBean mYwpAddressBean;

    /**
     * The one shop object for this screen: the region picker writes ids into it at any time, and
     * the complete button fills the remaining fields and serializes it.
     */
    UserInfoData.ShopData m_shopData = new UserInfoData.ShopData();
    /** True once a region has been confirmed in the picker. */
    boolean mRegionPicked;

    /**
     * Used both as the request code and as the result code expected back from
     * SelectLocationActivity in onActivityResult.
     */
    private static final int REQUEST_SELECT_ADDRESS_CODE = 2;//请求码
    /**
     * Set only from the map picker result, which also sets Longitude and Latitude, the parts of the
     * submitted location string.
     */
    double latitude,longitude;

    /**
     * These fields are set by a successful location fix (the last two also by the map picker) and
     * stay null until one arrives.
     */
    String Country;
    String Province;
    String City;
    String District;
    String Longitude;
    String Latitude;
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new OpenShopSettingActivity.MyAMapLocationListener();
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Ignores null results and only logs failures, so location keeps running until a fix with
     * error code 0 arrives; that fix fills the located fields and both texts, then stops the
     * client. With the continuous mode set in init, only the first successful fix is applied.
     */
    private class MyAMapLocationListener  implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    Country = aMapLocation.getCountry();
                    Province = aMapLocation.getProvince();
                    City = aMapLocation.getCity();
                    // Coordinates become decimal strings here; the complete button later joins
                    // them as "longitude,latitude".
                    Longitude =  aMapLocation.getLongitude()+"";
                    Latitude =  aMapLocation.getLatitude()+"";
                    District = aMapLocation.getDistrict();
                    // This overwrites any region text shown before; the complete button later
                    // tests whether this text still contains Province.
                    Citytext.setText(Province + " " + City + " " + District);
                    LocationText.setText(aMapLocation.getStreet() + " " +aMapLocation.getStreetNum());

                    Log.e("位置：", aMapLocation.getAddress() + "=========" + Longitude + "," + Latitude);
                    mLocationClient.stopLocation();
                } else {
                    //定位失败
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopsetting);

       LocationText = (TextView)findViewById(R.id.ShopAddr);
       TitleText = (TextView)findViewById(R.id.TitleText);
        TextView textView = (TextView) findViewById(R.id.TitleLabel);
        textView.setText("我要开店");

        init();
        initData();

        Citytext =(TextView)findViewById(R.id.Citytext);
        Citytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPickerPop();
            }
        });
        ImageView BackBtn =(ImageView)findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ImageView OpenManBtn = (ImageView) findViewById(R.id.OpenMapBtn);
        OpenManBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OpenShopSettingActivity.this, SelectLocationActivity.class);
                startActivityForResult(intent,REQUEST_SELECT_ADDRESS_CODE);

            }
        });
        Gson gson = new Gson();
        CompleteBtn =(Button)findViewById(R.id.CompleteBtn);
        CompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is checked before the address, so only the first empty field is
                // reported and nothing is sent.
                if(TitleText.getText().toString().equals("")) {
                    Toast.makeText(OpenShopSettingActivity.this, "请输入店铺名字", Toast.LENGTH_SHORT).show();
                } else if(LocationText.getText().toString().equals("")) {
                    Toast.makeText(OpenShopSettingActivity.this, "请输入店铺地址", Toast.LENGTH_SHORT).show();
                } else {
                    m_shopData.owner_id = UserInfoData.getInstance().data.id;
                    m_shopData.title = TitleText.getText().toString();
                    // Ids from the location fix are used only when the shown region text still
                    // contains the located province. If the user confirmed a region in the picker,
                    // the picker's ids are kept.
                    if(Province!=null && !mRegionPicked) {
                        // Example: after a fix with Province P the text reads "P C D" and the test
                        // passes. After a map pick the text holds only the returned city, which
                        // may not contain P; then the located ids are skipped and any earlier ids
                        // in m_shopData stay.
                        if(Citytext.getText().toString().contains(Province)) {
                            // Each lookup returns a placeholder text instead of an id when the
                            // name is null or has no match; then no located id is used.
                            String provinceId = GetProvinceCode(Province);
                            String cityId = GetCityCode(City);
                            String areaId = GetDistrictCode(District);
                            // All three must be real ids; if any lookup fails, none of the located
                            // ids is written, so a partial set never replaces the previous one.
                            if(isRegionCode(provinceId) && isRegionCode(cityId) && isRegionCode(areaId)) {
                                m_shopData.province_id = provinceId;
                                m_shopData.city_id = cityId;
                                m_shopData.area_id = areaId;
                            }
                        }
                    }
                    m_shopData.address = LocationText.getText().toString();
                    // With no fix or map pick yet, both parts are null and no location is set.
                    m_shopData.location = (Longitude != null && Latitude != null) ? Longitude + "," + Latitude : null;
                    // Gson leaves null fields out of its output by default, so level, statics and
                    // a null location are not sent at all.
                    m_shopData.status = "1";
                    m_shopData.level = null;
                    m_shopData.statics = null;
                    String jsonRes = gson.toJson(m_shopData);
                    try {
                        // The OpenShop reply is not examined: its success callback just requests
                        // the shop list. Error callbacks do nothing, so on failure the screen
                        // stays open with no message.
                        ServiceManager.OpenShop(jsonRes, new CallBackBase() {
                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                try {
                                    ServiceManager.GetShopList(new CallBackBase() {
                                        @Override
                                        public void onNormalCallBack() {
                                        }
                                        @Override
                                        public void onComputeEnd(String json) throws JSONException {
                                            // Replaces the user's shops with the data of the
                                            // fetched list; this is the only path that closes the
                                            // screen.
                                            UserInfoData.ShopClass ShopData = gson.fromJson(json, UserInfoData.ShopClass.class);
                                            UserInfoData.getInstance().data.shops = ShopData.data;
                                            finish();
                                        }
                                        @Override
                                        public void onErrorlCallBack(String Message) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onNormalCallBack() {
                            }
                            @Override
                            public void onErrorlCallBack(String Message) {
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Attaches the swipe-back gesture with the configuration built here, using the
        // application's activity helper.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder().rotateScreen(true).edgeOnly(false).lock(false).edgePercent(0.1f).slideOutPercent(0.5f).create(),null);
    }
    /**
     * Builds a new full-screen popup on each call. Confirming shows the picked text, writes the
     * picked ids straight into m_shopData and sets mRegionPicked so the complete button keeps
     * them; tapping the outside area closes it with no change.
     */
    private void showAddressPickerPop() {
        final PopupWindow popupWindow = new PopupWindow(this);
        final View rootView = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        final AddressPickerView addressPickerView = (AddressPickerView) rootView.findViewById(R.id.apvAddress);
        addressPickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String provinceCode, String cityCode, String districtCode) {
                Citytext.setText(address);
                m_shopData.province_id=provinceCode;
                m_shopData.city_id=cityCode;
                m_shopData.area_id=districtCode;
                mRegionPicked = true;
                popupWindow.dismiss();
            }
        });
        LinearLayout outside = (LinearLayout)rootView.findViewById(R.id.outside);
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(rootView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Shown over the whole window, anchored at the bottom of the region text view.
        popupWindow.showAtLocation(Citytext, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Configures continuous, high-accuracy location with address details, mock locations refused
     * and caching off, and starts it; results go to mLocationListener, which stops it after the
     * first success, and onDestroy releases it.
     */
    private void init() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //不只获取一次定位结果
        mLocationOption.setOnceLocation(false);
        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Must run before any Get...Code call, since those read mYwpAddressBean. Lines are appended
     * without separators, which JSON parsing tolerates; on an IOException whatever was read so far
     * is parsed.
     */
    private void initData() {
        //从本地读取全部省市区的信息
        StringBuilder jsonSB = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("address.json")));
            String line;
            while ((line = reader.readLine()) != null) {
                jsonSB.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mYwpAddressBean = new Gson().fromJson(jsonSB.toString(), YwpAddressBean.class);
    }
    /**
     * Scans the province list in order and returns getI() of the first entry whose getN() contains
     * the given name, so table order decides among several matches. A null name gives the
     * manual-input placeholder; no match gives the other placeholder.
     */
    String GetProvinceCode(String ProvinceName) {
        if(ProvinceName!=null) {
            List<YwpAddressBean.AddressItemBean> Province = mYwpAddressBean.getProvince();
            for (int i = 0; i < Province.size(); i++) {
                if (Province.get(i).getN().contains(ProvinceName)) {
                    return Province.get(i).getI();
                }
            }
        } else {
            return  "无数据请手动输入";
        }
        return  "无数据";
    }

    /**
     * True unless the value equals one of the two placeholder texts the three lookups return.
     */
    private static boolean isRegionCode(String code) {
        return !"无数据".equals(code) && !"无数据请手动输入".equals(code);
    }

    /**
     * Same rule as GetProvinceCode over the city list. No parent is checked, so the first
     * containing entry in the whole list wins.
     */
    String GetCityCode(String CityName) {
        if(CityName!=null) {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
            for (int i = 0; i < City.size(); i++) {
                City.get(i).getN();
                if (City.get(i).getN().contains(CityName)) {
                    return City.get(i).getI();
                }
            }
        } else {
            return  "无数据请手动输入";
        }
        return "无数据";
    }

    /**
     * Same rule as GetProvinceCode, over the districts of the located city, so a district name
     * that other cities share gives this city's district.
     */
    String GetDistrictCode(String DistrictName) {
        if(DistrictName!=null) {
            List<YwpAddressBean.AddressItemBean> District = mYwpAddressBean.getDistrict();
            // Reads the City field, not the parameter, and repeats the city scan on each call;
            // both conditions must hold on the same entry, and the first such entry wins.
            String CityCode = GetCityCode(City);
            for (int i = 0; i < District.size(); i++) {
                if (District.get(i).getN().contains(DistrictName) && District.get(i).getP().equals(CityCode)) {
                    return District.get(i).getI();
                }
            }
        } else {
            return  "无数据请手动输入";
        }
        return "无数据";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying code 2 for this request is applied; any other result, including a
        // cancel, leaves the fields as they were.
        if (requestCode == REQUEST_SELECT_ADDRESS_CODE && resultCode == REQUEST_SELECT_ADDRESS_CODE) {
            // A missing extra gives 0 for that coordinate.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            // Replaces the coordinates from any fix but not Province, City or District, so the
            // complete button may still use located ids if the region text contains Province.
            Longitude = longitude + "";
            Latitude = latitude + "";
            String address = data.getStringExtra("address");
            String city= data.getStringExtra("city");
            Citytext.setText(city);
            LocationText.setText(address);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The client exists only after init; it is stopped before being released.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
