/*
 * Shows one order's items in a scaling horizontal picker and lets the user refund, exchange or
 * print them. Scrolling the picker sets the shared selection (m_projectsData and SelectPosition),
 * which the refund and switch buttons and onActivityResult then read. An exchange starts a barcode
 * scan or manual entry, looks the code up through ServiceManager, and opens
 * SwitchCommodityActivity directly or after a product-choice dialog. Printing first makes sure
 * Bluetooth is on, with a broadcast receiver opening the print dialog once the adapter reports on.
 * The back key may then offer to turn Bluetooth off again.
 */
package com.galronix.shoplink.Order;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Toast;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.Fragment.BluetoothTestDialogFragment;
import com.galronix.Fragment.IPTestDialogFragment;
import com.galronix.base.CallBackBase;
import com.galronix.data.New_ModelsData;
import com.galronix.data.OrderData;
import com.galronix.data.PostOrderData;
import com.galronix.data.UserInfoData;
import com.galronix.data.projectsData;
import com.galronix.discretescrollview.DiscreteScrollView;
import com.galronix.discretescrollview.DiscreteScrollViewOptions;
import com.galronix.discretescrollview.transform.ScaleTransformer;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.ManualEntryActivity;
import com.galronix.shoplink.New_AddCommodityInfoActivity;
import com.galronix.shoplink.R;
import com.galronix.shoplink.RefundActivity;
import com.galronix.shoplink.SwitchCommodityActivity;
import com.galronix.shoplink.TBApplication;
import com.galronix.util.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own picker listener, AlertView item listener and view click listener, so several
 * callbacks below come from those interfaces rather than from calls in this class.
 */
public class OrderInfoActivity extends AppCompatActivity implements DiscreteScrollView.CurrentItemChangeListener, OnItemClickListener, View.OnClickListener {
    private DiscreteScrollView itemPicker;

    private TextView currentItemName;
    private TextView currentItemPrice;
    private TextView currentItemTags;
    private TextView item_count;

    /**
     * Source of the Item list shown in the picker, built from the order in onCreate.
     */
    private Order shop;
    /**
     * onCurrentItemChanged reads the same position from this list and from m_OrderData.projects,
     * so the two are expected to line up index for index.
     */
    private List<Item> data;
    
    /**
     * Shared by ShowDialog(), ShowGroupDialog and ShowDialog(boolean); each call replaces both
     * references, so a close button always dismisses the most recently built popup.
     */
    private AlertDialog.Builder builder;
    private AlertDialog popalertDialog;
    
    private SlideBackLayout mSlideBackLayout;
    /**
     * Starts as the first project's group_id and is then overwritten with the selected item's id
     * each time onItemChanged runs.
     */
    private String ProjectId;
    /**
     * The whole order received from the launching screen; its projects list is edited in place
     * when a refund result comes back.
     */
    OrderData m_OrderData;
    /**
     * The project currently selected in the picker; only onCurrentItemChanged assigns it, and the
     * refund, switch and result paths all read it.
     */
    projectsData m_projectsData;

    /**
     * Index of the selected project, kept in step with m_projectsData so a returned refund count
     * is written back to the right entry.
     */
    int SelectPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Listens for adapter on/off changes, so printing can resume once Bluetooth finishes
        // turning on, and for pairing changes, so the open print dialog can refresh its device
        // list.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(receiver, intentFilter);

        // Lets the user swipe the screen away; with edgeOnly false the swipe is not limited to the
        // screen edge, and onBackPressed calls isComingToFinish on this layout.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f)
                        .create(),
                null);

        // The launching intent must carry a serializable OrderData under "OrderData" with at least
        // one project, because get(0) is read right away.
        m_OrderData = (OrderData) getIntent().getSerializableExtra("OrderData");
        ProjectId = m_OrderData.projects.get(0).group_id;
        
        FrameLayout RefundOrderBtn = (FrameLayout) findViewById(R.id.RefundOrderBtn);
        RefundOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refunds are only offered while the selected project still has a positive count;
                // the refund screen's result arrives in onActivityResult as request code 1.
                if (m_projectsData.count > 0) {
                    Intent intent = new Intent(OrderInfoActivity.this , RefundActivity.class);
                    intent.putExtra("m_projectsData" , m_projectsData);
                    intent.putExtra("m_OrderId" , m_OrderData.id);
                    startActivityForResult(intent , 1);
                    overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                }
                else
                {
                    Toast.makeText(OrderInfoActivity.this, "该订单商品数量不可退换货", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The exchange path uses the same positive-count rule as refunds, then starts the scanner
        // through start().
        FrameLayout SwitchBtn = (FrameLayout) findViewById(R.id.SwitchBtn);
        SwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_projectsData.count > 0) {
                    start();
                } else {
                    Toast.makeText(OrderInfoActivity.this, "该订单商品数量不可退换货", Toast.LENGTH_LONG).show();
                }
            }
        });

        currentItemName = findViewById(R.id.item_name);
        currentItemPrice = findViewById(R.id.item_price);
        currentItemTags = findViewById(R.id.item_describe);
        item_count = findViewById(R.id.item_count);

        // The picker's adapter and the labels below both depend on this list being non-empty.
        shop = Order.get();
        data = shop.getData(m_OrderData);
        itemPicker = findViewById(R.id.item_picker);
        itemPicker.setCurrentItemChangeListener(this);

        // ScaleTransformer with min scale 0.8 shrinks the side items to 80 percent so the centred
        // item stands out.
        itemPicker.setAdapter(new OrderInfoAdapter(data));
        itemPicker.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
        itemPicker.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());

        // Fills the labels for the first item at once rather than waiting for the picker's first
        // change callback.
        onItemChanged(data.get(0));

        // Printing goes through checkBluetooth, which either opens the print dialog or asks to
        // enable Bluetooth first.
        TextView PrintBtn = (TextView) findViewById(R.id.PrintBtn);
        PrintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBluetooth(m_OrderData);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code, so any child started with request code 1
        // that returns result code 1 is treated as a refund; e.g. count 5 with RefundCount 2
        // becomes 3, is stored back into projects[SelectPosition], and the label reads "X 3". A
        // missing extra defaults to 0 and leaves the count as it was.
        if (resultCode == 1) {
            int RefundCount = data.getIntExtra("RefundCount" , 0);
            m_projectsData.count = m_projectsData.count - RefundCount;
            m_OrderData.projects.get(SelectPosition).count = m_projectsData.count;
            item_count.setText("X " + m_OrderData.projects.get(SelectPosition).count);
        }
    }

    /**
     * Tags used to find an already shown dialog fragment so it can be replaced or reached from the
     * broadcast receiver.
     */
    private static final String FRAGMENT_IP = "ip";
    private static final String FRAGMENT_BLUETOOTH = "bluetooth";

    /**
     * Removes any fragment already tagged "ip" in the same transaction before showing a new
     * IPTestDialogFragment sized 58, 300 and height, with a fixed code string, so repeated calls
     * never stack dialogs.
     */
    private void showIpTest() {
        int width = 300;
        String strQRCode = "D123612783678";
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(FRAGMENT_IP);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        IPTestDialogFragment.getFragment(58, width, height, strQRCode)
                .show(ft, FRAGMENT_IP);
    }

    /**
     * Height handed to both dialog fragments; width is set locally in each method.
     */
    private int height = 255;
    /**
     * Null on devices without Bluetooth, which checkBluetooth and onBackPressed test before use.
     */
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set only by the receiver after this screen's own request turned Bluetooth on and opened the
     * print dialog; onBackPressed then offers to turn it off again.
     */
    private boolean shouldClose = false;

    /**
     * Three outcomes: no adapter gives a toast, an enabled adapter closes any pending enable
     * prompt and opens the print dialog, and a disabled one asks the user to allow enabling.
     */
    private void checkBluetooth(OrderData m_OrderData) {
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "不支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            if (dlgBluetoothOpen != null && dlgBluetoothOpen.isShowing()) {
                dlgBluetoothOpen.dismiss();
            }
            showBluetoothTest(m_OrderData);
        } else {
            showForceTurnOnBluetoothDialog();
        }
    }

    /**
     * Same replace-then-show pattern as showIpTest; the back-stack entry lets the back key close
     * the print dialog before leaving the screen.
     */
    private void showBluetoothTest(OrderData m_OrderData) {
        int width = 300;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(FRAGMENT_BLUETOOTH);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        BluetoothTestDialogFragment.getFragment(58, width, height, m_OrderData)
                .show(ft, FRAGMENT_BLUETOOTH);
    }

    /**
     * Built lazily on first need and reused, so later calls only show it again.
     */
    private AlertDialog dlgBluetoothOpen;

    /**
     * Declining just closes the prompt; allowing tries to switch Bluetooth on directly.
     */
    private void showForceTurnOnBluetoothDialog() {
        if (dlgBluetoothOpen == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("打开蓝牙，以便连接蓝牙打印设备。");
            builder.setNegativeButton("拒绝", null);
            builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    forceTurnOnBluetooth();
                }
            });
            dlgBluetoothOpen = builder.create();
        }

        dlgBluetoothOpen.show();
    }

    /**
     * BluetoothAdapter.enable() only starts turning the adapter on, so the print dialog is not
     * shown here; shouldOpen is set for the receiver to open it when the state-change broadcast
     * reports the adapter on. If enable() reports failure, the system prompt is used instead.
     */
    private void forceTurnOnBluetooth() {
        boolean succeed = false;
        if (bluetoothAdapter.isEnabled()) {
            succeed = true;
        } else if (bluetoothAdapter.enable()) {
            succeed = true;
        }
        shouldOpen = true;
        if (!succeed) {
            showSystemTurnOnBluetoothDialog();
        }
    }

    /**
     * setAction replaces ACTION_REQUEST_ENABLE, so the intent that starts is the discoverable
     * request with a 120 second duration, and the system asks the user to allow it.
     */
    private void showSystemTurnOnBluetoothDialog() {
        Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        i.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        i.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
        startActivity(i);
    }

    /**
     * Set by forceTurnOnBluetooth and cleared by the receiver, so the print dialog opens only once
     * per enable request.
     */
    private boolean shouldOpen = false;
    /**
     * Overwritten with the order's shop id on each lookup and with the chosen shop's id in the
     * shop-picker dialog.
     */
    String Shopid = "";
    /**
     * Backs the shop-picker dialog; MyAdapter and its click handler both index into this list.
     */
    List<UserInfoData.ShopData> shops = new ArrayList<>();

    /**
     * Shows the confirmationbalance layout as a cancelable popup that also closes on an outside
     * touch, and stores it in popalertDialog.
     */
    public void ShowDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View layout = inflater.inflate(R.layout.confirmationbalance, null);
        builder = new AlertDialog.Builder(OrderInfoActivity.this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    /**
     * The enabled check reads the adapter itself, so only a broadcast arriving while it reports on
     * can open the print dialog. Any other state change dismisses an open print dialog with
     * dismissAllowingStateLoss, since broadcasts can arrive after the activity state is saved.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (bluetoothAdapter.isEnabled()) {
                    if (shouldOpen) {
                        shouldOpen = false;
                        showBluetoothTest(m_OrderData);
                        shouldClose = true;
                    }
                } else {
                    Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_BLUETOOTH);
                    if (fragment != null && fragment instanceof BluetoothTestDialogFragment) {
                        BluetoothTestDialogFragment bluetooth = (BluetoothTestDialogFragment) fragment;
                        bluetooth.dismissAllowingStateLoss();
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // A pairing change only reaches the print dialog if it is currently attached under
                // its tag; otherwise nothing happens.
                Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_BLUETOOTH);
                if (fragment != null && fragment instanceof BluetoothTestDialogFragment) {
                    BluetoothTestDialogFragment bluetooth = (BluetoothTestDialogFragment) fragment;
                    bluetooth.updateAdapter();
                }
            }
        }
    };

    /**
     * Routes the toolbar home arrow through onBackPressed so the Bluetooth-off prompt still
     * applies, and reports every item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Each answer to the prompt, and cancelling it, clears shouldClose before calling
     * onBackPressed again, so the second call takes the else branch and the screen closes after
     * exactly one prompt.
     */
    @Override
    public void onBackPressed() {
        if (shouldClose && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否需要关闭蓝牙?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    shouldClose = false;
                    // recursive
                    onBackPressed();
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    boolean success = bluetoothAdapter.disable();
                    if (success) {
                        shouldClose = false;
                        // recursive
                        onBackPressed();
                    } else {
                        // When disable() fails, the user is told, the screen closes through the
                        // same recursive call, and the system Bluetooth settings screen is opened.
                        Toast.makeText(OrderInfoActivity.this, "由于某些原因导致应用关闭蓝牙失败，请到系统设置中自行关闭", Toast.LENGTH_SHORT).show();
                        shouldClose = false;
                        // recursive, it will stop as parent condition false
                        onBackPressed();

                        // start the bluetooth settings to manage the bluetooth
                        Intent bluetooth = new Intent("android.settings.BLUETOOTH_SETTINGS");
                        startActivity(bluetooth);
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    shouldClose = false;
                    // recursive
                    onBackPressed();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // After the normal back handling, an open AlertView is dismissed; otherwise the slide
            // layout is told the screen is finishing and the slide-out animation is applied.
            super.onBackPressed();
            if (mAlertView != null && mAlertView.isShowing()) {
                mAlertView.dismiss();
            } else {
                mSlideBackLayout.isComingToFinish();
                overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
            }
        }
    }

    /**
     * Holds whichever AlertView was shown last by the scan and lookup flows; onBackPressed checks
     * it.
     */
    AlertView mAlertView;

    /**
     * Gathers the scanner settings into locals and passes them straight to QrConfig; the numeric
     * scan type, view type and barcode format values are handed to the library unchanged.
     */
    private void start() {
        String mDesText = "";
        boolean mShowDesText = true;
        boolean mShowFloatLayout = true;
        boolean mShowTitle = true;
        boolean mShowThumbnail = true;
        boolean mShowLocationIcon = true;
        int mCornerColor = Color.parseColor("#E42E30");
        int mLineColor = Color.parseColor("#E42E30");
        int mLineSpeed = 3000;
        int mScanType = 3;
        int mScanViewType = 0;
        int mCustom_barcode_format = 13;
        boolean mPlaySound = true;
        int mDingPath = R.raw.test;
        boolean mIsOnlyCenter = false;
        String mTitleText = "扫码换货";
        String mMessageText = "请扫描要更换的商品条码";
        int mTitleBackgroudColor = Color.parseColor("#262020");
        int mTitleTextColor = Color.WHITE;

        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText(mDesText)//扫描框下文字
                .setShowDes(mShowDesText)//是否显示扫描框下面文字
                .setShowLight(mShowFloatLayout)// 显示手电筒按钮
                .setShowTitle(mShowTitle)// 显示Title
                .setShowAlbum(mShowThumbnail)//显示图片按钮
                .setClosed(mShowLocationIcon)
                .setCornerColor(mCornerColor)//设置扫描框颜色
                .setLineColor(mLineColor)//设置扫描线颜色
                .setLineSpeed(mLineSpeed)//设置扫描线速度
                .setScanType(mScanType)//设置扫码类型
                .setScanViewType(mScanViewType)//设置扫描框类型
                .setCustombarcodeformat(mCustom_barcode_format)
                .setPlaySound(mPlaySound)//是否扫描成功后bi~的一声
                .setDingPath(mDingPath)//设置提示音
                .setIsOnlyCenter(mIsOnlyCenter)//是否只识别框中内容
                .setTitleText(mTitleText)//设置Tilte文字
                .setMessageText(mMessageText)
                .setTitleBackgroudColor(mTitleBackgroudColor)//设置状态栏颜色
                .setTitleTextColor(mTitleTextColor)//设置Title文字颜色
                .create();

        // Two callbacks are registered: the first receives a scanned code, the second opens
        // ManualEntryActivity for typing a code in. Scanned text containing "http" is refused with
        // an alert; any other text is looked up as a barcode with isManual false.
        QrManager.getInstance().init(qrConfig).startScan(OrderInfoActivity.this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                if (result.contains("http")) {
                    mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null,
                            null, OrderInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        public void onItemClick(Object o, int position) {
                            switch (position) {
                            }
                        }
                    });
                    mAlertView.show();
                } else {
                    GetCommodityForSN(result, false);
                }

            }
        }, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {

                Intent intent = new Intent(OrderInfoActivity.this, ManualEntryActivity.class);
                // The callback goes to the instance there is after a second; one set before the
                // new screen starts is handed on to it in its onCreate.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ManualEntryActivity.getInstance().callback = new CallBackBase() {

                            @Override
                            public void onComputeEnd(String json) throws JSONException {
                                // Manual codes go through the same lookup with isManual true, so a
                                // not-found result is reported on the manual entry screen rather
                                // than here.
                                GetCommodityForSN(json, true);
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

                startActivity(intent);
                OrderInfoActivity.this.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        }, null);
    }

    /**
     * The empty switch matches no id, so every click routed here ends in the unsupported-operation
     * snackbar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        showUnsupportedSnackBar();
    }

    /**
     * Copies the item's fields into the four labels, prefixing the count with "X ", and records
     * its id in ProjectId.
     */
    private void onItemChanged(Item item) {
        currentItemName.setText(item.getName());
        currentItemPrice.setText(item.getPrice());
        currentItemTags.setText(item.getTags());
        item_count.setText("X " + item.getCount());
        ProjectId = item.getId();
        changeRateButtonState(item);
    }

    private void changeRateButtonState(Item item) {

    }

    /**
     * Stores the order's shop id in Shopid and the PostOrderData singleton, then asks
     * ServiceManager for products matching the code. A response with more than one entry opens the
     * choice dialog. An empty response, or one whose first entry has no shopinfo, takes the
     * not-found path. Otherwise SwitchCommodityActivity opens with the whole response; e.g. one
     * entry with non-empty shopinfo goes straight there.
     */
    void GetCommodityForSN(String result, boolean isManual) {
        Gson gson = new Gson();
        try {
            Shopid = m_OrderData.shop.id;
            PostOrderData.getInstance().shop_id = Shopid;
            ServiceManager.GetCommodityForSN(Shopid, result, new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    L.d("json", json);
                    New_ModelsData.GetSellData modelsdata = gson.fromJson(json, New_ModelsData.GetSellData.class);
                    if (modelsdata.data != null && modelsdata.data.size() > 1) {
                        ShowGroupDialog(modelsdata.data, modelsdata);
                    } else if (modelsdata.data == null
                            || modelsdata.data.size() == 0
                            || modelsdata.data.get(0).shopinfo == null
                            || modelsdata.data.get(0).shopinfo.size() == 0) {
                        if (isManual) {
                            // In the manual case the alert is raised on the ManualEntryActivity
                            // instance through its getInstance accessor.
                            ManualEntryActivity.getInstance().ShowAlertView();
                        } else {
                            mAlertView = new AlertView("系统提示", "当前店铺没有当前条码的商品信息,是否先去入库?", "取消", new String[]{"去入库"},
                                    null, OrderInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                public void onItemClick(Object o, int position) {
                                    switch (position) {
                                        case 0:
                                            Intent intent = new Intent(OrderInfoActivity.this, New_AddCommodityInfoActivity.class);
                                            // The stock-in screen gets the shop from
                                            // UserInfoData.WhereShop(), not from the order, and
                                            // its result also arrives under request code 1.
                                            intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                                            intent.putExtra("isUpdate", false);
                                            startActivityForResult(intent, 1);
                                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                                            break;
                                    }
                                }
                            });
                            mAlertView.show();
                        }
                    } else {
                        Intent intent = new Intent(OrderInfoActivity.this, SwitchCommodityActivity.class);
                        intent.putExtra("data", modelsdata);
                        intent.putExtra("m_projectsData", m_projectsData);
                        intent.putExtra("m_OrderId", m_OrderData.id);
                        startActivityForResult(intent, 1);
                        OrderInfoActivity.this.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }
                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // Connection-style failures are spotted by substring ("failed to connect",
                    // "Unable to resolve", "timeout") and offer a retry that repeats the lookup
                    // with the same code and mode. Any other message is shown as a toast and then
                    // handled like a code with no product.
                    if (Message.contains("failed to connect") || Message.contains("Unable to resolve") || Message.contains("timeout")) {
                        mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"},
                                null, OrderInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                            public void onItemClick(Object o, int position) {
                                switch (position) {
                                    case 0:
                                        GetCommodityForSN(result, isManual);
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    } else {
                        Toast.makeText(OrderInfoActivity.this, Message, Toast.LENGTH_LONG).show();
                        if (isManual) {
                            ManualEntryActivity.getInstance().ShowAlertView();
                        } else {
                            mAlertView = new AlertView("系统提示", "当前店铺没有当前条码的商品信息,是否先去入库?", "取消", new String[]{"去入库"},
                                    null, OrderInfoActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                public void onItemClick(Object o, int position) {
                                    switch (position) {
                                        case 0:
                                            Intent intent = new Intent(OrderInfoActivity.this, New_AddCommodityInfoActivity.class);
                                            intent.putExtra("ShopId", UserInfoData.getInstance().WhereShop().id);
                                            intent.putExtra("isUpdate", false);
                                            startActivityForResult(intent, 1);
                                            overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                                            break;
                                    }
                                }
                            });
                            mAlertView.show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Anything thrown while setting up or sending the request is only printed, so the user
            // sees no message in that case.
            e.printStackTrace();
        }
    }


    /**
     * Lists the candidate products by title; tapping one opens SwitchCommodityActivity with the
     * whole response, the selected project, the order id and the tapped index under the key
     * "postiton".
     */
    public void ShowGroupDialog(List<New_ModelsData.NewModel> groups, New_ModelsData.GetSellData modelsdata) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View layout = inflater.inflate(R.layout.backpopuplist, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        TextView Titlelabel = (TextView) layout.findViewById(R.id.label);
        Titlelabel.setText("请选择要更换的商品");
        ImageView mClose = (ImageView) layout.findViewById(R.id.close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });


        GroupAdapter adapter = new GroupAdapter(this, groups);
        myListView.setAdapter(adapter);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
                                    long id) {
                Intent intent = new Intent(OrderInfoActivity.this, SwitchCommodityActivity.class);
                intent.putExtra("data", modelsdata);
                intent.putExtra("m_projectsData", m_projectsData);
                intent.putExtra("m_OrderId", m_OrderData.id);
                intent.putExtra("postiton", positon);
                startActivityForResult(intent, 1);
                OrderInfoActivity.this.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
            }
        });

        builder = new AlertDialog.Builder(OrderInfoActivity.this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }


    /**
     * Shop picker over the shops list, titled for a manual choice when isHandSelect is true and
     * for a failed location lookup otherwise.
     */
    public void ShowDialog(boolean isHandSelect) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        View layout = inflater.inflate(R.layout.backpopuplist, null);
        ListView myListView = (ListView) layout.findViewById(R.id.formcustomspinner_list);
        TextView Titlelabel = (TextView) layout.findViewById(R.id.label);
        if (isHandSelect) {
            Titlelabel.setText("请选择当前所在店铺");
        } else {
            Titlelabel.setText("无法获取定位请选择当前商店");
        }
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
            public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
                                    long id) {
                // Parsing and re-stringing normalises the numeric id, e.g. "007" becomes "7"; an
                // id that is not an integer throws NumberFormatException here. The choice is also
                // stored as UserInfoData's SelectShop before the popup closes.
                Shopid = "" + Integer.parseInt(shops.get(positon).id);
                UserInfoData.getInstance().SelectShop = shops.get(positon);
                if (popalertDialog != null) {
                    popalertDialog.dismiss();
                }
            }
        });

        builder = new AlertDialog.Builder(OrderInfoActivity.this);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    /**
     * Keeps the labels, m_projectsData and SelectPosition in step with the centred picker item;
     * position indexes both data and m_OrderData.projects.
     */
    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int position) {
        onItemChanged(data.get(position));
        m_projectsData = m_OrderData.projects.get(position);
        SelectPosition = position;
    }

    /**
     * Required by OnItemClickListener; each AlertView in this class is given its own listener
     * instead.
     */
    @Override
    public void onItemClick(Object o, int position) {

    }

    /**
     * Anchored to the picker so the snackbar attaches to this screen's view hierarchy.
     */
    private void showUnsupportedSnackBar() {
        Snackbar.make(itemPicker, R.string.msg_unsupported_op, Snackbar.LENGTH_SHORT)
                .show();
    }

    /**
     * One back_item row per shop, using a Person holder cached in the row's tag so recycled rows
     * skip findViewById.
     */
    class MyAdapter extends BaseAdapter {
        private Context mContext;
        private List<UserInfoData.ShopData> mlist;


        public MyAdapter(Context context,
                         List<UserInfoData.ShopData> list) {
            this.mContext = context;
            mlist = new ArrayList<>();
            // Keeps the caller's list itself, not a copy, replacing the empty list made just
            // above.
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


            Person p = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.back_item, null);
                p = new Person();
                p.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(p);
            } else {
                p = (Person) convertView.getTag();
            }

            // Reads the activity's shops field rather than mlist; ShowDialog(boolean) passes that
            // same list in, so the row count and the text agree.
            p.name.setText(shops.get(position).title.toString());

            return convertView;
        }

        class Person {
            TextView name;
        }

    }

    /**
     * Same holder pattern as MyAdapter, showing each candidate product's title from mlist.
     */
    class GroupAdapter extends BaseAdapter {
        private Context mContext;
        private List<New_ModelsData.NewModel> mlist;


        public GroupAdapter(Context context,
                            List<New_ModelsData.NewModel> list) {
            this.mContext = context;
            mlist = new ArrayList<>();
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


            Person p = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.back_item, null);
                p = new Person();
                p.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(p);
            } else {
                p = (Person) convertView.getTag();
            }

            // Each row's text is the product title at that position; the index a tap reports is
            // the one ShowGroupDialog forwards.
            p.name.setText(mlist.get(position).title.toString());

            return convertView;
        }

        class Person {
            TextView name;
        }

    }

}
