// Stand-in for the Paradigm botlib chat SDK (com.paradigm.botlib): an invitation to rate the service.
package com.paradigm.botlib;

public class MessageContentEvaluate {
    private final String message;

    public MessageContentEvaluate(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
