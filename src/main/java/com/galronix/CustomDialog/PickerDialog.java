/*
 * Builds the whole dialog layout in code. A Builder collects the message, the button texts and
 * their listeners. One of the two create methods then makes a title-less dialog whose root holds
 * the centred message above a row of equal-width buttons. Every button first dismisses the dialog
 * and then calls its listener, if one was set. The dialog is returned unshown, so the caller must
 * call show().
 */
package com.galronix.CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with one button or with a positive and a negative button. A button click runs its
 * listener and closes the dialog.
 */
public class PickerDialog extends Dialog {

    /**
     * Private, so instances come only from Builder. The title feature is removed in the
     * constructor, before any content view is set, because requestWindowFeature must come first.
     */
    private PickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private String message;
        private String singleText, positiveText, negativeText;
        private View.OnClickListener singleListener, positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setSingleButton(String text, View.OnClickListener listener) {
            singleText = text;
            singleListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Uses only the single-button fields; positive and negative values set on the same builder
         * are ignored here.
         */
        public PickerDialog createSingleButtonDialog() {
            PickerDialog dialog = new PickerDialog(context);
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(button(dialog, singleText, singleListener), weight());
            return build(dialog, buttons);
        }

        /**
         * The negative button is added first, so it sits on the left and the positive one on the
         * right. Unset texts or listeners stay null.
         */
        public PickerDialog createTwoButtonDialog() {
            PickerDialog dialog = new PickerDialog(context);
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(button(dialog, negativeText, negativeListener), weight());
            buttons.addView(button(dialog, positiveText, positiveListener), weight());
            return build(dialog, buttons);
        }

        private PickerDialog build(PickerDialog dialog, LinearLayout buttons) {
            // Pixel size of one dp, truncated to a whole number. For example, it is 3 on a
            // density-3 screen, which makes the dialog 840 px wide and the side padding 48 px.
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(16 * dp, 20 * dp, 16 * dp, 12 * dp);
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 0, 0, 16 * dp);
            root.addView(text);
            root.addView(buttons);
            // Fixed width of 280 dp; the height wraps the message and the button row.
            dialog.setContentView(root, new ViewGroup.LayoutParams(280 * dp, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return dialog;
        }

        private Button button(final PickerDialog dialog, String text, final View.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs; with a null listener the
                    // click just closes it.
                    dialog.dismiss();
                    if (listener != null)
                        listener.onClick(v);
                }
            });
            return button;
        }

        private static LinearLayout.LayoutParams weight() {
            // Width 0 with weight 1 makes all buttons in the row share its width equally.
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        }
    }
}
