/*
 * Binds the editable container layout: a LinearLayout root with six child views found by id,
 * covering the heading texts, the add button and the edit, properties and section header groups.
 * The inflate overloads create the view, attach it to a parent only on request and hand it to
 * bind. bind checks every child in a fixed order and throws naming the first one absent.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ViewEditableContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularButton add;

  @NonNull
  public final LinearLayout edit;

  @NonNull
  public final GranularTextView heading;

  @NonNull
  public final LinearLayout properties;

  @NonNull
  public final LinearLayout sectionHeader;

  @NonNull
  public final GranularTextView subheading;

  /**
   * Private, so all six fields are non-null by the time a caller sees an instance; bind is the
   * only path here.
   */
  private ViewEditableContainerBinding(@NonNull LinearLayout rootView, @NonNull GranularButton add,
      @NonNull LinearLayout edit, @NonNull GranularTextView heading,
      @NonNull LinearLayout properties, @NonNull LinearLayout sectionHeader,
      @NonNull GranularTextView subheading) {
    this.rootView = rootView;
    this.add = add;
    this.edit = edit;
    this.heading = heading;
    this.properties = properties;
    this.sectionHeader = sectionHeader;
    this.subheading = subheading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached root with no parent layout parameters.
   */
  @NonNull
  public static ViewEditableContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditableContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout parameters on root. A
    // true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_editable_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEditableContainerBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id for the error message.
    int id;
    // Order matters for the message. With add, edit, heading and so on checked in turn, if heading
    // is absent then add and edit pass, id is left at R.id.heading, and the exception names
    // heading even if later views are missing too.
    missingId: {
      id = R.id.add;
      GranularButton add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.edit;
      LinearLayout edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.heading;
      GranularTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      id = R.id.properties;
      LinearLayout properties = ViewBindings.findChildViewById(rootView, id);
      if (properties == null) {
        break missingId;
      }

      id = R.id.section_header;
      LinearLayout sectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeader == null) {
        break missingId;
      }

      id = R.id.subheading;
      GranularTextView subheading = ViewBindings.findChildViewById(rootView, id);
      if (subheading == null) {
        break missingId;
      }

      // The cast is done only after all six lookups succeed; a root that is not a LinearLayout
      // throws ClassCastException.
      return new ViewEditableContainerBinding((LinearLayout) rootView, add, edit, heading,
          properties, sectionHeader, subheading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
