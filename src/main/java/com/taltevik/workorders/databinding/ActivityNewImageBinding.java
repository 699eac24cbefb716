/*
 * Binds the new image layout, a ScrollView root holding a note text field and an image view, as
 * final fields. inflate builds R.layout.activity_new_image and passes it to bind. bind finds both
 * children in order and either returns the binding or throws NullPointerException naming the
 * missing id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularEditText;

public final class ActivityNewImageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final GranularEditText imageNoteView;

  @NonNull
  public final ImageView imageView;

  private ActivityNewImageBinding(@NonNull ScrollView rootView,
      @NonNull GranularEditText imageNoteView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageNoteView = imageNoteView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static ActivityNewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The note field is checked before the image view, so if both are absent the error names
    // image_note_view.
    missingId: {
      id = R.id.image_note_view;
      GranularEditText imageNoteView = ViewBindings.findChildViewById(rootView, id);
      if (imageNoteView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only when both lookups found views; the root must be a ScrollView or the cast
      // throws.
      return new ActivityNewImageBinding((ScrollView) rootView, imageNoteView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
