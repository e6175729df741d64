/*
 * Shows one message in a swipe row from the messageitem layout: the message text, its update time
 * and a heading chosen from the message type. The layoutanim area turns grey while pressed and
 * calls callback on release. LeftSwipeMenu is public and holds the row's SwipeMenuLayout.
 */
package com.galronix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.galronix.base.CallBackBase;
import com.galronix.data.MessageData;
import com.galronix.shoplink.R;
import com.galronix.util.DateUtils;

public class MessageItem extends LinearLayout {
    public CallBackBase callback;
    ImageView image;
    View rootView;
    public SwipeMenuLayout LeftSwipeMenu;


    public MessageItem(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView= inflater.inflate(R.layout.messageitem, this);


        LinearLayout Item = (LinearLayout) findViewById(R.id.layoutanim);
        LeftSwipeMenu=  (SwipeMenuLayout) rootView.findViewById(R.id.LeftSwipeMenu);
        // ACTION_UP calls callback and then falls through to ACTION_CANCEL, which restores white.
        // Returning true keeps the gesture's later events coming here.
        Item.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Item.setBackgroundColor(Color.parseColor("#cccccc"));
                        break;
                    case MotionEvent.ACTION_UP:
                        Item.setBackgroundColor(0xffffffff);
                        if (null != callback)
                            callback.onNormalCallBack();
                    case MotionEvent.ACTION_CANCEL:
                        Item.setBackgroundColor(0xffffffff);
                        break;
                }
                return true;
            }

        });
    }

    public MessageItem(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    /**
     * A null message leaves every field unchanged. A null data.data leaves the old text in place,
     * while the time and heading are still updated. type must be non-null, since equals is called
     * on it.
     */
    public void setData(MessageData.Message data) {
        if(data!=null) {


            TextView tView = (TextView) rootView.findViewById(R.id.mestext);

            if(data.data!=null) {tView.setText(data.data.msg);}
            TextView MessageTime = (TextView) rootView.findViewById(R.id.MessageTime);
            // updated_at is turned into a date by DateUtils.timeStamp2Date and passed, with the
            // pattern yyyy-MM-dd HH:mm:ss, to DateUtils.showTime, which produces the shown text.
            MessageTime.setText(DateUtils.showTime(DateUtils.timeStamp2Date(data.updated_at), "yyyy-MM-dd HH:mm:ss"));
            TextView namelabel = (TextView) rootView.findViewById(R.id.namelabel);
            // Only the exact string "stock" gives 库存提醒; every other type, including an empty one,
            // shows 系统消息.
            if (data.type.equals("stock"))
            {
                namelabel.setText("库存提醒");
            }else
            {
                namelabel.setText("系统消息");
            }
        }
    }
    public void setPraiseText(String text)
    {

    }

    public void setForwardText(String text)
    {

    }

    public void setReplyText(String text)
    {

    }
}
