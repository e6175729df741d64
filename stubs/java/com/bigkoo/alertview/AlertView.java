// Stand-in for the bigkoo AlertView library (not served by any registry): an android.app.AlertDialog with the same buttons.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { ActionSheet, Alert }

    /** Position reported for the cancel button; the other buttons report their index (destructive first, then others). */
    public static final int CANCELPOSITION = -1;

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        final List<String> buttons = new ArrayList<>();
        if (destructive != null) buttons.addAll(Arrays.asList(destructive));
        if (others != null) buttons.addAll(Arrays.asList(others));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
        if (cancel != null) builder.setNegativeButton(cancel, listener(onItemClickListener, CANCELPOSITION));
        if (buttons.size() > 0) builder.setPositiveButton(buttons.get(0), listener(onItemClickListener, 0));
        if (buttons.size() > 1) builder.setNeutralButton(buttons.get(1), listener(onItemClickListener, 1));
        if (buttons.size() > 2) {
            // More buttons than AlertDialog has slots: the rest go into a column below the message.
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            for (int i = 2; i < buttons.size(); i++) {
                final int position = i;
                Button b = new Button(context);
                b.setText(buttons.get(i));
                b.setOnClickListener(v -> {
                    dismiss();
                    if (onItemClickListener != null) onItemClickListener.onItemClick(this, position);
                });
                column.addView(b);
            }
            builder.setView(column);
        }
        dialog = builder.create();
        // ActionSheet here only moves the dialog to the bottom of the screen, whereas the library
        // shows a full-width sheet of stacked buttons.
        if (style == Style.ActionSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private DialogInterface.OnClickListener listener(final OnItemClickListener l, final int position) {
        return (d, which) -> {
            if (l != null) l.onItemClick(this, position);
        };
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
