/*
 * Shows the hauling loads created in the last three days as a list, and keeps a sync status line,
 * a toolbar spinner and a connection banner in step with the app's sync state. It also opens the
 * edit screen to add or change a load. Data arrives through a chain of loaders: transfer group
 * summaries first, then crop products and the special nothing node, then crop preferences and
 * storage containers, then locations, with later steps reading ids from records that earlier steps
 * attached to the summaries. Every step changes one shared list of summaries that the adapter also
 * holds, so the list is cleared and refilled in place rather than replaced. Sync callbacks and
 * pull-to-refresh drive the spinner, the swipe layout and the sync text, and each completed sync
 * rebuilds the adapter's conversion graph.
 */
package com.taltevik.workorders.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.adapters.CropHaulingSummaryAdapter;
import com.taltevik.workorders.analytics.EventProperty;
import com.taltevik.workorders.analytics.GranularAnalytics;
import com.taltevik.workorders.dagger.modules.ConversionGraphModule;
import com.taltevik.workorders.loaders.EntityListLoader;
import com.taltevik.workorders.loaders.EntityLoader;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.SpecialNode;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.sync.multiplatform.DownloadManager;
import com.taltevik.workorders.sync.multiplatform.NetworkWorkManager;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.RequestServiceHelper;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.views.hauling.CropHaulingEmptyView;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class CropHaulingSummaryActivity extends BaseActivity implements CropHaulingSummaryAdapter.OnStartActivityListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
	/**
	 * Gate checked before the add or edit screen opens. It delegates to the inherited
	 * CanEnterScreen check, passing the missing-data message and a callback that starts this
	 * activity unless the context already is one, and returns that check's result.
	 */
	public static boolean CanAddEditHaul(final Context context, final View snackbarAnchor){
		return CanEnterScreen(context, snackbarAnchor, R.string.hauling_missing_data, () -> {
			if (!(context instanceof CropHaulingSummaryActivity)) {
				context.startActivity(new Intent(context, CropHaulingSummaryActivity.class));
			}
		});
	}

	/**
	 * A null result means nothing is blocked; without the ViewOtherOperators permission the
	 * hauling functionality is reported as blocked.
	 */
	public static Permissions.BlockedFunctionality GetBlockedFunctionality(final Permissions permissions){
		if(!permissions.hasPermission(Permissions.Permission.ViewOtherOperators)) return Permissions.BlockedFunctionality.Hauling;
		return null;
	}

	/**
	 * Request code shared by both ways of opening the edit screen, add from the menu and edit from
	 * a list row, so onActivityResult handles them alike.
	 */
	public static final int CODE_START_EDIT_LOAD_ACTIVITY = 1559;

	/**
	 * String resource ids are reused here only as distinct integer ids for the loaders; both
	 * callback objects switch on them.
	 */
	private static final int TRANSFER_GROUP_SUMMARY_LOADER = R.string.transfer_group_summary_loader;
	private static final int CROP_PREFERENCE_LOADER = R.string.hauling_crop_preference_loader;
	private static final int CROP_PRODUCT_LOADER = R.string.hauling_crop_product_loader;
	private static final int STORAGE_CONTAINER_LOADER = R.string.hauling_storage_containers_loader;
	private static final int LOCATION_LOADER = R.string.hauling_locations_loader;
	private static final int LOADER_NOTHING_NODE = R.string.nothing_node_loader;

	private CropHaulingSummaryAdapter mAdapter;
	private GranularTextView mSyncInfo;
	private SwipeRefreshLayout mSwipeLayout;
	private MenuItem mSyncMenuItem;
	/**
	 * Remembers whether the toolbar spinner should show, so that when the menu is rebuilt
	 * onCreateOptionsMenu can hide the sync button while the spinner is visible.
	 */
	private boolean mShouldShowIndeterminateProgressInToolbar;
	/**
	 * The same list instance is handed to the adapter in onCreate and filled in place by the
	 * loader callbacks, so whatever the loaders attach to these summaries is what the adapter
	 * draws.
	 */
	private List<TransferGroupSummary> mTransferGroupSummaryList = new ArrayList<>();
	/**
	 * Transfer group ids that have already been sent a per-group sync request during this
	 * activity's lifetime.
	 */
	private Set<String> mSyncedTransferGroupIds = new HashSet<>();
	private ErrorMessageLayout mErrorMessageLayout;
	private LinearLayoutManager mLayoutManager;
	private Button mBackToTop;
	/**
	 * Loaded special node of type nothing; summaries whose from or to node id equals its id get an
	 * empty storage container instead of a real one.
	 */
	private SpecialNode mNothingNode;

	/**
	 * PENDING and ERROR show the banner only when offline, ACTIV hides it and shows the syncing
	 * text, and DONE and ERROR refresh the last-sync time. PENDING, DONE and ERROR call
	 * setSyncing(false), which turns pull-to-refresh back on.
	 */
	@Override
	public void onSyncStateChanged(SyncUtils.SyncState state, String detail)
	{
		super.onSyncStateChanged(state, detail);
		switch (state)
		{
			case PENDING:
				showConnectionError(!IOUtils.isActiveNetworkConnection(this));
				setSyncing(false);
				break;
			case ACTIV:
				Timber.d("ACTIV");
				showConnectionError(false);
				setSyncing(true);
				updateSyncInfo(true);
				break;
			case DONE:
				Timber.d("DONE");
				updateSyncInfo(false);
				setSyncing(false);
				// Rebuilds the conversion graph component and injects it into the adapter again
				// after each finished sync, as onCreate does at start.
				injectConversionGraph();
				break;
			case ERROR:
				Timber.d("ERROR");
				showConnectionError(!IOUtils.isActiveNetworkConnection(this));
				updateSyncInfo(false);
				setSyncing(false);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_hauling_summary);
		Config.Mixpanel.ViewScreen(this, getString(R.string.screen_view_hauling_loads));
		mSyncInfo = (GranularTextView) findViewById(R.id.sync_info);
		mAdapter = new CropHaulingSummaryAdapter(mTransferGroupSummaryList, this);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		if(mSwipeLayout!=null)
		{
			mSwipeLayout.setColorSchemeResources(ViewUtils.getColorSchemeResources());
			mSwipeLayout.setOnRefreshListener(this);
		}

		mErrorMessageLayout = (ErrorMessageLayout) findViewById(R.id.error_message);
		if(mErrorMessageLayout!=null)
		{
			((ImageView) mErrorMessageLayout.findViewById(R.id.generic_close_button)).setOnClickListener(this);
		}

		mBackToTop = (Button) findViewById(R.id.back_to_top);
		if(mBackToTop!=null)
		{
			mBackToTop.setOnClickListener(this);
		}

		final RecyclerView container = (RecyclerView) findViewById(  R.id.crop_hauling_container );
		if(container!=null)
		{
			mLayoutManager = new LinearLayoutManager(this);
			container.setLayoutManager(mLayoutManager);
			container.setHasFixedSize(true);
			container.addItemDecoration(new ItemOffsetDecoration());
			// The scroll listener touches the button on every scroll, so it is only added when the
			// button exists.
			if(mBackToTop!=null)
			{
				container.addOnScrollListener(new RecyclerView.OnScrollListener()
				{
					@Override
					public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy)
					{
						final int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
						// Example: with 6 rows on screen this is 5. The button shows once the
						// first visible position is 6 or more, hides at position 0, and keeps its
						// current state for positions 1 to 5.
						final int visibleItemCount = mLayoutManager.getChildCount() - 1;
						if (firstVisibleItem == 0)
						{
							mBackToTop.setVisibility(View.GONE);
						} else if (firstVisibleItem > visibleItemCount)
						{
							mBackToTop.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			container.setAdapter(mAdapter);
		}
		// Sets the sync text from the current state before any sync callback arrives.
		updateSyncInfo(SyncUtils.getSyncState(this) == SyncUtils.SyncState.ACTIV);
		injectConversionGraph();

		// initLoader reuses an existing loader when the activity is re-created; its results start
		// the dependency chain in onLoadFinished.
		getActivityLoaderManager().initLoader(TRANSFER_GROUP_SUMMARY_LOADER, null, mEntityListLoaderCallbacks);
		setTitle(R.string.hauling);
		if(getSupportActionBar()!=null)
		{
			// Installs the toolbar spinner view, which stays hidden until
			// showToolbarIndeterminateProgress turns on custom display.
			enableToolbarIndeterminateProgress();
		}
		// A caller can pass a message extra to show on arrival.
		String message = getIntent().getStringExtra("message");
		if(!TextUtils.isEmpty(message)){
			showMessage(message);
		}
		// Starts a sync right away, subject to the checks in onRefresh.
		onRefresh();


	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CODE_START_EDIT_LOAD_ACTIVITY)
		{
			// Both results show the message extra if the edit screen set one; any other result, or
			// a null intent, shows nothing.
			if (resultCode == Activity.RESULT_CANCELED && data != null)
			{
				String message = data.getStringExtra("message");
				if(!TextUtils.isEmpty(message)){
					showMessage(message);
				}
			}
			else if (resultCode == Activity.RESULT_OK && data != null)
			{
				String message = data.getStringExtra("message");
				if(!TextUtils.isEmpty(message)){
					showMessage(message);
				}
			}
		}
	}

	@Override protected void onResume()
	{
		super.onResume();
		// The spinner shows only when a sync is active and the device is online; passing true
		// rebuilds the menu so the sync button follows it.
		final boolean isSyncing = SyncUtils.getSyncState(this) == SyncUtils.SyncState.ACTIV;
		final boolean isConnected = IOUtils.isActiveNetworkConnection(this);

		showToolbarIndeterminateProgress(isSyncing && isConnected, true);
		showConnectionError(!isConnected);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.crop_hauling_menu, menu);
		mSyncMenuItem = menu.findItem(R.id.btn_sync);

		// Must run after mSyncMenuItem is assigned, because it sets that item's visibility.
		invalidateToolbarIndeterminateProgress();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.btn_sync:
				onRefresh();
				break;
			case R.id.btn_add:
				// When the gate refuses, nothing is logged or opened. No id extra is passed,
				// unlike onStartEditLoadActivity, so the edit screen opens for a new load.
				if(CanAddEditHaul(this, findViewById(android.R.id.content))){
					Config.Mixpanel.TapButton(this,
							getString(R.string.button_add_hauling_load),
							getString(R.string.screen_view_hauling_loads));
					GranularAnalytics.trackEvent("user_event::viewed_screen", new EventProperty("screen", "add_hauling_load"));
					final Intent intent = new Intent(this, EditCropHaulingLoadActivity.class);
					startActivityForResult(intent, CODE_START_EDIT_LOAD_ACTIVITY);
				}
				break;
			case android.R.id.home:
				final Intent upIntent = NavUtils.getParentActivityIntent(this);
				// Up navigation rebuilds the parent back stack when this task was not started from
				// the parent, and otherwise returns to the existing parent instance.
				if (NavUtils.shouldUpRecreateTask(this, upIntent))
				{
					TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
					finish();
				}
				else
				{
					upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					NavUtils.navigateUpTo(this, upIntent);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
		return false;
	}

	@Override
	public void onRefresh()
	{
		// The banner reflects connectivity at each refresh request.
		showConnectionError(!IOUtils.isActiveNetworkConnection(this));

		// A new sync is requested only when none is active, the user is authenticated and an
		// organization user id is stored. Without that id the pull spinner is stopped so it does
		// not keep spinning with nothing running.
		if (!SyncUtils.isSyncState(this, SyncUtils.SyncState.ACTIV) && isAuthenticated())
		{
			String orgUserId = AccountUtils.getPreference(this, "organization_user_id");
			if(!TextUtils.isEmpty(orgUserId)){
				SyncUtils.TriggerRefresh(this, orgUserId, false);
			}
			else{
				mSwipeLayout.setRefreshing(false);
			}

		}

		// Offline, the sync cannot progress, so the pull spinner is stopped whatever was requested
		// above.
		if (!IOUtils.isActiveNetworkConnection(this))
		{
			mSwipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Spaces list rows vertically. The first row gets large top padding, the row at adapter
	 * position count minus two gets large bottom padding, and the rest get small padding on both
	 * sides. Example: with 5 items, position 0 gets a large top, position 3 gets a large bottom,
	 * and positions 1, 2 and 4 get small padding on both sides.
	 */
	private class ItemOffsetDecoration extends RecyclerView.ItemDecoration
	{
		@Override
		public void getItemOffsets(final Rect outRect, final View v, final RecyclerView parent, final RecyclerView.State state)
		{
			super.getItemOffsets(outRect, v, parent, state);

			final int up = getResources().getDimensionPixelOffset(R.dimen.padding_large);
			final int normal = getResources().getDimensionPixelOffset(R.dimen.padding_small);
			final int position = parent.getChildAdapterPosition(v);
			// Rows being removed have no adapter position, and the empty-state view keeps zero
			// offsets.
			if (position == RecyclerView.NO_POSITION || v instanceof CropHaulingEmptyView) return;
			if (position == 0)
			{
				outRect.set(0, up, 0, normal);
			}
			else if (position == parent.getAdapter().getItemCount() - 2)
			{
				outRect.set(0, normal, 0, up);
			}
			else
			{
				outRect.set(0, normal, 0, normal);
			}
		}
	}

	/**
	 * Does nothing until the adapter exists; the component is built fresh on every call.
	 */
	private void injectConversionGraph()
	{
		if (mAdapter != null)
		{
			getActivityComponent().conversionGraphComponent()
					.conversionGraphModule(new ConversionGraphModule())
					.build()
					.inject(mAdapter);
		}
	}

	private void showConnectionError(final boolean show)
	{
		// The same no-server-response text is set every time; only the visibility changes.
		mErrorMessageLayout.setErrorMessageText(getResources()
				.getString(R.string.error_message_sync_no_server_response));
		mErrorMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void setSyncing(final boolean syncing)
	{
		// Posted to the swipe layout so it runs on the UI thread, whichever thread the sync
		// callback arrives on. The pull spinner is always stopped, photo downloads are scheduled
		// once syncing ends, and pull-to-refresh stays off while a sync runs so a swipe cannot
		// start a second one.
		mSwipeLayout.post(new Runnable()
		{
			@Override
			public void run()
			{
				mSwipeLayout.setRefreshing(false);
				if(!syncing)
				{
					NetworkWorkManager.scheduleWorkFor(DownloadManager.DownloadType.DownloadPhotos);
				}
				mSwipeLayout.setEnabled(!syncing);
			}
		});

		// Passing true invalidates the menu, so the sync button is hidden or shown to match.
		showToolbarIndeterminateProgress(syncing, true);
	}

	/**
	 * Called from onCreateOptionsMenu, so it passes false: invalidating the menu here would call
	 * onCreateOptionsMenu again and loop.
	 */
	private void invalidateToolbarIndeterminateProgress()
	{
		if (!mShouldShowIndeterminateProgressInToolbar)
		{
			showToolbarIndeterminateProgress(false, false);
			mSyncMenuItem.setVisible(true);
		}
		else
		{
			showToolbarIndeterminateProgress(true, false);
			mSyncMenuItem.setVisible(false);
		}
	}

	public void showToolbarIndeterminateProgress(boolean show, boolean shouldInvalidateMenu)
	{
		// Without an action bar nothing changes, not even the stored flag.
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayShowCustomEnabled(show);
			mShouldShowIndeterminateProgressInToolbar = show;

			if (shouldInvalidateMenu)
				invalidateOptionsMenu();
		}
	}

	private void enableToolbarIndeterminateProgress()
	{
		if (getSupportActionBar() != null)
		{
			int progressSizePx = getResources().getDimensionPixelSize(R.dimen.indeterminate_progress_size);
			int progressPaddingPx = getResources().getDimensionPixelSize(R.dimen.margin_small);

			// The drawable is copied and mutated before it is tinted white, so the tint stays on
			// this bar and does not reach other views that share the same drawable state.
			ProgressBar progressBar = new ProgressBar(this);
			progressBar.setIndeterminate(true);
			Drawable drawable = progressBar.getIndeterminateDrawable().getConstantState().newDrawable().mutate();
			drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			progressBar.setIndeterminateDrawable(drawable);
			progressBar.setPadding(progressPaddingPx, progressPaddingPx, progressPaddingPx, progressPaddingPx);
			// Padding counts on both sides; for example, a 24px spinner with 8px padding gets a
			// 40px by 40px slot at the right of the toolbar.
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(progressSizePx + progressPaddingPx * 2, progressSizePx + progressPaddingPx * 2);
			layoutParams.gravity = Gravity.RIGHT;

			getSupportActionBar().setCustomView(progressBar, layoutParams);
		}
	}

	private void updateSyncInfo(final boolean syncing)
	{
		if (mSyncInfo != null)
		{
			if (!syncing)
			{
				String lastSync = getString(R.string.never);
				SharedPreferences preferences = SyncUtils.getSyncPreferences(this);
				// Shows the later of the general and the hauling sync times. A missing key reads
				// as 0, which means no sync is recorded and leaves the never text. A sync from
				// today shows only a 12-hour time; an older one shows a short time and date.
				long lastSyncTimestamp = Math.max(preferences.getLong("sync_last_time", 0),preferences.getLong("hauling_sync_last_time", 0));
				if (lastSyncTimestamp > 0)
				{
					DateTimeUtils.Format format = DateTimeUtils.Format.SHORT_TIMEDATE;
					if (DateUtils.isToday(lastSyncTimestamp))
					{
						format = DateTimeUtils.Format.SHORT_TIME_12H;
					}
					lastSync = DateTimeUtils.Format(DateTimeUtils.GetZoneDateTime(lastSyncTimestamp), format);
				}
				// A bold last-sync label with its colon, followed by the time or the never text,
				// rendered from HTML.
				String syncInfo = getString(
						R.string.concat_two_strings,
						getString(
								R.string.html_bold,
								getString(R.string.colon_string, getString(R.string.last_sync))),
						lastSync);

				mSyncInfo.setText(StringUtils.fromHtml(syncInfo));
			}
			else
			{
				mSyncInfo.setText(StringUtils.fromHtml(getString(R.string.html_bold,
						getString(R.string.elipsis, getString(R.string.syncing)))));
			}
		}
	}

	/**
	 * Starts the two independent branches of the chain: crop products lead to crop preferences,
	 * and the nothing node leads to storage containers and then locations.
	 */
	private void loadTransferGroupSummaryDependencies(){
		getActivityLoaderManager().restartLoader(CROP_PRODUCT_LOADER, null, mEntityListLoaderCallbacks);
		getActivityLoaderManager().restartLoader(LOADER_NOTHING_NODE, null, mEntityLoaderCallbacks);
	}

	private LoaderManager getActivityLoaderManager()
	{
		return LoaderManager.getInstance(this);
	}

	/**
	 * Handles single-entity loads; the nothing-node loader is the only one defined here.
	 */
	private EntityLoader.Callbacks mEntityLoaderCallbacks = new EntityLoader.Callbacks()
	{
		@Override public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			switch(id){
				case LOADER_NOTHING_NODE:
					// Looks up the special node whose type is nothing.
					SelectionQueryBuilder query = SelectionQueryBuilder.build().expr("type", " = ", "nothing");
					EntityLoader loader = new EntityLoader(CropHaulingSummaryActivity.this, new SpecialNode(), GranularDatabase.SpecialNode.CONTENT_URI, query);
					// Auto cancel is turned off for this loader, whose result starts the storage
					// container loader.
					loader.setAutoCancel(false);
					return loader;
			}
			return new EntityLoader(CropHaulingSummaryActivity.this);
		}

		@Override public void onLoadFinished(Loader<Cursor> loader, DBManageable loaded)
		{
			switch(loader.getId()){
				case LOADER_NOTHING_NODE:
					mNothingNode = (SpecialNode) loaded;
					// Storage containers wait for the nothing node so that its id is known when
					// containers are matched.
					getActivityLoaderManager().restartLoader(STORAGE_CONTAINER_LOADER, null, mEntityListLoaderCallbacks);
					break;
			}
		}

		@Override public void onLoaderReset(Loader<Cursor> loader)
		{

		}
	};

	private EntityListLoader.Callbacks mEntityListLoaderCallbacks = new EntityListLoader.Callbacks()
	{
		@Override public Loader<Cursor> onCreateLoader(int id, Bundle args)
		{
			switch (id)
			{
				case TRANSFER_GROUP_SUMMARY_LOADER:
					// Only groups created within the last three days, using SQLite datetime
					// relative to 'now'. Rows are sorted newest transfer date first, and by higher
					// _id first when dates are equal.
					final String selection = "datetime(transfer_group_create_date) > datetime('now', '-3 days')";
					return new EntityListLoader(CropHaulingSummaryActivity.this, new EntityListLoader.EntityFactory() {
						@Override public DBManageable newEntity()
						{
							return new TransferGroupSummary();
						}
					}, GranularDatabase.TransferGroupSummary.CONTENT_URI, null, selection, null,
							"datetime(transfer_group_summary.transfer_date) DESC, _id DESC", false);
				// Each dependency case collects ids from the current summaries. With no summaries
				// or no ids it breaks out to the bare Loader at the end, which on its own never
				// delivers a result, so that branch of the chain stops there. Collected ids may
				// repeat when several summaries share a product, node or location.
				case CROP_PRODUCT_LOADER:
					if(!mTransferGroupSummaryList.isEmpty()){
						List<String> productStringList = new ArrayList<>();
						for (TransferGroupSummary transferGroupSummary : mTransferGroupSummaryList){
							if(!TextUtils.isEmpty(transferGroupSummary.getCropProductId())) productStringList.add(transferGroupSummary.getCropProductId());
						}
						if(!productStringList.isEmpty()){
							String inClause = ContentLoader.InClause("id", productStringList);
							return new EntityListLoader(CropHaulingSummaryActivity.this,
									new EntityListLoader.EntityFactory()
									{
										@Override
										public DBManageable newEntity()
										{
											return new CropProduct();
										}
									}, GranularDatabase.CropProduct.CONTENT_URI,
									null, inClause, null, null, false);
						}
					}
					break;
				// Reads crop type ids from the products attached by the crop product step, so this
				// loader must start only after that step.
				case CROP_PREFERENCE_LOADER:
					if(!mTransferGroupSummaryList.isEmpty()){
						List<String> productStringList = new ArrayList<>();
						for (TransferGroupSummary transferGroupSummary : mTransferGroupSummaryList){
							if(transferGroupSummary.getCropProduct() != null && !TextUtils.isEmpty(transferGroupSummary.getCropProduct().getCropTypeId())){
								productStringList.add(transferGroupSummary.getCropProduct().getCropTypeId());
							}
						}
						if(!productStringList.isEmpty()){
							String inClause = ContentLoader.InClause("crop_type_id", productStringList);
							return new EntityListLoader(CropHaulingSummaryActivity.this,
									new EntityListLoader.EntityFactory()
									{
										@Override
										public DBManageable newEntity()
										{
											return new CropPreference();
										}
									}, GranularDatabase.CropPreferences.CONTENT_URI,
									null, inClause, null, null, false);
						}
					}
					break;
				// Both from and to node ids go into one list, so a single container query serves
				// origins and destinations.
				case STORAGE_CONTAINER_LOADER:
					if(!mTransferGroupSummaryList.isEmpty()){
						List<String> nodeIdList = new ArrayList<>();
						for (TransferGroupSummary transferGroupSummary : mTransferGroupSummaryList){
							if(!TextUtils.isEmpty(transferGroupSummary.getFromNodeId())) nodeIdList.add(transferGroupSummary.getFromNodeId());
							if(!TextUtils.isEmpty(transferGroupSummary.getToNodeId())) nodeIdList.add(transferGroupSummary.getToNodeId());
						}
						if(!nodeIdList.isEmpty()){
							String inClause = ContentLoader.InClause("node_id", nodeIdList);
							return new EntityListLoader(CropHaulingSummaryActivity.this,
									new EntityListLoader.EntityFactory()
									{
										@Override
										public DBManageable newEntity()
										{
											return new StorageContainer();
										}
									}, GranularDatabase.StorageContainer.CONTENT_URI,
									null, inClause, null, null, false);
						}
					}
					break;
				// Reads location ids from the containers attached by the storage container step,
				// so it must follow that step.
				case LOCATION_LOADER:
					if(!mTransferGroupSummaryList.isEmpty()){
						List<String> locationStringList = new ArrayList<>();
						for (TransferGroupSummary transferGroupSummary : mTransferGroupSummaryList){
							if(transferGroupSummary.getOrigin() != null && !TextUtils.isEmpty(transferGroupSummary.getOrigin().getLocationId())){
								locationStringList.add(transferGroupSummary.getOrigin().getLocationId());
							}
							if(transferGroupSummary.getDestination() != null &&
									!TextUtils.isEmpty(transferGroupSummary.getDestination().getLocationId())){
								locationStringList.add(transferGroupSummary.getDestination().getLocationId());
							}
						}
						if(!locationStringList.isEmpty()){
							String inClause = ContentLoader.InClause("id", locationStringList);
							return new EntityListLoader(CropHaulingSummaryActivity.this,
									new EntityListLoader.EntityFactory()
									{
										@Override
										public DBManageable newEntity()
										{
											return new Location();
										}
									}, GranularDatabase.Locations.CONTENT_URI,
									null, inClause, null, null, false);
						}
					}
					break;
			}
			return new Loader<>(CropHaulingSummaryActivity.this);
		}

		@Override
		public void onLoadFinished(final Loader<Cursor> loader, List<DBManageable> loaded)
		{
			switch (loader.getId())
			{
				// The list is cleared and refilled in place because the adapter holds the same
				// instance.
				case TRANSFER_GROUP_SUMMARY_LOADER:
					mTransferGroupSummaryList.clear();
					if(!loaded.isEmpty()){
						for(DBManageable dbManageable : loaded){
							TransferGroupSummary transferGroupSummary = (TransferGroupSummary) dbManageable;
							if(transferGroupSummary != null){
								mTransferGroupSummaryList.add(transferGroupSummary);
								// The transfer group id must not be null here. An empty id, or a
								// group already refreshed while this screen is open, skips the
								// per-group sync request.
								if (!transferGroupSummary.getTransferGroupId().isEmpty() && mSyncedTransferGroupIds.add(transferGroupSummary.getTransferGroupId()))
								{
									RequestServiceHelper.getInstance(CropHaulingSummaryActivity.this).syncHaulingTransferGroup(transferGroupSummary.getTransferGroupId());
								}
							}
						}
						// Dependencies load only when summaries exist.
						loadTransferGroupSummaryDependencies();
					}
					mAdapter.setData(mTransferGroupSummaryList);
					// notifyDataSetChanged is called here only for an empty result; for a
					// non-empty one the later loaders call it once they have attached their
					// records.
					if (loaded.isEmpty()){
						mAdapter.notifyDataSetChanged();
					}
					break;
				case CROP_PRODUCT_LOADER:
					// One product can attach to several summaries; a summary with no matching
					// product is left untouched.
					for(DBManageable dbManageable : loaded){
						CropProduct cropProduct = (CropProduct) dbManageable;
						if(cropProduct != null){
							for(TransferGroupSummary transferGroupSummary : mTransferGroupSummaryList){
								if(TextUtils.equals(cropProduct.getId(), transferGroupSummary.getCropProductId())){
									transferGroupSummary.setCropProduct(cropProduct);
								}
							}
						}
					}
					// No products means no crop type ids, so the list is redrawn now instead of
					// loading preferences.
					if(loaded.isEmpty()){
						mAdapter.notifyDataSetChanged();
					} else {
						getActivityLoaderManager().restartLoader(CROP_PREFERENCE_LOADER, null, mEntityListLoaderCallbacks);
					}
					break;
				case CROP_PREFERENCE_LOADER:
					for(DBManageable dbManageable : loaded){
						CropPreference cropPreference = (CropPreference) dbManageable;
						if(cropPreference != null){
							for (TransferGroupSummary transferGroupSummary : mTransferGroupSummaryList){
								if(transferGroupSummary.getCropProduct() != null &&
										TextUtils.equals(cropPreference.getCropTypeId(), transferGroupSummary.getCropProduct().getCropTypeId())){
									transferGroupSummary.setCropPreference(cropPreference);
								}
							}
						}
					}
					// An empty preference result does not redraw the list here.
					if (!loaded.isEmpty())
					{
						mAdapter.notifyDataSetChanged();
					}
					break;
				case STORAGE_CONTAINER_LOADER:
					// With no containers the location step is skipped and the list is redrawn as
					// it stands.
					if(loaded.isEmpty()){
						mAdapter.notifyDataSetChanged();
					} else {
						for(TransferGroupSummary transferGroupSummary : mTransferGroupSummaryList){
							for(DBManageable dbManageable : loaded){
								StorageContainer storageContainer = (StorageContainer) dbManageable;
								if(storageContainer != null){
									if(TextUtils.equals(transferGroupSummary.getFromNodeId(), storageContainer.getNodeId())) {
										transferGroupSummary.setOrigin(storageContainer);
									}
									if(TextUtils.equals(transferGroupSummary.getToNodeId(), storageContainer.getNodeId())) {
										transferGroupSummary.setDestination(storageContainer);
									}
								}
							}
							// Runs after container matching, so a nothing-node match replaces any
							// container already found for that id with an empty container.
							if(mNothingNode != null && TextUtils.equals(transferGroupSummary.getFromNodeId(), mNothingNode.getId()))
							{
								transferGroupSummary.setOrigin(new StorageContainer());
							}
							if(mNothingNode != null && TextUtils.equals(transferGroupSummary.getToNodeId(), mNothingNode.getId()))
							{
								transferGroupSummary.setDestination(new StorageContainer());
							}
						}
						// Started after origins and destinations are set, because the location
						// loader reads their location ids.
						getActivityLoaderManager().restartLoader(LOCATION_LOADER, null, mEntityListLoaderCallbacks);
					}
					break;
				case LOCATION_LOADER:
					// The location is set on the container object itself, so every summary given
					// that same container sees it too.
					for(DBManageable dbManageable : loaded){
						Location location = (Location) dbManageable;
						if(location != null){
							for(TransferGroupSummary transferGroupSummary : mTransferGroupSummaryList){
								if(transferGroupSummary.getOrigin() != null &&
										TextUtils.equals(transferGroupSummary.getOrigin().getLocationId(), location.getId())){
									transferGroupSummary.getOrigin().setLocation(location);
								}
								if(transferGroupSummary.getDestination() != null &&
										TextUtils.equals(transferGroupSummary.getDestination().getLocationId(), location.getId())){
									transferGroupSummary.getDestination().setLocation(location);
								}
							}
						}
					}
					// Last step of the container branch; it redraws the list whether or not any
					// locations were found.
					mAdapter.notifyDataSetChanged();
					break;
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader)
		{

		}
	};

	/**
	 * Called by the adapter when a row asks to be edited. A null summary or a refused gate does
	 * nothing; otherwise the transfer group id is passed as the id extra.
	 */
	@Override public void onStartEditLoadActivity(TransferGroupSummary transferGroupSummary)
	{
		if(transferGroupSummary!= null && CanAddEditHaul(this, findViewById(android.R.id.content))){
			Intent intent = new Intent(this, EditCropHaulingLoadActivity.class);
			intent.putExtra("id", transferGroupSummary.getTransferGroupId());
			startActivityForResult(intent, CODE_START_EDIT_LOAD_ACTIVITY);
		}
	}

	@Override public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_to_top:
				// Jumps straight to the first row and hides the button without waiting for the
				// scroll listener.
				mLayoutManager.scrollToPosition(0);
				mBackToTop.setVisibility(View.GONE);
				break;
			case R.id.generic_close_button:
				// The banner stays hidden until a later connectivity check shows it again.
				mErrorMessageLayout.setVisibility(View.GONE);
				break;
		}
	}
}
