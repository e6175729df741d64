/*
 * Lets the user edit one shop's name, address, region and four permission switches, then sends the
 * changes to the server. The shop arrives as an intent extra and fills the form, and region codes
 * are shown as names through a lookup table read from address.json. The region and coordinates can
 * come from three sources that write the same fields: a location fix for a shop with no address,
 * the address picker popup, or the map screen's result. On submit, the form, those fields and the
 * stored values are merged into a second ShopData and sent as JSON. On success the result is
 * copied into the cached user data and the screen closes.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.galronix.data.FieldsData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.view.SystemItem;
import com.galronix.widget.AddressPickerView;
import com.galronix.widget.YwpAddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONException;

public class ShopSettingActivity extends AppCompatActivity {

    /**
     * Place names and coordinates from the latest location fix, kept as strings. Longitude and
     * Latitude are also set by a map pick. A null Province means there was no fix, or that the
     * address picker was used after it.
     */
    String Country;
    String Province;
    String City;
    String District;
    String Longitude;
    String Latitude;
    EditText TitleText;
    /**
     * The shop as it was passed in. It is read for the starting form values and as the fallback
     * for region codes and location on submit, and it is never written here.
     */
    UserInfoData.ShopData m_ShopData;

    private SlideBackLayout mSlideBackLayout;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new MyAMapLocationListener();
    public AMapLocationClientOption mLocationOption = null;

    EditText LocationText;
    TextView Citytext;
    Button CompleteBtn;

    /**
     * The request body built on submit. Only id is copied up front; the region codes may be filled
     * early by the address picker.
     */
    UserInfoData.ShopData m_shopData = new UserInfoData.ShopData();

    /**
     * Request code for the map screen. onActivityResult only reads extras when this code comes
     * back together with result code 2.
     */
    private static final int REQUEST_SELECT_ADDRESS_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopsetting);

        Toolbar toolbar = findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The "ShopData" extra must be present, because the next lines read its fields directly.
        m_ShopData = (UserInfoData.ShopData) this.getIntent().getSerializableExtra("ShopData");

        m_shopData.id = m_ShopData.id;
        LocationText = (EditText) findViewById(R.id.ShopAddr);
        LocationText.setText(m_ShopData.address);
        TitleText = (EditText) findViewById(R.id.TitleText);
        TitleText.setText(m_ShopData.title);

        TextView Title = (TextView) findViewById(R.id.TitleLabel);
        Title.setText("店铺设置");

        // This must run before the region label is built, because the code-to-name lookups read
        // mYwpAddressBean. A location fix fills in only a shop that has no address yet, so a
        // stored place is not replaced by where the phone is.
        initData();
        if (TextUtils.isEmpty(m_ShopData.address)) init();

        Citytext = (TextView) findViewById(R.id.Citytext);

        Citytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressPickerPop();
            }
        });

        // Each part falls back to "无数据请手动输入" when its stored code is null, or to "无数据" when no
        // entry matches.
        Citytext.setText(GetCodeForProvince(m_ShopData.province_id) + " " + GetCodeForCity(m_ShopData.city_id) + " " + GetCodeForDistrict(m_ShopData.area_id));


        ImageView BackBtn = (ImageView) findViewById(R.id.BackBtn);
        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        ImageView OpenManBtn = (ImageView) findViewById(R.id.OpenMapBtn);
        OpenManBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopSettingActivity.this, SelectLocationActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_ADDRESS_CODE);
            }
        });


        final SystemItem discount_permission = (SystemItem) findViewById(R.id.discount_permission);
        final SystemItem coupon_permission = (SystemItem) findViewById(R.id.coupon_permission);
        final SystemItem baseprice_permission = (SystemItem) findViewById(R.id.baseprice_permission);
        final SystemItem manager_permission = (SystemItem) findViewById(R.id.manager_permission);

        L.d("m_ShopData.discount_permission", m_ShopData.discount_permission + "");

        // Only a stored value of exactly 1 turns a switch on; 0 or any other value leaves it off.
        // The same rule applies to the three switches below.
        if (m_ShopData.discount_permission == 1)
            discount_permission.switch_open_send.setChecked(true);
        else
            discount_permission.switch_open_send.setChecked(false);

        if (m_ShopData.coupon_permission == 1)
            coupon_permission.switch_open_send.setChecked(true);
        else
            coupon_permission.switch_open_send.setChecked(false);

        if (m_ShopData.baseprice_permission == 1)
            baseprice_permission.switch_open_send.setChecked(true);
        else
            baseprice_permission.switch_open_send.setChecked(false);

        if (m_ShopData.manager_permission == 1)
            manager_permission.switch_open_send.setChecked(true);
        else
            manager_permission.switch_open_send.setChecked(false);

        final Gson gson = new Gson();
        CompleteBtn = (Button) findViewById(R.id.CompleteBtn);
        CompleteBtn.setText("更新");


        CompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty title is checked first, so when both fields are empty only the name
                // prompt is shown.
                if (TitleText.getText().toString().equals(""))
                    Toast.makeText(ShopSettingActivity.this, "请输入店铺名字", Toast.LENGTH_SHORT).show();
                else if (LocationText.getText().toString().equals(""))
                    Toast.makeText(ShopSettingActivity.this, "请输入店铺地址", Toast.LENGTH_SHORT).show();
                else {
                    // The owner is always the logged-in user from the UserInfoData singleton, not
                    // the owner stored on the shop.
                    m_shopData.owner_id = UserInfoData.getInstance().data.id;
                    m_shopData.title = TitleText.getText().toString();

                    // Each switch is saved as 1 when on and 0 when off, so values other than 0 and
                    // 1 are normalised on save.
                    if (discount_permission.switch_open_send.isChecked())
                        m_shopData.discount_permission = 1;
                    else m_shopData.discount_permission = 0;

                    if (coupon_permission.switch_open_send.isChecked())
                        m_shopData.coupon_permission = 1;
                    else m_shopData.coupon_permission = 0;

                    if (baseprice_permission.switch_open_send.isChecked())
                        m_shopData.baseprice_permission = 1;
                    else m_shopData.baseprice_permission = 0;

                    if (manager_permission.switch_open_send.isChecked())
                        m_shopData.manager_permission = 1;
                    else m_shopData.manager_permission = 0;

                    // Province is set by the location listener (for a shop without an address) and
                    // cleared by a picker choice, so whichever of the two came last decides the
                    // codes here. With no fix, the picker codes written in onSureClick stay as they
                    // are, and with neither the stored codes are kept.
                    if (Province != null && !GetProvinceCode(Province).startsWith("无数据") && !GetCityCode(City).startsWith("无数据") && !GetDistrictCode(District).startsWith("无数据")) {
                        m_shopData.province_id = GetProvinceCode(Province);
                        m_shopData.city_id = GetCityCode(City);
                        m_shopData.area_id = GetDistrictCode(District);
                    } else if (m_shopData.province_id == null) {
                        m_shopData.province_id = m_ShopData.province_id;
                        m_shopData.city_id = m_ShopData.city_id;
                        m_shopData.area_id = m_ShopData.area_id;
                    }

                    m_shopData.address = LocationText.getText().toString();
                    // Longitude comes first, for example "116.4" and "39.9" give "116.4,39.9".
                    // Without a fix or a map pick the shop keeps its location.
                    m_shopData.location = Longitude == null ? m_ShopData.location : Longitude + "," + Latitude;
                    // Every update sends status "1", whatever the shop's earlier status was.
                    m_shopData.status = "1";

                    // 将店铺数据转换为JSON字符串
                    String json = gson.toJson(m_shopData);

                    try {
                        L.d("json", json);

                        // The shop id is appended to the path, so an id of "42" gives
                        // "/api/v1/shops/42".
                        String Url = "/api/v1/shops/" + m_ShopData.id;

                        // Only onComputeEnd acts. When an error is reported, the screen stays open
                        // with the form unchanged.
                        ServiceManager.ShopSetting(Url, json, new CallBackBase() {
                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {

                            }

                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                // Every cached shop whose id matches gets the ten saved fields.
                                // Fields that were not sent, such as owner and status, keep their
                                // cached values.
                                for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
                                    if (UserInfoData.getInstance().data.shops.get(i).id.equals(m_shopData.id)) {

                                        UserInfoData.getInstance().data.shops.get(i).title = m_shopData.title;
                                        UserInfoData.getInstance().data.shops.get(i).address = m_shopData.address;
                                        UserInfoData.getInstance().data.shops.get(i).location = m_shopData.location;
                                        UserInfoData.getInstance().data.shops.get(i).province_id = m_shopData.province_id;
                                        UserInfoData.getInstance().data.shops.get(i).city_id = m_shopData.city_id;
                                        UserInfoData.getInstance().data.shops.get(i).area_id = m_shopData.area_id;
                                        UserInfoData.getInstance().data.shops.get(i).manager_permission = m_shopData.manager_permission;
                                        UserInfoData.getInstance().data.shops.get(i).baseprice_permission = m_shopData.baseprice_permission;
                                        UserInfoData.getInstance().data.shops.get(i).coupon_permission = m_shopData.coupon_permission;
                                        UserInfoData.getInstance().data.shops.get(i).discount_permission = m_shopData.discount_permission;
                                    }
                                }

                                // The screen closes only after the cache is updated, so a screen
                                // that reads the cache next sees the new values.
                                finish();
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        SystemItem Preinstall = (SystemItem) findViewById(R.id.Preinstall);
        // The four SystemItem callbacks follow one pattern: only onNormalCallBack acts, starting a
        // preset screen with a slide-in animation. The "PreinstallName" extra chooses the preset
        // list, while the brand preset gets the shop id instead.
        Preinstall.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {

            }

            @Override
            public void onNormalCallBack() {
                Intent intent = new Intent(ShopSettingActivity.this, BrandPreinstallActivity.class);

                intent.putExtra("PreinstallName", "CommoditySP");
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };

        SystemItem BrandPreinstall = (SystemItem) findViewById(R.id.BrandPreinstall);
        BrandPreinstall.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json)throws JSONException {

            }

            @Override
            public void onNormalCallBack() {
                Intent intent = new Intent(ShopSettingActivity.this, PreinstallActivity.class);
                intent.putExtra("ShopId", m_shopData.id);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };

        SystemItem ColorPreinstall = (SystemItem) findViewById(R.id.ColorPreinstall);
        ColorPreinstall.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {

            }

            @Override
            public void onNormalCallBack() {
                Intent intent = new Intent(ShopSettingActivity.this, BrandPreinstallActivity.class);

                intent.putExtra("PreinstallName", "ColorSP");
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };

        SystemItem SizePreinstall = (SystemItem) findViewById(R.id.SizePreinstall);
        SizePreinstall.callback = new CallBackBase() {
            @Override
            public void onComputeEnd(String json) throws JSONException {

            }

            @Override
            public void onNormalCallBack() {
                Intent intent = new Intent(ShopSettingActivity.this, BrandPreinstallActivity.class);

                intent.putExtra("PreinstallName", "SizeSP");
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }

            @Override
            public void onErrorlCallBack(String Message) {

            }
        };

        // onBackPressed uses mSlideBackLayout, so it has to be attached during onCreate before any
        // back press can happen.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f)
                        .create(), null);

        // Runs on every open but does nothing once the field models are loaded.
        GetModels();
    }

    /**
     * Fetches the field models only when the FieldsData singleton is still empty and stores the
     * parsed reply there. Errors are dropped, so the next call tries again.
     */
    void GetModels() {
        if (FieldsData.getInstance().data == null) {
            final Gson gson = new Gson();

            try {
                ServiceManager.GetModels(new CallBackBase() {
                    @Override
                    public void onNormalCallBack() {

                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }

                    @Override
                    public void onComputeEnd(String json) throws JSONException {
                        //更新店铺的字段信息
                        FieldsData.setInstance(gson.fromJson(json, FieldsData.class));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so no menu item is passed on; only the toolbar's up arrow
        // does anything.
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
        // The activity is marked as finishing first, then the slide layout and the exit animation
        // are applied.
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }

    @Override
    protected void onDestroy() {
        // The client exists only when init ran, which happens for a shop with no address, so it
        // can be null here.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Parsed once in initData. All six name/code lookups read it, so they need initData to have
     * run first.
     */
    private YwpAddressBean mYwpAddressBean;

    /**
     * Builds a new full-screen popup each time. A confirmed choice writes the codes straight into
     * m_shopData and clears Province, so on submit the picker wins over an earlier fix. Tapping
     * the outside area dismisses the popup without any change.
     */
    private void showAddressPickerPop() {
        PopupWindow popupWindow = new PopupWindow(this);
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(this).inflate(R.layout.pop_address_picker, null, false);
        AddressPickerView addressView = view.findViewById(R.id.apvAddress);
        addressView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String provinceCode, String cityCode, String districtCode) {
                Citytext.setText(address);
                m_shopData.province_id = provinceCode;
                m_shopData.city_id = cityCode;
                m_shopData.area_id = districtCode;
                // Clearing Province stops the submit code from replacing the picker codes with
                // codes from an older fix.
                Province = null;
                popupWindow.dismiss();
            }
        });
        LinearLayout outside = view.findViewById(R.id.outside);
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(Citytext, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Starts continuous high-accuracy positioning with address lookup, mock locations off and
     * caching off. The listener stops the client after the first good fix, so in practice only one
     * result is used.
     */
    private void init() {
        //初始化client
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    private class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {

                    Country = aMapLocation.getCountry();
                    Province = aMapLocation.getProvince();
                    City = aMapLocation.getCity();
                    // Coordinates are stored as the double's string form, for example 116.4
                    // becomes "116.4".
                    Longitude = aMapLocation.getLongitude() + "";
                    Latitude = aMapLocation.getLatitude() + "";
                    District = aMapLocation.getDistrict();
                    Citytext.setText(Province + " " + City + " " + District);
                    LocationText.setText(aMapLocation.getStreet() + " " + aMapLocation.getStreetNum());
                    Log.e("位置：", aMapLocation.getAddress() + "=========" + Longitude + "," + Latitude);
                    mLocationClient.stopLocation();
                } else {
                    // On failure the place fields stay as they were, so submit falls back to the
                    // stored region and location.
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    }

    /**
     * Reads address.json line by line and joins the lines without separators, which keeps the JSON
     * valid, then parses it into mYwpAddressBean.
     */
    private void initData() {
        //从assets目录下读取json数据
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
        //转换为bean
        mYwpAddressBean = new Gson().fromJson(jsonSB.toString(), YwpAddressBean.class);
    }

    /**
     * Converts a place name to its code by substring match: the first province whose name contains
     * the given name wins, so list order in address.json decides ties. A null name returns
     * "无数据请手动输入" and no match returns "无数据"; submit then keeps the earlier codes.
     */
    String GetProvinceCode(String ProvinceName) {
        if (ProvinceName != null) {
            List<YwpAddressBean.AddressItemBean> Province = mYwpAddressBean.getProvince();
            for (int i = 0; i < Province.size(); i++) {
                if (Province.get(i).getN().contains(ProvinceName))
                    return Province.get(i).getI();
            }
            return "无数据";
        } else return "无数据请手动输入";
    }

    /**
     * Works like the province lookup, but it searches every city regardless of province. The first
     * city in file order whose name contains the given name wins.
     */
    String GetCityCode(String CityName) {
        if (CityName != null) {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
            for (int i = 0; i < City.size(); i++) {
                City.get(i).getN();
                if (City.get(i).getN().contains(CityName)) {
                    return City.get(i).getI();
                }
            }
            return "无数据";
        } else return "无数据请手动输入";

    }

    /**
     * Uses the same substring rule as the province lookup, applied to the districts of the located
     * city, so a district name that other cities share gives this city's district.
     */
    String GetDistrictCode(String DistrictName) {
        if (DistrictName != null) {
            List<YwpAddressBean.AddressItemBean> District = mYwpAddressBean.getDistrict();
            // The district must also have the located city's code as its parent. This reads the
            // City field directly, so the result depends on the last fix as well as on the
            // argument.
            String CityCode = GetCityCode(City);
            for (int i = 0; i < District.size(); i++) {
                if (District.get(i).getN().contains(DistrictName) && District.get(i).getP().equals(CityCode))
                    return District.get(i).getI();
            }
            return "无数据";
        } else return "无数据请手动输入";
    }


    /**
     * This reverse lookup also matches by substring, this time on the code. A code that appears
     * inside a longer code matches the first entry containing it, in file order, and a null code
     * gives "无数据请手动输入". The city and district versions below follow the same rule.
     */
    String GetCodeForProvince(String ProvinceCode) {
        if (ProvinceCode != null) {
            List<YwpAddressBean.AddressItemBean> Province = mYwpAddressBean.getProvince();
            for (int i = 0; i < Province.size(); i++) {
                if (Province.get(i).getI().contains(ProvinceCode))
                    return Province.get(i).getN();
            }
            return "无数据";
        } else return "无数据请手动输入";
    }

    String GetCodeForCity(String CityCode) {
        if (CityCode != null) {
            List<YwpAddressBean.AddressItemBean> City = mYwpAddressBean.getCity();
            for (int i = 0; i < City.size(); i++) {
                City.get(i).getI();
                if (City.get(i).getI().contains(CityCode)) {
                    return City.get(i).getN();
                }
            }
            return "无数据";
        } else return "无数据请手动输入";

    }

    String GetCodeForDistrict(String DistrictCode) {
        if (DistrictCode != null) {
            List<YwpAddressBean.AddressItemBean> District = mYwpAddressBean.getDistrict();
            for (int i = 0; i < District.size(); i++) {
                if (District.get(i).getI().contains(DistrictCode))
                    return District.get(i).getN();
            }
            return "无数据";
        } else return "无数据请手动输入";

    }


    /**
     * Coordinates from the latest map pick. They are copied into the Longitude and Latitude
     * strings, which submit joins into the location.
     */
    double latitude;
    double longitude;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A map pick updates the coordinates and address text and shows the returned city, but it
        // leaves Province and the region codes alone, so submit decides the codes as before.
        if (requestCode == REQUEST_SELECT_ADDRESS_CODE && resultCode == 2) {
            // 获取从 SelectLocationActivity 返回的地址信息
            latitude = data.getDoubleExtra("latitude", 0.0);
            longitude = data.getDoubleExtra("longitude", 0.0);
            Longitude = longitude + "";
            Latitude = latitude + "";
            String address = data.getStringExtra("address");
            String city = data.getStringExtra("city");
            Citytext.setText(city);
            LocationText.setText(address);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
