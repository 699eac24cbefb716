/*
 * Binds fragment_custom_other, whose root must be a SlidingFrameLayout, to a holder exposing the
 * single GranularEditText with id text. inflate builds the tree and bind resolves the child,
 * throwing a NullPointerException that names the id when it is absent.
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
import com.taltevik.workorders.vtl.GranularEditText;

public final class FragmentCustomOtherBinding implements ViewBinding {
  @NonNull
  private final SlidingFrameLayout rootView;

  @NonNull
  public final GranularEditText text;

  private FragmentCustomOtherBinding(@NonNull SlidingFrameLayout rootView,
      @NonNull GranularEditText text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public SlidingFrameLayout getRoot() {
    // Typed as SlidingFrameLayout so callers can reach its own methods without casting.
    return rootView;
  }

  @NonNull
  public static FragmentCustomOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_custom_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomOtherBinding bind(@NonNull View rootView) {
    // Holds the id under lookup; once control leaves the labeled block it is the id that failed.
    int id;
    missingId: {
      id = R.id.text;
      GranularEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root of any other class throws ClassCastException here, after the child was already
      // found.
      return new FragmentCustomOtherBinding((SlidingFrameLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
