/*
 * Shared base for the app's screens. On start it registers a non-exported receiver that turns
 * sync, download, permission and message broadcasts into UI calls, and on resume it joins an Otto
 * event bus for snackbar and dialog events; each is undone in the matching stop or pause. The last
 * sync state and message live in fields, are saved to this activity's preferences on pause and are
 * restored on resume. Static start and stop hooks track whether any activity is visible, to start
 * or stop the location service. Activity launches are checked against user permissions, and
 * blocked ones are redirected to a not-permitted screen.
 */
package com.taltevik.workorders.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkActivity;
import com.taltevik.workorders.activities.unplannedwork.UnplannedWorkPresenter;
import com.taltevik.workorders.activityfeed.ActivityFeedFragment;
import com.taltevik.workorders.activityfeed.ActivityFeedPresenter;
import com.taltevik.workorders.analytics.EasyTracker;
import com.taltevik.workorders.dagger.components.ActivityComponent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.DialogEvent2;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.fragments.tasklist.TaskListFragment;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.services.LocationService;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.sync.log.CrashReporter;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.TypefaceSpan;
import com.taltevik.workorders.utils.UserPermissions;
import com.taltevik.workorders.vtl.fragments.BaseDialogFragment;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment2;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Taken from the app component in onCreate; hasPermission and the launch checks still allow
	 * for it being null.
	 */
	protected Permissions mPermissions;
	private ContentLoader mContentLoader;
	private Bus mBus;
	/**
	 * Last sync state and message seen. onSyncStateChanged writes them, saveSyncState persists
	 * them in onPause, and restoreSyncState reloads them in onResume.
	 */
	private SyncUtils.SyncState mLastSyncState;

	private ActivityComponent mActivityComponent;
	private String mLastSyncMessage;

	protected FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Maps each action in the onStart filter to its handler; actions not listed in the switch are
	 * ignored.
	 */
	private BroadcastReceiver mSyncStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {

			// State and message are read from extras before the action is checked. SYNC_STATUS is
			// also the preference key that saveSyncState uses.
			final SyncUtils.SyncState state = SyncUtils.SyncState.value(intent.getStringExtra(SYNC_STATUS));
			final String stringExtra = intent.getStringExtra(EXTRA_MESSAGE);

			// A null action would make the string switch below throw, so such an intent is dropped
			// here.
			if (intent.getAction() == null) {
				return;
			}

			// Handlers run through runOnUiThread because they show snackbars and dialogs and
			// update views.
			runOnUiThread(() -> {
				switch (intent.getAction()) {
					case SYNC_STATUS_ACTION:
						boolean isFull = intent.getBooleanExtra(EXTRA_SYNC_FULL, false);
						onSyncStateChanged(state, stringExtra, isFull);
						break;

					case WORK_ORDER_DETAILS_DOWNLOAD:
						onGetWorkOrdersStatusChange(state, stringExtra);
						break;

					case TASK_DETAIL_DOWNLOAD:
						onGetTaskDetailsStatusChange(state, stringExtra);
						break;

					case TASK_DETAILS_MIXTURES:
						onGetTaskDetailsMixturesStatusChange(state, stringExtra);
						break;

					case TASK_DETAILS_MIXTURE_PRODUCTS:
						onGetTaskDetailsMixtureProductsStatusChange(state, stringExtra);
						break;

					case TASK_DETAILS_SEEDS:
						onGetTaskSeedsStatusChange(state, stringExtra);
						break;
					case SHOW_PERMISSION_DIALOG:
						// -1 is passed on when the extra is missing.
						int permission = intent.getIntExtra(PERMISSION_TYPE, -1);

						showPermissionDialog(permission);
						break;
					case SHOW_ERROR_MESSAGE:
						showMessage(stringExtra);
						break;
					case SHOW_ALERT_DIALOG:
						showAlertDialog(stringExtra);
						break;
				}
			});
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults[0] is read only when the request returned permissions, so a cancelled
		// request that delivers empty arrays is skipped.
		if (permissions.length > 0) {
			switch (requestCode) {
				// location permission request
				case 0:
					Config.Mixpanel.LocationPermission(this, grantResults[0] == PackageManager.PERMISSION_GRANTED);
					break;
				// storage permission request
				case 1:
					Config.Mixpanel.StoragePermission(this, grantResults[0] == PackageManager.PERMISSION_GRANTED);
					break;
				default:
					break;

			}
		}
	}

	/**
	 * No-op hooks, one per download action the receiver handles. They are package-private, so only
	 * subclasses in this package can override them.
	 */
	void onGetTaskDetailsStatusChange(SyncUtils.SyncState state, String message) {
	}

	void onGetTaskDetailsMixtureProductsStatusChange(SyncUtils.SyncState state, String message) {
	}

	void onGetTaskDetailsMixturesStatusChange(SyncUtils.SyncState state, String message) {
	}

	void onGetTaskSeedsStatusChange(SyncUtils.SyncState state, String message) {
	}

	void onGetWorkOrdersStatusChange(SyncUtils.SyncState state, String message) {
	}

	/**
	 * Takes the live state from SyncUtils but keeps the last stored message. It passes full=false,
	 * so the in-sync snackbar is not shown.
	 */
	void updateSyncStatus() {
		mLastSyncState = SyncUtils.getSyncState(this);
		onSyncStateChanged(mLastSyncState, mLastSyncMessage, false);
	}

	public void showMessage(String message) {
		if (message != null) {
			showMessage(new SnackbarEvent(message));
		}
	}

	/**
	 * False while a snackbar with an action button is showing. Other snackbars are dropped until
	 * that one's onDismissed callback sets this back to true.
	 */
	private boolean mCanShowSnackbar = true;

	private void showMessage(SnackbarEvent e) {
		if (!mCanShowSnackbar) {
			return;
		}

		String message = null;
		try {
			if (e.message != null) {
				message = e.message;
			} else {
				// A missing resource leaves message null, so nothing is shown.
				message = getString(e.messageResId);
			}
		} catch (Resources.NotFoundException ignored) {
		}

		// Prefers the view with id snackbar_coordinator_layout and falls back to the activity's
		// content root.
		View v = findViewById(R.id.snackbar_coordinator_layout);
		if (v == null) {
			v = findViewById(android.R.id.content);
		}

		if (message != null) {
			// A non-positive e.length is one of Snackbar's own constants (LENGTH_INDEFINITE -2,
			// LENGTH_SHORT -1, LENGTH_LONG 0) and is used as given. Otherwise a message shorter
			// than SNACKBAR_SHORT_MSG_LENGTH gets LENGTH_SHORT, and one at or above it gets
			// LENGTH_LONG.
			int length = message.length() < Config.SNACKBAR_SHORT_MSG_LENGTH ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG;
			Snackbar s = Snackbar.make(v, message, e.length <= 0 ? e.length : length);
			if (e.buttonResId > 0) {
				s.setAction(getString(e.buttonResId), e.buttonClickListener);
				s.setActionTextColor(ContextCompat.getColor(BaseActivity.this, R.color.orange5));
				s.addCallback(new Snackbar.Callback() {
					@Override
					public void onDismissed(Snackbar transientBottomBar, int event) {
						mCanShowSnackbar = true;
					}
				});
				// Set only for snackbars with an action, so plain messages never block later ones.
				mCanShowSnackbar = false;
			}
			s.show();
		}

	}

	/**
	 * Shows an OK-only dialog with no title or callbacks under the shared DIALOG_TAG.
	 */
	private void showAlertDialog(String message) {
		GranularDialogFragment f = GranularDialogFragment.newInstance(
			null, message,
			BaseActivity.this.getString(R.string.dialog_ok),
			null, null, null
		);
		f.show(BaseActivity.this.getSupportFragmentManager(), DIALOG_TAG);
	}

	public void showMessage(int messageResId) {
		showMessage(getString(messageResId));
	}

	private void showPermissionDialog(int type) {
		PermissionsUtils.displayPermissionDialog(type, BaseActivity.this);
	}

	/**
	 * Receiver-side variant. It records the state through the public overload, which subclasses
	 * may override, then announces "in sync" only for a full sync that ended DONE.
	 */
	private void onSyncStateChanged(SyncUtils.SyncState state, String message, boolean full) {
		onSyncStateChanged(state, message);
		if (full && state.equals(SyncUtils.SyncState.DONE)) {
			showMessage(getString(R.string.in_sync));
		}
	}

	/**
	 * Subclasses that override this should call super; otherwise the fields saved in onPause stay
	 * stale.
	 */
	public void onSyncStateChanged(SyncUtils.SyncState state, String message) {
		mLastSyncState = state;
		mLastSyncMessage = message;
	}

	/**
	 * Does not call super. The themed title goes only to the support action bar, so with no action
	 * bar the call does nothing.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(GetThemedTitle(this, title));
		}
	}

	@Override
	public void setTitle(int resId) {
		setTitle(getString(resId));
	}

	/**
	 * Uppercases with the default locale and spans the bundled font over the whole string, e.g.
	 * "Tasks" becomes "TASKS" in Vitesse-Medium.
	 */
	public static SpannableString GetThemedTitle(Context context, CharSequence title) {
		SpannableString s = new SpannableString(title.toString().toUpperCase());
		TypefaceSpan fontSpan = new TypefaceSpan(context, "Vitesse-Medium.otf");
		s.setSpan(fontSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	@CallSuper
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The DI component, permissions and analytics are set up before super.onCreate so they
		// already exist when it runs; the content loader and bus are set up afterwards.
		mActivityComponent = ((GranularApplication) getApplication()).getActivityComponent(this);
		mPermissions = ((GranularApplication) getApplication()).getAppComponent().permissions();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		setFirebaseUserProperties();

		super.onCreate(savedInstanceState);
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			actionbar.setDisplayShowHomeEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
			actionbar.setHomeButtonEnabled(true);
		}

		mContentLoader = new ContentLoader(this);
		mBus = ((GranularApplication) getApplication()).getAppComponent().bus();
	}

	/**
	 * Returns false and launches the authentication flow when the user is not signed in. If the
	 * activity is already finishing, it returns true without starting the flow.
	 */
	public boolean isAuthenticated() {
		if (!AccountUtils.isAuthenticated(this) && !isFinishing()) {
			Timber.d("isAuthenticated: false");
			AccountUtils.startAuthenticationFlow(this);
			return false;
		}

		return true;
	}



	@Override
	protected void onStart() {
		super.onStart();
		onActivityStart(this);
		EasyTracker.getInstance(this).activityStart(this);

		// The result is ignored; the call is made only for its side effect of starting sign-in.
		isAuthenticated();

		IntentFilter filter = new IntentFilter();
		filter.addAction(SYNC_STATUS_ACTION);
		filter.addAction(WORK_ORDER_DETAILS_DOWNLOAD);
		filter.addAction(TASK_DETAIL_DOWNLOAD);
		filter.addAction(TASK_DETAILS_MIXTURES);
		filter.addAction(TASK_DETAILS_MIXTURE_PRODUCTS);
		filter.addAction(TASK_DETAILS_SEEDS);
		filter.addAction(SHOW_PERMISSION_DIALOG);
		filter.addAction(SHOW_ERROR_MESSAGE);
		filter.addAction(SHOW_ALERT_DIALOG);

		// Registered here and unregistered in onStop, so broadcasts arrive only while the activity
		// is started. The receiver is not exported, so broadcasts from other apps aren't delivered
		// to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// The flag RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED must be set.
			registerReceiver(mSyncStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(this, mSyncStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		((GranularApplication) getApplication()).setCurrentActivity(getClass());
		// Restores the saved message and state; updateSyncStatus then replaces the state with the
		// live one and notifies subclasses.
		restoreSyncState();
		updateSyncStatus();
		// Any exception from registering or unregistering with the bus is swallowed, so this
		// lifecycle step never fails on bus state.
		try {
			mBus.register(this);
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		((GranularApplication) getApplication()).setCurrentActivity(null);
		// Persisted here so that the next onResume of this activity class can restore it.
		saveSyncState();
		try {
			mBus.unregister(this);
		} catch (Exception ignored) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		onActivityStop(this);
		EasyTracker.getInstance(this).activityStop(this);
		unregisterReceiver(mSyncStatusReceiver);
	}

	/**
	 * Class of the last started activity; null means the app is treated as being in the
	 * background.
	 */
	private static Class<? extends Activity> sCurrentClass;

	/**
	 * A null class means no activity was visible, so this start brings the app to the foreground
	 * and starts the location service.
	 */
	public static void onActivityStart(Activity activity) {
		if (sCurrentClass == null) {
			onMoveToForeground(activity);
		}

		sCurrentClass = activity.getClass();
	}

	/**
	 * When moving from A to B, B's onStart runs before A's onStop. sCurrentClass becomes B, A's
	 * stop doesn't match, and the app stays in the foreground. Only stopping the most recently
	 * started class clears it.
	 */
	public static void onActivityStop(Activity activity) {
		if (sCurrentClass != null && sCurrentClass.equals(activity.getClass())) {
			onMoveToBackground(activity);
			sCurrentClass = null;
		}
	}

	private static void onMoveToForeground(Context context) {
		Timber.d("FOREGROUND");

		LocationService.start(context);
	}

	private static void onMoveToBackground(Context context) {
		Timber.d("BACKGROUND");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The location service is stopped in the background only when the battery-saver preference
		// is on; by default it keeps running.
		if (prefs.getBoolean("location_battery_saver", false)) {
			LocationService.stop(context);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home is consumed even when no parent activity is declared, in which case nothing
		// happens.
		if (id == android.R.id.home) {
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			if (upIntent != null) {
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					// This activity is NOT part of this app's task, so create a new task
					// when navigating up, with a synthesized back stack.
					TaskStackBuilder.create(this)
						// Add all of this activity's parents to the back stack
						.addNextIntentWithParentStack(upIntent)
						// Navigate up to the closest parent
						.startActivities();
					finish();
				} else {
					// This activity is part of this app's task, so simply
					// navigate up to the logical parent activity.
					NavUtils.navigateUpTo(this, upIntent);
				}
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the login screen closes this activity too.
		if (requestCode == Config.REQUEST_LOGIN) {
			if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private static final String SYNC_MESSAGE = "sync_message";
	/**
	 * Used both as the broadcast extra key and as the preference key for the saved state.
	 */
	private static final String SYNC_STATUS = "sync_status";
	private static final String EXTRA_MESSAGE = "message";
	private static final String EXTRA_SYNC_FULL = "sync_full";
	private static final String DIALOG_TAG = "dialog";


	/**
	 * Each of these actions is added to the filter in onStart and dispatched in the receiver.
	 */
	public static final String SYNC_STATUS_ACTION = "com.taltevik.intent.action.SYNC_STATUS";
	public static final String WORK_ORDER_DETAILS_DOWNLOAD = "com.taltevik.intent.action.WORK_ORDER_DETAILS_DOWNLOAD";
	public static final String TASK_DETAIL_DOWNLOAD = "com.taltevik.intent.action.TASK_DETAIL_DOWNLOAD";
	public static final String TASK_DETAILS_MIXTURES = "com.taltevik.intent.action.TASK_DETAILS_MIXTURES";
	public static final String TASK_DETAILS_MIXTURE_PRODUCTS = "com.taltevik.intent.action.TASK_DETAILS_MIXTURE_PRODUCTS";
	public static final String TASK_DETAILS_SEEDS = "com.taltevik.intent.action.TASK_DETAILS_SEEDS";
	public static final String SHOW_PERMISSION_DIALOG = "com.taltevik.intent.action.SHOW_PERMISSION_DIALOG";
	public static final String SHOW_ERROR_MESSAGE = "com.taltevik.intent.action.SHOW_ERROR_MESSAGE";
	public static final String SHOW_ALERT_DIALOG = "com.taltevik.intent.action.SHOW_ALERT_DIALOG";


	private static final String PERMISSION_TYPE = "permission_type";

	private void saveSyncState() {
		// getPreferences names the file after the activity's class, so each subclass keeps its own
		// saved sync state.
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(SYNC_MESSAGE, mLastSyncMessage);
		editor.putString(SYNC_STATUS, mLastSyncState.toString());
		editor.apply();
	}


	private void restoreSyncState() {
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		mLastSyncMessage = prefs.getString(SYNC_MESSAGE, null);
		// With nothing saved, null is passed to SyncState.value.
		mLastSyncState = SyncUtils.SyncState.value(prefs.getString(SYNC_STATUS, null));
	}

	ContentLoader getContentLoader() {
		return mContentLoader;
	}

	protected void log(String message) {
		Timber.v(message);
	}

	public ActivityComponent getActivityComponent() {
		return mActivityComponent;
	}

	/**
	 * False when permissions were never injected.
	 */
	protected boolean hasPermission(Permissions.Permission permission) {
		return mPermissions != null && mPermissions.hasPermission(permission);
	}

	/**
	 * A launch that resolves to a blocked feature opens NotPermittedActivity instead, with the
	 * BlockedFunctionality in the "data" extra.
	 */
	@Override
	public void startActivity(Intent intent) {
		Permissions.BlockedFunctionality blockedFunctionality = getBlockedFunctionality(intent);

		if (blockedFunctionality == null) {
			super.startActivity(intent);
		} else {
			Intent i = new Intent(this, NotPermittedActivity.class);
			i.putExtra("data", blockedFunctionality);
			super.startActivity(i);
		}
	}

	/**
	 * A blocked launch is replaced by a plain startActivity, so no result comes back for
	 * requestCode.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Permissions.BlockedFunctionality blockedFunctionality = getBlockedFunctionality(intent);

		if (blockedFunctionality == null) {
			super.startActivityForResult(intent, requestCode);
		} else {
			Intent i = new Intent(this, NotPermittedActivity.class);
			i.putExtra("data", blockedFunctionality);
			super.startActivity(i);
		}
	}

	/**
	 * Only explicit intents are checked; an intent with no component is never blocked.
	 */
	public Permissions.BlockedFunctionality getBlockedFunctionality(Intent intent) {
		if (intent.getComponent() != null) {
			return getBlockedFunctionality(intent.getComponent().getClassName(), intent);
		}

		return null;
	}

	public Permissions.BlockedFunctionality getBlockedFunctionality(String className, Intent intent) {
		return GetBlockedFunctionality(className, intent, mPermissions);
	}

	/**
	 * Matches the class name against five known screens, some of them fragments passed by name,
	 * and delegates to that screen's own rule. Any other name returns null, meaning the launch is
	 * allowed.
	 */
	public static Permissions.BlockedFunctionality GetBlockedFunctionality(String className, Intent intent, Permissions permissions) {
		if (TextUtils.equals(UnplannedWorkActivity.class.getName(), className)) {
			return UnplannedWorkPresenter.GetBlockedFunctionality(permissions, intent);
		} else if (TextUtils.equals(TaskListFragment.class.getName(), className)) {
			return TaskListFragment.GetBlockedFunctionality(permissions);
		} else if (TextUtils.equals(ActivityFeedFragment.class.getName(), className)) {
			return ActivityFeedPresenter.GetBlockedFunctionality(permissions);
		} else if (TextUtils.equals(EditCropHaulingLoadActivity.class.getName(), className)) {
			return EditCropHaulingLoadActivity.GetBlockedFunctionality(permissions);
		} else if (TextUtils.equals(CropHaulingSummaryActivity.class.getName(), className)) {
			return CropHaulingSummaryActivity.GetBlockedFunctionality(permissions);
		}

		return null;
	}

	/**
	 * Returns whether the organization catalog has synced. If it hasn't and a view is given, it
	 * shows a long snackbar: while a sync is ACTIV, a wait message with no action; otherwise
	 * missingDataResId with a "sync now" action that triggers a refresh and then runs runOnSync if
	 * one was given.
	 */
	public static boolean CanEnterScreen(final Context context, View v, int missingDataResId, final Runnable runOnSync) {
		boolean result = SyncUtils.HasSyncedOrganizationCatalog(context);
		if (!result && v != null) {
			// Looks for the coordinator inside v and keeps v itself if there is none.
			View root = v.findViewById(R.id.snackbar_coordinator_layout);
			if (root != null) {
				v = root;
			}

			boolean syncing = SyncUtils.getSyncState(context) == SyncUtils.SyncState.ACTIV;
			Snackbar s = Snackbar.make(v, syncing ? R.string.missing_data_wait : missingDataResId,
				Snackbar.LENGTH_LONG);
			if (!syncing) {
				s.setAction(R.string.sync_now, view -> {
					SyncUtils.TriggerRefresh(context, false);
					if (runOnSync != null) {
						runOnSync.run();
					}
				});
				s.setActionTextColor(ContextCompat.getColor(context, R.color.orange5));
			}

			s.show();
		}

		return result;
	}

	@Subscribe
	public void onSnackbarEvent(SnackbarEvent e) {
		showMessage(e);
	}

	@Subscribe
	public void onDialogEvent(DialogEvent e) {
		final GranularDialogFragment fragment = GranularDialogFragment.newInstance(e.title, e.text, e.positiveText, e.negativeText, e.positiveCallback, e.negativeCallback);
		// commitAllowingStateLoss lets the dialog be added even after the activity's state is
		// saved, where show() would throw.
		if (e.allowStateLoss) {
			getSupportFragmentManager()
				.beginTransaction()
				.add(fragment, DIALOG_TAG)
				.commitAllowingStateLoss();
		} else {
			fragment.show(getSupportFragmentManager(), DIALOG_TAG);
		}

	}

	@Subscribe
	public void onDialogEvent2(DialogEvent2 e) {
		final GranularDialogFragment2 fragment = GranularDialogFragment2.NewInstance(e.title, e.text, e.positiveText, e.negativeText, e.hasSpannableText, e.passthroughData, e.canDismiss);
		if (e.allowStateLoss) {
			getSupportFragmentManager()
				.beginTransaction()
				.add(fragment, e.tag)
				.commitAllowingStateLoss();
		} else {
			fragment.show(getSupportFragmentManager(), e.tag);
		}
	}

	/**
	 * Reacts to dialog button clicks by tag: the upgrade dialog opens the store page, and the
	 * error dialog closes this screen.
	 */
	@Subscribe
	public void onDialogClickEvent(BaseDialogFragment.DialogClickEvent e) {
		switch (e.tag) {
			case "dialog_upgrade_required": {
				Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Started only when some activity resolves the market URI; otherwise nothing
				// happens. The intent is implicit, so the permission check in startActivity lets
				// it through.
				if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
					startActivity(intent);
				}
				break;
			}
			case "dialog_error": {
				finish();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Failures are reported to CrashReporter rather than thrown, so onCreate continues.
	 */
	private void setFirebaseUserProperties() {
		try {
			if (mFirebaseAnalytics != null) {
				mFirebaseAnalytics.setUserProperty(
					"organization_user_role",
					UserPermissions.INSTANCE.getRoleFromPreferences(getApplicationContext())
				);
			}
		} catch (Exception ex) {
			CrashReporter.logException(ex);
		}
	}
}
