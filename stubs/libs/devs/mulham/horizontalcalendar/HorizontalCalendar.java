// Stand-in for HorizontalCalendar (devs.mulham.horizontalcalendar, not served by any registry here): only the members LightLife calls, written from its calls.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

/**
 * Fills a HorizontalCalendarView with one cell per day of the range (month name on top when
 * showTopText is on, day of month, short weekday), datesNumberOnScreen cells to a screen width.
 * Today is selected and centred at start without a listener call; a tap selects the day
 * (highlighted) and calls the listener with that day and its position in the range.
 */
public class HorizontalCalendar {

    private static final int SELECTED_COLOR = 0xFF8BC34A;

    private final HorizontalCalendarView mView;
    private final Calendar mStart;
    private final int mCount;
    private final int mNumberOnScreen;
    private final boolean mShowTopText;
    private int mSelected;
    private HorizontalCalendarListener mListener;

    private HorizontalCalendar(Builder builder) {
        mView = (HorizontalCalendarView) builder.mActivity.findViewById(builder.mViewId);
        mStart = startOfDay(builder.mStart);
        mNumberOnScreen = builder.mNumberOnScreen;
        mShowTopText = builder.mShowTopText;

        Calendar end = startOfDay(builder.mEnd);
        Calendar today = startOfDay(Calendar.getInstance());
        Calendar day = (Calendar) mStart.clone();
        int count = 0;
        mSelected = 0;
        while (!day.after(end)) {
            if (day.getTimeInMillis() == today.getTimeInMillis())
                mSelected = count;
            count++;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        mCount = count;

        LinearLayoutManager manager = new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mView.setLayoutManager(manager);
        mView.setAdapter(new DayAdapter());
        manager.scrollToPositionWithOffset(Math.max(0, mSelected - mNumberOnScreen / 2), 0);
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        mListener = listener;
    }

    private Calendar dateAt(int position) {
        Calendar date = (Calendar) mStart.clone();
        date.add(Calendar.DAY_OF_MONTH, position);
        return date;
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private class DayAdapter extends RecyclerView.Adapter<DayHolder> {

        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int width = parent.getWidth();
            if (width == 0)
                width = parent.getResources().getDisplayMetrics().widthPixels;
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new RecyclerView.LayoutParams(width / mNumberOnScreen, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new DayHolder(cell);
        }

        @Override
        public void onBindViewHolder(DayHolder holder, int position) {
            Calendar date = dateAt(position);
            boolean selected = position == mSelected;
            holder.month.setVisibility(mShowTopText ? View.VISIBLE : View.GONE);
            holder.month.setText(date.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
            holder.day.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            holder.weekday.setText(date.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
            holder.itemView.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            int textColor = selected ? Color.WHITE : Color.DKGRAY;
            holder.month.setTextColor(textColor);
            holder.day.setTextColor(textColor);
            holder.weekday.setTextColor(textColor);
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    }

    private class DayHolder extends RecyclerView.ViewHolder {

        final TextView month;
        final TextView day;
        final TextView weekday;

        DayHolder(LinearLayout cell) {
            super(cell);
            month = addText(cell, 12);
            day = addText(cell, 20);
            weekday = addText(cell, 12);
            // Unlike the library, which also scrolls the tapped day to the centre of the strip,
            // this stub only moves the highlight and leaves the scroll position where it was.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;
                    mSelected = position;
                    mView.getAdapter().notifyDataSetChanged();
                    if (mListener != null)
                        mListener.onDateSelected(dateAt(position), position);
                }
            });
        }

        private TextView addText(LinearLayout cell, int sizeSp) {
            TextView text = new TextView(cell.getContext());
            text.setTextSize(sizeSp);
            text.setGravity(Gravity.CENTER);
            cell.addView(text);
            return text;
        }
    }

    public static class Builder {

        private final Activity mActivity;
        private final int mViewId;
        private Calendar mStart;
        private Calendar mEnd;
        private int mNumberOnScreen = 5;
        private boolean mShowTopText = true;

        public Builder(Activity activity, int calendarViewId) {
            mActivity = activity;
            mViewId = calendarViewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            mStart = startDate;
            mEnd = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int number) {
            mNumberOnScreen = number;
            return this;
        }

        public ConfigBuilder configure() {
            return new ConfigBuilder(this);
        }

        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }

    public static class ConfigBuilder {

        private final Builder mBuilder;

        ConfigBuilder(Builder builder) {
            mBuilder = builder;
        }

        public ConfigBuilder showTopText(boolean show) {
            mBuilder.mShowTopText = show;
            return this;
        }

        public Builder end() {
            return mBuilder;
        }
    }
}
