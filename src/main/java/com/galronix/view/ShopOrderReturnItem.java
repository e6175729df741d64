/*
 * Binds one return or exchange record from ShopOrderReturnData.ReturnData into the same order_item
 * layout that sales orders use. With a change_to product it shows the original and the replacement
 * and labels the price difference as a top-up or a refund; without one it shows the whole
 * difference as refunded. The row greys on press, turns white on lift or cancel, and calls the
 * owner's callback on lift.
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
import com.galronix.data.ShopOrderReturnData;
import com.galronix.shoplink.R;

import java.text.SimpleDateFormat;

public class ShopOrderReturnItem extends LinearLayout
{

    ImageView image;
    public CallBackBase callback;
    View rootView;

    public ShopOrderReturnItem(Context context)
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
    public ShopOrderReturnItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public void setReplyText(String text) {

    }
    public void setPraiseText(String text) {

    }
    public void setForwardText(String text) {

    }

    /**
     * data.project must be non-null; only its cover is checked before use.
     */
    public void setData(ShopOrderReturnData.ReturnData data) {

        TextView OrderIdText = (TextView)rootView.findViewById(R.id.OrderIdText);
        OrderIdText.setText("订单号:"+data.sn);

        TextView OrderName = (TextView)rootView.findViewById(R.id.OrderName);

        OrderName.setText("");

        ImageView Order_photo =  (ImageView)rootView.findViewById(R.id.Order_photo);

        // Without a cover the photo keeps whatever it showed before.
        if(data.project.cover != null) {
            Glide.with(getContext())
                    .load(data.project.cover.path)
                    .asBitmap()
                    .into(Order_photo);
        }

        TextView view = (TextView)rootView.findViewById(R.id.StatusText);

        TextView PriceText = (TextView)rootView.findViewById(R.id.PriceText);
        // Only this branch makes ChangeTo visible; otherwise its visibility comes from the layout.
        if(data.change_to != null)
        {
            TextView ChangeTo = (TextView)rootView.findViewById(R.id.ChangeTo);
            ChangeTo.setVisibility(View.VISIBLE);
            ChangeTo.setText("换:"+data.change_to.title + " " + data.change_to.attrs + " 总价¥"+ data.change_to.price + "元\n");

            OrderName.setText("原:"+data.project.title + " " + data.project.attrs + " 总价¥"+ data.project.price + "元\n");

            // Comparing the two prices as floats picks the label: a replacement at 120 against an
            // original at 100 reads as a top-up, while an equal or lower price reads as a refund.
            if (Float.parseFloat(data.change_to.price) > Float.parseFloat(data.project.price))
            {
                // The minus sign is stripped from diff_amount, so -20 and 20 both print as 20; the
                // sign never chooses the label.
                PriceText.setText("共1件商品 "+"补款:¥"+data.diff_amount.replace("-","")+"元");
            }
            else
            {
                PriceText.setText("共1件商品 "+"退款:¥"+data.diff_amount.replace("-","")+"元");
            }


        }

        else
        {
            // OrderName was cleared above, so appending leaves just this one product line.
            OrderName.setText(OrderName.getText().toString() + data.project.title + " " + data.project.attrs + " 总价¥"+ data.project.price + "元\n");
            // 全部退款
            PriceText.setText("共1件商品 "+"共退款:¥"+data.diff_amount.replace("-","")+"元");
        }



        TextView TimeText = (TextView)rootView.findViewById(R.id.TimeText);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Seconds are scaled to milliseconds before formatting, so 5 becomes 5000; a null or
        // non-numeric updated_at throws.
        String date = sdf.format(Long.valueOf(Long.parseLong(data.updated_at)* 1000L));
        TimeText.setText(date);
    }

}
