/*
 * Binds the views that layout_nav_tabs adds directly into a caller-supplied parent. inflate puts
 * the layout's views into parent and then binds parent itself, so the root is that parent rather
 * than a view made from the layout. bind looks up the add, add_image, first_tabs, last_tabs and
 * tab_title views beneath it, failing on the first one that is absent.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class LayoutNavTabsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout add;

  @NonNull
  public final AppCompatImageView addImage;

  @NonNull
  public final LinearLayout firstTabs;

  @NonNull
  public final LinearLayout lastTabs;

  @NonNull
  public final GranularTextView tabTitle;

  private LayoutNavTabsBinding(@NonNull View rootView, @NonNull LinearLayout add,
      @NonNull AppCompatImageView addImage, @NonNull LinearLayout firstTabs,
      @NonNull LinearLayout lastTabs, @NonNull GranularTextView tabTitle) {
    this.rootView = rootView;
    this.add = add;
    this.addImage = addImage;
    this.firstTabs = firstTabs;
    this.lastTabs = lastTabs;
    this.tabTitle = tabTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNavTabsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout is attached into it, so a null parent is rejected
    // before any inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_nav_tabs, parent);
    // The inflater attached the layout's views to parent, so parent is the root to search from.
    return bind(parent);
  }

  @NonNull
  public static LayoutNavTabsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be named in the error.
    int id;
    missingId: {
      // The first absent ID in the order add, add_image, first_tabs, last_tabs, tab_title is the
      // one reported.
      id = R.id.add;
      LinearLayout add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.add_image;
      AppCompatImageView addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      id = R.id.first_tabs;
      LinearLayout firstTabs = ViewBindings.findChildViewById(rootView, id);
      if (firstTabs == null) {
        break missingId;
      }

      id = R.id.last_tabs;
      LinearLayout lastTabs = ViewBindings.findChildViewById(rootView, id);
      if (lastTabs == null) {
        break missingId;
      }

      id = R.id.tab_title;
      GranularTextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      return new LayoutNavTabsBinding(rootView, add, addImage, firstTabs, lastTabs, tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
