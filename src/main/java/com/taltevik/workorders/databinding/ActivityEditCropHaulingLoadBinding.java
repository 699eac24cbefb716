/*
 * Gives typed access to the activity_edit_crop_hauling_load layout, whose root is a FrameLayout.
 * It holds an ErrorMessageLayout, a RecyclerView, a LinearLayout with its TextView, and a
 * GranularTextView. The inflate overloads inflate the layout and pass the root to bind. bind
 * fetches each child in order, and when all five are present it casts the root and builds the
 * binding. If any child is absent, it throws a NullPointerException that names that child's id,
 * and no binding is created.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ActivityEditCropHaulingLoadBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to FrameLayout, so this layout must keep a
   * FrameLayout at its top.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ErrorMessageLayout errorMessage;

  @NonNull
  public final RecyclerView loadContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final TextView loadingTextView;

  @NonNull
  public final GranularTextView syncInfo;

  private ActivityEditCropHaulingLoadBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorMessageLayout errorMessage, @NonNull RecyclerView loadContainer,
      @NonNull LinearLayout loadingContainer, @NonNull TextView loadingTextView,
      @NonNull GranularTextView syncInfo) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.loadContainer = loadContainer;
    this.loadingContainer = loadingContainer;
    this.loadingTextView = loadingTextView;
    this.syncInfo = syncInfo;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCropHaulingLoadBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the returned root has no layout params from a parent and is not
    // attached to any view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCropHaulingLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. If attachToParent is true, the next lines
    // add the root to parent, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.activity_edit_crop_hauling_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditCropHaulingLoadBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Breaking out of this block skips the return, and id keeps the value of the lookup that
    // failed. For example, if error_message and load_container resolve and loading_container does
    // not, id is R.id.loading_container after the block.
    missingId: {
      id = R.id.error_message;
      ErrorMessageLayout errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.load_container;
      RecyclerView loadContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadContainer == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      // This id keeps its mixed-case entry name, and the message below reports it in that form.
      id = R.id.loading_textView;
      TextView loadingTextView = ViewBindings.findChildViewById(rootView, id);
      if (loadingTextView == null) {
        break missingId;
      }

      id = R.id.sync_info;
      GranularTextView syncInfo = ViewBindings.findChildViewById(rootView, id);
      if (syncInfo == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded, so no constructor argument is null.
      return new ActivityEditCropHaulingLoadBinding((FrameLayout) rootView, errorMessage,
          loadContainer, loadingContainer, loadingTextView, syncInfo);
    }
    // getResourceName turns the failed id into its "package:type/entry" name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
