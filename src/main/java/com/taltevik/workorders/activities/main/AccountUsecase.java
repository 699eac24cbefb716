/*
 * Exposes the signed-in user's id and current organization id as LiveData, and reads and writes
 * account flags kept in preferences. Both values are seeded from account preferences at
 * construction, and when this object is registered as a SharedPreferences listener, changes to the
 * "id" or "current_organization_id" keys re-post them. Other methods read or write flags in the
 * default shared preferences, hold two in-memory display flags, and trigger a sync. signOut clears
 * account keys, stores the old id as "last_id", drops the snooze setting and clears the databases.
 */
package com.taltevik.workorders.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.data.GranularDatabaseV2Manager;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;

import javax.inject.Inject;

public class AccountUsecase implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final Context mContext;
    /**
     * Both LiveData fields are only ever written with postValue, so updates are delivered on the
     * main thread and may be posted from any thread.
     */
    private final MutableLiveData<String> mLoggedInUserId;
    private final MutableLiveData<String> mCurrentOrganizationId;
    /**
     * In-memory only: both flags reset on each new instance and are never written to preferences.
     */
    private boolean mMayDisplaySyncIncomplete;
    private boolean mIsDataPrivacyVisible;

    @Inject
    public AccountUsecase(@FromActivity Context context) {
        mContext = context;
        mLoggedInUserId = new MutableLiveData<>();
        mCurrentOrganizationId = new MutableLiveData<>();
        // postValue is asynchronous, so getValue() right after construction can still return null
        // until the main thread runs the posted update.
        mLoggedInUserId.postValue(AccountUtils.getPreference(context, "id"));
        mCurrentOrganizationId.postValue(AccountUtils.getPreference(context, "current_organization_id"));
        // Starts true so the sync-incomplete notice may be shown until a caller turns it off with
        // setDisplaySyncIncomplete(false).
        mMayDisplaySyncIncomplete = true;
    }

    public LiveData<String> getOrganizationId() {
        return mCurrentOrganizationId;
    }

    public LiveData<String> getLoggedInUserId() {
        return mLoggedInUserId;
    }

    public boolean isAuthenticated() {
        return AccountUtils.isAuthenticated(mContext);
    }

    public boolean isSyncInitialized() {
        // Returns false when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("sync_initialized", false);
    }

    public void setLocationEnabled(boolean enable) {
        String key = "location_history";

        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        edit.putBoolean(key, enable);
        edit.apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The callback can pass a null key, for example when the preferences are cleared, and
        // switching on a null String would throw a NullPointerException.
        if (key == null)
            return;
        // Keys other than these two are ignored, so no other preference change reaches the
        // LiveData.
        switch (key) {
            case "id":
                mLoggedInUserId.postValue(prefs.getString(key, null));
                break;
            case "current_organization_id":
                mCurrentOrganizationId.postValue(prefs.getString(key, null));
                break;
        }
    }

    public void triggerSync() {
        SyncUtils.TriggerRefresh(mContext, false);
    }

    String getOrganizationUserId() {
        return AccountUtils.getPreference(mContext, "organization_user_id");
    }

    int getNumberOfFailedInitialSyncs() {
        // Returns 0 when no failed initial sync has been recorded.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt("num_initial_sync_failed", 0);
    }

    boolean shouldDisplayDataCollectionPrivacy() {
        // Defaults to true, so the privacy prompt is due until setDisplayDataPrivacy(false) is
        // stored.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("display_data_collection_privacy", true);
    }

    void setDisplayDataPrivacy(boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit()
                .putBoolean("display_data_collection_privacy", enable)
                .apply();
    }

    boolean isDataPrivacyVisibile() {
        return mIsDataPrivacyVisible;
    }

    void setDataPrivacyVisibile(boolean isVisible) {
        mIsDataPrivacyVisible = isVisible;
    }

    boolean mayDisplaySyncIncomplete() {
        return mMayDisplaySyncIncomplete;
    }

    void setDisplaySyncIncomplete(boolean display) {
        mMayDisplaySyncIncomplete = display;
    }

    public void signOut() {
        // The context is cast to Activity, so this use case must be built with an Activity context
        // or signOut throws ClassCastException.
        AccountUtils.signOut((Activity) mContext);
        if (AccountUtils.containsKey(mContext, "latest_comm_stats_sync_update_time")) {
            AccountUtils.removeUserPrefKey(mContext, "latest_comm_stats_sync_update_time");
        }
        if (AccountUtils.containsKey(mContext, "id")) {
            // The id is read before it is removed so it can be kept under "last_id" after
            // sign-out.
            String accountSid = AccountUtils.getPreference(mContext, "id");
            AccountUtils.removeUserPrefKey(mContext, "id");
            AccountUtils.setPreference(mContext, "last_id", accountSid);
        }
        if (AccountUtils.containsKey(mContext, "default_area_organization_unit_id")) {
            AccountUtils.removeUserPrefKey(mContext, "default_area_organization_unit_id");
        }
        if (AccountUtils.containsKey(mContext, "default_distance_organization_unit_id")) {
            AccountUtils.removeUserPrefKey(mContext, "default_distance_organization_unit_id");
        }
        if (AccountUtils.containsKey(mContext, "measurement_system")) {
            AccountUtils.removeUserPrefKey(mContext, "measurement_system");
        }

        if (AccountUtils.containsKey(mContext, "measurement_system")) {
            AccountUtils.removeUserPrefKey(mContext, "measurement_system");
        }

        // This key lives in the default shared preferences and is removed directly rather than
        // through AccountUtils.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("notification_snooze_interval");
        editor.apply();

        // Wipe databases
        GranularDatabaseV2Manager.clear();
    }
}
