// Stand-in for the Paradigm botlib chat SDK's client (com.paradigm.botlib): a local service that answers each visitor message by echoing it.
package com.paradigm.botlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no chat server here. The client keeps the conversation, and each text the visitor
 * sends gets a reply built from it ("收到：<text>"); a rating gets a reply naming the score.
 * Replies reach the listener on the main thread after a short delay, as from a network.
 */
public class BotClient {
    public interface Listener {
        void onReceivedMessage(Message message);
    }

    private static final long REPLY_DELAY = 300;
    private static BotClient instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Message> messages = new ArrayList<>();
    private VisitorInfo visitor;
    private Listener listener;

    public static synchronized BotClient getInstance() {
        if (instance == null) {
            instance = new BotClient();
        }
        return instance;
    }

    /** Starts a conversation for the visitor; a new visitor starts with an empty history. */
    public void connect(VisitorInfo newVisitor, Listener newListener) {
        if (visitor == null || newVisitor == null || !String.valueOf(newVisitor.userId).equals(String.valueOf(visitor.userId))) {
            messages.clear();
        }
        visitor = newVisitor;
        listener = newListener;
    }

    /** Stops delivering to the listener; replies still on their way join the history. */
    public void disconnect() {
        listener = null;
    }

    public List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public Message sendText(String text) {
        Message sent = add(new Message(Message.DIRECTION_SEND, new MessageContentText(text)));
        reply(new MessageContentText("收到：" + text));
        return sent;
    }

    /** Asks the visitor to rate the conversation. */
    public void requestEvaluate() {
        String name = visitor != null && visitor.nickName != null ? visitor.nickName + "，" : "";
        reply(new MessageContentEvaluate(name + "请对本次服务进行评价"));
    }

    /** The visitor's rating, 1 to 5. */
    public void evaluate(int score) {
        reply(new MessageContentText("已收到您的评价：" + score + "分"));
    }

    private Message add(Message message) {
        messages.add(message);
        return message;
    }

    private void reply(final Object content) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message received = add(new Message(Message.DIRECTION_RECEIVE, content));
                if (listener != null) {
                    listener.onReceivedMessage(received);
                }
            }
        }, REPLY_DELAY);
    }
}
