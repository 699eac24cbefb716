/*
 * Shows a month calendar that pages sideways through an effectively endless run of months, plus
 * two date labels that together hold a start and end interval. Days picked on a month page, or
 * dates from the picker dialog opened by tapping a label, arrive at the start/end handlers. Those
 * handlers store the value, tell the outside listener, rebuild every page and make sure the end
 * date is not before the start. The inner adapter maps pager positions to months relative to the
 * first day of the current month, with the middle position standing for that month. Dialog results
 * come back over the event bus, which this view joins only while attached to a window.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.events.DialogResultEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class CalendarView extends LinearLayout
        implements CalendarMonthView.OnDateSelectedListener,
        ViewPager.OnPageChangeListener,
        View.OnClickListener {
    /**
     * These tags are passed to the picker dialog and read back in onDialogResultEvent to decide
     * whether the result sets the start or the end date.
     */
    private static final String DIALOG_START = "dialog_start";
    private static final String DIALOG_END = "dialog_end";
    private CalendarPagerAdapter mAdapter;
    /**
     * Null means that end of the interval is unset; every month page copies both values when it is
     * created.
     */
    private CalendarMonthView.DayMonthYear mIntervalStart;
    private CalendarMonthView.DayMonthYear mIntervalEnd;
    private OnDatesSelectedListener mOnDateSelectedListener;
    private TextView mYear;
    private TextView mMonth;
    private WrapContentViewPager mPager;
    private TextView mStartDate;
    private TextView mEndDate;
    private Bus mBus;

    public CalendarView(Context context) {
        super(context);
        init(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Shared by all constructors; the order of steps matters because the pager, the labels and the
     * adapter's start date must all exist before the first interval is applied.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // Casting the application context means the hosting application must be a
        // GranularApplication.
        mBus = ((GranularApplication) context.getApplicationContext()).getAppComponent().bus();

        inflate(getContext(), R.layout.calendar_view, this);

        mAdapter = new CalendarPagerAdapter();
        mPager = (WrapContentViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(CalendarPagerAdapter.StartPosition);
        // The listener is added after the pager is moved to the middle position, so that first
        // move does not reach onPageSelected.
        mPager.addOnPageChangeListener(this);

        mYear = (TextView) findViewById(R.id.year);
        mMonth = (TextView) findViewById(R.id.month);
        findViewById(R.id.prev_year).setOnClickListener(this);
        findViewById(R.id.next_year).setOnClickListener(this);
        findViewById(R.id.prev_month).setOnClickListener(this);
        findViewById(R.id.next_month).setOnClickListener(this);

        mStartDate = (TextView) findViewById(R.id.start_date);
        mEndDate = (TextView) findViewById(R.id.end_date);
        mStartDate.setOnClickListener(this);
        mEndDate.setOnClickListener(this);

        Calendar initialDate = Calendar.getInstance();
        // Position StartPosition stands for this date: the first day of the current month.
        initialDate.set(Calendar.DAY_OF_MONTH, 1);
        mAdapter.setStartDate(initialDate.getTime());
        // Called by hand to fill the month and year titles; it needs the adapter start date set
        // just above.
        onPageSelected(CalendarPagerAdapter.StartPosition);
        // The default interval is a single day, today.
        setInterval(new Date(), new Date());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Any exception thrown by the bus while registering or unregistering is ignored, so
            // repeated attach and detach cycles don't crash.
            mBus.register(this);
        } catch (Exception ignored) { }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            mBus.unregister(this);
        } catch (Exception ignored) { }
    }

    /**
     * Set the interval on the calendar
     * @param start the start date for the interval
     * @param end the end date for the interval
     */
    public void setInterval(Date start, Date end) {
        // The end date is only applied when a start date is given; with a null start, both stored
        // values are left as they were.
        if (start != null) {
            mIntervalStart = CalendarMonthView.DayMonthYear.fromDate(start);
            mStartDate.setText(DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(start),
                    DateTimeUtils.Format.SIMPLE_SLASH_DATE)
            );

            if (end != null) {
                mIntervalEnd = CalendarMonthView.DayMonthYear.fromDate(end);
                mEndDate.setText(DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(end),
                        DateTimeUtils.Format.SIMPLE_SLASH_DATE)
                );
            }
        }

        // Running the selection handlers again notifies the listener, rebuilds the pages and
        // checks the order, even when the values did not change.
        onStartDateSelected(mIntervalStart);
        onEndDateSelected(mIntervalEnd);

        int pagePosition = getPageBasedOnInterval();
        // PositionUnchanged means there is no start date, so the pager stays where it is.
        if (pagePosition != CalendarPagerAdapter.PositionUnchanged) {
            movePagerToPosition(pagePosition);
        }
    }

    public void setOnDateSelectedListener(OnDatesSelectedListener onDateSelectedListener) {
        mOnDateSelectedListener = onDateSelectedListener;
    }

    /**
     * If today lies strictly between start and end, the current month is shown; otherwise the
     * start date's month is shown; with no start, PositionUnchanged.
     */
    private int getPageBasedOnInterval() {
        Date start = mIntervalStart != null
                ? mIntervalStart.getDate()
                : null;
        Date end = mIntervalEnd != null
                ? mIntervalEnd.getDate()
                : null;
        Date today = new Date();
        if (start != null && end != null) {
            if (start.before(today) && today.before(end)) {
                return CalendarPagerAdapter.StartPosition;
            } else {
                return getPageForDate(start);
            }
        } else if (start != null) {
            return getPageForDate(start);
        }

        return CalendarPagerAdapter.PositionUnchanged;
    }

    /**
     * Counts the months from the date's month up to the current month and steps back that many
     * from StartPosition. For a date in November of last year while the current month is March: (1
     * * 12) + 2 - 10 = 4, giving StartPosition - 4.
     */
    private int getPageForDate(Date date) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(date);

        Calendar selectedCal = Calendar.getInstance();
        selectedCal.set(Calendar.DAY_OF_MONTH, 1);

        return (CalendarPagerAdapter.StartPosition - ((selectedCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR)) * 12 + selectedCal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH)));
    }

    @Override
    public void onStartDateSelected(CalendarMonthView.DayMonthYear date) {
        mIntervalStart = date;
        // Because getItemPosition returns POSITION_NONE, this forces every live month page to be
        // rebuilt with the new interval.
        mAdapter.notifyDataSetChanged();

        if (mOnDateSelectedListener != null) {
            // The listener hears about the new value before validateInterval runs, so it may be
            // called a second time with a null end.
            mOnDateSelectedListener.onDatesSelected(
                    mIntervalStart != null
                            ? mIntervalStart.getDate()
                            : null,
                    mIntervalEnd != null
                            ? mIntervalEnd.getDate()
                            : null);
        }

        if (date != null) {
            mStartDate.setText(DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(date.getDate()),
                    DateTimeUtils.Format.SIMPLE_SLASH_DATE)
            );
        } else {
            mStartDate.setText(null);
        }

        // Checking the order here can clear the end date through onEndDateSelected(null).
        validateInterval();
    }

    @Override
    public void onEndDateSelected(CalendarMonthView.DayMonthYear date) {
        mIntervalEnd = date;
        // Mirrors onStartDateSelected: store the value, rebuild the pages, notify the listener,
        // update the label, then check the order.
        mAdapter.notifyDataSetChanged();

        if (mOnDateSelectedListener != null) {
            mOnDateSelectedListener.onDatesSelected(
                    mIntervalStart != null
                            ? mIntervalStart.getDate()
                            : null,
                    mIntervalEnd != null
                            ? mIntervalEnd.getDate()
                            : null);
        }

        if (date != null) {
            mEndDate.setText(DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(date.getDate()),
                    DateTimeUtils.Format.SIMPLE_SLASH_DATE)
            );
        } else {
            mEndDate.setText(null);
        }

        validateInterval();
    }

    /* If the start and end dates are in the wrong order, reset the end date. */
    private void validateInterval() {
        if (mIntervalStart != null && mIntervalEnd != null) {
            Date start = mIntervalStart.getDate();
            Date end = mIntervalEnd.getDate();
            // The reset call has a null end, so its own validateInterval stops at the null check
            // and the recursion ends.
            if (end.before(start)) {
                onEndDateSelected(null);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // The month name comes from the default locale's symbols.
        Calendar calendar = mAdapter.getCalendarForPosition(position);
        String[] months = new DateFormatSymbols().getMonths();

        int currentMonth = calendar.get(Calendar.MONTH);
        // A month index outside 0 to 11 leaves the title empty rather than indexing past the
        // array.
        String monthTitle = (currentMonth < 0 || currentMonth > 11)
                ? null
                : months[currentMonth];

        mMonth.setText(monthTitle);
        mYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    /**
     * Moves one page at a time until the target is reached, animating only the last step; when pos
     * is already current, nothing happens.
     */
    private void movePagerToPosition(int pos) {
        // The direction is fixed once, and each step moves exactly one page, so the loop cannot
        // overshoot.
        int direction = (mPager.getCurrentItem() < pos) ? 1 : -1;

        while (pos != mPager.getCurrentItem()) {
            boolean animate = Math.abs(pos - mPager.getCurrentItem()) == 1;
            mPager.setCurrentItem(mPager.getCurrentItem() + direction, animate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_year:
                // A year jump is 11 unanimated one-month steps followed by one animated step, 12
                // months in all.
                for (int i = 0; i < 11; i++) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);
                }
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                break;
            case R.id.next_year:
                for (int i = 0; i < 11; i++) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1, false);
                }
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                break;
            case R.id.prev_month:
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                break;
            case R.id.next_month:
                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                break;
            case R.id.start_date:
                // A null date is passed when that end of the interval is unset.
                showDatePickerDialog(DIALOG_START, mIntervalStart != null
                        ? mIntervalStart.getDate()
                        : null);
                break;
            case R.id.end_date:
                showDatePickerDialog(DIALOG_END, mIntervalEnd != null
                        ? mIntervalEnd.getDate()
                        : null);
                break;
        }
    }

    private void showDatePickerDialog(String tag, Date initialDate) {
        Long date = initialDate != null
                ? initialDate.getTime()
                : null;

        DateTimePickerDialog dialog = DateTimePickerDialog
                .newDateInstance(date, null);
        // Casting the context requires this view to be hosted directly in an AppCompatActivity;
        // the tag is what onDialogResultEvent later reads.
        dialog.show(((AppCompatActivity) getContext())
                .getSupportFragmentManager(), tag);
    }

    /**
     * True when the start is today and the end is either unset or the same day as the start.
     */
    public boolean isToday() {
        Date start = mIntervalStart != null
                ? mIntervalStart.getDate()
                : null;

        Date end = mIntervalEnd != null
                ? mIntervalEnd.getDate()
                : null;
        return (DateTimeUtils.SameDay(start, end) || end == null)
                && DateTimeUtils.SameDay(start, new Date());
    }

    /**
     * True only when the interval runs from the first day of January to the last day of December
     * of the current year.
     */
    public boolean isAllYear() {
        Date start = mIntervalStart != null
                ? mIntervalStart.getDate()
                : null;

        Date end = mIntervalEnd != null
                ? mIntervalEnd.getDate()
                : null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date janFirst = calendar.getTime();

        calendar.set(Calendar.MONTH, 11);
        // getActualMaximum is read after the month is set to December, so it yields that month's
        // last day, 31.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date decLast = calendar.getTime();

        return DateTimeUtils.SameDay(start, janFirst)
                && DateTimeUtils.SameDay(end, decLast);
    }

    /**
     * Re-applies the stored interval, which refreshes the labels, rebuilds the pages, notifies the
     * listener and moves the pager.
     */
    public void refresh() {
        Date start = mIntervalStart != null
                ? mIntervalStart.getDate()
                : null;

        Date end = mIntervalEnd != null
                ? mIntervalEnd.getDate()
                : null;

        setInterval(start, end);
    }

    /**
     * Builds a fresh CalendarMonthView for each position; pages keep no state of their own beyond
     * the interval copied in when they are made.
     */
    private class CalendarPagerAdapter extends PagerAdapter {
        /**
         * The midpoint of Integer.MAX_VALUE items, which leaves room to page a very long way in
         * both directions.
         */
        static final int StartPosition = Integer.MAX_VALUE / 2;
        static final int PositionUnchanged = -1;
        private Date mStartDate;
        /**
         * Remembers the last primary page so the pager is only re-measured when the primary page
         * actually changes.
         */
        private int mCurrentPosition = PositionUnchanged;

        void setStartDate(Date date) {
            mStartDate = date;
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CalendarMonthView monthView = new CalendarMonthView(container.getContext());
            monthView.setDate(getCalendarForPosition(position).getTime());
            monthView.setInterval(mIntervalStart, mIntervalEnd);
            monthView.setOnDateSelectedListener(CalendarView.this);
            container.addView(monthView);
            return monthView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // setPrimaryItem is called repeatedly for the same page, which is why the position is
            // compared first.
            if (mCurrentPosition != position) {
                mCurrentPosition = position;
                mPager.measureForView((View) object);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Splits the offset from StartPosition into years and months and relies on Calendar's
         * lenient setters to roll over. For StartPosition - 1: difference -1, addYears 0,
         * addMonths -1, so a January start rolls back to the previous December.
         */
        Calendar getCalendarForPosition(int position) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mStartDate);
            int difference = position - StartPosition;

            int addYears = difference / 12;
            int addMonths = difference % 12;

            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + addYears);
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + addMonths);
            return calendar;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page.
            return POSITION_NONE;
        }
    }

    @Subscribe
    public void onDialogResultEvent(DialogResultEvent event) {
        if (event.positive) {
            // The cast assumes every positive result on this bus carries a DateTimePickerDialog.
            DateTimePickerDialog dateDialog = (DateTimePickerDialog) event.result;
            Date date = dateDialog.getDate();
            String tag = dateDialog.getTag();
            switch (tag) {
                case DIALOG_START:
                    onStartDateSelected(CalendarMonthView.DayMonthYear.fromDate(date));
                    break;
                case DIALOG_END:
                    onEndDateSelected(CalendarMonthView.DayMonthYear.fromDate(date));
                    break;
            }
        }
    }

    /**
     * Called with the current start and end each time either one changes; either argument may be
     * null.
     */
    public interface OnDatesSelectedListener {
        void onDatesSelected(Date start, Date end);
    }
}
