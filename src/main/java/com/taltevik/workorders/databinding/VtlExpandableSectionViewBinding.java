/*
 * Binds the expandable-section layout by inflating it directly into a required parent and
 * resolving five children from that parent: an arrow image, header and container LinearLayouts, a
 * plain separator view and a text label. inflate attaches the children and then calls bind on the
 * parent, so the parent is the binding's root. bind alone works on any view tree holding these IDs
 * and throws on the first missing one.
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

public final class VtlExpandableSectionViewBinding implements ViewBinding {
  /**
   * Set to the parent when built via inflate, because the layout's views are added into it rather
   * than under a root of their own.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View containerSeparator;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final GranularTextView text;

  private VtlExpandableSectionViewBinding(@NonNull View rootView, @NonNull ImageView arrow,
      @NonNull LinearLayout container, @NonNull View containerSeparator,
      @NonNull LinearLayout header, @NonNull GranularTextView text) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.container = container;
    this.containerSeparator = containerSeparator;
    this.header = header;
    this.text = text;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlExpandableSectionViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails with the message parent before any inflation when parent is null.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.vtl_expandable_section_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlExpandableSectionViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Typed as plain View, so any view type under this ID is accepted.
      id = R.id.container_separator;
      View containerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (containerSeparator == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.text;
      GranularTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new VtlExpandableSectionViewBinding(rootView, arrow, container, containerSeparator,
          header, text);
    }
    // Reached only by a break, so id names the first failed lookup. For example, it names header
    // when arrow, container and containerSeparator were all found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
