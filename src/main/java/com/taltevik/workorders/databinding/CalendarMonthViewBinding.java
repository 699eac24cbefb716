/*
 * Holds typed references to the seven day_of_week text views and the ExpandedHeightGridView of the
 * calendar_month_view layout. inflate adds the layout's views directly into the given parent and
 * then binds that parent, so the parent is the root. bind looks up day_of_week_1 through
 * day_of_week_7 in order, then the grid, and throws on the first id that is missing.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.ExpandedHeightGridView;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

public final class CalendarMonthViewBinding implements ViewBinding {
  /**
   * The parent given to inflate, or the view passed to bind, kept as a plain View with no cast.
   */
  @NonNull
  private final View rootView;

  /**
   * dayOfWeek1 to dayOfWeek7 map one to one onto ids day_of_week_1 to day_of_week_7; this class
   * assigns no weekday to any index.
   */
  @NonNull
  public final GranularTextView dayOfWeek1;

  @NonNull
  public final GranularTextView dayOfWeek2;

  @NonNull
  public final GranularTextView dayOfWeek3;

  @NonNull
  public final GranularTextView dayOfWeek4;

  @NonNull
  public final GranularTextView dayOfWeek5;

  @NonNull
  public final GranularTextView dayOfWeek6;

  @NonNull
  public final GranularTextView dayOfWeek7;

  @NonNull
  public final ExpandedHeightGridView grid;

  private CalendarMonthViewBinding(@NonNull View rootView, @NonNull GranularTextView dayOfWeek1,
      @NonNull GranularTextView dayOfWeek2, @NonNull GranularTextView dayOfWeek3,
      @NonNull GranularTextView dayOfWeek4, @NonNull GranularTextView dayOfWeek5,
      @NonNull GranularTextView dayOfWeek6, @NonNull GranularTextView dayOfWeek7,
      @NonNull ExpandedHeightGridView grid) {
    this.rootView = rootView;
    this.dayOfWeek1 = dayOfWeek1;
    this.dayOfWeek2 = dayOfWeek2;
    this.dayOfWeek3 = dayOfWeek3;
    this.dayOfWeek4 = dayOfWeek4;
    this.dayOfWeek5 = dayOfWeek5;
    this.dayOfWeek6 = dayOfWeek6;
    this.dayOfWeek7 = dayOfWeek7;
    this.grid = grid;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarMonthViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent must be non-null because the layout is always attached to it and it becomes the root.
    Objects.requireNonNull(parent, "parent");
    // The return value is not used: with a non-null parent the inflater attaches the views to it,
    // so bind searches parent's children.
    inflater.inflate(R.layout.calendar_month_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CalendarMonthViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If day_of_week_5 were absent, lookups one to four would pass, id would stay
      // R.id.day_of_week_5, and the exception would name it; the grid would never be searched.
      id = R.id.day_of_week_1;
      GranularTextView dayOfWeek1 = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek1 == null) {
        break missingId;
      }

      id = R.id.day_of_week_2;
      GranularTextView dayOfWeek2 = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek2 == null) {
        break missingId;
      }

      id = R.id.day_of_week_3;
      GranularTextView dayOfWeek3 = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek3 == null) {
        break missingId;
      }

      id = R.id.day_of_week_4;
      GranularTextView dayOfWeek4 = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek4 == null) {
        break missingId;
      }

      id = R.id.day_of_week_5;
      GranularTextView dayOfWeek5 = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek5 == null) {
        break missingId;
      }

      id = R.id.day_of_week_6;
      GranularTextView dayOfWeek6 = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek6 == null) {
        break missingId;
      }

      id = R.id.day_of_week_7;
      GranularTextView dayOfWeek7 = ViewBindings.findChildViewById(rootView, id);
      if (dayOfWeek7 == null) {
        break missingId;
      }

      id = R.id.grid;
      ExpandedHeightGridView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the root is stored uncast.
      return new CalendarMonthViewBinding(rootView, dayOfWeek1, dayOfWeek2, dayOfWeek3, dayOfWeek4,
          dayOfWeek5, dayOfWeek6, dayOfWeek7, grid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
