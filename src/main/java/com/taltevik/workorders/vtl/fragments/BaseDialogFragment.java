package com.taltevik.workorders.vtl.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;

/**
 * Base class that allows for callbacks when a set of AlertDialog-like buttons are pressed.
 */
public class BaseDialogFragment extends DialogFragment {
    private TextView mPositiveButton;
    private TextView mNegativeButton;
    private TextView mText;
    private TextView mTitle;
    private FrameLayout mContent;
    /**
     * Set once a button or dismissal event has been posted, so onDismiss does not post a second
     * event for the same close. It is never reset, so each instance posts at most one event.
     */
    private boolean mDispatchedEvent;

    /**
     * Convenience method for getting properly formatted arguments.
     *
     * @param confirm The title of the "positive" button
     * @param cancel The title of the "negative" button
     * @return properly initialized arguments ready to be handled by DialogFragment
     */
    public static Bundle GetArgs(final String confirm, final String cancel)
    {
        final Bundle args = new Bundle();

        args.putString("confirm", confirm);
        args.putString("cancel", cancel);

        return args;
    }


    /**
     * Convenience method for getting properly formatted arguments.
     *
     * @param title The title to display on the dialog
     * @param text The primary text to display on the dialog
     * @param confirm The title of the "positive" button
     * @param cancel The title of the "negative" button
     * @param passthroughData Data to pass along to the calling Fragment/Activity
     * @param canDismiss Specify whether the user can dismiss the dialog if they click outside its bounds
     * @return properly initialized arguments ready to be handled by DialogFragment
     */
    public static Bundle GetArgs(final String title, final String text, final String confirm, final String cancel, final Parcelable passthroughData, final boolean canDismiss) {
        // These keys are read back in onCreateView, onCreateDialog, onViewCreated and
        // getExtraData, so any rename has to be made in both places. A null or empty label hides
        // that button.
        final Bundle args = new Bundle();

        args.putString("activity_title", title);
        args.putString("text", text);
        args.putString("confirm", confirm);
        args.putString("cancel", cancel);
        args.putParcelable("passthrough_data", passthroughData);
        args.putBoolean("can_dismiss", canDismiss);

        return args;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // getDialog() is null when the fragment is added as a plain view rather than shown as a
        // dialog, so the outside-touch setting only applies in dialog mode. A missing flag
        // defaults to true.
        if (getArguments() != null && getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(getArguments().getBoolean("can_dismiss", true));

        }

        return inflater.inflate(R.layout.fragment_dialog, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides Back so that "can_dismiss" blocks it as well as outside touches. Without
        // arguments, Back always closes the dialog.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed()
            {
                if(getArguments() == null || getArguments().getBoolean("can_dismiss", true)) {
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNegativeButton = view.findViewById(R.id.cancel);

        if (null != mNegativeButton) {
            mNegativeButton.setOnClickListener(v -> dispatchClick(DialogClickEvent.ButtonType.Negative));
        }

        mPositiveButton = view.findViewById(R.id.ok);

        if (null != mPositiveButton) {
            mPositiveButton.setOnClickListener(v -> dispatchClick(DialogClickEvent.ButtonType.Positive));
        }

        mText = view.findViewById(R.id.text);
        mTitle = view.findViewById(R.id.title);
        mContent = view.findViewById(R.id.content);

        // A missing or empty confirm or cancel label hides that button rather than showing a blank
        // one.
        if (null != getArguments()) {
            final String confirm = getArguments().getString("confirm");

            if (!TextUtils.isEmpty(confirm)) {
                setPositiveButtonText(confirm);
            } else {
                mPositiveButton.setVisibility(View.GONE);
            }

            final String cancel = getArguments().getString("cancel");

            if (!TextUtils.isEmpty(cancel)) {
                setNegativeButtonText(cancel);
            } else {
                mNegativeButton.setVisibility(View.GONE);
            }

            // A missing title hides the title view. The body text is set as given, even when null.
            setTitle(getArguments().getString("activity_title"));
            setText(getArguments().getString("text"));
        }
    }

    /**
     * Sets the text of the "positive" button. If an empty string is passed in, the button is hidden.
     *
     * @param text the string to display next to the positive button
     */
    public void setPositiveButtonText(final CharSequence text) {
        if (null != mPositiveButton) {
            mPositiveButton.setText(text);
            mPositiveButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sets the text of the "negative" button. If an empty string is passed in, the button is hidden.
     *
     * @param text the string to display next to the negative button
     */
    public void setNegativeButtonText(final CharSequence text) {
        if (null != mNegativeButton) {
            mNegativeButton.setText(text);
            mNegativeButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sets the primary body text.
     *
     * @param text the string to display as the primary text
     */
    public void setText(final CharSequence text) {
        mText.setText(text);
    }

    /**
     * Sets the title text. If an empty string is passed in, the view is hidden.
     *
     * @param title the string to display as the title
     */
    public void setTitle(final CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets custom content for this dialog, replacing any previously added content.
     *
     * @param view the view to show
     */
    public void setView(final View view) {
        mContent.removeAllViews();
        mContent.addView(view);
    }

    /**
     * The flag is set before dismiss() so that the onDismiss call it triggers does not post a
     * Dismiss event as well. The event goes out only while a context is attached, but the dialog
     * is dismissed either way.
     */
    protected void dispatchClick(final DialogClickEvent.ButtonType buttonType) {
        mDispatchedEvent = true;
        DialogClickEvent event = new DialogClickEvent();
        event.buttonType = buttonType;
        event.extraData = getExtraData(buttonType);
        // The fragment's tag lets receivers on the shared bus tell apart which dialog the event
        // came from.
        event.tag = getTag();

        if (null != getContext()) {
            final GranularApplication application = (GranularApplication) getContext().getApplicationContext();
            application.getAppComponent().bus().post(event);
        }

        dismiss();
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);

        // A close that no button caused, such as an outside touch or Back, is reported as Dismiss.
        // The flag set inside dispatchClick stops the dismiss() it calls from coming back here
        // again.
        if (!mDispatchedEvent && isAdded()) {
            dispatchClick(DialogClickEvent.ButtonType.Dismiss);
        }
    }

    /**
     * Override in child classes in order to pass custom data back to the intended recipient. This will
     * be round tripped in the {@link DialogClickEvent} that is posted on the event bus.
     *
     * @param buttonType the button that was clicked
     * @return the data to pass along, by default the passthrough data from the arguments.
     */
    @Nullable
    protected Object getExtraData(final DialogClickEvent.ButtonType buttonType) {
        // by default, let's round trip the parcelable data that the caller passed in initially
        return null != getArguments() ? getArguments().getParcelable("passthrough_data") : null;
    }

    /**
     * Holds information about a click on the dialog. It is posted on the event bus so the client
     * interacting with this dialog can handle it in a loosely coupled event driven manner.
     */
    public static class DialogClickEvent
    {
        /**
         * Dismiss means the dialog closed without either button being pressed.
         */
        public enum ButtonType {
            Positive,
            Negative,
            Dismiss
        }

        public ButtonType buttonType;
        public Object extraData;
        public String tag;
    }
}
