/*
 * Binds the dialog_complete_workorder layout, whose root is a ScrollView, to typed fields: an
 * assigned-users image list, two text views with names, a close image, a crop preference view, a
 * looks-like text view and two buttons. inflate builds the tree and delegates to bind, which can
 * also wrap an existing tree. bind fetches each required child by id in order and stops at the
 * first one that is absent. It reports that one by resource name; otherwise it builds the binding
 * through the private constructor.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.CropPreferenceView;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.ImageListMoreItemsView;

public final class DialogCompleteWorkorderBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so getRoot returns that type, and bind requires the inflated root to be
   * one.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageListMoreItemsView assignedUsersImageList;

  /**
   * The field name keeps its spelling from the layout id boundry_name, so renaming it means
   * changing the id as well.
   */
  @NonNull
  public final GranularTextView boundryName;

  @NonNull
  public final ImageView closeDialog;

  /**
   * Declared as android.widget.Button, so any view with this id must be a Button or a subclass of
   * it, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Button confirmTaskButton;

  @NonNull
  public final CropPreferenceView cropPreferenceImageView;

  @NonNull
  public final Button partCompleteButton;

  @NonNull
  public final GranularTextView tvLooksLike;

  @NonNull
  public final GranularTextView workOrderName;

  /**
   * Private, so bind is the only way to build one, and it passes only non-null views.
   */
  private DialogCompleteWorkorderBinding(@NonNull ScrollView rootView,
      @NonNull ImageListMoreItemsView assignedUsersImageList,
      @NonNull GranularTextView boundryName, @NonNull ImageView closeDialog,
      @NonNull Button confirmTaskButton, @NonNull CropPreferenceView cropPreferenceImageView,
      @NonNull Button partCompleteButton, @NonNull GranularTextView tvLooksLike,
      @NonNull GranularTextView workOrderName) {
    this.rootView = rootView;
    this.assignedUsersImageList = assignedUsersImageList;
    this.boundryName = boundryName;
    this.closeDialog = closeDialog;
    this.confirmTaskButton = confirmTaskButton;
    this.cropPreferenceImageView = cropPreferenceImageView;
    this.partCompleteButton = partCompleteButton;
    this.tvLooksLike = tvLooksLike;
    this.workOrderName = workOrderName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCompleteWorkorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise addView is called on it.
   */
  @NonNull
  public static DialogCompleteWorkorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the ScrollView itself, which bind must
    // receive; parent only shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_complete_workorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id first, so a null result breaks out with id naming the missing view.
   * Example: if close_dialog is missing, the image list and boundry_name are found, id becomes
   * R.id.close_dialog, the break skips the return, and the exception names close_dialog.
   */
  @NonNull
  public static DialogCompleteWorkorderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.assigned_users_image_list;
      ImageListMoreItemsView assignedUsersImageList = ViewBindings.findChildViewById(rootView, id);
      if (assignedUsersImageList == null) {
        break missingId;
      }

      id = R.id.boundry_name;
      GranularTextView boundryName = ViewBindings.findChildViewById(rootView, id);
      if (boundryName == null) {
        break missingId;
      }

      id = R.id.close_dialog;
      ImageView closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }

      id = R.id.confirm_task_button;
      Button confirmTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmTaskButton == null) {
        break missingId;
      }

      id = R.id.crop_preference_image_view;
      CropPreferenceView cropPreferenceImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropPreferenceImageView == null) {
        break missingId;
      }

      id = R.id.part_complete_button;
      Button partCompleteButton = ViewBindings.findChildViewById(rootView, id);
      if (partCompleteButton == null) {
        break missingId;
      }

      id = R.id.tv_looks_like;
      GranularTextView tvLooksLike = ViewBindings.findChildViewById(rootView, id);
      if (tvLooksLike == null) {
        break missingId;
      }

      id = R.id.work_order_name;
      GranularTextView workOrderName = ViewBindings.findChildViewById(rootView, id);
      if (workOrderName == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ScrollView; if it is not, a ClassCastException is
      // thrown after all the children have been found.
      return new DialogCompleteWorkorderBinding((ScrollView) rootView, assignedUsersImageList,
          boundryName, closeDialog, confirmTaskButton, cropPreferenceImageView, partCompleteButton,
          tvLooksLike, workOrderName);
    }
    // Reached only through a break, and id still holds the failing id, which is turned into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
