/*
 * Settings-style row that inflates the aboutmeitem layout into itself. It fills a left title,
 * right text, icon and switch from XML attributes or setters, and gives press feedback by
 * recoloring its inner layout. A touch listener on that inner layout drives both the pressed color
 * and the click: on release it calls the public callback, if one is set. The getters and setters
 * look views up by id on each call, so they work only after a constructor has inflated the layout.
 */
package com.galronix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.shoplink.R;
import com.galronix.widget.UISwitchButton;

public class AboutMeItem extends LinearLayout{

    /**
     * inflate with this as root attaches the layout and returns this view, so rootView is the item
     * itself.
     */
    View rootView;
    public int id;
    /**
     * Invoked on every ACTION_UP over the inner row; when it is null, a release only restores the
     * color.
     */
    public CallBackBase callback;
    /**
     * switch_open_send and RightText are assigned only in the two-argument constructor; the other
     * constructors leave them null.
     */
    public UISwitchButton switch_open_send;
    public TextView RightText;

        public AboutMeItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            //初始化组件
            LayoutInflater vi=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            rootView= vi.inflate(R.layout.aboutmeitem, this);
            //设置样式
            TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.Item);
            //参数序号对应attr中的属性
            int leftColor = 	localTypedArray.getColor(0,Color.WHITE);
            // Indices are positions in the Item styleable array: 5 is the left title, 6 the right
            // text, 1 the icon, and 2 and 3 the icon and switch visibility flags.
            String textTitle = localTypedArray.getString(5);
            TextView ShoppingModeText =(TextView) rootView.findViewById(R.id.ShoppingModeText);
            ShoppingModeText.setText(textTitle);

            RightText =(TextView) rootView.findViewById(R.id.ShippingMode);
            RightText.setText(localTypedArray.getString(6));
            RightText.setVisibility(View.VISIBLE);

            ImageView ItemImg =(ImageView) rootView.findViewById(R.id.ItemImg);
            ItemImg.setImageDrawable(localTypedArray.getDrawable(1));

            // Only the exact string "true" shows the icon and any other value hides it; with no
            // attribute, the layout's own visibility stays.
            if(localTypedArray.getString(2) != null ){
                if(localTypedArray.getString(2).equals("true")){
                    ItemImg.setVisibility(View.VISIBLE);
                }else {
                    ItemImg.setVisibility(View.GONE);
                }
            }

            switch_open_send = (UISwitchButton) rootView.findViewById(R.id.switch_open_send);

            // The switch follows the same rule, driven by index 3.
            if(localTypedArray.getString(3) != null ){
                if(localTypedArray.getString(3).equals("true")){
                    switch_open_send.setVisibility(VISIBLE);
                }else {
                    switch_open_send.setVisibility(GONE);
                }
            }



            ImageView view=(ImageView) rootView.findViewById(R.id.Rigit_Arrow);

            final LinearLayout layoutanim=(LinearLayout) rootView.findViewById(R.id.meitem_Layout);
            layoutanim.setBackgroundColor(Color.parseColor("#ffffff"));
            layoutanim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //点击在onTouchListener中处理
                }
            });
            // Returning true consumes every event, so the empty click listener above never runs
            // and the click is handled here instead; ACTION_MOVE is ignored, so the grey stays
            // while sliding.
            layoutanim.setOnTouchListener(new View.OnTouchListener(){
                public boolean onTouch(View v, MotionEvent event) {

                    switch(event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            layoutanim.setBackgroundColor(Color.parseColor("#cccccc"));
                            break;
                        // The callback fires on any release, even if the finger slid off the row,
                        // then falls through to CANCEL, which repeats the white reset.
                        case MotionEvent.ACTION_UP:
                            layoutanim.setBackgroundColor(Color.parseColor("#ffffff"));
                            if(callback!=null) {
                                callback.onNormalCallBack();
                            }
                            // fall through
                        case MotionEvent.ACTION_CANCEL:
                            layoutanim.setBackgroundColor(Color.parseColor("#ffffff"));
                            break;
                    }
                    return true;
                }
            });

        }
    /**
     * Inflates nothing and adds no listeners, so rootView stays null here.
     */
    public AboutMeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Builds the row in code without attributes: no title, icon or visibility flags are applied,
     * and no background is set until the first touch.
     */
    public AboutMeItem(Context context) {
        super(context);
        //初始化组件
        LayoutInflater vi=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        rootView= vi.inflate(R.layout.aboutmeitem, this);
        final LinearLayout layoutanim=(LinearLayout) rootView.findViewById(R.id.meitem_Layout);
        layoutanim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //点击在onTouchListener中处理
            }
        });
        layoutanim.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        layoutanim.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        // This variant restores dark grey rather than white after a release or
                        // cancel.
                        layoutanim.setBackgroundColor(Color.parseColor("#404040"));
                        if(callback!=null) {
                            callback.onNormalCallBack();
                        }
                        // fall through
                    case MotionEvent.ACTION_CANCEL:
                        layoutanim.setBackgroundColor(Color.parseColor("#404040"));
                        break;
                }
                return true;
            }
        });
    }

    public void SetLeftText(String Content){
        TextView ShoppingModeText =(TextView) rootView.findViewById(R.id.ShoppingModeText);
        ShoppingModeText.setText(Content);
    }
    /**
     * Sets the right-hand text, then shows it or removes it from the layout with GONE.
     */
    public void setRightText( String Content,boolean isvisibility)
    {
        TextView ShoppingModeText =(TextView) rootView.findViewById(R.id.ShippingMode);
        ShoppingModeText.setText(Content);
        if(isvisibility){
            ShoppingModeText.setVisibility(VISIBLE);
        }else {
            ShoppingModeText.setVisibility(GONE);
        }
    }

    public String GetLeftText(){
        TextView ShoppingModeText =(TextView) rootView.findViewById(R.id.ShoppingModeText);
        return  ShoppingModeText.getText().toString();
    }

    public void SetTextContext(String Content)
    {
        // findViewById on the item itself matches rootView lookups, since rootView is this view.
        TextView ShoppingMode =(TextView) findViewById(R.id.ShippingMode);
        ShoppingMode.setText(Content);
    }
    public String GetTextContext()
    {
       TextView ShoppingMode =(TextView) findViewById(R.id.ShippingMode);
        return  ShoppingMode.getText().toString();
    }





}
