/*
 * Shows one staff member as a row with avatar, display name, job title, this month's order total
 * and project count, a role button and a delete button. setData fills all of these from a
 * ShopUsersData.UserClass and picks the role button's label from the first role. Three callbacks
 * carry the user's actions out: a completed touch on the row fires OpenMenuCallback, the role
 * button fires Upcallback and the delete button fires Deletecallback. While pressed the row turns
 * grey, and on release or cancel it returns to white.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galronix.base.CallBackBase;
import com.galronix.data.ShopUsersData;
import com.galronix.shoplink.R;

public class WFMItem extends LinearLayout {

    //1.控件内名称说明
    //用户头像
    RoundedImageView  WFM_user_photo;
    //用户名称
    TextView WFM_UserName;
    //用户职位
    TextView WFM_Job;
    //项目总金额
    TextView order_total;
    //进行中项目
    TextView order_count;

    //点击事件开启选项
    public CallBackBase OpenMenuCallback;
    //点击事件回调
    public CallBackBase Upcallback;

    //点击事件回调
    public CallBackBase Deletecallback;

    //角色切换按钮
    Button btnUnRead;

    //根视图
    View rootView;
    //图片
    ImageView image;

    public WFMItem(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.wfmitem, this);
        // The child views are looked up once here and kept in fields so setData can fill them
        // directly.
        WFM_UserName = (TextView)rootView.findViewById(R.id.WFM_UserName);//用户名
        WFM_user_photo = (RoundedImageView)rootView.findViewById(R.id.WFM_user_photo);//用户头像
        WFM_Job = (TextView)rootView.findViewById(R.id.WFM_Job);//用户职位
        order_total = (TextView)rootView.findViewById(R.id.order_total);//总共项目的金额数
        order_count = (TextView)rootView.findViewById(R.id.order_count);//当前项目的个数
        
        final LinearLayout layoutanim = (LinearLayout) rootView.findViewById(R.id.layoutanim);
        // ACTION_UP falls through to ACTION_CANCEL, so white is set twice and the menu callback
        // fires only on release; returning true consumes all touches on layoutanim.
        layoutanim.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //更改为按下时的背景颜色
                        layoutanim.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        //改为抬起时的背景颜色
                        layoutanim.setBackgroundColor(Color.WHITE);
                        //点击事件回调
                        if (OpenMenuCallback != null) OpenMenuCallback.onNormalCallBack();
                        //继续执行 ACTION_CANCEL 的处理
                    case MotionEvent.ACTION_CANCEL:
                        layoutanim.setBackgroundColor(Color.WHITE);
                        break;
                }
                return true;
            }
        });

        btnUnRead = (Button)rootView.findViewById(R.id.btnUnRead);
        btnUnRead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unlike OpenMenuCallback, this is called without a null check, so Upcallback must
                // be assigned before the button can be tapped; the same holds for Deletecallback
                // below.
                Upcallback.onNormalCallBack();
            }
        });

        Button btnDelete = (Button)rootView.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Deletecallback.onNormalCallBack();
            }
        });
    }

    public WFMItem(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    //显示内容，超过12个字符时截断
    public void setContent(String text){
        String Content;
        // text must be non-null. For example, a 16-character text keeps its first 12 characters
        // and gains four dots, giving 16 characters again; a text of exactly 12 is shown
        // unchanged.
        if(text.length()>12){
            Content = text.substring(0, 12);
                    Content = Content + "....";
        } else {
            Content = text;
        }
        TextView tView = (TextView) rootView.findViewById(R.id.mestext);
             tView.setText(Content);
    }

    /**
     * This and the next two setters accept a value and leave the row unchanged.
     */
    public void setForwardText(String name){

    }

    public void setReplyText(String name){

    }

    public void setPraiseText(String name){

    }

    /**
     * roles needs at least one entry, since both the button label and the job title read roles[0];
     * a first role other than manager or staff keeps the button's previous label. The name falls
     * back to mobile when nickname is null or empty, and statics.current_month must be present for
     * the two figures, which become text by concatenation with an empty string. The avatar is only
     * requested when non-null, so calling setData again for a user without one keeps the previous
     * image.
     */
    public void setData(ShopUsersData.UserClass data){
        // 按角色设置按钮文字
        if(data.roles[0].name.equals("manager"))btnUnRead.setText("设为员工");
        else if(data.roles[0].name.equals("staff")) btnUnRead.setText("升为店长");

        //用户名称
        if(data.nickname != null && !data.nickname.equals("")){
            WFM_UserName.setText(data.nickname);
        }else{
            WFM_UserName.setText(data.mobile);
        }

        //职务
        WFM_Job.setText(data.roles[0].title);
        //本月订单总额
        order_total.setText("" + data.statics.current_month.order_total);
        //本月项目数量
        order_count.setText("" + data.statics.current_month.project_count);

        //用户头像
        if(data.avatar!=null)
            Glide.with(getContext()).load(data.avatar).asBitmap().into(WFM_user_photo);
    }
}
