/*
 * A numeric input with a unit label that reports every change, as a parsed value plus the current
 * unit, to an OnCalculatorValueChangeListener. Text edits, adapter selections and setUnit all
 * funnel into refresh, which parses the field and notifies the listener. Tapping the unit label or
 * the units view asks the listener to show a picker built from the list given to setPickerList.
 * The chosen unit has to come back through setUnit, since the layout keeps no picker of its own.
 */
package com.taltevik.workorders.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.model.Unit;
import com.taltevik.workorders.utils.StringUtils;

import java.util.List;

public class MixCalculatorLayout extends LinearLayout implements TextWatcher,
        AdapterView.OnItemSelectedListener {
    private OnCalculatorValueChangeListener mListener;
    private EditText mCalculatorTextField;
    private TextView mCalculatorUnits;
    private Unit mCurrentUnit = Unit.NO_UNIT;
    /**
     * Units offered to the picker. This is null until setPickerList runs and is handed to the
     * listener unchanged.
     */
    private List<Unit> mList;

    public MixCalculatorLayout(Context context) {
        super(context);
        initViews();
    }

    public MixCalculatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MixCalculatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_mix_calculator, this);
        mCalculatorTextField = (EditText) findViewById(R.id.calculator_value_text_field);
        mCalculatorUnits = (TextView) findViewById(R.id.units_value_view);
        mCalculatorUnits.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onSelectUnitsClick(mList, mCurrentUnit);
                }
            }
        });
        // A second tap target with the same action, so the picker request comes from either view.
        findViewById(R.id.calculator_value_units).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectUnitsClick(mList, mCurrentUnit);
                }
            }
        });
        mCalculatorTextField.addTextChangedListener(this);
    }

    public void setOnCalculatorValueChangeListener(OnCalculatorValueChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        refresh();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        refresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void setDefaultValue(double value, Unit unit) {
        // The unit is stored before setText because setting the text fires afterTextChanged, and
        // the resulting refresh then reports the new value with this unit.
        mCurrentUnit = unit;
        mCalculatorTextField.setText(String.valueOf(value));
        mCalculatorUnits.setText(unit.getDisplayName());
    }

    public void setUnit(Unit unit) {
        mCurrentUnit = unit;
        mCalculatorUnits.setText(unit.getDisplayName());
        refresh();
    }

    /**
     * Empty or non-numeric text is reported as 0; for example, "abc" gives onChangeValue(0, unit).
     * Nothing happens while no listener is set.
     */
    public void refresh() {
        if (mListener != null) {
            double value = 0;
            String valueString = mCalculatorTextField.getText().toString();
            if (!TextUtils.isEmpty(valueString)) {
                if (StringUtils.isNumber(valueString)) {
                    value = Double.valueOf(valueString);
                }
            }
            if (mListener != null) {
                mListener.onChangeValue(value, mCurrentUnit);
            }
        }
    }

    /**
     * Only stores the list and the unit. Unlike setUnit, it neither updates the label nor notifies
     * the listener.
     */
    public void setPickerList(List<Unit> units, Unit unit) {
        mList = units;
        mCurrentUnit = unit;
    }

    public interface OnCalculatorValueChangeListener {
        void onChangeValue(double value, Unit unit);

        void onSelectUnitsClick(List<Unit> units, Unit unit);
    }
}
