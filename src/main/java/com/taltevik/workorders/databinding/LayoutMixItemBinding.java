/*
 * Holds the views of layout_mix_item, a LinearLayout with five GranularTextView children. inflate
 * turns the layout into a view tree and bind finds each child by ID in turn, so an instance exists
 * only when all five were found. A missing child ends bind with a NullPointerException that names
 * its ID instead.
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
import com.taltevik.workorders.vtl.GranularTextView;

public final class LayoutMixItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularTextView textView3;

  @NonNull
  public final GranularTextView textViewCalculatedLoad;

  @NonNull
  public final GranularTextView textViewProductName;

  @NonNull
  public final GranularTextView textViewProductTotal;

  @NonNull
  public final GranularTextView textViewSummary;

  private LayoutMixItemBinding(@NonNull LinearLayout rootView,
      @NonNull GranularTextView textView3, @NonNull GranularTextView textViewCalculatedLoad,
      @NonNull GranularTextView textViewProductName,
      @NonNull GranularTextView textViewProductTotal, @NonNull GranularTextView textViewSummary) {
    this.rootView = rootView;
    this.textView3 = textView3;
    this.textViewCalculatedLoad = textViewCalculatedLoad;
    this.textViewProductName = textViewProductName;
    this.textViewProductTotal = textViewProductTotal;
    this.textViewSummary = textViewSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMixItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: there is no parent, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMixItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only shapes the layout params. attachToParent
    // then decides whether addView is called, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_mix_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMixItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so the first missing view can be named in the error.
    int id;
    missingId: {
      // Lookups go in field order, so when several views are absent only the first, textView3, is
      // named. Once that one is present, the next call may report the next missing view.
      id = R.id.textView3;
      GranularTextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.text_view_calculated_load;
      GranularTextView textViewCalculatedLoad = ViewBindings.findChildViewById(rootView, id);
      if (textViewCalculatedLoad == null) {
        break missingId;
      }

      id = R.id.text_view_product_name;
      GranularTextView textViewProductName = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductName == null) {
        break missingId;
      }

      id = R.id.text_view_product_total;
      GranularTextView textViewProductTotal = ViewBindings.findChildViewById(rootView, id);
      if (textViewProductTotal == null) {
        break missingId;
      }

      id = R.id.text_view_summary;
      GranularTextView textViewSummary = ViewBindings.findChildViewById(rootView, id);
      if (textViewSummary == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a LinearLayout; a different root throws
      // ClassCastException instead of the missing-view error.
      return new LayoutMixItemBinding((LinearLayout) rootView, textView3, textViewCalculatedLoad,
          textViewProductName, textViewProductTotal, textViewSummary);
    }
    // id is the one assigned just before the failed lookup, for example text_view_summary when
    // only that view is missing. getResourceName throws Resources.NotFoundException if the id is
    // unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
