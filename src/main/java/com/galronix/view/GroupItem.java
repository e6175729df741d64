/*
 * Fills one product row from the group_item layout with barcode, title, stock, discount, purchase
 * price and sale price. SetDataInfo reads the first entry of shopinfo, while SetData reads the
 * single shop object. Both fall back to fixed placeholder text when a barcode or price is null or
 * empty. A release on the layoutanim area calls callback.
 */
package com.galronix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.data.New_ModelsData;
import com.galronix.shoplink.R;
import com.galronix.util.FloatCalculator;

public class GroupItem extends LinearLayout {
    public CallBackBase callback;
    ImageView image;
    View rootView;


    public GroupItem(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView= inflater.inflate(R.layout.group_item, this);

        LinearLayout layoutanim= (LinearLayout) rootView.findViewById(R.id.layoutanim);
        // There is no ACTION_DOWN case, so the row gets no pressed color; UP and CANCEL only reset
        // it to opaque white.
        layoutanim.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        layoutanim.setBackgroundColor(0xffffffff);
                        // After calling callback, ACTION_UP falls through into ACTION_CANCEL,
                        // which repeats the white reset and then breaks.
                        if (null != callback)
                            callback.onNormalCallBack();
                    case MotionEvent.ACTION_CANCEL:
                        layoutanim.setBackgroundColor(0xffffffff);
                        break;
                }
                return true;
            }

        });
    }

    public GroupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.group_item, this);
    }

    public void setContent(String text) {
        if(text.length()>12)
        {
            String b=text.substring(0,12);
            b+="....";

        }
    }

    /**
     * shopinfo must be non-null. Every label besides barcode and title is filled only when
     * shopinfo has at least one entry. With an empty list, those labels keep whatever text they
     * already had.
     */
    public void SetDataInfo(New_ModelsData.NewModel data) {
        TextView SnLabel = rootView.findViewById(cn.bertsir.zbar.R.id.SnLabel);
        // An empty main_sn counts as unset, the same as null, so the placeholder 条码未设置 is shown.
        if(data.main_sn!=null&&!data.main_sn.equals("")) {
            SnLabel.setText(data.main_sn);
        }else
        {
            SnLabel.setText("条码未设置");
        }
        TextView TitleLabel = rootView.findViewById(cn.bertsir.zbar.R.id.TitleLabel);
        TitleLabel.setText(data.title);
        if(data.shopinfo.size()>0) {
            TextView stocklabel = (TextView) rootView.findViewById(R.id.stocklabel);
            // Only the first shopinfo entry is shown; any further entries are ignored.
            stocklabel.setText("库存:" + data.shopinfo.get(0).stock);

            TextView DisCountLabel = (TextView) rootView.findViewById(R.id.DisCountLabel);
            // A null discount_value and "100" both mean no discount. Any other value must be numeric,
            // because parseFloat runs on it directly, and is divided by 10, e.g. "85" gives
            // 8.5 followed by 折.
            if (data.shopinfo.get(0).discount_value == null || data.shopinfo.get(0).discount_value.equals("100")) {
                DisCountLabel.setText("无折扣");
            } else {
                DisCountLabel.setText(FloatCalculator.divide(Float.parseFloat(data.shopinfo.get(0).discount_value), 10f) + "折");
            }
            TextView base_priceText = rootView.findViewById(R.id.base_priceText);
            // Both prices are shown as stored strings with a label prefix, e.g. base_price "20"
            // gives 进价:20. A null or empty price gives the 未设置 text.
            if(data.shopinfo.get(0).base_price!=null&&!data.shopinfo.get(0).base_price.equals("")) {
                base_priceText.setText("进价:"+data.shopinfo.get(0).base_price);
            }else
            {
                base_priceText.setText("进价未设置");
            }
            TextView priceText = (TextView) rootView.findViewById(R.id.priceText);
            if(data.shopinfo.get(0).sale_price!=null&&!data.shopinfo.get(0).sale_price.equals("")) {
                priceText.setText("售价:"+data.shopinfo.get(0).sale_price);
            }else
            {
                priceText.setText("售价未设置");
            }

        }
    }

    /**
     * Sets the same labels as SetDataInfo, but takes them from data.shop, which must be non-null.
     * Stock is always written here, with no list-size guard.
     */
    public void SetData(New_ModelsData.NewModel data) {
        TextView SnLabel = rootView.findViewById(cn.bertsir.zbar.R.id.SnLabel);
        if(data.main_sn!=null&&!data.main_sn.equals("")) {
            SnLabel.setText(data.main_sn);
        }else
        {
            SnLabel.setText("条码未设置");
        }
        TextView TitleLabel = rootView.findViewById(cn.bertsir.zbar.R.id.TitleLabel);
        TitleLabel.setText(data.title);

        TextView DisCountLabel = (TextView) rootView.findViewById(R.id.DisCountLabel);
        // The condition is the reverse form of the one in SetDataInfo and gives the same mapping:
        // null or "100" shows 无折扣, and any other value must parse as a float.
        if (data.shop.discount_value!=null&&!data.shop.discount_value.equals("100")) {

            DisCountLabel.setText(FloatCalculator.divide(Float.parseFloat(data.shop.discount_value), 10f) + "折");
        } else {
            DisCountLabel.setText("无折扣");
        }

        TextView stocklabel = (TextView) rootView.findViewById(R.id.stocklabel);
        stocklabel.setText("库存:" + data.shop.stock);

        TextView base_priceText = rootView.findViewById(R.id.base_priceText);
        if(data.shop.base_price!=null&&!data.shop.base_price.equals("")) {
            base_priceText.setText("进价:"+data.shop.base_price);
        }else
        {
            base_priceText.setText("进价未设置");
        }

        TextView priceText = (TextView) rootView.findViewById(R.id.priceText);
        if(data.shop.sale_price!=null&&!data.shop.sale_price.equals("")) {
            priceText.setText("售价:"+data.shop.sale_price);
        }else
        {
            priceText.setText("售价未设置");
        }
    }
}
