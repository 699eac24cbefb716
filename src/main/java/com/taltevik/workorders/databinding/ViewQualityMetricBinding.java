/*
 * Binds one quality metric row: a LinearLayout root holding an input field, a label and a unit
 * text. The root itself is also exposed as qualityMetricLayout. Inflation creates the row,
 * attaches it to a parent on request and binds it. bind finds the three children by id and throws
 * naming the first one missing.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.FormattedEditText;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ViewQualityMetricBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FormattedEditText qualityMetricEditText;

  @NonNull
  public final GranularTextView qualityMetricLabel;

  @NonNull
  public final LinearLayout qualityMetricLayout;

  @NonNull
  public final GranularTextView qualityMetricUnit;

  /**
   * Private, so callers get instances only from bind. There the layout field and the root are set
   * from the same view.
   */
  private ViewQualityMetricBinding(@NonNull LinearLayout rootView,
      @NonNull FormattedEditText qualityMetricEditText,
      @NonNull GranularTextView qualityMetricLabel, @NonNull LinearLayout qualityMetricLayout,
      @NonNull GranularTextView qualityMetricUnit) {
    this.rootView = rootView;
    this.qualityMetricEditText = qualityMetricEditText;
    this.qualityMetricLabel = qualityMetricLabel;
    this.qualityMetricLayout = qualityMetricLayout;
    this.qualityMetricUnit = qualityMetricUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Detached root without parent layout parameters.
   */
  @NonNull
  public static ViewQualityMetricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewQualityMetricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching happens below when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_quality_metric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewQualityMetricBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // Lookup order is edit text, label, then unit. If only the unit is absent, the first two pass
    // and the message names quality_metric_unit.
    missingId: {
      id = R.id.quality_metric_edit_text;
      FormattedEditText qualityMetricEditText = ViewBindings.findChildViewById(rootView, id);
      if (qualityMetricEditText == null) {
        break missingId;
      }

      id = R.id.quality_metric_label;
      GranularTextView qualityMetricLabel = ViewBindings.findChildViewById(rootView, id);
      if (qualityMetricLabel == null) {
        break missingId;
      }

      // The layout is the root itself, taken by cast instead of an id lookup. So it can never
      // trigger the missing-view error and is the same object getRoot returns. A non-LinearLayout
      // root fails here with ClassCastException before the unit is looked up.
      LinearLayout qualityMetricLayout = (LinearLayout) rootView;

      id = R.id.quality_metric_unit;
      GranularTextView qualityMetricUnit = ViewBindings.findChildViewById(rootView, id);
      if (qualityMetricUnit == null) {
        break missingId;
      }

      // rootView is cast again for the root field. It is the same object as qualityMetricLayout.
      return new ViewQualityMetricBinding((LinearLayout) rootView, qualityMetricEditText,
          qualityMetricLabel, qualityMetricLayout, qualityMetricUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
