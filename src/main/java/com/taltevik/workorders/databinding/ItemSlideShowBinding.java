/*
 * Binds the item_slide_show layout, a RelativeLayout holding an image view, a progress bar, a
 * message text, a divider and a bottom LinearLayout, to typed fields. inflate builds the layout
 * and calls bind with its root. bind looks up the five children in a fixed order and either builds
 * the instance or throws a NullPointerException naming the first missing id. The root must be a
 * RelativeLayout, since bind casts it before calling the constructor.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.views.SlideShowNetworkImageView;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ItemSlideShowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  /**
   * Typed as plain View, so any kind of view carrying the divider_view id satisfies bind.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final SlideShowNetworkImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final GranularTextView textMessageView;

  private ItemSlideShowBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull View dividerView,
      @NonNull SlideShowNetworkImageView imageView, @NonNull ProgressBar progressBar,
      @NonNull GranularTextView textMessageView) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.dividerView = dividerView;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.textMessageView = textMessageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSlideShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSlideShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_slide_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSlideShowBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each lookup first stores its id, so after a break id names the missing view. With several
    // missing, the earliest in the order bottom_container, divider_view, image_view, progress_bar,
    // text_message_view is reported.
    missingId: {
      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.image_view;
      SlideShowNetworkImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_message_view;
      GranularTextView textMessageView = ViewBindings.findChildViewById(rootView, id);
      if (textMessageView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ItemSlideShowBinding((RelativeLayout) rootView, bottomContainer, dividerView,
          imageView, progressBar, textMessageView);
    }
    // Resolves the missing id into its package:type/entry resource name so the exception message
    // names the layout view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
