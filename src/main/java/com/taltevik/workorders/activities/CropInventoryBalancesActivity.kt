/*
 * Hosts a crop inventory balances list and a details view in one fragment container, and keeps the
 * header title and filter button in step with whichever is on top. onCreate places the list
 * fragment as the back stack root. startSharedViewFragment, called from outside this class, stacks
 * the details fragment over the list with a shared element transition. onBackPressed pops back to
 * the list or finishes. onStart refreshes the filter icon from FiltersCache each time the activity
 * becomes visible, so a return from FilterByActivity shows the current filter state.
 */
package com.taltevik.workorders.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProviders
import com.taltevik.workorders.R
import com.taltevik.workorders.activityfeed.filterby.FilterByActivity
import com.taltevik.workorders.databinding.ActivityCropInventoryBalancesBinding
import com.taltevik.workorders.fragments.cropinventory.CropInventoryBalancesDetailsFragment
import com.taltevik.workorders.fragments.cropinventory.CropInventoryBalancesFragment
import com.taltevik.workorders.helpers.FiltersCache
import com.taltevik.workorders.viewmodel.CropInventoryBalancesViewModel

class CropInventoryBalancesActivity : BaseActivity() {

  private lateinit var binding: ActivityCropInventoryBalancesBinding

  private val viewModel: CropInventoryBalancesViewModel by lazy {
    ViewModelProviders.of(this).get(CropInventoryBalancesViewModel::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityCropInventoryBalancesBinding.inflate(layoutInflater)
    setContentView(binding.root)

    startMainFragment()
  }

  override fun onStart() {
    super.onStart()
    binding.backButton.setOnClickListener {
      onBackPressed()
    }
    checkIfAnyFiltersSelected()
  }

  /**
   * Calls main list fragment displaying Crop Inventories in a list
   */
  private fun startMainFragment() {
    setTitle()
    toggleFilterButton(true)

    // Header setup above still runs, but the list is added only once: when the fragment manager
    // has already restored a fragment with the root tag, adding another would stack a duplicate
    // list.
    if (supportFragmentManager.findFragmentByTag(BACK_STACK_ROOT_TAG) != null) return
    val mainFragment = CropInventoryBalancesFragment()
    supportFragmentManager.beginTransaction()
        .setCustomAnimations(R.animator.enter, R.animator.exit, R.animator.pop_enter, R.animator.pop_exit)
        .add(R.id.fragment_home, mainFragment, BACK_STACK_ROOT_TAG)
        .addToBackStack(BACK_STACK_ROOT_TAG)
        .commit()
  }

  /**
   * Calls details fragment displaying details of a selected Crop Inventory on the list.
   */
  fun startSharedViewFragment(titleName: String, sharedView: View) {
    setTitle(titleName)
    toggleFilterButton(false)

    // A view without a transition name yields an empty string, used both as the shared element
    // name and as the details fragment's argument.
    val transitionName = ViewCompat.getTransitionName(sharedView) ?: ""
    val detailsFragment = CropInventoryBalancesDetailsFragment.newInstance(transitionName)

    // Uses add rather than replace, so the list stays beneath the details and is shown again on
    // pop; the stack count becomes 2.
    supportFragmentManager.beginTransaction()
        .addSharedElement(sharedView, transitionName)
        .add(R.id.fragment_home, detailsFragment, CropInventoryBalancesDetailsFragment::class.java.simpleName)
        .addToBackStack(CropInventoryBalancesDetailsFragment::class.java.simpleName)
        .commit()
  }

  private fun setTitle(title: String? = null) {
    binding.listTitle.setText(title ?: getString(R.string.crop_inventory_balances_label))
    // The listener is set again on every setTitle call; taps do nothing until the view model
    // reports items loaded.
    binding.filterButton.setOnClickListener { if (viewModel.areItemsLoaded()) startActivity(Intent(this, FilterByActivity::class.java)) }
  }

  private fun checkIfAnyFiltersSelected() {
    binding.filterButton.setImageResource(
        if (FiltersCache.hasFilters(FiltersCache.FilterableOption.CropInventory)) {
          R.drawable.iv_tune_icon_blue
        } else {
          R.drawable.iv_tune_icon_white
        }
    )
  }

  private fun toggleFilterButton(isVisible: Boolean) {
    // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
    binding.filterButton.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
  }

  override fun onBackPressed() {
    // With the details fragment on top, this pops its back stack entry and restores the list
    // header. With only the list left, the activity finishes.
    if (supportFragmentManager.backStackEntryCount > 1) {
      supportFragmentManager.popBackStack()
      setTitle()
      toggleFilterButton(true)
    } else {
      finish()
    }
  }

  companion object {
    private const val BACK_STACK_ROOT_TAG = "rootFragmentTag"
  }
}
