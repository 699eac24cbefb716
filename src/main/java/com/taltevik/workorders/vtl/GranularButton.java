/*
 * Button that takes its font from an optional weight attribute in its XML. The weight is looked up
 * in a weight-to-font-file table from Config, with a default file for weights not in the table,
 * and the font is applied through TypefaceUtils. Nothing runs in the layout editor preview.
 */
package com.taltevik.workorders.vtl;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.utils.TypefaceUtils;

public class GranularButton extends AppCompatButton {
  public GranularButton(Context context) {
    super(context);
    init(context, null);
  }

  public GranularButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public GranularButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  void init(final Context context, final AttributeSet attrs) {
    if (isInEditMode()) return;
    int fontWeight;
    String fontWeightStr = null;
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GranularButton);
      String weight = a.getString(0);
      if (weight != null) {
        fontWeightStr = weight;
      }
      a.recycle();
    }
    // The weight must be a decimal integer string or Integer.valueOf throws; a missing or empty
    // attribute falls back to Config.FONT_WEIGHT_DEFAULT.
    fontWeight = Integer.valueOf(TextUtils.isEmpty(fontWeightStr) ? Config.FONT_WEIGHT_DEFAULT : fontWeightStr);

    String fontFile = Config.fontWeigthToFileName.get(fontWeight, Config.FONT_FILE_DEFAULT);
    TypefaceUtils.setTypeface(fontFile, this);
  }
}
