/*
 * Shows crop bin balances grouped by location in a list, with pull-to-refresh, text search, a
 * last-updated banner and a sync-status banner that hides itself after a timer. Balances come from
 * the view model's observable into balancesObserver. The observer filters them through
 * FiltersCache, groups them with toBinViewItems and hands them to BinAdapter.setItems. Search text
 * goes into the same adapter, which filters what it already holds. The observer is added in
 * onStart and removed in onStop, after onViewCreated has installed the adapter that the observer
 * casts to BinAdapter. Every balances update also redraws the sync banner from
 * lastUpdatedLiveData.
 */
package com.taltevik.workorders.fragments.cropinventory

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.taltevik.workorders.R
import com.taltevik.workorders.activities.CropInventoryBalancesActivity
import com.taltevik.workorders.analytics.GranularAnalytics
import com.taltevik.workorders.binventory.CropBinItemUi
import com.taltevik.workorders.databinding.FragmentCropInventoryBalancesBinding
import com.taltevik.workorders.databinding.ItemCropInventoryBalanceBinding
import com.taltevik.workorders.databinding.ItemCropInventoryBalanceGroupLabelBinding
import com.taltevik.workorders.helpers.FiltersCache
import com.taltevik.workorders.livedata.LiveEvent
import com.taltevik.workorders.model.BinViewItem
import com.taltevik.workorders.sync.log.CrashReporter
import com.taltevik.workorders.viewmodel.CropInventoryBalancesViewModel
import com.taltevik.workorders.views.CircularPercentageIndicatorView
import com.taltevik.workorders.views.CropLabelView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropInventoryBalancesFragment : Fragment() {
    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCropInventoryBalancesBinding
    /**
     * The coroutine that currently owns the sync banner's hide timer, or null when none is
     * running.
     */
    private var bannerJob: Job? = null

    /**
     * Scoped to the parent activity, so the activity and any of its fragments that use the same
     * provider share one instance. Resolved on first use, and throws IllegalArgumentException with
     * "Invalid parent activity" if the fragment is not attached then.
     */
    private val viewModel: CropInventoryBalancesViewModel by lazy {
        requireNotNull(
            this@CropInventoryBalancesFragment.run {
                activity?.let { parentActivity ->
                    ViewModelProviders.of(parentActivity).get(CropInventoryBalancesViewModel::class.java)
                }
            }
        ) {
            "Invalid parent activity"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentCropInventoryBalancesBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupButtons()
        // Tied to the view lifecycle, so it stops when the view is destroyed; an event with null
        // data leaves the banner as it is.
        viewModel.lastUpdatedLiveData.observe(viewLifecycleOwner) { lastUpdated ->
            lastUpdated.data?.let { showLastUpdatedBanner(it) }
        }
        // Runs every time the view is created, including when the fragment comes back from the
        // back stack.
        viewModel.startManualSync()
    }

    override fun onStart() {
        super.onStart()
        // Registered against the fragment lifecycle and removed explicitly in onStop, so each
        // start/stop pair adds and removes the same observer instance.
        viewModel.getBalancesObservable().observe(this, balancesObserver)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning to the screen counts as another view.
        GranularAnalytics.trackEvent(
            "user_event::viewed_screen",
            mapOf(
                "screen" to "crop_inventory_balances",
            ),
        )
    }

    override fun onStop() {
        super.onStop()
        viewModel.getBalancesObservable().removeObserver(balancesObserver)
    }

    override fun onDestroyView() {
        // Stops a pending hide timer so it can no longer touch banner views after the view is
        // destroyed.
        bannerJob?.cancel()
        bannerJob = null
        super.onDestroyView()
    }

    /**
     * A blank timestamp hides the banner instead of showing the string with an empty value.
     */
    private fun showLastUpdatedBanner(timestamp: String) {
        with(binding.lastUpdatedBannerText) {
            if (timestamp.isNotBlank()) {
                text = getString(
                    R.string.crop_inventory_last_updated_banner,
                    timestamp
                )
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Maps the event status to a color, text and icon. Success and Error also stop the refresh
     * spinner, while Loading leaves it as it is. The click listener is cleared first so that only
     * the Error state leaves a retry action on the banner.
     */
    private fun showSyncStatusBanner(syncStatusMessage: LiveEvent<String?>) {
        binding.syncStatusBannerContainer.setOnClickListener(null)
        val (color, text, icon) = when (syncStatusMessage.status) {
            LiveEvent.Status.Success -> Triple(
                R.color.success_green_success,
                getString(
                    R.string.crop_inventory_sync_status_success,
                    syncStatusMessage.data
                ),
                R.drawable.iv_checkmark_white,
            ).also { toggleLoading(false) }
            LiveEvent.Status.Loading -> Triple(
                R.color.info_teal_info,
                getString(
                    R.string.crop_inventory_sync_status_loading,
                ),
                R.drawable.ic_action_refresh,
            )
            LiveEvent.Status.Error -> Triple(
                R.color.brand_red_red,
                getString(
                    R.string.crop_inventory_sync_status_error,
                    syncStatusMessage.data
                ),
                R.drawable.iv_close_cross_white,
            ).also {
                with(binding.syncStatusBannerContainer) {
                    // Tapping retries the sync and hides the banner at once; the running hide
                    // timer still fires later and sets GONE again.
                    setOnClickListener {
                        viewModel.startManualSync()
                        it.visibility = View.GONE
                    }
                }
                toggleLoading(false)
            }
        }
        with(binding.syncStatusBannerContainer) {
            setBackgroundColor(ContextCompat.getColor(context, color))
        }
        binding.syncStatusBannerText.text = text
        binding.syncStatusBannerIcon.setImageDrawable(
            ContextCompat.getDrawable(
                binding.syncStatusBannerContainer.context,
                icon
            )
        )
        val view = binding.syncStatusBannerContainer
        // Each call cancels the previous timer and starts its own that shows the banner and
        // hides it after BANNER_DISPLAY_LENGTH.
        bannerJob?.cancel()
        // The scope is not bound to any lifecycle, so cancelling here and in onDestroyView are the
        // only things that stop it. The view changes run on the main thread, and only the 5000 ms
        // wait happens off it.
        bannerJob = CoroutineScope(Dispatchers.Main).launch {
            view.visibility = View.VISIBLE
            withContext(Dispatchers.Default) {
                delay(BANNER_DISPLAY_LENGTH)
            }
            view.visibility = View.GONE
        }
    }

    /**
     * Installs the adapter before any balances arrive; balancesObserver and the search watcher
     * both depend on it being a BinAdapter.
     */
    private fun setupButtons() {
        with(binding.binsRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = BinAdapter()
        }
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // no-op
            }

            override fun onTextChanged(newText: CharSequence, start: Int, before: Int, count: Int) {
                // hasFilterByResults stores the text and refreshes the list as a side effect. An
                // empty search still reports no results when the adapter holds no rows, and an
                // adapter of another type counts as no results.
                val hasResults = (binding.binsRecyclerView.adapter as? BinAdapter)?.hasFilterByResults(newText.toString()) ?: false
                if (!hasResults) {
                    showEmptyState(displayMessage = DisplayMessage.NoSearchResults)
                } else {
                    showEmptyState(displayMessage = null)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // no-op
            }
        })

        // If no app can handle the URL, startActivity throws; the error is logged and the URL is
        // shown in a toast instead.
        binding.goToWebButton.setOnClickListener {
            val url = getString(R.string.crop_inventory_success_no_results_visit_web_url)
            try {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                )
            } catch (e: Exception) {
                CrashReporter.logException(
                    IllegalStateException("CropInventory: user had no device browser.")
                )
                Toast.makeText(
                    context,
                    "Something went wrong. Please visit $url in your web browser.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. A
        // failure to start it falls back to a toast showing the number.
        binding.callUsButton.setOnClickListener {
            val phoneNumber = getString(R.string.crop_inventory_success_no_results_call_us_phone_number)
            try {
                startActivity(
                    Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
                )
            } catch (e: Exception) {
                CrashReporter.logException(
                    IllegalStateException("CropInventory: user had no way to make a call.")
                )
                Toast.makeText(
                    context,
                    "Something went wrong. Please call us at $phoneNumber",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        binding.swipeLayout.setOnRefreshListener(pullDownListener)
    }

    // Pull down to refresh.
    private val pullDownListener = SwipeRefreshLayout.OnRefreshListener {
        // Posting defers the sync until the swipe layout's current message has been handled,
        // rather than running it inside the refresh callback.
        binding.swipeLayout.post {
            viewModel.startManualSync()
        }
    }

    /**
     * Clears any empty-state message first, then handles the status. Success replaces the list,
     * Error keeps whatever is already shown, and Loading only toggles the spinner. In every case
     * the sync banner is then redrawn from the view model's current lastUpdated value.
     */
    private val balancesObserver = Observer { state: LiveEvent<List<CropBinItemUi>> ->
        showEmptyState(displayMessage = null)
        when (state.status) {
            LiveEvent.Status.Success -> {
                // hide loading state
                toggleLoading(false)
                // A Success with null data leaves the current list untouched.
                state.data?.let { binItems ->
                    val filteredResults = FiltersCache.filterCropBins(binItems)
                    // When FiltersCache leaves nothing, the message depends on whether
                    // crop-inventory filters are active: with filters it is NoSearchResults,
                    // without them SuccessNoResults.
                    if (filteredResults.isEmpty()) {
                        applyItems(emptyList())
                        showEmptyState(
                            displayMessage = if (FiltersCache.hasFilters(FiltersCache.FilterableOption.CropInventory)) {
                                // User must now change filters
                                DisplayMessage.NoSearchResults
                            } else {
                                // User successfully hit the endpoint, but we have no bins to display
                                DisplayMessage.SuccessNoResults
                            }
                        )
                    } else {
                        applyItems(toBinViewItems(filteredResults))
                    }
                }
            }
            LiveEvent.Status.Error -> {
                toggleLoading(false)
                // check if we have current cached values
                with(binding.binsRecyclerView.adapter as BinAdapter) {
                    // itemCount reflects the search-filtered rows, so a search that matches
                    // nothing also leads to the no-network message here.
                    if (itemCount == 0) {
                        showEmptyState(displayMessage = DisplayMessage.NoNetworkNoCached)
                    }
                }
            }
            LiveEvent.Status.Loading -> {
                // Loading without a message shows the spinner. Loading with a message hides the
                // spinner and, through toggleLoading, shows a toast.
                val showPullRefresh = state.message.isNullOrEmpty()
                toggleLoading(showPullRefresh, state.message)
            }
        }
        (viewModel.lastUpdatedLiveData.value)?.let { statusMsg ->
            showSyncStatusBanner(statusMsg)
        }
    }

    private fun applyItems(binViewItems: List<BinViewItem>) {
        (binding.binsRecyclerView.adapter as BinAdapter).setItems(binViewItems)
    }

    private fun toBinViewItems(binItems: List<CropBinItemUi>): List<BinViewItem> {
        // groupBy keeps keys in the order they first appear and items in their input order. For
        // example, [A@North, B@South, C@North] becomes North label, A, C, South label, B.
        val groupedItems = binItems.groupBy { it.locationName }

        val binViewItems = groupedItems.toList().flatMap {
            listOf(
                BinViewItem(
                    type = BinViewItem.BinViewType.GroupLabel,
                    groupLabel = it.first
                )
            ) + it.second.map { cropItem ->
                BinViewItem(
                    type = BinViewItem.BinViewType.Item,
                    item = cropItem
                )
            }
        }
        return binViewItems
    }

    /**
     * Any non-null msg shows the same fixed error title string; the text of msg itself is never
     * displayed.
     */
    private fun toggleLoading(show: Boolean, msg: String? = null) {
        // Only update the refresh indicator when its state changes
        if (binding.swipeLayout.isRefreshing != show) {
            binding.swipeLayout.isRefreshing = show
        }

        // Error case: show a toast
        if (msg != null) {
            val errorMsg = getString(R.string.crop_inventory_error_no_results_title)
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * SuccessNoResults shows the title and the contact section with no body. The other messages
     * show title and body without the contact section.
     */
    private fun showEmptyState(displayMessage: DisplayMessage? = null) {
        // A null message hides the title, body and contactUsSection.
        when (displayMessage) {
            null -> {
                binding.contactUsSection.visibility = View.GONE
                binding.messageTitle.visibility = View.GONE
                binding.messageBody.visibility = View.GONE
            }
            DisplayMessage.SuccessNoResults -> {
                binding.contactUsSection.visibility = View.VISIBLE
                binding.messageBody.visibility = View.GONE
                binding.messageTitle.visibility = View.VISIBLE
                binding.messageTitle.text = getString(displayMessage.title)
            }
            else -> {
                binding.contactUsSection.visibility = View.GONE
                binding.messageBody.visibility = View.VISIBLE
                binding.messageTitle.visibility = View.VISIBLE
                binding.messageBody.visibility = View.VISIBLE
                binding.messageTitle.text = getString(displayMessage.title)
                binding.messageBody.text = getString(displayMessage.body)
            }
        }
    }

    /**
     * Holds the full row list and the search string, and derives the visible rows on demand.
     * getItems is recomputed in getItemCount, getItemViewType and onBindViewHolder, so each call
     * filters the whole list again.
     */
    class BinAdapter : RecyclerView.Adapter<BinAdapter.BinVH>() {
        private var items: List<BinViewItem> = emptyList()
        private var filterByString: String = ""
        /**
         * A non-blank search drops every group label row and keeps items whose bin name, location,
         * title or crop/product name contains the text, ignoring case. For example, "nor" keeps
         * every item located at "North".
         */
        private fun getItems() = if (filterByString.isBlank()) {
            items
        } else {
            items
                .filter { it.item != null }
                .filter {
                    val item = it.item!!
                    item.binName.lowercase()
                        .contains(filterByString.lowercase()) ||
                        item.locationName.lowercase()
                            .contains(filterByString.lowercase()) ||
                        item.title.lowercase()
                            .contains(filterByString.lowercase()) ||
                        item.cropWithProductName.lowercase()
                            .contains(filterByString.lowercase())
                }
        }

        /**
         * View type 0 is a bin item and any other value is a group label, matching
         * getItemViewType.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BinVH {
            return when (viewType) {
                0 -> BinItemVH(
                    ItemCropInventoryBalanceBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                else -> BinGroupLabelVH(
                    ItemCropInventoryBalanceGroupLabelBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }

        override fun getItemViewType(position: Int): Int {
            // A row with an item is type 0 and any row without one is a label.
            return if (getItems()[position].item != null) {
                0
            } else {
                1
            }
        }

        override fun onBindViewHolder(holder: BinVH, position: Int) {
            val binItem = getItems()[position]
            // Chooses the holder by groupLabel rather than by item, so rows with a non-empty
            // groupLabel must be exactly those without an item, or the cast does not match the
            // holder created for that type.
            if (binItem.groupLabel.isNullOrEmpty()) {
                (holder as BinItemVH).apply {
                    binItem.item?.let { bin ->
                        title.text = bin.title
                        cropName.text = bin.cropWithProductName
                        balanceValue.text = bin.balance
                        remainingValue.text = bin.remaining
                        distanceValue.text = bin.distance
                        lastUpdate.text = bin.lastUpdate
                        // The indicator color is set only when a crop preference exists;
                        // Color.parseColor throws IllegalArgumentException for a color string it
                        // cannot parse.
                        percentIndicator.setPercentage(bin.indicator)
                        bin.cropType?.cropPreference?.let { cropInfo ->
                            percentIndicator.setPercentageIndicatorColor(
                                Color.parseColor(cropInfo.color)
                            )
                        }
                        val itemId = bin.id
                        // Uses the bin id as the transition name so the row can act as the shared
                        // element when the detail screen opens.
                        ViewCompat.setTransitionName(parentLayout, itemId)
                        parentLayout.setOnClickListener {
                            startDetailsFragment(
                                parentLayout.context,
                                parentLayout,
                                bin.title
                            )
                        }
                        bin.cropType?.cropPreference?.let { cropPreference ->
                            cropType.setCropPreference(cropPreference)
                        }
                    }
                }
            } else {
                (holder as BinGroupLabelVH).label.text = binItem.groupLabel.orEmpty()
            }
        }

        override fun getItemCount(): Int {
            return getItems().size
        }

        /**
         * The current search string is kept, so new data is shown already filtered by whatever the
         * user has typed.
         */
        fun setItems(binItems: List<BinViewItem>) {
            items = binItems
            notifyDataSetChanged()
        }

        // Returning whether this filter has at least 1 result
        fun hasFilterByResults(searchText: String): Boolean {
            // The string stays in effect for later setItems calls until the search text changes
            // again.
            filterByString = searchText
            notifyDataSetChanged()
            return getItems().isNotEmpty()
        }

        /**
         * Open base type so onCreateViewHolder can return either holder under the adapter's single
         * type parameter.
         */
        open class BinVH(view: View) : RecyclerView.ViewHolder(view)

        /**
         * Looks up the row's views once per holder so that binding only assigns values.
         */
        class BinItemVH(binding: ItemCropInventoryBalanceBinding) : BinVH(binding.root) {
            val parentLayout: ConstraintLayout = binding.parentView
            val percentIndicator: CircularPercentageIndicatorView = binding.binIndicator
            val cropType: CropLabelView = binding.cropType
            val title: TextView = binding.transferTitle
            val cropName: TextView = binding.binCropType
            val balanceValue: TextView = binding.balanceValue
            val remainingValue: TextView = binding.remainingValue
            val distanceValue: TextView = binding.distanceValue
            val lastUpdate: TextView = binding.dateValue
        }

        class BinGroupLabelVH(binding: ItemCropInventoryBalanceGroupLabelBinding) : BinVH(binding.root) {
            val label: TextView = binding.groupLabel
        }

        /**
         * The context comes from the row view; when it is not a CropInventoryBalancesActivity
         * nothing happens. Exceptions from the activity call are logged and not rethrown.
         */
        private fun startDetailsFragment(context: Context, viewToTransition: View, titleName: String) {
            // get the CropInventoryBalancesActivity to start the fragment with view transitions
            try {
                (context as? CropInventoryBalancesActivity)?.startSharedViewFragment(
                    titleName = titleName,
                    sharedView = viewToTransition
                )
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }
    }

    companion object {
        /**
         * How long the sync-status banner stays visible, in milliseconds (5000 = 5 seconds).
         */
        private const val BANNER_DISPLAY_LENGTH = 5000L
    }

    /**
     * Pairs a title and a body string for each empty state; SuccessNoResults' body is never shown
     * because showEmptyState hides the body for it.
     */
    private enum class DisplayMessage(@StringRes val title: Int, @StringRes val body: Int) {
        SuccessNoResults(
            title = R.string.crop_inventory_success_no_results_title,
            body = R.string.crop_inventory_success_no_results_body,
        ),
        NoSearchResults(
            title = R.string.crop_inventory_no_results_title,
            body = R.string.crop_inventory_no_results_body
        ),
        NoNetworkNoCached(
            title = R.string.crop_inventory_error_no_results_title,
            body = R.string.crop_inventory_error_no_results_body
        )
    }
}
