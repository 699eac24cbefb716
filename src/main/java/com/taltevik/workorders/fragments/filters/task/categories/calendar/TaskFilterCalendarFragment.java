/*
 * Date category of the task filter screen: a calendar widget plus three preset rows for whole
 * year, today and custom. Tapping a preset pushes its range into the calendar; the calendar's date
 * listener then decides which preset matches, moves the check mark there and stores a new Details,
 * which getSelectedData wraps. Incoming filters take the reverse path through onFiltersChanged
 * into the calendar. Injection happens in onCreateView and the calendar is bound in onViewCreated,
 * so both must have run before the factory or calendar is used.
 */
package com.taltevik.workorders.fragments.filters.task.categories.calendar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.dagger.modules.FragmentModule;
import com.taltevik.workorders.fragments.filters.task.base.ITaskFilterBase;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterCategory;
import com.taltevik.workorders.fragments.filters.task.data.TaskFilterData;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.taltevik.workorders.vtl.CalendarView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TaskFilterCalendarFragment extends Fragment implements ITaskFilterBase<CalendarData.Details> {

    @Inject
    ViewModelFactory mViewModelFactory;

    private CalendarView mCalendar;
    private Map<CalendarData.Type, View> mCheckableIntervals;

    private CalendarData.Details mCalendarDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).getActivityComponent().fragmentComponent()
                .fragmentModule(new FragmentModule(this))
                .build().inject(this);

        return inflater.inflate(R.layout.fragment_calendar_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before the loop because setupCalendarIntervalView stores each row's check mark
        // in it.
        mCheckableIntervals = new HashMap<>();

        for(CalendarData.Type type : CalendarData.Type.values())
            setupCalendarIntervalView(type, view);

        mCalendar = view.findViewById(R.id.calendar);
        // Every range change from the calendar goes through onDateRangeChanged, the only place
        // mCalendarDetails is assigned.
        mCalendar.setOnDateSelectedListener(this::onDateRangeChanged);

        initViewModels(getActivity(), this);

        // Posted to the current thread's queue so the refresh runs after onViewCreated returns
        // rather than inside it.
        new Handler().post(() -> {
            mCalendar.refresh();
        });
    }

    private void setupCalendarIntervalView(CalendarData.Type type, View view) {
        View root = null;

        switch(type) {
            case ALL_YEAR:
                root = view.findViewById(R.id.all_year);
                ((TextView) root.findViewById(android.R.id.text1)).setText(CalendarData.Type.ALL_YEAR.getName(view.getContext()));
                break;
            case TODAY:
                root = view.findViewById(R.id.today);
                ((TextView) root.findViewById(android.R.id.text1)).setText(CalendarData.Type.TODAY.getName(view.getContext()));
                break;
            case CUSTOM:
                root = view.findViewById(R.id.custom);
                ((TextView) root.findViewById(android.R.id.text1)).setText(CalendarData.Type.CUSTOM.getName(view.getContext()));
                break;
        }

        // Each row's icon is its check mark, hidden until a matching range is reported.
        mCheckableIntervals.put(type, root.findViewById(android.R.id.icon1));
        mCheckableIntervals.get(type).setVisibility(View.GONE);

        root.setOnClickListener(this::onCalendarIntervalClicked);
    }

    private void onCalendarIntervalClicked(View view) {
        // Only whole year and today set a range; tapping the custom row changes nothing here.
        switch(view.getId()) {
            case R.id.all_year: {
                final Pair<Date, Date> Dates = DateTimeUtils.GetAllYearInterval();
                mCalendar.setInterval(Dates.first, Dates.second);
                break;
            }
            case R.id.today:
                mCalendar.setInterval(new Date(), new Date());
                break;
        }
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return mViewModelFactory;
    }

    @Override
    public TaskFilterCategory getFilterCategory() {
        return TaskFilterCategory.Date;
    }

    private void onDateRangeChanged(Date start, Date end) {
        // Preset checks come first, so a range equal to whole year or today is stored as that
        // type, with dates recomputed by Details rather than taken from start and end.
        if(mCalendar.isAllYear()) {
            markSelectedInterval(CalendarData.Type.ALL_YEAR);
            mCalendarDetails = new CalendarData.Details(CalendarData.Type.ALL_YEAR);
        } else if(mCalendar.isToday()) {
            markSelectedInterval(CalendarData.Type.TODAY);
            mCalendarDetails = new CalendarData.Details(CalendarData.Type.TODAY);
        } else {
            markSelectedInterval(CalendarData.Type.CUSTOM);

            // A missing end means a single day: picking only the 5th stores the 5th to the 5th.
            if(end != null)
                mCalendarDetails = new CalendarData.Details(start, end);
            else
                mCalendarDetails = new CalendarData.Details(start, start);
        }
    }

    private void markSelectedInterval(CalendarData.Type type) {
        // Exactly one check mark stays visible, the one for the given type.
        for(Map.Entry<CalendarData.Type, View> entry : mCheckableIntervals.entrySet())
            if(entry.getKey().equals(type))
                entry.getValue().setVisibility(View.VISIBLE);
            else
                entry.getValue().setVisibility(View.GONE);
    }

    @Override
    public void onFiltersChanged(List<CalendarData.Details> filters, boolean apply) {
        // Nothing is applied when there is no filter; otherwise only the first entry sets the
        // calendar.
        if(filters == null || filters.isEmpty())
            return;

        mCalendar.setInterval(filters.get(0).getStartDate(), filters.get(0).getEndDate());
    }

    @Override
    public TaskFilterData<CalendarData.Details> getSelectedData() {
        // If no range has been reported yet, mCalendarDetails is null and CalendarData falls back
        // to whole year.
        return new CalendarData(mCalendarDetails);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Passes the host activity to flushData once the base class has torn down the view.
        flushData(getActivity());
    }

    @Override
    public Bundle getArgs(Context context) { return null; }

    @Override
    public boolean shouldDisplayViewAll() { return false; }

}
