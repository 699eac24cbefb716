/*
 * Binds the vtl_layout_error_message layout, which holds a close ImageView and a message
 * GranularTextView, by inflating it into a caller-supplied parent and binding that parent itself.
 * Because bind receives the parent, the parent becomes the binding's root. bind requires both
 * children by id and throws a NullPointerException naming the first one it cannot find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

public final class VtlLayoutErrorMessageBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever parent the views were bound from, not a view
   * created by this class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView genericCloseButton;

  @NonNull
  public final GranularTextView genericErrorMessage;

  private VtlLayoutErrorMessageBinding(@NonNull View rootView,
      @NonNull ImageView genericCloseButton, @NonNull GranularTextView genericErrorMessage) {
    this.rootView = rootView;
    this.genericCloseButton = genericCloseButton;
    this.genericErrorMessage = genericErrorMessage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlLayoutErrorMessageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout is inflated into it and it then serves as the root;
    // a null parent fails here with a NullPointerException carrying the message parent.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to the non-null parent, which is what
    // lets the following bind find them under it.
    inflater.inflate(R.layout.vtl_layout_error_message, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlLayoutErrorMessageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.generic_close_button;
      ImageView genericCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (genericCloseButton == null) {
        break missingId;
      }

      id = R.id.generic_error_message;
      GranularTextView genericErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (genericErrorMessage == null) {
        break missingId;
      }

      // No cast is applied to the root, so any View holding both children can be bound.
      return new VtlLayoutErrorMessageBinding(rootView, genericCloseButton, genericErrorMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
