package com.galronix.botkit;

import com.paradigm.botlib.BotClient;
import com.paradigm.botlib.Message;
import com.paradigm.botlib.VisitorInfo;

import java.util.List;

/**
 * The app's customer-service client: holds the visitor set before the chat screen opens and
 * passes the chat screen's calls to the botlib client.
 */
public class BotKitClient {
    private static BotKitClient instance;
    private VisitorInfo visitor;

    public static synchronized BotKitClient getInstance() {
        if (instance == null) {
            instance = new BotKitClient();
        }
        return instance;
    }

    public void setVisitor(VisitorInfo visitor) {
        this.visitor = visitor;
    }

    public VisitorInfo getVisitor() {
        return visitor;
    }

    /** Opens the conversation of the current visitor; received messages go to the listener. */
    public void connect(BotClient.Listener listener) {
        BotClient.getInstance().connect(visitor, listener);
    }

    public void disconnect() {
        BotClient.getInstance().disconnect();
    }

    /** The conversation so far, oldest first. */
    public List<Message> getMessages() {
        return BotClient.getInstance().getMessages();
    }

    public Message sendText(String text) {
        return BotClient.getInstance().sendText(text);
    }

    public void requestEvaluate() {
        BotClient.getInstance().requestEvaluate();
    }

    public void evaluate(int score) {
        BotClient.getInstance().evaluate(score);
    }
}
