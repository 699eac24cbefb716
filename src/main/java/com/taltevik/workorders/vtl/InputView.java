/*
 * Shows one work-order input as a clickable card: its name with an optional rate, its mix
 * components and, depending on the kind of input, either a last-updated line or a section of
 * actual values. Each setData overload stores the input and click listener, then calls setup,
 * which runs the same five steps in a fixed order over the stored input. A TaskPrescription
 * selects planning mode, which shows the last-updated line and hides the actuals section; an
 * Actual does the opposite. Clicking the card hands the stored input back to the listener, if one
 * was given.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.vtl.model.Actual;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.networking.vtl.model.TaskPrescription;
import com.taltevik.workorders.networking.vtl.model.ValueUnit;
import com.taltevik.workorders.utils.ViewUtils;

import dagger.internal.Preconditions;

/**
 * Must receive setData before it is drawn or clicked, since every setup step reads mInputDelegate.
 */
public class InputView extends LinearLayout implements View.OnClickListener{

    private TextView mInputName;
    private TextView mMixProducts;
    private TextView mLastUpdated;
    private LinearLayout mActualsSection;

    /**
     * May be null; clicks are then ignored.
     */
    private OnInputClickListener mInputClickListener;
    private GenericInput.Delegate mInputDelegate;
    /**
     * Listener notified when the InputView is clicked.
     */
    public interface OnInputClickListener {

        /**
         * Called when the InputView is clicked.
         *
         * @param delegate - the input shown by the clicked InputView.
         *
         */
        void onInputClick(GenericInput.Delegate delegate);
    }

    public InputView(Context context) {
        super(context);
        init();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // With a non-null root the inflater attaches the layout to this view and returns this
        // view, so the click listener set below is on the InputView itself.
        View rootView = inflate(getContext(), R.layout.vtl_input_view, this);
        ViewUtils.setLayoutParams(rootView);

        mInputName = (TextView) findViewById(R.id.input_name);
        mMixProducts = (TextView) findViewById(R.id.mix_products);
        mLastUpdated = (TextView) findViewById(R.id.last_updated);
        mActualsSection = (LinearLayout) findViewById(R.id.actuals_section);

        rootView.setOnClickListener(this);

    }

    public void setData(TaskPrescription inputDelegate, OnInputClickListener inputClickListener) {
        Preconditions.checkNotNull(inputDelegate, "TaskPrescription cannot be null");
        mInputClickListener = inputClickListener;
        mInputDelegate = inputDelegate;
        // true means planning mode: last-updated visible, actuals hidden.
        setup(true);
    }

    public void setData(Actual inputDelegate, OnInputClickListener inputClickListener) {
        Preconditions.checkNotNull(inputDelegate, "Actual cannot be null");
        mInputClickListener = inputClickListener;
        mInputDelegate = inputDelegate;
        // false hides the last-updated line and shows the actuals section, which setActuals then
        // fills.
        setup(false);
    }

    /**
     * setVisibleFields must run first because it decides which of the later fields are shown; the
     * others only write text.
     */
    private void setup(boolean planningMode) {
        setVisibleFields(planningMode);
        setInputName();
        setInputComponents();
        setLastUpdated();
        setActuals();
    }

    /**
     * visibleFlag drives the last-updated line and goneFlag the actuals section, so exactly one of
     * the two is shown.
     */
    private void setVisibleFields(boolean planningMode) {
        int visibleFlag, goneFlag;
        if (planningMode) {
            visibleFlag = View.VISIBLE;
            goneFlag = View.GONE;
        } else {
            visibleFlag = View.GONE;
            goneFlag = View.VISIBLE;
        }
        mLastUpdated.setVisibility(visibleFlag);
        mActualsSection.setVisibility(goneFlag);

        //if it is a seed or product type input, the components will not be displayed
        switch (mInputDelegate.getInputType()) {
            case Seed:
            case Product:
                mMixProducts.setVisibility(View.GONE);
                break;
            default:
                mMixProducts.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any exception while building the rate, including a null rate when the input is neither type,
     * leaves stringRate null, so only the plain input name is shown. Example: numerator 30 over
     * denominator 2 gives 15, formatted by Config.FORMAT_VALUES and joined with the unit fraction
     * text.
     */
    private void setInputName() {
        String stringRate = null;
        try {
            Rate rate;
            if (mInputDelegate instanceof TaskPrescription) {
                TaskPrescription prescription = (TaskPrescription) mInputDelegate;
                rate = prescription.getPlannedRate();
            } else if (mInputDelegate instanceof Actual) {
                Actual actual = (Actual) mInputDelegate;
                rate = actual.getActualRate();
            } else {
                rate = null;
            }
            Double plannedRateFinal = rate.getNumerator() / rate.getDenominator();
            stringRate = getResources().getString(R.string.concat_two_strings, String.valueOf(Config.FORMAT_VALUES.format(plannedRateFinal)),getResources().getString(R.string.fraction, rate.getNumeratorUnit().getDisplayName(), rate.getDenominatorUnit().getDisplayName()));
        } catch (Exception e) {}

        String inputName = mInputDelegate.getInputName();
        // The pipe format is used only when a rate string was built.
        if (!TextUtils.isEmpty(stringRate)) {
            inputName = getResources().getString(R.string.pipe_two_strings, inputName, stringRate);
        }

        mInputName.setText(inputName);
    }

    /**
     * Items are joined with ", " and the trailing two characters removed, so ["A", "B"] becomes
     * "A, B, " and then "A, B". An empty or null list leaves the text view unchanged.
     */
    private void setInputComponents() {
        StringBuilder components = new StringBuilder();
        if (mInputDelegate.getInputComponents() != null && !mInputDelegate.getInputComponents().isEmpty()) {
            for (String item : mInputDelegate.getInputComponents(getContext())) {
                components.append(item).append(", ");
            }
            if (!TextUtils.isEmpty(components)) {
                mMixProducts.setText(components.substring(0, components.length() - 2));
            }
        }
    }

    private void setLastUpdated() {
        // The line is written only when a last-updated value exists; otherwise the text view keeps
        // whatever it already held.
        if (!TextUtils.isEmpty(mInputDelegate.getLastUpdated())) {
            mLastUpdated.setText(getResources().getString(R.string.colon_two_strings, getResources().getString(R.string.last_updated), DateTimeUtils.Convert(mInputDelegate.getLastUpdated(), DateTimeUtils.Format.SHORT_DATETIME)));
        }
    }

    /**
     * Cleared first so repeated setData calls do not stack rows. For a TaskPrescription the cast
     * throws, the exception is caught and the section stays empty; for an Actual it gets an Area
     * row followed by a Total row.
     */
    private void setActuals() {
        mActualsSection.removeAllViews();
        try {
            Actual actualDelegate = (Actual)mInputDelegate;
            mActualsSection.addView(setActualView(actualDelegate.getActualArea(), Actual.Type.Area));
            mActualsSection.addView(setActualView(actualDelegate.getActualTotal(), Actual.Type.Total));
        } catch (Exception e) {}
    }

    /**
     * Builds one label/value row. A null value gives an empty value text, and the unit is appended
     * only when its display name is non-empty.
     */
    private View setActualView(ValueUnit actual, Actual.Type actualType) {
        Preconditions.checkNotNull(actual, "Actual cannot be null");
        // Inflated without a parent, so the row gets default layout params when it is added to the
        // actuals section.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vtl_simple_actual_view, null, false);

        TextView actualNameTextView = view.findViewById(R.id.actual_name);
        TextView value = view.findViewById(R.id.actual_value);

        String actualValue = "";
        if (actual.getValue() != null) {
            actualValue = Config.FORMAT_VALUES.format(actual.getValue());
        }

        if (!TextUtils.isEmpty(actual.getUnit().getDisplayName()))
            actualValue = getResources().getString(R.string.concat_two_strings, actualValue, actual.getUnit().getDisplayName());

        switch (actualType) {
            case Area:
                actualNameTextView.setText(R.string.area);
                break;
            case Total:
                actualNameTextView.setText(R.string.total);
                break;
            default:
                actualNameTextView.setText("");
                break;
        }

        value.setText(actualValue);

        return view;
    }

    @Override
    public void onClick(View view) {
        // Checks that the click came from this view and that a listener is set before passing the
        // stored input.
        if (view.getId() == getId() && mInputClickListener !=  null) {
            mInputClickListener.onInputClick(mInputDelegate);
        }
    }
}
