/*
 * A tappable row with setters for a left image, left text, two right-hand texts and a content
 * text, reporting each completed tap through callback. Its touch listener turns the row grey on
 * press and, on release or cancel, restores the background chosen by setRadiusStyle.
 * setRadiusStyle records the rounded top or bottom shape in Position so the touch handler can put
 * that shape back after the grey press colour replaced it. The setters and setRadiusStyle look
 * views up through rootView and Line, which only the Context constructor assigns.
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

public class SwitchCommodityItem extends LinearLayout {
    public CallBackBase callback;
    ImageView image;
    View rootView;
    /**
     * Written only by setRadiusStyle and read by the touch handler to decide which background to
     * restore.
     */
    int Position=0;//0是无样式，1是上样式，2是下面样式
    View Line;
    public SwitchCommodityItem(Context context) {
        super(context);
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView=inflater.inflate(R.layout.switchcommodity_item, this);
        Line=findViewById(R.id.DownLine);
        final View SettingItem= findViewById(R.id.main_RL);
        SettingItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // Grey press colour replaces any shape drawable while the finger is down.
                        SettingItem.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        // White is set first, then styled rows get their shape drawable back,
                        // because the press colour overwrote it.
                        SettingItem.setBackgroundColor(Color.WHITE);
                        if (Position==1){
                            SettingItem.setBackgroundResource(R.drawable.setting_item_upshape);
                        }else if(Position==2){
                            SettingItem.setBackgroundResource(R.drawable.setting_item_downshape);
                            Line.setVisibility(View.GONE);
                        }
                        // The callback is optional; when null the tap is only shown visually.
                        if (callback!=null){
                            callback.onNormalCallBack();
                        }
                    case MotionEvent.ACTION_CANCEL:
                        SettingItem.setBackgroundColor(Color.WHITE);
                        if (Position==1){
                            SettingItem.setBackgroundResource(R.drawable.setting_item_upshape);
                        }else if(Position==2){
                            SettingItem.setBackgroundResource(R.drawable.setting_item_downshape);
                            Line.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning true consumes every event of the gesture, so this listener keeps
                // receiving the release and cancel events and the view's own touch handling never
                // runs.
                return true;
            }
        });
    }
    public SwitchCommodityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setLeftIMG(BitmapDrawable IMG)
    {
        // Each setter looks its view up again on every call; rootView must be non-null, so these
        // fail on a row built from XML.
        ImageView LeftIMG= (ImageView) rootView.findViewById(R.id.LeftIMG);
        LeftIMG.setImageDrawable(IMG);
    }
    public void setRightText(String Text)
    {
        TextView RightIMG= (TextView) rootView.findViewById(R.id.RightTxt);
        RightIMG.setText(Text);
    }
    public void setRightOneText(String Text)
    {
        TextView RightIMG= (TextView) rootView.findViewById(R.id.OriginalActualLabel);
        RightIMG.setText(Text);
    }
    public void setLeftText(String Text)
    {
        TextView LeftIMG= (TextView) rootView.findViewById(R.id.LeftTxt);
        LeftIMG.setText(Text);
    }
    /**
     * True gives the top rounded shape; false gives the bottom shape and hides the DownLine
     * divider. Position is updated so later touches restore the same shape.
     */
    public void setRadiusStyle(boolean isUP){
        RelativeLayout relativeLayout= (RelativeLayout) rootView.findViewById(R.id.main_RL);
        if (isUP){
            Position=1;
            relativeLayout.setBackgroundResource(R.drawable.setting_item_upshape);
        }else{
            Position=2;
            relativeLayout.setBackgroundResource(R.drawable.setting_item_downshape);
            Line.setVisibility(View.GONE);
        }
    }
    /*设置内容*/
    public void setContent(String content) {
        if(content.length()>12){
            String shortened = content.substring(0,12)+"....";
        }
        TextView tView = (TextView) rootView.findViewById(R.id.mestext);//内容
        tView.setText(content);
    }
}
