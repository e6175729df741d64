/*
 * Shows a refund form for one entry of a sale list passed in through the launching intent, and
 * sends the refund to the server. onCreate wires the toolbar, the quantity stepper and swipe-back,
 * then reads the intent extras, fills the read-only fields through InitView and arms the refund
 * button. The click handlers and InitView all read ModelData at GroupPostiton, and each takes the
 * first shopinfo as that entry's shop. On success an alert confirms and closes the screen; on
 * failure either a connection alert or a toast appears.
 */
package com.galronix.shoplink;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.New_ModelsData;
import com.galronix.service.ServiceManager;
import com.galronix.widget.AmountView;

import org.json.JSONException;

public class BusinessRefundActivity extends AppCompatActivity {

    private SlideBackLayout mSlideBackLayout;

    /**
     * Sale list from the "data" extra; it is null until onCreate reads the intent, after the
     * listeners are attached but before any click can run.
     */
    New_ModelsData.GetSellData ModelData;

    /**
     * Index into ModelData.data of the entry being refunded, from the "postiton" extra, 0 if
     * absent.
     */
    int GroupPostiton;

    AlertView mAlertView;

    AmountView amount_view;

    /**
     * Copy of the stepper value kept by the +/- handlers; the refund request reads amount_view
     * directly instead.
     */
    float AmountValue;

    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_refundactivity_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The navigation icon acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessRefundActivity.this.onBackPressed();
            }
        });

        amount_view = (AmountView) findViewById(R.id.amount_view);
        amount_view.setFocusable(false);
        amount_view.btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the quantity at 1 or more: at 1 a click does nothing and AmountValue is
                // left as it was.
                if (amount_view.GetValue()>1){
                    amount_view.SetValue(amount_view.GetValue()-1);
                    AmountValue=amount_view.GetValue();
                }
            }
        });

        amount_view = (AmountView) findViewById(R.id.amount_view);
        amount_view.btnIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the quantity at the first shopinfo's stock, parsed from a string on each
                // click: with stock "5" and value 5 the value stays 5. A stock string that is not
                // a number makes parseInt throw here.
                if (amount_view.GetValue()<Integer.parseInt(ModelData.data.get(GroupPostiton).shopinfo.get(0).stock)){
                    amount_view.SetValue(amount_view.GetValue()+1);
                }
                // Runs whether or not the cap was reached, so AmountValue always ends up equal to
                // the shown value.
                AmountValue=amount_view.GetValue();
            }
        });

        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        // CollapsingToolbarLayout未展开时标题居中
        mCollapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        // CollapsingToolbarLayout展开的字体颜色
        mCollapsingToolbarLayout.setExpandedTitleColor(0xffffffff);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(0xffffffff);

        // Lets the user swipe the activity away: edgeOnly(false) allows the drag to start
        // anywhere, and slideOutPercent(0.5f) sets how far the drag must go before the page slides
        // out.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder()
                        .rotateScreen(true)
                        .edgeOnly(false)
                        .lock(false)
                        .edgePercent(0.1f)
                        .slideOutPercent(0.5f)
                        .create(),
                null);


        // 获取数据
        ModelData= (New_ModelsData.GetSellData) getIntent().getSerializableExtra("data");
        // Must come before the title and InitView, which both read ModelData at this index; a
        // missing "data" extra leaves ModelData null and fails on the next line.
        GroupPostiton=getIntent().getIntExtra("postiton",0);

        mCollapsingToolbarLayout.setTitle(ModelData.data.get(GroupPostiton).title);

        InitView();

        EditText ReasonText= (EditText) findViewById(R.id.ReasonText);

        FrameLayout RefundOrderBtn= (FrameLayout) findViewById(R.id.RefundOrderBtn);
        RefundOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String Reason=ReasonText.getText().toString();
                    // An empty reason falls back to the hint text, so the request always carries
                    // some reason; if the field has no hint, toString throws and the catch below
                    // handles it.
                    if (Reason==null || Reason.equals(""))
                    {
                        Reason=ReasonText.getHint().toString();
                    }
                    // Sends the first shopinfo's shop_id as a string, the entry id, the reason and
                    // the current stepper quantity as a string; the result comes back through the
                    // callbacks below.
                    ServiceManager.BusinessRefundOrder(
                            ModelData.data.get(GroupPostiton).shopinfo.get(0).shop_id+"",
                            ModelData.data.get(GroupPostiton).id,
                            Reason,
                            amount_view.GetValue()+"",
                            new CallBackBase()
                            {

                                @Override
                                public void onNormalCallBack() {

                                }

                                @Override
                                public void onComputeEnd(String s) throws JSONException {
                                    // The confirm text is passed in the cancel-button slot and no
                                    // other buttons are given.
                                    mAlertView = new AlertView("系统提示", "退款成功,库存已修改!", "确定", null, null, BusinessRefundActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o,int position) {
                                            // Only a click reported as position -1 finishes the
                                            // activity and goes back to the previous screen.
                                            switch (position) {
                                                case -1:
                                                    BusinessRefundActivity.this.finish();
                                                    break;
                                            }
                                        }
                                    });
                                    mAlertView.show();
                                }

                                @Override
                                public void onErrorlCallBack(String err) {
                                    // Connection failures are told apart only by matching these
                                    // substrings in the error text; every other error is shown raw
                                    // in a long toast.
                                    if (err.contains("failed to connect") || err.contains("Unable to resolve")) {
                                        mAlertView = new AlertView("系统提示", "连接,请重试!", "取消", new String[]{"重试"}, null, BusinessRefundActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(Object o,int position) {
                                                switch (position) {
                                                }
                                            }
                                        });
                                        mAlertView.show();
                                    } else {
                                        Toast.makeText(BusinessRefundActivity.this, err, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
                catch (Exception e)
                {
                    // Any exception while building the request, such as an index past the end of
                    // data or shopinfo, is only printed; the user sees nothing and no request is
                    // sent.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fills read-only fields for the entry at GroupPostiton. The price field shows the sale price
     * of that entry's first shopinfo.
     */
    void InitView(){
        // Depends on ModelData and GroupPostiton being set first, which onCreate does before
        // calling this.
        EditText CommodityName= (EditText) findViewById(R.id.CommodityName);
        CommodityName.setEnabled(false);
        CommodityName.setText(ModelData.data.get(GroupPostiton).title);

        EditText CommodityBrand= (EditText) findViewById(R.id.CommodityBrand);
        CommodityBrand.setEnabled(false);
        CommodityBrand.setText(ModelData.data.get(GroupPostiton).project.brand.title);

        EditText PriceLabel= (EditText) findViewById(R.id.PriceLabel);
        PriceLabel.setEnabled(false);
        PriceLabel.setText(ModelData.data.get(GroupPostiton).shopinfo.get(0).sale_price);
    }
}
