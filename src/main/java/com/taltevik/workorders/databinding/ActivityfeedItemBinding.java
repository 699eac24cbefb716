/*
 * Holds typed references to the nine child views of the activityfeed_item layout, whose root must
 * be a LinearLayout. inflate builds the layout and passes its root to bind, and bind can also be
 * called on a tree that already exists. bind finds each view by id in declared order and throws on
 * the first id it cannot find, naming it by resource name.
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
import com.taltevik.workorders.vtl.GranularTextView;

/**
 * The constructor is private, so bind is the only way to obtain an instance.
 */
public final class ActivityfeedItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View extraDivider;

  @NonNull
  public final ImageView imageActivityType;

  @NonNull
  public final ImageView imageContent;

  @NonNull
  public final ImageView imageUser;

  /**
   * Found by id among the root's descendants, so it is a different view from rootView even though
   * both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final GranularTextView textContent;

  @NonNull
  public final GranularTextView textDate;

  @NonNull
  public final GranularTextView textSubcontent;

  @NonNull
  public final GranularTextView username;

  private ActivityfeedItemBinding(@NonNull LinearLayout rootView, @NonNull View extraDivider,
      @NonNull ImageView imageActivityType, @NonNull ImageView imageContent,
      @NonNull ImageView imageUser, @NonNull LinearLayout parentLayout,
      @NonNull GranularTextView textContent, @NonNull GranularTextView textDate,
      @NonNull GranularTextView textSubcontent, @NonNull GranularTextView username) {
    this.rootView = rootView;
    this.extraDivider = extraDivider;
    this.imageActivityType = imageActivityType;
    this.imageContent = imageContent;
    this.imageUser = imageUser;
    this.parentLayout = parentLayout;
    this.textContent = textContent;
    this.textDate = textDate;
    this.textSubcontent = textSubcontent;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityfeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityfeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the item's own root; a non-null parent
    // supplies its layout params, and addView below does any attaching.
    View root = inflater.inflate(R.layout.activityfeed_item, parent, false);
    // With attachToParent true, parent must not be null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityfeedItemBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress so the throw below can name the view that was absent.
    int id;
    missingId: {
      id = R.id.extra_divider;
      View extraDivider = ViewBindings.findChildViewById(rootView, id);
      if (extraDivider == null) {
        break missingId;
      }

      id = R.id.image_activity_type;
      ImageView imageActivityType = ViewBindings.findChildViewById(rootView, id);
      if (imageActivityType == null) {
        break missingId;
      }

      id = R.id.image_content;
      ImageView imageContent = ViewBindings.findChildViewById(rootView, id);
      if (imageContent == null) {
        break missingId;
      }

      id = R.id.image_user;
      ImageView imageUser = ViewBindings.findChildViewById(rootView, id);
      if (imageUser == null) {
        break missingId;
      }

      id = R.id.parent_layout;
      LinearLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.text_content;
      GranularTextView textContent = ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_date;
      GranularTextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_subcontent;
      GranularTextView textSubcontent = ViewBindings.findChildViewById(rootView, id);
      if (textSubcontent == null) {
        break missingId;
      }

      // If every view but username is found, all eight earlier lookups pass, id is left as
      // R.id.username, and the exception message names that id.
      id = R.id.username;
      GranularTextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's root is not a LinearLayout, but
      // only after all nine lookups have passed.
      return new ActivityfeedItemBinding((LinearLayout) rootView, extraDivider, imageActivityType,
          imageContent, imageUser, parentLayout, textContent, textDate, textSubcontent, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
