/*
 * A settings row with a title, right-hand text, icon, switch and arrow, configured either through
 * setters or through the Item styleable attributes read in the two-argument constructor. Both
 * inflating constructors install the same press feedback: grey on touch down, white on release or
 * cancel, and a call to callback on release. The three-argument constructor inflates nothing, so
 * rootView and the public switch and text fields stay null for rows built that way. The getters
 * and setters look the title and right-text views up again on each call.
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

public class SystemItem extends LinearLayout {
    View rootView;
    public int id;
    /**
     * Assigned only by the attribute constructor; stays null for rows built with the Context-only
     * constructor.
     */
    public UISwitchButton switch_open_send;
    /**
     * Assigned only by the attribute constructor; setRightText looks the same view up itself, so
     * it also works without this field.
     */
    public TextView RightText;
    public CallBackBase callback;
    public SystemItem(Context context) {
        super(context);
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView=inflater.inflate(R.layout.systemitem, this);
        final LinearLayout layoutanim = (LinearLayout)rootView.findViewById(R.id.meitem_Layout);
        layoutanim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        // Starts white so the row begins in the same state the touch handler restores after
        // release or cancel.
        layoutanim.setBackgroundColor(Color.WHITE);
        layoutanim.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        layoutanim.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        if (callback!=null){
                            // The callback is optional; when null the release only resets the
                            // colour.
                            callback.onNormalCallBack();
                        }
                    case MotionEvent.ACTION_CANCEL:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        break;
                }
                // Returning true consumes the whole gesture so the release and cancel events reach
                // this listener.
                return true;
            }
        });
    }

    public SystemItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView=inflater.inflate(R.layout.systemitem, this);
        // Attributes are read by their index within the Item styleable: 5 title, 6 right text, 1
        // icon drawable, 2 icon flag, 3 switch flag, 4 arrow flag.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Item);
        int color = a.getColor(0, 0xffffffff);
        String textTitle = a.getString(5);
        TextView ShoppingModeText= (TextView) rootView.findViewById(R.id.ShoppingModeText);
        ShoppingModeText.setText(textTitle);
        RightText= (TextView) rootView.findViewById(R.id.ShippingMode);
        RightText.setText(a.getString(6));
        // The right text is shown regardless of whether attribute 6 was given.
        RightText.setVisibility(View.VISIBLE);
        ImageView ItemImg= (ImageView) rootView.findViewById(R.id.ItemImg);
        ItemImg.setImageDrawable(a.getDrawable(1));
        // The string "true" shows the icon and any other value hides it; when the attribute is
        // absent the layout's own visibility stays.
        if (a.getString(2)!=null){
            if (a.getString(2).equals("true")){
                ItemImg.setVisibility(View.VISIBLE);

            }else{
                ItemImg.setVisibility(View.GONE);
            }
        }
        switch_open_send= (UISwitchButton) rootView.findViewById(R.id.switch_open_send);
        // Same rule as the icon: "true" shows the switch, any other value hides it, and an absent
        // attribute keeps the layout default.
        if (a.getString(3)!=null){
            if (a.getString(3).equals("true")){
                switch_open_send.setVisibility(View.VISIBLE);
            }else{
                switch_open_send.setVisibility(View.GONE);
            }
        }
        ImageView Rigit_Arrow= (ImageView) rootView.findViewById(R.id.Rigit_Arrow);
        if (a.getString(4)!=null){
            // This flag has the opposite sense: only "false" shows the arrow, any other value
            // hides it, and an absent attribute keeps the layout default.
            if (a.getString(4).equals("false")){
                Rigit_Arrow.setVisibility(View.VISIBLE);
            }else {
                Rigit_Arrow.setVisibility(View.GONE);
            }
        }
        // Same press feedback as the Context-only constructor.
        final LinearLayout layoutanim = (LinearLayout)rootView.findViewById(R.id.meitem_Layout);
        layoutanim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        layoutanim.setBackgroundColor(Color.WHITE);
        layoutanim.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        layoutanim.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        if (callback!=null){
                            callback.onNormalCallBack();
                        }
                    case MotionEvent.ACTION_CANCEL:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        break;
                }
                return true;
            }
        });
    }

    public SystemItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void SetLeftText(String Content){
        TextView ShoppingModeText= (TextView) rootView.findViewById(R.id.ShoppingModeText);
        ShoppingModeText.setText(Content);
    }
    /**
     * False uses GONE, so the hidden text takes no space in the row.
     */
    public void setRightText(String Content,boolean isvisibility){
        TextView ShoppingModeText= (TextView) rootView.findViewById(R.id.ShippingMode);
        ShoppingModeText.setText(Content);
        if (isvisibility){
            ShoppingModeText.setVisibility(View.VISIBLE);
        }else{
            ShoppingModeText.setVisibility(View.GONE);
        }
    }
    public String GetRightText(){
        TextView ShoppingModeText= (TextView) rootView.findViewById(R.id.ShippingMode);
        return ShoppingModeText.getText().toString();
    }
    public String GetLeftText(){
        TextView ShoppingModeText= (TextView) rootView.findViewById(R.id.ShoppingModeText);
        return ShoppingModeText.getText().toString();
    }
    /**
     * Uses this.findViewById instead of rootView; inflating into this view makes both reach the
     * same ShippingMode view as setRightText and GetRightText.
     */
    public void SetTextContext(String Content){
        TextView ShoppingMode= (TextView) this.findViewById(R.id.ShippingMode);
        ShoppingMode.setText(Content);
    }
    public String GetTextContext(){
        TextView ShoppingMode= (TextView) this.findViewById(R.id.ShippingMode);
        return ShoppingMode.getText().toString();
    }
}
