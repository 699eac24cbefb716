/*
 * Places the hours and minutes pickers inside BaseDialogFragment's content frame and reports the
 * chosen duration through the event bus instead of a callback. NewInstance stores the button
 * labels via GetArgs plus the starting seconds. onViewCreated lets the base class find its views
 * and set up the buttons and title before initNumberPickers inflates and installs the pickers.
 * getExtraData then converts the pickers into seconds for a Positive click.
 */
package com.taltevik.workorders.vtl.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * A dialog fragment that allows the selection of an amount of time in hours and then minutes
 * (i.e. 1 hour 35 minutes, etc)
 *
 */
public class DurationPickerDialogFragment2 extends BaseDialogFragment {
    private NumberPicker mHoursView;
    private NumberPicker mMinutesView;

    /**
     * Only button labels and seconds are stored. With no title, text, passthrough data or
     * can_dismiss, the base class hides the title and allows dismissal by touching outside or
     * pressing back.
     */
    public static DurationPickerDialogFragment2 NewInstance(final String confirm, final String cancel, final long seconds) {
        final Bundle args = GetArgs(confirm, cancel);

        args.putLong("seconds", seconds);

        final DurationPickerDialogFragment2 dialogFragment = new DurationPickerDialogFragment2();
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        // The base call must come first, because it looks up the content frame that setView in
        // initNumberPickers writes into.
        super.onViewCreated(view, savedInstanceState);

        initNumberPickers();
    }

    @Override
    protected Object getExtraData(final BaseDialogFragment.DialogClickEvent.ButtonType buttonType) {
        Object result = null;

        if (buttonType == BaseDialogFragment.DialogClickEvent.ButtonType.Positive) {
            result = ((long) (mHoursView.getValue() * 60) + mMinutesView.getValue()) * 60L;
        }

        return result;
    }

    private void initNumberPickers() {
        // The picker layout is inflated with no parent and handed to setView, which clears the
        // content frame first, so a repeated call replaces the pickers rather than stacking them.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.vtl_duration_picker_dialog, null);
        final long seconds = getArguments().getLong("seconds", 0);
        final int hours = (int)(seconds / (60 * 60));
        // Leftover seconds are dropped. For example, 3725 seconds gives 1 hour and (3725 - 3600) /
        // 60 = 2 minutes.
        final int minutes = (int)(seconds - (hours * (60 * 60))) / 60;

        setView(view);

        mHoursView = view.findViewById(R.id.hours);
        mMinutesView = view.findViewById(R.id.minutes);

        // This reflection is here because we need to clear the digits filter that applies to the
        // writing of numbers. Then we update the typeface
        try
        {
            // A missing private field is caught and logged, and the pickers then keep their
            // default filter and typeface.
            final Class<?> numberPickerClass = NumberPicker.class;
            final Field inputTextField = numberPickerClass.getDeclaredField("mInputText");
            inputTextField.setAccessible(true);

            EditText inputText;

            inputText = (EditText)inputTextField.get(mHoursView);
            inputText.setFilters(new InputFilter[0]);
            TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, inputText);
            inputText = (EditText)inputTextField.get(mMinutesView);
            inputText.setFilters(new InputFilter[0]);
            TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, inputText);

            Field selectorWheelPaintField = numberPickerClass.getDeclaredField("mSelectorWheelPaint");
            selectorWheelPaintField.setAccessible(true);

            ((Paint)selectorWheelPaintField.get(mHoursView)).setTypeface(TypefaceUtils.getTypeface(Config.FONT_FILE_DEFAULT, getActivity()));
            ((Paint)selectorWheelPaintField.get(mMinutesView)).setTypeface(TypefaceUtils.getTypeface(Config.FONT_FILE_DEFAULT, getActivity()));
        }
        catch (final Exception ex)
        {
            Timber.d(ex);
        }

        mHoursView.setMinValue(0);
        // Hours are effectively unbounded and minutes stay within 0 to 59. Wrapping is off on both
        // so neither jumps between its ends.
        mHoursView.setMaxValue(Integer.MAX_VALUE);
        mHoursView.setValue(hours);
        mHoursView.setWrapSelectorWheel(false);

        mHoursView.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // The value serves both as the plural quantity and as the format argument.
                return getResources().getQuantityString(R.plurals.num_hours, value, value);
            }
        });

        mMinutesView.setMinValue(0);
        mMinutesView.setMaxValue(59);
        mMinutesView.setValue(minutes);
        mMinutesView.setWrapSelectorWheel(false);

        // Minutes use a single string format with no plural handling, unlike the hours.
        mMinutesView.setFormatter(value -> getString(R.string.num_minutes, value));
    }
}
