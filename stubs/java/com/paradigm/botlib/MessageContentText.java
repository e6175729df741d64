// Stand-in for the Paradigm botlib chat SDK (com.paradigm.botlib): the content of a text message.
package com.paradigm.botlib;

public class MessageContentText {
    private final String text;

    public MessageContentText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
