/*
 * Drives the main work-orders screen: it answers lifecycle calls from the view, watches the
 * account's organization id and logged-in user id, and on resume decides whether to show the
 * welcome screen, the data privacy dialog, or to run the permission check that leads to an
 * automatic sync. start must run first, since it registers the account preference listener, the
 * bus subscription and the id observers; stop undoes the listener and bus registration. Dialog
 * answers, sign-out and logout reach the presenter as Otto bus events. An automatic sync is armed
 * by a fresh launch or by a change of organization or user, and fires at most once per arming,
 * after permissions are settled and the initial sync is done.
 */
package com.taltevik.workorders.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.analytics.GranularAnalytics;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.events.DialogEvent2;
import com.taltevik.workorders.events.LogoutEvent;
import com.taltevik.workorders.events.SignOutEvent;
import com.taltevik.workorders.helpers.FiltersCache;
import com.taltevik.workorders.navbar.NavTab;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.services.LocationService;
import com.taltevik.workorders.services.ServiceUtils;
import com.taltevik.workorders.sync.log.SyncErrorManager;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.WorkOrderNotificationManager;
import com.taltevik.workorders.views.NavTabsLayout;
import com.taltevik.workorders.vtl.Showcase;
import com.taltevik.workorders.vtl.fragments.BaseDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

@PerActivity
public class MainPresenter implements MainContract.Presenter, DependencyLoaderManager.OnDataLoadedListener {

    /**
     * Tags attached to the posted dialogs and matched in onDialogClickEvent to tell which dialog
     * was answered.
     */
    private static final String DIALOG_DATA_PRIVACY = "dialog_data_privacy";
    private static final String DIALOG_SYNC_INCOMPLETE = "dialog_sync_incomplete";

    /**
     * Starts at 0 and is replaced by provideRequestCodes after construction; it is the request
     * code passed to the welcome screen and checked in onActivityResult.
     */
    private int ACTION_WELCOME = 0;

    private final Context mContext;
    private final Bus mBus;
    private final MainContract.View mView;
    private final NavTabsLayout mNavTabsLayout;
    private final DependencyLoaderManager mDependencyLoaderManager;
    private final AccountUsecase mAccountUsecase;
    private final PermissionsUtils mPermissionsUtils;

    /**
     * Count returned by checkNecessaryPermissions, lowered by one on each permission result; a
     * sync is attempted when it reaches zero.
     */
    private int mNumRequiredPermissions;
    /**
     * Set on a fresh launch or an organization or user switch, cleared on state restore or once a
     * sync is triggered.
     */
    private boolean mPerformAutomaticSync;
    /**
     * Last seen ids, compared with new emissions to detect a switch of organization or user.
     */
    private String mCurrentOrganizationId;
    private String mLoggedInUserId;

    @Inject
    public MainPresenter(@FromActivity Context context, Bus bus, MainContract.View view,
                  NavTabsLayout navTabsLayout, AccountUsecase accountUsecase,
                  @FromActivity DependencyLoaderManager dependencyLoaderManager,
                  PermissionsUtils permissionsUtils) {
        mContext = context;
        mBus = bus;
        mView = view;
        mNavTabsLayout = navTabsLayout;
        mDependencyLoaderManager = dependencyLoaderManager;
        mAccountUsecase = accountUsecase;
        mPermissionsUtils = permissionsUtils;
    }

    /**
     * Runs after the constructor, so ACTION_WELCOME holds 0 until injection completes.
     */
    @Inject
    void provideRequestCodes(ActivityModule.ActivityRequestCode requestCode) {
        ACTION_WELCOME = requestCode.next();
    }

    @Override
    public void start() {
        // Lets AccountUsecase follow changes to the account preferences while started; stop
        // removes the same listener.
        mContext.getSharedPreferences("granular_account", 0).registerOnSharedPreferenceChangeListener(mAccountUsecase);
        mBus.register(this);

        // The first emission finds mCurrentOrganizationId empty and only records it; a later
        // different value, e.g. "A" then "B", arms the automatic sync. The observation is tied to
        // mView.
        mAccountUsecase.getOrganizationId().observe(mView, newOrgId -> {
            if(!TextUtils.isEmpty(mCurrentOrganizationId) && !TextUtils.equals(mCurrentOrganizationId, newOrgId)) {
                mPerformAutomaticSync = true;
            }

            mCurrentOrganizationId = newOrgId;
            reloadUserAndOrgDetails();
        });

        // Same switch detection as for the organization: only a change from a known, non-empty
        // user id arms the sync.
        mAccountUsecase.getLoggedInUserId().observe(mView, newLoggedInUserId -> {
            if(!TextUtils.isEmpty(mLoggedInUserId) && !TextUtils.equals(mLoggedInUserId, newLoggedInUserId)) {
                mPerformAutomaticSync = true;
            }

            mLoggedInUserId = newLoggedInUserId;
            reloadUserAndOrgDetails();
        });
    }

    @Override
    public void onResume(Intent intent) {
        // Cancel any pending new work order notification
        if(intent.getBooleanExtra("multiple_work_order_notification", false)){
            ServiceUtils.cancelNotification(mContext, Config.NotificationType.NewWorkOrder.ordinal());
        }

        // Short-circuit order: the welcome screen wins, then the privacy dialog, and permissions
        // are checked only if neither was shown; the dialog handlers resume this chain later.
        if(!tryDisplayWelcomeScreen() && !tryDisplayDataPrivacy()) {
            checkPermissions();
        }

        // Showcase steps point at the tabs at index 0 and 2 of the navigation bar.
        new Showcase.Builder((Activity) mContext)
                .addStep(mNavTabsLayout.getViewAt(0),
                        mContext.getString(R.string.showcase_workorders_title),
                        mContext.getString(R.string.showcase_workorders_text))
                .addStep(mNavTabsLayout.getViewAt(2),
                        mContext.getString(R.string.showcase_universal_add_title),
                        mContext.getString(R.string.showcase_universal_add_text))
                .withShowcase(Showcase.Type.WOLA)
                .build()
                .start();
    }

    @Override
    public void stop() {
        mContext.getSharedPreferences("granular_account", 0).unregisterOnSharedPreferenceChangeListener(mAccountUsecase);
        // Otto throws when unregistering an object that is not registered, for example if stop
        // runs without a matching start; that exception is swallowed.
        try {
            mBus.unregister(this);
        } catch (Exception ignored) {}
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        NavTab tab = null;

        // Restored state: no automatic sync, and the tab saved under "current_item" by
        // onSaveInstanceState is reselected.
        if (savedInstanceState != null) {
            mPerformAutomaticSync = false;
            tab = savedInstanceState.getParcelable("current_item");

        } else if(intent != null){
            // Fresh launch: a boundary crossing dialog is shown if the intent carries one, and the
            // sync is armed.
            DialogFragment dialog = WorkOrderNotificationManager.buildBoundaryCrossingNotificationDialog(mContext, intent);
            if(dialog != null){
                mView.showDialog(dialog);
            }
            mPerformAutomaticSync = true;
        }

        // tab stays null unless restored, leaving the view to choose its default tab.
        mView.setCurrentTab(tab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("current_item", mNavTabsLayout.getCurrentTab());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is examined, and only the first permission and grant result.
        if(permissions.length > 0 && requestCode == 0) {
            boolean showRationale = mContext instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale(((Activity) mContext), permissions[0]);

            // On denial location is disabled; if the system would not show a rationale, as after
            // the user asked not to be asked again, the app's own rationale is displayed instead.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                mAccountUsecase.setLocationEnabled(false);
                if (!showRationale && mContext instanceof Activity) {
                    PermissionsUtils.displayRationale(((Activity) mContext),
                            0, true);
                }
            } else {
                mAccountUsecase.setLocationEnabled(true);
                LocationService.start(mContext);
            }
        }

        // Decremented on every result, whatever the request code; with 2 required permissions the
        // sync attempt happens after the second result.
        --mNumRequiredPermissions;
        if(mNumRequiredPermissions == 0) {
            tryPerformSync();
        }
    }

    @Override
    public boolean shouldGoBack() {
        // Subscribers may mark the event managed; the activity goes back only if none did.
        BackPressedEvent event = new BackPressedEvent();
        mBus.post(event);

        return !event.isManaged();
    }

    @Subscribe
    public void onLoggedOut(LogoutEvent logoutEvent) {
        // Return to the first unlocked tab after a short delay
        new Handler().postDelayed(() -> {
            if(mNavTabsLayout != null) {
                mNavTabsLayout.goToFirstUnlockedTab();
            }
        }, 1000);
    }

    private void reloadUserAndOrgDetails(){
        // We need to ensure that we've got both the organization and logged user id before continuing
        if(!TextUtils.isEmpty(mCurrentOrganizationId) && !TextUtils.isEmpty(mLoggedInUserId)){
            // Passes this presenter as listener, so the organization user record arrives in
            // dataLoaded.
            mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.LoggedUserAndCurrentOrg(mCurrentOrganizationId,
                    mLoggedInUserId,
                    mAccountUsecase.getOrganizationUserId()),
                    this);
        }
    }

    private void checkPermissions() {
        // When not authenticated nothing happens and mNumRequiredPermissions keeps its old value.
        if (mAccountUsecase.isAuthenticated()) {
            mNumRequiredPermissions = mPermissionsUtils.checkNecessaryPermissions(mContext);
            // Zero means nothing to request, so the sync is tried at once; otherwise it waits for
            // onRequestPermissionsResult.
            if(mNumRequiredPermissions == 0) {
                tryPerformSync();
            }
        }
    }

    // Returns true if welcome was displayed due to uninitialized sync
    private boolean tryDisplayWelcomeScreen() {
        if (mAccountUsecase.isAuthenticated() && !mAccountUsecase.isSyncInitialized()) {
            // From the third failed initial sync on, the sync incomplete dialog replaces the
            // welcome screen; either way true is returned so permissions are not checked yet.
            if(mAccountUsecase.getNumberOfFailedInitialSyncs() < 3) {
                mView.showWelcomeScreen(ACTION_WELCOME);
            } else {
                showSyncIncompleteDialog();
            }

            return true;
        }

        return false;
    }

    private void showSyncIncompleteDialog() {
        // The flag is cleared before posting, so the dialog is shown only once until something
        // sets it again.
        if(mAccountUsecase.mayDisplaySyncIncomplete()) {
            mAccountUsecase.setDisplaySyncIncomplete(false);
            mBus.post(new DialogEvent2(
                    mContext.getString(R.string.warning),
                    mContext.getString(R.string.welcome_sync_incomplete),
                    mContext.getString(R.string.dialog_ok),
                    null,
                    DIALOG_SYNC_INCOMPLETE,
                    null,
                    true));
        }
    }

    // Returns true if the data collection policy was displayed
    private boolean tryDisplayDataPrivacy() {
        // If we're currently trying to display, don't display it again
        if(mAccountUsecase.isDataPrivacyVisibile()) {
            return true;
        }

        if(mAccountUsecase.isAuthenticated() && mAccountUsecase.shouldDisplayDataCollectionPrivacy()) {
            // Marked visible before posting so repeated resumes do not post it twice; both answers
            // in onDialogClickEvent clear the mark.
            mAccountUsecase.setDataPrivacyVisibile(true);
            // The message embeds a link span built from string resources; some bus subscriber is
            // expected to display the dialog.
            mBus.post(new DialogEvent2(
                    mContext.getResources().getString(R.string.privacy_policy),
                    mContext.getResources().getString(R.string.privacy_policy_description,
                            mContext.getString(R.string.text_span_link,
                                    mContext.getString(R.string.privacy_and_data_link),
                                    mContext.getString(R.string.privacy_policy))),
                    true,
                    mContext.getResources().getString(R.string.agree),
                    mContext.getResources().getString(R.string.disagree),
                    DIALOG_DATA_PRIVACY,
                    null,
                    false, true));

            return true;
        }

        return false;
    }

    @Subscribe
    public void onDialogClickEvent(BaseDialogFragment.DialogClickEvent event) {
        switch(event.tag) {
            case DIALOG_DATA_PRIVACY:
                switch(event.buttonType) {
                    // Agreeing stops future display and continues the resume chain with the
                    // permission check.
                    case Positive:
                        mAccountUsecase.setDisplayDataPrivacy(false);
                        mAccountUsecase.setDataPrivacyVisibile(false);
                        checkPermissions();
                        break;
                    // Disagreeing keeps the dialog due for next time, signs out and posts
                    // LogoutEvent, which onLoggedOut here also receives.
                    case Negative:
                        mAccountUsecase.setDisplayDataPrivacy(true);
                        mAccountUsecase.setDataPrivacyVisibile(false);
                        mAccountUsecase.signOut();
                        mBus.post(new LogoutEvent());
                }
                break;
            case DIALOG_SYNC_INCOMPLETE:
                switch(event.buttonType) {
                    // After the sync incomplete warning is acknowledged, the privacy dialog gets
                    // its chance before permissions are checked.
                    case Positive:
                        if(!tryDisplayDataPrivacy()) {
                            checkPermissions();
                        }
                }
                break;
        }

    }

    @Subscribe
    public void onSignOutEvent(SignOutEvent signOutEvent){
        // Sign-out also resets analytics identity and the filters cache before LogoutEvent tells
        // subscribers.
        SyncErrorManager.report("SignOut event captured, signing out");
        mAccountUsecase.signOut();
        GranularAnalytics.INSTANCE.reset();
        FiltersCache.reset();
        mBus.post(new LogoutEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the welcome screen closes the main screen as well.
        if(requestCode == ACTION_WELCOME && resultCode == Activity.RESULT_CANCELED) {
            mView.finish();
        }
    }

    private void tryPerformSync() {
        // Both conditions are required; clearing the flag afterwards limits it to one sync per
        // arming.
        if(mPerformAutomaticSync && mAccountUsecase.isSyncInitialized()) {
            mAccountUsecase.triggerSync();
            mPerformAutomaticSync = false;
        }
    }

    @Override public void recordsLoaded(int loaderId, List<Record> records) {}
    @Override public void dataLoaded(int loaderId, List<DBManageable> records) {}

    @Override
    public void dataLoaded(int loaderId, DBManageable record) {
        // Only the organization user loader result is used: its role is stored as a preference
        // before analytics re-identifies the user.
        if(loaderId == R.string.organization_user_loader && record != null) {
            OrganizationUser orgUser = (OrganizationUser) record;
            AccountUtils.setPreference(mContext, "organization_user_role", orgUser.getRole());
            GranularAnalytics.INSTANCE.identify();
        }
    }
}
