/*
 * Builds an alert dialog from title, message and button-label strings stored in the fragment's
 * arguments, then restyles its buttons, title, dividers and message once it appears on screen.
 * newInstance writes the strings and an HTML flag into the arguments and keeps the two click
 * listeners in fields, and onCreateDialog reads both back into an AlertDialog.Builder and
 * registers this fragment as the show listener. The listeners live only in fields, so onCreate
 * retains the instance across configuration changes. onDestroyView clears the dismiss message so
 * that tearing down the view of a retained fragment does not also dismiss its dialog.
 */
package com.taltevik.workorders.vtl.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.TypefaceUtils;

public class GranularDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

    /**
     * Optional extra callback run by onDismiss after the fragment's own handling; left null,
     * dismissal just proceeds.
     */
    private DialogInterface.OnDismissListener mDismissListener;
    /**
     * Click listeners taken from newInstance; they are not in the arguments Bundle, so an instance
     * rebuilt from its arguments alone has null listeners.
     */
    private DialogInterface.OnClickListener mPositiveCallback;
    private DialogInterface.OnClickListener mNegativeCallback;

    /**
     * The fragment framework re-creates fragments through a public no-argument constructor, so all
     * setup goes through newInstance and the arguments instead.
     */
    public GranularDialogFragment(){}

    public static GranularDialogFragment newInstance(String activityTitle,
                                                     String text,
                                                     String positive,
                                                     String negative,
                                                     DialogInterface.OnClickListener yesListener,
                                                     DialogInterface.OnClickListener noListener) {
        // Passes spannableText as false, so the message is shown as literal text and any markup in
        // it appears as typed.
        return newInstance(activityTitle, text, positive, negative, yesListener, noListener, false);
    }

    public static GranularDialogFragment newInstance(String activityTitle,
                                                     String text,
                                                     String positive,
                                                     String negative,
                                                     DialogInterface.OnClickListener yesListener,
                                                     DialogInterface.OnClickListener noListener,
                                                     boolean spannableText) {
        // Keys written here must match those read in onCreateDialog. A null positive or negative
        // label is stored as null and later leaves that button out of the dialog.
        Bundle args = new Bundle();
        args.putString("activity_title", activityTitle);
        args.putString("text", text);
        args.putString("confirm", positive);
        args.putString("cancel", negative);
        args.putBoolean("spannable_text", spannableText);
        GranularDialogFragment frag = new GranularDialogFragment();
        frag.setCallbacks(yesListener, noListener);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Must be set before the dialog closes to take effect, since onDismiss reads the field at that
     * moment.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener){
        mDismissListener = listener;
    }

    private void setCallbacks(DialogInterface.OnClickListener yesListener,
                              DialogInterface.OnClickListener noListener){
        mPositiveCallback = yesListener;
        mNegativeCallback = noListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the listener fields, across configuration changes;
        // onDestroyView checks this flag.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("activity_title");
        String text = getArguments().getString("text");
        String positive = getArguments().getString("confirm");
        String negative = getArguments().getString("cancel");
        // getBoolean yields false when the key is absent, so a dialog built without the flag shows
        // plain text.
        Boolean spannableText = getArguments().getBoolean("spannable_text");
        // The Holo light dialog theme wrapper fixes the dialog's look regardless of the activity's
        // own theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog) );

        // A null label skips the button. A null listener still adds the button, and pressing it
        // simply closes the dialog.
        if (positive != null) {
            builder.setPositiveButton(positive, mPositiveCallback);
        }

        if (negative != null) {
            builder.setNegativeButton(negative, mNegativeCallback);
        }

        if (title != null) {
            builder.setTitle(title);
        }

        if (spannableText) {
            // For example, text containing bold tags is shown bold rather than showing the tags
            // themselves.
            builder.setMessage(StringUtils.fromHtml(text));
        } else {
            builder.setMessage(text);
        }

        AlertDialog dialog = builder.create();
        // Styling waits for onShow because the button, title and message views do not exist until
        // the dialog is shown.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The show callback can arrive after the fragment has left its activity; getResources
        // would then throw, so styling is skipped.
        if(!isAdded() || isDetached()){
            return;
        }
        AlertDialog alert = (AlertDialog) dialog;

        Resources resources = getResources();
        int textSide_offset = resources.getDimensionPixelSize(R.dimen.notif_dialog_padding);
        int textBottom_offset = resources.getDimensionPixelOffset(R.dimen.notif_dialog_padding_bottom);

        // Both buttons get the same blue colour, 17sp size and default font file so neither stands
        // out.
        Button b = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setTextColor(resources.getColor(R.color.task_list_status_blue));
        b.setTextSize(17);
        TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, b);

        Button c = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        c.setTextColor(resources.getColor(R.color.task_list_status_blue));
        c.setTextSize(17);
        TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, c);

        // The title view is a framework-internal id looked up by name at runtime. An unknown name
        // gives id 0, findViewById then returns null, and the null check skips the styling.
        int titleViewId = resources.getIdentifier("alertTitle", "id", "android");
        TextView textTitle = (TextView) alert.getWindow().getDecorView().findViewById(titleViewId);
        if(textTitle != null) {
            textTitle.setMaxLines(10);
            textTitle.setTextColor(Color.BLACK);
            // The same padding is used on the left, top and right, with a separate bottom offset
            // below the title text.
            textTitle.setPadding(textSide_offset, textSide_offset, textSide_offset, textBottom_offset);
            textTitle.setTextSize(17);
            textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            TypefaceUtils.setTypeface(Config.FONT_FILE_DEFAULT, textTitle);
        }

        // The divider lines are made transparent rather than removed, so the layout keeps its
        // spacing but no line is drawn.
        int titleDividerViewId = resources.getIdentifier("titleDivider", "id", "android");
        View titleDividerView = alert.getWindow().getDecorView().findViewById(titleDividerViewId);
        if (titleDividerView != null){
            titleDividerView.setBackgroundColor(resources.getColor(android.R.color.transparent));
        }
        int titleDividerTopViewId = resources.getIdentifier("titleDividerTop", "id", "android");
        View titleDividerTopView = alert.getWindow().getDecorView().findViewById(titleDividerTopViewId);
        if (titleDividerTopView != null){
            titleDividerTopView.setBackgroundColor(resources.getColor(android.R.color.transparent));
        }

        // Centers message
        int messageViewId = resources.getIdentifier("message", "id", "android");
        TextView textMessage = (TextView) alert.getWindow().getDecorView().findViewById(messageViewId);
        if (textMessage != null){
            textMessage.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first so the fragment's own dismissal handling completes before the external
        // listener is notified.
        super.onDismiss(dialog);
        if (null != mDismissListener) {
            mDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message on a retained fragment stops the view teardown during a
        // configuration change from also dismissing the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

}
