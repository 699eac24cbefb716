/*
 * Binds the actual container layout, whose views are inflated straight into a caller-supplied
 * parent. That parent then serves as the binding's root. bind requires six descendants, add,
 * container, horizontal_cointainer, icon, text and value, and checks them in that order. If any
 * one is absent, bind throws a NullPointerException naming the first missing id. Because the root
 * is the parent, getRoot returns the caller's container.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.Objects;

public final class VtlActualContainerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout add;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout horizontalCointainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final GranularTextView text;

  @NonNull
  public final GranularTextView value;

  /**
   * The private constructor only stores what bind found; it does no lookups of its own.
   */
  private VtlActualContainerViewBinding(@NonNull View rootView, @NonNull LinearLayout add,
      @NonNull LinearLayout container, @NonNull LinearLayout horizontalCointainer,
      @NonNull ImageView icon, @NonNull GranularTextView text, @NonNull GranularTextView value) {
    this.rootView = rootView;
    this.add = add;
    this.container = container;
    this.horizontalCointainer = horizontalCointainer;
    this.icon = icon;
    this.text = text;
    this.value = value;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is mandatory because the layout content is added directly to it instead of having its
   * own root.
   */
  @NonNull
  public static VtlActualContainerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected here with the message "parent", before any inflation happens.
    Objects.requireNonNull(parent, "parent");
    // Because a parent is given, this inflate call attaches the inflated views to it. Its return
    // value is not needed, since bind works from parent.
    inflater.inflate(R.layout.vtl_actual_container_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlActualContainerViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, then breaks out on null. The error path after the block
    // therefore knows which of the six views was missing.
    missingId: {
      id = R.id.add;
      LinearLayout add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.horizontal_cointainer;
      LinearLayout horizontalCointainer = ViewBindings.findChildViewById(rootView, id);
      if (horizontalCointainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      GranularTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.value;
      GranularTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new VtlActualContainerViewBinding(rootView, add, container, horizontalCointainer, icon,
          text, value);
    }
    // For example, if horizontal_cointainer is absent, id is R.id.horizontal_cointainer. The
    // message then ends with a name of the form package:id/horizontal_cointainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
