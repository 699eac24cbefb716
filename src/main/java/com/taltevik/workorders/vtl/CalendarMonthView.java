/*
 * A month calendar view that draws six Sunday-first weeks and lets the user choose a date interval
 * by tapping cells. setDate has the inner Adapter rebuild the 42 cells from a reference date.
 * onItemClick and setInterval keep the interval in this view's two fields and pass it to
 * updateSelection, which rewrites each cell's state before the grid redraws. Because the interval
 * lives in the view and not in the cells, setDate applies it again to the new cells. An optional
 * listener hears about each start or end change caused by a tap.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.taltevik.workorders.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarMonthView extends LinearLayout implements
        AdapterView.OnItemClickListener {

    /**
     * Six rows of seven give 42 cells, which is enough for any month: a 31-day month starting on
     * Saturday needs 6 leading cells plus 31 = 37.
     */
    private static final int NUM_WEEKS = 6;

    private Adapter mAdapter;

    private OnDateSelectedListener mOnDateSelectedListener;

    /**
     * A null start means nothing is selected; a set start with a null end means the interval is
     * waiting for its end tap.
     */
    private DayMonthYear mIntervalStart;
    private DayMonthYear mIntervalEnd;

    public CalendarMonthView(Context context) {
        super(context);
        init(context, null);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int defStyle,
                             int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        setOrientation(VERTICAL);

        inflate(getContext(), R.layout.calendar_month_view, this);

        initDaysHeader();

        mAdapter = new Adapter();
        ExpandedHeightGridView gridView = findViewById(R.id.grid);
        gridView.setAdapter(mAdapter);
        // Returning true only for ACTION_MOVE consumes drags so the grid does not scroll, while
        // down and up events still reach the item click listener.
        gridView.setOnTouchListener((v, event) -> event.getAction() == MotionEvent.ACTION_MOVE);
        gridView.setOnItemClickListener(this);
    }

    private void initDaysHeader() {

        // The header is in Sunday-first order to match the first column that refreshData fills.
        GranularTextView[] daysViews = new GranularTextView[7];
        daysViews[0] = findViewById(R.id.day_of_week_1);
        daysViews[1] = findViewById(R.id.day_of_week_2);
        daysViews[2] = findViewById(R.id.day_of_week_3);
        daysViews[3] = findViewById(R.id.day_of_week_4);
        daysViews[4] = findViewById(R.id.day_of_week_5);
        daysViews[5] = findViewById(R.id.day_of_week_6);
        daysViews[6] = findViewById(R.id.day_of_week_7);

        String[] daysInitials = getDaysInitials();

        for (int i = 0; i < daysViews.length; i++) {
            daysViews[i].setText(daysInitials[i]);
        }
    }

    private String[] getDaysInitials() {

        String[] daysInitials = new String[7];
        String[] daysNames = DateFormatSymbols.getInstance().getWeekdays();

        // getWeekdays is indexed by the Calendar constants, so subtracting SUNDAY maps them onto
        // slots 0 to 6; each slot gets the upper-cased first letter of the locale's weekday name.
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            daysInitials[i - Calendar.SUNDAY] = String.valueOf(daysNames[i].charAt(0)).toUpperCase();
        }

        return daysInitials;
    }

    /**
     * refreshData leaves each cell in state 0 or 2, so the stored interval has to be applied
     * afterwards.
     */
    public void setDate(Date date) {
        mAdapter.setDate(date);
        mAdapter.updateSelection(mIntervalStart, mIntervalEnd);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // First tap sets the start; a tap on or after the start while the end is empty sets the
        // end; any other tap restarts with a new start and a null end. For example, with the start
        // on the 10th and no end, tapping the 5th moves the start to the 5th.
        DayMonthYear nDate = mAdapter.getItem(position);

        if (mIntervalStart == null) {

            mIntervalStart = nDate;

            if (mOnDateSelectedListener != null) {
                mOnDateSelectedListener.onStartDateSelected(mIntervalStart);
            }

        } else if (mIntervalEnd == null && mIntervalStart.compareTo(nDate) <= 0) {

            mIntervalEnd = nDate;

            if (mOnDateSelectedListener != null) {
                mOnDateSelectedListener.onEndDateSelected(mIntervalEnd);
            }

        } else {

            mIntervalStart = nDate;
            mIntervalEnd = null;

            if (mOnDateSelectedListener != null) {
                mOnDateSelectedListener.onStartDateSelected(mIntervalStart);
                // The listener is told that the end was cleared by receiving null.
                mOnDateSelectedListener.onEndDateSelected(mIntervalEnd);
            }

        } 
        mAdapter.updateSelection(mIntervalStart, mIntervalEnd);
    }

    /**
     * Either bound may be null, and no listener is called here.
     */
    public void setInterval(DayMonthYear start, DayMonthYear end) {

        mIntervalStart = start;
        mIntervalEnd = end;

        mAdapter.updateSelection(mIntervalStart, mIntervalEnd);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        mOnDateSelectedListener = listener;
    }

    private static class Adapter extends BaseAdapter {

        private List<DayMonthYear> mData;

        private Calendar mReferenceCal;
        private int mCurrentMonth;

        public Adapter() {
            mData = new ArrayList<>();
        }

        private void setDate(Date date) {
            refreshData(date);
            notifyDataSetChanged();
        }

        private void refreshData(Date date) {

            mData = new ArrayList<>();

            mReferenceCal = Calendar.getInstance();
            mReferenceCal.setTime(date);
            mReferenceCal.set(Calendar.DAY_OF_MONTH, 1);

            // Number of leading cells from the previous month: a month starting on Wednesday gives
            // DAY_OF_WEEK 4 minus 1 = 3.
            int nWeekDays = mReferenceCal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int itemsCount = NUM_WEEKS * 7;
            int firstMonthDays = mReferenceCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Trailing cells fill the rest of the grid, e.g. 42 - 3 - 30 = 9 for a 30-day month.
            int nextMonthDays = itemsCount - nWeekDays - firstMonthDays;

            mCurrentMonth = mReferenceCal.get(Calendar.MONTH);

            Calendar prevMonthCal = Calendar.getInstance();
            prevMonthCal.setTime(date);
            prevMonthCal.set(Calendar.DAY_OF_MONTH, 1);
            // January wraps to December of the previous year. The day was set to 1 first, so a
            // date like the 31st can't spill into the following month when the month changes.
            prevMonthCal.set(Calendar.MONTH, mCurrentMonth > 0 ? mCurrentMonth - 1 : 11);
            prevMonthCal.set(Calendar.YEAR,
                    mCurrentMonth > 0 ? mReferenceCal.get(Calendar.YEAR) : mReferenceCal.get(Calendar.YEAR) - 1);

            int nextMonth = mCurrentMonth < 11 ? mCurrentMonth + 1 : 0;
            int nextMonthYear = mCurrentMonth < 11 ? mReferenceCal.get(Calendar.YEAR) : mReferenceCal.get(Calendar.YEAR) + 1;

            int prevMonthMaxDays = prevMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH);

            // prev month days
            while (nWeekDays > 0) {
                // Counts up to the last day of the previous month: with 31 days and 3 leading
                // cells, it adds 29, 30 and 31.
                mData.add(new DayMonthYear(
                        prevMonthMaxDays - nWeekDays + 1,
                        prevMonthCal.get(Calendar.MONTH),
                        prevMonthCal.get(Calendar.YEAR),
                        0));
                nWeekDays--;
            }

            // this month days
            int counter = 0;
            while (counter < mReferenceCal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                counter++;
                // State 2 is the value updateSelection also ORs onto cells of the displayed month.
                mData.add(new DayMonthYear(
                        counter,
                        mReferenceCal.get(Calendar.MONTH),
                        mReferenceCal.get(Calendar.YEAR),
                        2));
            }

            // next month days
            counter = 0;
            while (counter < nextMonthDays) {
                counter++;
                // Trailing days start at 1 in the next month, which wraps from December to January
                // of the next year.
                mData.add(new DayMonthYear(
                        counter,
                        nextMonth,
                        nextMonthYear,
                        0));
            }
        }

        /**
         * Cells matching the start get 5, cells matching the end get 9, cells strictly between get
         * 1, and all others get 0. 16 is ORed onto both ends when start and end differ, and 2 onto
         * displayed-month cells. With start 3 and end 7 in the shown month, day 3 becomes 5|16|2 =
         * 23 and day 5 becomes 1|2 = 3.
         */
        void updateSelection(DayMonthYear start, DayMonthYear end) {

            for (DayMonthYear nDate : mData) {

                if (start != null && start.compareTo(nDate) == 0) {

                    nDate.state = 5;
                    if (end != null && start.compareTo(end) != 0) {
                        nDate.state |= 16;
                    }

                } else if (end != null && end.compareTo(nDate) == 0) {

                    nDate.state = 9;
                    if (start != null && start.compareTo(end) != 0) {
                        nDate.state |= 16;
                    }

                } else if (start != null && start.compareTo(nDate) < 0 && end != null && end.compareTo(nDate) > 0) {

                    nDate.state = 1;

                } else {
                    nDate.state = 0;
                }

                // Only the month is compared; leading and trailing cells always carry a different
                // month from the reference.
                if (nDate.month == mReferenceCal.get(Calendar.MONTH)) {
                    nDate.state |= 2;
                }
            }

            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public DayMonthYear getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CalendarDayView view;

            // The grid recycles cell views, so text and state are set on every call.
            if (convertView == null) {
                view = new CalendarDayView(parent.getContext());
            } else {
                view = (CalendarDayView) convertView;
            }

            DayMonthYear data = mData.get(position);
            view.setText(String.valueOf(data.day));
            view.setState(data.state);

            return view;
        }
    }

    /**
     * Months are zero-based, as in Calendar.MONTH, and state holds the flag value that getView
     * passes to the cell view.
     */
    static class DayMonthYear implements Comparable<DayMonthYear> {

        int day;
        int month;
        int year;
        int state;

        DayMonthYear(int day, int month, int year, int state) {

            this.day = day;
            this.month = month;
            this.year = year;
            this.state = state;
        }

        @Override
        public int compareTo(DayMonthYear o) {

            // Orders by year, then month, then day. The state field is ignored, so cells with the
            // same date compare as equal.
            if (year != o.year) {
                return year - o.year;
            } else if (month != o.month) {
                return month - o.month;
            } else {
                return day - o.day;
            }
        }

        /**
         * Only the date fields are set, so the time of day is the current time at the call.
         */
        Date getDate() {

            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);

            return cal.getTime();
        }

        /**
         * Returns null for a null date; the state starts at 0.
         */
        static DayMonthYear fromDate(Date date) {

            if (date != null) {

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);

                return new DayMonthYear(
                        cal.get(Calendar.DAY_OF_MONTH),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.YEAR),
                        0);
            }
            return null;
        }
    }

    /**
     * onEndDateSelected gets null when a tap restarts the interval.
     */
    public interface OnDateSelectedListener {

        void onStartDateSelected(DayMonthYear date);

        void onEndDateSelected(DayMonthYear date);
    }
}
