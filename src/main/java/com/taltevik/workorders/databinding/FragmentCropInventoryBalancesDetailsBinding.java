/*
 * Holds the views of the fragment_crop_inventory_balances_details layout under a LinearLayout
 * root: an included balance card, an AppBarLayout, a TabLayout and a ViewPager. bind looks each
 * one up by id in field order. The card's root view is passed on to
 * ItemCropInventoryBalanceBinding.bind and kept as that nested binding. If any lookup fails, bind
 * throws with the name of that id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.taltevik.workorders.R;

public final class FragmentCropInventoryBalancesDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemCropInventoryBalanceBinding cropInventoryBalanceCard;

  @NonNull
  public final AppBarLayout htabAppbar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private FragmentCropInventoryBalancesDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ItemCropInventoryBalanceBinding cropInventoryBalanceCard,
      @NonNull AppBarLayout htabAppbar, @NonNull TabLayout tabLayout,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.cropInventoryBalanceCard = cropInventoryBalanceCard;
    this.htabAppbar = htabAppbar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCropInventoryBalancesDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so nothing is attached and addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCropInventoryBalancesDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout root; addView then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_crop_inventory_balances_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCropInventoryBalancesDetailsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still set.
    int id;
    missingId: {
      id = R.id.crop_inventory_balance_card;
      // Taken as a plain View because only the nested binding built from it is stored.
      View cropInventoryBalanceCard = ViewBindings.findChildViewById(rootView, id);
      if (cropInventoryBalanceCard == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates at once, before htab_appbar, tab_layout or
      // view_pager are looked up.
      ItemCropInventoryBalanceBinding binding_cropInventoryBalanceCard = ItemCropInventoryBalanceBinding.bind(cropInventoryBalanceCard);

      id = R.id.htab_appbar;
      AppBarLayout htabAppbar = ViewBindings.findChildViewById(rootView, id);
      if (htabAppbar == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The LinearLayout cast requires the layout root to be a LinearLayout, or it throws
      // ClassCastException.
      return new FragmentCropInventoryBalancesDetailsBinding((LinearLayout) rootView,
          binding_cropInventoryBalanceCard, htabAppbar, tabLayout, viewPager);
    }
    // Reached only by a break, so id still names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
