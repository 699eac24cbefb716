/*
 * Binds the notes and photos layout, a LinearLayout root with an add button and a group of
 * empty-state views, as final fields. inflate builds R.layout.activity_notes_photos detached,
 * attaches it only on request, and passes it to bind. bind resolves five children in a fixed order
 * and throws NullPointerException naming the first one not found, so a returned binding holds no
 * null field.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ActivityNotesPhotosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularButton addButton;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final GranularTextView emptyMessage;

  /**
   * A LinearLayout found under the root; the icon, title and message are separate fields, and bind
   * does not check whether they sit inside it.
   */
  @NonNull
  public final LinearLayout emptyScreen;

  @NonNull
  public final GranularTextView emptyTitle;

  private ActivityNotesPhotosBinding(@NonNull LinearLayout rootView,
      @NonNull GranularButton addButton, @NonNull ImageView emptyIcon,
      @NonNull GranularTextView emptyMessage, @NonNull LinearLayout emptyScreen,
      @NonNull GranularTextView emptyTitle) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.emptyIcon = emptyIcon;
    this.emptyMessage = emptyMessage;
    this.emptyScreen = emptyScreen;
    this.emptyTitle = emptyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotesPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true; it also lets the inflater build layout
   * params that match it.
   */
  @NonNull
  public static ActivityNotesPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notes_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotesPhotosBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Order is add button, icon, message, screen, title. If both the add button and the title are
    // missing, the error names add_button.
    missingId: {
      id = R.id.add_button;
      GranularButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_message;
      GranularTextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.empty_screen;
      LinearLayout emptyScreen = ViewBindings.findChildViewById(rootView, id);
      if (emptyScreen == null) {
        break missingId;
      }

      id = R.id.empty_title;
      GranularTextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed; the root cast throws ClassCastException if the
      // top view is not a LinearLayout.
      return new ActivityNotesPhotosBinding((LinearLayout) rootView, addButton, emptyIcon,
          emptyMessage, emptyScreen, emptyTitle);
    }
    // For example com.taltevik.workorders:id/empty_icon when that view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
