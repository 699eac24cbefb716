/*
 * Edit field that sets its font from a weight attribute the same way GranularButton does. It
 * reports the BACK key that closes the soft keyboard, and it reports text changes once per focus
 * loss rather than per keystroke. mCurrentValue holds the last known value, updated by setText and
 * by each blur, and the change listener fires only when a blur finds a different value.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;

public class GranularEditText extends AppCompatEditText implements View.OnFocusChangeListener {
  public interface OnTextChangedListener {
    void onTextChanged(View view, String newValue);
  }

  public interface OnKeyboardClosedListener {
    void onKeyboardClosed();
  }

  private OnKeyboardClosedListener mOnKeyboardClosedListener;
  private boolean mFocusOutOnKeyboardClosed;
  private String mCurrentValue;
  private OnTextChangedListener mOnTextChangedListener;

  public GranularEditText(Context context) {
    super(context);
    init(context, null);
  }

  public GranularEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public GranularEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(final Context context, final AttributeSet attrs) {
    if (!isInEditMode()) {
      int fontWeight;
      String fontWeightStr = null;
      if (attrs != null) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GranularEditText);
        String weight = a.getString(0);
        if (weight != null) {
          fontWeightStr = weight;
        }
        a.recycle();
      }
      fontWeight = Integer.valueOf(TextUtils.isEmpty(fontWeightStr) ? Config.FONT_WEIGHT_DEFAULT : fontWeightStr);

      String fontFile = Config.fontWeigthToFileName.get(fontWeight, Config.FONT_FILE_DEFAULT);
      TypefaceUtils.setTypeface(fontFile, this);
    }

    mOnKeyboardClosedListener = null;

    mOnTextChangedListener = null;
    // A subclass that overrides setOnFocusChangeListener receives this call before its own fields
    // are initialised.
    setOnFocusChangeListener(this);
  }

  public void setOnKeyboardClosedListener(OnKeyboardClosedListener listener) {
    mOnKeyboardClosedListener = listener;
  }

  public void setFocusOutOnKeyboardClosed(boolean value) {
    mFocusOutOnKeyboardClosed = value;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Only the up event of BACK reaches the listener.
    // The event is passed on afterwards.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      if (mOnKeyboardClosedListener != null) {
        mOnKeyboardClosedListener.onKeyboardClosed();
      }
      // Clearing focus runs the blur path of onFocusChange, so a pending text change is reported
      // as well.
      if (mFocusOutOnKeyboardClosed) {
        clearFocus();
      }
    }
    return super.onKeyPreIme(keyCode, event);
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    super.setText(text, type);
    // Recording the value set from code here means the next blur reports only edits made by the
    // user.
    mCurrentValue = text != null ? text.toString() : null;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      setSelection(getText().toString().length());
    } else {
      // Empty text becomes null, and the both-empty check treats null and an empty string as
      // equal. If mCurrentValue is 5 and the user types 7, the blur calls the listener with 7.
      // Clearing the field reports null, while a field set to an empty string and left empty
      // reports nothing.
      String newValue = !TextUtils.isEmpty(getText()) ? getText().toString() : null;
      if (mOnTextChangedListener != null && !TextUtils.equals(newValue, mCurrentValue) && !(TextUtils.isEmpty(newValue) && TextUtils.isEmpty(mCurrentValue))) {
        mOnTextChangedListener.onTextChanged(this, newValue);
      }
      mCurrentValue = newValue;
    }
  }

  public void setOnTextChangedListener(OnTextChangedListener listener) {
    mOnTextChangedListener = listener;
  }

  /**
   * Static form that forwards to the instance setter.
   */
  public static void setOnTextChangedListener(GranularEditText view, OnTextChangedListener listener) {
    view.setOnTextChangedListener(listener);
  }
}
