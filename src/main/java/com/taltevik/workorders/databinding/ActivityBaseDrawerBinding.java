/*
 * View binding for the activity_base_drawer layout, whose DrawerLayout root is exposed both as
 * getRoot and as drawerLayout, alongside two LinearLayout children. bind resolves drawer_container
 * and main_body by id and throws NullPointerException naming the first one absent.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class ActivityBaseDrawerBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout drawerContainer;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout mainBody;

  private ActivityBaseDrawerBinding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout drawerContainer, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout mainBody) {
    this.rootView = rootView;
    this.drawerContainer = drawerContainer;
    this.drawerLayout = drawerLayout;
    this.mainBody = mainBody;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the DrawerLayout root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_base_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseDrawerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drawer_container;
      LinearLayout drawerContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawerContainer == null) {
        break missingId;
      }

      // No lookup here: findChildViewById searches only beneath rootView, so the root is cast
      // instead, and drawerLayout is the same object as getRoot(). A root that is not a
      // DrawerLayout throws ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // The id is set before the lookup, so if main_body is missing the message names main_body,
      // not drawer_container.
      id = R.id.main_body;
      LinearLayout mainBody = ViewBindings.findChildViewById(rootView, id);
      if (mainBody == null) {
        break missingId;
      }

      return new ActivityBaseDrawerBinding((DrawerLayout) rootView, drawerContainer, drawerLayout,
          mainBody);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
