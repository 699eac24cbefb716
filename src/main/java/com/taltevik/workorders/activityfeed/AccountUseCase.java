/*
 * Answers account questions for the activity feed by passing an activity context to AccountUtils,
 * and reads and writes the feed's last sync time as a stored preference.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;

import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.utils.AccountUtils;

import javax.inject.Inject;

@PerFragment
public class AccountUseCase {

    @Inject
    public AccountUseCase() {
        // required constructor
    }

    /**
     * Set by field injection after the constructor returns, so no method here may be called before
     * injection has run.
     */
    @Inject
    @FromActivity
    Context mContext;

    public boolean isAuthenticated() {
        return AccountUtils.isAuthenticated(mContext);
    }

    /**
     * Reads the same "activity_feed_last_synced" key that setPreference writes.
     */
    public String getLastSyncTime() {
        return AccountUtils.getPreference(mContext, "activity_feed_last_synced");
    }

    public void setPreference(String time) {
        AccountUtils.setPreference(mContext, "activity_feed_last_synced", time);
    }

}
