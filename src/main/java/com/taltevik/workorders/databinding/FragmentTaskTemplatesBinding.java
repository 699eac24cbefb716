/*
 * Binds the task-templates layout, rooted at a SlidingFrameLayout, to nine required child views,
 * including two RecyclerViews, two create buttons and a scroll view with its content layout.
 * inflate builds the tree from R.layout.fragment_task_templates and delegates to bind, which can
 * also wrap a tree inflated by other code. The constructor is private and every field is final, so
 * bind is the only way to get an instance. It returns one only after every child has been found.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentTaskTemplatesBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its concrete
   * SlidingFrameLayout type rather than a plain View.
   */
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final GranularTextView area;

  @NonNull
  public final GranularTextView boundary;

  @NonNull
  public final GranularButton btnCreateTaskInside;

  @NonNull
  public final GranularButton btnCreateTaskOutside;

  @NonNull
  public final RecyclerView concreteTaskList;

  @NonNull
  public final CropPreferenceView cropPreference;

  @NonNull
  public final LinearLayout scrollContent;

  /**
   * scrollView and scrollContent are each searched for from the root, so neither lookup depends on
   * the other succeeding first.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView templateTaskList;

  private FragmentTaskTemplatesBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull GranularTextView area, @NonNull GranularTextView boundary,
      @NonNull GranularButton btnCreateTaskInside, @NonNull GranularButton btnCreateTaskOutside,
      @NonNull RecyclerView concreteTaskList, @NonNull CropPreferenceView cropPreference,
      @NonNull LinearLayout scrollContent, @NonNull NestedScrollView scrollView,
      @NonNull RecyclerView templateTaskList) {
    this.rootView = rootView;
    this.area = area;
    this.boundary = boundary;
    this.btnCreateTaskInside = btnCreateTaskInside;
    this.btnCreateTaskOutside = btnCreateTaskOutside;
    this.concreteTaskList = concreteTaskList;
    this.cropPreference = cropPreference;
    this.scrollContent = scrollContent;
    this.scrollView = scrollView;
    this.templateTaskList = templateTaskList;
  }

  @Override
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaskTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent supplies layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaskTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching happens separately below, so bind always
    // receives the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.fragment_task_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaskTemplatesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.area;
      // findChildViewById takes its type from the variable. A view that has this id but a
      // different class therefore fails here with ClassCastException, not with the missing-view
      // error.
      GranularTextView area = ViewBindings.findChildViewById(rootView, id);
      if (area == null) {
        break missingId;
      }

      id = R.id.boundary;
      GranularTextView boundary = ViewBindings.findChildViewById(rootView, id);
      if (boundary == null) {
        break missingId;
      }

      id = R.id.btn_create_task_inside;
      GranularButton btnCreateTaskInside = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateTaskInside == null) {
        break missingId;
      }

      id = R.id.btn_create_task_outside;
      GranularButton btnCreateTaskOutside = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateTaskOutside == null) {
        break missingId;
      }

      id = R.id.concrete_task_list;
      RecyclerView concreteTaskList = ViewBindings.findChildViewById(rootView, id);
      if (concreteTaskList == null) {
        break missingId;
      }

      // The lookups follow the id names in alphabetical order. When several children are missing,
      // only the first one in this order is reported.
      id = R.id.crop_preference;
      CropPreferenceView cropPreference = ViewBindings.findChildViewById(rootView, id);
      if (cropPreference == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      LinearLayout scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.template_task_list;
      RecyclerView templateTaskList = ViewBindings.findChildViewById(rootView, id);
      if (templateTaskList == null) {
        break missingId;
      }

      // Succeeds only if the layout's root is a SlidingFrameLayout.
      return new FragmentTaskTemplatesBinding((SlidingFrameLayout) rootView, area, boundary,
          btnCreateTaskInside, btnCreateTaskOutside, concreteTaskList, cropPreference,
          scrollContent, scrollView, templateTaskList);
    }
    // Example: area and boundary are present but btn_create_task_inside is absent. The break
    // leaves id at that button's id, the message names it, and the later buttons, lists and scroll
    // views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
