/*
 * Shows one labelled numeric, percent or text input for a quality metric, with a unit label, and
 * checks what the user types against the metric's validation rules. setAttributes must run before
 * load, the getters or postValidate, since they all read the metric it stores; it picks the input
 * mode and the unit text, and builds a Validator through Validator.Factory. The validator's check
 * runs on every edit through an InputFilter, which undoes edits that push the value out of range
 * and shows the message in a Snackbar. Its postCheck applies the full inclusive or exclusive
 * bounds when the field loses focus, and again through postValidate. Locale-formatted input is
 * turned into plain Java number text before either check, and the static validateQualityMetrics
 * helper works on its own, reporting the first required metric missing from a field map.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.units.SIUnits;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularTextView;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * A custom view to watch the quality metric under the certain context.
 */

public class QualityMetricView extends LinearLayout {

    /**
     * Shared unit catalogue that turns mUnitId into the display name shown in the unit label.
     */
    private SIUnits mSIUnits;

    private LinearLayout mQualityMetricLayout;
    private GranularTextView mLabelView;
    private FormattedEditText mValueView;
    private GranularTextView mUnitView;

    private QualityMetric mQualityMetric;
    private String mNamePrefix; // This is the string used to prefix the name of the quality metric fields
    /**
     * Currently shown unit id: the metric child's default unit after setAttributes, replaced by
     * the unit passed to load; it is distinct from the metric's own unit field returned by
     * getUnit.
     */
    private String mUnitId;

    /**
     * Null when the validation type has no matching case in Validator.Factory; then no input
     * filter or post-check is installed.
     */
    private Validator mValidator;

    public QualityMetricView(Context context) {
        super(context);
        init();
    }

    public QualityMetricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QualityMetricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the child views exist before any setter runs.
     */
    private void init() {
        inflate(getContext(), R.layout.view_quality_metric, this);
        mLabelView = findViewById(R.id.quality_metric_label);
        mValueView = findViewById(R.id.quality_metric_edit_text);
        mUnitView = findViewById(R.id.quality_metric_unit);

        // Puts the cursor after the existing text whenever the field gains focus; setAttributes
        // replaces this listener when the validator has a post-check.
        mValueView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) mValueView.setSelection(getValue().length());
        });

        mQualityMetricLayout = findViewById(R.id.quality_metric_layout);
        // A tap anywhere on the row focuses the value field and raises the soft keyboard, so the
        // whole row acts as the input target.
        mQualityMetricLayout.setOnClickListener( view -> {
            requestFocusShowKeyboard(mValueView);
            mValueView.setSelection(getValue().length());
        });
        mQualityMetricLayout.setSoundEffectsEnabled(false);
        mSIUnits = SIUnits.getInstance(getContext());
    }

    public void setAttributes(QualityMetric qualityMetric) {
        setAttributes(qualityMetric, null);
    }

    /**
     * Binds the view to a metric and must come before load or any getter. The order matters:
     * mUnitId is set from the child's default unit before the unit label looks it up, and the
     * field is cleared last, after the mode and filters are in place. Each call appends its filter
     * to whatever filters the field already has.
     */
    public void setAttributes(QualityMetric qualityMetric, String namePrefix) {
        mQualityMetric = qualityMetric;
        mNamePrefix = namePrefix;

        mValidator = Validator.Factory.create(getContext(), qualityMetric.getValidation(), qualityMetric.getVisualType());

        if (qualityMetric.getQualityMetricChild() != null) {
            mUnitId = qualityMetric.getQualityMetricChild().getDefaultUnitId();
        }

        // Without a prefix the label is the translated name alone; otherwise the prefix and name
        // are joined through the concat_two_strings resource.
        if (TextUtils.isEmpty(mNamePrefix)) {
            mLabelView.setText(qualityMetric.getTranslatedName());
        } else {
            mLabelView.setText(getContext().getString(R.string.concat_two_strings, mNamePrefix, qualityMetric.getTranslatedName()));
        }

        // A metric unit takes priority and is shown as the display name of the current unit id; a
        // percent metric with no unit gets a literal %, and anything else gets an empty label.
        if (!TextUtils.isEmpty(qualityMetric.getQualityMetricUnit())) {
            mUnitView.setText(mSIUnits.getUnit(mUnitId).getDisplayName());
        } else if (qualityMetric.getVisualType().equals("percent")) {
            mUnitView.setText("%");
        } else {
            mUnitView.setText("");
        }

        // The visual type picks the input mode, but for numeric types the validation type decides
        // between decimal and integer, so a percent metric validated as float accepts decimals.
        // Visual types outside these four leave the mode as it was.
        switch (qualityMetric.getVisualType()) {
            case "number":
            case "percent":
            case "integer":
                if ("float".equals(qualityMetric.getValidation().getType())) {
                    mValueView.setMode(FormattedEditText.Mode.DECIMAL);
                } else {
                    mValueView.setMode(FormattedEditText.Mode.INTEGER);
                }
                break;
            case "string":
                mValueView.setMode(FormattedEditText.Mode.STRING);
                break;
        }

        if (mValidator != null) {
            // The validating filter is appended after the filters already on the field, such as
            // any set by setMode, so those still run first.
            List<InputFilter> filterList = new ArrayList<>(Arrays.asList(mValueView.getFilters()));
            filterList.add((source, start, end, dest, dstart, dend) -> {
                // Grouping separators are rejected unless the field takes decimals or text
                boolean decimalOrText = (mValueView.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) > 0 ||
                        (mValueView.getInputType() & InputType.TYPE_CLASS_TEXT) > 0;
                if (!decimalOrText && hasSeparators(source)) {
                    return "";
                }
                // Rebuilds the full text as it would read after this edit: for dest "12" with "5"
                // typed at the end this gives "125"; for a deletion the source range is empty.
                String inputString = dest.subSequence(0, dstart).toString() +
                source.subSequence(start, end).toString() +
                dest.subSequence(dend, dest.length()).toString();
                // Converts locale text to plain digits: in a German locale "1.234,5" parses to
                // 1234.5. NumberFormat returns a Long for whole values, so "1.234" becomes "1234"
                // and still suits Integer.parseInt. It reads only the leading number, so "12a"
                // becomes "12"; if parsing fails outright the raw text goes to the validator,
                // whose own parse reports it.
                try {
                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                    Number number = format.parse(inputString);
                    inputString = number.toString();
                } catch (ParseException e) {
                }
                String message = mValidator == null ? null : mValidator.check(inputString);
                // Returning null keeps the edit; returning the replaced part of dest undoes it, so
                // an out-of-range keystroke leaves the field unchanged while the Snackbar explains
                // why.
                if (TextUtils.isEmpty(message)) {
                    return null;
                } else {
                    Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show();
                    return dest.subSequence(dstart, dend);
                }
            });
            mValueView.setFilters(filterList.toArray(new InputFilter[filterList.size()]));

            if (mValidator.hasPostCheck()) {
                // On losing focus the complete value is checked against both bounds. A failing
                // value shows the message and takes focus back on a later message-loop pass, after
                // the current focus change and the clearing below have finished; a passing value
                // simply loses focus and closes the keyboard.
                mValueView.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        String message = mValidator == null ? null : mValidator.postCheck(toParsable(getValue()));
                        if (!TextUtils.isEmpty(message)) {
                            Snackbar.make(this, message, Snackbar.LENGTH_SHORT).show();
                            v.post( () -> {
                                mValueView.requestFocus();
                                mValueView.setSelection(getValue().length());
                            });
                        }
                        clearFocusCloseKeyboard(mValueView);
                    }
                });
            }
        }

        // Starts each binding from an empty field; load fills it afterwards.
        mValueView.setText("");
    }

    public View getContainerView() {
        return mQualityMetricLayout;
    }

    public GranularEditText getValueView() {
        return mValueView;
    }

    /**
     * Raw field text as typed, possibly in locale format; postValidate and the focus check pass it
     * through toParsable first.
     */
    public String getValue() {
        return mValueView.getText().toString();
    }

    /**
     * True if the text holds the locale grouping separator, such as ',' in US English or '.' in
     * German; the filter uses it to drop grouping typed or pasted into integer fields.
     */
    private boolean hasSeparators(CharSequence input) {
        DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
        return input.toString().indexOf(decimalFormatSymbols.getGroupingSeparator()) >= 0;
    }

    private String toParsable(String input) {
        // Out of focus the field already gives "1234.50" (US symbols); only typed locale text
        // such as "12,5" needs the locale parse, which would read "12.50" as 1250 in German.
        try {
            Double.parseDouble(input);
            return input;
        } catch (NumberFormatException e) {
        }
        // The locale parse returns, for example, 12.5 for "12,5" in German; text that no parse
        // accepts comes back unchanged, so the validator reports it as invalid.
        try {
            return NumberFormat.getNumberInstance(Locale.getDefault()).parse(input).toString();
        } catch (ParseException e) {
            return input;
        }
    }

    public String getKey() {
        return mQualityMetric.getQualityMetricKey();
    }

    /**
     * The metric's own unit field; in this class only its emptiness is used, to decide whether a
     * unit label shows. The selected unit is getUnitId.
     */
    public String getUnit() {
        return mQualityMetric.getQualityMetricUnit();
    }

    public String getName() {
        return mQualityMetric.getName();
    }

    public String getNamePrefix() {
        return mNamePrefix;
    }

    public String getVisualType() {
        return mQualityMetric.getVisualType();
    }

    public String getValidationType() {
        return mQualityMetric.getValidation().getType();
    }

    public boolean isRequired() {
        return mQualityMetric.getValidation().getRequired();
    }

    public String getUnitId() {
        return mUnitId;
    }

    /**
     * Refreshes the unit label after mUnitId changes; metrics without a unit keep their % or blank
     * label.
     */
    private void updateUnit() {
        if (!TextUtils.isEmpty(mQualityMetric.getQualityMetricUnit())) {
            mUnitView.setText(mSIUnits.getUnit(mUnitId).getDisplayName());
        }
    }

    /**
     * Final check before submitting: true when there is no validator, when it has no post-check
     * (text and unit types), or when the value passes both bounds. An empty field passes, so
     * whether a value is required is judged separately.
     */
    public boolean postValidate() {
        if (mValidator == null) return true;
        if (!mValidator.hasPostCheck()) return true;
        String message = mValidator.postCheck(toParsable(getValue()));
        return TextUtils.isEmpty(message);
    }

    /**
     * Check whether or not the required quality metric fields are ignored by user.
     *
     * @param qualityMetricFields The map of given quality metric fields.
     * @param requiredQualityMetrics The list of quality metric required.
     * @return  The quality metric field that is ignored.
     */
    public static String validateQualityMetrics(HashMap<String, Object> qualityMetricFields, List<QualityMetric> requiredQualityMetrics) {
        // Returns the untranslated name of the first required metric whose key is absent or maps
        // to null, checking in list order; null when every one is present or the list is empty.
        // For required keys a and b with only a in the map, b's name comes back.
        if (requiredQualityMetrics.size() > 0) {
            for (QualityMetric requiredQualityMetric : requiredQualityMetrics) {
                Object qualityMetricField = qualityMetricFields.get(requiredQualityMetric.getQualityMetricKey());
                if (qualityMetricField == null) {
                    return requiredQualityMetric.getName();
                }
            }
        }
        return null;
    }

    /**
     * Fills the field from a stored value; a null or empty value leaves both field and unit as
     * they were, even when a unit is given.
     */
    public void load(String value, String unit) {
        if (!TextUtils.isEmpty(value)) {
            // Only float percents are scaled, matching the 100 multiplier Validator.Factory
            // applies to their bounds, so stored fractions and typed percents line up.
            if ("percent".equals(mQualityMetric.getVisualType()) && "float".equals(mQualityMetric.getValidation().getType())) {
                try {
                    // Float percent values are held as fractions, so 0.25 shows as "25"; integer
                    // ones are held as typed. A value that does not parse is logged and shown as is.
                    value = new BigDecimal(value).movePointRight(2).stripTrailingZeros().toPlainString();
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
            mValueView.setText(value);
            // A non-empty unit replaces mUnitId and refreshes the label.
            if (!TextUtils.isEmpty(unit)) {
                mUnitId = unit;
                updateUnit();
            }
        }
    }

    /**
     * Focuses the view and asks the input method to show its keyboard; if getSystemService returns
     * null, only the focus moves.
     */
    private void requestFocusShowKeyboard(View editText) {
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    /**
     * Hides the keyboard and clears focus for whichever view in the window holds focus, which need
     * not be the view passed in.
     */
    private void clearFocusCloseKeyboard(View editText) {
        View rootView = editText.getRootView();
        if (rootView != null) {
            View focusedView = rootView.findFocus();
            if (focusedView != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
                focusedView.clearFocus();
            }
        }
    }

    public void setImeOptions(int imeOptions) {
        mValueView.setImeOptions(imeOptions);
    }

    /**
     * Base for value checks: check runs on each edit and must accept partial input, while
     * postCheck judges the finished value and runs only when hasPostCheck is true, which
     * subclasses turn on through setPostCheck. A null or empty message means the input passes.
     */
    abstract static class Validator {
        private boolean mPostCheck = false;

        public Validator() {
        }

        public void setPostCheck(boolean postCheck) {
            mPostCheck = postCheck;
        }

        public boolean hasPostCheck() {
            return mPostCheck;
        }

        abstract public String check(String input);

        public String postCheck(String input) {
            return null;
        }

        static class Factory {
            /**
             * Chooses a validator from the validation type; an unknown type yields null, and
             * setAttributes then installs no filter.
             */
            public static Validator create(Context context, QualityMetric.Validation validation, final String visualType) {
                switch (validation.getType()) {
                    // Integer bounds are kept as Doubles with multiplier 1; Integer.parseInt
                    // refuses decimals such as "1.5", which check reports as an invalid value.
                    case "integer":
                        return new NumberValidator<Integer>(context,
                                validation.getMinimum(),
                                validation.getIncludeMinimum(),
                                validation.getMaximum(),
                                validation.getIncludeMaximum(),
                                1.0) {
                            @Override
                            public Integer parseInput(String input) {
                                return Integer.parseInt(input);
                            }
                        };
                    // For a float percent the bounds are stored as fractions but the user types
                    // percent, so they are scaled by 100: a maximum of 1.0 becomes 100.0, and
                    // typing 101 is refused.
                    case "float": {
                        Double multiplier = "percent".equals(visualType)? 100.0 : 1.0;
                        return new NumberValidator<Double>(context,
                                validation.getMinimum(),
                                validation.getIncludeMinimum(),
                                validation.getMaximum(),
                                validation.getIncludeMaximum(),
                                multiplier) {
                            @Override
                            public Double parseInput(String input) {
                                return Double.parseDouble(input);
                            }
                        };
                    }
                    // Text and unit metrics accept any input and have no post-check.
                    case "string":
                        return new PassThrough();
                    case "unit":
                        return new UnitValidator(validation.getUnitType());
                }
                return null;
            }
        }

    }

    private static class PassThrough extends Validator {
        @Override
        public String check(String input) {
            return null;
        }
    }

    private static class UnitValidator extends Validator {
        private String mUnitType;

        public UnitValidator(String unitType) {
            mUnitType = unitType;
        }

        @Override
        public String check(String input) {
            return null;
        }
    }

    /**
     * Range check shared by integer and float metrics; subclasses supply only parseInput, and the
     * bounds, scaled once in the constructor, are compared as doubles. It always enables the
     * post-check.
     */
    private static abstract class NumberValidator<T extends Number> extends Validator {
        private Double mMin;
        private boolean mIncludeMin;
        private Double mMax;
        private boolean mIncludeMax;
        private Context mContext;

        public NumberValidator(Context context, Double min, boolean includeMin, Double max, boolean includeMax, Double multiplier) {
            mMin = min;
            mIncludeMin = includeMin;
            mMax = max;
            mIncludeMax = includeMax;
            mContext = context;

            // A null bound means no limit on that side and stays null.
            if (multiplier != null) {
                if (min != null) {
                    mMin = min * multiplier;
                }
                if (mMax != null) {
                    mMax = mMax * multiplier;
                }
            }
            setPostCheck(true);
        }

        public T parse(String input) {
            // A lone minus sign, as when typing starts a negative number, is read as -0 so it
            // passes instead of failing to parse.
            if (input.equals("-"))
                input += "0";
            return parseInput(input);
        }

        abstract public T parseInput(String input);

        @Override
        public String check(String input) {
            // Empty text passes so the field can be cleared while typing.
            if (TextUtils.isEmpty(input))
                return null;

            try {
                Double value = parse(input).doubleValue();
                // Both bounds are treated as inclusive while typing, and the minimum only for
                // negative values, which further digits cannot raise. The rest is enforced by
                // postCheck.
                if (mMin != null && mMin > value && value < 0) {
                    return mContext.getString(R.string.validation_value_greater_than) + mMin;
                }
                // With a maximum of 100, typing "1000" fails here and the keystroke is undone;
                // with a minimum of 10, "5" gets through because more digits could still raise it,
                // and postCheck catches it later.
                if (mMax != null && mMax < value) {
                    return mContext.getString(R.string.validation_value_less_than) + mMax;
                }

            } catch (NumberFormatException e) {
                // Text that neither parse accepts, such as "1.5" in an integer field, is refused
                // outright.
                return mContext.getString(R.string.validation_invalid_value);
            }
            return null;

        }

        @Override
        public String postCheck(String input) {
            if (TextUtils.isEmpty(input))
                return null;

            try {
                Double value = parse(input).doubleValue();
                if (mMin != null) {
                    if (mIncludeMin){
                        if (mMin > value.doubleValue()) {
                            return mContext.getString(R.string.validation_value_greater_or_equal) + mMin;
                        }
                    } else {
                        if (mMin >= value.doubleValue()) {
                            return mContext.getString(R.string.validation_value_greater_than) + mMin;
                        }
                    }
                }
                if (mMax != null) {
                    if (mIncludeMax){
                        if (value.doubleValue() > mMax) {
                            return mContext.getString(R.string.validation_value_less_or_equal) + mMax;
                        }
                    } else {
                        if (value.doubleValue() >= mMax) {
                            return mContext.getString(R.string.validation_value_less_than) + mMax;
                        }
                    }

                }

            } catch (NumberFormatException e) {
                return mContext.getString(R.string.validation_invalid_value);
            }
            return null;

        }
    }
}
