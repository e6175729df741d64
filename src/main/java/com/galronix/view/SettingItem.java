/*
 * Draws one tappable settings row from setting_item with a left icon, a title and a short content
 * text. The main_RL touch listener greys the row on press and, on lift or cancel, restores white
 * or the rounded shape that setRadiusStyle chose, then on lift calls the owner's callback.
 * Position is the state shared by setRadiusStyle and the listener: 0 keeps a plain white row, 1 a
 * rounded top, 2 a rounded bottom with the divider hidden. Call setRadiusStyle before the first
 * touch so the restored background matches the styled one.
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

public class SettingItem extends LinearLayout 
{

    ImageView image;
    public CallBackBase callback;
    View rootView;
    View Line;
    /**
     * Stays 0 unless setRadiusStyle runs, so a middle row returns to plain white after each press.
     */
    int Position = 0;
    public SettingItem(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.setting_item, this);
        Line = (View) findViewById(R.id.DownLine);

        final RelativeLayout SettingItem = (RelativeLayout) findViewById(R.id.main_RL);


        SettingItem.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressed feedback replaces any rounded background with flat grey until
                        // the finger lifts or the gesture is cancelled.
                        SettingItem.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;

                    case MotionEvent.ACTION_UP:

                        // White is set first for plain rows; for styled rows setBackgroundResource
                        // then replaces it with the shape drawable.
                        SettingItem.setBackgroundColor(Color.WHITE);
                        if(Position == 1)
                        {
                            SettingItem.setBackgroundResource(R.drawable.setting_item_upshape);
                        }else if (Position == 2)
                        {
                            SettingItem.setBackgroundResource(R.drawable.setting_item_downshape);
                            Line.setVisibility(GONE);
                        }

                        if (callback != null) {
                            callback.onNormalCallBack();
                        }

                    case MotionEvent.ACTION_CANCEL:
                        SettingItem.setBackgroundColor(Color.WHITE);
                        if(Position == 1)
                        {
                            SettingItem.setBackgroundResource(R.drawable.setting_item_upshape);
                        }else if (Position == 2)
                        {
                            SettingItem.setBackgroundResource(R.drawable.setting_item_downshape);
                            Line.setVisibility(GONE);
                        }
                        break;


                    default:
                        break;
                }
                // Consuming the down event is what makes the later up or cancel reach this
                // listener and undo the grey.
                return true;
            }

        });
    }
    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public void setLeftIMG(BitmapDrawable IMG) {
        ImageView LeftIMG = (ImageView) rootView.findViewById(R.id.LeftIMG);
        LeftIMG.setImageDrawable(IMG);

    }

    public void setText(String text) {
        TextView LeftIMG = (TextView) rootView.findViewById(R.id.text);
        LeftIMG.setText(text);

    }

    public void setRadiusStyle(boolean isUP) {
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.main_RL);
        if(isUP)
        {
            Position = 1;
            relativeLayout.setBackgroundResource(R.drawable.setting_item_upshape);
        }
        else
        {
            Position = 2;
            relativeLayout.setBackgroundResource(R.drawable.setting_item_downshape);
            Line.setVisibility(GONE);
        }
    }
    public void setContent(String text) {
        // Texts over 12 characters keep their first 12 and gain four dots, so a 15-character text
        // becomes 16 characters long; a text of exactly 12 is shown whole, and a null text throws
        // NullPointerException.
        if (text.length()> 12)
        {
            String temp_text = text.substring(0, 12);
            text = temp_text + "....";
        }
        TextView tView = (TextView) rootView.findViewById(R.id.mestext);
        tView.setText(text);
    }
}
