/*
 * List row for one project's sales figures: setData shows the project title, the current user's
 * shop title, the stock total, last month's total, and sale_total with a trend arrow, plus the
 * project cover. Views come from rootView, which only the one-argument constructor inflates.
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
import com.galronix.data.SalesData;
import com.galronix.data.UserInfoData;
import com.galronix.shoplink.R;

public class AccountBookSalesItem extends LinearLayout {
    View rootView;
    ImageView image;

    public void setForwardText(String text) {

    }


    public void setReplyText(String text) {

    }


    public void setPraiseText(String text) {

    }


    public AccountBookSalesItem(Context context) {
        super(context);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        rootView = vi.inflate(R.layout.accountbooksalesitem, this);
    }

    public AccountBookSalesItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Shows one sales record; data.project may be null.
     */
    public void setData(SalesData.Sales data) {

        TextView tView = (TextView) rootView.findViewById(R.id.NameLabel);
        tView.setText(data.project != null ? data.project.title : "");


        TextView ShopName = (TextView) rootView.findViewById(R.id.ShopName);
        // The shop name comes from the UserInfoData singleton's WhereShop result, not from the
        // sales record.
        ShopName.setText(UserInfoData.getInstance().WhereShop().title);

        TextView project_total_Label = (TextView) rootView.findViewById(R.id.project_total_Label);
        project_total_Label.setText("库存:  "+data.project_total);

        TextView last_month_Label = (TextView) rootView.findViewById(R.id.last_month_Label);
        // Null, empty, or the literal text "null" count as missing and display as 0.
        if(data.last_month_total!=null&&!data.last_month_total.equals("")&&!data.last_month_total.equals("null")){
            last_month_Label.setText("上月:"+data.last_month_total);
        }else {
            last_month_Label.setText("上月:0");
        }


        TextView sale_total_Label = (TextView) rootView.findViewById(R.id.sale_total_Label);
        // When both values are present, a down arrow means sales fell below last month: sale "5"
        // against last "8" gives "↓5", while equal or higher gives the up arrow. If either value
        // is missing, the up arrow is shown. Integer.parseInt throws on non-integer text.
        if(data.last_month_total!=null&&!data.last_month_total.equals("")&&!data.last_month_total.equals("null")&&data.sale_total!=null&&!data.sale_total.equals("")&&!data.sale_total.equals("null")){
        if(Integer.parseInt(data.sale_total)<Integer.parseInt(data.last_month_total)){
            sale_total_Label.setText("↓"+data.sale_total);
        }else {
            sale_total_Label.setText("↑"+data.sale_total);
        }}
        else {
            sale_total_Label.setText("↑"+data.sale_total);
        }

        ImageView setting_user_photo = (ImageView) rootView.findViewById(R.id.Sales_user_photo);
        // A null project or cover shows the noimage placeholder instead of a Glide load.
        if (data != null && data.project != null && data.project.cover != null) {
            Glide.with(getContext())
                    .load(data.project.cover.path)
                    .asBitmap()
                    .into(setting_user_photo);
        } else {
            setting_user_photo.setImageResource(R.mipmap.noimage);
        }

    }
}
