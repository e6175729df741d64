/*
 * Shows the outcome of a checkout. It either confirms a payment that the caller already reports,
 * or polls the server for the order state until it is paid or the attempts run out, and then
 * offers receipt printing over Bluetooth. onCreate fills the views from intent extras and always
 * posts handler message 0, which runs OrderState. OrderState's error callback re-posts that
 * message every 2 seconds until PollCount reaches 5, then shows a failure and calls CloseOrder. On
 * success the code updates shared singletons (UserInfoData totals, GetOrderData.PaySuccess,
 * PostOrderData projects) and PushPayData notifies the shop owner. isPaySuccess gates printing and
 * leaving, while the Bluetooth receiver and the shouldOpen and shouldClose flags tie switching
 * Bluetooth on to the print dialog and the back prompt.
 */
package com.galronix.shoplink;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.qzs.voiceannouncementlibrary.VoiceUtils;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.galronix.Bluetooth.BtService;
import com.galronix.Bluetooth.SearchBluetoothActivity;
import com.galronix.Bluetooth.base.AppInfo;
import com.galronix.Fragment.BluetoothTestDialogFragment;
import com.galronix.Fragment.IPTestDialogFragment;
import com.galronix.base.CallBackBase;
import com.galronix.data.GetOrderData;
import com.galronix.data.PayOrderData;
import com.galronix.data.PostOrderData;
import com.galronix.data.PushData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.DD_CommonUtils;
import com.galronix.util.DateUtils;
import com.galronix.util.L;
import com.galronix.util.ToastUtil;
import com.victor.loading.rotate.RotateLoading;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

public class PaySuccessActivity extends AppCompatActivity {
    ImageView SuccessIcon;
    RotateLoading WaitPayLoading;
    TextView PayMessage, PriceLabel,PayTime,PaySN,PayMode;
    Button printBtn;
    BluetoothAdapter mAdapter;
    String PayType,OrderId,Price;
    PayOrderData m_OrderData;
    protected ListView mlvBase;
    String[] strs;
    View view;
    AlertView mAlertView;
    ListView mShopList;
    /**
     * Counts polls made through handler message 0. It is incremented after each OrderState call
     * and read in OrderState's error branch against 5. Success and the fifth failure reset it to
     * 0, and the print button only restarts polling when it is 0, so a press during active polling
     * does nothing.
     */
    int PollCount = 0;
    Controller controller;
    /**
     * Set once payment is confirmed by an intent extra or by an OrderState reply. The print
     * button, the guide highlight and the finish button all check it.
     */
    boolean isPaySuccess=false;
    /**
     * Message 0 runs one poll and message 1 only cancels pending polls. Removing queued 0 messages
     * first means several posts (for example a retry tap while a delayed poll is pending) collapse
     * into a single OrderState call.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handler.removeMessages(0);
                    L.d("sssss","第"+PollCount+"次轮询");
                    OrderState();
                    PollCount = PollCount + 1;
                    break;
                case 1:
                    handler.removeMessages(0);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysuccess_layout);
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        SuccessIcon = (ImageView) findViewById(R.id.SuccessIcon);
        WaitPayLoading = (RotateLoading) findViewById(R.id.WaitPayLoading);
        PayMessage = (TextView) findViewById(R.id.PayMessage);
        PriceLabel = (TextView) findViewById(R.id.PriceLabel);
        PayTime = (TextView) findViewById(R.id.PayTime);
        PaySN = (TextView) findViewById(R.id.PaySN);
        PayMode = (TextView) findViewById(R.id.PayMode);
        printBtn = (Button) findViewById(R.id.print);
        // The button doubles as a status label until payment is confirmed. It then reads as print,
        // or as collect again after a failed poll run.
        printBtn.setText("等待中...");
        // A non-empty buyer_pay_amount means the caller already knows the payment went through, so
        // the screen goes straight to the paid state. Without it, the screen shows a spinner and
        // waits for polling.
        String buyer_pay_amount = getIntent().getStringExtra("buyer_pay_amount");
        OrderId = getIntent().getStringExtra("OrderId");
        PayType = getIntent().getStringExtra("PayType");
        Price = getIntent().getStringExtra("Price");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered here and unregistered in onDestroy. It must stay registered while the print
        // dialog may be open, so that Bluetooth state and bonding changes reach it.
        registerReceiver(receiver, intentFilter);
        if (buyer_pay_amount != null && !buyer_pay_amount.equals("")) {
            VoiceUtils.with(this).Play(buyer_pay_amount, true);
            PriceLabel.setText(buyer_pay_amount);
            PayMessage.setText("收款成功");
            // Marking the shared order as paid keeps onDestroy from closing it on the server.
            if (GetOrderData.getInstance().data != null) GetOrderData.getInstance().data.PaySuccess = true;
            // PushPayData reads PostOrderData's first project and total, so it must run before
            // anything clears that list.
            PushPayData();
            isPaySuccess = true;
            WaitPayLoading.stop();
            SuccessIcon.setVisibility(View.VISIBLE);
            SuccessIcon.setImageDrawable(getResources().getDrawable(R.drawable.success));
            printBtn.setText("打印小票");
        } else {
            PriceLabel.setText("等待中");
            PayMessage.setText("等待对方输入支付密码");
            WaitPayLoading.start();
            SuccessIcon.setVisibility(View.GONE);
            printBtn.setText("等待中...");
        }
        // After payment, a tap starts the Bluetooth print flow. Before payment, a tap restarts
        // polling only when PollCount is 0, which is the state after five failed polls reset it.
        printBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPaySuccess) {
                    checkBluetooth();
                } else {
                    if (PollCount == 0) {
                        PriceLabel.setText("未收入");
                        PayMessage.setText("对方未输入支付密码,重试中");
                        WaitPayLoading.start();
                        SuccessIcon.setVisibility(View.GONE);
                        printBtn.setText("等待中...");
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
        // Polling starts on every launch, even when the intent already reports payment.
        // OrderState's announced check then keeps the voice prompt and the push from repeating,
        // and the cash and app-pay branch below cancels the queued poll.
        handler.sendEmptyMessage(0); //落地轮询
        TextView finishBtn = (TextView) findViewById(R.id.finishBtn);
        // The highlight is drawn as a white dashed rectangle with a 10 px stroke and 20 px dash
        // and gap around the print button. A click on it behaves like the print button, and on
        // success it also dismisses the guide.
        HighlightOptions options = new HighlightOptions.Builder()
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Paint paint = new Paint();
                        paint.setColor(Color.WHITE);
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(10);
                        paint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                        canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, paint);
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPaySuccess) {
                            checkBluetooth();
                            // Removing and dropping the guide stops it from covering the print
                            // dialog that checkBluetooth opens.
                            controller.remove();
                            controller=null;
                        } else {
                            if (PollCount == 0) {
                                PriceLabel.setText("未收入");
                                PayMessage.setText("对方未输入支付密码,重试中");
                                WaitPayLoading.start();
                                SuccessIcon.setVisibility(View.GONE);
                                printBtn.setText("等待中...");
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                }).build();
        // With alwaysShow(false), the guide library shows a guide for the "Print" label only until
        // it has been seen once. The guide uses the custom layout, and its message goes into the
        // MessageLabel view.
        controller=NewbieGuide.with(this)
                .setLabel("Print")//设置引导层标示，以用于区分不同引导层
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance()
                        .setEverywhereCancelable(false)
                        .addHighLightWithOptions(printBtn, HighLight.Shape.RECTANGLE,options)
                        .setLayoutRes(R.layout.view_down_guide_ruku)
                        .setMessage("点我打印小票哦!")
                        .setMessageLabelRes(R.id.MessageLabel)
                )
                .show();
        // Leaving is allowed only after payment. CLEAR_TOP returns to an existing main screen
        // instead of stacking a new one on top.
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPaySuccess) {
                    Intent intent = new Intent(PaySuccessActivity.this, New_MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        //支付宝等成功后的处理
        if(PayType!=null) {
            // For "Cash", "alipay" and "wechat", the caller has already completed the payment and
            // passes the order as a serializable extra. The local running totals are bumped here
            // instead of being fetched. A missing total, or the literal string "null", counts as
            // 0.
            if (PayType.equals("Cash")||PayType.equals("alipay")||PayType.equals("wechat")) {
                m_OrderData = (PayOrderData) getIntent().getSerializableExtra("m_OrderData");
                float order_total = 0;
                if (UserInfoData.getInstance().data.statics.total_stat.order_total != null) {
                    if (!UserInfoData.getInstance().data.statics.total_stat.order_total.equals("null")) {
                        order_total = Float.parseFloat(UserInfoData.getInstance().data.statics.total_stat.order_total);
                    }

                }
                // Price must be a numeric string. For example, a stored order_total of "12.5" plus
                // a Price of "3" is stored back as "15.5".
                order_total = order_total + Float.parseFloat(Price);
                UserInfoData.getInstance().data.statics.total_stat.order_total = "" + order_total;

                // Item counts add up the same way. A stored project_count of "4" plus a
                // GetBuyCount of 2 becomes "6".
                int FinalCount =  DD_CommonUtils.GetBuyCount();
                int project_count = 0;
                if (UserInfoData.getInstance().data.statics.total_stat.project_count != null) {
                    if (!UserInfoData.getInstance().data.statics.total_stat.project_count.equals("null")) {
                        project_count = Integer.parseInt(UserInfoData.getInstance().data.statics.total_stat.project_count);
                    }

                }
                project_count = project_count + FinalCount;
                UserInfoData.getInstance().data.statics.total_stat.project_count = "" + project_count;

                VoiceUtils.with(this).Play("" + Price, true);
                // The time shown is the device clock when the screen opens, unlike OrderState,
                // which shows the server's updated_at.
                PayTime.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
                // m_OrderData must be in the extras for this branch, since its sn is read here and
                // its data is later handed to the print dialog.
                PaySN.setText(m_OrderData.data.sn);
                switch (PayType){
                    case "Cash":
                        PayMode.setText("现金");
                        break;
                    case "alipay":
                        PayMode.setText("支付宝");
                        break;
                    case "wechat":
                        PayMode.setText("微信");
                        break;
                }
                PriceLabel.setText("" + Price);
                PayMessage.setText("收款成功");
                WaitPayLoading.stop();
                if (GetOrderData.getInstance().data != null) GetOrderData.getInstance().data.PaySuccess = true;
                PushPayData();
                SuccessIcon.setVisibility(View.VISIBLE);
                SuccessIcon.setImageDrawable(getResources().getDrawable(R.drawable.success));
                printBtn.setText("打印小票");
                PollCount = 0;
                // The cart is cleared only after PushPayData has read its first item and total.
                PostOrderData.getInstance().projects.clear();
                // Cancels the poll queued at onCreate's start if it has not run yet, because this
                // branch already has the final result.
                handler.removeMessages(0);//支付成功
                isPaySuccess = true;
            }
        }
    }

    /**
     * Sends a "message" push to the owner of the current shop, but only when the user belongs to
     * at least one shop. The text names the nickname, or the mobile number if there is no
     * nickname; otherwise the text stays empty. The text also includes the time and the first cart
     * item with its count and the order total. Any exception, such as an empty project list, is
     * caught and printed, so a failed push never blocks the paid screen.
     */
    void PushPayData(){
        if (UserInfoData.getInstance().data.belongs != null && UserInfoData.getInstance().data.belongs.length > 0) {
            try {
                PushData m_PushData = new PushData();
                m_PushData.to = UserInfoData.getInstance().WhereShop().owner_id;
                m_PushData.type = "message";
                PushData.PushClass pushData = new PushData.PushClass();
                pushData.cate = "user";
                // Gives a time such as 14:05:09 in the notice text. The date is left out.
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm:ss");
                String Content = "";
				Date d = new Date(System.currentTimeMillis());
				if(UserInfoData.getInstance().data.nickname!=null&&!UserInfoData.getInstance().data.nickname.equals("")) {
					Content = UserInfoData.getInstance().WhereShop().title + " 员工:" + UserInfoData.getInstance().data.nickname + " 在" + simpleDateFormat1.format(d) + "分售出 " + PostOrderData.getInstance().projects.get(0).name + "商品" + PostOrderData.getInstance().projects.get(0).count + "件 收入" + PostOrderData.getInstance().total + "元";
				}else if(UserInfoData.getInstance().data.mobile!=null&&!UserInfoData.getInstance().data.mobile.equals("")){
                    Content = UserInfoData.getInstance().WhereShop().title + " 员工:" + UserInfoData.getInstance().data.mobile + " 在" + simpleDateFormat1.format(d) + "分售出 " + PostOrderData.getInstance().projects.get(0).name + "商品" + PostOrderData.getInstance().projects.get(0).count + "件 收入" + PostOrderData.getInstance().total + "元";
                }
                pushData.content = Content;
                m_PushData.data = pushData;
                Gson m_Gson = new Gson();
                String sPostData = m_Gson.toJson(m_PushData);
                // The push reply and its errors are ignored in all three callbacks.
                ServiceManager.Push(sPostData, new CallBackBase() {
                    @Override
                    public void onComputeEnd(String result) throws JSONException {
                    }
                    @Override
                    public void onNormalCallBack() {
                    }
                    @Override
                    public void onErrorlCallBack(String result) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 等待对方支付
     */
    public void OrderState() {
        // Asks the server for the state of OrderId. Any reply that reaches onComputeEnd is taken
        // as a paid order. Unpaid states and failures arrive through onErrorlCallBack, which
        // drives the retries, so reposting only ever happens from the error side.
        try {
            ServiceManager.OrderState(OrderId, new CallBackBase() {
                @Override
                public void onComputeEnd(String result) throws JSONException {
                    // The pay reply may have announced the payment already; voice and push then
                    // stay at one.
                    boolean announced = isPaySuccess;
                    isPaySuccess = true;  //如果成功
                    Gson mGson = new Gson();
                    if (isPaySuccess) {
                        // The parsed order replaces any order from the intent and is what the
                        // print dialog and the print service later receive.
                        m_OrderData = mGson.fromJson(result, PayOrderData.class);
                        int FinalCount =  DD_CommonUtils.GetBuyCount();
                        int project_count = 0;
                        if (UserInfoData.getInstance().data.statics.total_stat.project_count != null) {
                            if (!UserInfoData.getInstance().data.statics.total_stat.project_count.equals("null")) {
                                project_count = Integer.parseInt(UserInfoData.getInstance().data.statics.total_stat.project_count);
                            }

                        }
                        project_count = project_count + FinalCount;
                        UserInfoData.getInstance().data.statics.total_stat.project_count = "" + project_count;

                        float order_total = 0;
                        if (UserInfoData.getInstance().data.statics.total_stat.order_total != null) {
                            if (!UserInfoData.getInstance().data.statics.total_stat.order_total.equals("null")) {
                                order_total = Float.parseFloat(UserInfoData.getInstance().data.statics.total_stat.order_total);
                            }

                        }
                        // data.total must be numeric. Its value is added to the local order total
                        // in the same way as Price in onCreate.
                        order_total = order_total + Float.parseFloat(m_OrderData.data.total);
                        UserInfoData.getInstance().data.statics.total_stat.order_total = "" + order_total;

                        if (!announced) VoiceUtils.with(PaySuccessActivity.this).Play("" + m_OrderData.data.total, true);
                        // Shows the server's update time converted by DateUtils, not the device
                        // clock.
                        PayTime.setText(DateUtils.timeStamp2Str(m_OrderData.data.updated_at));
                        PaySN.setText(m_OrderData.data.sn);
                        // Only "wechat" gets its own label, and every other payment value is shown
                        // with the Alipay label.
                        if (m_OrderData.data.payment.equals("wechat")) {
                            PayMode.setText("微信");
                        } else {
                            PayMode.setText("支付宝");
                        }
                        PriceLabel.setText("" + m_OrderData.data.total);
                        PayMessage.setText("收款成功");
                        WaitPayLoading.stop();
                        if (GetOrderData.getInstance().data != null) GetOrderData.getInstance().data.PaySuccess = true;
                        if (!announced) PushPayData();
                        SuccessIcon.setVisibility(View.VISIBLE);
                        SuccessIcon.setImageDrawable(getResources().getDrawable(R.drawable.success));
                        printBtn.setText("打印小票");
                        // Success schedules no further poll, because only the error callback
                        // reposts message 0. The reset just returns the counter to its idle value.
                        PollCount = 0;
                        PostOrderData.getInstance().projects.clear();
                    }
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String result) {
                    // Network failures are recognised by their message text and get a dialog with
                    // Cancel and Retry. The listener acts only on position 0, the single Retry
                    // entry, and posts a poll without resetting PollCount, so retries keep
                    // counting toward 5.
                    if(result.contains("failed to connect")||result.contains("Unable to resolve")){
                        mAlertView = new AlertView("系统提示", "连接失败,请重试!", "取消",new String[]{ "重试"}, null , PaySuccessActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                            public void onItemClick(Object o, int position){
                                switch (position){
                                    case 0:
                                        handler.sendEmptyMessage(0);//重新轮询
                                        break;
                                }
                            }

                        });
                        mAlertView.show();
                    }else {
                        // Any other error means the order is not paid yet, so the next poll is
                        // scheduled in 2 seconds while fewer than 5 have run.
                        if (PollCount < 5) {
                            if (!isPaySuccess) {
                                handler.sendEmptyMessageDelayed(0, 2000);
                            }
                        }
                        // The run of polls ends exactly at 5. The screen shows the failure icon,
                        // and PollCount goes back to 0 so the print button, now labelled collect
                        // again, can restart polling. The order is closed on the server so it
                        // cannot be paid late.
                        if (PollCount == 5) {
                            if (!isPaySuccess) {
                                PriceLabel.setText("未收入");
                                PayMessage.setText("对方未输入支付密码,请重试");
                                WaitPayLoading.stop();
                                SuccessIcon.setVisibility(View.VISIBLE);
                                SuccessIcon.setImageDrawable(getResources().getDrawable(R.mipmap.failure));
                                printBtn.setText("重新收款");
                                PollCount = 0;
                                CloseOrder();//关闭订单
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate. Unregistering a receiver that is not registered
        // would throw.
        super.onDestroy();
        unregisterReceiver(receiver);
        // A shared order that was never marked paid is closed when the screen goes away. When
        // GetOrderData holds no data, nothing is closed.
        if (GetOrderData.getInstance().data != null && !GetOrderData.getInstance().data.PaySuccess) {
            CloseOrder();
        }
    }

    /**
     * Asks the server to close OrderId and ignores a successful reply. A network failure offers a
     * retry that calls this method again, and any other error message is shown as a long toast.
     */
    public void CloseOrder() {
        try {
            ServiceManager.OrderClose(OrderId, new CallBackBase() {
                @Override
                public void onComputeEnd(String result) throws JSONException {
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String result) {
                    if(result.contains("failed to connect")||result.contains("Unable to resolve")){
                        mAlertView = new AlertView("系统提示", "连接,请重试!", "取消",new String[]{ "重试"}, null , PaySuccessActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                            public void onItemClick(Object o, int position){
                                switch (position){
                                    case 0:
                                        CloseOrder();//关闭订单
                                        break;
                                }
                            }

                        });
                        mAlertView.show();
                    }else {
                        Toast.makeText(PaySuccessActivity.this, result, Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tags used to find an existing dialog fragment, so it can be replaced or updated instead of
     * duplicated.
     */
    private static final String FRAGMENT_BLUETOOTH = "bluetooth";
    private static final String FRAGMENT_IP = "ip";
    /**
     * Passed as the height argument to both dialog fragments.
     */
    private int height = 255;
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Becomes true once this screen has switched Bluetooth on and opened the print dialog.
     * onBackPressed then offers to switch Bluetooth off again.
     */
    private boolean shouldClose = false;

    /**
     * When the adapter turns on after forceTurnOnBluetooth set shouldOpen, the print dialog opens
     * once. When the adapter turns off, any open print dialog is dismissed without needing saved
     * state. Bonding changes make an open print dialog refresh its device list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The adapter's current state is read instead of the broadcast extra. shouldOpen
                // is cleared at once, so later ON broadcasts do not reopen the dialog.
                if(bluetoothAdapter.isEnabled()) {
                    if(shouldOpen) {
                        shouldOpen = false;
                        showBluetoothTest();
                        shouldClose = true;
                    }
                } else {
                    Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_BLUETOOTH);
                    if(fragment != null && fragment instanceof BluetoothTestDialogFragment) {
                        BluetoothTestDialogFragment bluetooth = (BluetoothTestDialogFragment) fragment;
                        bluetooth.dismissAllowingStateLoss();
                    }
                }
            } else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_BLUETOOTH);
                if(fragment != null && fragment instanceof BluetoothTestDialogFragment) {
                    BluetoothTestDialogFragment bluetooth = (BluetoothTestDialogFragment) fragment;
                    bluetooth.updateAdapter();
                }
            }
        }
    };

    /**
     * Replaces any IP dialog that is already showing with a new one built from the fixed string,
     * the width of 300 and the shared height.
     */
    private void showIpTest() {
        int width = 300;
        String strQRCode = "D123612783678";
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(FRAGMENT_IP);
        if(prev != null)
            ft.remove(prev);
        // Adding the transaction to the back stack lets Back dismiss the dialog fragment instead
        // of leaving the activity.
        ft.addToBackStack(null);
        IPTestDialogFragment.getFragment(58, width, height, strQRCode).show(ft, FRAGMENT_IP);
    }

    private AlertDialog dlgBluetoothOpen;

    /**
     * There are three cases. With no adapter, the user gets a toast. With Bluetooth on, the print
     * dialog opens. With Bluetooth off, the user is asked for permission to turn it on.
     */
    private void checkBluetooth() {
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else if(bluetoothAdapter.isEnabled()) {
            // The enable prompt is a single cached dialog, so it is dismissed if it is still up
            // when Bluetooth is already on.
            if(dlgBluetoothOpen != null && dlgBluetoothOpen.isShowing())
                dlgBluetoothOpen.dismiss();
            showBluetoothTest(); /** Bluetooth is open, show normal test fragment. */
        } else {
            showForceTurnOnBluetoothDialog(); /** Bluetooth is close */
        }
    }

    /**
     * m_OrderData must already be set, either from the cash and app-pay intent extra or from an
     * OrderState reply, because its data is what the dialog prints.
     */
    private void showBluetoothTest() {
        int width = 300;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag(FRAGMENT_BLUETOOTH);
        if(prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);
        BluetoothTestDialogFragment.getFragment(58, width, height,
                m_OrderData.data).show(ft, FRAGMENT_BLUETOOTH);
    }

    /**
     * The dialog is built on first use and reused after that. Allow calls forceTurnOnBluetooth,
     * and Deny just closes the dialog.
     */
    private void showForceTurnOnBluetoothDialog() {
        if(dlgBluetoothOpen == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("打开蓝牙，以便连接蓝牙打印设备。");
            builder.setNegativeButton("拒绝", null);
            builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    forceTurnOnBluetooth();
                }
            });
            dlgBluetoothOpen = builder.create();
        }
        dlgBluetoothOpen.show();
    }

    private boolean shouldOpen = false;

    /**
     * The receiver opens the print dialog when the ON broadcast arrives, and shouldOpen is the
     * signal for that. If the direct enable request is refused, the system dialog is used instead.
     */
    private void forceTurnOnBluetooth() {
        boolean success = true;
        if(!bluetoothAdapter.isEnabled()) {
            // This is a async call.
            success = bluetoothAdapter.enable();
        }
        shouldOpen = true;
        if(!success) {
            showSystemTurnOnBluetoothDialog();
        }
    }

    /**
     * The action is replaced by the discoverable request. The system dialog that results asks to
     * make the device visible for 120 seconds, which also turns Bluetooth on if it is off.
     */
    private void showSystemTurnOnBluetoothDialog() {
        Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        requestBluetoothOn.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // 设置蓝牙可见性
        requestBluetoothOn.putExtra(
                BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
        startActivity(requestBluetoothOn);
    }

    /**
     * Prints through BtService with the "action_print_test" action. With no saved printer address,
     * the user is sent to the device search screen. With the adapter off, it only requests
     * enabling and asks the user to retry.
     */
    public  void Print() {
        if (TextUtils.isEmpty(AppInfo.btAddress)) {
            ToastUtil.showToast(PaySuccessActivity.this, "请连接蓝牙...");
            startActivity(new Intent(PaySuccessActivity.this,SearchBluetoothActivity.class));
        } else {
            if (mAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                //查看蓝牙状态，根据需求进行下一步的操作
                mAdapter.enable();
                ToastUtil.showToast(PaySuccessActivity.this,"蓝牙被关闭请打开...");
            } else {
                ToastUtil.showToast(PaySuccessActivity.this,"打印测试...");
                Intent intent = new Intent(getApplicationContext(),
                        BtService.class);
                intent.setAction("action_print_test");
                intent.putExtra("OrderData", m_OrderData.data);
                startService(intent);
            }

        }
    }

    /**
     * The toolbar home button uses the same back logic, and every item is reported as handled.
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
     * If this screen turned Bluetooth on and it is still on, the user is asked whether to turn it
     * off. Each answer, including cancelling, clears shouldClose and calls this method again,
     * which then takes the plain branch. If disabling fails, the user gets a toast, the screen
     * navigates back, and the system Bluetooth settings open.
     */
    @Override
    public void onBackPressed() {
        if(shouldClose && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否需要关闭蓝牙?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    shouldClose = false;
                    onBackPressed();
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(bluetoothAdapter.disable()) {
                        shouldClose = false;
                        onBackPressed();
                    } else {
                        Toast.makeText(PaySuccessActivity.this, "由于某些原因导致应用关闭蓝牙失败，请到系统设置中自行关闭", Toast.LENGTH_SHORT).show();
                        shouldClose = false;
                        onBackPressed();
                        startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    shouldClose = false;
                    onBackPressed();
                }
            });
            builder.create().show();
        } else {
            // Returns to an existing main screen with CLEAR_TOP and finishes this one. For an
            // unpaid order, that runs onDestroy's close.
            super.onBackPressed();
            Intent intent = new Intent(this, New_MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
