/*
 * Wraps the views of the calendar_view layout so callers reach its nine required children (four
 * GranularTextViews for month, year, start and end date, four image views and a
 * WrapContentViewPager) as typed fields. inflate puts the layout's views straight into the
 * supplied parent and then runs bind on that parent, so the parent itself becomes the root. bind
 * finds each child by ID in a fixed order and either builds the binding or throws, naming the
 * first ID it could not find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.WrapContentViewPager;

import java.util.Objects;

/**
 * A view binding for a calendar view with month/year navigation and pager.
 */
public final class CalendarViewBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given; after inflate this is the caller's parent, not a view
   * created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final GranularTextView endDate;

  @NonNull
  public final GranularTextView month;

  @NonNull
  public final AppCompatImageView nextMonth;

  @NonNull
  public final AppCompatImageView nextYear;

  @NonNull
  public final WrapContentViewPager pager;

  @NonNull
  public final AppCompatImageView prevMonth;

  @NonNull
  public final AppCompatImageView prevYear;

  @NonNull
  public final GranularTextView startDate;

  @NonNull
  public final GranularTextView year;

  /**
   * Private, so bind is the only way to get an instance, and every field is non-null once one is
   * built.
   */
  private CalendarViewBinding(@NonNull View rootView, @NonNull GranularTextView endDate,
      @NonNull GranularTextView month, @NonNull AppCompatImageView nextMonth,
      @NonNull AppCompatImageView nextYear, @NonNull WrapContentViewPager pager,
      @NonNull AppCompatImageView prevMonth, @NonNull AppCompatImageView prevYear,
      @NonNull GranularTextView startDate, @NonNull GranularTextView year) {
    this.rootView = rootView;
    this.endDate = endDate;
    this.month = month;
    this.nextMonth = nextMonth;
    this.nextYear = nextYear;
    this.pager = pager;
    this.prevMonth = prevMonth;
    this.prevYear = prevYear;
    this.startDate = startDate;
    this.year = year;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated into parent and parent is then searched, so a null parent is rejected
    // at once with a NullPointerException whose message is "parent".
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, this two-argument inflate attaches the new views to parent, so its
    // return value is not needed. The search in bind covers all of parent's children, not only the
    // ones added here.
    inflater.inflate(R.layout.calendar_view, parent);
    return bind(parent);
  }

  @NonNull
  public static CalendarViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed.
    int id;
    missingId: {
      id = R.id.end_date;
      GranularTextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.month;
      GranularTextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      id = R.id.next_month;
      AppCompatImageView nextMonth = ViewBindings.findChildViewById(rootView, id);
      if (nextMonth == null) {
        break missingId;
      }

      id = R.id.next_year;
      AppCompatImageView nextYear = ViewBindings.findChildViewById(rootView, id);
      if (nextYear == null) {
        break missingId;
      }

      id = R.id.pager;
      WrapContentViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.prev_month;
      AppCompatImageView prevMonth = ViewBindings.findChildViewById(rootView, id);
      if (prevMonth == null) {
        break missingId;
      }

      id = R.id.prev_year;
      AppCompatImageView prevYear = ViewBindings.findChildViewById(rootView, id);
      if (prevYear == null) {
        break missingId;
      }

      id = R.id.start_date;
      GranularTextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.year;
      GranularTextView year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      return new CalendarViewBinding(rootView, endDate, month, nextMonth, nextYear, pager, prevMonth,
          prevYear, startDate, year);
    }
    // For example this gives "com.taltevik.workorders:id/end_date".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is treated as a broken layout, so the method throws instead of returning null
    // and callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
