/*
 * Binds the view shown at the end of the task list: a LinearLayout root with a no-results text, a
 * progress bar and a max-items group, all found by id. Callers inflate a copy, optionally attached
 * to a parent, or bind an existing view. bind requires all three children and reports the first
 * one missing.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ViewTaskListEndBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView noResultsView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout textMaxItems;

  /**
   * Private, so every instance has all three children, found by bind.
   */
  private ViewTaskListEndBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView noResultsView, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout textMaxItems) {
    this.rootView = rootView;
    this.noResultsView = noResultsView;
    this.progressBar = progressBar;
    this.textMaxItems = textMaxItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the footer without a parent, so it carries no container layout parameters.
   */
  @NonNull
  public static ViewTaskListEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTaskListEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching at inflate time keeps the parent's layout parameters. The addView below runs
    // only when requested and throws if parent is null.
    View root = inflater.inflate(R.layout.view_task_list_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTaskListEndBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // Children are checked in order: noResultsView, progressBar, textMaxItems. If the progress bar
    // is absent, the search ends there and textMaxItems is not looked up.
    missingId: {
      id = R.id.no_results_view;
      GranularTextView noResultsView = ViewBindings.findChildViewById(rootView, id);
      if (noResultsView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_max_items;
      LinearLayout textMaxItems = ViewBindings.findChildViewById(rootView, id);
      if (textMaxItems == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Otherwise ClassCastException is thrown after the three
      // lookups succeed.
      return new ViewTaskListEndBinding((LinearLayout) rootView, noResultsView, progressBar,
          textMaxItems);
    }
    // getResourceName maps the last id tried to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
