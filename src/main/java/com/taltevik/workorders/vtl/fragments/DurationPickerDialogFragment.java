/*
 * Builds a platform AlertDialog holding an hours picker and a minutes picker, preset from a
 * seconds count in the arguments, and reports the chosen duration in seconds through a Callbacks
 * object. onCreateDialog splits the seconds into hours and minutes, restyles the pickers through
 * reflection on NumberPicker's private fields, and wires the buttons. onShow restyles the buttons
 * and title dividers once they exist, and onDismiss notifies the callbacks after every dismissal.
 * Callbacks live in a field, not in the arguments, so a fragment the framework recreates has none
 * and all its notifications are skipped.
 */
package com.taltevik.workorders.vtl.fragments;

import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;

import java.lang.reflect.Field;

import timber.log.Timber;

public class DurationPickerDialogFragment extends DialogFragment implements DialogInterface.OnShowListener  {

    private Callbacks mCallbacks;

    /**
     * A null confirm or cancel label leaves that button off the dialog.
     */
    public static DurationPickerDialogFragment newInstance(String confirm, String cancel, long seconds, Callbacks callbacks) {
        Bundle args = new Bundle();
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        args.putLong("seconds", seconds);
        DurationPickerDialogFragment dialogFragment = new DurationPickerDialogFragment();
        dialogFragment.setCallbacks(callbacks);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * This is private, so callbacks can only be supplied through newInstance.
     */
    private void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String confirm = getArguments().getString("confirm");
        String cancel = getArguments().getString("cancel");
        long totalSeconds = getArguments().getLong("seconds", 0);
        // Seconds below a whole minute are dropped. For example, 5430 seconds gives hours 1 and
        // minutes (5430 - 3600) / 60 = 30.
        int hours = (int)(totalSeconds / (60 * 60));
        int minutes = (int)(totalSeconds - (hours * (60 * 60))) / 60;

        // The builder is given a Holo light dialog theme regardless of the activity's own theme.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.vtl_duration_picker_dialog, null);

        builder.setView(view);

        final NumberPicker hoursView = (NumberPicker)view.findViewById(R.id.hours);
        final NumberPicker minutesView = (NumberPicker)view.findViewById(R.id.minutes);

        // This reflection is here because we need to clear the digits filter that applies to the
        // writing of numbers. Then we update the typeface
        try
        {
            // If a private field is absent on a platform version, the exception is caught and
            // logged. The pickers then keep their default filters and typeface but still work.
            Class<?> numberPickerClass = NumberPicker.class;
            Field inputTextField = numberPickerClass.getDeclaredField("mInputText");
            inputTextField.setAccessible(true);

            EditText inputText;

            inputText = (EditText)inputTextField.get(hoursView);
            inputText.setFilters(new InputFilter[0]);
            TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, inputText);
            inputText = (EditText)inputTextField.get(minutesView);
            inputText.setFilters(new InputFilter[0]);
            TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, inputText);

            // The selector wheel paint draws the values above and below the current one, so the
            // typeface is applied there as well as to the edit text.
            Field selectorWheelPaintField = numberPickerClass.getDeclaredField("mSelectorWheelPaint");
            selectorWheelPaintField.setAccessible(true);

            ((Paint)selectorWheelPaintField.get(hoursView)).setTypeface(TypefaceUtils.getTypeface(Config.FONT_FILE_DEFAULT, getActivity()));
            ((Paint)selectorWheelPaintField.get(minutesView)).setTypeface(TypefaceUtils.getTypeface(Config.FONT_FILE_DEFAULT, getActivity()));
        }
        catch (Exception ex)
        {
            Timber.d(ex);
        }

        hoursView.setMinValue(0);
        // Hours have no practical upper bound. With wrapping off, scrolling down from 0 stops at 0
        // instead of jumping to the maximum.
        hoursView.setMaxValue(Integer.MAX_VALUE);
        hoursView.setValue(hours);
        hoursView.setWrapSelectorWheel(false);

        hoursView.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // The value is passed both as the quantity that picks the plural form and as the
                // format argument.
                return getResources().getQuantityString(R.plurals.num_hours, value, value);
            }
        });

        minutesView.setMinValue(0);
        // The 0 to 59 range matches the remainder computed above, so a preset from non-negative
        // seconds always fits.
        minutesView.setMaxValue(59);
        minutesView.setValue(minutes);
        minutesView.setWrapSelectorWheel(false);

        minutesView.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return getString(R.string.num_minutes, value);
            }
        });

        builder.setView(view);

        if(null != confirm)
        {
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != mCallbacks) {
                        // The result is (hours × 60 + minutes) × 60. For example, 1 hour 30
                        // minutes gives (60 + 30) × 60 = 5400.
                        mCallbacks.onDurationChanged((((hoursView.getValue() * 60) + minutesView.getValue()) * 60));
                    }
                }
            });
        }

        if(null != cancel)
        {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != mCallbacks) {
                        mCallbacks.onCancelled();
                    }
                }
            });
        }

        builder.setTitle(null);
        AlertDialog dialog = builder.create();
        // Button styling waits for the show listener because AlertDialog.getButton returns the
        // buttons only once the dialog has been shown.
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface)
    {
        // The styling needs fragment resources, so it is skipped if the fragment is no longer
        // attached to an activity.
        if (null == getActivity()) {
            return;
        }

        AlertDialog dlg = (AlertDialog)getDialog();
        Resources resources = getResources();

        Button negative = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
        negative.setTextColor(resources.getColor(R.color.task_list_status_blue));
        // setTextSize with a bare float uses scaled pixels, so both buttons are 17sp.
        negative.setTextSize(17);
        TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, negative);

        Button positive = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setTextColor(resources.getColor(R.color.task_list_status_blue));
        positive.setTextSize(17);
        TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, positive);

        // Make the title dividers transparent, if the platform dialog has them
        int dividerId = resources.getIdentifier("titleDivider", "id", "android");
        View divider = dlg.getWindow().getDecorView().findViewById(dividerId);

        if(null != divider)
        {
            divider.setBackgroundColor(resources.getColor(android.R.color.transparent));
        }

        // Some platform dialog layouts use a second divider id. Each lookup is null-checked so
        // layouts without it are left alone.
        dividerId = resources.getIdentifier("titleDividerTop", "id", "android");
        divider = dlg.getWindow().getDecorView().findViewById(dividerId);

        if(null != divider)
        {
            divider.setBackgroundColor(resources.getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fires after every dismissal, including the one that follows a button click, so a
        // listener can receive onDurationChanged or onCancelled followed by onDismissed.
        if (null != mCallbacks) {
            mCallbacks.onDismissed();
        }
    }

    /**
     * Only onDurationChanged must be implemented. The other two default to doing nothing.
     */
    public static abstract class Callbacks {
        public abstract void onDurationChanged(long seconds);
        public void onCancelled() {}
        public void onDismissed() {}
    }
}
