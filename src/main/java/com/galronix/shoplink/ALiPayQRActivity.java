/*
 * Shows the order amount and the shop's WeChat or Alipay collection QR code, and lets the operator
 * confirm the payment as cash or by QR; on success it opens PaySuccessActivity. The codes come
 * from the UserInfoData singleton and decide which icons, background and title appear; PayType,
 * set at start and by icon taps, is what a QR confirmation sends. CashPay posts the confirmation
 * and sets isSuccess when it succeeds. CloseOrder, run from onDestroy for an unpaid order in
 * GetOrderData, reads that flag so a confirmed order is not closed. A first-run guide highlights
 * the confirm button and confirms cash when tapped.
 */
package com.galronix.shoplink;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.GetOrderData;
import com.galronix.data.PayOrderData;
import com.galronix.data.UserInfoData;
import com.galronix.service.ServiceManager;
import com.galronix.util.L;
import com.galronix.widget.BottomAnimDialog;
import com.victor.loading.rotate.RotateLoading;

import org.json.JSONException;

public class ALiPayQRActivity extends AppCompatActivity {

    /**
     * Label of the confirm button; it is emptied while a confirmation request runs, so the spinner
     * shows alone, and restored afterwards.
     */
    TextView BtnLabel;
    /**
     * Order id from the "orderId" extra, as text; the order closed in onDestroy comes from
     * GetOrderData instead.
     */
    String orderId;
    RotateLoading rotateloading;

    private SlideBackLayout mSlideBackLayout;
    /**
     * Amount from the "price" extra, shown after a yuan sign and passed on unchanged as "Price" on
     * success.
     */
    String Price;
    protected ListView mlvBase;
    String[] strs;
    View view;
    AlertView mAlertView;

    ListView mShopList;

    /**
     * The pay code shown, sent with QR confirmations and handed on to PaySuccessActivity. A cash
     * payment leaves it as it is and hands on "Cash" instead.
     */
    String PayType="wechat";
    /**
     * Becomes true once a confirmation succeeds; CloseOrder returns at once while it is true.
     */
    boolean isSuccess=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aliqrcode_layout);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.about_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // With no "price" extra, Price is null and the label reads ¥null, since string
        // concatenation prints null.
        Price=getIntent().getStringExtra("price");
        orderId=getIntent().getStringExtra("orderId");

        TextView PriceText=(TextView)findViewById(R.id.PriceText);
        PriceText.setText("¥"+Price);

        BtnLabel=(TextView)findViewById(R.id.BtnLabel);
        rotateloading = (RotateLoading)findViewById(R.id.rotateloading);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // 显示返回按钮
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

        }

        FrameLayout Confirmation=(FrameLayout)findViewById(R.id.Confirmation);

        // Draws a white dashed frame over the highlighted area: a 10 px stroke with 20 px dashes
        // and 20 px gaps.
        HighlightOptions options1 = new HighlightOptions.Builder()
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        Paint roundPaint = new Paint();
                        roundPaint.setColor(Color.WHITE);
                        roundPaint.setStyle(Paint.Style.STROKE);
                        roundPaint.setStrokeWidth(10);
                        roundPaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
                        canvas.drawRect(rectF.left, rectF.top, rectF.right, rectF.bottom, roundPaint);
                    }
                })
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The controller field is assigned only after show() returns, so it is
                        // already set by the time a tap reaches this listener.
                        controller.remove();
                        // Tapping the highlight takes a cash payment directly, with an empty type.
                        CashPay(orderId,"");
                        controller=null;

                    }
                })
                .build();
        // Registered under the label "Confirmation" with alwaysShow(false), so the library is not
        // told to repeat the guide on every visit; setEverywhereCancelable(false) keeps taps
        // outside the highlight from dismissing it.
        controller = NewbieGuide.with(this) .setLabel("Confirmation")  .alwaysShow(false)
                .addGuidePage( GuidePage.newInstance().setEverywhereCancelable(false)
                        .addHighLightWithOptions(Confirmation,
                                HighLight.Shape.RECTANGLE,
                                options1)
                        .setLayoutRes(R.layout.view_down_guide_ruku)
                        .setMessage("点我完成收款!").setMessageLabelRes(R.id.MessageLabel)).show();

        Confirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // && binds tighter than ||, so the choice dialog opens when either code is
                // non-empty; with neither, the tap confirms cash at once.
                if(UserInfoData.getInstance().data.wechat_code != null && UserInfoData.getInstance().data.wechat_code.equals("") == false
                        || UserInfoData.getInstance().data.alipay_code != null && UserInfoData.getInstance().data.alipay_code.equals("") == false ){
                    // The options are cash, QR and cancel, in that order, matching onItem1,
                    // onItem2 and onItem3 below.
                    BottomAnimDialog dialog = new BottomAnimDialog(ALiPayQRActivity.this,
                            "现金收款",
                            "二维码收款", "取消");
                    dialog.setClickListener(new BottomAnimDialog.BottonAnimDialogListener() {
                        @Override
                        public void onItem1Listener() {
                            CashPay(orderId,"");
                            dialog.dismiss();
                        }

                        @Override
                        public void onItem2Listener() {
                            // Sends whatever PayType holds at this moment, e.g. "alipay" after the
                            // Alipay icon was tapped, even if WeChat was shown first.
                            CashPay(orderId,PayType);
                            dialog.dismiss();
                        }

                        @Override
                        public void onItem3Listener() {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                else {
                    CashPay(orderId,"");
                }
            }
        });

        // Attaches swipe-back handling through the application's activity helper; onBackPressed
        // uses the returned layout.
        mSlideBackLayout = SlideBackHelper.attach(this,
                TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f)
                        .create(),
                null);

        LinearLayout backImg=(LinearLayout)findViewById(R.id.backImg);
        ImageView PayCode=(ImageView)findViewById(R.id.PayCode);

        ImageView WeChatPay=(ImageView) findViewById(R.id.WeChatPay);
        ImageView AliPay=(ImageView) findViewById(R.id.AliPay);

        // With a WeChat code, the green background and that code are shown first and PayType keeps
        // its default "wechat"; without one, the WeChat icon is hidden.
        if(UserInfoData.getInstance().data.wechat_code != null && UserInfoData.getInstance().data.wechat_code.equals("") == false){
            backImg.setBackgroundResource(R.drawable.green_downshape);
            if(UserInfoData.getInstance().data.wechat_code != null){
                Glide.with(ALiPayQRActivity.this)
                        .load(UserInfoData.getInstance().data.wechat_code)
                        .asBitmap()
                        .into(PayCode);
            }
        }
        else{
            WeChatPay.setVisibility(View.GONE);
        }

        WeChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the selection back to WeChat: the icon pair and the background change,
                // and the WeChat code is reloaded into the same ImageView.
                PayType="wechat";
                WeChatPay.setImageDrawable(getResources().getDrawable(R.mipmap.wechaticon_s));
                AliPay.setImageDrawable(getResources().getDrawable(R.mipmap.alipaywhite));
                backImg.setBackgroundResource(R.drawable.green_downshape);

                if(UserInfoData.getInstance().data.wechat_code != null){
                    Glide.with(ALiPayQRActivity.this)
                            .load(UserInfoData.getInstance().data.wechat_code)
                            .asBitmap()
                            .into(PayCode);
                }
            }
        });

        // Example: an empty wechat_code with a set alipay_code hides the WeChat icon, sets PayType
        // to "alipay" and loads the Alipay code; when both are empty, both icons are hidden.
        if(UserInfoData.getInstance().data.alipay_code != null && UserInfoData.getInstance().data.alipay_code.equals("") == false){

            // The Alipay code is loaded at start, and is the PayType sent, only when there is no
            // WeChat code, so WeChat is shown first when both exist.
            if( (UserInfoData.getInstance().data.wechat_code == null || UserInfoData.getInstance().data.wechat_code.equals("")) && UserInfoData.getInstance().data.alipay_code != null){
                PayType="alipay";
                Glide.with(ALiPayQRActivity.this)
                        .load(UserInfoData.getInstance().data.alipay_code)
                        .asBitmap()
                        .into(PayCode);
            }
        }
        else {
            AliPay.setVisibility(View.GONE);
        }

        AliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting Alipay sets PayType, so the dialog's QR option then sends "alipay",
                // and loads that code into the shared ImageView.
                PayType="alipay";
                WeChatPay.setImageDrawable(getResources().getDrawable(R.mipmap.wechaticon));
                AliPay.setImageDrawable(getResources().getDrawable(R.mipmap.alipayblue));

                if(UserInfoData.getInstance().data.alipay_code != null){
                    Glide.with(ALiPayQRActivity.this)
                            .load(UserInfoData.getInstance().data.alipay_code)
                            .asBitmap()
                            .into(PayCode);
                }
            }
        });

        TextView TitleLabel=(TextView)findViewById(R.id.TitleLabel);

        // Without any payment code only cash can be taken
        if((UserInfoData.getInstance().data.alipay_code == null || UserInfoData.getInstance().data.alipay_code.equals(""))
                && (UserInfoData.getInstance().data.wechat_code == null ||
                UserInfoData.getInstance().data.wechat_code.equals(""))){
            // The QR image is removed from the layout and the title switches to the cash wording.
            PayCode.setVisibility(View.GONE);
            TitleLabel.setText("现金收款");
        }
    }

    /**
     * Guide controller returned by NewbieGuide show(); the highlight's click listener removes it
     * and sets it to null.
     */
    Controller controller;

    /**
     * Posts the confirmation for orderId with type, where an empty type means cash and any other
     * value is the QR pay code. The spinner runs and the label stays cleared until a callback
     * restores them. Example: confirming cash sends type "" and PaySuccessActivity receives
     * PayType "Cash"; confirming by QR with PayType "wechat" sends "wechat" and hands it on.
     */
    void CashPay(String orderId,String type){
        Gson gson = new Gson();
        try {
            rotateloading.start();
            BtnLabel.setText("");
            ServiceManager.CashPay(orderId,type,new CallBackBase() {
                @Override
                public void onNormalCallBack() {
                    rotateloading.stop();
                    BtnLabel.setText("确认收款");
                }

                @Override
                public void onComputeEnd(String Data) throws JSONException {
                    // The parsed PayOrderData is passed whole as an extra, so it must be
                    // Serializable or Parcelable for putExtra to accept it.
                    PayOrderData payResultData = gson.fromJson(Data, PayOrderData.class);
                    try {
                        rotateloading.stop();
                        BtnLabel.setText("确认收款");

                        Intent intent = new Intent(ALiPayQRActivity.this, PaySuccessActivity.class);
                        intent.putExtra("PayType",type.equals("")?"Cash":type);
                        intent.putExtra("m_OrderData",payResultData);
                        intent.putExtra("Price",Price);
                        // Set before leaving this screen, so a later CloseOrder does nothing.
                        isSuccess=true;
                        // This screen is not finished here; it stays below PaySuccessActivity, and
                        // when it is destroyed later, isSuccess makes CloseOrder skip the request.
                        startActivity(intent);
                        ALiPayQRActivity.this.overridePendingTransition(R.anim.anim_slide_in, R.anim.anim_none);
                    } catch (Exception e) {
                        L.d("Error:",e.getMessage());
                    }
                }

                @Override
                public void onErrorlCallBack(String Message) {
                    rotateloading.stop();
                    BtnLabel.setText("确认收款");
                    // Only messages containing one of these two connection phrases get the retry
                    // dialog; any other error text is shown as a long toast.
                    if (Message.contains("failed to connect")||Message.contains("Unable to resolve")){
                        mAlertView = new AlertView("系统提示", "连接错误,请重试!", "取消",
                                new String[]{"重试"}, null, ALiPayQRActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                            public void onItemClick(Object o,int position){
                                switch (position) {
                                    case 0:
                                        // The retry sends the type of the call that failed.
                                        CashPay(orderId,type);
                                        break;
                                }

                            }
                        });

                        mAlertView.show();
                    }
                    else {
                        Toast.makeText(ALiPayQRActivity.this, Message, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to close the order, sending the id as decimal text, e.g. 42 becomes "42". It
     * returns without a request once a confirmation has succeeded; normal and computed results are
     * ignored, and only errors are reported.
     */
    public void CloseOrder(int OrderId){
        if(isSuccess==true){
            return;
        }
        try {
            ServiceManager.OrderClose(OrderId+"",new CallBackBase() {
                @Override
                public void onNormalCallBack() {

                }

                @Override
                public void onComputeEnd(String Data) throws JSONException {

                }

                @Override
                public void onErrorlCallBack(String Message) {
                    // A connection failure offers a retry that calls CloseOrder again, which
                    // checks isSuccess again before sending.
                    if (Message.contains("failed to connect")||Message.contains("Unable to resolve")){
                        mAlertView = new AlertView("系统提示", "连接超时,请重试!", "取消",
                                new String[]{"重试"}, null, ALiPayQRActivity.this, AlertView.Style.Alert, new OnItemClickListener(){
                            public void onItemClick(Object o,int position){
                                switch (position) {
                                    case 0:
                                        CloseOrder(OrderId);
                                        break;
                                }

                            }
                        });

                        mAlertView.show();
                    }
                    else {
                        Toast.makeText(ALiPayQRActivity.this, Message, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the order held in GetOrderData only when that singleton and its data exist and
        // PaySuccess is false; CloseOrder adds the isSuccess check, so either flag stops the
        // close.
        if(GetOrderData.getInstance()!=null && GetOrderData.getInstance().data!=null && GetOrderData.getInstance().data.PaySuccess==false){
            CloseOrder(GetOrderData.getInstance().data.id);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, since true is returned for all; only the home button
        // acts, routing to onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; then an open alert is dismissed, or otherwise the
        // slide layout is told the activity is finishing and the slide-out animation is set.
        super.onBackPressed();
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
        } else {
            mSlideBackLayout.isComingToFinish();
            overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
        }
    }
}
