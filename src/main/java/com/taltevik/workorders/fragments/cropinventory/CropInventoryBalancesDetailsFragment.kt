/*
 * Shows the details of one crop bin, reached through a shared-element transition keyed by the bin
 * id passed in the arguments. Two activity-scoped view models feed it: one posts the bin balances
 * and the other posts the bin's aggregated moisture. Each value is cached in a field when it
 * arrives. When both a matching bin and a moisture value are known, applyItem fills the summary
 * card and a three-tab pager, then releases the postponed enter transition. A tab-selection
 * listener sends one analytics event per tab, and the listener is swapped out each time the pager
 * is rebuilt.
 */
package com.taltevik.workorders.fragments.cropinventory

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionInflater
import com.google.android.material.tabs.TabLayout
import com.taltevik.workorders.R
import com.taltevik.workorders.activityfeed.filterby.FilterByFragment
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.binventory.CropBinItemUi
import com.taltevik.workorders.databinding.FragmentCropInventoryBalancesDetailsBinding
import com.taltevik.workorders.livedata.LiveEvent
import com.taltevik.workorders.viewmodel.CropInventoryBalancesViewModel
import java.io.InvalidClassException
import java.util.LinkedList

class CropInventoryBalancesDetailsFragment : FilterByFragment() {

    private var _fragmentBinding: FragmentCropInventoryBalancesDetailsBinding? = null
    /**
     * Throws when read before onCreateView or after onDestroyView. Any code that touches the card
     * or pager must run only while the view exists.
     */
    private val fragmentBinding get() = _fragmentBinding ?: throw Throwable("Trying to use fragmentBinding before onCreateView is called")
    private val cardBinding get() = fragmentBinding.cropInventoryBalanceCard

    /**
     * The same string is used as the bin id for lookups and fetches, and as the card's
     * shared-element transition name. It is empty when the argument is absent.
     */
    private val transitionName: String by lazy { arguments?.getString(KEY_TRANSITION_NAME).orEmpty() }
    /**
     * Both view models are got from the hosting activity, so they are shared with the other
     * fragments of that activity. Reading either one with no attached activity throws
     * InvalidClassException.
     */
    private val balancesViewModel by lazy {
        activity?.let { ViewModelProviders.of(it).get(CropInventoryBalancesViewModel::class.java) }
            ?: throw InvalidClassException("Invalid parent activity")
    }
    private val transfersViewModel by lazy {
        activity?.let { ViewModelProviders.of(it).get(CropTransfersViewModel::class.java) }
            ?: throw InvalidClassException("Invalid parent activity")
    }
    /**
     * These hold the latest result of each observer. Whichever observer fires second uses the
     * value the other one stored.
     */
    private var cropBinPresented: CropBinItemUi? = null
    private var moisturePresented: String? = null
    /**
     * Kept so that a rebuild can remove the previous listener first. Otherwise every rebuild would
     * add another listener, and each tab click would log once per rebuild.
     */
    private var tabAnalyticsListener: TabLayout.OnTabSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The transition waits until applyItem has filled the card. If no bin ever matches, it is
        // never started here.
        postponeEnterTransition()

        sharedElementEnterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)

        balancesViewModel.getBalancesObservable().observe(this, balancesObserver)

        // The card and tabs are built from this callback with whatever bin the balances observer
        // last stored. The value is also kept so the balances observer can build them when
        // balances succeed after moisture arrives.
        transfersViewModel.observeAggregatedMoisture(this@CropInventoryBalancesDetailsFragment) {
            moisturePresented = it
            cropBinPresented?.let { crop -> applyItem(crop, it) }
        }
        // The bin's own aggregated moisture comes with its first page of transfers.
        transfersViewModel.fetchTransfersForBin(transitionName, 0)
    }

    private val balancesObserver = Observer<LiveEvent<List<CropBinItemUi>?>> { event ->
        when (event.status) {
            LiveEvent.Status.Success -> {
                //  keep the bin whose id matches the transition id (null when none matches)
                event.data?.let { data ->
                    cropBinPresented = data.firstOrNull { it.id == transitionName }
                    // Builds the card only when moisture came first and nothing is shown yet, so
                    // later balances (each restart posts them) keep the tab the user is on.
                    if (fragmentBinding.viewPager.adapter == null) {
                        moisturePresented?.let { moisture -> applyItem(cropBinPresented, moisture) }
                    }
                }
            }

            else -> {
                //  do nothing
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _fragmentBinding =
            FragmentCropInventoryBalancesDetailsBinding.inflate(inflater, container, false)
        return fragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references when the view goes away. Later reads of fragmentBinding throw
        // until the next onCreateView.
        _fragmentBinding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //  hiding the right arrow to remove any sort of affordances from this actionable card
        cardBinding.arrowRight.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, so coming back to this screen logs another view.
        GranularAnalytics.trackEvent(
            "user_event::viewed_screen", mapOf("screen" to "crop_inventory_details")
        )
    }

    /**
     * The order is pager, then card, then the transition, so the shared element animates into a
     * filled layout. A null item does nothing at all, including leaving the transition postponed.
     */
    private fun applyItem(item: CropBinItemUi?, moisture: String) {
        if (item != null) {
            setupChildFragments(item, moisture)
            setupCropInventoryCard(item)

            //  ALWAYS LAST step of transition
            startPostponedEnterTransition()
        }
    }

    private fun setupCropInventoryCard(item: CropBinItemUi) {
        item.run {
            // Set before setPercentage so that the call below already sees animation turned off.
            cardBinding.binIndicator.shouldAnimate = false
            cardBinding.binIndicator.setPercentage(indicator)
            cropType?.cropPreference?.let {
                // Color.parseColor throws IllegalArgumentException if the preference color string
                // is not a parseable color.
                cardBinding.binIndicator.setPercentageIndicatorColor(
                    Color.parseColor(
                        it.color
                    )
                )
            }
            cardBinding.transferTitle.text = title
            cardBinding.binCropType.text = cropWithProductName
            cardBinding.balanceValue.text = balance
            cardBinding.remainingValue.text = remaining
            cardBinding.distanceValue.text = distance
            cardBinding.dateValue.text = lastUpdate
            cropType?.cropPreference?.let { cardBinding.cropType.setCropPreference(it) }
        }

        // An empty id leaves the card without a transition name, so it matches no shared element.
        if (transitionName.isNotEmpty()) {
            cardBinding.parentView.transitionName = transitionName
        }
    }

    private fun setupChildFragments(item: CropBinItemUi, moisture: String) {
        // Each call installs a brand-new adapter. setupWithViewPager then rebuilds the tabs from
        // the new adapter's page titles, so the moisture shown is always the value passed in this
        // call.
        fragmentBinding.viewPager.adapter =
            CropBalancesDetailsAdapter(requireContext(), childFragmentManager, item, moisture)
        fragmentBinding.tabLayout.setupWithViewPager(fragmentBinding.viewPager)

        //  ANALYTICS - capturing the tab user clicked
        tabAnalyticsListener?.let { fragmentBinding.tabLayout.removeOnTabSelectedListener(it) }
        val listener = object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // no-ops
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // no-ops
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions follow the adapter's page order: 0 is transfers, 1 is metrics and 2 is
                // details. Any other position logs nothing.
                when (tab.position) {
                    0 -> GranularAnalytics.trackEvent(
                        "crop_inventory_balances_details::user_click",
                        mapOf("action" to "transfers")
                    )
                    1 -> GranularAnalytics.trackEvent(
                        "crop_inventory_balances_details::user_click",
                        mapOf("action" to "metrics")
                    )
                    2 -> GranularAnalytics.trackEvent(
                        "crop_inventory_balances_details::user_click",
                        mapOf("action" to "details")
                    )
                }
            }

        }
        fragmentBinding.tabLayout.addOnTabSelectedListener(listener)
        tabAnalyticsListener = listener
    }

    /**
     * Builds all three pages up front in init. The item and moisture are baked into the child
     * fragments, so new data needs a new adapter.
     */
    class CropBalancesDetailsAdapter(
        context: Context,
        fragmentManager: FragmentManager,
        item: CropBinItemUi,
        aggregatedMoisture: String
    ) : FragmentStatePagerAdapter(fragmentManager) {
        /**
         * Each entry is a tab title and its page. List order is tab order, and getItem, getCount
         * and getPageTitle all read this list.
         */
        private val resultFinal: MutableList<Pair<String?, Fragment>> = LinkedList()

        init {
            resultFinal.add(
                Pair(
                    context.getString(R.string.crop_inventory_balances_tab_transfers),
                    CropInventoryBalancesTabTransfersFragment.getInstance(item.id)
                )
            )
            resultFinal.add(
                Pair(
                    context.getString(R.string.crop_inventory_balances_tab_metrics),
                    CropInventoryBalancesTabGroupedLabelValueListFragment.getInstance(
                        listOf(
                            GroupedLabelValue(
                                R.string.crop_inventory_details_bin_averages,
                                getMetricItems(context, aggregatedMoisture)
                            )
                        )
                    )
                )
            )
            resultFinal.add(
                Pair(
                    context.getString(R.string.crop_inventory_balances_tab_details),
                    CropInventoryBalancesTabGroupedLabelValueListFragment.getInstance(
                        listOf(
                            GroupedLabelValue(
                                R.string.crop_inventory_details_bin_info,
                                getBinDetails(context, item)
                            )
                        )
                    )
                )
            )
        }

        override fun getItem(position: Int): Fragment {
            // Returns the instance built in init rather than a new fragment, so the same fragment
            // is handed out every time for a given position.
            return resultFinal[position].second
        }

        override fun getCount(): Int = resultFinal.size
        override fun getPageTitle(position: Int): CharSequence? {
            return resultFinal[position].first
        }

        /**
         * Builds eight label-value rows for the details tab. The values come straight from the
         * item and may be null.
         */
        private fun getBinDetails(
            context: Context,
            item: CropBinItemUi
        ): List<Pair<String, String?>> {
            return listOf(
                Pair(context.getString(R.string.production_cycle), item.productionCycle),
                Pair(
                    context.getString(R.string.crop_inventory_details_location_type),
                    item.locationType
                ),
                Pair(context.getString(R.string.location), item.locationName),
                Pair(context.getString(R.string.crop_inventory_details_bin), item.binName),
                Pair(context.getString(R.string.crop), item.cropWithProductName),
                Pair(context.getString(R.string.crop_inventory_details_capacity), item.capacity),
                Pair(
                    context.getString(R.string.crop_inventory_details_current_balance),
                    item.balance
                ),
                Pair(
                    context.getString(R.string.crop_inventory_details_remaining_capacity),
                    item.remaining
                )
            )
        }

        /**
         * Builds the single row of the metrics tab, the moisture value as it was received.
         */
        private fun getMetricItems(context: Context, moisture: String): List<Pair<String, String>> {
            return listOf(Pair(context.getString(R.string.moisture), moisture))
        }
    }

    companion object {
        const val KEY_TRANSITION_NAME = "transitionViewKey"
        /**
         * Stores the id under KEY_TRANSITION_NAME, which is where the transitionName property
         * reads it back.
         */
        fun newInstance(transitionItemId: String): CropInventoryBalancesDetailsFragment {
            return CropInventoryBalancesDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TRANSITION_NAME, transitionItemId)
                }
            }
        }
    }
}
