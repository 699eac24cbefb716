/*
 * A notification's choice shown as a dialog fragment. newInstance packs a message and four
 * PendingIntents into the arguments, onCreateDialog reads the message and the complete and pause
 * intents back to build the alert, and onShow restyles its buttons and title once their views
 * exist. A back press or an outside touch runs onCancel, which sends the dismiss intent, and every
 * way of closing runs onDismiss, which cancels the active intent. Each send logs
 * PendingIntent.CanceledException at debug level and goes on.
 */
package com.taltevik.workorders.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;

import timber.log.Timber;

/**
 * Shows a message with Complete and Pause buttons and fires whichever PendingIntent the caller
 * passed for each outcome. The intents live in the fragment arguments so they survive fragment
 * recreation. Twin of StartWorkOrderNotificationDialog, shown on leaving a boundary.
 */
public class CompleteWorkOrderNotificationDialog extends DialogFragment implements DialogInterface.OnShowListener {

    /**
     * Any of the four intents may be null: every later use checks for null first. The active
     * intent is never sent; it is only cancelled when the dialog closes.
     */
    public static DialogFragment newInstance(String message,
                                             PendingIntent activePendingIntent,
                                             PendingIntent completePendingIntent,
                                             PendingIntent pausePendingIntent,
                                             PendingIntent dismissPendingIntent) {
        DialogFragment dialogFragment = new CompleteWorkOrderNotificationDialog();
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        arguments.putParcelable("active", activePendingIntent);
        arguments.putParcelable("complete", completePendingIntent);
        arguments.putParcelable("pause", pausePendingIntent);
        arguments.putParcelable("dismiss", dismissPendingIntent);
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The fragment must come from newInstance. Without arguments, getArguments() returns null
        // and this line throws.
        String message = arguments.getString("message");
        final PendingIntent completePendingIntent = arguments.getParcelable("complete");
        final PendingIntent pausePendingIntent = arguments.getParcelable("pause");

        // The wrapper gives the dialog the Holo light dialog look whatever the activity's theme
        // is. The message goes in as the title, not the body, which is why onShow lets the title
        // run to ten lines.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog))
                .setTitle(message)
                .setPositiveButton(R.string.complete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // With a null intent the button only closes the dialog, since an
                        // AlertDialog button dismisses it either way.
                        if (completePendingIntent != null)
                            try {
                                completePendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                Timber.d(e);
                            }
                    }
                })
                .setNegativeButton(R.string.pause, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (pausePendingIntent != null)
                            try {
                                pausePendingIntent.send();
                            } catch (PendingIntent.CanceledException e) {
                                Timber.d(e);
                            }
                    }
                })
                .create();

        // The button and title views are only reachable once the dialog is showing, so the styling
        // waits for onShow.
        dialog.setOnShowListener(this);

        return dialog;
    }


    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Fires only when the dialog is cancelled (back press or touch outside). Complete and Pause
        // clicks dismiss without cancelling, so they never send this intent.
        PendingIntent dismissIntent = getArguments().getParcelable("dismiss");
        if (dismissIntent != null)
            try {
                dismissIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Timber.d(e);
            }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // This runs after Complete, after Pause and after a cancel alike, so the active intent is
        // withdrawn however the dialog closes.
        PendingIntent activeIntent = getArguments().getParcelable("active");
        if (activeIntent != null)
            activeIntent.cancel();
    }


    @Override
    public void onShow(DialogInterface dialog) {
        AlertDialog alertDialog = (AlertDialog) this.getDialog();

        Resources res = getResources();
        // Both values are in pixels for setPadding. getDimensionPixelSize rounds and gives at
        // least one pixel for a non-zero size; getDimensionPixelOffset truncates.
        int padding = res.getDimensionPixelSize(R.dimen.notif_dialog_padding);
        int paddingBottom = res.getDimensionPixelOffset(R.dimen.notif_dialog_padding_bottom);

        Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setTextColor(res.getColor(R.color.task_list_status_blue));
        // A bare setTextSize value is in scaled pixels (sp), so it follows the user's font size
        // setting.
        negative.setTextSize(17);
        TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, negative);

        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setTextColor(res.getColor(R.color.task_list_status_blue));
        positive.setTextSize(17);
        TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, positive);

        // The framework's title view is found by its resource name. When no such view exists,
        // findViewById returns null and the title keeps its default style.
        int resIDTitle = res.getIdentifier("alertTitle", "id", "android");
        View viewTitle = alertDialog.getWindow().getDecorView().findViewById(resIDTitle);
        if (viewTitle != null) {
            TextView tvTitle = (TextView)viewTitle;
            // Ten lines leave room for a long message, since the whole message is the title.
            tvTitle.setMaxLines(10);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setPadding(padding, padding, padding, paddingBottom);
            tvTitle.setTextSize(17);
            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, tvTitle);
        }

        // The Holo dividers above and below the title are made transparent. Each is looked up by
        // name and skipped when it is absent, the same way as the title.
        int resIDTitleDivider = res.getIdentifier("titleDivider", "id", "android");
        View viewDivider = alertDialog.getWindow().getDecorView().findViewById(resIDTitleDivider);
        if (viewDivider != null) {
            viewDivider.setBackgroundColor(res.getColor(android.R.color.transparent));
        }
        int resIDTitleTopDivider = res.getIdentifier("titleDividerTop", "id", "android");
        View viewDividerTop = alertDialog.getWindow().getDecorView().findViewById(resIDTitleTopDivider);
        if (viewDividerTop != null) {
            viewDividerTop.setBackgroundColor(res.getColor(android.R.color.transparent));
        }
    }
}
