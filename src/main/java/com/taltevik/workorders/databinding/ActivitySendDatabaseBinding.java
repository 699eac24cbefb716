/*
 * Holds typed references to the views of the send-database layout, looked up once by id so callers
 * need no repeated lookups. inflate creates the layout and hands its root to bind, which looks up
 * each required child in turn and either builds the binding or throws, naming the first id it
 * could not find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

/**
 * Binds R.layout.activity_send_database: the result banner (icon and text), the database size
 * label and the send button.
 */
public final class ActivitySendDatabaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bannerIcon;

  @NonNull
  public final TextView bannerTextview;

  @NonNull
  public final TextView databaseSize;

  @NonNull
  public final Button sendDatabaseButton;

  @NonNull
  public final LinearLayout uploadInfoBanner;

  private ActivitySendDatabaseBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView bannerIcon, @NonNull TextView bannerTextview,
      @NonNull TextView databaseSize, @NonNull Button sendDatabaseButton,
      @NonNull LinearLayout uploadInfoBanner) {
    this.rootView = rootView;
    this.bannerIcon = bannerIcon;
    this.bannerTextview = bannerTextview;
    this.databaseSize = databaseSize;
    this.sendDatabaseButton = sendDatabaseButton;
    this.uploadInfoBanner = uploadInfoBanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySendDatabaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySendDatabaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the parent only supplies layout parameters;
    // attaching happens just below, and a true flag with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_send_database, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySendDatabaseBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.banner_icon;
      ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (bannerIcon == null) {
        break missingId;
      }

      id = R.id.banner_textview;
      TextView bannerTextview = ViewBindings.findChildViewById(rootView, id);
      if (bannerTextview == null) {
        break missingId;
      }

      id = R.id.database_size;
      TextView databaseSize = ViewBindings.findChildViewById(rootView, id);
      if (databaseSize == null) {
        break missingId;
      }

      id = R.id.send_database_button;
      Button sendDatabaseButton = ViewBindings.findChildViewById(rootView, id);
      if (sendDatabaseButton == null) {
        break missingId;
      }

      id = R.id.upload_info_banner;
      LinearLayout uploadInfoBanner = ViewBindings.findChildViewById(rootView, id);
      if (uploadInfoBanner == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ActivitySendDatabaseBinding((LinearLayout) rootView, bannerIcon, bannerTextview,
          databaseSize, sendDatabaseButton, uploadInfoBanner);
    }
    // getResourceName turns the number into its package:type/name form, so the message names the
    // missing view instead of printing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
