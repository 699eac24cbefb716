/*
 * Runs the screen for adding a new crop hauling load or editing an existing one. A load is a
 * transfer group with one or more transfers, and each transfer is tied to the group through a
 * group member. onCreate picks the mode from the "id" extra. With an id, it shows a loading view,
 * requests a server sync and starts loaders through CropHaulingLoaderManager; the onLoadFinished
 * callbacks then fill mTransfers, mTransferGroup and the adapter. Without an id, it builds a group
 * with one empty transfer in memory. Field edits go from EditHaulingLoadAdapter callbacks to the
 * shared CropHaulingHeaderManager singleton and come back through onActivityResult and
 * onTransferChanged. onSaveLoad writes the group, transfers, members and a summary row through the
 * content resolver, triggers an upload and opens the summary screen.
 */
package com.taltevik.workorders.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.adapters.EditHaulingLoadAdapter;
import com.taltevik.workorders.analytics.EventProperty;
import com.taltevik.workorders.analytics.GranularAnalytics;
import com.taltevik.workorders.dagger.components.ActivityComponent;
import com.taltevik.workorders.dagger.modules.ConversionGraphModule;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.dialog.GranularDialog;
import com.taltevik.workorders.fragments.hauling.ScaleTicketPreviewFragment;
import com.taltevik.workorders.helpers.TakeAPhotoHelper;
import com.taltevik.workorders.model.KeyValue;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferBase;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.TransferGroupSummary;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.sync.log.CrashReporter;
import com.taltevik.workorders.sync.multiplatform.NetworkWorkManager;
import com.taltevik.workorders.sync.multiplatform.UploadManager;
import com.taltevik.workorders.utils.BundleUtils;
import com.taltevik.workorders.utils.DialogUtils;
import com.taltevik.workorders.utils.IOUtils;
import com.taltevik.workorders.utils.RequestServiceHelper;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.taltevik.workorders.views.hauling.CropHaulingHeaderManager;
import com.taltevik.workorders.views.hauling.CropHaulingLoaderManager;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.GranularToolbar;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;

import timber.log.Timber;

/**
 * This one object is the callback target for the adapter, the date-time picker, the header manager
 * and the loader manager, so all their results land in the shared fields below and are handled on
 * this activity.
 */
public class EditCropHaulingLoadActivity extends BaseActivity
        implements EditHaulingLoadAdapter.Callbacks,
        DateTimePickerDialog.NoticeDateTimePickerDialogListener,
        EditHaulingLoadAdapter.EditDetailsActionListener,
        CropHaulingHeaderManager.CropHaulingHeaderListener,
        View.OnClickListener,
        CropHaulingLoaderManager.OnLoadfinished {

    /**
     * Mode of the screen. This class itself only ever picks ADD_LOAD or EDIT_LOAD, each time from
     * whether mLoadId is empty.
     */
    public enum HaulingLoadType {
        ADD_LOAD,
        EDIT_LOAD,
        EDIT_DETAILS;

        /**
         * Builds the analytics event name from the mode and sends it with the given action as a
         * property. EDIT_DETAILS reaches the default branch and returns without sending anything.
         */
        public void trackUserClick(final String action) {
            String eventName;
            switch (this) {
                case ADD_LOAD:
                    eventName = "add_hauling_load::user_click";
                    break;
                case EDIT_LOAD:
                    eventName = "edit_hauling_load::user_click";
                    break;
                default:
                    return;
            }
            GranularAnalytics.trackEvent(eventName, new EventProperty("action", action));
        }
    }

    /**
     * Tag under which the scale ticket preview is added, so later lookups can find it and remove
     * it again.
     */
    private static final String SCALE_PREVIEW_FRAGMENT_TAG = "ScaleTicketFragmentTag";

    /**
     * Request codes for startActivityForResult. onActivityResult checks only CODE_EDIT_DETAILS
     * itself; CODE_TAKE_PHOTO results are recognised inside the photo helper, which receives the
     * same request code.
     */
    private static final int CODE_EDIT_DETAILS = 0;
    private static final int CODE_TAKE_PHOTO = 1;

    /**
     * Length of the loading-to-list crossfade in milliseconds, used by both animations so they
     * finish together.
     */
    private static final int mAnimationDuration = 400;

    private RecyclerView mRecyclerView;
    private EditHaulingLoadAdapter mAdapter;
    private GranularTextView mSyncInfo;
    private ErrorMessageLayout mErrorMessageLayout;
    private View mLoadingContainer;
    private TextView mLoadingTextView;
    private ActivityComponent mActivityComponent;
    /**
     * Id of the transfer group being edited, read from the "id" extra. Null or empty means add
     * mode, and the mode decisions in this class (toolbar, adapter type, sync and loaders) are
     * TextUtils.isEmpty checks on this value.
     */
    private String mLoadId;
    /**
     * In add mode this is built by createTransferGroup. In edit mode it is null until the transfer
     * group loader delivers a row, and a null result leaves it null.
     */
    private TransferGroup mTransferGroup;
    /**
     * In edit mode this starts as an empty list whose reference is given to
     * CropHaulingLoaderManager. In add mode it holds the single transfer built in
     * createTransferGroup. Saving, deleting and photo handling all walk this list.
     */
    private List<Transfer> mTransfers;
    /**
     * Units named by the loaded transfers, added to the conversion context's required units
     * whenever the conversion graph is injected into the adapter.
     */
    private Set<com.taltevik.workorders.networking.model.Unit> mRequiredUnits = new HashSet<>();
    private CropHaulingLoaderManager mLoaderManager;
    /**
     * The transfer whose details are being edited in the child activity. It is set just before
     * that launch and cleared once its result has been applied.
     */
    private Transfer mAlteredTransfer;
    private TakeAPhotoHelper mPhotoHelper = new TakeAPhotoHelper();
    /**
     * Header values of the last saved load, restored from preferences in onResume and applied when
     * the user chooses to reuse the previous load's information.
     */
    private Bundle mLastTransferBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_crop_hauling_load);
        mActivityComponent = getActivityComponent();

        mSyncInfo = findViewById(R.id.sync_info);
        mLoadingContainer = findViewById(R.id.loading_container);
        mLoadingTextView = findViewById(R.id.loading_textView);
        mRecyclerView = findViewById(R.id.load_container);

        Intent intent = getIntent();
        // An absent or empty "id" extra puts the screen into add mode.
        mLoadId = intent.getStringExtra("id");

        // The loading label is the loading string passed through the ellipsis format resource.
        mLoadingTextView.setText(getString(R.string.elipsis, getString(R.string.loading)));
        // The toolbar reads mLoadId, so this call has to come after the extra is read.
        setupToolbar();

        // The adapter gets the same mode that startEditDetailsActivity and onEditDetailsClicked
        // compute later from the same check.
        final HaulingLoadType type = TextUtils.isEmpty(mLoadId) ? HaulingLoadType.ADD_LOAD : HaulingLoadType.EDIT_LOAD;
        mAdapter = new EditHaulingLoadAdapter(this, type, this, this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // When the finger lifts, this hides the soft keyboard and clears focus from whatever view
        // inside the list holds it. Returning false leaves the event to the RecyclerView for its
        // own scrolling and item clicks.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    View currentFocus = mRecyclerView.findFocus();
                    if (currentFocus != null) {
                        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        }
                        currentFocus.clearFocus();
                    }
                }
                return false;
            }
        });

        mErrorMessageLayout = findViewById(R.id.error_message);
        // The close button of the error banner is routed to this activity's onClick, which only
        // hides the banner.
        if (mErrorMessageLayout != null) {
            ImageView exitButton = mErrorMessageLayout.findViewById(R.id.generic_close_button);
            exitButton.setOnClickListener(this);
        }

        Config.Mixpanel.ViewScreen(this, getString(R.string.screen_add_hauling_load));

        // In edit mode the list stays invisible behind the loading view until the quality metrics
        // loader result runs crossfadeAnimation.
        if (!TextUtils.isEmpty(mLoadId)) {
            mLoadingContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);

            // The loader manager is given this same list object.
            mTransfers = new ArrayList<>();
            mLoaderManager = new CropHaulingLoaderManager(this, getSupportLoaderManager(), mLoadId, mTransfers, this);
            // Asks the server for a fresh copy of the group. Progress arrives later as a broadcast
            // to mSyncReceiver, which is registered only between onResume and onPause.
            syncTransferGroup();
            // Shows the syncing text right away, until the group loader reports a sync date.
            setSyncInfo(true);
            mLoaderManager.startLoader(R.string.hauling_current_operator_loader, null);
        } else {
            // createTransferGroup has to run before the loader manager is built, because in add
            // mode it is what creates mTransfers. Before that call the field is still null.
            createTransferGroup();
            mLoaderManager = new CropHaulingLoaderManager(this, getSupportLoaderManager(), mLoadId, mTransfers, this);
            mAdapter.setData(mTransfers, mTransferGroup);
            // The adapter already has the in-memory data, so add mode starts with the current
            // production cycle loader instead of a sync.
            mLoaderManager.startLoader(R.string.hauling_current_production_cycle_loader, null);
        }

        // The listener is registered here, again in onStart and again in onActivityResult. onStop
        // removes it, and onDestroy calls release on the shared header manager.
        CropHaulingHeaderManager.getInstance().addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registers again after a stop, because onStop removes this listener whenever the activity
        // leaves the foreground.
        CropHaulingHeaderManager.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        GranularAnalytics.trackEvent("user_event::viewed_screen", new EventProperty("screen", "edit_hauling_load"));
        try {
            // The receiver listens only for the transfer group sync action and is not exported.
            final IntentFilter syncFilter = new IntentFilter("com.taltevik.workorders.intent.action.SYNC_TRANSFER_GROUP");
            // From API 33 the platform overload with the export flag is used; older versions go
            // through ContextCompat with its equivalent flag. Any failure to register is
            // swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mSyncReceiver, syncFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ContextCompat.registerReceiver(this, mSyncReceiver, syncFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            // ignore
        }

        // The restore runs only while nothing is held yet. Once a bundle is loaded, later resumes
        // keep it. While the preference key is absent, every resume checks again and keeps the
        // reuse option disabled.
        if (mLastTransferBundle == null) {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (sharedPreferences.contains("last_hauling_transfer_details")) {
                mLastTransferBundle = BundleUtils.RestoreFromPreferences(sharedPreferences, "last_hauling_transfer_details", KeyValue.class.getClassLoader());
                CropHaulingHeaderManager.getInstance().setReusePreviousLoadInformationEnabled(true);
            } else {
                CropHaulingHeaderManager.getInstance().setReusePreviousLoadInformationEnabled(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Paired with the registration in onResume. The exception is swallowed, including the
            // one unregisterReceiver throws when the receiver was never registered.
            unregisterReceiver(mSyncReceiver);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        CropHaulingHeaderManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CropHaulingHeaderManager.release();
    }

    /**
     * In add mode the positive (delete) button gets a null label and starts enabled. In edit mode
     * it starts disabled and is enabled only when crossfadeAnimation ends, so a load cannot be
     * deleted before its data is shown.
     */
    private void setupToolbar() {
        // No delete button in add mode
        GranularToolbar.SetUp(this,
                TextUtils.isEmpty(mLoadId) ? null : getString(R.string.delete),
                getString(R.string.cancel), new GranularToolbar.Listener() {
                    @Override
                    public void onNegativeButtonClick() {
                        // Cancel goes through onBackPressed, so an open scale ticket preview is
                        // closed before the activity itself is left.
                        onBackPressed();
                    }

                    @Override
                    public void onPositiveButtonClick() {
                        // Deleting always asks for confirmation first; only the confirm button
                        // reaches onDeleteLoad.
                        GranularDialogFragment.newInstance(null, getString(R.string.delete_load_confirmation), getString(R.string.confirm),
                                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onDeleteLoad();
                                    }
                                }, null)
                                .show(getSupportFragmentManager(), "dialog");
                    }
                });
        // The title and the initial enabled state follow the same add/edit check as the labels
        // above.
        GranularToolbar.SetTitle(this, TextUtils.isEmpty(mLoadId) ? R.string.add_load : R.string.edit_load);
        GranularToolbar.SetPositiveButtonEnabled(TextUtils.isEmpty(mLoadId));
    }

    /**
     * Does nothing in add mode, since a new load has no id to fetch.
     */
    private void syncTransferGroup() {
        if (!TextUtils.isEmpty(mLoadId)) {
            RequestServiceHelper.getInstance(this).syncHaulingTransferGroup(mLoadId);
        }
    }


    private BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Reads the status, message and HTTP code from the broadcast extras, with 0 as the
            // code when none is sent. It then posts the handling to the UI thread, because the
            // handler touches views.
            final SyncUtils.SyncState syncStatus = SyncUtils.SyncState.value(intent.getStringExtra("sync_status"));
            final String errorMsg = intent.getStringExtra("message");
            final int code = intent.getIntExtra("code", 0);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new load has no group of its own to reload; a group synced for the
                    // summary screen meanwhile is not this screen's.
                    if (intent.getAction().equals("com.taltevik.workorders.intent.action.SYNC_TRANSFER_GROUP") && !TextUtils.isEmpty(mLoadId)) {
                        onTransferGroupSyncStatusChange(syncStatus, errorMsg, code);
                    }
                }
            });
        }
    };

    /**
     * ACTIV hides the offline banner. DONE reloads the group row from the database. ERROR shows
     * the banner only when there is no active network, then handles the code and the message. A
     * state not listed here does nothing.
     */
    private void onTransferGroupSyncStatusChange(final SyncUtils.SyncState status, final String message, final int errorCode) {
        switch (status) {
            case ACTIV:
                Timber.d("ACTIV");
                showConnectionError(false);
                break;
            case DONE:
                Timber.d("DONE");
                mLoaderManager.startLoader(R.string.hauling_transfer_group_loader, null);
                break;
            case ERROR:
                Timber.d("ERROR");
                showConnectionError(!IOUtils.isActiveNetworkConnection(this));

                // A forbidden, 404 or deleted code finishes the screen with a matching message.
                // exitWithError only calls finish, so the upgrade and reload checks below still
                // run afterwards.
                switch (errorCode) {
                    case Config.HTTP_ERROR_FORBIDDEN:
                        exitWithError(getString(R.string.view_load_no_permission));
                        break;
                    case 404:
                    case Config.HTTP_ERROR_DELETED:
                        exitWithError(getString(R.string.server_error_load_deleted));
                        break;
                }

                // The message is compared case-insensitively with the upgrade-required string. The
                // dialog is skipped once the activity is finishing.
                if (!TextUtils.isEmpty(message) && message.equalsIgnoreCase(getString(R.string.upgrade_required))) {
                    if (!isFinishing()) {
                        DialogUtils.showUpgradeRequiredDialog(this);
                    }
                } else if (isAuthenticated() && (message == null || !message.contains("AuthFailure"))) {
                    mLoaderManager.startLoader(R.string.hauling_transfer_group_loader, null);
                }
                break;
        }
    }

    /**
     * Chooses among three texts. While syncing it shows a bold "syncing…". With a group and a sync
     * date it shows a bold last-downloaded label followed by the date. Otherwise the label is
     * hidden.
     */
    private void setSyncInfo(final boolean syncing) {
        if (mSyncInfo != null) {
            String lastDownloadedText = null;

            if (syncing) {
                String syncingText = getString(R.string.elipsis, getString(R.string.syncing));
                lastDownloadedText = getString(R.string.html_bold, syncingText);
            } else if (mTransferGroup != null && mTransferGroup.getSyncDate() != null) {
                // The sync date is read as epoch milliseconds. Any value of 0 or below leaves the
                // "never" text.
                String dateTime = getString(R.string.never);

                long syncDate = mTransferGroup.getSyncDate();
                if (syncDate > 0) {
                    DateTimeUtils.Format format = DateTimeUtils.Format.SHORT_TIMEDATE;
                    // A sync today shows only a 12-hour time; a sync on an earlier day shows the
                    // short time and date format.
                    if (DateUtils.isToday(syncDate)) {
                        format = DateTimeUtils.Format.SHORT_TIME_12H;
                    }

                    dateTime = DateTimeUtils.Format(
                            DateTimeUtils.GetZoneDateTime(syncDate), format);
                }

                String boldLabel = getString(R.string.html_bold, getString(R.string.colon_string, getString(R.string.last_downloaded)));
                lastDownloadedText = getString(R.string.concat_two_strings, boldLabel, dateTime);
            }

            // An empty result covers the case of no group or no sync date, and hides the view
            // instead of showing a blank line.
            if (!TextUtils.isEmpty(lastDownloadedText)) {
                mSyncInfo.setVisibility(View.VISIBLE);
                mSyncInfo.setText(StringUtils.fromHtml(lastDownloadedText));
            } else {
                mSyncInfo.setVisibility(View.GONE);
            }

        }
    }

    private void showConnectionError(final boolean show) {
        // The text is set on each call, so the banner always shows the no-server-response message
        // whenever it becomes visible.
        mErrorMessageLayout.setErrorMessageText(getResources().getString(R.string.error_message_sync_no_server_response));
        mErrorMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The only view wired to this listener is the banner's close button.
        if (view.getId() == R.id.generic_close_button) {
            mErrorMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the in-memory group for add mode only when none exists, so repeated calls keep the
     * first group. The group and its member start as ADDED, which onSaveLoad and onDeleteLoad read
     * as never sent to the server.
     */
    private synchronized void createTransferGroup() {
        if (mTransferGroup == null) {
            mTransferGroup = new TransferGroup();
            mTransferGroup.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
            mTransferGroup.setCreateDate(DateTimeUtils.DatetimeISONow());

            // Creates the first transfer and its group member
            final Transfer transfer = new Transfer();
            transfer.setCreateDate(DateTimeUtils.DatetimeISONow());
            transfer.setTransferDate(DateTimeUtils.DatetimeISONow());
            transfer.setCropProduct(null);
            transfer.setNotes("");

            // Both ends get empty group metrics plus the metrics object from provideMetrics.
            // onSaveLoad and the adapter read these without null checks.
            transfer.setFrom(new TransferBase.FromTo());
            transfer.getFrom().setGroupMetrics(new TransferBase.FromTo.GroupMetrics());
            transfer.getFrom().setMetrics(transfer.getFrom().provideMetrics());

            transfer.setTo(new TransferBase.FromTo());
            transfer.getTo().setGroupMetrics(new TransferBase.FromTo.GroupMetrics());
            transfer.getTo().setMetrics(transfer.getTo().provideMetrics());

            transfer.getFrom().setBusinessObjectId("id");
            transfer.getTo().setBusinessObjectId("id");

            // The member links the transfer and the group both by id and by object, and the
            // transfer links back to it. onSaveLoad rewrites the member's ids after ids are
            // assigned, so ids copied here are refreshed at save.
            final TransferGroupMember tgm = new TransferGroupMember();
            tgm.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
            tgm.setTransferId(transfer.getId());
            tgm.setTransferGroupId(mTransferGroup.getId());
            tgm.setTransfer(transfer);
            tgm.setTransferGroup(mTransferGroup);
            transfer.setTransferGroupMember(tgm);

            mTransfers = new ArrayList<>();
            mTransfers.add(transfer);
        }
    }

    /**
     * Fades the list in from transparent while the loading view fades out over the same duration.
     * Clearing the list's listener keeps an earlier listener from firing.
     */
    private void crossfadeAnimation() {
        mRecyclerView.setAlpha(0f);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.animate()
                .alpha(1f)
                .setDuration(mAnimationDuration)
                .setListener(null);
        mLoadingContainer.animate()
                .alpha(0f)
                .setDuration(mAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // At the end the loading view is removed from layout, and the delete
                        // button becomes usable in edit mode.
                        mLoadingContainer.setVisibility(View.GONE);
                        GranularToolbar.SetPositiveButtonEnabled(true);
                    }
                });
    }

    @Override
    public void onLoadFinished(int loaderId, DBManageable item) {
        switch (loaderId) {
            case R.string.hauling_transfer_group_loader:
                // A group row replaces the current group and refreshes the last-downloaded text. A
                // null result leaves the field null and keeps the text as it was.
                mTransferGroup = (TransferGroup) item;
                if (mTransferGroup != null) {
                    setSyncInfo(false);
                }
                break;
            case R.string.hauling_base_crop_shrinkage_loader:
                // A shrinkage row for the crop means the adapter shows shrinkage; no row hides it.
                mAdapter.setHasCropShrinkage(item != null);
                break;
        }
    }

    @Override
    public void onLoadFinished(int id, List<DBManageable> items) {
        switch (id) {
            case R.string.hauling_transfers_loader: {
                // The set is rebuilt on every transfers result, so units from an earlier result do
                // not linger. Each transfer adds both its destination account unit and its
                // destination transfer unit.
                mRequiredUnits = new HashSet<>();
                if (!items.isEmpty()) {
                    for (DBManageable item : items) {
                        final Transfer transfer = (Transfer) item;
                        mRequiredUnits.add(new com.taltevik.workorders.networking.model.Unit(transfer.getTo().getMetrics().getAccountQuantityUnitId()));
                        mRequiredUnits.add(new com.taltevik.workorders.networking.model.Unit(transfer.getTo().getMetrics().getTransferQuantityUnitId()));
                    }
                }
                break;
            }

            case R.string.quality_metrics_loader: {
                // Only metrics whose validation marks them as required are handed to the adapter.
                // An empty result leaves the adapter's earlier list in place.
                if (!items.isEmpty()) {
                    List<QualityMetric> qualityMetrics = new ArrayList<>();
                    for (DBManageable item : items) {
                        final QualityMetric metric = (QualityMetric) item;
                        if (metric.getValidation().getRequired()) {
                            qualityMetrics.add(metric);
                        }
                    }

                    mAdapter.setRequiredQualityMetrics(qualityMetrics);
                }

                // This result is the point where edit mode first binds the loaded transfers and
                // group to the list. If the loading view is still showing, it is crossfaded away.
                mAdapter.setData(mTransfers, mTransferGroup);
                mAdapter.notifyDataSetChanged();
                if (mLoadingContainer.getVisibility() == View.VISIBLE) {
                    crossfadeAnimation();
                }
            }
        }
    }

    @Override
    public void onLoadFinished(int loaderId) {
        switch (loaderId) {
            // -1 reports a failed download, and the screen finishes with a message built from the
            // transfers label.
            case -1:
                exitWithError(getString(R.string.error_message_sync_downloading_failed, getString(R.string.transfers)));
                break;
            case R.string.hauling_crop_product_loader: {
                // Builds the unit conversion context from the first transfer's crop product, plus
                // the units gathered by the transfers loader, and injects the resulting graph into
                // the adapter. If this finishes before the transfers loader, the set holds only
                // what it had at that moment.
                final ConversionContext context = ConversionContext.FromCropProduct(mTransfers.get(0).getCropProduct());
                context.getRequiredUnits().addAll(mRequiredUnits);
                mActivityComponent.conversionGraphComponent()
                        .conversionGraphModule(new ConversionGraphModule(context))
                        .build().inject(mAdapter);
                break;
            }

            case R.string.hauling_current_operator_loader:
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onPhotosLoaded() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each onSelect callback hands the chosen transfer to the shared header manager, which opens
     * the matching picker. Choices come back through onActivityResult or through the dialog
     * listener methods further down.
     */
    @Override
    public void onSelectTransferDate(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().showDateTimePickerDialog(this, transfer);
    }

    @Override
    public void onSelectProductionCycle(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startProductionCycleSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectCropType(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startCropSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectOrigin(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startOriginSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectDestination(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startDestinationSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectOperator(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startOperatorSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectEquipment(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startEquipmentSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectContract(Transfer transfer) {
        CropHaulingHeaderManager.getInstance().startContractSelectionActivity(this, transfer);
    }

    @Override
    public void onSelectTakePhoto() {
        // The camera result returns through onActivityResult under CODE_TAKE_PHOTO. Any open
        // preview is closed at once so it does not show the old photo.
        mPhotoHelper.takePhotoFromActivity(this, CODE_TAKE_PHOTO);
        closeScaleTicketPreviewFragment();

        GranularAnalytics.trackEvent("user_event::viewed_screen", new EventProperty("screen", "add_hauling_load_photo"));
    }

    @Override
    public void onPhotoClick(Transfer firstTransfer) {
        // The preview reads the associated id, the local file path and the URL of the first
        // transfer's scale ticket.
        ScaleTicketPreviewFragment photoFragment = ScaleTicketPreviewFragment.getInstance(firstTransfer.getScaleTicket().getAssociated_id(), firstTransfer.getScaleTicket().getFile_path(), firstTransfer.getScaleTicket().getUrl());

        // The preview is added on top of the whole content view under the shared tag.
        // commitAllowingStateLoss lets the transaction run even after the activity's state was
        // saved.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, photoFragment, SCALE_PREVIEW_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private boolean isScaleTicketFragmentPresent() {
        return getSupportFragmentManager().findFragmentByTag(SCALE_PREVIEW_FRAGMENT_TAG) != null;
    }

    private void closeScaleTicketPreviewFragment() {
        final Fragment f = getSupportFragmentManager().findFragmentByTag(SCALE_PREVIEW_FRAGMENT_TAG);
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }

    /**
     * Listener attached to every preview fragment in onAttachFragment, so a preview recreated by
     * the system is wired up as well.
     */
    private ScaleTicketPreviewFragment.OnScaleTicketActionListener scaleTicketCallback = new ScaleTicketPreviewFragment.OnScaleTicketActionListener() {
        @Override
        public void retakePhotoFor(String id) {
            // A retake goes through the same camera flow as a first photo and closes the preview
            // before the camera opens.
            mPhotoHelper.takePhotoFromActivity(EditCropHaulingLoadActivity.this, CODE_TAKE_PHOTO);
            closeScaleTicketPreviewFragment();
        }

        @Override
        public void deletePhotoFrom(String keptId) {
            new GranularDialog.Builder()
                    .setTitle(R.string.delete_photo_title)
                    .setMessage(R.string.delete_photo_message)
                    .setPositiveButton(R.string.delete_photo_positive, (dialog, which) -> {
                        // Only the transfer whose id equals keptId has its photo deleted, and an
                        // upload job for photo deletion is scheduled. The ticket reference is then
                        // cleared on every transfer, because onActivityResult gives all transfers
                        // the same ticket. When keptId is empty or there are no transfers, the
                        // dialog only closes the preview.
                        if (!TextUtils.isEmpty(keptId) && mTransfers != null) {
                            for (Transfer transfer : mTransfers) {
                                if (TextUtils.equals(keptId, transfer.getId())) {
                                    mPhotoHelper.deletePhotoAsync(transfer.getScaleTicket());
                                    NetworkWorkManager.scheduleWorkFor(UploadManager.UploadType.DeletePhoto);
                                }
                            }

                            for (Transfer transfer : mTransfers) {
                                transfer.setScaleTicket(null);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        closeScaleTicketPreviewFragment();
                        // The dialog builder takes a Kotlin lambda, so the Java body has to return
                        // Unit.INSTANCE.
                        return Unit.INSTANCE;
                    })
                    .setNegativeButton(R.string.delete_photo_negative, null)
                    .build()
                    .show(EditCropHaulingLoadActivity.this);
        }

        @Override
        public void toolbarVisibility(boolean visible) {
            // The preview can hide the action bar for a full-screen view and show it again.
            if (getSupportActionBar() != null) {
                if (visible) {
                    getSupportActionBar().show();
                } else {
                    getSupportActionBar().hide();
                }
            }
        }

        @Override
        public void backButtonPressed() {
            closeScaleTicketPreviewFragment();
        }
    };


    @Override
    public void onBackPressed() {
        // Back closes an open preview first; only without one does it leave the screen.
        if (isScaleTicketFragmentPresent()) {
            closeScaleTicketPreviewFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        CropHaulingHeaderManager.getInstance().onDialogPositiveClick(dialog);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        CropHaulingHeaderManager.getInstance().onDialogNegativeClick(dialog);
    }

    @Override
    public void onReusePreviousLoadInformation(Transfer transfer) {
        if (mLastTransferBundle != null) {
            CropHaulingHeaderManager.getInstance().loadHeaderViewData(transfer, mLastTransferBundle);
            Config.Mixpanel.TapButton(this, getString(R.string.button_reuse_previous_load_information), getString(R.string.screen_add_hauling_load));
        }
        CropHaulingHeaderManager.getInstance().setReusePreviousLoadInformationEnabled(false);
        mLoaderManager.startLoader(R.string.hauling_production_cycle_loader, null);
    }

    @Override
    public void onReusePreviousLoadInformationStateChanged() {
        // The reuse option's change is redrawn only when the load has exactly one transfer.
        if (mTransfers != null && mTransfers.size() == 1) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without handling any result while no transfers exist yet, such as in edit mode
        // before the loader has filled the list.
        if (mTransfers == null || mTransfers.isEmpty()) {
            return;
        }

        // Registers again before forwarding the result, so the header manager's callbacks reach
        // this instance.
        CropHaulingHeaderManager.getInstance().addListener(this);
        CropHaulingHeaderManager.getInstance().onActivityResult(this, requestCode, resultCode, data);

        // The photo result arrives asynchronously. A new ticket replaces each transfer's old one
        // after the old photo is deleted, so every transfer in a split load ends up with the same
        // ticket object.
        mPhotoHelper.getPhotoFromActivityResultAsync(this, requestCode, resultCode, scaleTicket -> {
            if (scaleTicket != null) {
                for (Transfer transfer : mTransfers) {
                    mPhotoHelper.deletePhotoAsync(transfer.getScaleTicket());
                    transfer.setScaleTicket(scaleTicket);
                }
                mAdapter.notifyDataSetChanged();
            }
            return Unit.INSTANCE;
        });

        // Applies an edit-details result only when it is OK, came from CODE_EDIT_DETAILS and a
        // transfer was recorded at launch. The header manager's copy replaces the recorded
        // transfer, because the details screen changed that copy.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_EDIT_DETAILS && mAlteredTransfer != null) {
            mAlteredTransfer = CropHaulingHeaderManager.getInstance().getLastModifiedTransfer();
            setTransferUiMessages(EditCropHaulingTransferDetailsActivity.Section.ORIGIN);
            setTransferUiMessages(EditCropHaulingTransferDetailsActivity.Section.DESTINATION);
            // Replays properties 1 to 4 (aggregate values, crop product, origin, destination), so
            // every dependent loader and the conversion graph are refreshed after the edit.
            for (int i = 1; i < 5; i++) {
                onTransferChanged(mAlteredTransfer, i);
            }
            mAlteredTransfer = null;

            // Restores which side the list was showing from the returned section ordinal.
            // DESTINATION is only the fallback inside getIntExtra, because hasExtra already guards
            // the read.
            if (data.hasExtra("section")) {
                final EditCropHaulingTransferDetailsActivity.Section section = EditCropHaulingTransferDetailsActivity.Section.values()[data.getIntExtra("section", EditCropHaulingTransferDetailsActivity.Section.DESTINATION.ordinal())];

                mAdapter.getTransferManager().setHaulingSelection(section == EditCropHaulingTransferDetailsActivity.Section.ORIGIN ?
                        EditHaulingLoadAdapter.HaulingSelection.ORIGIN : EditHaulingLoadAdapter.HaulingSelection.DESTINATION);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Matches the exact class only, so a subclass of the preview would not receive the
        // listener.
        if (fragment.getClass() == ScaleTicketPreviewFragment.class) {
            ScaleTicketPreviewFragment photoPreviewFragment = (ScaleTicketPreviewFragment) fragment;
            photoPreviewFragment.setOnActionListener(scaleTicketCallback);
        }
    }

    /**
     * Copies the edited transfer's lot id and bill-of-lading id for one side to every transfer in
     * the load. For each id there are three cases. An empty value clears the id and drops the flag
     * key. A value equal to the "use load id" string adds the key ("from_lot_id", "to_bol_id" and
     * so on) to useLoadIdIn and clears the id. Any other value drops the key and stores the id.
     * Example: an origin lot of "L7" sets every transfer's origin lot id to "L7" and removes
     * "from_lot_id". mAlteredTransfer must be set before the call.
     */
    private void setTransferUiMessages(EditCropHaulingTransferDetailsActivity.Section sectionType) {
        String keyLotId = sectionType == EditCropHaulingTransferDetailsActivity.Section.ORIGIN ? "from_lot_id" : "to_lot_id";
        String keyBolId = sectionType == EditCropHaulingTransferDetailsActivity.Section.ORIGIN ? "from_bol_id" : "to_bol_id";

        String lotId = sectionType == EditCropHaulingTransferDetailsActivity.Section.ORIGIN ?
                mAlteredTransfer.getFrom().getGroupMetrics().getLotId() :
                mAlteredTransfer.getTo().getGroupMetrics().getLotId();
        String bolId = sectionType == EditCropHaulingTransferDetailsActivity.Section.ORIGIN ?
                mAlteredTransfer.getFrom().getGroupMetrics().getBolId() :
                mAlteredTransfer.getTo().getGroupMetrics().getBolId();
        String loadId = getString(R.string.use_load_id);

        for (Transfer transfer : mTransfers) {
            TransferBase.UiMessages uiMessages = transfer.getUiMessages();
            // Transfers without UI messages get a new object, so the flag list can be changed
            // below.
            if (uiMessages == null) {
                uiMessages = new TransferBase.UiMessages();
                transfer.setUiMessages(uiMessages);
            }

            TransferBase.FromTo fromOrTo = sectionType == EditCropHaulingTransferDetailsActivity.Section.ORIGIN ?
                    transfer.getFrom() : transfer.getTo();

            if (TextUtils.isEmpty(lotId)) {
                fromOrTo.getGroupMetrics().setLotId(null);
                if (uiMessages.getUseLoadIdIn().contains(keyLotId)) {
                    uiMessages.getUseLoadIdIn().remove(keyLotId);
                }
            } else {
                if (lotId.equals(loadId)) {
                    uiMessages.addUseLoadIdIn(keyLotId);
                    fromOrTo.getGroupMetrics().setLotId(null);
                } else {
                    uiMessages.getUseLoadIdIn().remove(keyLotId);
                    fromOrTo.getGroupMetrics().setLotId(lotId);
                }
            }

            if (TextUtils.isEmpty(bolId)) {
                fromOrTo.getGroupMetrics().setBolId(null);
                if (uiMessages.getUseLoadIdIn().contains(keyBolId)) {
                    uiMessages.getUseLoadIdIn().remove(keyBolId);
                }
            } else {
                if (bolId.equals(loadId)) {
                    uiMessages.addUseLoadIdIn(keyBolId);
                    fromOrTo.getGroupMetrics().setBolId(null);
                } else {
                    uiMessages.getUseLoadIdIn().remove(keyBolId);
                    fromOrTo.getGroupMetrics().setBolId(bolId);
                }
            }

            transfer.setUiMessages(uiMessages);
        }
    }

    /**
     * Records the transfer both here and in the header manager, which returns the edited copy
     * through getLastModifiedTransfer. The extras tell the details screen whether the load is
     * split (more than one transfer), whether to offer the reuse option (add mode only), the
     * title, the mode ordinal and which side is selected.
     */
    private void startEditDetailsActivity(Transfer transfer, final String activityTitle) {
        mAlteredTransfer = transfer;
        CropHaulingHeaderManager.getInstance().setLastModifiedTransfer(mAlteredTransfer);

        final Intent intent = new Intent(this, EditCropHaulingTransferDetailsActivity.class);
        intent.putExtra("split_load", mTransfers.size() > 1);
        intent.putExtra("reuse_previous_info_visible", TextUtils.isEmpty(mLoadId));
        intent.putExtra("activity_title", activityTitle);

        final HaulingLoadType type = TextUtils.isEmpty(mLoadId) ? HaulingLoadType.ADD_LOAD : HaulingLoadType.EDIT_LOAD;
        intent.putExtra("type", type.ordinal());

        final EditCropHaulingTransferDetailsActivity.Section section = mAdapter.getTransferManager().getHaulingSelection() == EditHaulingLoadAdapter.HaulingSelection.ORIGIN ?
                EditCropHaulingTransferDetailsActivity.Section.ORIGIN : EditCropHaulingTransferDetailsActivity.Section.DESTINATION;
        intent.putExtra("section", section.ordinal());

        startActivityForResult(intent, CODE_EDIT_DETAILS);
    }

    @Override
    public void onEditDetailsClicked(Transfer transfer, final String activityTitle) {
        // Logs the tap both to the screen analytics and to the mode's user-click event, which
        // EDIT_DETAILS mode would skip.
        Config.Mixpanel.TapButton(this, getString(R.string.button_edit_hauling_details), getString(R.string.screen_add_hauling_load));
        (TextUtils.isEmpty(mLoadId) ? HaulingLoadType.ADD_LOAD : HaulingLoadType.EDIT_LOAD).trackUserClick("edit_details");
        startEditDetailsActivity(transfer, activityTitle);
    }

    @Override
    public void onTransferChanged(Transfer transfer, int property) {
        mAdapter.setEditDetailsButtonText(getString(R.string.edit_details));

        switch (property) {
            case 2: // crop product
                // A new crop product recomputes the unit ids of both ends, resets the aggregate
                // values and copies the product to every transfer, since a load carries one crop.
                // It then reloads the crop shrinkage and rebuilds the conversion graph from the
                // first transfer, the same way as when the crop product loader finishes.
                transfer.setTo(CropHaulingHeaderManager.getInstance().updateTransferUnitsId(transfer.getCropProduct(), transfer.getTo()));
                transfer.setFrom(CropHaulingHeaderManager.getInstance().updateTransferUnitsId(transfer.getCropProduct(), transfer.getFrom()));
                mAdapter.getTransferManager().initAggregateValues();
                for (Transfer mTransfer : mTransfers) {
                    mTransfer.setCropProduct(transfer.getCropProduct());
                }

                mLoaderManager.startLoader(R.string.hauling_base_crop_shrinkage_loader, null);
                final ConversionContext context = ConversionContext.FromCropProduct(mTransfers.get(0).getCropProduct());
                context.getRequiredUnits().addAll(mRequiredUnits);
                mActivityComponent.conversionGraphComponent()
                        .conversionGraphModule(new ConversionGraphModule(context))
                        .build().inject(this.mAdapter);
                break;
            case 3: // origin
                // Bin-specific shrink is loaded only when the changed side has a storage
                // container; its id is passed in the loader bundle.
                if (transfer.getFrom().getStorageContainer() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("storage_container_id", transfer.getFrom().getStorageContainer().getId());
                    mLoaderManager.startLoader(R.string.hauling_bin_specific_shrink_loader, bundle);
                }
                break;
            case 4: // destination
                if (transfer.getTo().getStorageContainer() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("storage_container_id", transfer.getTo().getStorageContainer().getId());
                    mLoaderManager.startLoader(R.string.hauling_bin_specific_shrink_loader, bundle);
                }
                break;
            case 1: // aggregate values
                mAdapter.getTransferManager().initAggregateValues();
                break;
        }

        // Redraws the changed transfer's row and the adapter's last position.
        mAdapter.notifyItemChanged(transfer);
        mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
    }

    @Override
    public void onSaveLoad() {
        // A group that already has an id is updated in place; one without is given a random UUID
        // and inserted as ADDED.
        boolean transferGroupUpdate = !TextUtils.isEmpty(mTransferGroup.getId());
        if (!transferGroupUpdate) {
            mTransferGroup.setId(UUID.randomUUID().toString());
        }
        mTransferGroup.setType("load");

        if (transferGroupUpdate) {
            // Mark as updated unless it is still pending as added
            if (mTransferGroup.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                mTransferGroup.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
            }
            getContentResolver().update(GranularDatabase.TransferGroup.CONTENT_URI, mTransferGroup.save(ModelLoader.INSTANCE), null, null);
        } else {
            mTransferGroup.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
            getContentResolver().insert(GranularDatabase.TransferGroup.CONTENT_URI, mTransferGroup.save(ModelLoader.INSTANCE));
        }

        // Running totals of the destination quantities, summed across all transfers for the
        // summary row.
        double transferQuantityTotal = 0d;
        double accountQuantityTotal = 0d;

        // The update flag starts from the group's state for each transfer
        boolean transferUpdate = transferGroupUpdate;
        for (Transfer transfer : mTransfers) {
            // The flag is reset from the group's state for each transfer, so one new transfer does
            // not turn the transfers after it into inserts. A transfer without an id gets a UUID
            // and is inserted even inside an existing group.
            transferUpdate = transferGroupUpdate;
            if (TextUtils.isEmpty(transfer.getId())) {
                transfer.setId(UUID.randomUUID().toString());
                transferUpdate = false;
            }

            // Copies the id of each picked object into its id field. When an object is null, the
            // existing id field is left unchanged.
            transfer.setModifyDate(DateTimeUtils.DatetimeISONow());
            if (transfer.getProductionCycle() != null) {
                transfer.setProductionCycleId(transfer.getProductionCycle().getId());
            }
            if (transfer.getEquipment() != null) {
                transfer.setEquipmentId(transfer.getEquipment().getId());
            }
            if (transfer.getContract() != null) {
                transfer.setContractId(transfer.getContract().getId());
            }
            if (transfer.getCropProduct() != null) {
                transfer.setCropProductId(transfer.getCropProduct().getId());
            }
            if (transfer.getOperator() != null) {
                transfer.setOperatorId(transfer.getOperator().getId());
            }

            // When the origin has an account quantity but the destination has none, the
            // destination is zeroed in the origin's units. Example: origin 500 in some unit and
            // destination null gives destination 0 in that same unit, for both account and
            // transfer quantities.
            if (transfer.getFrom().getMetrics().getAccountQuantity() != null && transfer.getTo().getMetrics().getAccountQuantity() == null) {
                transfer.getTo().getMetrics().setAccountQuantity(0d);
                transfer.getTo().getMetrics().setAccountQuantityUnitId(transfer.getFrom().getMetrics().getAccountQuantityUnitId());
                transfer.getTo().getMetrics().setTransferQuantity(0d);
                transfer.getTo().getMetrics().setTransferQuantityUnitId(transfer.getFrom().getMetrics().getTransferQuantityUnitId());
            }

            // When the origin still has no account quantity, all four values are copied from the
            // destination. Example: origin null and destination 480 gives origin 480 with the
            // destination's unit ids.
            if (transfer.getFrom().getMetrics().getAccountQuantity() == null) {
                transfer.getFrom().getMetrics().setAccountQuantity(transfer.getTo().getMetrics().getAccountQuantity());
                transfer.getFrom().getMetrics().setAccountQuantityUnitId(transfer.getTo().getMetrics().getAccountQuantityUnitId());
                transfer.getFrom().getMetrics().setTransferQuantity(transfer.getTo().getMetrics().getTransferQuantity());
                transfer.getFrom().getMetrics().setTransferQuantityUnitId(transfer.getTo().getMetrics().getTransferQuantityUnitId());
            }

            // The four checks below clear any unit id whose quantity is null, so no unit is stored
            // without a value.
            if (transfer.getTo().getMetrics().getAccountQuantity() == null) {
                transfer.getTo().getMetrics().setAccountQuantityUnitId(null);
            }

            if (transfer.getTo().getMetrics().getTransferQuantity() == null) {
                transfer.getTo().getMetrics().setTransferQuantityUnitId (null);
            }

            if (transfer.getFrom().getMetrics().getAccountQuantity() == null) {
                transfer.getFrom().getMetrics().setAccountQuantityUnitId(null);
            }

            if (transfer.getFrom().getMetrics().getTransferQuantity() == null) {
                transfer.getFrom().getMetrics().setTransferQuantityUnitId(null);
            }

            // The destination's top-level quantity always mirrors its transfer quantity, even a
            // null one. The origin mirrors its transfer quantity when present and is cleared
            // otherwise.
            transfer.getTo().setQuantity(transfer.getTo().getMetrics().getTransferQuantity());
            transfer.getTo().setQuantityUnitId(transfer.getTo().getMetrics().getTransferQuantityUnitId());

            if (transfer.getFrom().getMetrics().getTransferQuantity() != null) {
                transfer.getFrom().setQuantity(transfer.getFrom().getMetrics().getTransferQuantity());
                transfer.getFrom().setQuantityUnitId(transfer.getFrom().getMetrics().getTransferQuantityUnitId());
            } else {
                transfer.getFrom().setQuantity(null);
                transfer.getFrom().setQuantityUnitId(null);
            }

            // The same rule applies to the gross and tare quantities of both ends: no quantity, no
            // unit id.
            if (transfer.getTo().getGroupMetrics().getGrossQuantity() == null) {
                transfer.getTo().getGroupMetrics().setGrossQuantityUnitId(null);
            }
            if (transfer.getTo().getGroupMetrics().getTareQuantity() == null) {
                transfer.getTo().getGroupMetrics().setTareQuantityUnitId(null);
            }

            if (transfer.getFrom().getGroupMetrics().getGrossQuantity() == null) {
                transfer.getFrom().getGroupMetrics().setGrossQuantityUnitId(null);
            }
            if (transfer.getFrom().getGroupMetrics().getTareQuantity() == null) {
                transfer.getFrom().getGroupMetrics().setTareQuantityUnitId(null);
            }

            // Every transfer saved here gets the same fixed type and context, whatever values it
            // had before.
            transfer.setType("physical");
            transfer.setContext("crop_product.hauling");

            if (transferUpdate) {
                // Mark as updated unless it is still pending as added
                if (transfer.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                    transfer.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                }
                getContentResolver().update(GranularDatabase.Transfer2.CONTENT_URI, transfer.save(ModelLoader.INSTANCE), null, null);
            } else {
                transfer.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                getContentResolver().insert(GranularDatabase.Transfer2.CONTENT_URI, transfer.save(ModelLoader.INSTANCE));
            }

            // From here the flag describes the member: the member is updated unless it has no id
            // yet.
            transferUpdate = true;
            final TransferGroupMember tgm = transfer.getTransferGroupMember();
            // A member without an id gets a UUID and is inserted. Its group and transfer links are
            // rewritten after that, so they carry the ids assigned above.
            if (TextUtils.isEmpty(tgm.getId())) {
                tgm.setId(UUID.randomUUID().toString());
                transferUpdate = false;
            }
            tgm.setTransferGroupId(mTransferGroup.getId());
            tgm.setTransferGroup(mTransferGroup);
            tgm.setTransferId(transfer.getId());
            tgm.setTransfer(transfer);

            if (transferUpdate) {
                if (tgm.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                    tgm.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                }
                getContentResolver().update(GranularDatabase.TransferGroupMember.CONTENT_URI, tgm.save(ModelLoader.INSTANCE), null, null);
            } else {
                tgm.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                getContentResolver().insert(GranularDatabase.TransferGroupMember.CONTENT_URI, tgm.save(ModelLoader.INSTANCE));
            }

            // Null quantities count as zero. Example: two transfers with destination quantities
            // 300 and null give a transfer total of 300.
            transferQuantityTotal += transfer.getTo().getQuantity() != null ? transfer.getTo().getQuantity() : 0d;
            accountQuantityTotal += transfer.getTo().getMetrics().getAccountQuantity() != null ? transfer.getTo().getMetrics().getAccountQuantity() : 0d;

            if (transfer.hasScaleTicket()) {
                // The id and the type were both set earlier in this loop, so the photo is
                // persisted under the transfer id. The else branch only logs.
                if (transfer.getId() != null && transfer.getType() != null) {
                    mPhotoHelper.persistPhotoAsync(transfer.getId(), transfer.getScaleTicket());
                } else {
                    CrashReporter.logException(new Throwable("Trying to persist a ScaleTicket without id or type"));
                }
            }
        }

        // Transfers removed in the adapter are handled in one of two ways. Ones still ADDED have
        // never reached the server, so their rows and member rows are deleted locally. All others
        // are marked REMOVED so the upload sends the removal. The member of a removed synced
        // transfer is not changed here.
        if (mAdapter.getRemovedTransfers() != null) {
            for (Transfer transfer : mAdapter.getRemovedTransfers()) {
                if (transfer.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                    transfer.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                    getContentResolver().update(GranularDatabase.Transfer2.CONTENT_URI, transfer.save(ModelLoader.INSTANCE), null, null);
                } else {
                    // This transfer has never been saved to the server, just straight up delete it.
                    deleteEntity(GranularDatabase.Transfer2.CONTENT_URI, transfer.getId());
                    deleteEntity(GranularDatabase.TransferGroupMember.CONTENT_URI, transfer.getTransferGroupMember().getId());
                }
            }
        }

        // Sorts a copy by transfer date, earliest first, leaving mTransfers in its own order. A
        // missing or unparsable date counts as the current time, so such transfers sort after past
        // dates.
        List<Transfer> transfers = new ArrayList<>();
        transfers.addAll(mTransfers);
        Collections.sort(transfers, new Comparator<Transfer>() {
            @Override
            public int compare(Transfer t1, Transfer t2) {
                Date date1 = DateTimeUtils.ConvertToDate(t1.getTransferDate());
                if (date1 == null) {
                    date1 = new Date();
                }

                Date date2 = DateTimeUtils.ConvertToDate(t2.getTransferDate());
                if (date2 == null) {
                    date2 = new Date();
                }

                return date1.compareTo(date2);
            }
        });

        // The earliest transfer supplies the summary's operator, nodes, crop product, units, date
        // and load id. Its two storage containers and its crop product must be set, because they
        // are read without null checks. The operator is optional.
        Transfer transfer = transfers.get(0);
        final TransferGroupSummary tgs = new TransferGroupSummary();
        tgs.setId(mTransferGroup.getId());
        tgs.setContext("crop_product.hauling");

        if (transfer.getOperator() != null) {
            tgs.setOperatorId(transfer.getOperator().getId());
        }
        tgs.setToNodeId(transfer.getTo().getStorageContainer().getNodeId());
        tgs.setFromNodeId(transfer.getFrom().getStorageContainer().getNodeId());
        tgs.setCropProductId(transfer.getCropProduct().getId());
        // The totals cover every transfer, but the unit ids come from the earliest one.
        tgs.setTransferQuantity(transferQuantityTotal);
        tgs.setTransferQuantityUnitId(transfer.getTo().getQuantityUnitId());
        tgs.setAccountQuantity(accountQuantityTotal);
        tgs.setAccountQuantityUnitId(transfer.getTo().getMetrics().getAccountQuantityUnitId());
        tgs.setTransferDate(transfer.getTransferDate());
        tgs.setTransferGroupId(mTransferGroup.getId());
        tgs.setTransferGroupCreateDate(mTransferGroup.getCreateDate());
        tgs.setTransferCount(mTransfers.size());
        tgs.setLoadId(transfer.getTo().getGroupMetrics().getLoadId());
        // The summary row is stored as IN_SYNC and is inserted or updated by the same
        // new-or-existing test as the group.
        tgs.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);

        if (!transferGroupUpdate) {
            getContentResolver().insert(GranularDatabase.TransferGroupSummary.CONTENT_URI, tgs.save(ModelLoader.INSTANCE));
        } else {
            getContentResolver().update(GranularDatabase.TransferGroupSummary.CONTENT_URI, tgs.save(ModelLoader.INSTANCE), null, null);
        }

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stores the header data of the last transfer in list order, not the earliest, for the
        // reuse option the next time a load is added.
        BundleUtils.SaveToPreferences(CropHaulingHeaderManager.getInstance().setHeaderViewData(mTransfers.get(mTransfers.size() - 1)), sharedPreferences, "last_hauling_transfer_details");

        SyncUtils.TriggerUpload(this, false);

        Intent intent = new Intent(this, CropHaulingSummaryActivity.class);
        intent.putExtra("message", getString(R.string.load_saved_successfully));
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing summary screen and clears the activities
        // above it; this screen then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void onDeleteLoad() {
        // A group the server already knows is only marked REMOVED and uploaded; its transfer and
        // member rows are not changed here. A group still ADDED has its transfers, members and
        // group row deleted locally with no upload. In both cases the local summary row is
        // deleted.
        if (mTransferGroup.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
            mTransferGroup.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
            getContentResolver().update(GranularDatabase.TransferGroup.CONTENT_URI, mTransferGroup.save(ModelLoader.INSTANCE), null, null);
            SyncUtils.TriggerUpload(this, false);
        } else {
            // This transferGroup has never been saved to the server, just straight up delete it.
            for (Transfer transfer : mTransfers) {
                deleteEntity(GranularDatabase.Transfer2.CONTENT_URI, transfer.getId());
                deleteEntity(GranularDatabase.TransferGroupMember.CONTENT_URI, transfer.getTransferGroupMember().getId());
            }

            deleteEntity(GranularDatabase.TransferGroup.CONTENT_URI, mTransferGroup.getId());
        }
        deleteEntity(GranularDatabase.TransferGroupSummary.CONTENT_URI, mTransferGroup.getId());

        Intent intent = new Intent();
        intent.putExtra("message", getString(R.string.load_deleted));
        // The caller gets RESULT_OK with the deleted-load message.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void deleteEntity(final Uri uri, final String id) {
        // Deletes the rows whose id column equals the given id, using the selection and arguments
        // built by the query builder.
        final SelectionQueryBuilder queryBuilder = SelectionQueryBuilder.build().expr("id", " = ", id);
        getContentResolver().delete(uri, queryBuilder.getSelection(), queryBuilder.getArgsArray());
    }

    private void exitWithError(final String errorMsg) {
        final Intent intent = new Intent();
        intent.putExtra("message", errorMsg);
        // Finishes with RESULT_CANCELED and the message, which the caller can show.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onLoaderReset(int loaderId) {
        // do nothing
    }


    /**
     * Returns Hauling when the user lacks the ViewOtherOperators permission; null means nothing is
     * blocked.
     */
    public static Permissions.BlockedFunctionality GetBlockedFunctionality(final Permissions permissions) {
        if (!permissions.hasPermission(Permissions.Permission.ViewOtherOperators)) {
            return Permissions.BlockedFunctionality.Hauling;
        }

        return null;
    }

    public static boolean CanAddHaul(final Context context, final View rootView) {
        // Passes the missing-data message and an action to CanEnterScreen. The action opens the
        // hauling summary screen unless the given context already is that screen.
        return CanEnterScreen(context, rootView, R.string.add_hauling_missing_data, () -> {
            if (!(context instanceof CropHaulingSummaryActivity)) {
                context.startActivity(new Intent(context, CropHaulingSummaryActivity.class));
            }
        });
    }

}
