/*
 * Holds the views of the fragment_crop_inventory_balances layout, whose root is a
 * SwipeRefreshLayout. The views include a bins RecyclerView, a search bar with its text field and
 * close button, a sync-status banner, and a contact section with two buttons. There are also a
 * loading spinner, a message title and body, and a NestedScrollView. bind looks up fifteen
 * children by id in field order and reuses the root itself as swipeLayout, so that field and
 * getRoot return the same object. Either every lookup succeeds and the constructor stores all
 * sixteen references, or bind throws naming the first id it could not find.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class FragmentCropInventoryBalancesBinding implements ViewBinding {
  /**
   * Private and typed as SwipeRefreshLayout, so getRoot hands callers that container directly.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView binsRecyclerView;

  @NonNull
  public final Button callUsButton;

  @NonNull
  public final LinearLayout contactUsSection;

  @NonNull
  public final Button goToWebButton;

  @NonNull
  public final TextView lastUpdatedBannerText;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final TextView messageBody;

  @NonNull
  public final TextView messageTitle;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final AppCompatImageView searchBarCloseButton;

  @NonNull
  public final CardView searchBarSection;

  @NonNull
  public final AppCompatEditText searchEditText;

  /**
   * Holds the same object as rootView, set from the root rather than by id lookup.
   */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final LinearLayout syncStatusBannerContainer;

  @NonNull
  public final ImageView syncStatusBannerIcon;

  @NonNull
  public final TextView syncStatusBannerText;

  /**
   * Private; reached only from bind once all fifteen lookups have passed, so no argument here is
   * null.
   */
  private FragmentCropInventoryBalancesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView binsRecyclerView, @NonNull Button callUsButton,
      @NonNull LinearLayout contactUsSection, @NonNull Button goToWebButton,
      @NonNull TextView lastUpdatedBannerText, @NonNull ProgressBar loadingSpinner,
      @NonNull TextView messageBody, @NonNull TextView messageTitle,
      @NonNull NestedScrollView nestedScrollView, @NonNull AppCompatImageView searchBarCloseButton,
      @NonNull CardView searchBarSection, @NonNull AppCompatEditText searchEditText,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull LinearLayout syncStatusBannerContainer,
      @NonNull ImageView syncStatusBannerIcon, @NonNull TextView syncStatusBannerText) {
    this.rootView = rootView;
    this.binsRecyclerView = binsRecyclerView;
    this.callUsButton = callUsButton;
    this.contactUsSection = contactUsSection;
    this.goToWebButton = goToWebButton;
    this.lastUpdatedBannerText = lastUpdatedBannerText;
    this.loadingSpinner = loadingSpinner;
    this.messageBody = messageBody;
    this.messageTitle = messageTitle;
    this.nestedScrollView = nestedScrollView;
    this.searchBarCloseButton = searchBarCloseButton;
    this.searchBarSection = searchBarSection;
    this.searchEditText = searchEditText;
    this.swipeLayout = swipeLayout;
    this.syncStatusBannerContainer = syncStatusBannerContainer;
    this.syncStatusBannerIcon = syncStatusBannerIcon;
    this.syncStatusBannerText = syncStatusBannerText;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropInventoryBalancesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropInventoryBalancesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the SwipeRefreshLayout root that bind
    // casts; when attachToParent is true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_crop_inventory_balances, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropInventoryBalancesBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    // Fifteen lookups run in field order and the first missing one ends the block; for example, a
    // layout without search_edit_text fails on that id after eleven successful lookups, and the
    // banner views are never checked.
    missingId: {
      id = R.id.bins_recycler_view;
      RecyclerView binsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (binsRecyclerView == null) {
        break missingId;
      }

      id = R.id.call_us_button;
      Button callUsButton = ViewBindings.findChildViewById(rootView, id);
      if (callUsButton == null) {
        break missingId;
      }

      id = R.id.contact_us_section;
      LinearLayout contactUsSection = ViewBindings.findChildViewById(rootView, id);
      if (contactUsSection == null) {
        break missingId;
      }

      id = R.id.go_to_web_button;
      Button goToWebButton = ViewBindings.findChildViewById(rootView, id);
      if (goToWebButton == null) {
        break missingId;
      }

      id = R.id.last_updated_banner_text;
      TextView lastUpdatedBannerText = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdatedBannerText == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.message_body;
      TextView messageBody = ViewBindings.findChildViewById(rootView, id);
      if (messageBody == null) {
        break missingId;
      }

      id = R.id.message_title;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      id = R.id.nested_scroll_view;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.search_bar_close_button;
      AppCompatImageView searchBarCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (searchBarCloseButton == null) {
        break missingId;
      }

      id = R.id.search_bar_section;
      CardView searchBarSection = ViewBindings.findChildViewById(rootView, id);
      if (searchBarSection == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      AppCompatEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // No lookup happens here, because the layout root is the SwipeRefreshLayout, so this step
      // cannot fail; id keeps its previous value, which no break can report since the next step
      // sets it again.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      // The three banner views are checked last, after the root reference is taken.
      id = R.id.sync_status_banner_container;
      LinearLayout syncStatusBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusBannerContainer == null) {
        break missingId;
      }

      id = R.id.sync_status_banner_icon;
      ImageView syncStatusBannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusBannerIcon == null) {
        break missingId;
      }

      id = R.id.sync_status_banner_text;
      TextView syncStatusBannerText = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusBannerText == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as swipeLayout.
      return new FragmentCropInventoryBalancesBinding((SwipeRefreshLayout) rootView,
          binsRecyclerView, callUsButton, contactUsSection, goToWebButton, lastUpdatedBannerText,
          loadingSpinner, messageBody, messageTitle, nestedScrollView, searchBarCloseButton,
          searchBarSection, searchEditText, swipeLayout, syncStatusBannerContainer,
          syncStatusBannerIcon, syncStatusBannerText);
    }
    // Reached only by a break, with id holding the lookup that failed; getResourceName turns it
    // into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
