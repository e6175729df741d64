/*
 * Shows one goods group from the intent's "data" extra, lets the user set a quantity and, if role
 * and shop permissions allow, a discount, and adds the goods to the shared PostOrderData order.
 * onCreate reads the extras, runs initData to fill the labels and wire the discount and quantity
 * controls, builds the field list, then shows the price at the group's stored discount. DisCount,
 * base_price and FinalPrice are shared by the discount dialog, the quantity buttons and initOrder,
 * so initData has to run before any of them. A scan or manual barcode entry goes through
 * GetCommodityForSN, which replaces ModelData and runs initData again.
 */
package com.galronix.shoplink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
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

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.utils.L;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.ModelCoverData;
import com.galronix.data.New_ModelsData;
import com.galronix.data.PostOrderData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.FloatCalculator;
import com.galronix.view.BizierEvaluator2;
import com.galronix.view.CommodityinfoItem;
import com.galronix.view.FitListView;
import com.galronix.widget.AmountView;
import com.galronix.widget.PayCarFloatingButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

//商品详情界面
public class New_CommodityInfoActivity extends AppCompatActivity implements OnItemClickListener
{
    /**
     * Swipe-back layout attached in onCreate; onBackPressed tells it the screen is finishing.
     */
    private SlideBackLayout mSlideBackLayout;

    /**
     * Goods response from the "data" extra or from a barcode lookup; every read goes through
     * data.get(GroupPostiton).
     */
    New_ModelsData.GetSellData ModelData;
    protected FitListView mlvBase;
    Button Clearing;
    TextView ActualLabel;
    ImageView IconIMG;
    View view;
    /**
     * Cover image URL from the "ImgPath" extra; when it is null or empty no image is loaded, and
     * it also becomes the cover path of a new order entry.
     */
    String ImgPath="";
    /**
     * Index of the shown group inside ModelData.data, read from the "postiton" extra with 0 as
     * default.
     */
    int GroupPostiton;
    /**
     * Undiscounted unit price, parsed by initData from the first shopinfo sale_price.
     */
    float base_price=0;
    /**
     * Discount as a percentage of price, so 100 means none and 85 means 85% is charged.
     */
    float DisCount=100;//折扣
    /**
     * Shown amount: base_price × DisCount/100 × quantity, rounded half-up to two decimals.
     */
    float FinalPrice;//最终价格
    /**
     * Newbie guide for the Clearing button; the highlight's click handler removes it and sets it
     * to null.
     */
    Controller controller;
    private AlertDialog popalertDialog;
    private AlertDialog.Builder builder;
    /**
     * Active shops for the picker dialog; ShowDialog clears it before InitShopList appends.
     */
    List<UserInfoData.ShopData> shops=new ArrayList<>();//店铺集合
    /**
     * Shop id used for barcode lookups, set from the current shop, the first belonging shop, or
     * the picker.
     */
    String Shopid = ""; //扫描的店铺ID
    ListView mShopList;
    private AlertView mAlertView;
    /**
     * Shop id from the "ShopId" extra; may be null, in which case a new entry leaves the order's
     * shop_id as it was.
     */
    String ShopId;
    String[] strs;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PayCarFloatingButton mFloatingButton = new PayCarFloatingButton(this,R.layout.new_commodityclearing_layout);


        setContentView(R.layout.new_commodityclearing_layout);
         // ModelData must hold an entry at GroupPostiton, since initData and the price lines below
         // index into it without checks.
         ModelData=(New_ModelsData.GetSellData)getIntent().getSerializableExtra("data");
         ImgPath=getIntent().getStringExtra("ImgPath");
         GroupPostiton=getIntent().getIntExtra("postiton",0);
         ShopId=getIntent().getStringExtra("ShopId");


        // Restores the stored floating button position into x and y, with -1 when nothing was
        // saved.
        SharedPreferences bar = getSharedPreferences("FloatingDraggedView", 0);
        this.x = bar.getFloat("KEY_FLOATING_X", -1);
        this.y = bar.getFloat("KEY_FLOATING_Y", -1);

        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // 设置返回键
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        Clearing=(Button)findViewById(R.id.Clearing);

        // The guide outlines the Clearing button with a white dashed rectangle (10 px stroke,
        // dashes of 20 on and 20 off); tapping the highlight removes the guide and runs
        // OnClearing, as a tap on the button itself would.
        HighlightOptions options=new HighlightOptions.Builder().setOnHighlightDrewListener(new OnHighlightDrewListener() {
            @Override
            public void onHighlightDrew(Canvas canvas, RectF rectF) {
                Paint paint=new Paint();
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(10);
                paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, paint);
            }
        }).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.remove();
                OnClearing();
                controller=null;
            }
        }).build();

        // 代码构建引导界面
        controller= NewbieGuide.with(this)
                .setLabel("AddToCar")
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLightWithOptions(Clearing, HighLight.Shape.RECTANGLE,options)
                        .setLayoutRes(R.layout.view_down_guide_ruku)
                        .setMessage("点我加入购物车开单!")
                        .setMessageLabelRes(R.id.MessageLabel)
                )
                .show();


        // OnClearing may swap this listener for a stock warning when the stock is zero.
        Clearing.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OnClearing();
            }
        });

        TextView ReturnBtn=(TextView)findViewById(R.id.ReturnBtn);



        // Opens the refund screen with the same goods data and group index.
        ReturnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(New_CommodityInfoActivity.this,BusinessRefundActivity.class);
                intent.putExtra("data",ModelData);
                intent.putExtra("postiton",GroupPostiton);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

            }
        });
        Button AddShopCar=(Button)findViewById(R.id.AddShopCar);
        // The scanner is opened and the current goods are added to the order at once with the
        // chosen quantity; the scan result is handled later by GetCommodityForSN.
        AddShopCar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                start();
                initOrder();
            }
        });

        // Swipe-back uses a 10% edge zone, and the screen closes once the swipe passes half the
        // width.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        // initData must run first: it turns a null shopinfo into a list, sets base_price and finds
        // ActualLabel, all used below.
        initData();
        initlistview();

        // Resets DisCount to the group's stored discount and shows the price of one unit,
        // replacing the undiscounted price initData shows for users allowed to discount. Example:
        // base_price 20 and discount_value "85" give 0.85, 17.0 and "17.0元".
        DisCount=Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);
        float nuu=FloatCalculator.divide(DisCount, 100); //折扣
        FinalPrice = FloatCalculator.multiply(FloatCalculator.multiply(base_price, nuu), 1); //小计

        // Rounding goes through BigDecimal of the float, so a result like 16.999998 shows as 17.0.
        FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        ActualLabel.setText(FinalPrice+ "元");//实收
    }
    /**
     * Checks stock (the group's shop entry if shopinfo is null, otherwise the first shopinfo);
     * above zero it adds the goods with initOrder and closes the screen. At zero or below it only
     * replaces Clearing's click listener, so the stock toast appears from the next tap on. A stock
     * string that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    void OnClearing()
    {

        if(ModelData.data.get(GroupPostiton).shopinfo==null)
        {
            if(Integer.parseInt(ModelData.data.get(GroupPostiton).shop.stock)>0)
            {
                initOrder();
                int[] loc=new int[2];
                IconIMG.getLocationInWindow(loc);
                int[] Endloc=new int[2];
                Clearing.getLocationInWindow(Endloc);
                finish();

            }else
            {
                Clearing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "库存为0请先添加库存", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }else
        {

            // Same rule as above, read from the first shopinfo entry.
            if(Integer.parseInt(ModelData.data.get(GroupPostiton).shopinfo.get(0).stock)>0)
            {
                initOrder();
                int[] loc=new int[2];
                IconIMG.getLocationInWindow(loc);
                int[] Endloc=new int[2];
                Clearing.getLocationInWindow(Endloc);
                finish();
            }else
            {
                Clearing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "库存为0请先添加库存", Toast.LENGTH_LONG).show();
                    }
                });
            }

        }
    }

    /**
     * Adds the AmountView quantity of the shown goods to the PostOrderData singleton, either
     * raising existing entries with the same project_id or appending a new entry; order-level
     * receivable and total are updated with it.
     */
    void initOrder()
    {
        boolean isExis=false;
        // The quantity is read from the view at call time, so the value on screen when the button
        // is tapped is the one ordered.
        int amount=((AmountView) findViewById(R.id.amount_view)).GetValue();

        // Matches on project_id without stopping at the first hit, so every entry with this id has
        // its count raised by the chosen quantity, and its receivable and total (and the order's)
        // by that quantity at the entry's sale price and discount.
        for(int i=0;i<PostOrderData.getInstance().projects.size();i++)
        {
            if (PostOrderData.getInstance().projects.get(i).project_id.equals(ModelData.data.get(GroupPostiton).id)) {
                PostOrderData.getInstance().projects.get(i).count+=amount;
                PostOrderData.OrderProjectData entry = PostOrderData.getInstance().projects.get(i);
                float added = FloatCalculator.multiply(entry.sale_price, amount);
                float addedTotal = FloatCalculator.multiply(added, FloatCalculator.divide(entry.discount, 100));
                entry.receivable = FloatCalculator.add(entry.receivable, added);
                entry.total = FloatCalculator.add(entry.total, addedTotal);
                PostOrderData.getInstance().receivable = FloatCalculator.add(PostOrderData.getInstance().receivable, added);
                PostOrderData.getInstance().total = FloatCalculator.add(PostOrderData.getInstance().total, addedTotal);
                isExis=true;
            }

        }


        // No entry matched, so a new one is built; project_id and group_id both take the group id.
        if(isExis==false) {
            PostOrderData.OrderProjectData projects = new PostOrderData.OrderProjectData();
            projects.project_id = ModelData.data.get(GroupPostiton).id;
            projects.group_id = ModelData.data.get(GroupPostiton).id;
            projects.count = amount;
            // Worked example: DisCount 85 and sale_price "19.999" give nuu 0.85, a rounded price
            // of 20.00 and rece 17.0. receivable grows by the undiscounted 20.00 × count, while total
            // and the entry's total grow by the discounted 17.0 × count.
            float nuu1 = new BigDecimal(DisCount).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            float nuu = FloatCalculator.divide(nuu1, 100);
            float rece = FloatCalculator.multiply(new BigDecimal(ModelData.data.get(GroupPostiton).shopinfo.get(0).sale_price).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue(), nuu);
            // The order's receivable adds the undiscounted rounded price × count, while total
            // below adds the discounted price × count.
            PostOrderData.getInstance().receivable += new BigDecimal(ModelData.data.get(GroupPostiton).shopinfo.get(0).sale_price).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * projects.count;
            PostOrderData.getInstance().total = FloatCalculator.add(PostOrderData.getInstance().total, FloatCalculator.multiply(rece, projects.count));
            projects.receivable = new BigDecimal(ModelData.data.get(GroupPostiton).shopinfo.get(0).sale_price).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * projects.count;
            projects.total = (FloatCalculator.add(projects.total, FloatCalculator.multiply(rece, projects.count)));
            projects.name = ModelData.data.get(GroupPostiton).title;
            // The percentage is cast to int, so 85.0 is stored as 85; later merges use it as
            // entry.discount / 100.
            projects.discount = (int) DisCount;
            // Stock and sale price are parsed from strings here, so non-numeric values throw
            // NumberFormatException.
            projects.stock = Integer.parseInt(ModelData.data.get(GroupPostiton).shopinfo.get(0).stock);
            projects.sale_price = Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).sale_price);
            ModelCoverData cover = new ModelCoverData();
            cover.path = ImgPath;
            projects.cover = cover;
            // Each newly added entry takes the ShopId extra as the order's shop_id when one is given.
            if (ShopId != null) PostOrderData.getInstance().shop_id = ShopId;
            // Logs the number of entries before this one is added.
            L.d("projectssize==", PostOrderData.getInstance().projects.size() + "");
            PostOrderData.getInstance().projects.add(projects);
        }
    }
    /**
     * Fills the name, price, stock and image from the current group, then sets base_price and
     * wires the discount button and the quantity buttons according to the user's role and shop
     * permissions. It runs in onCreate and again after each barcode lookup, replacing the
     * listeners each time.
     */
    void initData()
    {
        // A group sent with only its shop entry (shopinfo null) is read as a list of that one shop,
        // as price, discount and ids below read shopinfo's first entry.
        if(ModelData.data.get(GroupPostiton).shopinfo==null) ModelData.data.get(GroupPostiton).shopinfo=new ArrayList<>(Collections.singletonList(ModelData.data.get(GroupPostiton).shop));
        // Stock label shows the raw stock string followed by "件".
        TextView message=(TextView)findViewById(R.id.SalesLabel);
        if(ModelData.data.get(GroupPostiton).shopinfo==null)
        {
            message.setText(ModelData.data.get(GroupPostiton).shop.stock +"件");
        }else
        {
            message.setText(ModelData.data.get(GroupPostiton).shopinfo.get(0).stock +"件");
        }
        TextView Price=(TextView)findViewById(R.id.Price);
        TextView NameLabel=(TextView)findViewById(R.id.NameLabel);
        // The price label shows sale_price as sent, without rounding.
        Price.setText(ModelData.data.get(GroupPostiton).shopinfo.get(0).sale_price);
        NameLabel.setText(ModelData.data.get(GroupPostiton).title);

        final AmountView amount_view=(AmountView) findViewById(R.id.amount_view);

        amount_view.setFocusable(false);

        IconIMG=(ImageView)findViewById(R.id.ShopIcon);
        // Image loading is skipped for a null or empty path, leaving the layout's default image.
        if(ImgPath!=null&&!ImgPath.isEmpty())
        {
            Glide
                    .with(this)
                    .load(ImgPath)
                    .asBitmap()
                    .into(IconIMG);
        }
        // Parsed once here; a value that is not a number throws NumberFormatException.
        base_price=Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).sale_price);//原价
        final TextView discountlabel=(TextView)findViewById(R.id.discountlabel);
        ActualLabel=(TextView)findViewById(R.id.ActualLabel);

        //折扣数组(百分比)
        final float[] DisCountsf=new float[]{100,95,90,85,80,75,70,65,60,55,50,45,40,35,30,25,20,15,10};
        //按键上显示的折扣字符串
        final String[] DisCounts=new String[]{"无折扣","95折","9折","85折","8折","75折","7折","65折","6折","55折","5折","45折","4折","35折","3折","25折","2折","15折","1折"};

        // DisCountsf and DisCounts are parallel: the dialog's choice index picks both the label
        // and the percentage, e.g. index 3 gives "85折" and 85.
        RelativeLayout discountBtn=(RelativeLayout) findViewById(R.id.discountBtn);

        // Staff may pick a discount only with discount_permission 1, managers with
        // manager_permission or discount_permission 1, and any other role with discount_permission
        // 1. With permission the dialog is wired and the undiscounted price is shown; without it
        // the stored discount is used and the button only shows a toast.
        if(UserInfoData.getInstance().GetUserRole().equals("staff"))//如果是员工
        {

            if(UserInfoData.getInstance().WhereShop().discount_permission ==1) {//有打折权限
                // The label is "无折扣" for exactly "100", otherwise the value divided by 10, e.g.
                // "85" shows "8.5折" and "90" shows "9.0折".
                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100"))
                {
                    discountlabel.setText("无折扣");
                }else
                {
                    discountlabel.setText(Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10+"折");
                }

                // Only the base price is shown here; DisCount keeps its current value until a
                // dialog choice.
                ActualLabel.setText(base_price + "元");
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog preselects index 0 (no discount) whatever discount is active.
                        // A choice sets DisCount and recomputes FinalPrice for the current
                        // quantity: base 20, "8折" (80) and quantity 3 give 20 × 0.8 = 16, then
                        // 48.0元.
                        new AlertDialog.Builder(New_CommodityInfoActivity.this).setTitle("请选择折扣").setSingleChoiceItems(
                                DisCounts, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        discountlabel.setText(DisCounts[which]);
                                        DisCount = DisCountsf[which];
                                        float num = DisCountsf[which]; //动态折扣


                                        float nums = amount_view.GetValue(); //商品数量
                                        float nuu = FloatCalculator.divide(DisCount, 100);
                                        float nuunu = FloatCalculator.multiply(base_price, nuu);
                                        FinalPrice = FloatCalculator.multiply(nuunu, nums);

                                        FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        ActualLabel.setText(FinalPrice+"元");//实收

                                        dialog.dismiss();

                                    }
                                }).setNegativeButton("取消",null).show();

                    }
                });
            }else//没有打折权限
            {
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "老板未开放打折权限", Toast.LENGTH_SHORT).show();
                    }
                });
                // Without permission the stored discount becomes DisCount, so the quantity buttons
                // and initOrder use it.
                DisCount = Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);

                // The shown amount is for a single unit; the quantity read here does not enter it.
                float nums = amount_view.GetValue(); //商品数量
                float nuu = FloatCalculator.divide(DisCount, 100);
                float nuunu = FloatCalculator.multiply(base_price, nuu);
                FinalPrice = FloatCalculator.multiply(nuunu, 1);

                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice + "元");//实收

                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100"))
                {
                    discountlabel.setText("无折扣");
                }else
                {
                    discountlabel.setText(Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10+"折");
                }
            }
        }else if(UserInfoData.getInstance().GetUserRole().equals("manager")) //如果是经理
        {
            // Either permission lets a manager choose a discount.
            if(UserInfoData.getInstance().WhereShop().manager_permission==1||UserInfoData.getInstance().WhereShop().discount_permission==1) //经理有管理权限或打折权限
            {
                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100"))
                {
                    discountlabel.setText("无折扣");
                }else
                {
                    discountlabel.setText(Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10+"折");
                }

                ActualLabel.setText(base_price + "元");
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same choice handling as the staff dialog: DisCount and the amount for
                        // the current quantity are updated.
                        new AlertDialog.Builder(New_CommodityInfoActivity.this).setTitle("请选择折扣").setSingleChoiceItems(
                                DisCounts, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {
                                        discountlabel.setText(DisCounts[which]);
                                        DisCount = DisCountsf[which];
                                        float num = DisCountsf[which]; //动态折扣


                                        float nums = amount_view.GetValue(); //商品数量
                                        float nuu = FloatCalculator.divide(DisCount, 100);
                                        float nuunu = FloatCalculator.multiply(base_price, nuu);
                                        FinalPrice = FloatCalculator.multiply(nuunu, nums);

                                        FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        ActualLabel.setText(FinalPrice+"元");//实收

                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消",null).show();
                    }
                });
            }else//没有权限则使用商品默认折扣
            {

                // Stored discount applies; the button shows a toast instead of a dialog.
                DisCount = Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "老板未开放打折权限", Toast.LENGTH_SHORT).show();
                    }
                });
                // Price for one unit at the stored discount, e.g. base 50 and "90" give 45.0元.
                float nums = amount_view.GetValue(); //商品数量
                float nuu = FloatCalculator.divide(DisCount, 100);
                float nuunu = FloatCalculator.multiply(base_price, nuu);
                FinalPrice = FloatCalculator.multiply(nuunu, 1);

                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice + "元");//实收


                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100"))
                {
                    discountlabel.setText("无折扣");
                }else
                {
                    discountlabel.setText(Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10+"折");
                }
            }
        }else //其他角色
        {
            // Other roles follow the staff rules, depending on discount_permission only.
            if(UserInfoData.getInstance().WhereShop().discount_permission==1) {//有打折权限
                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100"))
                {
                    discountlabel.setText("无折扣");
                }else
                {
                    discountlabel.setText(Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10+"折");
                }

                ActualLabel.setText(base_price + "元");
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same discount dialog as for staff and managers.
                        new AlertDialog.Builder(New_CommodityInfoActivity.this).setTitle("请选择折扣").setSingleChoiceItems(
                                DisCounts, 0,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        discountlabel.setText(DisCounts[which]);
                                        DisCount = DisCountsf[which];
                                        float num = DisCountsf[which]; //动态折扣


                                        float nums = amount_view.GetValue(); //商品数量
                                        float nuu = FloatCalculator.divide(DisCount, 100);
                                        float nuunu = FloatCalculator.multiply(base_price, nuu);
                                        FinalPrice = FloatCalculator.multiply(nuunu, nums);

                                        FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                        ActualLabel.setText(FinalPrice+"元");//实收

                                        dialog.dismiss();

                                    }
                                }).setNegativeButton("取消",null).show();

                    }
                });
            }
            else//没有打折权限
            {
                discountBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getApplicationContext(), "老板未开放打折权限", Toast.LENGTH_SHORT).show();
                    }
                });
                // Stored discount applies for roles without discount permission.
                DisCount = Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value);

                float nums = amount_view.GetValue(); //商品数量
                float nuu = FloatCalculator.divide(DisCount, 100);
                float nuunu = FloatCalculator.multiply(base_price, nuu);
                FinalPrice = FloatCalculator.multiply(nuunu, 1);

                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice + "元");//实收

                if(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value.equals("100"))
                {
                    discountlabel.setText("无折扣");
                }else
                {
                    discountlabel.setText(Float.parseFloat(ModelData.data.get(GroupPostiton).shopinfo.get(0).discount_value)/10+"折");
                }
            }
        }


        // Steps the quantity down, then recomputes from the value AmountView reports after
        // SetValue with the current DisCount: base 10, discount 90 and quantity 3→2 give 10 × 0.9
        // × 2 = 18.0元.
        amount_view.btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount_view.SetValue(amount_view.GetValue() - 1);
                float num = amount_view.GetValue();
                float nuu = FloatCalculator.divide(DisCount, 100);
                float nuunu = FloatCalculator.multiply(base_price, nuu);
                FinalPrice = FloatCalculator.multiply(nuunu, num);

                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice + "元");//实收
            }
        });
        // Steps the quantity up and recomputes the same way, e.g. base 10, discount 90 and 2→3
        // give 27.0元.
        amount_view.btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount_view.SetValue(amount_view.GetValue() + 1);
                float num = amount_view.GetValue();
                float nuu = FloatCalculator.divide(DisCount, 100);
                float nuunu = FloatCalculator.multiply(base_price, nuu);
                FinalPrice = FloatCalculator.multiply(nuunu, num);

                FinalPrice=new BigDecimal(FinalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                ActualLabel.setText(FinalPrice + "元");//实收
            }
        });
    }

    //扫码
    private void start() {
        // Builds the scanner settings and starts scanning with two callbacks: one for a decoded
        // code and one that opens manual entry.
        int scanType = 3;
        int scanViewType = 0;
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setClosed(true)//是否执行闭关声音
                .setCornerColor(Color.parseColor("#E42E30"))//设置扫描框颜色
                .setLineColor(Color.parseColor("#E42E30"))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(scanType)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                .setScanViewType(scanViewType)//设置扫描框类型（二维码还是条形码，默认为二维码）
                .setCustombarcodeformat(13)//此项只有在扫码类型为TYPE_CUSTOM时才有效
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(R.raw.test)//设置提示音(不设置为默认的Ding~)
                .setIsOnlyCenter(false)//是否只识别框中内容(默认为全屏识别)
                .setTitleText("扫码结算")//设置Tilte下的文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置Title的背景色
                .setTitleTextColor(Color.WHITE)//设置Title字体颜色
                .create();


        QrManager.getInstance().init(qrConfig).startScan(this,new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {
                        // Codes containing "http" only get an alert that this QR type is not
                        // supported; any other text is treated as a goods barcode.
                        if(result.contains("http"))
                        {
                            mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null,
                                    New_CommodityInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                                public void onItemClick(Object o,int position){
                                switch (position) {
                                    case 0:
                                        break;
                                }
                            }});
                            mAlertView.show();
                        }else
                        {
                           // Looks up the scanned code in scan mode, so a failed lookup offers
                           // stock-in instead of returning to manual entry.
                           GetCommodityForSN(result,false);
                        }
                    }

                }, new QrManager.OnScanResultCallback() {
                             @Override
                     public void onScanSuccess(String result) {
                        // The second callback opens the manual entry screen instead of looking
                        // anything up itself.
                        startActivity(new Intent(getBaseContext(),ManualEntryActivity.class));

                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

                             // The manual-entry callback is attached after a 1000 ms delay; a
                             // screen not yet created by then takes it over in its onCreate. Its
                             // result comes back through GetCommodityForSN in manual mode.
                             new Handler().postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     ManualEntryActivity.getInstance().callback = new CallBackBase() {
                                         @Override
                                                                public void onComputeEnd(String result) throws JSONException {
                                                                    GetCommodityForSN(result, true);

                                                                }

                                         @Override
                                         public void onNormalCallBack() {

                                         }

                                         @Override
                                         public void onErrorlCallBack(String Message) {

                                         }
                                     };
                                 }
                             },1000);
                             }
                         }, null);
    }

    /**
     * Appends shops with status "1", taken from data.shops when that list exists and otherwise
     * from the belongs array. It does not clear shops first, so calling it twice without clearing
     * adds each shop twice.
     */
    void InitShopList()
    {
        if (UserInfoData.getInstance().data.shops != null)
        {
            for(int i=0;i<UserInfoData.getInstance().data.shops.size();i++)
            {

                if(UserInfoData.getInstance().data.shops.get(i).status.equals("1"))
                {
                    shops.add(UserInfoData.getInstance().data.shops.get(i));
                }
            }
        } else if (UserInfoData.getInstance().data.belongs != null)
        {
            for(int i=0;i<UserInfoData.getInstance().data.belongs.length;i++)
            {
                if(UserInfoData.getInstance().data.belongs[i].status.equals("1"))
                {
                    shops.add(UserInfoData.getInstance().data.belongs[i]);
                }
            }
        }
    }
    /**
     * Shows a shop picker built from the user's active shops; choosing one sets Shopid and closes
     * the dialog, and the close icon only dismisses it.
     */
    public void ShowDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.backpopuplist, null);
        final ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        TextView mTextView = (TextView) layout.findViewById(R.id.label);
        final ImageView mClose = (ImageView) layout.findViewById(R.id.close);

        mTextView.setText("无法获取定位请选择当前商店");

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });


        // Cleared before refilling so repeated dialogs do not repeat shops.
        shops.clear();
        InitShopList();
        final MyAdapter adapter = new MyAdapter(this, shops);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
                                    long id) {
                // The id goes through Integer.parseInt and back to text, so "012" becomes "12" and
                // a non-numeric id throws NumberFormatException.
                Shopid=""+Integer.parseInt(shops.get(positon).id);
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }

            }
        });
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);

        popalertDialog.show();
    }
    /**
     * Looks up goods by barcode or manual code. The shop id is taken from the current shop, else
     * the first belonging shop, else the user is asked to pick; it is also written to the order's
     * shop_id. On success ModelData is replaced and the screen is refilled; network errors offer a
     * retry, other errors lead to manual re-entry or stock-in.
     */
    void GetCommodityForSN(String result,final boolean isManual)
    {
        // Prints the raw code to standard output.
        System.out.print(result);//扫码后返回给result变量

        final Gson gson=new Gson();

        try {
            if(UserInfoData.getInstance().WhereShop()!=null)
            {
                Shopid=UserInfoData.getInstance().WhereShop().id;
            }else if (UserInfoData.getInstance().data.belongs!=null&&UserInfoData.getInstance().data.belongs.length>0)
            {
                Shopid=UserInfoData.getInstance().data.belongs[0].id;
            }else if(UserInfoData.getInstance().WhereShop() == null&&UserInfoData.getInstance().data.shops!=null&&UserInfoData.getInstance().data.shops.size()>0)
            {
                // The picker is only shown; the request below goes out at once with the Shopid
                // held now, so the pick affects later lookups.
                ShowDialog();
            }
            PostOrderData.getInstance().shop_id=Shopid;
            ServiceManager.GetCommodityForSN(Shopid, result, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    // GroupPostiton is kept, so the same index is read from the new data.
                    ModelData = gson.fromJson(json, New_ModelsData.GetSellData.class);
                    // initData rebuilds labels and listeners from the new data, and the field list
                    // is refreshed to the new group's fields.
                    initData();
                    ((BaseAdapter) mlvBase.getAdapter()).notifyDataSetChanged();
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // Connection failures are recognised by substrings of the error message.
                    if (Message.contains("failed to connect")||(Message.contains("Unable to resolve"))||(Message.contains("timeout"))) {

                        mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"}, null,
                                New_CommodityInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                            public void onItemClick(Object o,int position){
                                switch (position) {
                                    case 0:
                                        // Position 0 is the "重试" entry; it repeats the lookup with
                                        // the same code and mode.
                                        GetCommodityForSN(result, isManual);
                                        break;
                                    default:
                                        break;
                                }
                            }});
                        mAlertView.show();
                    }else
                    {
                        // Other errors show the server message first, then branch on how the code
                        // was entered.
                        Toast.makeText(New_CommodityInfoActivity.this, Message, Toast.LENGTH_LONG).show();
                        if (isManual)
                        {
                            // Manual entries go back to the manual entry screen's own alert.
                            ManualEntryActivity.getInstance().ShowAlertView();
                        }else
                        {
                            mAlertView = new AlertView("系统提示", "当前店铺没有当前条码的商品信息,是否先去入库?", "取消", new String[]{"去入库"}, null,
                                    New_CommodityInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                                public void onItemClick(Object o,int position){

                                    if (position==0)
                                    {
                                        // Scanned codes that are not found can be added to stock:
                                        // the add screen gets the shop id and isUpdate false and
                                        // is started for result with request code 1.
                                        Intent intent = new Intent(New_CommodityInfoActivity.this, New_AddCommodityInfoActivity.class);
                                        intent.putExtra("ShopId", Shopid);
                                        intent.putExtra("isUpdate", false);
                                        startActivityForResult(intent,1);
                                        overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                                    }

                                }
                            });
                            mAlertView.show();
                        }
                    }
                    }

            });

        }catch (Exception ex)
        {
            // Exceptions raised while starting the request are printed and dropped; the callbacks
            // run later, outside this try.
            ex.printStackTrace();
        }

    }
    //根据数据源生成列表
    class MyAdapter extends BaseAdapter {
        /**
         * Context used to inflate each row.
         */
        private Context mContext;
        private List<UserInfoData.ShopData> mlist;

        public MyAdapter(Context context, List<UserInfoData.ShopData> list) {

            this.mContext = context;
            mlist = new ArrayList<>();
            // Keeps the passed list itself, so the adapter sees later changes made to it.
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

            // Rows are inflated once and reuse a Person holder stored as the view tag; the title
            // is read from the shops field at the row's position.
            Person person;
            if (convertView == null) {
                //获得ListView每一个item
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                //获得组件，实例化组件
                person = new Person();
                person.name = (TextView) convertView.findViewById(R.id.tv_name);

                //绑定数据
                convertView.setTag(person);
            } else {

                person = (Person) convertView.getTag();
            }

            person.name.setText(shops.get(position).title.toString());
            return convertView;
        }

        //自定义一个类
        class Person {
            TextView name;
        }

    }
    //初始化列表
    void initlistview()
    {
        // Builds the list of title and value pairs of the current group below the goods details.
        mlvBase = (FitListView)findViewById(R.id.CommodityClearing_List);
        mlvBase.setFocusable(false);
        mlvBase.setBackgroundColor(0xFFFFFFFF);
        // The adapter is given no list because it reads ModelData and GroupPostiton directly.
        New_CommodityInfoActivity.ListAdapter mAdapter = new New_CommodityInfoActivity.ListAdapter(this, null);
        mlvBase.setAdapter(mAdapter);
    }
    /**
     * Interface method with no action; each AlertView here is built with its own listener.
     */
    @Override
    public void onItemClick(Object o, int position) {

    }
    /**
     * Rows mirror the fields of the current group, so notifyDataSetChanged after ModelData is
     * replaced shows the new fields.
     */
    private class ListAdapter extends BaseAdapter
    {

        private LayoutInflater listContainer;           // 视图容器

        /*构造函数*/
        public ListAdapter(Context context, List<Map<String, Object>> listItems)
        {
            listContainer=LayoutInflater.from(context);
            ctext=context;
        }

        @Override
        public int getCount()
        {
            // Row count is the number of fields in the current group.
            return ModelData.data.get(GroupPostiton).fields.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        /**
         * Row view of the latest getView call, overwritten on each call.
         */
        CommodityinfoItem vertView;
        Context ctext;
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Rows are created once and refilled with the texts of their position on every call.
            if (convertView == null) {
                vertView=new CommodityinfoItem(ctext);
                convertView=vertView;
            }
            vertView=(CommodityinfoItem) convertView;
            vertView.setLeftText(ModelData.data.get(GroupPostiton).fields.get(position).title);
            vertView.setRightText(ModelData.data.get(GroupPostiton).fields.get(position).value);

            return convertView;
        }


        @Override
        public int getViewTypeCount()
        {
            return 4;
        }
    }
    /**
     * Adds an image of the goods to the window and moves it from the start to the end point
     * through BizierEvaluator2 with one control point; when the animation ends the image is
     * removed, result 304 is set and the screen closes.
     */
    public void playAnimation(final int[] position,final int[] EndPosition) {
        final ImageView mImg = new ImageView(this);
        if(ImgPath!=null&&!ImgPath.isEmpty())
        {
            Glide
                    .with(this)
                    .load(ImgPath)
                    .asBitmap()
                    .into(mImg);
        }else
        {
            mImg.setImageResource(R.mipmap.icon108);
        }
        // Falls back to a bundled icon when there is no image path.
        mImg.setScaleType(ImageView.ScaleType.MATRIX);
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();

        // Added to the decor view so the image can move over the whole window.
        rootView.addView(mImg);
        final Point startPosition = new Point(position[0], position[1]);
        Point endPosition = new Point(EndPosition[0], EndPosition[1]);
        // Control point: midpoint x minus 100 and start y minus 200, e.g. start (100,800) and end
        // (500,1200) give (200,600).
        final int w = (startPosition.x + endPosition.x) / 2 - 100;
        final int h = startPosition.y - 200;
        final Point controllPoint = new Point(w, h);
        ValueAnimator valueAnimator2 = ValueAnimator.ofObject(new BizierEvaluator2(controllPoint), startPosition, endPosition);
        valueAnimator2.start();
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame places the image at the evaluated point.
                final Point point = (Point) animation.getAnimatedValue();
                mImg.setX(point.x);
                mImg.setY(point.y);


            }
        });
        valueAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                rootView.removeView(mImg);
                Intent intent = new Intent();
                // The caller receives result code 304 with an empty intent.
                setResult(304, intent);
                finish();
                overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
            }
        });
    }
    //Home键返回
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow acts like the back key.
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
        // Finishes through the default back handling, then tells the swipe layout and plays the
        // slide-out animation.
        super.onBackPressed();
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }

    /**
     * Floating button position restored in onCreate from "FloatingDraggedView", -1 when nothing
     * was stored.
     */
    float x=0;
    float y=0;

}
