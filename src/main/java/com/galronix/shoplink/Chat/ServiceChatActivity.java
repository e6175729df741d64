/*
 * Shows a customer-service conversation kept in the message list that BotKitClient hands out. The
 * list is drawn through an adapter that picks one of two item providers per message. Both the
 * visitor's sent texts and messages arriving through the BotClient listener pass through Add,
 * which appends to that same list and scrolls to the end. connect is called only once the list and
 * adapter exist, and disconnect is called on destroy. The evaluation dialog is kept in a field, so
 * a back press closes the dialog before it closes the screen.
 */
package com.galronix.shoplink.Chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.oubowu.slideback.SlideBackHelper;
import com.oubowu.slideback.SlideConfig;
import com.oubowu.slideback.widget.SlideBackLayout;
import com.paradigm.botlib.BotClient;
import com.paradigm.botlib.Message;
import com.paradigm.botlib.MessageContentEvaluate;
import com.paradigm.botlib.MessageContentText;
import com.galronix.botkit.BotKitClient;
import com.galronix.botkit.EmojiViewHolder;
import com.galronix.botkit.message.EvaluateMessageItemProvider;
import com.galronix.botkit.message.MessageItemProvider;
import com.galronix.shoplink.R;
import com.galronix.shoplink.TBApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The customer-service chat of the visitor set on BotKitClient: the conversation so far, an input
 * with emoji, and send; the service's answers arrive through the BotKitClient listener. An
 * evaluation message asks the visitor for a 1-5 rating.
 */
public class ServiceChatActivity extends AppCompatActivity implements BotClient.Listener {
    /** A gap longer than this between two messages shows the time again. */
    private static final long TIME_GAP = 5 * 60 * 1000;
    /**
     * The list BotKitClient returns; Add appends to this same reference, so the adapter always
     * reads whatever Add has added.
     */
    private List<Message> mMessages;
    private BaseAdapter mAdapter;
    private ListView mList;
    private EditText InputEdit;
    private AlertView mAlertView;
    private SlideBackLayout mSlideBackLayout;
    /**
     * Index in this array is the adapter's view type: 0 is the text provider and 1 is the
     * evaluation provider, matching getItemViewType below.
     */
    private MessageItemProvider[] mProviders;

    /** A plain text bubble. */
    static class TextMessageItemProvider extends MessageItemProvider {
        /**
         * Fixed style for the text bubble; bindContentView only sets the text, so reused views
         * keep this size and colour.
         */
        @Override
        public View createContentView(Context context) {
            TextView textView = new TextView(context);
            textView.setTextSize(15);
            textView.setTextColor(0xFF333333);
            return textView;
        }

        @Override
        public void bindContentView(View contentView, Message message) {
            // Content that is not text is shown through String.valueOf, so a null content shows
            // the word "null" rather than failing.
            Object content = message.getContent();
            ((TextView) contentView).setText(content instanceof MessageContentText
                    ? ((MessageContentText) content).getText() : String.valueOf(content));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_chat_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.service_chat_toolbar);
        // The title is blanked and hidden on the action bar, leaving only the up arrow that
        // onOptionsItemSelected turns into a back press.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Swipe-to-close with edgeOnly false, so the swipe need not start at the screen edge;
        // onBackPressed reports the finish to this layout.
        mSlideBackLayout = SlideBackHelper.attach(this, TBApplication.getActivityHelper(),
                new SlideConfig.Builder().rotateScreen(true).edgeOnly(false).lock(false)
                        .edgePercent(0.1f).slideOutPercent(0.5f).create(), null);

        // Array order matters: getItemViewType returns 1 for evaluation content, which must land
        // on the EvaluateMessageItemProvider here. Tapping an evaluation bubble opens the rating
        // dialog.
        mProviders = new MessageItemProvider[]{new TextMessageItemProvider(),
                new EvaluateMessageItemProvider(new EvaluateMessageItemProvider.OnContentClickListener() {
                    @Override
                    public void onClick(MessageContentEvaluate content) {
                        ShowEvaluate();
                    }
                })};
        mMessages = BotKitClient.getInstance().getMessages();
        mList = (ListView) findViewById(R.id.service_chat_list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mMessages.size();
            }

            @Override
            public Object getItem(int position) {
                return mMessages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                // Two types, so ListView only hands getView a convertView created by the same
                // provider.
                return mProviders.length;
            }

            @Override
            public int getItemViewType(int position) {
                return mMessages.get(position).getContent() instanceof MessageContentEvaluate ? 1 : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The provider chosen by type both creates the view when none is recycled and
                // binds it, so a recycled view always matches its provider.
                MessageItemProvider provider = mProviders[getItemViewType(position)];
                View view = convertView != null ? convertView : provider.createMessageView(ServiceChatActivity.this);
                Message message = mMessages.get(position);
                // The time shows for the first message and after a gap strictly over TIME_GAP. For
                // example, messages at 10:00:00 and 10:06:00 are 360000 ms apart, more than
                // 300000, so the time shows; a gap of exactly five minutes does not show it.
                boolean showTime = position == 0 || message.getTime() - mMessages.get(position - 1).getTime() > TIME_GAP;
                provider.bindMessageView(view, message, showTime
                        ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getTime())) : "");
                return view;
            }
        };
        mList.setAdapter(mAdapter);

        InputEdit = (EditText) findViewById(R.id.service_chat_input);
        findViewById(R.id.service_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank after trimming is ignored; otherwise the box is cleared and
                // the message sendText returns is appended locally at once.
                String text = InputEdit.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                InputEdit.setText("");
                Add(BotKitClient.getInstance().sendText(text));
            }
        });
        final LinearLayout EmojiPanel = (LinearLayout) findViewById(R.id.service_chat_emoji_panel);
        EmojiViewHolder emojiViewHolder = new EmojiViewHolder(EmojiPanel);
        emojiViewHolder.setOnEmojiClickListener(new EmojiViewHolder.OnEmojiClickListener() {
            @Override
            public void onClick(String text) {
                // The emoji text is inserted at the cursor rather than appended, so it lands where
                // the visitor is typing.
                InputEdit.getText().insert(InputEdit.getSelectionStart(), text);
            }
        });
        findViewById(R.id.service_chat_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the emoji panel between visible and gone; gone rather than invisible
                // frees its space.
                EmojiPanel.setVisibility(EmojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.service_chat_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the service for an evaluation; the rating itself is sent from the
                // dialog in ShowEvaluate.
                BotKitClient.getInstance().requestEvaluate();
            }
        });

        // Connected last because incoming messages call Add, which needs mMessages, mAdapter and
        // mList already set.
        BotKitClient.getInstance().connect(this);
    }

    @Override
    public void onReceivedMessage(Message message) {
        Add(message);
    }

    /**
     * Appends, refreshes the list and scrolls to the last row; both sent and received messages go
     * through here.
     */
    private void Add(Message message) {
        mMessages.add(message);
        mAdapter.notifyDataSetChanged();
        mList.setSelection(mMessages.size() - 1);
    }

    void ShowEvaluate() {
        // Kept in mAlertView so onBackPressed can close it. Buttons at positions 0 to 4 send
        // scores 1 to 5; any other position, such as the cancel button, sends nothing.
        mAlertView = new AlertView("服务评价", "请为本次服务打分", "取消",
                new String[]{"1分", "2分", "3分", "4分", "5分"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position >= 0 && position < 5) {
                    BotKitClient.getInstance().evaluate(position + 1);
                }
            }
        });
        mAlertView.show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with connect in onCreate; done before super.onDestroy.
        BotKitClient.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed so it closes the dialog first, like the back key; every
        // item is reported handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // While the rating dialog is showing, back only dismisses it and the screen stays open.
        if (mAlertView != null && mAlertView.isShowing()) {
            mAlertView.dismiss();
            return;
        }
        super.onBackPressed();
        // Tells the swipe layout the screen is finishing, then replaces the exit animation with a
        // slide out.
        mSlideBackLayout.isComingToFinish();
        overridePendingTransition(R.anim.anim_none, R.anim.anim_slide_out);
    }
}
