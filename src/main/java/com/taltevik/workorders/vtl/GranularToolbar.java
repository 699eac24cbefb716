/*
 * Static helpers that put a custom view with a title and two text buttons into an activity's
 * support action bar, wire the buttons to a Listener, and set the title either on that view or on
 * the activity. SetUp inflates the view and stores its buttons in the static fields. An
 * attach-state listener keeps those fields pointing at a toolbar that is attached. setUpButtons
 * decides each button's text and visibility, and the enable setters work through the same fields.
 */
package com.taltevik.workorders.vtl;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.taltevik.workorders.R;

/**
 * The two buttons live in static fields. SetPositiveButtonEnabled() and SetNegativeButtonEnabled()
 * therefore act on the toolbar from the latest SetUp(), and do nothing before such a SetUp() or
 * once its toolbar has left its window.
 */
public class GranularToolbar {
    /**
     * Callbacks for the two buttons; each is wired only if that button is visible when SetUp runs.
     */
    public interface Listener {
        public void onPositiveButtonClick();
        public void onNegativeButtonClick();
    }

    private static GranularTextView mPositiveText;
    private static GranularTextView mNegativeText;

    /**
     * Does nothing when the activity has no support action bar, leaving the static fields as they
     * were.
     */
    public static void SetUp(final AppCompatActivity activity, String leftButton, String rightButton, final Listener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            // setup custom view
            View v = inflater.inflate(R.layout.vtl_layout_granular_toolbar, null);
            mPositiveText = (GranularTextView) v.findViewById(R.id.positive_button);
            mNegativeText = (GranularTextView) v.findViewById(R.id.negative_button);
            // These local copies identify this call's buttons, so the attach listener can tell
            // them apart from those of a later SetUp.
            final GranularTextView positive = mPositiveText;
            final GranularTextView negative = mNegativeText;
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    // Refills the fields only when they are empty, so reattaching never replaces
                    // the buttons of a newer SetUp that are still attached.
                    if (mPositiveText == null) {
                        mPositiveText = positive;
                        mNegativeText = negative;
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    // Clears the fields only if they still hold this view's buttons, so a toolbar
                    // from an older SetUp detaching leaves the newer buttons in place.
                    if (mPositiveText == positive) {
                        mPositiveText = null;
                        mNegativeText = null;
                    }
                }
            });

            // set button text
            setUpButtons(leftButton, rightButton, activity.getResources().getString(R.string.cancel));

            // handle button clicks
            if (listener != null) {
                // Only visible buttons get a click handler; a button hidden by setUpButtons stays
                // without one.
                if (mPositiveText.getVisibility() == View.VISIBLE) {
                    mPositiveText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onPositiveButtonClick();
                        }
                    });
                }
                if (mNegativeText.getVisibility() == View.VISIBLE) {
                    mNegativeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onNegativeButtonClick();
                        }
                    });
                }
            }

            // set up custom view to toolbar
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            // Shows the custom view and hides the title and home parts; flags outside the mask are
            // left unchanged.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
            ab.setCustomView(v, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * title must be non-null, since toString is called on it, and the uppercase conversion uses
     * the default locale. The custom view's R.id.title is used when present. With no action bar,
     * no custom view or no such child, the activity title is set instead.
     */
    public static void SetTitle(AppCompatActivity activity, CharSequence title) {
        // title is always shown in uppercase
        String titleString = title.toString().toUpperCase();

        // if no action bar or custom view, just set activity title, otherwise change title on custom view
        ActionBar ab = activity.getSupportActionBar();
        if (ab == null || ab.getCustomView() == null) {
            activity.setTitle(titleString);
        } else {
            TextView titleView = (TextView) ab.getCustomView().findViewById(R.id.title);
            if (titleView != null) {
                // custom title exists, set its text
                titleView.setText(titleString);
            } else {
                // custom title doesn't exist, use standard set title
                activity.setTitle(titleString);
            }
        }
    }

    public static void SetTitle(AppCompatActivity activity, int title) {
        SetTitle(activity, activity.getString(title));
    }

    public static void SetPositiveButtonEnabled(boolean enabled) {
        if (mPositiveText != null) {
            mPositiveText.setEnabled(enabled);
        }
    }

    public static void SetNegativeButtonEnabled(boolean enabled) {
        if (mNegativeText != null) {
            mNegativeText.setEnabled(enabled);
        }
    }

    /**
     * A button with empty text is made INVISIBLE, which keeps its space in the layout. It takes
     * the other button's text, or defaultString when both are empty. Example: positive "Save" with
     * an empty negative gives a visible "Save" on the positive side and an invisible "Save" on the
     * negative side. Both empty gives two invisible cancel labels.
     */
    private static void setUpButtons(String positiveText, String negativeText, String defaultString) {
        if (TextUtils.isEmpty(positiveText)) {
            if (TextUtils.isEmpty(negativeText)) {
                mPositiveText.setText(defaultString);
            } else {
                mPositiveText.setText(negativeText);
            }

            mPositiveText.setVisibility(View.INVISIBLE);
        } else {
            mPositiveText.setText(positiveText);
            mPositiveText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(negativeText)) {
            if (TextUtils.isEmpty(positiveText)) {
                mNegativeText.setText(defaultString);
            } else {
                mNegativeText.setText(positiveText);
            }

            mNegativeText.setVisibility(View.INVISIBLE);
        } else {
            mNegativeText.setText(negativeText);
            mNegativeText.setVisibility(View.VISIBLE);
        }
    }


}
