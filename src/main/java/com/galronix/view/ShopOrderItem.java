/*
 * Binds one sales order from OrderData into the order_item layout: order number, one line per
 * product with title, tags, count and unit price, the first product's cover, the item total,
 * amounts due and received, payment method and update time. The row greys on press, turns white on
 * lift or cancel, and calls the owner's callback on lift. All numeric fields arrive as strings and
 * are parsed during setData.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galronix.base.CallBackBase;
import com.galronix.data.OrderData;
import com.galronix.shoplink.R;
import com.galronix.util.FloatCalculator;
import com.galronix.util.L;

import java.text.SimpleDateFormat;

public class ShopOrderItem extends LinearLayout
{

    ImageView image;
    public CallBackBase callback;

    View rootView;
    public ShopOrderItem(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.order_item, this);

        final LinearLayout layoutanim = (LinearLayout) rootView.findViewById(R.id.layoutanim);


        layoutanim.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v,MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        layoutanim.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;

                    case MotionEvent.ACTION_UP:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        if (callback != null) {
                            callback.onNormalCallBack();
                        }

                    case MotionEvent.ACTION_CANCEL:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        break;


                    default:
                        break;
                }
                return true;
            }

        });
    }
    public ShopOrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setReplyText(String text) {

    }
    public void setPraiseText(String text) {

    }
    public void setForwardText(String text) {

    }
    /**
     * A null or non-numeric receivable, refund, total or updated_at makes the parsing below throw,
     * so the row is left partly filled.
     */
    public void setData(OrderData data) {

        TextView OrderIdText = (TextView)rootView.findViewById(R.id.OrderIdText);
        OrderIdText.setText("订单号:"+data.sn);

        TextView OrderName = (TextView)rootView.findViewById(R.id.OrderName);

        // Cleared first because the loop below appends to the current text; without this, binding
        // again would keep earlier product lines.
        OrderName.setText("");

        ImageView Order_photo =  (ImageView)rootView.findViewById(R.id.Order_photo);
        int Count=0;
        // Count sums the item counts, so two products with counts 2 and 3 give 5, and each product
        // adds one newline-ended line.
        if(data.projects != null && data.projects.size() > 0) {
            for (int i =0; i< data.projects.size();i++)
            {
                Count += data.projects.get(i).count;
                OrderName.setText(OrderName.getText().toString() + data.projects.get(i).title + " " + data.projects.get(i).tags + " "+data.projects.get(i).count+"件 "+"单价¥"+data.projects.get(i).price + "元\n");
            }
            // Only the first product's cover is shown; a cover whose path is null is still handed
            // to Glide.
            if(data.projects.get(0).cover != null) {
                String path= data.projects.get(0).cover.path;
                L.d(data.projects.get(0).cover.path);
                Glide.with(getContext())
                        .load(data.projects.get(0).cover.path)
                        .asBitmap()
                        .into(Order_photo);
            }
        }

        TextView PriceText = (TextView)rootView.findViewById(R.id.PriceText);
        // Both amounts include the refund: receivable and refund are passed to FloatCalculator.add
        // for the amount due, and total and refund for the amount received.
        PriceText.setText("共"+Count+"件商品 "+"应收款:¥"+FloatCalculator.add(Float.parseFloat(data.receivable),Float.parseFloat(data.refund))+"元 "+"实收款:¥"+FloatCalculator.add(Float.parseFloat(data.total),Float.parseFloat(data.refund))+"元");

        TextView StatusText = (TextView)rootView.findViewById(R.id.StatusText);

        // Only cash, wechat and alipay set a label; other values leave StatusText as it was, and a
        // null payment throws NullPointerException from the string switch.
        switch (data.payment) {
            case "cash":
                StatusText.setText("现金");
                break;
            case "wechat":
                StatusText.setText("微信");
                break;
            case "alipay":
                StatusText.setText("支付宝");
                break;

        }

        TextView TimeText = (TextView)rootView.findViewById(R.id.TimeText);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // updated_at is taken as seconds and multiplied by 1000 to the milliseconds
        // SimpleDateFormat expects, so 60 becomes 60000; the text uses the device's default time
        // zone.
        String date = sdf.format(Long.valueOf(Long.parseLong(data.updated_at)* 1000L));
        TimeText.setText(date);
    }

}
