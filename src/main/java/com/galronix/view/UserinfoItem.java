/*
 * Provides a tappable settings row, inflated from userinfo_item, whose background can be rounded
 * at the top or bottom of a group. setRadiusStyle records the choice in Position and applies the
 * matching shape, hiding the divider for the bottom row. The touch listener greys the row on press
 * and, on release or cancel, resets it and reapplies the same shape so the rounding survives the
 * press effect. Release also invokes callback when one is set, and the other setters write the
 * left image, left text, right text and a content label.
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

public class UserinfoItem extends LinearLayout {
    //定义一个函数指针，用于回调
    public CallBackBase callback;

    ImageView image;
    View rootView;
    View Line;
    /**
     * 0 means a plain row, 1 the top shape, 2 the bottom shape with the divider hidden; only
     * setRadiusStyle changes it, and each release or cancel reads it.
     */
    int Position = 0;

    public UserinfoItem(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.userinfo_item, this);
        Line = (View)findViewById(R.id.DownLine);

        final RelativeLayout SettingItem = (RelativeLayout)
                findViewById(R.id.main_RL);

        SettingItem.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){

                    case MotionEvent.ACTION_DOWN:
                        SettingItem.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;

                    case MotionEvent.ACTION_UP:
                        // setBackgroundColor replaces any shape drawable, so the shape for
                        // Position 1 or 2 has to be put back afterwards; with Position 0 the row
                        // stays plain white.
                        SettingItem.setBackgroundColor(Color.WHITE);

                        if(Position == 1){
                            SettingItem.setBackgroundResource(R.drawable.setting_item_upshape);
                        }
                        else if (Position == 2) {
                            SettingItem.setBackgroundResource(R.drawable.setting_item_downshape);
                            Line.setVisibility(GONE);
                        }

                        // Release then falls into ACTION_CANCEL and repeats the reset, so the
                        // callback runs once per release while a cancel only restores the
                        // background.
                        if(callback != null) callback.onNormalCallBack();
                        //继续执行 ACTION_CANCEL 的处理

                    case MotionEvent.ACTION_CANCEL:
                        SettingItem.setBackgroundColor(Color.WHITE);

                        if(Position == 1){
                            SettingItem.setBackgroundResource(R.drawable.setting_item_upshape);
                        }
                        else if (Position == 2) {
                            SettingItem.setBackgroundResource(R.drawable.setting_item_downshape);
                            Line.setVisibility(GONE);
                        }
                        break;
                }
                // Returning true consumes every touch on the row, moves included, so taps are
                // reported only through callback.
                return true;
            }
        });


    }

    public UserinfoItem(Context context, AttributeSet attrs) {
        // Calls super only; rootView, Line and the touch handling are not set up on this path.
        super(context, attrs);

    }


    public void setLeftIMG(BitmapDrawable Image){
        ImageView LeftIMG = (ImageView)rootView.findViewById(R.id.LeftIMG);
        LeftIMG.setImageDrawable(Image);
    }

      public void setRightText(String Content){
          TextView righttext = (TextView)rootView.findViewById(R.id.righttext);
          righttext.setText(Content);
      }
    public void setLeftText(String Content){
        // This id comes from com.lzy.widget.R rather than the app's own R class, so the lookup
        // finds a view only if the inflated layout contains one with that id.
        TextView text = (TextView)rootView.findViewById(com.lzy.widget.R.id.text);
        text.setText(Content);
    }
     public  void setRadiusStyle(boolean IsUp){

         RelativeLayout layout = (RelativeLayout)rootView.
                 findViewById(R.id.main_RL);
        // The choice is stored so the touch listener can restore this shape after a press; calling
        // it again with the other value switches Position and the shape but does not show the
        // divider again.
        if(IsUp){
            Position = 1;
            layout.setBackgroundResource(R.drawable.setting_item_upshape);
        }

         else{
            Position = 2;
            layout.setBackgroundResource(R.drawable.setting_item_downshape);
            Line.setVisibility(GONE);
        }
    }

    public void setContent(String text) {

        if (text.length() > 12) {
            String Content = text.substring(0, 12);
            Content = Content + "....";
        }
        TextView tView = (TextView) rootView.findViewById(R.id.mestext);
        tView.setText(text);
    }
    }
