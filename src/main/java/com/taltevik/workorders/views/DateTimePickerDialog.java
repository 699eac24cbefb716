/*
 * Dialog fragment for picking a date, optionally with a time, seeded from an argument Bundle that
 * the factory methods build. onCreate reads whether the time is shown. onCreateDialog builds the
 * buttons, restyles the pickers' number wheels and sets their start values, and onShow styles the
 * buttons once they exist. Button clicks go to the host activity's listener if it has one, or else
 * to an application event bus, and callers then read the chosen moment through getDate. The start
 * time's seconds and milliseconds are kept aside so that getDate returns them unchanged.
 */
package com.taltevik.workorders.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.events.DialogResultEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.utils.TypefaceUtils;
import com.squareup.otto.Bus;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class DateTimePickerDialog extends DialogFragment implements
        DatePickerDialog.OnDateSetListener, DatePicker.OnDateChangedListener,
        DialogInterface.OnShowListener {

    /**
     * Callback interface through which the host activity receives the
     * dialog's button clicks.
     */
    public interface NoticeDateTimePickerDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    /**
     * onAttach sets mListener when the host implements the interface and mBus otherwise; the click
     * handlers try mListener first.
     */
    private NoticeDateTimePickerDialogListener mListener;
    private Bus mBus;

    private TimePicker mTimePickerView;
    private DatePicker mDatePickerView;

    /**
     * Comes from the datetime argument and is true unless newDateInstance set it false. When
     * false, the time picker is hidden and getDate ignores its hour and minute.
     */
    private boolean mIsDatetime;
    /**
     * The pickers stop at minutes, so these carry the start time's seconds and milliseconds
     * through to getDate. They stay 0 until the pickers are initialized.
     */
    private int mPreservedMillis = 0;
    private int mPreservedSeconds = 0;


    /**
     * Constructor with the start time we should init to when creating the
     * dialog.
     * @param startTime   the init start time
     * @return a new instance of DateTimePickerDialog
     */
    public static DateTimePickerDialog newInstance(String startTime) {
        // The string is stored even when null. The key is then present, and onCreateDialog falls
        // back to the current time.
        DateTimePickerDialog frag = new DateTimePickerDialog();
        Bundle args = new Bundle();
        args.putString("start_time", startTime);
        frag.setArguments(args);
        return frag;
    }

    public static DateTimePickerDialog newDateTimeInstance(Long time, Integer negativeButton) {
        DateTimePickerDialog frag = new DateTimePickerDialog();
        Bundle args = new Bundle();
        // A null time or label leaves its key out, so the dialog starts at the current time or
        // uses the cancel label.
        if (time != null)
            args.putLong("time", time);
        if (negativeButton != null)
            args.putInt("negative_button", negativeButton);

        frag.setArguments(args);
        return frag;
    }

    public static DateTimePickerDialog newDateInstance(Long time, Integer negativeButton) {
        DateTimePickerDialog frag = newDateTimeInstance(time, negativeButton);
        // newDateTimeInstance always attaches a Bundle, so getArguments is non-null here.
        frag.getArguments().putBoolean("datetime", false);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as every factory method does; an instance without them fails
        // here.
        mIsDatetime = getArguments().getBoolean("datetime", true);
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement the interface makes the cast below throw
        // ClassCastException, and the catch fetches the application's event bus instead.
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDateTimePickerDialogListener so we can send events to the host
            mListener = (NoticeDateTimePickerDialogListener) activity;
        } catch (Exception e) {
            // The host doesn't implement the listener; fall back to the event bus
            mBus = ((GranularApplication)activity.getApplicationContext()).getAppComponent().bus();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog));

        // Inflate customized layout
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The negative_button argument holds a string resource id for the label; without it the
        // button reads cancel.
        int negativeButton = R.string.cancel;
        if ((getArguments() != null) && getArguments().containsKey("negative_button"))
            negativeButton = getArguments().getInt("negative_button");


        View view = inflater.inflate(R.layout.work_order_date_time_picker, null);
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // With neither a listener nor a bus, the click does nothing beyond the
                        // dialog closing.
                        if (mListener != null) {
                            mListener.onDialogPositiveClick(DateTimePickerDialog.this);
                        } else if (mBus != null) {
                            // The boolean tells bus subscribers which button was pressed: true
                            // here, and false for the negative button.
                            mBus.post(new DialogResultEvent(DateTimePickerDialog.this, true));
                        }
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (mListener != null) {
                            mListener.onDialogNegativeClick(DateTimePickerDialog.this);
                        } else if (mBus != null) {
                            mBus.post(new DialogResultEvent(DateTimePickerDialog.this, false));
                        }
                    }
                });


        // Get datePicker
        mDatePickerView = (DatePicker) view.findViewById(R.id.work_order_date_picker);
        mTimePickerView = (TimePicker) view.findViewById(R.id.work_order_time_picker);

        // The time picker is only hidden. It is still initialized and styled, and getDate reads it
        // but applies its values only in datetime mode.
        if (!mIsDatetime) {
            mTimePickerView.setVisibility(View.GONE);
        }

        // Apply the default font to the pickers' internal number pickers via reflection
        try {
            Resources resources = getResources();

            // Looks up the platform's internal ids for the wheels inside each picker;
            // getIdentifier returns 0 for a name that does not exist.
            int hourId = resources.getIdentifier("hour", "id", "android");
            int minuteId = resources.getIdentifier("minute", "id", "android");
            int amPmId = resources.getIdentifier("amPm", "id", "android");
            int yearId = resources.getIdentifier("year", "id", "android");
            int monthId = resources.getIdentifier("month", "id", "android");
            int dayId = resources.getIdentifier("day", "id", "android");

            NumberPicker npHour = (NumberPicker) mTimePickerView.findViewById(hourId);
            NumberPicker npMinute = (NumberPicker) mTimePickerView.findViewById(minuteId);
            NumberPicker npAmPm = (NumberPicker) mTimePickerView.findViewById(amPmId);
            NumberPicker npYear = (NumberPicker) mDatePickerView.findViewById(yearId);
            NumberPicker npMonth = (NumberPicker) mDatePickerView.findViewById(monthId);
            NumberPicker npDay = (NumberPicker) mDatePickerView.findViewById(dayId);

            NumberPicker[] nps = {npHour, npMinute, npAmPm, npYear, npMonth, npDay};

            // The wheel's text field and drawing paint are private NumberPicker fields reached by
            // reflection. If either is absent, the exception skips all styling.
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            Field f2 = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");

            f.setAccessible(true);
            f2.setAccessible(true);


            // A null picker or field value throws inside the loop, so styling stops at that picker
            // and later ones keep the platform font.
            for (int i = 0; i < nps.length; i++) {
                NumberPicker picker = nps[i];
                EditText edit = (EditText) f.get(picker);
                // Replaces the text field's input filters with an empty array, removing all of
                // them before the font is applied.
                edit.setFilters(new InputFilter[0]);
                TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, edit);

                // The paint draws the values on the selector wheel, so its typeface is set to
                // match the text field.
                Paint p2 = (Paint) f2.get(picker);
                p2.setTypeface(TypefaceUtils.getTypeface(Config.FONT_FILE_DEFAULT, getActivity()));
            }
        }
        catch(Exception e) {
            // Styling failures are only logged at debug level; the dialog still opens with the
            // default fonts.
            Timber.d(e);
        }

        Calendar calendar = Calendar.getInstance();

        // start_time takes precedence over time. With neither, or with no arguments at all, the
        // pickers start at the current date and time.
        if (getArguments() != null) {
            if (getArguments().containsKey("start_time")) {
                String dateTimeString = getArguments().getString("start_time");
                if (dateTimeString != null) { // Do not try to init with null date
                    // A string that ConvertToDate turns into null is treated like no start time.
                    Date date = DateTimeUtils.ConvertToDate(dateTimeString);
                    if (date != null) {
                        calendar.setTime(date);

                        int year = calendar.get(Calendar.YEAR);
                        // Calendar and DatePicker both count months from 0, so the value passes
                        // straight through; March is 2.
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        mPreservedSeconds = calendar.get(Calendar.SECOND);
                        mPreservedMillis = calendar.get(Calendar.MILLISECOND);

                        // Registers this fragment as the date-change listener, whose callback is
                        // empty; the chosen date is read only when getDate runs.
                        mDatePickerView.init(year, month, day, this);
                        mTimePickerView.setCurrentHour(hour);
                        mTimePickerView.setCurrentMinute(minute);
                    } else { // We have a start time, but it's invalid
                        initDateAndTimeWithCurrentValues();
                    }
                } else { // We don't have a valid time to init with
                    initDateAndTimeWithCurrentValues();
                }
            } else if (getArguments().containsKey("time")) {
                // time holds epoch milliseconds, which Calendar.getInstance splits into fields in
                // the device's default time zone.
                calendar.setTime(new Date(getArguments().getLong("time")));
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                mPreservedSeconds = calendar.get(Calendar.SECOND);
                mPreservedMillis = calendar.get(Calendar.MILLISECOND);

                mDatePickerView.init(year, month, day, this);
                mTimePickerView.setCurrentHour(hour);
                mTimePickerView.setCurrentMinute(minute);
            } else {
                // Use the current date and time as the start time
                initDateAndTimeWithCurrentValues();
            }
        } else { // No arguments, we should use current time
            initDateAndTimeWithCurrentValues();
        }
        AlertDialog dialog = builder.create();
        // The buttons exist only once the dialog is shown, so their styling waits for onShow.
        dialog.setOnShowListener(this);
        return dialog;
    }

    /**
     * Also overwrites the preserved seconds and milliseconds with the current ones, so getDate
     * keeps the current second.
     */
    public void initDateAndTimeWithCurrentValues() {
        // Use the current date and time as the start time
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        mPreservedSeconds = calendar.get(Calendar.SECOND);
        mPreservedMillis = calendar.get(Calendar.MILLISECOND);

        mDatePickerView.init(year, month, day, this);
        mTimePickerView.setCurrentHour(hour);
        mTimePickerView.setCurrentMinute(minute);
    }

    /**
     * Builds the result on a fresh current-time Calendar. The date fields always come from the
     * date picker, hour and minute come from the time picker only in datetime mode, and seconds
     * and milliseconds come from the preserved values.
     */
    public Date getDate() {
        int selectedDay = mDatePickerView.getDayOfMonth();
        int selectedMonth = mDatePickerView.getMonth(); // 0-indexed month
        int selectedYear = mDatePickerView.getYear();
        int selectedHour = mTimePickerView.getCurrentHour();
        int selectedMinute = mTimePickerView.getCurrentMinute();

        // Create a new calendar entry
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, selectedYear);
        calendar.set(Calendar.MONTH, selectedMonth);
        calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
        // In date-only mode, hour and minute stay at the current wall-clock time from getInstance
        // rather than the start time.
        if (mIsDatetime) {
            calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
            calendar.set(Calendar.MINUTE, selectedMinute);
        }

        // Example: a start time of 10:15:42.500 and a pick of 11:30 give 11:30:42.500 on the
        // picked date.
        calendar.set(Calendar.SECOND, mPreservedSeconds);
        calendar.set(Calendar.MILLISECOND, mPreservedMillis);

        return calendar.getTime();
    }

    /**
     * Both date callbacks do nothing; the picked date is read from the picker on demand in
     * getDate.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Resources are unavailable once the activity is gone
        if (getActivity() == null) return;

        // getDialog returns the AlertDialog built in onCreateDialog, so the cast holds.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        Resources resources = getResources();
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(resources.getColor(R.color.task_list_status_blue));
        // setTextSize with a float alone takes scaled pixels.
        negativeButton.setTextSize(17.0f);
        TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, negativeButton);

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(resources.getColor(R.color.task_list_status_blue));
        positiveButton.setTextSize(17.0f);
        TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, positiveButton);

        // Hide the line below the title
        int titleDividerId = resources.getIdentifier(
                "titleDivider", "id", "android");
        // A platform without this divider id yields 0 from getIdentifier, and a missing view is
        // skipped by the null check.
        View divider = alertDialog.getWindow()
                .getDecorView().findViewById(titleDividerId);
        if (divider != null) {
            divider.setBackgroundColor(resources.getColor(android.R.color.transparent));
        }
        int titleDividerTopId = resources.getIdentifier(
                "titleDividerTop", "id", "android");
        View dividerTop = alertDialog.getWindow()
                .getDecorView().findViewById(titleDividerTopId);
        if (dividerTop != null) {
            dividerTop.setBackgroundColor(resources.getColor(android.R.color.transparent));
        }
    }
}
