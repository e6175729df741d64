/*
 * Message-list response. Each message has an id, type, read time, timestamps and a nested payload
 * with a text and a msg.
 */
package com.galronix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageData implements Serializable {

    public static class MessageForMsg implements Serializable {
        public String Data;
        public String msg;
    }

    /**
     * One message. Its data field holds the payload, and read_at holds the time it was read.
     */
    public static class Message implements Serializable {
        public int user_id;
        public String id;
        public String type;
        public MessageForMsg data;
        public String read_at;
        public String updated_at;
        public String created_at;
    }

    /**
     * A category and a content string.
     */
    public static class Data implements Serializable {
        public String cate;
        public String content;
    }

    public int code;
    public String status;
    public List<Message> data;
    /**
     * Starts as an empty list of message lists. Unlike data, it is never left null.
     */
    public List<List<Message>> datalist = new ArrayList<List<Message>>();
}
