/*
 * Wraps the user-name layout in a typed handle that exposes its one text child as userFirstLast.
 * inflate puts the layout's views directly into the given parent and binds that parent, so the
 * root is the parent group. bind also accepts a view inflated elsewhere, as long as it contains
 * the child.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

import java.util.Objects;

public final class ViewCustomUserNameBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView userFirstLast;

  /**
   * Private, so every instance comes from bind, after the child has been found.
   */
  private ViewCustomUserNameBinding(@NonNull View rootView,
      @NonNull AppCompatTextView userFirstLast) {
    this.rootView = rootView;
    this.userFirstLast = userFirstLast;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The null check runs before inflation. The two-argument inflate attaches to parent, which then
   * becomes both the search root and the binding's root.
   */
  @NonNull
  public static ViewCustomUserNameBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_custom_user_name, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCustomUserNameBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.user_first_last;
      AppCompatTextView userFirstLast = ViewBindings.findChildViewById(rootView, id);
      if (userFirstLast == null) {
        break missingId;
      }

      return new ViewCustomUserNameBinding(rootView, userFirstLast);
    }
    // The name lookup happens only on failure, turning R.id.user_first_last into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
