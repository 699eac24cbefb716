/*
 * Binds fragment_enter_depth to a holder with a SlidingFrameLayout root, a ValueUnitEditText, a
 * plain View and a GranularButton. bind looks up depth, focus_stealer and next in that order and
 * builds the holder only when all three are found. Any failed lookup ends in a
 * NullPointerException whose message carries the resource name of the first absent id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SlidingFrameLayout;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.ValueUnitEditText;

public final class FragmentEnterDepthBinding implements ViewBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final ValueUnitEditText depth;

  /**
   * Typed as plain View, so a view of any class with id focus_stealer satisfies the lookup.
   */
  @NonNull
  public final View focusStealer;

  @NonNull
  public final GranularButton next;

  private FragmentEnterDepthBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull ValueUnitEditText depth, @NonNull View focusStealer, @NonNull GranularButton next) {
    this.rootView = rootView;
    this.depth = depth;
    this.focusStealer = focusStealer;
    this.next = next;
  }

  @Override
  @NonNull
  public SlidingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterDepthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterDepthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below means the returned root is the layout's own
    // root; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_enter_depth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterDepthBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.depth;
      ValueUnitEditText depth = ViewBindings.findChildViewById(rootView, id);
      if (depth == null) {
        break missingId;
      }

      id = R.id.focus_stealer;
      View focusStealer = ViewBindings.findChildViewById(rootView, id);
      if (focusStealer == null) {
        break missingId;
      }

      // Only reached when depth and focus_stealer were both found; a missing next leaves id at
      // R.id.next.
      id = R.id.next;
      GranularButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      return new FragmentEnterDepthBinding((SlidingFrameLayout) rootView, depth, focusStealer,
          next);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
