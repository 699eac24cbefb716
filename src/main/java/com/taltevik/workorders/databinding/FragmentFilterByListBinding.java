/*
 * Binds a LinearLayout inflated from fragment_filter_by_list to eight required views: back and
 * clear controls, a title, a RecyclerView, a message TextView, and a search section made of a
 * CardView, an edit text and a close image. bind looks each ID up in the written order and either
 * builds the immutable binding or throws with the resource name of the first ID it could not find.
 * Both inflate overloads end in bind.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltevik.workorders.R;

public final class FragmentFilterByListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * back_filter_button must be an AppCompatImageView or a subclass here, unlike the text-view type
   * used by the categories filter binding.
   */
  @NonNull
  public final AppCompatImageView backFilterButton;

  @NonNull
  public final AppCompatTextView clearFilterButton;

  @NonNull
  public final RecyclerView filterRecyclerView;

  @NonNull
  public final AppCompatTextView listTitle;

  @NonNull
  public final TextView noOptionsAvailableMsg;

  @NonNull
  public final AppCompatImageView searchBarCloseButton;

  @NonNull
  public final CardView searchBarSection;

  @NonNull
  public final AppCompatEditText searchEditText;

  /**
   * Stores the eight views bind found; being private, it cannot be reached with unchecked
   * arguments.
   */
  private FragmentFilterByListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backFilterButton,
      @NonNull AppCompatTextView clearFilterButton, @NonNull RecyclerView filterRecyclerView,
      @NonNull AppCompatTextView listTitle, @NonNull TextView noOptionsAvailableMsg,
      @NonNull AppCompatImageView searchBarCloseButton, @NonNull CardView searchBarSection,
      @NonNull AppCompatEditText searchEditText) {
    this.rootView = rootView;
    this.backFilterButton = backFilterButton;
    this.clearFilterButton = clearFilterButton;
    this.filterRecyclerView = filterRecyclerView;
    this.listTitle = listTitle;
    this.noOptionsAvailableMsg = noOptionsAvailableMsg;
    this.searchBarCloseButton = searchBarCloseButton;
    this.searchBarSection = searchBarSection;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, leaving the caller to place getRoot() in a container.
   */
  @NonNull
  public static FragmentFilterByListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterByListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that root is the inflated layout rather than parent; the
    // attachToParent flag is honoured by the addView below instead.
    View root = inflater.inflate(R.layout.fragment_filter_by_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterByListBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Every lookup assigns id first, so on any break id still names the failed view for the
    // message after the block.
    missingId: {
      id = R.id.back_filter_button;
      AppCompatImageView backFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (backFilterButton == null) {
        break missingId;
      }

      id = R.id.clear_filter_button;
      AppCompatTextView clearFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (clearFilterButton == null) {
        break missingId;
      }

      id = R.id.filter_recycler_view;
      RecyclerView filterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      id = R.id.list_title;
      AppCompatTextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.no_options_available_msg;
      // Declared as the plain TextView type, so any TextView subclass in the layout also satisfies
      // this lookup.
      TextView noOptionsAvailableMsg = ViewBindings.findChildViewById(rootView, id);
      if (noOptionsAvailableMsg == null) {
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

      // Runs only when none of the eight lookups broke out; the LinearLayout cast then checks the
      // root itself.
      return new FragmentFilterByListBinding((LinearLayout) rootView, backFilterButton,
          clearFilterButton, filterRecyclerView, listTitle, noOptionsAvailableMsg,
          searchBarCloseButton, searchBarSection, searchEditText);
    }
    // For example, a layout missing only search_edit_text passes seven checks and throws here with
    // that ID's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
