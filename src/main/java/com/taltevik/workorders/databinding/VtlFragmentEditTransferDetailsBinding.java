/*
 * Wraps the edit transfer details layout, whose root must be a LinearLayout, and keeps typed
 * references to its fourteen required child views so callers do not look them up themselves.
 * Callers either use an inflate overload, which builds the layout and passes its root to bind, or
 * call bind directly on a view tree that already exists. bind checks the ids one at a time in a
 * fixed order. It either returns an instance with every field filled or throws an exception naming
 * the first id it could not find, so a returned instance never holds a null field.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularTextView;

public final class VtlFragmentEditTransferDetailsBinding implements ViewBinding {
  /**
   * Reached from outside only through getRoot, so callers get the root without a separate lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GranularButton addNote;

  @NonNull
  public final LinearLayout bolContainer;

  @NonNull
  public final GranularEditText bolNumber;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View bottomFocusStealer;

  @NonNull
  public final GranularButton confirmButton;

  @NonNull
  public final GranularTextView emptyQualityMetrics;

  @NonNull
  public final ImageView generateBolNumber;

  @NonNull
  public final ImageView generateLotNumber;

  @NonNull
  public final LinearLayout lotContainer;

  @NonNull
  public final GranularEditText lotNumber;

  @NonNull
  public final GranularTextView note;

  @NonNull
  public final LinearLayout noteContainer;

  @NonNull
  public final LinearLayout qualityMetricsContainer;

  @NonNull
  public final ScrollView scrollView;

  private VtlFragmentEditTransferDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull GranularButton addNote, @NonNull LinearLayout bolContainer,
      @NonNull GranularEditText bolNumber, @NonNull View bottomFocusStealer,
      @NonNull GranularButton confirmButton, @NonNull GranularTextView emptyQualityMetrics,
      @NonNull ImageView generateBolNumber, @NonNull ImageView generateLotNumber,
      @NonNull LinearLayout lotContainer, @NonNull GranularEditText lotNumber,
      @NonNull GranularTextView note, @NonNull LinearLayout noteContainer,
      @NonNull LinearLayout qualityMetricsContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.addNote = addNote;
    this.bolContainer = bolContainer;
    this.bolNumber = bolNumber;
    this.bottomFocusStealer = bottomFocusStealer;
    this.confirmButton = confirmButton;
    this.emptyQualityMetrics = emptyQualityMetrics;
    this.generateBolNumber = generateBolNumber;
    this.generateLotNumber = generateLotNumber;
    this.lotContainer = lotContainer;
    this.lotNumber = lotNumber;
    this.note = note;
    this.noteContainer = noteContainer;
    this.qualityMetricsContainer = qualityMetricsContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VtlFragmentEditTransferDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and stays detached; the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VtlFragmentEditTransferDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the call returns the layout root rather than
    // the parent. A non-null parent still supplies the layout params for the root.
    View root = inflater.inflate(R.layout.vtl_fragment_edit_transfer_details, parent, false);
    // addView is called on parent directly, so attachToParent true is valid only with a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so the returned instance wraps the same root in both
    // cases.
    return bind(root);
  }

  @NonNull
  public static VtlFragmentEditTransferDetailsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // findChildViewById searches only the children of rootView, not rootView itself, and returns
      // null when rootView is not a ViewGroup. If two children share an id, the one that comes
      // first in child order is used.
      id = R.id.add_note;
      GranularButton addNote = ViewBindings.findChildViewById(rootView, id);
      if (addNote == null) {
        break missingId;
      }

      id = R.id.bol_container;
      LinearLayout bolContainer = ViewBindings.findChildViewById(rootView, id);
      if (bolContainer == null) {
        break missingId;
      }

      id = R.id.bol_number;
      GranularEditText bolNumber = ViewBindings.findChildViewById(rootView, id);
      if (bolNumber == null) {
        break missingId;
      }

      id = R.id.bottom_focus_stealer;
      View bottomFocusStealer = ViewBindings.findChildViewById(rootView, id);
      if (bottomFocusStealer == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      GranularButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.empty_quality_metrics;
      GranularTextView emptyQualityMetrics = ViewBindings.findChildViewById(rootView, id);
      if (emptyQualityMetrics == null) {
        break missingId;
      }

      id = R.id.generate_bol_number;
      ImageView generateBolNumber = ViewBindings.findChildViewById(rootView, id);
      if (generateBolNumber == null) {
        break missingId;
      }

      id = R.id.generate_lot_number;
      ImageView generateLotNumber = ViewBindings.findChildViewById(rootView, id);
      if (generateLotNumber == null) {
        break missingId;
      }

      id = R.id.lot_container;
      LinearLayout lotContainer = ViewBindings.findChildViewById(rootView, id);
      if (lotContainer == null) {
        break missingId;
      }

      id = R.id.lot_number;
      GranularEditText lotNumber = ViewBindings.findChildViewById(rootView, id);
      if (lotNumber == null) {
        break missingId;
      }

      id = R.id.note;
      GranularTextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.note_container;
      LinearLayout noteContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteContainer == null) {
        break missingId;
      }

      id = R.id.quality_metrics_container;
      LinearLayout qualityMetricsContainer = ViewBindings.findChildViewById(rootView, id);
      if (qualityMetricsContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout. Any other root type throws
      // ClassCastException here, even when every child was found.
      return new VtlFragmentEditTransferDetailsBinding((LinearLayout) rootView, addNote,
          bolContainer, bolNumber, bottomFocusStealer, confirmButton, emptyQualityMetrics,
          generateBolNumber, generateLotNumber, lotContainer, lotNumber, note, noteContainer,
          qualityMetricsContainer, scrollView);
    }
    // id still holds the lookup that failed. For example, if bol_number is absent, the first two
    // lookups pass, id is set to R.id.bol_number, and the message ends with its full resource name
    // in the package:id/bol_number form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
