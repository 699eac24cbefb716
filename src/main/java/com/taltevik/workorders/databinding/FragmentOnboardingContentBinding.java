/*
 * Binds the fragment_onboarding_content layout to typed references: a LinearLayout root holding an
 * image view and two GranularTextView children. The inflate methods create the view tree and pass
 * its root to bind. bind looks up animation, text and title by id in that order and builds the
 * binding only when all three exist; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.GranularTextView;

public final class FragmentOnboardingContentBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final AppCompatImageView animation;

@NonNull
public final GranularTextView text;

@NonNull
public final GranularTextView title;

/**
 * Private, so the only route to an instance is bind, after each view has been checked for null.
 */
private FragmentOnboardingContentBinding(@NonNull LinearLayout rootView,
    @NonNull AppCompatImageView animation, @NonNull GranularTextView text,
    @NonNull GranularTextView title) {
  this.rootView = rootView;
  this.animation = animation;
  this.text = text;
  this.title = title;
}

@NonNull
@Override
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentOnboardingContentBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentOnboardingContentBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflating without attaching keeps the returned view the layout root, which is what bind must
  // receive; attaching is done separately by addView.
  View root = inflater.inflate(R.layout.fragment_onboarding_content, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentOnboardingContentBinding bind(@NonNull View rootView) {
  // Each lookup leaves the block with the id of the first missing view.
  int id;
  missingId: {
    id = R.id.animation;
    AppCompatImageView animation = ViewBindings.findChildViewById(rootView, id);
    if (animation == null) {
      break missingId;
    }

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

    // The LinearLayout cast runs only after all three lookups succeed. A root of another type
    // therefore fails with ClassCastException, not with the missing-view error.
    return new FragmentOnboardingContentBinding((LinearLayout) rootView, animation, text, title);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
