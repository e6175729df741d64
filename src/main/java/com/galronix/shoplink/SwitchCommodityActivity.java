/*
 * Runs the screen where an item already in an order is swapped for another product model and the
 * price difference is settled. onCreate reads the replacement groups (intent "data", index
 * "postiton"), the original order line ("m_projectsData") and the order id, then initData fills
 * the labels, sets DisCount from the shop data and binds the discount and quantity controls. Each
 * control that changes a quantity or the discount recomputes the shared fields FinalPrice and
 * OriginalPrice and then calls InitButton, which turns their difference into the settle button's
 * text and action. That action calls OrdersChange, which registers the change with the server and
 * then either completes it at once (Type 0 or 2) or opens a QR scanner (Type 1). The scanned code
 * goes to Pay, and a successful payment leads to completion and the success screen.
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
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PayResultData;
import com.galronix.data.PostOrderData;
import com.galronix.data.SwitchOrderData;
import com.galronix.data.UserInfoData;
import com.galronix.data.projectsData;
import com.galronix.service.ServiceManager;
import com.galronix.util.FloatCalculator;
import com.galronix.util.L;
import com.galronix.view.FitListView;
import com.galronix.view.SwitchCommodityItem;
import com.galronix.widget.AmountView;
import com.galronix.widget.BottomAnimDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SwitchCommodityActivity extends AppCompatActivity implements OnItemClickListener{



    ListView mShopList;
    /**
     * Quantity of the replacement model. Its buttons only step it down while it is above 1 and up
     * while it is below the stock, and its value is sent as the new quantity.
     */
    AmountView amount_view;
    /**
     * Settle button whose text and click listener InitButton replaces each time the prices change.
     */
    Button Clearing;
    /**
     * Unit sale price of the replacement, parsed from the first shopinfo entry's sale_price in
     * initData; every FinalPrice computation starts from it.
     */
    float base_price=0.00f;

    private AlertDialog.Builder builder;
    private AlertDialog popalertDialog;
    /**
     * Most recent alert; each error or success path builds a new AlertView into this field and
     * then shows it.
     */
    private AlertView mAlertView;
    /**
     * Discount percentage, where 100 means none. It is taken from discount_value in initData and
     * replaced by the picker's choice. It is sent to the server cast to int, so 85.5 would go as
     * 85.
     */
    float DisCount=100f;
    /**
     * Close endpoint for the change just registered. It is set from the OrdersChange reply before
     * the completion call, whose callbacks later read it.
     */
    String Closeurl;
    /**
     * The original order line being exchanged. Its price, count, title, tags and group_id feed the
     * returned side of the calculation, the field rows and the change URL.
     */
    projectsData  m_projectsData;

    View view;
    String[] strs;
    protected FitListView mlvBase;
    /**
     * Shops with status "1", appended by InitShopList and listed by ShowDialog.
     */
    List<UserInfoData.ShopData> shops = new ArrayList<>();
    /**
     * Shop id for GetCommodityForSN, taken either from the current shop or from a row picked in
     * ShowDialog.
     */
    String Shopid="";
    /**
     * How many of the original items are returned. Its buttons keep it between 1 and
     * m_projectsData.count, it is sent as the original quantity, and it goes into the result
     * intent as RefundCount.
     */
    AmountView original_amount_view;
    /**
     * Discounted price of the replacement quantity, rounded half-up to two decimals after each
     * recompute.
     */
    float FinalPrice;
    /**
     * m_projectsData.price times the returned count, rounded the same way. InitButton compares it
     * with FinalPrice.
     */
    float OriginalPrice;
    /**
     * Order id text used in the change URL. It is built from an Integer extra, so a missing extra
     * gives the text "null".
     */
    String OrderId;
    /**
     * 侧滑返回
     */
    private SlideBackLayout mSlideBackLayout;

    /**
     * Index into ModelData.data of the group offered as the replacement, from the "postiton"
     * extra, or 0 when that extra is absent.
     */
    int GroupPostiton;

    /**
     * ModelData, m_projectsData, GroupPostiton, both amount views and Clearing must all be set
     * before initData, because initData reads each of them and calls InitButton, which uses
     * Clearing. initlistview runs last and reads ModelData's fields for the rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switchcommodity_layout);
         // The replacement models arrive as a serialized GetSellData. initData and ListAdapter
         // index its data list by GroupPostiton, so the list must hold at least GroupPostiton+1
         // groups.
         ModelData = (New_ModelsData.GetSellData)getIntent().getSerializableExtra("data");
         m_projectsData=(projectsData)getIntent().getSerializableExtra("m_projectsData");
         GroupPostiton=(int)getIntent().getIntExtra("postiton",0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);//加载视图
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        amount_view=(AmountView)findViewById(R.id.amount_view);
        amount_view.setFocusable(false);

        original_amount_view=(AmountView)findViewById(R.id.original_amount_view);
        original_amount_view.setFocusable(false);
        OrderId=""+(Integer)getIntent().getSerializableExtra("m_OrderId");
        Clearing=(Button)findViewById(R.id.Clearing);
        // Attaches the slide-to-go-back layout through the application's activity helper.
        // onBackPressed later calls isComingToFinish on the layout returned here.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true) //是否需要旋转
                .edgeOnly(false) //是否要仅仅只在边缘才能拖拽
                .lock(false) //是否要锁定滑动
                .edgePercent(0.1F) //距离边缘多少的百分比才算是边缘
                .slideOutPercent(0.5F) //滑出界面的范围，主要是用来判断是否要滑出
                .create(), null);

        // initData binds the controls before initlistview builds the field rows; both read
        // ModelData at GroupPostiton.
        initData();
        initlistview();


    }
    /**
     * Replacement groups offered for sale. GetCommodityForSN replaces this whole object after a
     * barcode lookup and then reruns initData.
     */
    New_ModelsData.GetSellData ModelData;
    /**
     * Reads the entry at GroupPostiton. A null shopinfo is first made a list of the shop entry, so
     * stock, price, discount and ids below all read shopinfo's first entry.
     */
    void initData(){
        // A group sent with only its shop entry (shopinfo null) is read as a list of that one shop,
        // as price, discount and ids below read shopinfo's first entry.
        if(ModelData.data.get(GroupPostiton).shopinfo==null) ModelData.data.get(GroupPostiton).shopinfo=new ArrayList<>(Collections.singletonList(ModelData.data.get(GroupPostiton).shop));
        // Shows the replacement's stock with the unit 件. The same stock string caps the
        // replacement quantity buttons.
        TextView message=(TextView)findViewById(R.id.SalesLabel);
        if(ModelData.data.get(GroupPostiton).shopinfo==null){
            message.setText(ModelData.data.get(GroupPostiton).shop.stock+"件");
        }
        else{
            message.setText(ModelData.data.get(GroupPostiton).shopinfo.get(0).stock+"件");
        }
        TextView Price=(TextView)findViewById(R.id.Price);
        TextView NameLabel=(TextView)findViewById(R.id.NameLabel);
        // Shows sale_price as the raw server string, while base_price below holds its parsed
        // float.
        Price.setText(ModelData.data.get(GroupPostiton).shopinfo.get(0).sale_price);
        NameLabel.setText(ModelData.data.get(GroupPostiton).project.title);
        TextView OriginalNameLabel=(TextView)findViewById(R.id.OriginalNameLabel);
        OriginalNameLabel.setText(m_projectsData.title);
        ImageView view=(ImageView)findViewById(R.id.ImgView);

        // A value such as "120.00" gives 120.0. A non-numeric sale_price throws
        // NumberFormatException, which stops initData.
        base_price=Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).sale_price);

        final TextView OriginalActualLabel=(TextView)findViewById(R.id.OriginalActualLabel);
        // Starts by showing the original unit price. Only the returned-count buttons later replace
        // it with the price times the count.
        OriginalActualLabel.setText("¥"+m_projectsData.price+"元");

        final TextView discountlabel=(TextView)findViewById(R.id.discountlabel);
        final TextView ActualLabel=(TextView)findViewById(R.id.ActualLabel);
        // The two arrays are parallel, 19 entries each: the label at index i in DisCounts belongs
        // to the percentage at index i in DisCountsf. For example, index 3 is "85折" for 85f, so
        // the picker's which can index both arrays.
        final float [] DisCountsf={100f,95f,90f,85f,80f,75f,70f,65f,60f,55f,50f,45f,40f,35f,30f,25f,20f,15f,10f};
        final String[] DisCounts={"无折扣","95折","9折", "85折", "8折", "75折", "7折", "65折", "6折", "55折", "5折", "45折", "4折", "35折", "3折", "25折", "2折", "15折", "1折"};
        RelativeLayout discountBtn=(RelativeLayout)findViewById(R.id.discountBtn);
        // Discount rights depend on the role. Staff need discount_permission, managers need
        // manager_permission or discount_permission, and any other role needs discount_permission.
        // With the right, the discount row opens a picker. Without it, tapping the row only shows
        // a toast saying the owner has not enabled discounts, and the server discount_value stays
        // in force.
        if(UserInfoData.getInstance().GetUserRole().equals("staff")){
            if(UserInfoData.getInstance().WhereShop().discount_permission==1){
                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100")){
                    discountlabel.setText("无折扣");
                }
                else {
                    // A discount_value other than "100" is shown in tenths. For example, "85"
                    // gives 85/10 = 8.5 and the label 8.5折.
                    discountlabel.setText((Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10)+"折");
                }
                // Worked example, taking FloatCalculator's divide and multiply as plain
                // arithmetic: DisCount 85 and base_price 120 give num1 0.85 and num2 102. With 2
                // on amount_view, FinalPrice is 204.
                DisCount=Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);
                float num1=FloatCalculator.divide(DisCount,100);
                float num2=FloatCalculator.multiply(base_price,num1);
                FinalPrice=FloatCalculator.multiply(num2,amount_view.GetValue());
                // new BigDecimal(float) takes the float's exact binary value, so a product such as
                // 204.00001 is rounded half-up to 204.00 before going back to float.
                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText("¥"+FinalPrice+"元");
                // OriginalPrice does not depend on the discount: an original unit price of 99.5
                // with 2 returned gives 199.0.
                OriginalPrice=FloatCalculator.multiply(m_projectsData.price,original_amount_view.GetValue());
                OriginalPrice=new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The picker always opens with entry 0 (无折扣) checked, not with the current
                        // DisCount.
                        new AlertDialog.Builder(SwitchCommodityActivity.this).setTitle("请选择折扣")
                                .setSingleChoiceItems(DisCounts, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A choice sets the label and DisCount, recomputes both
                                        // prices from the current counts and refreshes the settle
                                        // button. The 取消 button leaves everything as it was.
                                        discountlabel.setText(DisCounts[which]);
                                        DisCount=DisCountsf[which];
                                        float AmountValue=amount_view.GetValue();
                                        float num1 = FloatCalculator.divide(DisCount, 100);
                                        float num2 = FloatCalculator.multiply(base_price, num1);
                                        FinalPrice = FloatCalculator.multiply(num2, AmountValue);
                                        FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        ActualLabel.setText("¥"+FinalPrice+"元");


                                        OriginalPrice = FloatCalculator.multiply(m_projectsData.price, original_amount_view.GetValue());
                                        OriginalPrice = new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        // InitButton must follow the recompute, because it reads
                                        // FinalPrice and OriginalPrice as they stand at that
                                        // moment.
                                        InitButton();
                                        dialog.dismiss();

                                    }
                                })
                                .setNegativeButton("取消",null).show();

                    }
                });
            }
            else{
                // Without the right, the discount row only shows a toast, and DisCount stays at
                // the server's discount_value.
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(),"老板未开放打折权限",Toast.LENGTH_SHORT).show();
                    }
                });

                DisCount=Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);
                float AmountValue=amount_view.GetValue();
                float num1=FloatCalculator.divide(DisCount,100);
                float num2=FloatCalculator.multiply(base_price,num1);
                // Here the starting FinalPrice is for one unit rather than amount_view's value,
                // and the label is written without the ¥ prefix.
                FinalPrice=FloatCalculator.multiply(num2,1);
                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                OriginalPrice=FloatCalculator.multiply(m_projectsData.price,original_amount_view.GetValue());
                OriginalPrice=new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice+"元");
                InitButton();
                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100")){
                    discountlabel.setText("无折扣");
                }
                else {
                    discountlabel.setText((Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10)+"折");
                }
            }
        }
        else if(UserInfoData.getInstance().GetUserRole().equals("manager") ){
            // Managers get the picker if either manager_permission or discount_permission is 1.
            if(UserInfoData.getInstance().WhereShop().manager_permission==1||UserInfoData.getInstance().WhereShop().discount_permission==1){
                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100")){
                    discountlabel.setText("无折扣");
                }
                else {
                    discountlabel.setText((Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10)+"折");
                }
                DisCount=Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);
                float num1=FloatCalculator.divide(DisCount,100);
                float num2=FloatCalculator.multiply(base_price,num1);
                FinalPrice=FloatCalculator.multiply(num2,amount_view.GetValue());
                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                // The manager labels show the amount without the ¥ prefix that the staff branch
                // uses.
                ActualLabel.setText(FinalPrice+"元");
                OriginalPrice=FloatCalculator.multiply(m_projectsData.price,original_amount_view.GetValue());
                OriginalPrice=new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new AlertDialog.Builder(SwitchCommodityActivity.this).setTitle("请选择折扣")
                                .setSingleChoiceItems(DisCounts, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        discountlabel.setText(DisCounts[which]);
                                        DisCount=DisCountsf[which];
                                        float AmountValue=amount_view.GetValue();
                                        float num1 = FloatCalculator.divide(DisCount, 100);
                                        float num2 = FloatCalculator.multiply(base_price, num1);
                                        FinalPrice = FloatCalculator.multiply(num2, AmountValue);
                                        FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        ActualLabel.setText(FinalPrice+"元");

                                        OriginalPrice = FloatCalculator.multiply(m_projectsData.price, original_amount_view.GetValue());
                                        OriginalPrice = new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        InitButton();
                                        dialog.dismiss();

                                    }
                                })
                                .setNegativeButton("取消",null).show();
                    }
                });
            }
            else{
                DisCount=Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(),"老板未开放打折权限",Toast.LENGTH_SHORT).show();
                    }
                });
                float num1 = FloatCalculator.divide(DisCount, 100);
                float num2 = FloatCalculator.multiply(base_price, num1);
                // As in the staff branch without the right, the starting price is computed for a
                // single unit.
                FinalPrice = FloatCalculator.multiply(num2, 1);
                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice+"元");

                OriginalPrice = FloatCalculator.multiply(m_projectsData.price, original_amount_view.GetValue());
                OriginalPrice = new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                InitButton();
                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100")){
                    discountlabel.setText("无折扣");
                }
                else {
                    discountlabel.setText((Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10)+"折");
                }
            }
        }
        else{
            // Roles other than staff and manager are checked by discount_permission alone.
            if(UserInfoData.getInstance().WhereShop().discount_permission==1){
                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100")){
                    discountlabel.setText("无折扣");
                }
                else {
                    discountlabel.setText((Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10)+"折");
                }
                // The end of this branch overwrites this base-price text with the discounted
                // single-unit price.
                ActualLabel.setText(base_price+"元");
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        new AlertDialog.Builder(SwitchCommodityActivity.this).setTitle("请选择折扣")
                                .setSingleChoiceItems(DisCounts, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        discountlabel.setText(DisCounts[which]);
                                        DisCount=DisCountsf[which];
                                        float AmountValue=amount_view.GetValue();
                                        float num1 = FloatCalculator.divide(DisCount, 100);
                                        float num2 = FloatCalculator.multiply(base_price, num1);
                                        FinalPrice = FloatCalculator.multiply(num2, AmountValue);
                                        FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        ActualLabel.setText(FinalPrice+"元");
                                        OriginalPrice = FloatCalculator.multiply(m_projectsData.price, original_amount_view.GetValue());
                                        OriginalPrice = new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        InitButton();
                                        dialog.dismiss();

                                    }
                                })
                                .setNegativeButton("取消",null).show();
                    }
                });

                // Applies the server discount to one unit (AmountValue is fixed at 1) before the
                // first InitButton.
                DisCount=Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);
                float AmountValue=1;
                float num1=FloatCalculator.divide(DisCount,100);
                float num2=FloatCalculator.multiply(base_price,num1);
                FinalPrice=FloatCalculator.multiply(num2,AmountValue);
                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice+"元");
                OriginalPrice=FloatCalculator.multiply(m_projectsData.price,original_amount_view.GetValue());
                OriginalPrice=new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                InitButton();
            }
            else{
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(),"老板未开放打折权限",Toast.LENGTH_SHORT).show();
                    }
                });

                DisCount=Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);
                float AmountValue=amount_view.GetValue();
                float num1=FloatCalculator.divide(DisCount,100);
                float num2=FloatCalculator.multiply(base_price,num1);
                FinalPrice=FloatCalculator.multiply(num2,1);
                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice+"元");
                OriginalPrice=FloatCalculator.multiply(m_projectsData.price,original_amount_view.GetValue());
                OriginalPrice=new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                InitButton();
                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100")){
                    discountlabel.setText("无折扣");
                }
                else {
                    discountlabel.setText((Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10)+"折");
                }
            }
        }







        // Decrease stops at 1: at 1 a tap changes nothing and nothing is recomputed. Otherwise the
        // count drops, and both prices and the button are refreshed with the current DisCount.
        amount_view.btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(amount_view.GetValue()>1){
                    amount_view.SetValue(amount_view.GetValue()-1);
                    float AmountValue=amount_view.GetValue();
                    float num1=FloatCalculator.divide(DisCount,100);
                    float num2=FloatCalculator.multiply(base_price,num1);
                    FinalPrice=FloatCalculator.multiply(num2,AmountValue);
                    FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    ActualLabel.setText(FinalPrice+"元");
                    OriginalPrice=FloatCalculator.multiply(m_projectsData.price,original_amount_view.GetValue());
                    OriginalPrice=new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

                    InitButton();
                }
            }
        });
        // Increase is capped by the stock string, parsed with Integer.parseInt, which throws on a
        // non-integer stock. At the cap the count stays the same, but the prices and the button
        // are still recomputed.
        amount_view.btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ModelData.data.get(GroupPostiton).shopinfo==null){
                    if(amount_view.GetValue()<Integer.parseInt(ModelData.data.get(GroupPostiton).shop.stock)){
                        amount_view.SetValue(amount_view.GetValue()+1);
                    }
                }
                else{
                    if(amount_view.GetValue()<Integer.parseInt(ModelData.data.get(GroupPostiton).shopinfo.get(0).stock)){
                        amount_view.SetValue(amount_view.GetValue()+1);
                    }
                }
                float AmountValue=amount_view.GetValue();
                float num1=FloatCalculator.divide(DisCount,100);
                float num2=FloatCalculator.multiply(base_price,num1);
                FinalPrice=FloatCalculator.multiply(num2,AmountValue);
                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice+"元");
                OriginalPrice=FloatCalculator.multiply(m_projectsData.price,original_amount_view.GetValue());
                OriginalPrice=new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

                InitButton();
            }
        });

        // The returned count has a floor of 1. Unlike the replacement buttons, these also rewrite
        // OriginalActualLabel with the new original total, and they write ActualLabel with the ¥
        // prefix.
        original_amount_view.btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(original_amount_view.GetValue()>1){
                    original_amount_view.SetValue(original_amount_view.GetValue()-1);
                    float AmountValue=amount_view.GetValue();
                    float num1=FloatCalculator.divide(DisCount,100);
                    float num2=FloatCalculator.multiply(base_price,num1);
                    FinalPrice=FloatCalculator.multiply(num2,AmountValue);
                    FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    ActualLabel.setText("¥"+FinalPrice+"元");
                    OriginalPrice=FloatCalculator.multiply(m_projectsData.price,original_amount_view.GetValue());
                    OriginalPrice=new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    OriginalActualLabel.setText("¥"+OriginalPrice+"元");
                    InitButton();
                }
            }
        });

        original_amount_view.btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned count cannot pass m_projectsData.count, the quantity on the
                // original line; at the cap a tap does nothing.
                if(original_amount_view.GetValue()<m_projectsData.count){
                    original_amount_view.SetValue(original_amount_view.GetValue()+1);
                    float AmountValue=amount_view.GetValue();
                    float num1=FloatCalculator.divide(DisCount,100);
                    float num2=FloatCalculator.multiply(base_price,num1);
                    FinalPrice=FloatCalculator.multiply(num2,AmountValue);
                    FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    ActualLabel.setText("¥"+FinalPrice+"元");
                    OriginalPrice=FloatCalculator.multiply(m_projectsData.price,original_amount_view.GetValue());
                    OriginalPrice=new BigDecimal(OriginalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    OriginalActualLabel.setText("¥"+OriginalPrice+"元");
                    InitButton();
                }
            }
        });
        // The staff and manager branches that have the discount right do not call InitButton
        // themselves, so this call sets the button for the starting prices whichever branch ran.
        InitButton();

    }

    /**
     * Compares FinalPrice with OriginalPrice and rebinds Clearing. A difference within 0.001 means
     * no money changes hands (OrdersChange(0)). A dearer replacement asks the buyer to pay the
     * difference, by scan (1) or QR/cash (2). A cheaper one means the seller refunds it (2). Each
     * call replaces the previous listener, so the button acts on the prices from the last
     * recompute.
     */
    void InitButton(){
        // The 0.001 band absorbs float error left by the arithmetic and rounding, so prices that
        // differ only in far decimals still count as equal.
        if((FinalPrice-OriginalPrice)>-0.001F&&(FinalPrice-OriginalPrice)<0.001F){
            Clearing.setText("无需补款");
            Clearing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrdersChange(0);
                }
            });
        }
        else if((FinalPrice-OriginalPrice)>0){
            // Example: FinalPrice 204.0 and OriginalPrice 199.0 give the label 需要买家补款5.0元.
            Clearing.setText("需要买家补款"+(FloatCalculator.subtract(FinalPrice,OriginalPrice))+"元");
            Clearing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A bottom sheet offers 扫码补款 (Type 1), 二维码/现金补款 (Type 2) and 取消; each item
                    // dismisses the sheet.
                    final  BottomAnimDialog dialog = new BottomAnimDialog(SwitchCommodityActivity.this, "扫码补款","二维码/现金补款","取消");
                    dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
                        @Override
                        public void onItem1Listener() {
                            OrdersChange(1);
                            dialog.dismiss();
                        }

                        @Override
                        public void onItem2Listener() {
                            OrdersChange(2);
                            dialog.dismiss();
                        }

                        @Override
                        public void onItem3Listener() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        }
        else if((FinalPrice-OriginalPrice)<0){
            // The refund shown is the negated difference. For example, 180.0 against 199.0 shows
            // 19.0.
            Clearing.setText("需要卖家退款"+(FloatCalculator.subtract(FinalPrice,OriginalPrice)*-1)+"元");
            Clearing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A refund goes straight to Type 2, with no choice sheet.
                    OrdersChange(2);
                }
            });
        }
    }
    /**
     * Registers the exchange at the order-line endpoint, then uses the change id in the reply to
     * build the complete and close endpoints. Type picks the next step. 0 completes with no money
     * moving, 1 starts a QR scan so the buyer pays before completion, and 2 completes and tells
     * staff how much cash to take or hand back. Exceptions thrown while sending are only printed.
     */
    void  OrdersChange(final int Type){

        // Built from OrderId and the original line's group_id. For example, order 57 and group 3
        // give /api/v1/orders/57/projects/3/change.
        String Url="/api/v1/orders/"+OrderId+"/projects/"+m_projectsData.group_id+"/change";
        try {
            // Created outside the callbacks, so each success alert can fill this same intent with
            // RefundCount before setResult.
            final Intent intent=new Intent();
            // Arguments in order: original quantity, the new shop_id, the new model id, the new
            // quantity, the DisCount in force (picked in the dialog, or shopinfo's discount_value)
            // and "1".
            ServiceManager.OrdersChange(Url, ""+original_amount_view.GetValue(), ""+ModelData.data.get(GroupPostiton).shopinfo.get(0).shop_id, ModelData.data.get(GroupPostiton).id, ""+amount_view.GetValue(), ""+(int)DisCount,  "1", new CallBackBase() {
                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // Connection failures (a message containing "failed to connect" or "Unable to
                    // resolve") get an alert with a 重试 button; any other error is shown as a long
                    // toast.
                    if(Message.contains("failed to connect")||Message.contains("Unable to resolve")){
                        mAlertView = new AlertView("系统提示", "连接,请重试!", "取消", new String[]{"重试"}, null, SwitchCommodityActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        break;

                                    default:
                                        break;
                                }


                            }
                        });
                        mAlertView.show();
                    }
                    else {
                        Toast.makeText(SwitchCommodityActivity.this,Message,Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onComputeEnd(String strResult) throws JSONException {
                    Gson gson = new Gson();
                    // The reply's data.id is the change id. Both endpoints below use it, and so
                    // does the payment for Type 1.
                    final SwitchOrderData orderData = gson.fromJson(strResult, SwitchOrderData.class);

                    final String url="/api/v1/orders/changes/"+orderData.data.id+"/complete";
                     // Closeurl is a field so that the completion callbacks, which run later, can
                     // read it.
                     Closeurl="/api/v1/orders/aftersales/"+orderData.data.id+"/close";
                    switch (Type){
                        case 0:
                            try {
                                // Type 0 completes the change; the completion reply brings up an
                                // alert saying no difference is due.
                                ServiceManager.OrderChange(url, new CallBackBase(){

                                    @Override
                                    public void onNormalCallBack() {
                                        try {
                                            ServiceManager.CommonUrl(Closeurl,null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onErrorlCallBack(String Message) {
                                        try {
                                            ServiceManager.CommonUrl(Closeurl,null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComputeEnd(String strResult) throws JSONException {
                                        // Only a click reported as CANCELPOSITION (the 明白 button)
                                        // sets result code 1 with the returned count and finishes
                                        // the screen; any other position does nothing.
                                        mAlertView = new AlertView("系统提示", "换货成功,无需补差价!", "明白", null, null, SwitchCommodityActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(Object o, int position) {
                                                switch (position) {
                                                    case AlertView.CANCELPOSITION:
                                                        intent.putExtra("RefundCount",original_amount_view.GetValue());
                                                        setResult(1,intent);
                                                        finish();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        mAlertView.show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 1:
                            // Type 1 hands the change id to the scanner; completion waits until
                            // Pay succeeds.
                            start(orderData.data.id);
                            break;
                        case 2:
                            try {
                                // Type 2 completes the change at once, and the alert text tells
                                // staff which way the cash goes.
                                ServiceManager.OrderChange(url, new CallBackBase(){

                                    @Override
                                    public void onNormalCallBack() {
                                        try {
                                            // As in Type 0, both callbacks request Closeurl, here
                                            // through OrderChange with a null callback.
                                            ServiceManager.OrderChange(Closeurl, null);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onErrorlCallBack(String Message) {
                                        try {
                                            ServiceManager.OrderChange(Closeurl, null);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onComputeEnd(String strResult) throws JSONException {
                                        // A positive difference asks staff to collect it from the
                                        // customer. Zero or a negative difference is shown negated
                                        // as a refund, so -19.0 becomes 19.0.
                                        if(FloatCalculator.subtract(FinalPrice,OriginalPrice)>0){
                                            mAlertView = new AlertView("系统提示", "换货成功,请收取顾客"+FloatCalculator.subtract(FinalPrice,OriginalPrice)+"元现金!", "明白", null, null, SwitchCommodityActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(Object o, int position) {
                                                    switch (position) {
                                                        case AlertView.CANCELPOSITION:
                                                            intent.putExtra("RefundCount",original_amount_view.GetValue());
                                                            setResult(1,intent);
                                                            finish();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                        else{
                                            mAlertView = new AlertView("系统提示", "换货成功,请退还顾客"+(FloatCalculator.subtract(FinalPrice,OriginalPrice)*-1)+"元现金!", "明白", null, null, SwitchCommodityActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                                @Override
                                                public void onItemClick(Object o, int position) {
                                                    switch (position) {
                                                        case AlertView.CANCELPOSITION:
                                                            intent.putExtra("RefundCount",original_amount_view.GetValue());
                                                            setResult(1,intent);
                                                            finish();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });
                                        }
                                        // Whichever alert was built is shown. As in Type 0, its 明白
                                        // button sets result 1 with RefundCount and finishes.
                                        mAlertView.show();

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the scanner configured below to read the buyer's payment code. The orderId here is the
     * change id from OrdersChange, not OrderId.
     */
    private void start(final String orderId) {
        int scan_type = 3;//设置扫码类型
        int scan_view_type = 0;//设置扫码框类型
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")//扫码框下文字
                .setShowDes(true)//是否显示扫码框下文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setCornerColor(Color.parseColor("#E42E30"))//设置扫码框颜色
                .setLineColor(Color.parseColor("#E42E30"))//设置扫码线颜色
                .setLineSpeed(3000)//设置扫码线速度
                .setScanType(scan_type)//设置扫码类型
                .setScanViewType(scan_view_type)//设置扫码框角的类型
                .setCustombarcodeformat(13)//设置自定义识别的条形码类型
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(R.raw.test)//设置提示音
                .setIsOnlyCenter(false)//是否只识别框中内容
                .setClosed(true) //是否开启聚焦
                .setTitleText("收款")//设置Title文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置Title颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();
        // Only the first callback acts on the scan; the second is empty and the last argument is
        // null.
        QrManager.getInstance().init(qrConfig).startScan(SwitchCommodityActivity.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                // A code containing "http" is refused with an alert and nothing is paid; any other
                // text goes to Pay as the payment code.
                if(result.contains("http")) {
                    mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null, SwitchCommodityActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            switch (position) {

                                default:
                                    break;
                            }


                        }
                    });
                    mAlertView.show();
                }
                else{
                    Pay(orderId,result);
                }
            }
        }, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
            }
        },null);

    }
    /**
     * Charges the scanned code for the change through ServiceManager.Pay with the type "change".
     * On a connection error, the alert's 重试 button reruns Pay with the same arguments.
     */
    void Pay(final String orderId, final String result){
        final Gson gson=new Gson();
        try {
            ServiceManager.Pay(orderId, result, "change", new CallBackBase() {
                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    if(Message.contains("failed to connect")||Message.contains("Unable to resolve")){
                        mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"}, null, SwitchCommodityActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        // The retry sends the same change id and code again.
                                        Pay(orderId,result);
                                        break;

                                    default:
                                        break;
                                }


                            }
                        });
                        mAlertView.show();
                    }
                    else {
                        // An error that mentions 支付密码 still opens PaySuccessActivity, with an
                        // empty buyer_pay_amount and the change id, instead of an error alert;
                        // other messages go to an error alert.
                        if (Message.contains("支付密码")) {
                            Intent intent = new Intent(SwitchCommodityActivity.this, PaySuccessActivity.class);
                            intent.putExtra("buyer_pay_amount", "");
                            intent.putExtra("OrderId", ""+orderId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        } else {
                            mAlertView = new AlertView("系统错误!", Message, "取消", null, null, SwitchCommodityActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    switch (position) {
                                        default:
                                            break;
                                    }


                                }
                            });
                            mAlertView.show();
                        }
                    }
                }

                @Override
                public void onComputeEnd(String strResult) throws JSONException {
                    L.d("json=",strResult);
                    // Only after payment succeeds is the change completed. The success screen
                    // opens from the completion response, and completion errors are shown
                    // to staff.
                    try {
                        // Same completion endpoint as in OrdersChange, keyed by the change id.
                        String url="/api/v1/orders/changes/"+orderId+"/complete";
                        ServiceManager.OrderChange(url, new CallBackBase(){

                            @Override
                            public void onNormalCallBack() {

                            }

                            @Override
                            public void onErrorlCallBack(String Message) {
                                Toast.makeText(SwitchCommodityActivity.this,Message,Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onComputeEnd(String strResult) throws JSONException {


                                // buyer_pay_amount from the completion reply is passed to the
                                // success screen; this path neither sets a result nor finishes
                                // this activity.
                                PayResultData resultData =gson.fromJson(strResult,PayResultData.class);


                                Intent intent=new Intent(SwitchCommodityActivity.this,PaySuccessActivity.class);
                                intent.putExtra("buyer_pay_amount",resultData.buyer_pay_amount);
                                intent.putExtra("OrderId",orderId);
                                startActivity(intent);
                                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);



                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Appends each shop whose status is "1" to shops. It reads data.shops when that list is
     * present, and data.belongs only when shops is null. It does not clear shops first, so a
     * second call adds the same entries again.
     */
    void InitShopList(){
        if(UserInfoData.getInstance().data.shops!=null){
            for(int i=0;i<UserInfoData.getInstance().data.shops.size();i++){
                if(UserInfoData.getInstance().data.shops.get(i).status.equals("1")){
                    shops.add(UserInfoData.getInstance().data.shops.get(i));
                }
            }
        }
        else{
            if(UserInfoData.getInstance().data.belongs!=null){
                for(int i=0;i<UserInfoData.getInstance().data.belongs.length;i++){
                    if(UserInfoData.getInstance().data.belongs[i].status.equals("1")){
                        shops.add(UserInfoData.getInstance().data.belongs[i]);
                    }
                }
            }
        }
    }
    /**
     * Shows shops in a cancelable dialog titled 无法获取定位请选择当前商店. Choosing a row sets Shopid and
     * closes the dialog, and the close icon just closes it. Shopid is written from the click
     * listener, after this method has already returned.
     */
    public void ShowDialog(){

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.backpopuplist, null);
        final ListView myListView=(ListView) layout.findViewById(R.id.formcustomspinner_list);

        TextView label=(TextView)layout.findViewById(R.id.label);
        label.setText("无法获取定位请选择当前商店");
        ImageView mClose=(ImageView)layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popalertDialog!=null){
                    popalertDialog.dismiss();
                }
            }
        });

        MyAdapter adapter=new MyAdapter(this,shops);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int positon, long id) {
                // The id goes through Integer.parseInt and back to text, so "007" becomes "7", and
                // a non-numeric id throws.
                Shopid=""+Integer.parseInt(shops.get(positon).id);

                if(popalertDialog!=null){
                    popalertDialog.dismiss();
                }
            }
        });
        builder = new AlertDialog.Builder(this) ;
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }
    /**
     * Looks up the model for a scanned barcode in a shop. When WhereShop is not null, its id
     * becomes Shopid. When it is null, there are no belongs and the user has shops, the shop
     * picker opens instead. The id is also stored on PostOrderData, and the request goes out with
     * the current Shopid. A model that is found replaces ModelData, and initData runs again with
     * it.
     */
    void GetCommodityForSN(String result){
        System.out.print(result);
        final Gson gson=new Gson();

        try {
            if(UserInfoData.getInstance().WhereShop()!=null){
                Shopid=UserInfoData.getInstance().WhereShop().id;
            }
            else if(UserInfoData.getInstance().data.belongs!=null&&UserInfoData.getInstance().data.belongs.length>0){
                Shopid=UserInfoData.getInstance().WhereShop().id;
            }
            else if(UserInfoData.getInstance().WhereShop()==null&&UserInfoData.getInstance().data.shops!=null&&UserInfoData.getInstance().data.shops.size()>0){
                ShowDialog();
            }

            PostOrderData.getInstance().shop_id=Shopid;
            ServiceManager.GetCommodityForSN(Shopid,result,new CallBackBase() {

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // Connection errors, which here also include "timeout", offer 重试, which reruns
                    // the lookup with the same barcode.
                    if(Message.contains("failed to connect")||Message.contains("Unable to resolve")||Message.contains("timeout")){
                        mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"}, null, SwitchCommodityActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        GetCommodityForSN(result);
                                        break;

                                    default:
                                        break;
                                }


                            }
                        });
                        mAlertView.show();
                    }
                    else {
                        Toast.makeText(SwitchCommodityActivity.this,Message,Toast.LENGTH_LONG).show();
                        // Any other error first shows the server message, then asks whether to add
                        // the product to stock. 去入库 opens New_AddCommodityInfoActivity for the
                        // current shop, with request code 1 and isUpdate false.
                        mAlertView = new AlertView("系统提示", "当前店铺没有当前条码的商品信息,是否先去入库?", "取消", new String[]{"去入库"}, null, SwitchCommodityActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        Intent intent=new Intent(SwitchCommodityActivity.this,New_AddCommodityInfoActivity.class);
                                        intent.putExtra("ShopId",UserInfoData.getInstance().WhereShop().id);
                                        intent.putExtra("isUpdate",false);
                                        startActivityForResult(intent, 1);
                                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                                        break;

                                    default:
                                        break;
                                }


                            }
                        });
                        mAlertView.show();
                    }
                }

                @Override
                public void onComputeEnd(String strResult) throws JSONException {
                    // initData rereads ModelData at the same GroupPostiton and rebinds every
                    // listener, so the new reply must have a group at that index.
                    ModelData = gson.fromJson(strResult, New_ModelsData.GetSellData.class);
                    initData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The activity's own OnItemClickListener does nothing; each alert in this class passes its own
     * listener.
     */
    @Override
    public void onItemClick(Object o, int position) {

    }

    /**
     * Fills the field list with one row per field of the replacement group. ListAdapter reads
     * ModelData directly, so null is passed for its list.
     */
    void initlistview() {


        mlvBase = (FitListView)findViewById(R.id.CommodityClearing_List);
        mlvBase.setFocusable(false);

        mlvBase.setBackgroundColor(Color.WHITE);
        ListAdapter mAdapter = new ListAdapter(this,null);
        mlvBase.setAdapter(mAdapter);
    }

    /**
     * Adapter for the shop picker; each row shows the title of the shop at that position in shops,
     * in back_item's tv_name.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<UserInfoData.ShopData> mlist;

        public MyAdapter(Context context, List<UserInfoData.ShopData> list) {
            mContext = context;
            mlist = new ArrayList<UserInfoData.ShopData>();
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
            Person person;
            // Each row is inflated once and its TextView is kept in a Person tag, so a recycled
            // view skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item,null);
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(person);
            }else {
                person = (Person) convertView.getTag();
            }
            person.name.setText(shops.get(position).title.toString());
            return convertView;
        }

        class Person{
            TextView name;
        }

    }
    /**
     * The toolbar's up arrow acts as back. The method returns true for any item, which marks each
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//设置返回事件
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * super.onBackPressed runs first. Then the slide layout's isComingToFinish is called, and the
     * slide-out animation replaces the default one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);

    }

    /**
     * Shows the replacement group's fields, one row each. Each row pairs a field's title and value
     * with the original line's tag at the same position.
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater listContainer;           //视图容器
        SwitchCommodityItem vertView;
        Context ctext;

        public ListAdapter(Context context, List<Map<String, Object>> listItems) {

            this.listContainer = LayoutInflater.from(context);  //创建视图容器并设置上下文

            this.ctext = context;
        }

        /**
         * The row count is the number of fields in the group at GroupPostiton.
         */
        public int getCount() {
            return  ModelData.data.get(GroupPostiton).fields.size();
        }

        /**
         * Items are just their positions; getView reads ModelData itself.
         */
        public Object getItem(int arg0) {
            return arg0;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {


            // Texts are set only when a row is first created; a view handed back for reuse is
            // returned unchanged.
            if (convertView == null) {
                vertView = new SwitchCommodityItem(ctext);
                vertView.setLeftText(ModelData.data.get(GroupPostiton).fields.get(position).title);
                vertView.setRightText(ModelData.data.get(GroupPostiton).fields.get(position).value);
                // tags is split on single spaces and indexed by row, so it needs at least as many
                // parts as there are fields; otherwise this line throws
                // ArrayIndexOutOfBoundsException.
                vertView.setRightOneText(m_projectsData.tags.split(" ")[position]);
                convertView = vertView;
            }


            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

    }

}
