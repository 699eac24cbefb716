/*
 * Wraps the inflated fragment_work_order_preview layout and hands out typed references to twelve
 * of its descendant views plus the root, so callers need no lookups of their own. An instance
 * comes either from inflate, which builds the hierarchy, or from bind on an existing hierarchy;
 * both paths end in bind. bind looks up each id in a fixed order, stops at the first one that is
 * absent, and throws a NullPointerException naming it, so a layout that lost an id fails when it
 * is bound rather than when a view is first used.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.views.WorkOrderStatusDetailsView;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * Every public field is final and set once by the private constructor, so the references describe
 * the hierarchy as it stood at bind time.
 */
public final class FragmentWorkOrderPreviewBinding implements ViewBinding {
  /**
   * Typed as SlidingFrameLayout because bind casts the root it is given to that class, which lets
   * getRoot return it without a cast at the caller.
   */
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final GranularButton addNote;

  @NonNull
  public final GranularButton addPhoto;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Space appBarLayoutSpace;

  @NonNull
  public final WorkOrderStatusDetailsView createWorkOrderStatusDetailsView;

  @NonNull
  public final LinearLayout createWorkOrderTimeframeLayout;

  @NonNull
  public final GranularTextView createWorkOrderTimeframeView;

  @NonNull
  public final LinearLayout notesSection;

  @NonNull
  public final LinearLayout operatorsContainer;

  @NonNull
  public final LinearLayout operatorsSection;

  @NonNull
  public final LinearLayout photosSection;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private FragmentWorkOrderPreviewBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull GranularButton addNote, @NonNull GranularButton addPhoto,
      @NonNull AppBarLayout appBarLayout, @NonNull Space appBarLayoutSpace,
      @NonNull WorkOrderStatusDetailsView createWorkOrderStatusDetailsView,
      @NonNull LinearLayout createWorkOrderTimeframeLayout,
      @NonNull GranularTextView createWorkOrderTimeframeView, @NonNull LinearLayout notesSection,
      @NonNull LinearLayout operatorsContainer, @NonNull LinearLayout operatorsSection,
      @NonNull LinearLayout photosSection, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addNote = addNote;
    this.addPhoto = addPhoto;
    this.appBarLayout = appBarLayout;
    this.appBarLayoutSpace = appBarLayoutSpace;
    this.createWorkOrderStatusDetailsView = createWorkOrderStatusDetailsView;
    this.createWorkOrderTimeframeLayout = createWorkOrderTimeframeLayout;
    this.createWorkOrderTimeframeView = createWorkOrderTimeframeView;
    this.notesSection = notesSection;
    this.operatorsContainer = operatorsContainer;
    this.operatorsSection = operatorsSection;
    this.photosSection = photosSection;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the returned root is detached.
   */
  @NonNull
  public static FragmentWorkOrderPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkOrderPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the return value is the layout's own root, which
    // bind needs for its cast; passing parent still lets the inflater build layout params from it.
    // Attaching, when requested, happens separately below.
    View root = inflater.inflate(R.layout.fragment_work_order_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkOrderPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so when a null result breaks out of this
    // labelled block, id names the first view not found; e.g. if add_note is found but add_photo
    // is not, id holds R.id.add_photo and no later lookup runs.
    missingId: {
      id = R.id.add_note;
      GranularButton addNote = ViewBindings.findChildViewById(rootView, id);
      if (addNote == null) {
        break missingId;
      }

      id = R.id.add_photo;
      GranularButton addPhoto = ViewBindings.findChildViewById(rootView, id);
      if (addPhoto == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.app_bar_layout_space;
      Space appBarLayoutSpace = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayoutSpace == null) {
        break missingId;
      }

      id = R.id.create_work_order_status_details_view;
      WorkOrderStatusDetailsView createWorkOrderStatusDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (createWorkOrderStatusDetailsView == null) {
        break missingId;
      }

      id = R.id.create_work_order_timeframe_layout;
      LinearLayout createWorkOrderTimeframeLayout = ViewBindings.findChildViewById(rootView, id);
      if (createWorkOrderTimeframeLayout == null) {
        break missingId;
      }

      id = R.id.create_work_order_timeframe_view;
      GranularTextView createWorkOrderTimeframeView = ViewBindings.findChildViewById(rootView, id);
      if (createWorkOrderTimeframeView == null) {
        break missingId;
      }

      id = R.id.notes_section;
      LinearLayout notesSection = ViewBindings.findChildViewById(rootView, id);
      if (notesSection == null) {
        break missingId;
      }

      id = R.id.operators_container;
      LinearLayout operatorsContainer = ViewBindings.findChildViewById(rootView, id);
      if (operatorsContainer == null) {
        break missingId;
      }

      id = R.id.operators_section;
      LinearLayout operatorsSection = ViewBindings.findChildViewById(rootView, id);
      if (operatorsSection == null) {
        break missingId;
      }

      id = R.id.photos_section;
      LinearLayout photosSection = ViewBindings.findChildViewById(rootView, id);
      if (photosSection == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // given root is not a SlidingFrameLayout, even though every child was found.
      return new FragmentWorkOrderPreviewBinding((SlidingFrameLayout) rootView, addNote, addPhoto,
          appBarLayout, appBarLayoutSpace, createWorkOrderStatusDetailsView,
          createWorkOrderTimeframeLayout, createWorkOrderTimeframeView, notesSection,
          operatorsContainer, operatorsSection, photosSection, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message shows
    // the layout id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
