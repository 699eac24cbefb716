/*
 * Compound numeric input that pairs a FormattedEditText with a unit label and an inline warning
 * message, all inflated from the layout returned by getLayout. The unit shows either as a plain
 * TextView or as an underlined clickable one, and setEnabled reconciles that choice with the
 * enabled state. Text changes, unit clicks and warning clicks from the children are passed on to
 * listeners with this compound view as the source. Constructors that take attributes run init and
 * then setAttributes, while the plain constructor runs only init.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.ViewUtils;

public class SmallValueUnitEditText extends LinearLayout
		implements View.OnClickListener, GranularEditText.OnTextChangedListener {

	private FormattedEditText mValue;
	private TextView mStaticUnit;
	private TextView mEditableUnit;
	/**
	 * Kept so setEnabled(true) can restore the clickable unit after disabling forced the static
	 * one into view.
	 */
	boolean mHasEditableUnit = false;
	/**
	 * Last text given to setUnit, reapplied by setEnabled.
	 */
	private String mUnit;
	private TextView mInlineWarnignMessage;
	private LinearLayout mValueUnitContainer;

	public interface OnUnitClickListener {
		void onUnitClick(View view);
	}

	public interface OnValueChangedListener {
		void onValueChanged(View view, String value);
	}

	public interface OnWarningClickListener {
		void onWarningClicked(View view);
	}

	private OnUnitClickListener mUnitClickListener;
	private OnValueChangedListener mValueChangedListener;
	private OnWarningClickListener mWarningClickListener;

	public SmallValueUnitEditText(Context context) {
		super(context);

		ViewUtils.setLayoutParams(this);

		init(context, null);
	}

	public SmallValueUnitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
		setAttributes(context, attrs);
	}

	public SmallValueUnitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context, attrs);
		setAttributes(context, attrs);
	}

	public SmallValueUnitEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		init(context, attrs);
		setAttributes(context, attrs);
	}

	/**
	 * Runs from the constructors, so in a subclass it runs before that subclass's own field
	 * initializers. getLayout is resolved virtually here, so a subclass layout must still contain
	 * every id looked up below.
	 */
	void init(Context context, AttributeSet attrs) {
		// The container takes focus only when no child wants it, so focus normally lands in the
		// value field.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		setOrientation(VERTICAL);
		inflate(getContext(), getLayout(), this);

		mValue = findViewById(R.id.value);
		mStaticUnit = findViewById(R.id.static_unit);
		mEditableUnit = findViewById(R.id.editable_unit);
		// The underline marks the editable unit as tappable; the static unit keeps plain text.
		mEditableUnit.setPaintFlags(mEditableUnit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		mInlineWarnignMessage = findViewById(R.id.inline_warning_message);
		mValueUnitContainer = findViewById(R.id.value_unit_container);

		// All three click sources share onClick, which tells them apart by view id.
		setOnClickListener(this);
		mEditableUnit.setOnClickListener(this);
		// The value field listens to its own focus changes.
		mValue.setOnFocusChangeListener(mValue);
		mValue.setOnTextChangedListener(this);
		mValue.setFocusOutOnKeyboardClosed(true);
		mInlineWarnignMessage.setOnClickListener(this);

		// Without attributes, setAttributes never runs, so enabled and focusable are applied here.
		// Through the setEnabled override this also shows the static unit, because the editable
		// flag is still false.
		if (attrs == null) {
			setEnabled(true);
			setFocusable(true);
		}
	}

	/**
	 * Missing attributes fall back to DECIMAL mode, signed, a static unit, an empty unit and
	 * value, and IME options 0.
	 */
	void setAttributes(Context context, AttributeSet attrs) {

		boolean isEnabled = true;
		boolean isFocusable = true;

		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs, R.styleable.SmallValueUnitEditText, 0, 0);

		// Styleable indices: 0 input mode, 1 unit editable, 2 ime options, 3 signed, 4 unit, 5 value
		try {
			int mode = a.getInteger(0, FormattedEditText.Mode.DECIMAL.ordinal());
			boolean isSigned = a.getBoolean(3, true);
			setMode(FormattedEditText.Mode.values()[mode], isSigned);
			setEditableUnit(a.getBoolean(1, false));
			String string = a.getString(4);
			setUnit((string != null && !TextUtils.isEmpty(string)) ? string : "");
			string = a.getString(5);
			setValue((string != null && !TextUtils.isEmpty(string)) ? string : "");
			setImeOptions(a.getInteger(2, 0));
		} finally {
			a.recycle();
		}

		// Enabled and focusable come from the standard android namespace rather than the custom
		// styleable and default to true. They are applied last so that a disabled view already
		// holds the unit text it must show.
		isEnabled = attrs.getAttributeBooleanValue(ViewUtils.ANDROID_NAMESPACE, ViewUtils.ENABLED, isEnabled);
		isFocusable = attrs.getAttributeBooleanValue(ViewUtils.ANDROID_NAMESPACE, ViewUtils.FOCUSABLE, isFocusable);
		setEnabled(isEnabled);
		setFocusable(isFocusable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mValue.setEnabled(enabled);
		if (enabled) {
			setEditableUnit(mHasEditableUnit);
			setUnit(mUnit);
		} else {
			mStaticUnit.setVisibility(VISIBLE);
			mEditableUnit.setVisibility(GONE);
			mStaticUnit.setText(mUnit);
		}
	}

	@Override
	public void setFocusable(boolean focusable) {
		mValue.setFocusable(focusable);
		mValue.setFocusableInTouchMode(focusable);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.editable_unit) {
			ViewUtils.clearFocusCloseKeyboard(view);
			if (mUnitClickListener != null) {
				mUnitClickListener.onUnitClick(this);
			}
		} else if (view.getId() == getId()) {
			ViewUtils.requestFocusShowKeyboard(mValue);
		} else if (view.getId() == R.id.inline_warning_message) {
			if (mWarningClickListener != null) {
				mWarningClickListener.onWarningClicked(this);
			}
		}
	}

	@Override
	public void onTextChanged(View view, String text) {
		if (mValueChangedListener != null) {
			mValueChangedListener.onValueChanged(this, text);
		}
	}

	public void setImeOptions(int imeOptions) {
		mValue.setImeOptions(imeOptions);
	}

	/**
	 * A null number clears the field; otherwise Double's default text is used, e.g. 2.5 gives
	 * "2.5" and 3.0 gives "3.0".
	 */
	public void setValue(Double number) {
		String string = number != null ? String.valueOf(number) : "";
		mValue.setText(string);
	}

	public void setValue(String value) {
		mValue.setText(TextUtils.isEmpty(value) ? "" : value);
	}

	public void setHint(CharSequence hint) {
		mValue.setHint(hint);
	}

	/**
	 * Keeps the field's current mode and changes only the signed flag.
	 */
	public void setSigned(boolean signed) {
		mValue.setMode(mValue.getMode(), signed);
	}

	public void setMode(FormattedEditText.Mode mode) {
		mValue.setMode(mode);
	}

	public void setMode(FormattedEditText.Mode mode, boolean isSigned) {
		mValue.setMode(mode, isSigned);
	}

	public void setEditableUnit(boolean b) {
		// Stored so that setEnabled can restore this choice later.
		mHasEditableUnit = b;
		if (mHasEditableUnit) {
			mStaticUnit.setVisibility(GONE);
			mEditableUnit.setVisibility(VISIBLE);
		} else {
			mStaticUnit.setVisibility(VISIBLE);
			mEditableUnit.setVisibility(GONE);
		}
	}

	public void setUnit(String unit) {
		// Both labels get the text, so a later visibility switch needs no update.
		mUnit = unit;
		mEditableUnit.setText(unit);
		mStaticUnit.setText(unit);
	}

	public void setOnUnitClickListener(OnUnitClickListener listener) {
		mUnitClickListener = listener;
	}

	public void setOnValueChangedListener(OnValueChangedListener listener) {
		mValueChangedListener = listener;
	}

	public void setWarningClickListener(OnWarningClickListener warningClickListener) {
		mWarningClickListener = warningClickListener;
	}

	public String getValue() {
		return mValue.getText().toString();
	}

	public void setFocusOutOnKeyboardClosed(boolean focus) {
		mValue.setFocusOutOnKeyboardClosed(focus);
	}

	/**
	 * The container's background switches to a warning drawable; hideWarningMessage restores the
	 * normal drawable and clears the text.
	 */
	public void showWarningMessage(String message) {
		mInlineWarnignMessage.setVisibility(VISIBLE);
		mInlineWarnignMessage.setText(message);
		mValueUnitContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vtl_value_unit_edit_text_warning_background));
	}

	public void hideWarningMessage() {
		mInlineWarnignMessage.setVisibility(GONE);
		mInlineWarnignMessage.setText(null);
		mValueUnitContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vtl_value_unit_edit_text_background));
	}

	/**
	 * String.valueOf(Object) renders an Integer 7 as "7", a Double 0.5 as "0.5" and a null
	 * reference as "null".
	 */
	public static String convertNumberToString(Number number) {
		try {
			return String.valueOf(number);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Each static form takes the target view first and delegates to the matching instance method.
	 */
	public static void setSigned(SmallValueUnitEditText view, boolean isSigned) {
		view.setSigned(isSigned);
	}

	public static void setMode(SmallValueUnitEditText view, FormattedEditText.Mode mode) {
		view.setMode(mode);
	}

	public static void setImeOptions(SmallValueUnitEditText view, int imeOptions) {
		view.setImeOptions(imeOptions);
	}

	public static void setMode(SmallValueUnitEditText view, FormattedEditText.Mode mode, boolean isSigned) {
		view.setMode(mode, isSigned);
	}

	public static void setValue(SmallValueUnitEditText view, String value) {
		view.setValue(value);
	}

	public static void setHint(SmallValueUnitEditText view, CharSequence hint) {
		view.setHint(hint);
	}

	public static void setEditableUnit(SmallValueUnitEditText view, boolean hasEditableUnit) {
		view.setEditableUnit(hasEditableUnit);
	}

	public static void setUnit(SmallValueUnitEditText view, String unit) {
		view.setUnit(unit);
	}

	public static void setOnUnitClickListener(SmallValueUnitEditText view, OnUnitClickListener unitClickListener) {
		view.setOnUnitClickListener(unitClickListener);
	}

	public static void setOnValueChangedListener(SmallValueUnitEditText view, OnValueChangedListener valueChangedListener) {
		view.setOnValueChangedListener(valueChangedListener);
	}

	/**
	 * Subclasses override this to swap the inflated layout; init calls it during construction.
	 */
	int getLayout() {
		return R.layout.vtl_small_value_unit_edit_text;
	}
}
