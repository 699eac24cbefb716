/*
 * View binding for the actionbar_title_cancel_done layout, holding three FrameLayout containers
 * and three GranularTextView labels under a LinearLayout root. inflate creates the tree, and bind
 * resolves all six children in a fixed order and fails as soon as one is absent, so once a binding
 * exists callers reach every field without null checks.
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
import com.taltevik.workorders.vtl.GranularTextView;

public final class ActionbarTitleCancelDoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout actionbarDiscard;

  @NonNull
  public final GranularTextView actionbarDiscardText;

  @NonNull
  public final FrameLayout actionbarDone;

  @NonNull
  public final GranularTextView actionbarDoneText;

  @NonNull
  public final FrameLayout actionbarTitle;

  @NonNull
  public final GranularTextView actionbarTitleText;

  /**
   * Private: instances come only from bind, which has already checked every argument for null.
   */
  private ActionbarTitleCancelDoneBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout actionbarDiscard, @NonNull GranularTextView actionbarDiscardText,
      @NonNull FrameLayout actionbarDone, @NonNull GranularTextView actionbarDoneText,
      @NonNull FrameLayout actionbarTitle, @NonNull GranularTextView actionbarTitleText) {
    this.rootView = rootView;
    this.actionbarDiscard = actionbarDiscard;
    this.actionbarDiscardText = actionbarDiscardText;
    this.actionbarDone = actionbarDone;
    this.actionbarDoneText = actionbarDoneText;
    this.actionbarTitle = actionbarTitle;
    this.actionbarTitleText = actionbarTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarTitleCancelDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarTitleCancelDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies LayoutParams for the root; attachment happens
    // separately below.
    View root = inflater.inflate(R.layout.actionbar_title_cancel_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarTitleCancelDoneBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup so that, on failure, it names exactly the view that
    // stopped the chain.
    int id;
    missingId: {
      // Lookups run in field order: if actionbar_done is absent, id holds R.id.actionbar_done, the
      // title views are never searched, and the exception names actionbar_done.
      id = R.id.actionbar_discard;
      FrameLayout actionbarDiscard = ViewBindings.findChildViewById(rootView, id);
      if (actionbarDiscard == null) {
        break missingId;
      }

      id = R.id.actionbar_discard_text;
      GranularTextView actionbarDiscardText = ViewBindings.findChildViewById(rootView, id);
      if (actionbarDiscardText == null) {
        break missingId;
      }

      id = R.id.actionbar_done;
      FrameLayout actionbarDone = ViewBindings.findChildViewById(rootView, id);
      if (actionbarDone == null) {
        break missingId;
      }

      id = R.id.actionbar_done_text;
      GranularTextView actionbarDoneText = ViewBindings.findChildViewById(rootView, id);
      if (actionbarDoneText == null) {
        break missingId;
      }

      id = R.id.actionbar_title;
      FrameLayout actionbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitle == null) {
        break missingId;
      }

      id = R.id.actionbar_title_text;
      GranularTextView actionbarTitleText = ViewBindings.findChildViewById(rootView, id);
      if (actionbarTitleText == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a root of another type throws ClassCastException instead
      // of the missing-view error.
      return new ActionbarTitleCancelDoneBinding((LinearLayout) rootView, actionbarDiscard,
          actionbarDiscardText, actionbarDone, actionbarDoneText, actionbarTitle, actionbarTitleText);
    }
    // getResourceName converts the numeric id to its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
