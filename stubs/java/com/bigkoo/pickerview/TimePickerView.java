// Stand-in for the bigkoo Android-PickerView 3.x time picker (library not served by any registry): the Builder as the app calls it; the app never shows the picker.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        /**
         * Every Builder method here ignores its arguments, and the listener is never called,
         * whereas the library's picker reports the chosen date through it.
         */
        public Builder(Context context, OnTimeSelectListener listener) {
        }

        public Builder setType(boolean[] type) {
            return this;
        }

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
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView();
        }
    }
}
