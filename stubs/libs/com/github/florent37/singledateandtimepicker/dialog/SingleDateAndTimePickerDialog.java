// Stand-in for SingleDateAndTimePicker (com.github.florent37.singledateandtimepicker, not served by any registry here): only the members LightLife calls, written from its calls.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a title, the framework DatePicker (day, month and year; no later day than
 * maxDateRange), a line showing the picked day through the day formatter, and an OK button that
 * hands the picked day to the listener. Back or a touch outside closes it without a call.
 */
public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public static class Builder {

        private final Context mContext;
        private int mBackgroundColor = Color.WHITE;
        private int mMainColor = Color.BLACK;
        private Date mMaxDate;
        private SimpleDateFormat mDayFormatter;
        private String mTitle;
        private Listener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder backgroundColor(int color) {
            mBackgroundColor = color;
            return this;
        }

        public Builder mainColor(int color) {
            mMainColor = color;
            return this;
        }

        // The framework DatePicker has no curved wheels; kept for the call chain.
        public Builder curved() {
            return this;
        }

        public Builder maxDateRange(Date maxDate) {
            mMaxDate = maxDate;
            return this;
        }

        public Builder setDayFormatter(SimpleDateFormat formatter) {
            mDayFormatter = formatter;
            return this;
        }

        // The DatePicker always shows day of month, month and year, and never hours or minutes,
        // which is what the app asks for; the display flags below are kept for the call chain.
        public Builder displayMinutes(boolean display) {
            return this;
        }

        public Builder displayHours(boolean display) {
            return this;
        }

        public Builder displayDays(boolean display) {
            return this;
        }

        public Builder displayMonth(boolean display) {
            return this;
        }

        public Builder displayYears(boolean display) {
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder listener(Listener listener) {
            mListener = listener;
            return this;
        }

        public void display() {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(mBackgroundColor);

            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextColor(Color.WHITE);
            title.setBackgroundColor(mMainColor);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, pad, pad, pad);
            layout.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final DatePicker picker = new DatePicker(mContext);
            if (mMaxDate != null)
                picker.setMaxDate(mMaxDate.getTime());
            layout.addView(picker, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final TextView picked = new TextView(mContext);
            picked.setGravity(Gravity.CENTER);
            picked.setTextColor(mMainColor);
            layout.addView(picked, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (mDayFormatter != null) {
                picked.setText(mDayFormatter.format(pickedDate(picker)));
                picker.init(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int month, int day) {
                                picked.setText(mDayFormatter.format(pickedDate(view)));
                            }
                        });
            }

            Button ok = new Button(mContext);
            ok.setText("OK");
            ok.setTextColor(mMainColor);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onDateSelected(pickedDate(picker));
                    dialog.dismiss();
                }
            });
            layout.addView(ok, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(layout);
            dialog.show();
        }

        // The picked day at the current time of day.
        private static Date pickedDate(DatePicker picker) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            return calendar.getTime();
        }
    }
}
