/*
 * Builds one row of a rounded, settings-style list from the commodityinfo_item layout, with a left
 * image, left and right text and a content line. setRadiusStyle stores the row's place in its
 * group in Position. The touch handler reads Position to restore the matching rounded shape after
 * each press, and calls callback when a press is released.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.shoplink.R;

public class CommodityinfoItem extends LinearLayout {
    public CallBackBase callback;
    ImageView image;
    View rootView;
    View Line;
    /**
     * 0 keeps a plain background. 1 means the top-rounded shape, and 2 the bottom-rounded shape
     * with the DownLine divider hidden. Only setRadiusStyle sets it.
     */
    int Position=0;

    public CommodityinfoItem(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView= inflater.inflate(R.layout.commodityinfo_item, this);
        Line=findViewById(R.id.DownLine);
        View SettingItem=findViewById(R.id.main_RL);
        // Only this constructor installs the press handling, so callback is reached only for rows
        // built with a Context alone.
        SettingItem.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Grey marks the pressed state until the finger lifts or the gesture is
                        // cancelled.
                        SettingItem.setBackgroundColor(Color.parseColor("#cccccc"));

                        break;
                    case MotionEvent.ACTION_UP:
                        // White is set first. For Position 1 or 2 it is then replaced by the shape
                        // drawable, because setBackgroundResource swaps the whole background.
                        SettingItem.setBackgroundColor(Color.WHITE);
                        if(Position==1)
                        {
                            SettingItem.setBackgroundResource(R.drawable.setting_item_upshape);
                        }else if(Position==2){
                            SettingItem.setBackgroundResource(R.drawable.setting_item_downshape);
                            Line.setVisibility(GONE);
                        }

                        if(null != callback)
                            callback.onNormalCallBack();

                        // falls through to restore the background
                    case MotionEvent.ACTION_CANCEL:
                        SettingItem.setBackgroundColor(Color.WHITE);
                        if(Position==1)
                        {SettingItem.setBackgroundResource(R.drawable.setting_item_upshape);}
                        else if(Position==2){
                            SettingItem.setBackgroundResource(R.drawable.setting_item_downshape);
                            Line.setVisibility(GONE);}
                        break;
                }
                // Returning true claims the gesture. Without it the view would not receive the
                // later ACTION_UP or ACTION_CANCEL, and the grey would stay.
                return true;
            }
        });
    }

    /**
     * Both constructors inflate the layout, so every setter here can rely on rootView and Line
     * being set.
     */
    public CommodityinfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView= LayoutInflater.from(context).inflate(R.layout.commodityinfo_item, this);
        Line=findViewById(R.id.DownLine);
    }
    public void setLeftIMG(BitmapDrawable IMG) {
        ImageView LeftIMG = (ImageView)rootView.findViewById(R.id.LeftIMG);
        LeftIMG.setImageDrawable(IMG);
    }

    public void setRightText(String text) {
        TextView RightIMG = (TextView)rootView.findViewById(R.id.RightTxt);
        RightIMG.setText(text);
    }

    public void setLeftText(String text) {
        TextView LeftIMG = (TextView)rootView.findViewById(R.id.LeftTxt);
        LeftIMG.setText(text);
    }

    /**
     * Call this before the user touches the row, because the stored Position decides which shape
     * the touch handler restores. Choosing the lower shape also hides the divider, and nothing
     * here shows it again.
     */
    public void setRadiusStyle(boolean isUP) {
        View MainRL = rootView.findViewById(R.id.main_RL);
        if(isUP)
        {   Position=1;
            MainRL.setBackgroundResource(R.drawable.setting_item_upshape);}
        else
        {
            Position=2;
            MainRL.setBackgroundResource(R.drawable.setting_item_downshape);
            Line.setVisibility(GONE);
        }

    }

    public void setContent(String text) {
        if(text.length()>12)
        {
            String b=text.substring(0,12);
            b+="....";

        }
        TextView tView=(TextView) rootView.findViewById(R.id.mestext);
        tView.setText(text);
    }
}
