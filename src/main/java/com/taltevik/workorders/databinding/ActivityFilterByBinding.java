/*
 * Gives typed access to the activity_filter_by layout, a LinearLayout root with a single
 * FrameLayout child, fragment_home. The inflate overloads create the view tree and pass the root
 * to bind, which either returns the binding or throws a NullPointerException naming fragment_home.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ActivityFilterByBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child this binding requires. Its absence is the only way bind can fail, apart from a
   * root that is not a LinearLayout.
   */
  @NonNull
  public final FrameLayout fragmentHome;

  private ActivityFilterByBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentHome) {
    this.rootView = rootView;
    this.fragmentHome = fragmentHome;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterByBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterByBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_filter_by, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterByBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // With just one lookup, a failure here always reports fragment_home.
    missingId: {
      id = R.id.fragment_home;
      FrameLayout fragmentHome = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHome == null) {
        break missingId;
      }

      return new ActivityFilterByBinding((LinearLayout) rootView, fragmentHome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
