/*
 * Holds the views of the fragment_calendar_filter layout under a ScrollView root: a CalendarView
 * and three included picker rows, all_year, custom and today. bind finds each child by id in
 * order. For each included row it finds the row's root view and hands it to
 * VtlPickerCheckableItemBinding.bind, keeping that nested binding rather than the bare view. The
 * first missing id stops the process with an exception naming it.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.CalendarView;

public final class FragmentCalendarFilterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final VtlPickerCheckableItemBinding allYear;

  @NonNull
  public final CalendarView calendar;

  @NonNull
  public final VtlPickerCheckableItemBinding custom;

  @NonNull
  public final VtlPickerCheckableItemBinding today;

  private FragmentCalendarFilterBinding(@NonNull ScrollView rootView,
      @NonNull VtlPickerCheckableItemBinding allYear, @NonNull CalendarView calendar,
      @NonNull VtlPickerCheckableItemBinding custom, @NonNull VtlPickerCheckableItemBinding today) {
    this.rootView = rootView;
    this.allYear = allYear;
    this.calendar = calendar;
    this.custom = custom;
    this.today = today;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adding after inflation keeps the returned tree's root as the layout root that bind expects;
    // with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_calendar_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarFilterBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      id = R.id.all_year;
      // Found as a plain View, since only the nested binding built from it is kept.
      View allYear = ViewBindings.findChildViewById(rootView, id);
      if (allYear == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates at once, before calendar, custom or today
      // are looked up.
      VtlPickerCheckableItemBinding binding_allYear = VtlPickerCheckableItemBinding.bind(allYear);

      id = R.id.calendar;
      CalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.custom;
      View custom = ViewBindings.findChildViewById(rootView, id);
      if (custom == null) {
        break missingId;
      }
      VtlPickerCheckableItemBinding binding_custom = VtlPickerCheckableItemBinding.bind(custom);

      id = R.id.today;
      View today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }
      VtlPickerCheckableItemBinding binding_today = VtlPickerCheckableItemBinding.bind(today);

      // The ScrollView cast needs the layout root to be a ScrollView.
      return new FragmentCalendarFilterBinding((ScrollView) rootView, binding_allYear, calendar,
          binding_custom, binding_today);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
