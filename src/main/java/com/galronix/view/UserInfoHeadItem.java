/*
 * Inflates a profile header whose round photo first shows the add drawable and, when tapped,
 * starts UserInfoActivity from the view's own context. It implements the chart selection listener
 * with empty bodies, and its second constructor inflates nothing.
 */
package com.galronix.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lzy.imagepicker.bean.ImageItem;
import com.galronix.shoplink.R;
import com.galronix.shoplink.UserInfoActivity;
import com.galronix.widget.CircularImage;

import java.util.ArrayList;

public class UserInfoHeadItem extends LinearLayout implements OnChartValueSelectedListener {



    View rootView;

    public AppCompatActivity Context;

    public UserInfoHeadItem(Context context) {

        super(context);

        selImageList = new ArrayList<ImageItem>();

        AppCompatActivity activity = Context;

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this is the usual
        // inflater lookup.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");

        rootView = inflater.inflate(R.layout.userinfo_head_item, this);

        cover_user_photo = (CircularImage) rootView.findViewById(R.id.setting_user_photo);

        cover_user_photo.setImageResource(R.drawable.add);

        cover_user_photo.setOnClickListener(new OnClickListener() {

            @Override

            public void onClick(View view) {

                // Launches from the view's context, which therefore needs to be an Activity:
                // starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
                // throws.
                getContext().startActivity(new Intent(getContext(), UserInfoActivity.class));
            }

        });
    }

    public UserInfoHeadItem(Context context, AttributeSet attrs) {

        // Calls super only: no layout is inflated, so cover_user_photo and rootView remain null
        // when built this way.
        super(context, attrs);

    }

    private ArrayList<ImageItem> selImageList;

    // 最大图片数

    private int maxImgCount = 8;

    public CircularImage cover_user_photo;


    public void setContent(String text) {



    }





    @Override

    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {



    }



    @Override

    public void onNothingSelected() {



    }
}
