/*
 * Binds the not-permitted layout, a FrameLayout root with one text view exposed as instructions.
 * inflate builds R.layout.activity_not_permitted and passes it to bind. bind either finds that
 * child or throws NullPointerException naming its id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ActivityNotPermittedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GranularTextView instructions;

  private ActivityNotPermittedBinding(@NonNull FrameLayout rootView,
      @NonNull GranularTextView instructions) {
    this.rootView = rootView;
    this.instructions = instructions;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotPermittedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then adds to parent only when attachToParent is true, so parent must then
   * be non-null.
   */
  @NonNull
  public static ActivityNotPermittedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_not_permitted, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotPermittedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The only required child; its absence always produces the instructions id in the error
    // message.
    missingId: {
      id = R.id.instructions;
      GranularTextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top view is not a FrameLayout.
      return new ActivityNotPermittedBinding((FrameLayout) rootView, instructions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
