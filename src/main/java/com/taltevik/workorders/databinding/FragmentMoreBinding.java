/*
 * Binds the fragment_more layout, whose root is a ScrollView, to typed references for fourteen of
 * its descendant views. Callers either inflate the layout through one of the inflate methods,
 * which hand the new root to bind, or pass a root inflated elsewhere straight to bind. bind looks
 * up each required view by id in a fixed order and builds the binding only when every lookup
 * succeeds. The first absent view ends the search and is reported by resource name in a
 * NullPointerException. Once built, the binding holds fixed references and does no further
 * lookups.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class FragmentMoreBinding implements ViewBinding {
/**
 * Kept private and exposed through getRoot, which returns it typed as a ScrollView rather than a
 * plain View.
 */
@NonNull
private final ScrollView rootView;

@NonNull
public final LinearLayout cropInventoryBalances;

@NonNull
public final View cropInventoryDividerAbove;

@NonNull
public final View cropInventoryDividerBelow;

@NonNull
public final TextView currentVersion;

@NonNull
public final LinearLayout fullnameContainer;

@NonNull
public final LinearLayout granularIdContainer;

@NonNull
public final LinearLayout hauling;

@NonNull
public final FrameLayout logout;

@NonNull
public final TextView operationName;

@NonNull
public final LinearLayout opertionNameContainer;

@NonNull
public final LinearLayout settings;

@NonNull
public final LinearLayout userInfoContainer;

@NonNull
public final TextView username;

@NonNull
public final LinearLayout usernameContainer;

private FragmentMoreBinding(@NonNull ScrollView rootView,
    @NonNull LinearLayout cropInventoryBalances, @NonNull View cropInventoryDividerAbove,
    @NonNull View cropInventoryDividerBelow, @NonNull TextView currentVersion,
    @NonNull LinearLayout fullnameContainer, @NonNull LinearLayout granularIdContainer,
    @NonNull LinearLayout hauling, @NonNull FrameLayout logout, @NonNull TextView operationName,
    @NonNull LinearLayout opertionNameContainer, @NonNull LinearLayout settings,
    @NonNull LinearLayout userInfoContainer, @NonNull TextView username,
    @NonNull LinearLayout usernameContainer) {
  this.rootView = rootView;
  this.cropInventoryBalances = cropInventoryBalances;
  this.cropInventoryDividerAbove = cropInventoryDividerAbove;
  this.cropInventoryDividerBelow = cropInventoryDividerBelow;
  this.currentVersion = currentVersion;
  this.fullnameContainer = fullnameContainer;
  this.granularIdContainer = granularIdContainer;
  this.hauling = hauling;
  this.logout = logout;
  this.operationName = operationName;
  this.opertionNameContainer = opertionNameContainer;
  this.settings = settings;
  this.userInfoContainer = userInfoContainer;
  this.username = username;
  this.usernameContainer = usernameContainer;
}

/**
 * Returns the same root that was passed to bind, narrowed to ScrollView.
 */
@NonNull
@Override
public ScrollView getRoot() {
  return rootView;
}

/**
 * Inflates with no parent, so the root gets no layout parameters from a container and stays
 * detached until the caller adds it.
 */
@NonNull
public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passing parent lets the root take layout parameters generated by that parent. Keeping
  // attachToRoot false makes inflate return the layout root itself, which is what bind needs; with
  // true it would return parent.
  View root = inflater.inflate(R.layout.fragment_more, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

/**
 * Also works on a root inflated elsewhere. The root must be a ScrollView: the cast at the end
 * throws ClassCastException otherwise, and only after all lookups have passed.
 */
@NonNull
public static FragmentMoreBinding bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    // Setting id before each lookup, not after, is what lets the code below the block name the
    // view that failed. It also gives id a definite value on every path that breaks out.
    id = R.id.crop_inventory_balances;
    LinearLayout cropInventoryBalances = ViewBindings.findChildViewById(rootView, id);
    if (cropInventoryBalances == null) {
      break missingId;
    }

    id = R.id.crop_inventory_divider_above;
    View cropInventoryDividerAbove = ViewBindings.findChildViewById(rootView, id);
    if (cropInventoryDividerAbove == null) {
      break missingId;
    }

    id = R.id.crop_inventory_divider_below;
    View cropInventoryDividerBelow = ViewBindings.findChildViewById(rootView, id);
    if (cropInventoryDividerBelow == null) {
      break missingId;
    }

    id = R.id.current_version;
    TextView currentVersion = ViewBindings.findChildViewById(rootView, id);
    if (currentVersion == null) {
      break missingId;
    }

    id = R.id.fullname_container;
    LinearLayout fullnameContainer = ViewBindings.findChildViewById(rootView, id);
    if (fullnameContainer == null) {
      break missingId;
    }

    id = R.id.granular_id_container;
    LinearLayout granularIdContainer = ViewBindings.findChildViewById(rootView, id);
    if (granularIdContainer == null) {
      break missingId;
    }

    id = R.id.hauling;
    LinearLayout hauling = ViewBindings.findChildViewById(rootView, id);
    if (hauling == null) {
      break missingId;
    }

    id = R.id.logout;
    FrameLayout logout = ViewBindings.findChildViewById(rootView, id);
    if (logout == null) {
      break missingId;
    }

    id = R.id.operation_name;
    TextView operationName = ViewBindings.findChildViewById(rootView, id);
    if (operationName == null) {
      break missingId;
    }

    id = R.id.opertion_name_container;
    LinearLayout opertionNameContainer = ViewBindings.findChildViewById(rootView, id);
    if (opertionNameContainer == null) {
      break missingId;
    }

    id = R.id.settings;
    LinearLayout settings = ViewBindings.findChildViewById(rootView, id);
    if (settings == null) {
      break missingId;
    }

    id = R.id.user_info_container;
    LinearLayout userInfoContainer = ViewBindings.findChildViewById(rootView, id);
    if (userInfoContainer == null) {
      break missingId;
    }

    id = R.id.username;
    TextView username = ViewBindings.findChildViewById(rootView, id);
    if (username == null) {
      break missingId;
    }

    id = R.id.username_container;
    LinearLayout usernameContainer = ViewBindings.findChildViewById(rootView, id);
    if (usernameContainer == null) {
      break missingId;
    }

    // Reached only when all lookups returned non-null views. The root cast comes last, so a
    // missing child is reported before a wrong root type.
    return new FragmentMoreBinding((ScrollView) rootView, cropInventoryBalances,
        cropInventoryDividerAbove, cropInventoryDividerBelow, currentVersion, fullnameContainer,
        granularIdContainer, hauling, logout, operationName, opertionNameContainer, settings,
        userInfoContainer, username, usernameContainer);
  }
  // The name has the form package:type/entry. For example, "com.taltevik.workorders:id/logout" is
  // reported when the logout view is absent.
  String missingId = rootView.getResources().getResourceName(id);
  // Failing here rather than returning a partial binding means no public field is ever null for
  // callers.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
