/*
 * List row for one business record: setData fills in the customer name and phone, shop title,
 * amount, time, item count and avatar from the record. Layout views are looked up from rootView on
 * each call, so setData needs the one-argument constructor, which inflates accountbookitem.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.galronix.data.BusinessRecordsData;
import com.galronix.shoplink.R;
import com.galronix.util.DateUtils;
import com.galronix.util.FloatCalculator;

public class AccountBookItem extends LinearLayout {
    View rootView;
    ImageView image;

    /**
     * These three setters have empty bodies and change nothing.
     */
    public void setForwardText(String text) {

    }


    public void setReplyText(String text) {

    }


    public void setPraiseText(String text) {

    }


    public AccountBookItem(Context context) {
        super(context);

        LayoutInflater vi = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        rootView = vi.inflate(R.layout.accountbookitem, this);
    }

    public AccountBookItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setData(BusinessRecordsData.BusinessRecords data) {
        // A null record leaves the row unchanged; a null user leaves the name and phone labels
        // unchanged.
        if (data != null) {
            TextView tView = (TextView) rootView.findViewById(R.id.UserNameLabel);
            if (data.user != null) {
                // Falls back to the mobile number when the nickname is null or empty.
                if (data.user.nickname != null && !data.user.nickname.equals("")) {
                    tView.setText(data.user.nickname);
                } else {
                    tView.setText(data.user.mobile);
                }
            }

            TextView ShopName = (TextView) rootView.findViewById(R.id.ShopName);
            ShopName.setText(data.shop.title);

            TextView priceLabel = (TextView) rootView.findViewById(R.id.PriceLabel);
            // Shows total plus refund, added through string-based BigDecimal: total "12.5" and
            // refund "0.3" give "+¥12.8". Float.parseFloat throws if either is null or not
            // numeric.
            priceLabel.setText("+¥" + FloatCalculator.add(Float.parseFloat(data.total), Float.parseFloat(data.refund)));


            TextView TimeLabel = (TextView) rootView.findViewById(R.id.TimeLabel);
            TimeLabel.setText(DateUtils.timeStamp2Str(data.created_at));

            if (data.user != null) {
                TextView PhoneLabel = (TextView) rootView.findViewById(R.id.PhoneLabel);
                PhoneLabel.setText(data.user.mobile);
            }
            TextView CountLabel = (TextView) rootView.findViewById(R.id.CountLabel);

            // Sums every project count; a null array gives "0件".
            int count = 0;
            if (data.projects != null) {
                for (int i = 0; i < data.projects.length; i++) {
                    count += (data.projects[i].count);
                }
            }

            CountLabel.setText(count + "件");


            RoundedImageView setting_user_photo = (RoundedImageView) rootView.findViewById(R.id.setting_user_photo);


            // Loads the avatar URL as a bitmap through Glide; without one, the bundled icon108
            // image is shown.
            if (data != null && data.user != null && data.user.avatar != null) {
                Glide.with(getContext())
                        .load(data.user.avatar)
                        .asBitmap()
                        .into(setting_user_photo);
            } else {
                setting_user_photo.setImageResource(R.mipmap.icon108);
            }


        }
    }
}
