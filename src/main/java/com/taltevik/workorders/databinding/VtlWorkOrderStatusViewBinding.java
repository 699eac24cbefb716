/*
 * Binds the vtl_work_order_status_view layout into a required parent, which becomes the root. It
 * exposes six GranularButtons and two LinearLayout containers for the start, cancel, pause, resume
 * and complete controls. inflate adds the layout's views to parent at once and then binds parent.
 * bind resolves all eight children in ID order and fails on the first one absent, naming it by
 * resource name. This class only holds references and sets no visibility or listeners.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularButton;

public final class VtlWorkOrderStatusViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout cancelPauseContainer;

  @NonNull
  public final GranularButton cancelStartButton;

  @NonNull
  public final GranularButton completeButton;

  @NonNull
  public final LinearLayout completeContainer;

  @NonNull
  public final GranularButton pauseButton;

  /**
   * resumeButton and resumeSmallButton are two distinct views under separate IDs, and both must
   * exist for bind to succeed.
   */
  @NonNull
  public final GranularButton resumeButton;

  @NonNull
  public final GranularButton resumeSmallButton;

  @NonNull
  public final GranularButton startButton;

  private VtlWorkOrderStatusViewBinding(@NonNull View rootView,
      @NonNull LinearLayout cancelPauseContainer, @NonNull GranularButton cancelStartButton,
      @NonNull GranularButton completeButton, @NonNull LinearLayout completeContainer,
      @NonNull GranularButton pauseButton, @NonNull GranularButton resumeButton,
      @NonNull GranularButton resumeSmallButton, @NonNull GranularButton startButton) {
    this.rootView = rootView;
    this.cancelPauseContainer = cancelPauseContainer;
    this.cancelStartButton = cancelStartButton;
    this.completeButton = completeButton;
    this.completeContainer = completeContainer;
    this.pauseButton = pauseButton;
    this.resumeButton = resumeButton;
    this.resumeSmallButton = resumeSmallButton;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlWorkOrderStatusViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked at runtime because parent is required: the layout is inflated into it and it serves
    // as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches immediately, so the layout's top-level views join parent before any lookup runs; a
    // failed bind afterwards leaves those views attached.
    inflater.inflate(R.layout.vtl_work_order_status_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VtlWorkOrderStatusViewBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup must succeed for a binding to be built. id is updated before each search, so
    // the throw below names the first missing view in order from cancel_pause_container through
    // start_button.
    missingId: {
      id = R.id.cancel_pause_container;
      LinearLayout cancelPauseContainer = ViewBindings.findChildViewById(rootView, id);
      if (cancelPauseContainer == null) {
        break missingId;
      }

      id = R.id.cancel_start_button;
      GranularButton cancelStartButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelStartButton == null) {
        break missingId;
      }

      id = R.id.complete_button;
      GranularButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
        break missingId;
      }

      id = R.id.complete_container;
      LinearLayout completeContainer = ViewBindings.findChildViewById(rootView, id);
      if (completeContainer == null) {
        break missingId;
      }

      id = R.id.pause_button;
      GranularButton pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.resume_button;
      GranularButton resumeButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeButton == null) {
        break missingId;
      }

      id = R.id.resume_small_button;
      GranularButton resumeSmallButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeSmallButton == null) {
        break missingId;
      }

      id = R.id.start_button;
      GranularButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // rootView is passed uncast: it is the parent given to inflate, or any view handed to bind
      // directly.
      return new VtlWorkOrderStatusViewBinding(rootView, cancelPauseContainer, cancelStartButton,
          completeButton, completeContainer, pauseButton, resumeButton, resumeSmallButton,
          startButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
