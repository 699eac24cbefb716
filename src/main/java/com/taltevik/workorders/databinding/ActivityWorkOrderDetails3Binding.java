/*
 * Holds typed references to the views of the activity_work_order_details3 layout, whose root must
 * be a LinearLayout. Callers either use inflate, which builds the layout from the resource and
 * hands its root to bind, or call bind directly on a view tree that already exists. bind looks up
 * eighteen views by id beneath the root, in declared order, and stops at the first one it cannot
 * find by throwing an exception that names that id. A built binding keeps no state beyond the root
 * and the views it found, all held in final fields.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.WorkOrderStatusView;

/**
 * The constructor is private and bind is its only caller, so every instance comes from a
 * successful bind and all of its references are set once at creation.
 */
public final class ActivityWorkOrderDetails3Binding implements ViewBinding {
  /**
   * The same object bind received, cast to LinearLayout; getRoot hands it back unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View activityRecordsBottomDivider;

  @NonNull
  public final LinearLayout activityRecordsContainer;

  @NonNull
  public final GranularTextView activityRecordsNumber;

  @NonNull
  public final View activityRecordsTopDivider;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout backToTop;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout headerFragment;

  @NonNull
  public final LinearLayout notesContainer;

  @NonNull
  public final GranularTextView notesLabel;

  @NonNull
  public final LinearLayout photosContainer;

  @NonNull
  public final GranularTextView photosLabel;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final CoordinatorLayout snackbarCoordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final GranularTextView workOrderAssignedToText;

  @NonNull
  public final GranularTextView workOrderCannotStartText;

  @NonNull
  public final WorkOrderStatusView workOrderStatusView;

  /**
   * Arguments arrive in the same order as the fields are declared, and each is stored as given;
   * bind has already checked every one of them for null.
   */
  private ActivityWorkOrderDetails3Binding(@NonNull LinearLayout rootView,
      @NonNull View activityRecordsBottomDivider, @NonNull LinearLayout activityRecordsContainer,
      @NonNull GranularTextView activityRecordsNumber, @NonNull View activityRecordsTopDivider,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout backToTop,
      @NonNull LinearLayout content, @NonNull LinearLayout headerFragment,
      @NonNull LinearLayout notesContainer, @NonNull GranularTextView notesLabel,
      @NonNull LinearLayout photosContainer, @NonNull GranularTextView photosLabel,
      @NonNull NestedScrollView scrollView, @NonNull CoordinatorLayout snackbarCoordinatorLayout,
      @NonNull Toolbar toolbar, @NonNull GranularTextView workOrderAssignedToText,
      @NonNull GranularTextView workOrderCannotStartText,
      @NonNull WorkOrderStatusView workOrderStatusView) {
    this.rootView = rootView;
    this.activityRecordsBottomDivider = activityRecordsBottomDivider;
    this.activityRecordsContainer = activityRecordsContainer;
    this.activityRecordsNumber = activityRecordsNumber;
    this.activityRecordsTopDivider = activityRecordsTopDivider;
    this.appBarLayout = appBarLayout;
    this.backToTop = backToTop;
    this.content = content;
    this.headerFragment = headerFragment;
    this.notesContainer = notesContainer;
    this.notesLabel = notesLabel;
    this.photosContainer = photosContainer;
    this.photosLabel = photosLabel;
    this.scrollView = scrollView;
    this.snackbarCoordinatorLayout = snackbarCoordinatorLayout;
    this.toolbar = toolbar;
    this.workOrderAssignedToText = workOrderAssignedToText;
    this.workOrderCannotStartText = workOrderCannotStartText;
    this.workOrderStatusView = workOrderStatusView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkOrderDetails3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkOrderDetails3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so inflate returns the layout's own
    // root rather than parent, while a non-null parent still supplies that root's layout params;
    // the addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_work_order_details3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if an id is missing the exception is thrown after the view
    // has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityWorkOrderDetails3Binding bind(@NonNull View rootView) {
    // id always holds the id of the latest lookup, so after a break it names the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labeled block straight to the throw below; the block ends
    // in a return, so the throw is reached only through a break.
    missingId: {
      id = R.id.activity_records_bottom_divider;
      View activityRecordsBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (activityRecordsBottomDivider == null) {
        break missingId;
      }

      id = R.id.activity_records_container;
      LinearLayout activityRecordsContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityRecordsContainer == null) {
        break missingId;
      }

      // If the layout lacked activity_records_number, the first two lookups would pass, this one
      // would break with id left as R.id.activity_records_number, and the message would end with
      // that id's full resource name.
      id = R.id.activity_records_number;
      GranularTextView activityRecordsNumber = ViewBindings.findChildViewById(rootView, id);
      if (activityRecordsNumber == null) {
        break missingId;
      }

      id = R.id.activity_records_top_divider;
      View activityRecordsTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (activityRecordsTopDivider == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.back_to_top;
      FrameLayout backToTop = ViewBindings.findChildViewById(rootView, id);
      if (backToTop == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.header_fragment;
      LinearLayout headerFragment = ViewBindings.findChildViewById(rootView, id);
      if (headerFragment == null) {
        break missingId;
      }

      id = R.id.notes_container;
      LinearLayout notesContainer = ViewBindings.findChildViewById(rootView, id);
      if (notesContainer == null) {
        break missingId;
      }

      id = R.id.notes_label;
      GranularTextView notesLabel = ViewBindings.findChildViewById(rootView, id);
      if (notesLabel == null) {
        break missingId;
      }

      id = R.id.photos_container;
      LinearLayout photosContainer = ViewBindings.findChildViewById(rootView, id);
      if (photosContainer == null) {
        break missingId;
      }

      id = R.id.photos_label;
      GranularTextView photosLabel = ViewBindings.findChildViewById(rootView, id);
      if (photosLabel == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.snackbar_coordinator_layout;
      CoordinatorLayout snackbarCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (snackbarCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.work_order_assigned_to_text;
      GranularTextView workOrderAssignedToText = ViewBindings.findChildViewById(rootView, id);
      if (workOrderAssignedToText == null) {
        break missingId;
      }

      id = R.id.work_order_cannot_start_text;
      GranularTextView workOrderCannotStartText = ViewBindings.findChildViewById(rootView, id);
      if (workOrderCannotStartText == null) {
        break missingId;
      }

      id = R.id.work_order_status_view;
      WorkOrderStatusView workOrderStatusView = ViewBindings.findChildViewById(rootView, id);
      if (workOrderStatusView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout; it runs only after
      // all eighteen lookups pass, so a missing id is reported before a wrong root type.
      return new ActivityWorkOrderDetails3Binding((LinearLayout) rootView,
          activityRecordsBottomDivider, activityRecordsContainer, activityRecordsNumber,
          activityRecordsTopDivider, appBarLayout, backToTop, content, headerFragment,
          notesContainer, notesLabel, photosContainer, photosLabel, scrollView,
          snackbarCoordinatorLayout, toolbar, workOrderAssignedToText, workOrderCannotStartText,
          workOrderStatusView);
    }
    // getResourceName returns the full package:type/entry form of the id, so the message points at
    // the exact layout id that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
