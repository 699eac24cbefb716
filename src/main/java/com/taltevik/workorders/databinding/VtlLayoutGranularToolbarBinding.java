/*
 * Binds the vtl_layout_granular_toolbar layout, whose root is a Toolbar holding a title and
 * negative and positive text buttons, all of them GranularTextView. inflate creates the tree,
 * optionally attaches it to a parent, and hands the root to bind. bind looks up the three text
 * children by id and fails with a NullPointerException naming the first missing one. The toolbar
 * field is the root itself rather than a looked-up child.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class VtlLayoutGranularToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final GranularTextView negativeButton;

  @NonNull
  public final GranularTextView positiveButton;

  @NonNull
  public final GranularTextView title;

  /**
   * Holds the same Toolbar object as rootView, so toolbar and getRoot() are interchangeable.
   */
  @NonNull
  public final Toolbar toolbar;

  private VtlLayoutGranularToolbarBinding(@NonNull Toolbar rootView,
      @NonNull GranularTextView negativeButton, @NonNull GranularTextView positiveButton,
      @NonNull GranularTextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlLayoutGranularToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlLayoutGranularToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the root take layout params suited to that parent
    // even if it is never added to it.
    View root = inflater.inflate(R.layout.vtl_layout_granular_toolbar, parent, false);
    // A true flag requires a non-null parent; the Toolbar is added as the parent's last child and
    // is still returned as the binding root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VtlLayoutGranularToolbarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Lookup order is negative, positive, then title, so when several are missing the message
    // names the earliest in that order.
    missingId: {
      id = R.id.negative_button;
      GranularTextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      GranularTextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.title;
      GranularTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The toolbar needs no lookup because it is the root: casting rootView yields it directly
      // and it cannot be missing, while a root that is not a Toolbar throws ClassCastException
      // here.
      Toolbar toolbar = (Toolbar) rootView;

      return new VtlLayoutGranularToolbarBinding((Toolbar) rootView, negativeButton,
          positiveButton, title, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
