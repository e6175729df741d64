/*
 * Lets the user type a product barcode and hands it to a CallBackBase held on a static
 * ManualEntryActivity instance. A callback set on the object from getInstance() before this screen
 * starts is copied into the new activity by onCreate, which then makes itself the instance. The
 * class also shows alerts for an empty field or an unknown product. It can also open a dialog that
 * lists the user's shops with status 1 and stores the chosen id in Shopid.
 */
package com.galronix.shoplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

public class ManualEntryActivity extends AppCompatActivity implements com.bigkoo.alertview.OnItemClickListener {

    ListView mShopList;
    protected ListView mlvBase;
    String[] strs;
    public AlertView mAlertView;
    private SlideBackLayout mSlideBackLayout;
    View view;
    boolean isOut;
    ImageView EnterIMG;
    TextView SnText;
    /**
     * getInstance creates a plain object with new when none exists; onCreate replaces it with the
     * running activity.
     */
    static ManualEntryActivity instance;
    TextView textView16;
    /**
     * Id of the shop picked in ShowDialog, empty until a shop is chosen.
     */
    String Shopid = "";
    /**
     * Shops from the user data whose status is 1, filled by InitShopList during onCreate; this
     * list backs the dialog rows.
     */
    List<UserInfoData.ShopData> shops = new ArrayList<>();
    private AlertDialog popalertDialog;
    private AlertDialog.Builder builder;

    /**
     * Synchronized so that concurrent callers share one object. An object made here is not started
     * by the framework, so its views are never set up; onCreate only takes over its callback.
     */
    public synchronized static ManualEntryActivity getInstance() {
        if (instance == null) {
            instance = new ManualEntryActivity();
        }
        return instance;
    }

    /**
     * Receives the typed barcode through onComputeEnd when the enter button is pressed.
     */
    public CallBackBase callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manualentry_layout);
        textView16 = (TextView) findViewById(R.id.textView16);
        // The callback is read from the old instance before this activity replaces it; reversing
        // these two lines would drop a callback set beforehand.
        if (instance != null) callback = instance.callback;
        instance = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        isOut = getIntent().getBooleanExtra("isOut", true);
        this.mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)//    旋转屏幕
                .edgeOnly(false)//移动关闭部分还是全部
                .lock(false)//    是否加锁
                .edgePercent(0.1f)//触发的区域控制
                .slideOutPercent(0.5f)//关闭页面的百分比
                .create(), null);
        ImageView QRBtn = findViewById(R.id.QRBtn);
        QRBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
        EnterIMG = (ImageView) findViewById(R.id.EnterIMG);
        FrameLayout EnterBtn = findViewById(R.id.EnterBtn);
        SnText = findViewById(R.id.SnText);
        new Gson();
        EnterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An empty field shows an alert whose listener is this activity, so its clicks
                    // reach onItemClick below. Otherwise the raw text goes to the callback on the
                    // current instance, which after onCreate is this activity. Any exception,
                    // including one from an unset callback, is only printed.
                    if (SnText.getText().toString().equals("")) {
                        mAlertView = new AlertView("系统提示", "请输入商品条码!", "我知道了", null, null, ManualEntryActivity.this, AlertView.Style.Alert, ManualEntryActivity.this);
                        mAlertView.show();
                    } else {

                        ManualEntryActivity.getInstance().callback.onComputeEnd(SnText.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        InitShopList();
    }


    /**
     * Keeps the logged-in user's shops whose status equals 1. It expects UserInfoData to hold data
     * with a shops list and each status to be non-null.
     */
    void InitShopList() {
        for (int i = 0; i < UserInfoData.getInstance().data.shops.size(); i++) {
            if (UserInfoData.getInstance().data.shops.get(i).status.equals("1")) {
                shops.add(UserInfoData.getInstance().data.shops.get(i));
            }
        }
    }

    /**
     * Plain notice with a single confirm button whose click does nothing.
     */
    public void ShowAlertView(String Message) {
        mAlertView = new AlertView("系统提示", Message, "确定", null, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

            }
        });
        mAlertView.show();
    }


    public void ShowAlertView() {
        // Says the current shop has no item with this barcode and asks whether to stock it first.
        // The one extra button, at position 0, opens New_AddCommodityInfoActivity for the shop
        // from WhereShop with isUpdate false and request code 1; other positions do nothing.
        mAlertView = new AlertView("系统提示", "当前店铺没有当前条码的商品信息,是否先去入库?", "取消", new String[]{"去入库"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Intent intent = new Intent(ManualEntryActivity.this, New_AddCommodityInfoActivity.class);
                    intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                    intent.putExtra("isUpdate", false);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
            }
        });
        mAlertView.show();
    }


    public void ShowDialog() {
        View layout = ((LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.backpopuplist, null);

        ListView myListView = layout.findViewById(R.id.formcustomspinner_list);
        TextView label = layout.findViewById(R.id.label);
        // The label tells the user that location could not be found and asks them to pick the
        // current shop from the list below.
        label.setText("无法获取定位请选择当前商店");
        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });
        MyAdapter adapter = new MyAdapter(this, shops);
        myListView.setAdapter(adapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long id) {
                // The id goes through Integer.parseInt and back to text, so for example 007 is
                // stored as 7, and an id that is not a whole number throws NumberFormatException
                // here.
                Shopid = "" + Integer.parseInt(shops.get(positon).id);
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });

        // 创建alertDialog对象，并且显示ListView对话框
        builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCancelable(true);
        // The dialog is kept in popalertDialog so that both the close icon and an item click can
        // dismiss it.
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed by returning true; only home acts, through onBackPressed.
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
        // After super finishes the activity, an open AlertView is dismissed, the slide layout is
        // notified and the slide-out animation replaces the default transition.
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        }
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);

    }

    RotateLoading rotateloading;

    /**
     * Handles the empty-barcode alert raised by the enter button. Position 0 opens
     * AddCommodityInfoActivity with the field's current text as resultsn.
     */
    @Override
    public void onItemClick(Object o, int position) {
        if (position == 0) {
            Intent intent = new Intent(ManualEntryActivity.this, AddCommodityInfoActivity.class);
            intent.putExtra("resultsn", SnText.getText().toString());
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
        }
    }

    /**
     * Lists shop titles for ShowDialog, caching a Person view holder in each row's tag so recycled
     * rows skip findViewById.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<UserInfoData.ShopData> mlist;

        //定义构造器，将View和数据传入。
        public MyAdapter(Context context, List<UserInfoData.ShopData> list) {
            mContext = context;
            mlist = new ArrayList<>();
            // mlist keeps a reference to the caller's list, so the count and items follow that
            // list.
            mlist = list;
        }


        //  Adapter中重要的函数，它会被ListView频繁调用，且较为费时，因此需要进行优化。
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Titles are read from the outer shops field rather than mlist; ShowDialog passes
            // shops itself, so both names point at the same list.
            Person person;
            if (convertView == null) {
                //装载listview的item的布局文件
                convertView = LayoutInflater.from(mContext).inflate(R.layout.back_item, null);
                //对ViewHolder进行实例化
                person = new Person();
                //对布局文件进行实例化操作，得到相应的View对象
                person.name = (TextView) convertView.findViewById(R.id.tv_name);
                //使用setTag方法，将ViewHolder对象与View保存在一起。
                convertView.setTag(person);
            } else {
                //使用getTag重新获取到ViewHolder对象
                person = (Person) convertView.getTag();
            }
            //将数据加载到布局文件中的View中去
            person.name.setText(shops.get(position).title.toString());
            return convertView;
        }

        //将下列变量设置为类的成员变量，就可以将View缓存起来，加快加载速度。
        class Person {
            TextView name;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Unlike getItemId, which returns the position, this returns the ShopData itself.
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }


}
