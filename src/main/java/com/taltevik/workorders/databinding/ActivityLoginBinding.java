/*
 * Wraps the login screen's view tree and exposes fifteen child views plus the root as final
 * fields, so callers reach them without searching by id each time. Both inflate overloads inflate
 * R.layout.activity_login without attaching it, add the root to the parent only when asked, and
 * pass it to bind. bind looks up each required child in a fixed order. It either builds the
 * binding or throws NullPointerException naming the first id it could not find. The private
 * constructor sets every field once, so each instance comes from bind.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.taltevik.workorders.R;
import com.taltevik.workorders.vtl.BlueButton;
import com.taltevik.workorders.vtl.GranularEditText;
import com.taltevik.workorders.vtl.GranularTextView;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same view object here and to the public root field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton actionSettingsButton;

  @NonNull
  public final GranularTextView callSupport;

  @NonNull
  public final GranularTextView customerHelp;

  @NonNull
  public final GranularTextView loginAppVersion;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final LinearLayout loginStatus;

  @NonNull
  public final GranularTextView loginStatusMessage;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final GranularEditText password;

  @NonNull
  public final TextInputLayout passwordField;

  @NonNull
  public final AppCompatCheckBox rememberMyEmail;

  /**
   * Not found by a child lookup: bind casts the root view itself, so this field and getRoot()
   * refer to one object.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final BlueButton signInButton;

  @NonNull
  public final GranularEditText username;

  @NonNull
  public final TextInputLayout usernameField;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no argument arrives
   * null.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton actionSettingsButton, @NonNull GranularTextView callSupport,
      @NonNull GranularTextView customerHelp, @NonNull GranularTextView loginAppVersion,
      @NonNull LinearLayout loginForm, @NonNull ProgressBar loginProgress,
      @NonNull LinearLayout loginStatus, @NonNull GranularTextView loginStatusMessage,
      @NonNull ImageView logo, @NonNull GranularEditText password,
      @NonNull TextInputLayout passwordField, @NonNull AppCompatCheckBox rememberMyEmail,
      @NonNull ConstraintLayout root, @NonNull BlueButton signInButton,
      @NonNull GranularEditText username, @NonNull TextInputLayout usernameField) {
    this.rootView = rootView;
    this.actionSettingsButton = actionSettingsButton;
    this.callSupport = callSupport;
    this.customerHelp = customerHelp;
    this.loginAppVersion = loginAppVersion;
    this.loginForm = loginForm;
    this.loginProgress = loginProgress;
    this.loginStatus = loginStatus;
    this.loginStatusMessage = loginStatusMessage;
    this.logo = logo;
    this.password = password;
    this.passwordField = passwordField;
    this.rememberMyEmail = rememberMyEmail;
    this.root = root;
    this.signInButton = signInButton;
    this.username = username;
    this.usernameField = usernameField;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and then adds the root itself; the parent still lets
   * the inflater build layout params that match it. When attachToParent is true, parent must be
   * non-null because addView is called on it.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view that already holds this layout, whether it came from inflate or from
   * elsewhere.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step stores the id before its lookup, so a break leaves id on the view that failed.
    // Checks run in field order, so only the first missing view is reported even when several are
    // absent.
    missingId: {
      id = R.id.action_settings_button;
      // The lookup result is cast to the declared type on assignment, so a view with this id but
      // another class throws ClassCastException rather than the missing-view error.
      AppCompatImageButton actionSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (actionSettingsButton == null) {
        break missingId;
      }

      id = R.id.call_support;
      GranularTextView callSupport = ViewBindings.findChildViewById(rootView, id);
      if (callSupport == null) {
        break missingId;
      }

      id = R.id.customer_help;
      GranularTextView customerHelp = ViewBindings.findChildViewById(rootView, id);
      if (customerHelp == null) {
        break missingId;
      }

      id = R.id.login_app_version;
      GranularTextView loginAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (loginAppVersion == null) {
        break missingId;
      }

      id = R.id.login_form;
      LinearLayout loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.login_status;
      LinearLayout loginStatus = ViewBindings.findChildViewById(rootView, id);
      if (loginStatus == null) {
        break missingId;
      }

      id = R.id.login_status_message;
      GranularTextView loginStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (loginStatusMessage == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.password;
      GranularEditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_field;
      TextInputLayout passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.remember_my_email;
      AppCompatCheckBox rememberMyEmail = ViewBindings.findChildViewById(rootView, id);
      if (rememberMyEmail == null) {
        break missingId;
      }

      // This cast needs no lookup and runs before the sign-in button lookup. A root that is not a
      // ConstraintLayout therefore fails here with ClassCastException once the earlier twelve
      // views are found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.sign_in_button;
      BlueButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.username;
      GranularEditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_field;
      TextInputLayout usernameField = ViewBindings.findChildViewById(rootView, id);
      if (usernameField == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null views.
      return new ActivityLoginBinding((ConstraintLayout) rootView, actionSettingsButton, callSupport,
          customerHelp, loginAppVersion, loginForm, loginProgress, loginStatus, loginStatusMessage,
          logo, password, passwordField, rememberMyEmail, root, signInButton, username,
          usernameField);
    }
    // The name has the package:type/entry form, for example com.taltevik.workorders:id/username.
    String missingId = rootView.getResources().getResourceName(id);
    // If both username and password are absent, password is checked first, so the message names
    // password.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
