/*
 * Renders evaluation messages as a centred content block without time, portraits or feedback
 * buttons, and reports taps on that block to a callback. createContentView inflates the layout and
 * registers this object as its click listener. bindContentView fills in the title and stores the
 * message content in the view's tag. onClick reads that tag back and hands it to the
 * OnContentClickListener given at construction.
 */
package com.galronix.botkit.message;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paradigm.botlib.Message;
import com.paradigm.botlib.MessageContentEvaluate;
import com.galronix.shoplink.R;

public class EvaluateMessageItemProvider extends MessageItemProvider implements View.OnClickListener {

    public interface OnContentClickListener {
        void onClick(MessageContentEvaluate content);
    }

    /**
     * May be null, in which case taps are ignored.
     */
    private OnContentClickListener contentClickListener;

    public EvaluateMessageItemProvider(OnContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    @Override
    public View createContentView(Context context) {
        // The view is inflated without a parent, so it is not attached until the caller adds it to
        // a row.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pd_item_message_evaluate, null);
        contentView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void bindMessageView(View view, Message message, String timeString) {
        // The row view's tag must already hold a MessageItemHolder, or the cast fails.
        MessageItemHolder holder = (MessageItemHolder) view.getTag();
        holder.getTime().setVisibility(View.GONE);
        holder.getPortraitUser().setVisibility(View.GONE);
        holder.getPortraitRobot().setVisibility(View.GONE);
        holder.getFeedbackUp().setVisibility(View.GONE);
        holder.getFeedbackDown().setVisibility(View.GONE);
        // The cast assumes the message background sits in a LinearLayout. Re-setting the params
        // applies the changed gravity.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getMessageBack().getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        holder.getMessageBack().setLayoutParams(layoutParams);
        View contentView = holder.getContentView();
        // The content view is hidden while the new message is bound and shown again once binding
        // ends.
        contentView.setVisibility(View.GONE);
        bindContentView(contentView, message);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindContentView(View contentView, Message message) {
        TextView textView = contentView.findViewById(R.id.pd_message_item_title);
        MessageContentEvaluate content = (MessageContentEvaluate) message.getContent();
        textView.setText(content.getMessage());
        // The content stored here is what onClick reads back, so binding must happen before any
        // tap.
        contentView.setTag(message.getContent());
    }

    @Override
    public void onClick(View v) {
        // Reads the content of the last message bound to this view.
        MessageContentEvaluate content = (MessageContentEvaluate) v.getTag();
        if (contentClickListener != null) {
            contentClickListener.onClick(content);
        }
    }
}
