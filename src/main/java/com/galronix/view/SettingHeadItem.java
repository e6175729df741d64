/*
 * Provides the header row of a settings screen: it inflates setting_head_item, shows the add
 * drawable in the round user photo, and opens UserInfoActivity when that photo is tapped. The
 * chart-selection callbacks it declares have empty bodies, so selecting a chart value has no
 * effect here.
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

public class SettingHeadItem extends LinearLayout implements OnChartValueSelectedListener {
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private int maxImgCount = 8;               //允许选择图片最大数
    View rootView;
    /**
     * Public so the owner can change the picture later; it holds the add drawable until then and
     * stays null unless the one-argument constructor has inflated the layout.
     */
    public CircularImage cover_user_photo = null;

    public AppCompatActivity Context;
    public SettingHeadItem(Context context)
    {
        super(context);
        selImageList = new ArrayList<>();
        Context =Context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.setting_head_item, this);
        cover_user_photo = (CircularImage) rootView.findViewById(R.id.setting_user_photo);

        cover_user_photo.setImageResource(R.drawable.add);
        cover_user_photo.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The activity is started from this view's own context, not from the Context
                // field.
                getContext().startActivity(new Intent(getContext(), UserInfoActivity.class));
            }
        });

    }
    public void setContent(String text) {

    }
    public SettingHeadItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }
    @Override
    public void onNothingSelected() {

    }
}
