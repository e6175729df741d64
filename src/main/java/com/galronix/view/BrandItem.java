/*
 * Shows one brand row: the constructors inflate the branditem layout into this LinearLayout,
 * SetData writes the brand name into its BrandText view, and the one-argument constructor turns
 * each finished touch on the inner row layout into a call to the owner's callback.
 */
package com.galronix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galronix.base.CallBackBase;
import com.galronix.shoplink.R;
import com.galronix.widget.UISwitchButton;

public class BrandItem extends LinearLayout{
    public int id;
    public UISwitchButton switch_open_send;
    public TextView RightText;
    public CallBackBase callback;
    View rootView;

    public BrandItem(Context context) {
        super(context);
        // Inflating with this as the parent attaches the row and returns this view, so rootView is
        // the same view that later lookups search.
        rootView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.branditem,this);
        LinearLayout Item = (LinearLayout)rootView.findViewById(R.id.meitem_Layout);
        // Returning true for every event claims the gesture at ACTION_DOWN; without that the row
        // would never receive the ACTION_UP that fires the callback.
        Item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if(callback!=null)
                            callback.onNormalCallBack();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Inflates like the one-argument constructor but attaches no touch listener, so a row built
     * this way never calls callback.
     */
    public BrandItem(Context context,AttributeSet attrs) {
        super(context,attrs);
        rootView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.branditem,this);

    }
    public BrandItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void SetData(String Content){
        TextView BrandText = (TextView) rootView.findViewById(R.id.BrandText);
        BrandText.setText(Content);
    }
}
