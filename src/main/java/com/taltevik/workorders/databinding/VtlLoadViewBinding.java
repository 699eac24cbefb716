/*
 * Binds the vtl_load_view layout: a load_title GranularTextView, a remove_load LinearLayout and a
 * remove_load_icon ImageView. inflate puts the layout into a required parent and binds that
 * parent, so the parent is the root. bind looks up the title, the remove_load container and the
 * icon in that order. It throws a NullPointerException with the resource name of the first one
 * that is absent.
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

public final class VtlLoadViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GranularTextView loadTitle;

  /**
   * Held apart from removeLoadIcon; the two are found by separate ids, and if either is missing
   * the bind fails.
   */
  @NonNull
  public final LinearLayout removeLoad;

  @NonNull
  public final ImageView removeLoadIcon;

  private VtlLoadViewBinding(@NonNull View rootView, @NonNull GranularTextView loadTitle,
      @NonNull LinearLayout removeLoad, @NonNull ImageView removeLoadIcon) {
    this.rootView = rootView;
    this.loadTitle = loadTitle;
    this.removeLoad = removeLoad;
    this.removeLoadIcon = removeLoadIcon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlLoadViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent there is nothing to inflate into or to serve as root, so null fails at once
    // with a NullPointerException.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.vtl_load_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlLoadViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // id is updated before each lookup, so after a break it names exactly the missing view, for
    // example R.id.remove_load_icon when only the icon is absent.
    missingId: {
      id = R.id.load_title;
      GranularTextView loadTitle = ViewBindings.findChildViewById(rootView, id);
      if (loadTitle == null) {
        break missingId;
      }

      id = R.id.remove_load;
      LinearLayout removeLoad = ViewBindings.findChildViewById(rootView, id);
      if (removeLoad == null) {
        break missingId;
      }

      id = R.id.remove_load_icon;
      ImageView removeLoadIcon = ViewBindings.findChildViewById(rootView, id);
      if (removeLoadIcon == null) {
        break missingId;
      }

      // Reaching this line means all three lookups returned non-null, which matches the @NonNull
      // fields.
      return new VtlLoadViewBinding(rootView, loadTitle, removeLoad, removeLoadIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
