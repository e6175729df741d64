/*
 * Reads an array of MessageData.Message from the "MessageData" extra and lists it in reverse
 * order. The title depends on the first element's type. Each row is a MessageItem that is reused
 * when the list recycles views. The back button and the back key both close the screen with a
 * slide-out animation.
 */
package com.galronix.shoplink;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.galronix.data.MessageData;
import com.galronix.view.MessageItem;

/**
 * All messages of one group ("MessageData", a MessageData.Message[]), the latest first.
 */
public class Message_MainActivity extends AppCompatActivity {
    private SlideBackLayout mSlideBackLayout;
    Object[] messages;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_main);
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(), new SlideConfig.Builder()
                .rotateScreen(true)
                .edgeOnly(false)
                .lock(false)
                .edgePercent(0.1f)
                .slideOutPercent(0.5f)
                .create(), null);
        findViewById(R.id.s1_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A missing extra becomes an empty array, so the list shows nothing and the title falls
        // back to 系统消息.
        messages = (Object[]) getIntent().getSerializableExtra("MessageData");
        if (messages == null) messages = new Object[0];
        // The title depends only on the first element: a type of "stock" gives 库存提醒, and any other
        // type gives 系统消息.
        boolean stock = messages.length > 0 && "stock".equals(((MessageData.Message) messages[0]).type);
        ((TextView) findViewById(R.id.s1_title)).setText(stock ? "库存提醒" : "系统消息");
        ((ListView) findViewById(R.id.s1_list)).setAdapter(new BaseAdapter() {
            public int getCount() {
                return messages.length;
            }

            public Object getItem(int position) {
                // Reverses the order: with 3 messages, position 0 reads index 2 and position 2
                // reads index 0.
                return messages[messages.length - 1 - position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as a MessageItem and given the message for its new
                // position.
                MessageItem item = convertView == null ? new MessageItem(Message_MainActivity.this) : (MessageItem) convertView;
                item.setData((MessageData.Message) getItem(position));
                return item;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells the swipe layout the screen is finishing, then slides out instead of the default
        // animation.
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}
