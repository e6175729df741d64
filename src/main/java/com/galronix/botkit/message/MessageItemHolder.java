package com.galronix.botkit.message;

import android.view.View;

/**
 * The parts of one chat row, kept as the row's tag by MessageItemProvider.
 */
public class MessageItemHolder {
    private final View time;
    private final View portraitUser;
    private final View portraitRobot;
    private final View feedbackUp;
    private final View feedbackDown;
    private final View messageBack;
    private final View contentView;

    public MessageItemHolder(View time, View portraitUser, View portraitRobot, View feedbackUp, View feedbackDown,
                             View messageBack, View contentView) {
        this.time = time;
        this.portraitUser = portraitUser;
        this.portraitRobot = portraitRobot;
        this.feedbackUp = feedbackUp;
        this.feedbackDown = feedbackDown;
        this.messageBack = messageBack;
        this.contentView = contentView;
    }

    public View getTime() {
        return time;
    }

    public View getPortraitUser() {
        return portraitUser;
    }

    public View getPortraitRobot() {
        return portraitRobot;
    }

    public View getFeedbackUp() {
        return feedbackUp;
    }

    public View getFeedbackDown() {
        return feedbackDown;
    }

    /** The bubble around the content; its parent is a vertical LinearLayout. */
    public View getMessageBack() {
        return messageBack;
    }

    public View getContentView() {
        return contentView;
    }
}
