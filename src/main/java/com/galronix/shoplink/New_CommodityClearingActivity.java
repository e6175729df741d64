/*
 * Shows one commodity passed in through the intent extra "data": its title and price sit in header
 * views, its other fields are listed, and a discounted total is recomputed as the quantity or
 * discount changes. The add-to-cart button opens a barcode scanner, and GetCommodityForSN then
 * loads the scanned item from the server for the current shop. If no shop can be resolved but the
 * user owns shops, ShowDialog shows a shop picker. A pick stores Shopid and replays the barcode
 * held in PendingSN. A successful load replaces ModelData, reruns initData and refreshes the list,
 * whose adapter reads ModelData directly.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.ModelClass;
import com.galronix.data.ModelsCommodityData;
import com.galronix.data.ModelsFieldsData;
import com.galronix.data.PostOrderData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.FloatCalculator;
import com.galronix.view.CommodityinfoItem;
import com.galronix.widget.AmountView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Rows and the picker view are inflated with a null parent, which this annotation silences.
 */
@SuppressLint("InflateParams")
public class New_CommodityClearingActivity extends AppCompatActivity implements
        OnItemClickListener {
    ListView mShopList;

    View view;

    /**
     * Unit price parsed from the "base_price" field in initData; every price recompute multiplies
     * from it.
     */
    float base_price = 0;
    /**
     * Last computed total: unit price times discount times quantity, rounded to two decimals.
     */
    float FinalPrice;
    /**
     * Percentage of the unit price charged: 100 means no discount, 85 means 85 percent of the
     * price.
     */
    float DisCount = 100;

    /**
     * Active shops for the picker, rebuilt by ShowDialog; the picker's click handler and
     * MyAdapter.getView both index into this same list.
     */
    List<UserInfoData.ShopData> shops = new ArrayList<>();
    private AlertDialog popalertDialog;
    private AlertDialog.Builder builder;
    private AlertView mAlertView;
    ModelsCommodityData TempModelData;
    ModelsCommodityData ModelData;
    /**
     * Shop sent with each barcode lookup and copied into PostOrderData; it comes from WhereShop,
     * the first belongs entry, or the picker.
     */
    String Shopid = "";
    /**
     * Barcode held while the shop picker is open, so it can be looked up once a shop is chosen.
     */
    String PendingSN;
    /**
     * Set by a pick so the replayed lookup skips the picker; cleared again once that lookup passes
     * the picker check.
     */
    boolean ShopPicked = false;

    String[] strs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_commodityclearing_layout);
        // The extra must hold a commodity with non-null data and fields, since both are read right
        // away.
        ModelData = (ModelsCommodityData) this.getIntent().getSerializableExtra(
                "data");
        // The fields list is copied into a new ArrayList, so the rows that initData later inserts
        // into ModelData do not show up in TempModelData.
        TempModelData = new ModelsCommodityData();
        TempModelData.data = new ModelClass();
        TempModelData.data.id = ModelData.data.id;
        TempModelData.data.title = ModelData.data.title;
        TempModelData.data.cover = ModelData.data.cover;
        TempModelData.data.sn = ModelData.data.sn;
        TempModelData.data.shop_id = ModelData.data.shop_id;
        TempModelData.data.owner_id = ModelData.data.owner_id;
        TempModelData.data.cover_id = ModelData.data.cover_id;
        TempModelData.data.base_price = ModelData.data.base_price;
        TempModelData.data.description = ModelData.data.description;
        TempModelData.data.count = ModelData.data.count;
        TempModelData.data.links = ModelData.data.links;
        TempModelData.data.fields = new ArrayList<ModelsFieldsData>(ModelData.data.fields);
        // 获取实例对象
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        // 设置Toolbar标题

        setSupportActionBar(toolbar);
        // 把Toolbar当做ActionBar给设置进去
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 显示左上角返回键
            actionBar.setDisplayShowTitleEnabled(false);
            // 隐藏标题
        }
        Button Clearing = (Button) findViewById(R.id.Clearing);
        // initOrder runs before the clearing screen starts.
        Clearing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(New_CommodityClearingActivity.this, ClearingCenterActivity.class);
                initOrder();
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in,
                        R.anim.anim_none);

            }
        });
        Button AddShopCar = (Button) findViewById(R.id.AddShopCar);
        // initOrder runs right after the scanner is launched, without waiting for a scan result,
        // because results come back later through callbacks.
        AddShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
                initOrder();

            }
        });
        // Kept in a field so onBackPressed can tell the slide-back layout that the activity is
        // finishing.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        // initData must run before the list is bound, because it adds the barcode and stock rows
        // and moves the price and title rows out of the list.
        initData();
        initlistview();


    }

    void initOrder() {

    }

    /**
     * Changes ModelData.data.fields in place, so each call expects a freshly loaded commodity;
     * calling it twice on the same object would insert the barcode and stock rows again.
     */
    void initData() {
        TempModelData = new ModelsCommodityData();
        TempModelData.data = new ModelClass();
        TempModelData.data.id = ModelData.data.id;
        TempModelData.data.title = ModelData.data.title;
        TempModelData.data.cover = ModelData.data.cover;
        TempModelData.data.sn = ModelData.data.sn;
        TempModelData.data.shop_id = ModelData.data.shop_id;
        TempModelData.data.owner_id = ModelData.data.owner_id;
        TempModelData.data.cover_id = ModelData.data.cover_id;
        TempModelData.data.base_price = ModelData.data.base_price;
        TempModelData.data.description = ModelData.data.description;
        TempModelData.data.count = ModelData.data.count;
        TempModelData.data.links = ModelData.data.links;
        TempModelData.data.fields = new ArrayList<ModelsFieldsData>(ModelData.data.fields);
        // Barcode row goes first and the current-shop stock row second, with a value such as "12件"
        // for a stock of 12.
        ModelsFieldsData fields = new ModelsFieldsData();
        fields.name = "SN";
        fields.title = "条码";
        fields.value = ModelData.data.sn;
        ModelData.data.fields.add(0, fields);

        ModelsFieldsData fieldscount = new ModelsFieldsData();
        fieldscount.name = "count";
        fieldscount.title = "本店库存";
        fieldscount.value = ModelData.data.current_shop_count + "件";
        ModelData.data.fields.add(1, fieldscount);

        int i;
        final TextView Price = (TextView) findViewById(R.id.Price);
        final TextView NameLabel = (TextView) findViewById(R.id.NameLabel);

        // The price row is shown in Price, parsed into base_price, and then removed so it does not
        // also appear in the list; for a value of "20" the header shows 20 and base_price becomes
        // 20.0.
        for (i = 0; i < ModelData.data.fields.size(); i++) {
            String name;
            name = ModelData.data.fields.get(i).name;
            if (name.equals("base_price")) {
                Price.setText(ModelData.data.fields.get(i).value);
                base_price = Float.parseFloat(ModelData.data.fields.get(i).value);
                ModelData.data.fields.remove(i);
            }
        }
        // The title row is moved to NameLabel in the same way and dropped from the list.
        for (i = 0; i < ModelData.data.fields.size(); i++) {
            String title;
            title = ModelData.data.fields.get(i).name;
            if (title.equals("title")) {
                NameLabel.setText(ModelData.data.fields.get(i).value);
                ModelData.data.fields.remove(i);
            }
        }
        final AmountView amount_view = (AmountView) findViewById(R.id.amount_view);
        amount_view.setFocusable(false);
        ImageView IconIMG = (ImageView) findViewById(R.id.ImgView);
        // The cover image is loaded only when a cover with a path is present; otherwise the
        // ImageView keeps its layout default.
        if (ModelData.data.cover != null && ModelData.data.cover.path != null && ModelData.data.cover.path != "") {
            Glide.with(this).load(ModelData.data.cover.path)
                    .asBitmap().into(IconIMG);
        }
        final TextView discountlabel = (TextView) findViewById(R.id.discountlabel);
        final TextView ActualLabel = (TextView) findViewById(R.id.ActualLabel);
        // Starts at the undiscounted unit price for a single item, e.g. "20.0元".
        ActualLabel.setText(base_price + "元");
        // Labels and DisCountsf percentages match by index: index 0 "无折扣" is 100, and index 2 "9折"
        // is 90.
        final String[] DisCounts = {"无折扣", "95折", "9折", "85折", "8折", "75折", "7折", "65折", "6折", "55折",
                "5折", "45折", "4折", "35折", "3折", "25折", "2折", "15折", "1折",};
        RelativeLayout discountBtn = (RelativeLayout) findViewById(R.id.discountBtn);
        final float[] DisCountsf = {100, 95, 90, 85, 80, 75, 70, 65, 60, 55, 50, 45, 40, 35, 30, 25, 20, 15, 10,};
        discountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chooser always preselects index 0, whatever discount is currently applied.
                new AlertDialog.Builder(New_CommodityClearingActivity.this)
                        .setTitle("请选择折扣")
                        .setSingleChoiceItems(DisCounts, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Total = base_price × DisCount/100 × quantity; e.g. price
                                        // 20, "85折" and quantity 3 give 20 × 0.85 = 17 and 17 × 3
                                        // = 51, so the label shows "51.0元".
                                        discountlabel.setText(DisCounts[which]);
                                        DisCount = DisCountsf[which];
                                        float f = DisCountsf[which];
                                        float AmountValue = amount_view.GetValue();
                                        float num1 = FloatCalculator.divide(DisCount, 100);
                                        float num2 = FloatCalculator.multiply(base_price, num1);
                                        FinalPrice = FloatCalculator.multiply(num2, AmountValue);
                                        // new BigDecimal(float) takes the float's exact binary
                                        // value, and rounding half up to two places is applied to
                                        // that value before it turns back into a float.
                                        FinalPrice = new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        ActualLabel.setText(FinalPrice + "元");

                                        dialog.dismiss();
                                    }
                                }
                        )
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        // The new quantity is read back from the view instead of using the value just computed, so
        // the total follows whatever AmountView actually holds.
        amount_view.btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount_view.SetValue(amount_view.GetValue() - 1);
                float AmountValue = amount_view.GetValue();
                float num1 = FloatCalculator.divide(DisCount, 100);
                float num2 = FloatCalculator.multiply(base_price, num1);
                FinalPrice = FloatCalculator.multiply(num2, AmountValue);
                FinalPrice = new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice + "元");
            }
        });
        // Same recompute as the decrease button, for one more item.
        amount_view.btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount_view.SetValue(amount_view.GetValue() + 1);
                float AmountValue = amount_view.GetValue();
                float num1 = FloatCalculator.divide(DisCount, 100);
                float num2 = FloatCalculator.multiply(base_price, num1);
                FinalPrice = FloatCalculator.multiply(num2, AmountValue);
                FinalPrice = new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice + "元");
            }
        });

    }

    private void start() {
        int scan_type = 3;
        int scan_view_type = 0;
        /**
         * 参数配置
         */
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setClosed(true)
                .setCornerColor(Color.parseColor("#E42E30"))//设置扫描框颜色
                .setLineColor(Color.parseColor("#E42E30"))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(scan_type)//设置扫码类型
                .setScanViewType(scan_view_type)
                .setCustombarcodeformat(13)
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(R.raw.test)//设置提示音
                .setIsOnlyCenter(false)//是否只识别框中内容
                .setTitleText("扫码结算")//设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();

        // The first callback handles a successful scan by looking up the scanned code; the second
        // callback does nothing.
        QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                GetCommodityForSN(result);
            }
        }, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {

            }
        }, null);
    }

    /**
     * Appends shops whose status is "1", taken from data.shops when that list exists and otherwise
     * from belongs; it never clears shops, so callers empty it first.
     */
    void InitShopList() {
        if (UserInfoData.getInstance().data.shops != null) {
            for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
                if (UserInfoData.getInstance().data.shops.get(i).status.equals("1"))
                    shops.add(UserInfoData.getInstance().data.shops.get(i));

            }
        } else if (UserInfoData.getInstance().data.belongs != null) {
            for (int i = 0; i < UserInfoData.getInstance().data.belongs.length; i++) {
                if (UserInfoData.getInstance().data.belongs[i].status.equals("1"))
                    shops.add(UserInfoData.getInstance().data.belongs[i]);
            }

        }


    }

    /**
     * Builds and shows the shop picker dialog from the backpopuplist layout; its label asks the
     * user to choose the current shop because no location is available.
     */
    public void ShowDialog() {

        LayoutInflater flate = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = flate.inflate(R.layout.backpopuplist, null);

        ListView myListView = (ListView) convertView
                .findViewById(R.id.formcustomspinner_list);

        MyAdapter adapter;
        TextView label = (TextView) convertView
                .findViewById(R.id.label);
        label.setText("无法获取定位请选择当前商店");
        ImageView mClose = (ImageView) convertView.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });
        // Emptied before refilling so that reopening the picker does not duplicate shops.
        shops.clear();
        InitShopList();
        adapter = new MyAdapter(this, shops);
        myListView.setAdapter(adapter);
        myListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long id) {
                        // The id goes through Integer.parseInt, so "007" becomes "7", and an id
                        // that is not numeric throws here.
                        Shopid = "" + Integer.parseInt(shops.get(position).id);
                        ShopPicked = true;
                        if (popalertDialog != null) {

                            popalertDialog.dismiss();
                        }
                        // Replays the held barcode; ShopPicked is already true, so
                        // GetCommodityForSN goes past the picker this time.
                        if (PendingSN != null) {
                            GetCommodityForSN(PendingSN);
                        }
                    }
                });
        builder = new AlertDialog.Builder(this);
        builder.setView(convertView);
        builder.setCancelable(true);

        // Kept in popalertDialog so the close icon and the item handler can dismiss it.
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    /**
     * Resolves the shop in this order: WhereShop(), then the first entry of belongs, then a picker
     * if the user owns shops. With the picker, the request is held until a shop is picked and
     * then goes out with the picked Shopid.
     */
    void GetCommodityForSN(final String result) {
        System.out.print(result);
        final Gson gson = new Gson();
        try {
            // Shop resolution order: the shop from WhereShop, then the first belongs entry, then
            // the picker.
            if (UserInfoData.getInstance().WhereShop() != null) {
                Shopid = UserInfoData.getInstance().WhereShop().id;
            } else {
                if (UserInfoData.getInstance().data.belongs != null && UserInfoData.getInstance().data.belongs.length > 0) {
                    Shopid = UserInfoData.getInstance().data.belongs[0].id;
                } else {

                    // The picker appears only when none is already picked and the user owns at
                    // least one shop. Otherwise the lookup goes on with whatever Shopid holds, and
                    // the pick state is reset so the next scan asks again.
                    if (UserInfoData.getInstance().WhereShop() == null) {
                        if (!ShopPicked && UserInfoData.getInstance().data.shops != null && UserInfoData.getInstance().data.shops.size() > 0) {
                            PendingSN = result;
                            ShowDialog();
                            return;
                        }
                        ShopPicked = false;
                        PendingSN = null;
                    }
                }
            }
            // Recorded for the order before the request goes out.
            PostOrderData.getInstance().shop_id = Shopid;
            ServiceManager.GetCommodityForSN(Shopid, result,
                    new CallBackBase(){

                        @Override
                        public void onComputeEnd(String json) throws JSONException {
                            // The parsed response replaces ModelData, and because ListAdapter
                            // reads ModelData at call time, notifying it is enough to show the new
                            // fields.
                            ModelData = gson.fromJson(json,
                                    ModelsCommodityData.class);
                            initData();
                            ((BaseAdapter) mlvBase.getAdapter()).notifyDataSetChanged();
                        }
                        @Override
                        public void onNormalCallBack() {

                        }
                        @Override
                        public void onErrorlCallBack(String Message) {

                            // Connection failures are recognised by text in the message; retrying
                            // repeats the whole lookup for the same barcode, shop resolution
                            // included.
                            if (Message.contains("failed to connect") || Message.contains("Unable to resolve") || Message.contains("timeout")) {
                                mAlertView = new AlertView("系统提示", "连接错误,请重试!",
                                        "取消",
                                        new String[]{"重试"},
                                        null,
                                        New_CommodityClearingActivity.this,
                                        AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        // Position 0 among the extra buttons is "重试".
                                        switch (position) {
                                            case 0:
                                                GetCommodityForSN(result);
                                                break;
                                        }
                                    }

                                });
                                mAlertView.show();
                            } else {
                                // Any other error is taken to mean the shop has no commodity for
                                // this barcode; the user is offered the add-commodity screen for
                                // Shopid as a new item, started with request code 1.
                                Toast.makeText(New_CommodityClearingActivity.this, Message, Toast.LENGTH_LONG).show();
                                mAlertView = new AlertView("系统提示", "当前店铺没有当前条码的商品信息,是否先去入库?", "取消",
                                        new String[]{"去入库"},
                                        null, New_CommodityClearingActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 0) {
                                            Intent intent = new Intent(New_CommodityClearingActivity.this, New_AddCommodityInfoActivity.class);
                                            intent.putExtra("ShopId", Shopid);
                                            intent.putExtra("isUpdate", false);

                                            startActivityForResult(intent, 1);
                                            overridePendingTransition(R.anim.anim_slide_in,
                                                    R.anim.anim_none);
                                        }
                                    }
                                });
                                mAlertView.show();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ListView mlvBase;

    void initlistview() {

        mlvBase = (ListView) findViewById(R.id.CommodityClearing_List);
        mlvBase.setFocusable(false);
        mlvBase.setBackgroundColor(0xffffffff);

        // The list argument is ignored; the adapter reads its rows straight from ModelData.
        ListAdapter mAdapter = new ListAdapter(this, null);
        mlvBase.setAdapter(mAdapter);

    }

    @Override
    public void onItemClick(Object o, int position) {

    }

    private SlideBackLayout mSlideBackLayout;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so all menu selections count as handled here.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-back layout is told the activity is finishing, and then the exit animation is
        // set.
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none,
                R.anim.anim_slide_out);
    }

    /**
     * Shows one row per entry of ModelData.data.fields, each with the field title on the left and
     * its value on the right.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater listContainer; // 视图容器
        CommodityinfoItem vertView;
        Context ctext;

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        public ListAdapter(Context context,
                           List<Map<String, Object>> listItems) {
            listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
            ctext = context;

        }

        @Override
        public int getCount() {
            return ModelData.data.fields.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, since CommodityinfoItem is itself the row view.
            if (convertView == null) {
                convertView = new CommodityinfoItem(ctext);
            }
            vertView = (CommodityinfoItem) convertView;
            vertView.setLeftText(ModelData.data.fields.get(position).title);
            vertView.setRightText(ModelData.data.fields.get(position).value);
            return convertView;


        }


    }

    /**
     * Lists shop titles in the picker; a row's position matches the index into shops that the
     * click handler reads.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<UserInfoData.ShopData> mlist;

        public MyAdapter(Context context, List<UserInfoData.ShopData> list) {
            mContext = context;
            mlist = new ArrayList<>();
            // Holds the caller's list itself, which for ShowDialog is the shared shops list.
            this.mlist = list;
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
            Person person;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            } else {
                person = (Person) convertView.getTag();
            }

            //显示数据源中的数据
            person.name.setText(shops.get(position).title.toString());
            return convertView;
        }

        /**
         * View holder kept in the row's tag so a recycled row does not look up its TextView again.
         */
        class Person {
            TextView name;
        }
    }

}
