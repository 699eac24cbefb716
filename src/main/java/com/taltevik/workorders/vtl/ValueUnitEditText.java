/*
 * Adds a text label and an icon button to the numeric unit field by returning a larger layout from
 * getLayout, which the parent's init inflates. init and setAttributes each run the parent's step
 * first. The label and button are therefore looked up after inflation, and the label attribute is
 * read after the parent's attributes.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.workorders.R;

public class ValueUnitEditText extends SmallValueUnitEditText{

	/**
	 * These fields have no initializers, so the values init assigns during the parent constructor
	 * are not overwritten afterward.
	 */
	private TextView mLabel;
	private ImageView mButton;

	public ValueUnitEditText(Context context) {
		super(context);
	}

	public ValueUnitEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ValueUnitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ValueUnitEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	void init(Context context, AttributeSet attrs) {
		super.init( context, attrs );
		mLabel = findViewById( R.id.label );
		mButton = findViewById( R.id.button );
	}

	@Override
	void setAttributes(Context context, AttributeSet attrs) {
		super.setAttributes( context, attrs );
		TypedArray a = getContext().getTheme().obtainStyledAttributes(
				attrs, R.styleable.ValueUnitEditText, 0, 0);

		try {
			// Styleable index 0: label
			String string = a.getString( 0 );
			setLabel( (!TextUtils.isEmpty( string ) ) ? string : "" );
		} finally {
			a.recycle();
		}
	}

	public void setLabel(String value) {
		mLabel.setText(value);
	}

	/**
	 * A null listener hides the button and ignores iconId; otherwise the button is shown with that
	 * icon.
	 */
	public void setButton(int iconId, View.OnClickListener listener) {
		if (listener != null){
			mButton.setVisibility( VISIBLE );
			mButton.setImageResource( iconId );
			mButton.setOnClickListener( listener );
		} else {
			mButton.setVisibility( GONE );
			mButton.setOnClickListener( null );
		}
	}

	public void setButtonEnabled(boolean enabled){
		mButton.setEnabled( enabled );
	}


	/**
	 * Static form that delegates to setLabel.
	 */
	public static void setLabel(ValueUnitEditText view, String value) {
		view.setLabel( value );
	}

	@Override
	int getLayout() {
		return R.layout.vtl_value_unit_edit_text;
	}
}
