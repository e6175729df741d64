/*
 * Shape of a push message: a target id, a type, and a payload carrying a category and content
 * text.
 */
package com.galronix.data;

import java.io.Serializable;

public class PushData implements Serializable {
    public int to;
    public String type;
    public PushClass data;

    public static class PushClass
    {
        public String cate;
        public String content;
    }
}
