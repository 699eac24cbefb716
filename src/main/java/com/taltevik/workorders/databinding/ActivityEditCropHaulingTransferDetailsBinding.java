/*
 * Gives typed access to the activity_edit_crop_hauling_transfer_details layout, a ScrollView that
 * holds eighteen required children. These include bill-of-lading and lot sections, each with a
 * container, label, edit text and generate icon; a note section with its add button; a header
 * view; a switch; two quality-metric containers; a confirm button; and a focus-stealing view. The
 * inflate overloads create the view tree and then call bind. bind checks the ids in alphabetical
 * order and stops at the first one it cannot find. Only when all eighteen are present does it
 * build the object, so every public field of a returned binding is non-null.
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
import com.taltevik.workorders.views.hauling.CropHaulingHeaderView;
import com.taltevik.workorders.vtl.GranularButton;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularSwitch;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ActivityEditCropHaulingTransferDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to ScrollView, so any other root class fails with a
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final GranularButton addNote;

  @NonNull
  public final LinearLayout bolContainer;

  @NonNull
  public final GranularTextView bolLabel;

  @NonNull
  public final GranularEditText bolNumber;

  /**
   * Declared as plain View, so bind accepts a view of any class that has this id.
   */
  @NonNull
  public final View bottomFocusStealer;

  @NonNull
  public final GranularButton confirmButton;

  @NonNull
  public final GranularTextView emptyQualityMetrics;

  /**
   * This and generateLotNumber are both ImageView. If their ids were swapped in the layout, bind
   * would still succeed, because only the class is checked, not the role.
   */
  @NonNull
  public final ImageView generateBolNumber;

  @NonNull
  public final ImageView generateLotNumber;

  /**
   * A class from the app's hauling views package. Any view with this id that is not of this class
   * fails when the lookup result is assigned.
   */
  @NonNull
  public final CropHaulingHeaderView headerView;

  @NonNull
  public final LinearLayout lotContainer;

  @NonNull
  public final GranularTextView lotLabel;

  @NonNull
  public final GranularEditText lotNumber;

  @NonNull
  public final GranularTextView note;

  @NonNull
  public final LinearLayout noteContainer;

  @NonNull
  public final GranularSwitch originDestinationSwitch;

  @NonNull
  public final LinearLayout qualityMetricsFromContainer;

  @NonNull
  public final LinearLayout qualityMetricsToContainer;

  /**
   * The parameters follow the same alphabetical order as the lookups in bind. Several of them
   * share a type, such as bolLabel, lotLabel and note, which are all GranularTextView.
   */
  private ActivityEditCropHaulingTransferDetailsBinding(@NonNull ScrollView rootView,
      @NonNull GranularButton addNote, @NonNull LinearLayout bolContainer,
      @NonNull GranularTextView bolLabel, @NonNull GranularEditText bolNumber,
      @NonNull View bottomFocusStealer, @NonNull GranularButton confirmButton,
      @NonNull GranularTextView emptyQualityMetrics, @NonNull ImageView generateBolNumber,
      @NonNull ImageView generateLotNumber, @NonNull CropHaulingHeaderView headerView,
      @NonNull LinearLayout lotContainer, @NonNull GranularTextView lotLabel,
      @NonNull GranularEditText lotNumber, @NonNull GranularTextView note,
      @NonNull LinearLayout noteContainer, @NonNull GranularSwitch originDestinationSwitch,
      @NonNull LinearLayout qualityMetricsFromContainer,
      @NonNull LinearLayout qualityMetricsToContainer) {
    this.rootView = rootView;
    this.addNote = addNote;
    this.bolContainer = bolContainer;
    this.bolLabel = bolLabel;
    this.bolNumber = bolNumber;
    this.bottomFocusStealer = bottomFocusStealer;
    this.confirmButton = confirmButton;
    this.emptyQualityMetrics = emptyQualityMetrics;
    this.generateBolNumber = generateBolNumber;
    this.generateLotNumber = generateLotNumber;
    this.headerView = headerView;
    this.lotContainer = lotContainer;
    this.lotLabel = lotLabel;
    this.lotNumber = lotNumber;
    this.note = note;
    this.noteContainer = noteContainer;
    this.originDestinationSwitch = originDestinationSwitch;
    this.qualityMetricsFromContainer = qualityMetricsFromContainer;
    this.qualityMetricsToContainer = qualityMetricsToContainer;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCropHaulingTransferDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params by a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCropHaulingTransferDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent to layout-param creation only. The root is added to parent on
    // the next lines, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_edit_crop_hauling_transfer_details, parent, false
        );
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditCropHaulingTransferDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    // Each null result breaks out here, leaving id set to the child that failed. For example, if
    // lot_number and note are both missing, the lookups stop at lot_number, so only
    // R.id.lot_number reaches the message. Fixing it and running again would then report note.
    missingId: {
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

      id = R.id.bol_label;
      GranularTextView bolLabel = ViewBindings.findChildViewById(rootView, id);
      if (bolLabel == null) {
        break missingId;
      }

      id = R.id.bol_number;
      GranularEditText bolNumber = ViewBindings.findChildViewById(rootView, id);
      if (bolNumber == null) {
        break missingId;
      }

      // This child is looked up like every other, so a layout without a bottom_focus_stealer view
      // cannot be bound even though nothing in this class uses it.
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

      id = R.id.header_view;
      CropHaulingHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.lot_container;
      LinearLayout lotContainer = ViewBindings.findChildViewById(rootView, id);
      if (lotContainer == null) {
        break missingId;
      }

      id = R.id.lot_label;
      GranularTextView lotLabel = ViewBindings.findChildViewById(rootView, id);
      if (lotLabel == null) {
        break missingId;
      }

      id = R.id.lot_number;
      GranularEditText lotNumber = ViewBindings.findChildViewById(rootView, id);
      if (lotNumber == null) {
        break missingId;
      }

      // The id note comes before note_container in this order, so if both are absent, note is the
      // one reported.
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

      id = R.id.origin_destination_switch;
      GranularSwitch originDestinationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (originDestinationSwitch == null) {
        break missingId;
      }

      id = R.id.quality_metrics_from_container;
      LinearLayout qualityMetricsFromContainer = ViewBindings.findChildViewById(rootView, id);
      if (qualityMetricsFromContainer == null) {
        break missingId;
      }

      id = R.id.quality_metrics_to_container;
      LinearLayout qualityMetricsToContainer = ViewBindings.findChildViewById(rootView, id);
      if (qualityMetricsToContainer == null) {
        break missingId;
      }

      // The arguments are matched by position. Swapping two that share a type, such as bolNumber
      // and lotNumber, would still compile, but each field would then point at the other view.
      return new ActivityEditCropHaulingTransferDetailsBinding((ScrollView) rootView, addNote,
          bolContainer, bolLabel, bolNumber, bottomFocusStealer, confirmButton, emptyQualityMetrics,
          generateBolNumber, generateLotNumber, headerView, lotContainer, lotLabel, lotNumber, note,
          noteContainer, originDestinationSwitch, qualityMetricsFromContainer,
          qualityMetricsToContainer);
    }
    // Converts the id of the failed lookup to its full "package:type/entry" resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
