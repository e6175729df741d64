/*
 * Renders one shop in a manager's list from a UserInfoData.ShopData: name, level, open or closed
 * state, manager, this month's order figures and address. Pressing the layoutanim row greys it,
 * lifting or cancelling restores white, and lifting also calls the owner's callback. SetData also
 * wires the call button to diallPhone with the manager's number, so the button does nothing for a
 * shop without a manager.
 */
package com.galronix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.data.UserInfoData;
import com.galronix.shoplink.R;

public class ShopManagerItem extends LinearLayout
{

    ImageView image;
    public CallBackBase callback;


    View rootView;
    public ShopManagerItem(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.shopmanageritem, this);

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
    public ShopManagerItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void setContent(String text) {
        if (text.length()> 12)
        {
            String temp_text = text.substring(0, 12);
            text = temp_text + "....";
        }

    }

    /**
     * Fills every label from data on each call; data.status must be non-null because equals is
     * called on it.
     */
    public void SetData(final UserInfoData.ShopData data) {

        final TextView titlelabel = (TextView) rootView.findViewById(R.id.titlelabel);
        final TextView LevelLabel = (TextView) rootView.findViewById(R.id.LevelLabel);
        final TextView StateLabel = (TextView) rootView.findViewById(R.id.StateLabel);
        TextView order_total = (TextView) findViewById(R.id.order_total);
        TextView order_count = (TextView) findViewById(R.id.order_count);

        final TextView describe = (TextView) findViewById(R.id.describe);

        // Manager text prefers a non-empty nickname and falls back to the mobile number; with no
        // manager the row states that the shop has none.
        if(data.manager !=null) {
            if (data.manager.nickname != null && !data.manager.nickname.isEmpty()) {
                describe.setText("店长:" + data.manager.nickname);
            } else {
                describe.setText("店长:" + data.manager.mobile);
            }
        }else
        {
            describe.setText("当前店铺无店长");
        }
        // Missing statics shows zero for both order figures; when statics exists, its
        // current_month must be present, since it is read without a check.
        if(data.statics!= null)
        {
            order_total.setText(data.statics.current_month.order_total);
            order_count.setText(""+data.statics.current_month.order_count);
        }else
        {
            order_total.setText("0");
            order_count.setText("0");
        }


        Log.d("data.status", data.status + "===" + data.title);
        // Only the exact string 0 means closed; any other status, including an empty one, shows
        // the shop as open.
        if (data.status.equals("0")) {
            StateLabel.setText("已关闭");
        } else {
            StateLabel.setText("营业中");
        }
        titlelabel.setText(data.title);
        // A null level shows LV.0; a present one is written further down as LV. plus its lv, so lv
        // 3 gives LV.3.
        if (data.level == null) {
            LevelLabel.setText("LV.0");
        }
        final ImageView CallBtn = (ImageView) rootView.findViewById(R.id.CallBtn);
        CallBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The manager is checked at click time on the data this listener captured, so
                // tapping for a shop without a manager starts nothing.
                if (data.manager != null) {
                    diallPhone(data.manager.mobile);
                }
            }
        });
        if (data.level != null) {
            LevelLabel.setText("LV." + data.level.lv);
        }
        TextView addresslabel = (TextView) rootView.findViewById(R.id.addresslabel);

        addresslabel.setText(data.address);

    }

    /**
     * 拨打电话（跳转到拨号界面，用户手动点击拨打）
     *
     * @param phoneNum 电话号码
     */
    public void diallPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
        // is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        getContext().startActivity(intent);
    }
}
