/*
 * Numeric edit field that keeps two forms of its value: a plain one for editing (mValue, e.g.
 * 1234.50) and a grouped one for display (mDisplayValue, e.g. 1,234.50 in a US locale). Each text
 * change is parsed into both forms. Focus shows the plain form and blur shows the grouped one,
 * while mIgnoreNextUpdate keeps the field's own setText calls from being parsed again. Unfocused,
 * getText returns the value in US number format, and text watchers live in a local list fed after
 * each parse. In STRING mode no parsing or reformatting happens.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.taltevik.workorders.utils.ViewUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class FormattedEditText extends GranularEditText implements View.OnFocusChangeListener {
  public interface InputValidator {
    boolean validate(String value);

    String retrieveError();
  }

  public enum Mode {
    DECIMAL, INTEGER, STRING
  }

  private static final String ACCEPTED_DIGITS = "0123456789";

  /**
   * The actual formats give the editable value and the display formats add grouping. Both use the
   * default locale's symbols, and all four are still null while the superclass constructors run,
   * which is when the null mMode check in needsProperHandling applies.
   */
  private final DecimalFormat mDoubleActualFormat = new DecimalFormat("0.00#####");
  private final DecimalFormat mDoubleDisplayFormat = new DecimalFormat("#,##0.00");
  private final DecimalFormat mIntegerActualFormat = new DecimalFormat("0");
  private final DecimalFormat mIntegerDisplayFormat = new DecimalFormat("#,##0");

  private String mValue;
  private String mDisplayValue;
  private Mode mMode;
  private boolean mIgnoreNextUpdate;
  private List<TextWatcher> mTextWatchers;
  private List<View.OnFocusChangeListener> mOtherFocusListeners;

  public FormattedEditText(Context context) {
    super(context);
    init();
  }

  public FormattedEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public FormattedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    mMode = Mode.DECIMAL;
    mOtherFocusListeners = new ArrayList<>();
    mTextWatchers = new ArrayList<>();
    setOnFocusChangeListener(this);
    mDisplayValue = "";
    mValue = "";
    mIgnoreNextUpdate = false;
    setMode(Mode.DECIMAL);
    // Done clears focus, which reformats the value through onFocusChange, and hides the keyboard;
    // returning false keeps the default action handling.
    setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        v.clearFocus();
        ViewUtils.HideSoftKeyboard(v);
      }
      return false;
    });
  }

  @Override
  public boolean performLongClick() {
    requestFocus();
    return super.performLongClick();
  }

  private boolean needsProperHandling() {
    if (mMode != null) {
      switch (mMode) {
        case DECIMAL:
        case INTEGER:
          return true;
      }
    }
    return false;
  }

  private DecimalFormat getDisplayFormat() {
    switch (mMode) {
      case DECIMAL:
        return mDoubleDisplayFormat;
      case INTEGER:
      default:
        return mIntegerDisplayFormat;
    }
  }

  private DecimalFormat getActualFormat() {
    switch (mMode) {
      case DECIMAL:
        return mDoubleActualFormat;
      case INTEGER:
      default:
        return mIntegerActualFormat;
    }
  }

  public void setMode(Mode mode) {
    setMode(mode, true);
  }

  public void setMode(Mode mode, boolean allowNegativeNumbers) {
    mMode = mode;
    switch (mMode) {
      case DECIMAL:
        if (allowNegativeNumbers) {
          setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
          setKeyListener(DigitsKeyListener.getInstance(ACCEPTED_DIGITS
                  + DecimalFormatSymbols.getInstance().getDecimalSeparator()
                  + DecimalFormatSymbols.getInstance().getMinusSign()));
        } else {
          setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
          setKeyListener(DigitsKeyListener.getInstance(ACCEPTED_DIGITS
                  + DecimalFormatSymbols.getInstance().getDecimalSeparator()));
        }
        break;
      case INTEGER:
        if (allowNegativeNumbers) {
          setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
          setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        break;
      case STRING:
        setInputType(InputType.TYPE_CLASS_TEXT);
        break;
    }
    // The stored value is reparsed under the new mode, e.g. mValue 12.75 becomes 13 after a switch
    // to INTEGER in a US locale. The flag is reset because processValue raises it even when no
    // text change follows.
    if (needsProperHandling()) {
      processValue(mValue);
      displayValue(isFocused());
      mIgnoreNextUpdate = false;
    }
  }

  public Mode getMode() {
    return mMode;
  }

  @Override
  public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
    // The field registers itself through this override, including the call from GranularEditText
    // made before mOtherFocusListeners exists. Every other listener goes to the local list, with
    // null and duplicates ignored, and runs after the field's own handling.
    if (listener == this) {
      super.setOnFocusChangeListener(listener);
    } else if (listener != null && !mOtherFocusListeners.contains(listener)) {
      mOtherFocusListeners.add(listener);
    }
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    // GranularEditText runs first, so on blur its change listener reads getText, which while
    // unfocused gives the US-format value such as 1234.50.
    super.onFocusChange(view, hasFocus);
    if (needsProperHandling()) {
      displayValue(hasFocus);
    }
    for (OnFocusChangeListener listener : mOtherFocusListeners) {
      listener.onFocusChange(view, hasFocus);
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    // The field's own setText calls raise the flag so their echo is skipped; it is cleared here in
    // every case, so the next real edit gets processed.
    if (needsProperHandling()) {
      if (!mIgnoreNextUpdate) {
        processValue(text.toString());
        // When unfocused, for example after setText from code, the grouped form replaces the text
        // at once; while the user types, the text is left as it is.
        if (!isFocused()) {
          displayValue(false);
        }
      }
      mIgnoreNextUpdate = false;
    }
  }

  @Override
  public void addTextChangedListener(TextWatcher watcher) {
    // Watchers are never registered with the TextView. They only receive afterTextChanged from
    // notifyListeners, after a successful parse or an empty text. A failed parse notifies no one.
    // AppCompat's own emoji watcher comes from the superclass constructor, before init, and goes
    // to the TextView as AppCompat means it to.
    if (mTextWatchers == null) {
      super.addTextChangedListener(watcher);
      return;
    }
    mTextWatchers.add(watcher);
  }

  @Override
  public void removeTextChangedListener(TextWatcher watcher) {
    mTextWatchers.remove(watcher);
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    // Values set from code are read with Double.parseDouble, so they need a dot decimal, and are
    // then reformatted with the actual pattern: setText("1234.5") in DECIMAL becomes 1234.50 in a
    // US locale, which onTextChanged then parses. Text that cannot be parsed is logged and set
    // unchanged.
    if (!mIgnoreNextUpdate && !TextUtils.isEmpty(text) && needsProperHandling()) {
      try {
        text = getActualFormat().format(Double.parseDouble(text.toString()));
      } catch (NumberFormatException e) {
        Timber.e("Error while parsing " + mMode.name() + " value: " + text);
      }
    }
    super.setText(text, type);
  }

  private void processValue(String value) {
    if (!TextUtils.isEmpty(value)) {
      try {
        // Parsed with the default locale's number format, which accepts its grouping separators;
        // if parsing fails, both stored forms keep their previous values.
        double newValue = NumberFormat.getInstance(Locale.getDefault()).parse(value).doubleValue();
        mValue = getActualFormat().format(newValue);
        mDisplayValue = getDisplayFormat().format(newValue);
        mIgnoreNextUpdate = true;
        notifyListeners();
      } catch (Exception e) {
        Timber.e("Error while parsing " + mMode.name() + " value: " + value, e);
      }
    } else {
      mDisplayValue = "";
      mValue = "";
      notifyListeners();
    }
  }

  private void notifyListeners() {
    for (TextWatcher watcher : mTextWatchers) {
      watcher.afterTextChanged(getText());
    }
  }

  private void displayValue(boolean hasFocus) {
    if (hasFocus) {
      // The selection is saved before the text swap and clamped afterwards: with 1,234.50 and the
      // cursor at 8, the plain 1234.50 has 7 characters, so the cursor moves to 7.
      int selectionStart = getSelectionStart();
      int selectionEnd = getSelectionEnd();
      mIgnoreNextUpdate = true;
      setText(mValue);
      if (mValue.length() < selectionStart) {
        // This could happen if one separates digits of a number by commas and the commas got
        // removed for editing
        selectionStart = mValue.length();
        selectionEnd = selectionStart;
      }
      try {
        setSelection(selectionStart, selectionEnd);
      } catch (Exception e) {
        // Ignore
      }
    } else {
      String displayedValue = super.getText().toString();
      // Reads the raw text through super.getText so the override does not normalise it. The text
      // is replaced only when it differs from the grouped form and the two are not both empty,
      // which avoids a needless setText round.
      if (!displayedValue.equals(mDisplayValue)
          && !(TextUtils.isEmpty(displayedValue) && TextUtils.isEmpty(mDisplayValue))) {
        mIgnoreNextUpdate = true;
        setText(mDisplayValue);
      }
    }
  }

  public void addValidator(InputValidator validator) {
    if (validator != null) {
      List<InputFilter> inputFilters = new ArrayList<>(Arrays.asList(getFilters()));
      // Each call appends one more filter, so every validator must accept the edit. The filter
      // builds the text as it would look afterwards: dest 12 with 3 inserted at 1 gives 132.
      // Returning null accepts the edit. setText runs the filters too, so validators also see the
      // grouped display text.
      inputFilters.add((source, start, end, dest, dstart, dend) -> {
        String newString = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
        String finalString = newString.substring(0, dstart) + source.toString() + newString.substring(dstart, newString.length());
        boolean valid = validator.validate(finalString);
        if (!valid) {
          setError(validator.retrieveError());
          // TO PREVENT ADDING LETTERS WHICH WERE ALREADY THERE
          if (TextUtils.isEmpty(source) && dest.toString().length() != 1) {
            return dest.subSequence(dstart, dend);
          }
          // TO PREVENT ADDING NEW INVALID LETTERS
          return "";
        }
        return null;
      });
      setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
    }
  }

  @Override
  public Editable getText() {
    // When the field is unfocused, or when the text holds a grouping separator, callers get a
    // fresh copy built from mValue with US symbols. For example, 1234,50 under a German locale
    // becomes 1234.50. Edits to that copy do not reach the field, and a parse failure gives an
    // empty text.
    Editable result = super.getText();
    char groupSeparator = DecimalFormatSymbols.getInstance(Locale.getDefault()).getGroupingSeparator();
    boolean hasGroupSeparator = result.toString().contains(Character.toString(groupSeparator));
    if ((!hasFocus() || hasGroupSeparator) && needsProperHandling() && !TextUtils.isEmpty(result.toString())) {
      try {
        double temp = NumberFormat.getInstance(Locale.getDefault()).parse(mValue).doubleValue();
        result = new SpannableStringBuilder(new DecimalFormat(getActualFormat().toPattern(), new DecimalFormatSymbols(Locale.US)).format(temp));
      } catch (Exception e) {
        Timber.e("Error while parsing " + mMode.name() + " value: " + mValue, e);
        result = new SpannableStringBuilder("");
      }
    }
    return result;
  }
}
