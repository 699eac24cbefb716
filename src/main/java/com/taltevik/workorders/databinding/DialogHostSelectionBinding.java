/*
 * Binds the dialog_host_selection layout: a radio group, three radio buttons and an edit text for
 * a custom host value, under a LinearLayout root. inflate builds the tree and delegates to bind.
 * bind looks up each child by id and raises an exception naming the first one it cannot find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class DialogHostSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText customHostEdittext;

  @NonNull
  public final RadioButton hostAu;

  @NonNull
  public final RadioButton hostCustom;

  @NonNull
  public final RadioButton hostUs;

  /**
   * Found by its own id like the buttons; bind does not check that the three radio buttons sit
   * inside it.
   */
  @NonNull
  public final RadioGroup radioGroup;

  private DialogHostSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull EditText customHostEdittext, @NonNull RadioButton hostAu,
      @NonNull RadioButton hostCustom, @NonNull RadioButton hostUs,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.customHostEdittext = customHostEdittext;
    this.hostAu = hostAu;
    this.hostCustom = hostCustom;
    this.hostUs = hostUs;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHostSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the root is attached afterwards with
   * addView.
   */
  @NonNull
  public static DialogHostSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_host_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order, and the first null result breaks out with id still set to
   * that view's id.
   */
  @NonNull
  public static DialogHostSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.custom_host_edittext;
      EditText customHostEdittext = ViewBindings.findChildViewById(rootView, id);
      if (customHostEdittext == null) {
        break missingId;
      }

      id = R.id.host_au;
      RadioButton hostAu = ViewBindings.findChildViewById(rootView, id);
      if (hostAu == null) {
        break missingId;
      }

      id = R.id.host_custom;
      RadioButton hostCustom = ViewBindings.findChildViewById(rootView, id);
      if (hostCustom == null) {
        break missingId;
      }

      id = R.id.host_us;
      RadioButton hostUs = ViewBindings.findChildViewById(rootView, id);
      if (hostUs == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, which fails with ClassCastException for any other root
      // type.
      return new DialogHostSelectionBinding((LinearLayout) rootView, customHostEdittext, hostAu,
          hostCustom, hostUs, radioGroup);
    }
    // Only a failed lookup leads here, and the stored id becomes the resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
