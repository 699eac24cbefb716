/*
 * Binds the fragment_dialog layout: a LinearLayout root with two GranularButtons, a FrameLayout
 * and two GranularTextViews. bind resolves the five children in the order cancel, content, ok,
 * text, title and constructs the holder only after all of them succeed. The fields are final, and
 * each child field is non-null once bind returns.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularButton cancel;

  /**
   * The view with id content must be a FrameLayout or a subclass; any other class makes the
   * assignment from findChildViewById in bind throw ClassCastException.
   */
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final GranularButton ok;

  @NonNull
  public final GranularTextView text;

  @NonNull
  public final GranularTextView title;

  private FragmentDialogBinding(@NonNull LinearLayout rootView, @NonNull GranularButton cancel,
      @NonNull FrameLayout content, @NonNull GranularButton ok, @NonNull GranularTextView text,
      @NonNull GranularTextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.content = content;
    this.ok = ok;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the optional addView runs before bind, so if a
    // child is missing the exception is thrown with the root already added to parent.
    View root = inflater.inflate(R.layout.fragment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancel;
      GranularButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ok;
      GranularButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      // If cancel, content and ok exist but text does not, id is R.id.text when the block breaks,
      // and title is never looked up.
      id = R.id.text;
      GranularTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      GranularTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentDialogBinding((LinearLayout) rootView, cancel, content, ok, text, title);
    }
    // getResourceName gives package:type/entry, for example com.taltevik.workorders:id/ok, which
    // is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
