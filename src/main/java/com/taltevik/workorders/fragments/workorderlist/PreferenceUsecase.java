/*
 * Reads and watches the stored preferences used by the work order list. It gives the logged-in
 * organization user id through AccountUtils, the sync-initialized flag from the default
 * preferences, and the last sync time from SyncUtils' preferences. Listener registration covers
 * both the "granular_account" file and the default preferences, so one listener hears changes in
 * either.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;

import javax.inject.Inject;

public class PreferenceUsecase {

    @Inject
    Context mContext;

    @Inject
    PreferenceUsecase() {
    }

    public String getLoggedInUserId() {
        return AccountUtils.getPreference(mContext, "organization_user_id");
    }

    /**
     * False when the key has never been written.
     */
    public Boolean isSyncInitialized(){
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("sync_initialized", false);
    }

    public void registerPreferenceChangeListeners(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mContext.getSharedPreferences("granular_account", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listener);
        PreferenceManager.getDefaultSharedPreferences(mContext).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Must be given the same listener object that was registered, or it stays attached to both
     * files.
     */
    public void unregisterPreferenceChangeListeners(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mContext.getSharedPreferences("granular_account", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listener);
        PreferenceManager.getDefaultSharedPreferences(mContext).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public long getLastSuccessfulSync(){
        // Returns 0 when no sync time is stored, so callers treat 0 as never synced.
        return SyncUtils.getSyncPreferences(mContext).getLong("sync_last_time", 0);
    }

}
