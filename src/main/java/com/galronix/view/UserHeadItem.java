/*
 * Builds a settings-style row by inflating the userheaditem layout into this LinearLayout and
 * wiring a press effect on its meitem_Layout child. In the first two constructors, a touch
 * listener greys the row on press, restores white on release or cancel, and invokes callback only
 * on release. The attribute constructor also fills the left and right texts, the left icon and the
 * visibility of the switch and arrow from the Item styleable. It keeps the switch in
 * switch_open_send and the right label in RightText, and the setters and getters read and write
 * those same labels by id lookup in the inflated tree.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.galronix.base.CallBackBase;
import com.galronix.shoplink.R;
import com.galronix.widget.CircularImage;
import com.galronix.widget.UISwitchButton;

public class UserHeadItem extends LinearLayout {
    //UserHeadItem Start....................
    //头像用户名
    public RoundedImageView cover_user_photo;
    /**
     * inflate is given this as the parent and attaches to it, so it returns this; rootView is
     * therefore the row itself, and lookups through it or through findViewById search the same
     * views.
     */
    View rootView;
    //点击回调函数
    public CallBackBase callback;

    public UserHeadItem(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.userheaditem, this);

        //头像设置
        CircularImage cover_user_photo =
                (CircularImage)rootView.findViewById(R.id.cover_user_photo_info);
        cover_user_photo.setImageResource(R.mipmap.icon108);

        //点事事件设置
        final LinearLayout layoutanim = (LinearLayout) rootView.findViewById(R.id.meitem_Layout);
        // The empty click listener only makes the row clickable; the touch listener below returns
        // true for every event, so the row's own click handling does not run and the callback is
        // fired from the touch path instead.
        layoutanim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        layoutanim.setBackgroundColor(Color.WHITE);
        layoutanim.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        layoutanim.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    // Release falls through into ACTION_CANCEL, so white is set twice; a cancelled
                    // gesture, such as one taken over by a scrolling parent, restores white
                    // without calling back.
                    case MotionEvent.ACTION_UP:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        if(callback != null) callback.onNormalCallBack();
                        //继续执行 ACTION_CANCEL 的处理
                    case MotionEvent.ACTION_CANCEL:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        break;
                }
                return true;
            }
        });
    }

    //用户在布局中引用时调用
    public UserHeadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.userheaditem, this);

        //头像设置
        cover_user_photo = (RoundedImageView) rootView.findViewById(R.id.cover_user_photo_info);

        // The numbers passed to the reads below are positions in the R.styleable.Item array, so
        // adding or removing attributes in that styleable can shift what each read returns.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.Item);

        //左侧文字颜色（读取后未使用）
        a.getColor(0, Color.WHITE);

        //左侧文字内容
        String textTitle = a.getString(5);
        TextView ShoppingModeText = (TextView) rootView.findViewById(R.id.ShoppingModeText);
        ShoppingModeText.setText(textTitle);

        //右侧文字内容
        RightText = (TextView) rootView.findViewById(R.id.ShippingMode);
        RightText.setText(a.getString(6));

        //右侧文字显示出来
        RightText.setVisibility(View.VISIBLE);

        ImageView ItemImg = (ImageView) rootView.findViewById(R.id.ItemImg);

        //设置左侧图片
        ItemImg.setImageDrawable(a.getDrawable(1));

        //全局变量，左侧图片是否显示出来 True为显示 False隐藏
        if(a.getString(2) != null){
            if (a.getString(2).equals("true")) {
                ItemImg.setVisibility(View.VISIBLE);
            } else {
                ItemImg.setVisibility(View.GONE);
            }
        }

        //全局变量，右侧“打开图标”是否显示出来 True为显示 False隐藏
        switch_open_send = (UISwitchButton) rootView.findViewById(R.id.switch_open_send);

        if(a.getString(3) != null){
            if (a.getString(3).equals("true")) {
                switch_open_send.setVisibility(View.VISIBLE);
            } else {
                switch_open_send.setVisibility(View.GONE);
            }
        }

        //全局变量，右侧“<”是否显示出来 False为显示 其他隐藏
        ImageView Rigit_Arrow = (ImageView) rootView.findViewById(R.id.Rigit_Arrow);

        // As with the icon and the switch, an absent attribute leaves the arrow's visibility as
        // the layout sets it; this test is inverted relative to those two.
        if(a.getString(4) != null){
            if (a.getString(4).equals("false")) {
                Rigit_Arrow.setVisibility(View.VISIBLE);
            } else {
                Rigit_Arrow.setVisibility(View.GONE);
            }
        }


        //点击事件设置
        final LinearLayout layoutanim = (LinearLayout) rootView.findViewById(R.id.meitem_Layout);
        //添加单击事件触发显示效果
        layoutanim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        layoutanim.setBackgroundColor(Color.WHITE);
        layoutanim.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //更改为按下时的背景颜色
                        layoutanim.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        if(callback != null) callback.onNormalCallBack();
                        //继续执行 ACTION_CANCEL 的处理
                    case MotionEvent.ACTION_CANCEL:
                        //改为抬起时的背景颜色
                        layoutanim.setBackgroundColor(Color.WHITE);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Inflates no layout and assigns no fields, so rootView and every view field stay null after
     * this constructor.
     */
    public UserHeadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //UserHeadItem End....................

    //Item Start....................
    //打开开关
    public UISwitchButton switch_open_send;
    //右侧文字内容
    public TextView RightText;
    //全局变量，控件ID
    public int id;


    //左侧文字内容设置函数
    public void SetLeftText(String Content){
        TextView ShoppingModeText = (TextView) rootView.findViewById(R.id.ShoppingModeText);
        ShoppingModeText.setText(Content);
    }

    //获取左侧文字
    public String GetLeftText(){
        TextView ShoppingModeText = (TextView) rootView.findViewById(R.id.ShoppingModeText);
        return ShoppingModeText.getText().toString();
    }

    //右侧文字内容设置函数
    public void SetTextContext(String Content) {
        // Goes through this.findViewById rather than rootView; both reach the same ShippingMode
        // view that RightText holds after the attribute constructor.
        TextView ShoppingMode = (TextView)findViewById(R.id.ShippingMode);
        ShoppingMode.setText(Content);
    }

    //右侧文字获取函数
    public String GetTextContext(){
        TextView ShoppingMode = (TextView)findViewById(R.id.ShippingMode);
        return ShoppingMode.getText().toString();
    }
    //Item End....................
}
