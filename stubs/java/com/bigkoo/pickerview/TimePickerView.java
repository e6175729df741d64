// Stand-in for the bigkoo Android-PickerView 3.x time picker (library not served by any registry): platform date and time dialogs.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        /** v is the view given to show(View). */
        void onTimeSelect(Date date, View v);
    }

    private final Builder b;

    private TimePickerView(Builder b) {
        this.b = b;
    }

    /** Lets the user pick a date (and a time, when the type asks for hours or minutes), then calls the listener with v. */
    public void show(final View v) {
        final Calendar picked = (Calendar) b.date.clone();
        DatePickerDialog dialog = new DatePickerDialog(b.context, (view, year, month, day) -> {
            picked.set(year, month, day);
            if (b.type[3] || b.type[4]) {
                new TimePickerDialog(b.context, (tp, hour, minute) -> {
                    picked.set(Calendar.HOUR_OF_DAY, hour);
                    picked.set(Calendar.MINUTE, minute);
                    b.listener.onTimeSelect(picked.getTime(), v);
                }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show();
            } else {
                b.listener.onTimeSelect(picked.getTime(), v);
            }
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        if (b.start != null) dialog.getDatePicker().setMinDate(b.start.getTimeInMillis());
        if (b.end != null) dialog.getDatePicker().setMaxDate(b.end.getTimeInMillis());
        if (!b.isDialog && dialog.getWindow() != null) dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date = Calendar.getInstance();
        private Calendar start;
        private Calendar end;
        private boolean isDialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hours, minutes, seconds are picked. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        // Unit labels, divider colour and text size style the library's wheels; the platform pickers have none to style.
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setDate(Calendar date) {
            if (date != null) this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** false shows the picker at the bottom of the screen. */
        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        // The picker is always its own dialog window, so it needs no host view.
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
