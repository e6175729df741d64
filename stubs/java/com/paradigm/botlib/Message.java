// Stand-in for the Paradigm botlib chat SDK (com.paradigm.botlib): one chat message, sent by the visitor or received from the service.
package com.paradigm.botlib;

public class Message {
    public static final int DIRECTION_SEND = 0;
    public static final int DIRECTION_RECEIVE = 1;

    private final int direction;
    private final Object content;
    private final long time;

    public Message(int direction, Object content) {
        this.direction = direction;
        this.content = content;
        this.time = System.currentTimeMillis();
    }

    public int getDirection() {
        return direction;
    }

    /** A MessageContentText or a MessageContentEvaluate. */
    public Object getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
