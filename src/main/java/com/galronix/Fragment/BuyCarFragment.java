/*
 * Checkout screen for the cart held in the PostOrderData singleton: a list shows the cart's items,
 * and the settle button (or, once, a guide highlight over it) opens a dialog that totals the items
 * and takes an optional whole-order discount. The dialog's two payment buttons call Order, which
 * posts the order and stores the reply in the GetOrderData singleton. The reply then leads either
 * to start, which scans the customer's payment code and hands it to Pay, or to the QR payment
 * activity. Before a new order, and after some payment failures, CloseOrder is sent for a stored
 * order not marked paid. Network failures in the three server calls show a retry dialog that
 * repeats the same call.
 */
package com.galronix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.google.gson.Gson;
import com.galronix.base.CallBackBase;
import com.galronix.data.GetOrderData;
import com.galronix.data.PayResultData;
import com.galronix.data.PostOrderData;
import com.galronix.data.SignData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.shoplink.ALiPayQRActivity;
import com.galronix.shoplink.PaySuccessActivity;
import com.galronix.shoplink.R;
import com.galronix.util.DD_CommonUtils;
import com.galronix.util.L;
import com.galronix.view.ClearingCenterItem;
import com.galronix.widget.SpecialTab;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 结算
 * */
public class BuyCarFragment extends Fragment {

    private SegmentedGroup mSegmentedGroup;
    protected ListView mlvBase;
    View view;
    /**
     * Kept so a row's delete callback can refresh the list after removing an item from the cart.
     */
    private ManagerListAdapter mAdapter;
    private AlertDialog.Builder builder;
    AlertView mAlertView;
    /**
     * The row callbacks call SetCornerSign on this to refresh the cart badge, so it must be
     * assigned from outside this class before any cart row reports a change.
     */
    public SpecialTab BuyCarButton;
    /**
     * Holds the first-use guide; it is set only when the cart count is positive and is cleared
     * once the highlight is clicked.
     */
    Controller controller;
    /**
     * The checkout dialog built by ShowDialog; the close button and both payment buttons dismiss
     * it.
     */
    private AlertDialog popalertDialog;
    ListView mShopList;
    /**
     * Points at the same object as PostOrderData.getInstance(), so totals and the discount written
     * here are what Order serializes and sends.
     */
    PostOrderData OrderData;
    /**
     * Discount parsed by the most recent payment button press; 0 when the box is empty.
     */
    private float couponValue;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call and reused afterwards, so the
        // listeners and the guide are not set up again when the fragment's view is recreated.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.new_clearingcenter_layout, container, false);
            OrderData = PostOrderData.getInstance();
            // The toolbar is looked up with an id from the scanner library's resources, so the
            // layout must contain a view with that id or setTitle fails.
            Toolbar toolbar = (Toolbar) view.findViewById(cn.bertsir.zbar.R.id.about_toolbar);
            toolbar.setTitle("");
            initlistview();
            InitView();

            final Button Clearing = (Button) view.findViewById(R.id.Clearing);

            Clearing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Settling an empty cart only shows a toast; the dialog needs at least one
                    // item to total.
                    if (PostOrderData.getInstance().projects.size() > 0) {
                        ShowDialog();
                    } else {
                        Toast.makeText(getContext(), "购物车为空,不可结算", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The guide below is offered only when this count is above zero.
            int FinalCount = DD_CommonUtils.GetBuyCount();

            // The highlight draws a white dashed rectangle (stroke 10, dashes of 20 on and 20 off)
            // around the button, and tapping it behaves like tapping the button itself.
            HighlightOptions options = new HighlightOptions.Builder()
                    .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                        @Override
                        public void onHighlightDrew(Canvas canvas, RectF rectF) {
                            //绘制一个虚线矩形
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
                        public void onClick(View view) {
                            // The guide overlay is removed first so that it no longer covers the
                            // screen when the dialog opens.
                            controller.remove();
                            if (PostOrderData.getInstance().projects.size() > 0) {
                                ShowDialog();
                            } else {
                                Toast.makeText(getContext(), "购物车为空,不可结算", Toast.LENGTH_SHORT).show();
                            }
                            // Clearing the reference marks the guide as finished for this
                            // fragment.
                            controller = null;
                        }
                    })
                    .build();

            // With the label "Clearing" and alwaysShow(false), the guide library decides whether
            // this page has already been shown, so it appears only once.
            if (FinalCount > 0)
                controller = NewbieGuide.with(this)
                        .setLabel("Clearing")
                        .alwaysShow(false)//只显示一次
                        .addGuidePage(GuidePage.newInstance()
                                .setEverywhereCancelable(false)
                                .addHighLightWithOptions(Clearing, HighLight.Shape.RECTANGLE, options)
                                .setLayoutRes(R.layout.view_down_guide_ruku).setMessage("点我开始结算!")
                                .setMessageLabelRes(R.id.MessageLabel)
                        )
                        .show();
        }
        return view;
    }

    /**
     * Builds and shows the checkout dialog; the payment buttons read the discount from the dialog,
     * change the shared order and call Order with the flag that selects the payment path.
     */
    public void ShowDialog() {
        Context context = getContext();
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//找布局
        View layout = inflater.inflate(R.layout.confirmationbalance, null);
        // Both sums are reset and rebuilt from every cart item, which also undoes a discount
        // subtracted by an earlier button press; for example, items with totals 30 and 20 give
        // total 50 here, even if an earlier attempt had left 45.
        PostOrderData.getInstance().receivable = 0f;
        PostOrderData.getInstance().total = 0f;

        for (int i = 0; i < PostOrderData.getInstance().projects.size(); i++) {
            PostOrderData.getInstance().receivable += PostOrderData.getInstance().projects.get(i).receivable;
            PostOrderData.getInstance().total += PostOrderData.getInstance().projects.get(i).total;
        }

        final TextView  PriceLabel = (TextView) layout.findViewById(R.id.PriceLabel);
        PriceLabel.setText("" + OrderData.total);

        final EditText couponEdit = (EditText) layout.findViewById(R.id.couponEdit);
        // A decimal keypad restricts input, but text such as a lone "." still fails to parse and
        // is caught at the buttons.
        couponEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Staff lose the discount box when coupon_permission is 0; managers lose it when
        // manager_permission is 1 or coupon_permission is 0; any other role keeps it. A hidden box
        // stays empty, so the discount is 0.
        if(UserInfoData.getInstance().GetUserRole().equals("staff")){
            if(UserInfoData.getInstance().WhereShop().coupon_permission==0){
                couponEdit.setVisibility(View.GONE);
            }
        }else if(UserInfoData.getInstance().GetUserRole().equals("manager")){
            if(UserInfoData.getInstance().WhereShop().manager_permission==1||UserInfoData.getInstance().WhereShop().coupon_permission==0){
                couponEdit.setVisibility(View.GONE);
            }
        }

        PriceLabel.setText(""+OrderData.total);

        ImageView mClose = (ImageView) layout.findViewById(R.id.close);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popalertDialog != null)
                    popalertDialog.dismiss();

            }
        });
        // Scan payment first requires both the Alipay and the WeChat merchant ids from SignData to
        // be non-empty; otherwise a toast asks the user to complete signing.
        FrameLayout ScanBtn = (FrameLayout) layout.findViewById(R.id.ScanBtn);
        ScanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(SignData.getInstance().data.ali_mch_id==null||SignData.getInstance().data.ali_mch_id.equals("")||SignData.getInstance().data.wechat_mch_id==null||SignData.getInstance().data.wechat_mch_id.equals("")){
                    Toast.makeText(getContext(),"签约未通过,请先通过扫码签约,费率最低千分之二哦",Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty box means no whole-order discount.
                if(couponEdit.getText().toString()!=null&&!couponEdit.getText().toString().equals("")){
                    // Text that is not a number shows the same out-of-range message and leaves the
                    // order unchanged.
                    try {
                        couponValue=Float.parseFloat(couponEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(),"整单折扣不可大于100元或小于0元",Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else couponValue = 0f;

                // Accepted discounts run from 0 to 99 inclusive, so 99.5 or -1 is rejected before
                // the order is touched.
                if(couponValue>99f||couponValue<0f){
                    Toast.makeText(getContext(),"整单折扣不可大于100元或小于0元",Toast.LENGTH_SHORT).show();
                    return;
                }

                // The discount may not exceed the order total: with total 30, a discount of 40 is
                // rejected.
                if(couponValue>OrderData.total){
                    Toast.makeText(getContext(),"整单折扣不可大于订单金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The discount is stored in bits and taken off the total that Order sends; with
                // total 50 and discount 5 the order goes out with 45.
                OrderData.bits=couponValue;
                OrderData.total=OrderData.total- OrderData.bits;

                // An earlier order that is stored and not marked paid is closed before a new one
                // is created.
                if (GetOrderData.getInstance() != null && GetOrderData.getInstance().data != null) {
                    if (!GetOrderData.getInstance().data.PaySuccess) {
                        CloseOrder(GetOrderData.getInstance().data.id);
                    }
                }
                // false selects the scan path: on success Order starts the scanner for the new
                // order.
                Order(false);

                popalertDialog.dismiss();
            }
        });
        // QR payment runs the same discount checks as scan payment but skips the merchant signing
        // check, then calls Order with true. Its id comes from the scanner library's resources.
        FrameLayout QRBtn = (FrameLayout) layout.findViewById(cn.bertsir.zbar.R.id.QRBtn);
        QRBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(couponEdit.getText().toString()!=null&&!couponEdit.getText().toString().equals("")){
                    try {
                        couponValue=Float.parseFloat(couponEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(),"整单折扣不可大于100元或小于0元",Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else couponValue = 0f;

                if(couponValue>99f||couponValue<0f){
                    Toast.makeText(getContext(),"整单折扣不可大于100元或小于0元",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(couponValue>OrderData.total){
                    Toast.makeText(getContext(),"整单折扣不可大于订单金额",Toast.LENGTH_SHORT).show();
                    return;
                }
                OrderData.bits=couponValue;
                OrderData.total=OrderData.total- OrderData.bits;

                if (GetOrderData.getInstance() != null && GetOrderData.getInstance().data != null) {
                    if (!GetOrderData.getInstance().data.PaySuccess) {
                        CloseOrder(GetOrderData.getInstance().data.id);
                    }
                }
                Order(true);

                popalertDialog.dismiss();
            }
        });
        // The dialog can be dismissed by back or by tapping outside, in which case no order is
        // placed.
        builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setCancelable(true);
        popalertDialog = builder.create();
        popalertDialog.setCancelable(true);
        popalertDialog.setCanceledOnTouchOutside(true);
        popalertDialog.show();
    }

    /**
     * Opens the scanner for the given order; a scanned code is paid against that order id through
     * Pay.
     */
    private void start(final String orderId) {
        final int scan_view_type = 0;
        int scan_type = 3;

        // Scan type, scan view type and the custom barcode format are passed to the scanner
        // library as they stand.
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setShowAlbum(true)//显示从相册选择按钮
                .setCornerColor(Color.parseColor("#E42E30"))//设置扫描框颜色
                .setLineColor(Color.parseColor("#E42E30"))//设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(scan_type)
                .setScanViewType(scan_view_type)
                .setCustombarcodeformat(13)
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setDingPath(R.raw.test)//设置提示音
                .setIsOnlyCenter(false)//是否只识别框中内容
                .setClosed(true)
                .setTitleText("收款")//设置Tilte文字
                .setTitleBackgroudColor(Color.parseColor("#262020"))//设置状态栏颜色
                .setTitleTextColor(Color.WHITE)//设置Title文字颜色
                .create();

        QrManager
                .getInstance()
                .init(qrConfig)
                .startScan(getActivity(), new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(String result) {
                        // Codes containing "http" are refused with an unsupported-code alert; any
                        // other result is treated as the customer's payment code.
                        if (result.contains("http")) {
                            mAlertView = new AlertView("系统提示", "当前不支持该类型二维码", "确定", null, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {

                                    switch (position) {
                                        case 0://确定
                                            break;
                                    }
                                }
                            });
                            mAlertView.show();
                        } else {
                            Pay(orderId, result);
                        }
                    }
                }, new QrManager.OnScanResultCallback() {
                             @Override
                             public void onScanSuccess(String result) {
                             }
                         }
                        , null,
                        new QrManager.OnScanResultCallback() {
                            // This last callback closes the current order when it is not marked
                            // paid; which scanner event fires it is decided by QrManager.
                            @Override
                            public void onScanSuccess(String result) {
                                if (GetOrderData.getInstance() != null && GetOrderData.getInstance().data != null) {
                                    if (!GetOrderData.getInstance().data.PaySuccess) {
                                        CloseOrder(GetOrderData.getInstance().data.id);
                                    }
                                }
                            }

                        });
    }

    /**
     * Posts the whole shared order as Gson JSON, including the discount and discounted total. On
     * success the reply becomes the GetOrderData instance, whose id then drives either the scanner
     * (isStatic false) or the QR payment activity (isStatic true).
     */
    void Order(final boolean isStatic) {
        final Gson gson = new Gson();
        String route = gson.toJson(OrderData);
        L.d("route", route);
        try {
            ServiceManager.Orders(route, new CallBackBase() {

                @Override
                public void onComputeEnd(String json) throws JSONException {
                    if (!isStatic) {
                        GetOrderData.setInstance(gson.fromJson(json, GetOrderData.class));
                        // The order id is passed as text so the scanner flow can later send it to
                        // Pay.
                        start("" + GetOrderData.getInstance().data.id);
                    } else {
                        GetOrderData.setInstance(gson.fromJson(json, GetOrderData.class));

                        Intent shopLink = new Intent(getActivity(), ALiPayQRActivity.class);
                        // The price shown on the QR screen is the total after the discount was
                        // subtracted.
                        shopLink.putExtra("price", "" + OrderData.total);
                        shopLink.putExtra("orderId", "" + GetOrderData.getInstance().data.id);
                        startActivity(shopLink);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    }
                }

                @Override
                public void onNormalCallBack() {
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // Errors whose text mentions a failed connection or name resolution offer a
                    // retry, which serializes the current order again with the same payment flag.
                    if (Message.contains("failed to connect") || Message.contains("Unable to resolve")) {
                        mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {

                                switch (position) {
                                    case 0://重试
                                        Order(isStatic);
                                        break;
                                }
                            }
                        });
                        mAlertView.show();

                    } else {
                        // Any other error is shown both as a toast and as an alert.
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                        mAlertView = new AlertView("系统提示", Message, "确定", null, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {

                                switch (position) {
                                    case 0://重试
                                        Order(isStatic);
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are only printed; the user sees
            // nothing.
            e.printStackTrace();

        }
    }

    /**
     * Sends the order id and scanned payment code with the action "pay". On success it opens the
     * payment success screen with buyer_pay_amount taken from the PayResultData reply.
     */
    void Pay(final String orderId, final String result) {

        final Gson gson = new Gson();
        try {
            ServiceManager.Pay(orderId, result, "pay", new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {
                    L.d("json=", json);
                    PayResultData pay = gson.fromJson(json, PayResultData.class);

                    Intent shopLink = new Intent(getActivity(), PaySuccessActivity.class);
                    shopLink.putExtra("buyer_pay_amount", pay.buyer_pay_amount);
                    shopLink.putExtra("OrderId", orderId);
                    startActivity(shopLink);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);

                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // Connection and name-resolution failures offer a retry with the same order id
                    // and code.
                    if (Message.contains("failed to connect") || Message.contains("Unable to resolve")) {
                        mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消", new String[]{"重试"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {

                                switch (position) {
                                    case 0://重试
                                        Pay(orderId, result);
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    } else {
                        // An error mentioning the payment password still opens the success screen,
                        // with an empty amount and the order id, instead of an error alert.
                        if (Message.contains("支付密码")) {
                            Intent shopLink = new Intent(getActivity(), PaySuccessActivity.class);
                            shopLink.putExtra("buyer_pay_amount","");
                            shopLink.putExtra("OrderId", "" + orderId);
                            startActivity(shopLink);
                            getActivity().overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                        } else {
                            // Any other payment error closes the stored order if it is not marked
                            // paid, then shows the server message.
                            if (GetOrderData.getInstance() != null && GetOrderData.getInstance().data != null) {
                                if (!GetOrderData.getInstance().data.PaySuccess) {
                                    CloseOrder(GetOrderData.getInstance().data.id);
                                }
                            }
                            mAlertView = new AlertView("系统错误!", Message, "取消", null, null, getActivity(),AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {

                                    switch (position) {
                                        case 0://取消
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
            e.printStackTrace();

        }

    }

    /**
     * Asks the server to close the order with this id; a successful reply needs no further action
     * here.
     */
    public void CloseOrder(final int OrderId) {
        try {
            ServiceManager.OrderClose("" + OrderId, new CallBackBase() {
                @Override
                public void onComputeEnd(String json) throws JSONException {

                }

                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // Connection and name-resolution failures offer a retry of the same close;
                    // other failures show the server message as a toast.
                    if (Message.contains("failed to connect") || Message.contains("Unable to resolve")) {
                        mAlertView = new AlertView("系统提示", "连接,请重试!", "取消", new String[]{"重试"}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {

                                switch (position) {
                                    case 0://重试
                                        CloseOrder(OrderId);
                                        break;
                                }
                            }
                        });
                        mAlertView.show();
                    } else {
                        Toast.makeText(getContext(), Message, Toast.LENGTH_LONG).show();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    void InitView() {
        TextView CountLabel = (TextView) view.findViewById(R.id.CountLabel);
        TextView totalLabel = (TextView) view.findViewById(R.id.totalLabel);
    }

    /**
     * Attaches the cart adapter to the list; the adapter reads PostOrderData directly, so no item
     * list is passed in.
     */
    void initlistview() {

        mlvBase = (ListView) view.findViewById(R.id.ShopManager_List);
        mlvBase.setBackgroundColor(Color.WHITE);

        mAdapter = new ManagerListAdapter(getContext(), null);
        mlvBase.setAdapter(mAdapter);

        mlvBase.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Shows one ClearingCenterItem row per cart project, read live from PostOrderData each time
     * the list asks.
     */
    private class ManagerListAdapter extends BaseAdapter {
        private LayoutInflater listContainer;

        public ManagerListAdapter(Context context, List<Map<String, Object>> listItems) {
            this.listContainer = LayoutInflater.from(context);
            ctext = context;
        }

        @Override
        public int getCount() {
            // The count comes straight from the shared cart, so removing a project followed by
            // notifyDataSetChanged is enough to shrink the list.
            return PostOrderData.getInstance().projects.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are identified only by position; the project itself is fetched in getView.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Holds the most recently created row.
         */
        ClearingCenterItem vertView;
        Context ctext;

        /**
         * Creates a row when none can be reused and binds the project at this position either way.
         * Both callbacks are installed again on every call because they capture position: a
         * recycled row that moves from showing item 2 to item 5 must now remove index 5 on delete.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            if (convertView == null) {

                vertView = new ClearingCenterItem(ctext);
                vertView.SetData(PostOrderData.getInstance().projects.get(position), position);
                vertView.Deletecallback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        // The project is removed by its captured index, then the list is notified
                        // so the remaining rows are rebound with their new positions.
                        PostOrderData.getInstance().projects.remove(position);
                        mAdapter.notifyDataSetChanged();
                        int FinalCount = DD_CommonUtils.GetBuyCount();
                        // After a delete the badge is refreshed from the current buy count.
                        BuyCarButton.SetCornerSign(FinalCount, false);
                        InitView();
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };

                // Called when a row reports a change other than delete; only the badge and labels
                // are refreshed, as the cart keeps the same items.
                vertView.callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        InitView();
                        int FinalCount = DD_CommonUtils.GetBuyCount();
                        BuyCarButton.SetCornerSign(FinalCount, false);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                convertView = vertView;
            } else {
                ((ClearingCenterItem) convertView).SetData(PostOrderData.getInstance().projects.get(position), position);
                ((ClearingCenterItem) convertView).Deletecallback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        // Same delete handling as a new row: remove by captured index, refresh the
                        // list, then the badge.
                        PostOrderData.getInstance().projects.remove(position);
                        mAdapter.notifyDataSetChanged();
                        InitView();
                        int FinalCount = DD_CommonUtils.GetBuyCount();
                        BuyCarButton.SetCornerSign(FinalCount, false);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
                ((ClearingCenterItem) convertView).callback = new CallBackBase() {
                    @Override
                    public void onComputeEnd(String json) throws JSONException {

                    }

                    @Override
                    public void onNormalCallBack() {
                        // Same non-delete handling as a new row: refresh labels and badge from the
                        // current buy count.
                        InitView();
                        int FinalCount = DD_CommonUtils.GetBuyCount();
                        BuyCarButton.SetCornerSign(FinalCount, false);
                    }

                    @Override
                    public void onErrorlCallBack(String Message) {

                    }
                };
            }
            // The returned view is the new or recycled ClearingCenterItem, now bound to this
            // position's project.
            return convertView;
        }
    }
}
