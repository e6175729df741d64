/*
 * List row for one order record: setData shows the project title, customer name, count with a
 * minus sign, current stock, formatted time, reason and cover image. Views come from rootView,
 * which only the one-argument constructor inflates.
 */
package com.galronix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galronix.data.StatisticsOrdersData;
import com.galronix.shoplink.R;
import com.galronix.util.DateUtils;

import java.text.SimpleDateFormat;

public class AccountBookOrderItem extends LinearLayout {
    View rootView;
    ImageView image;

    public void setForwardText(String text) {

    }


    public void setReplyText(String text) {

    }


    public void setPraiseText(String text) {

    }


    public AccountBookOrderItem(Context context) {
        super(context);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        rootView = vi.inflate(R.layout.accountbookorderitem, this);
    }

    public AccountBookOrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setData(StatisticsOrdersData.OrdersData data) {

        TextView tView = (TextView) rootView.findViewById(R.id.NameLabel);
        tView.setText(data.project.title);
        TextView ShopName = (TextView) rootView.findViewById(R.id.ShopName);
        // Shows the nickname if non-empty, otherwise the mobile number; data.user must be non-null
        // here.
        if (data.user.nickname != null && !data.user.nickname.equals("")) {
            ShopName.setText(data.user.nickname);
        } else {
            ShopName.setText(data.user.mobile);
        }

        TextView Count_Label = (TextView) rootView.findViewById(R.id.Count_Label);
        // A count of 3 appears as "-3件".
        Count_Label.setText("-"+data.count + "件");

        TextView Stock_Label = (TextView) rootView.findViewById(R.id.Stock_Label);
        Stock_Label.setText("当前"+data.project.stock);

        TextView Time_Label = (TextView) rootView.findViewById(R.id.Time_Label);
        // Builds a new formatter on each call, in the default locale and time zone; the timestamp
        // becomes month-day hour:minute, with no year.
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
        Time_Label.setText(df.format(DateUtils.timeStamp2Date(data.created_at)).toString());


        TextView Reason_Label = (TextView) rootView.findViewById(R.id.Reason_Label);
        Reason_Label.setText(data.reason);


        ImageView setting_user_photo = (ImageView) rootView.findViewById(R.id.Sales_user_photo);
        // Without a cover, the noimage placeholder is shown instead of a Glide load.
        if (data != null && data.cover != null) {
            Glide.with(getContext())
                    .load(data.cover.path)
                    .asBitmap()
                    .into(setting_user_photo);
        } else {
            setting_user_photo.setImageResource(R.mipmap.noimage);
        }

    }
}
