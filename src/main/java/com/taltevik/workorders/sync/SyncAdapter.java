/*
 * Runs one pass of the Android sync framework for the work-orders account. It first refreshes an
 * expired access token, then checks that the account being synced is the one chosen in the app,
 * and throttles automatic runs. It then hands the work to SyncManager for one of five kinds of
 * pass: upload-only, daily, translation download, initial, or incremental. Each outcome becomes a
 * SyncState with a device-language message and an English description, saved through SyncUtils in
 * the finally block. Exceptions are caught by type, counted in SyncResult stats and sent to the
 * tracker. An authorization failure refreshes the token and schedules a restarted sync.
 */
package com.taltevik.workorders.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.analytics.EasyTracker;
import com.taltevik.workorders.analytics.MapBuilder;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.sync.SyncUtils.SyncRequest;
import com.taltevik.workorders.sync.SyncUtils.SyncState;
import com.taltevik.workorders.sync.log.CrashReporter;
import com.taltevik.workorders.sync.log.SyncErrorManager;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.utils.AccountUtils;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Sync adapter whose fields are created once in the constructor and reused by every sync pass run
 * on this instance.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * Performs the network work and holds the token and SyncResult set at the start of each pass;
     * markStartOfSync and markEndOfSync bracket a pass.
     */
    private SyncManager mSyncManager;
    private SyncLogger mSyncLogger;
    private EasyTracker mTracker;

    /**
     * Messages sent to SyncErrorManager when an expired token is found and when refreshing it
     * fails.
     */
    private static final String ERROR_EXPIRED_TOKEN_ATTEMPT_REFRESH = "Access Token expired, will attempt to refresh";
    private static final String EVENT_TOKEN__REFRESH_FAILED = "Refresh the access token failed";

    public SyncAdapter(Context context) {
        // AbstractThreadedSyncAdapter arguments: auto-initialize is true and parallel syncs are
        // false, so the framework runs at most one onPerformSync at a time on this adapter and the
        // shared fields are not used concurrently.
        super(context, true, false);
        init(context);
    }

    private void init(Context context) {
        mTracker = EasyTracker.getInstance(context);
        // The manager receives this adapter instance.
        mSyncManager = new SyncManager(this);
        mSyncLogger = SyncLogger.getInstance(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        String resultMessage = null;
        String resultDescription = null;

        // Status stays INACTIV until the connecting step sets it to ACTIV; any failure path moves
        // it to ERROR or PENDING, and the finally block turns a surviving ACTIV into DONE.
        SyncState status = SyncState.INACTIV;
        // markEndOfSync is reached only through the finally block below, so the early returns
        // before that try skip it.
        mSyncManager.markStartOfSync();

        Context context = getContext();
        // English resources for the status description
        Locale targetLocale = new Locale("en");

        // Copies the current configuration and forces English, so englishResources yields English
        // descriptions whatever the device language; user-facing messages still come from
        // getContext() in the device language.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(targetLocale);
        // Only the local variable is replaced; every later getContext() call still returns the
        // adapter's original context.
        context = context.createConfigurationContext(config);
        Resources englishResources = context.getResources();


        // Flags from the request extras; each defaults to false when the key is absent.
        boolean uploadOnly = extras.getBoolean("upload", false);
        boolean manualSync = extras.getBoolean("force", false);
        boolean initialize = extras.getBoolean("sync_init", false);
        boolean dailySync = extras.getBoolean("sync_daily", false);
        boolean syncTranslations = extras.getBoolean("sync_translations", false);

        // The stored expiry is compared in epoch milliseconds; once it has passed, the token must
        // be refreshed before anything else runs.
        if (System.currentTimeMillis() > AccountUtils.getAuthExpire(getContext())) {
            boolean isTokenUpdated = AccountUtils.refreshAccessToken(getContext(), manualSync);
            // This report is sent whether or not the refresh succeeded.
            SyncErrorManager.report(ERROR_EXPIRED_TOKEN_ATTEMPT_REFRESH);

            // On refresh failure an ERROR status is stored and the pass ends before the account
            // check and before any SyncManager work.
            if (isTokenUpdated == false) {
                SyncErrorManager.report(EVENT_TOKEN__REFRESH_FAILED);
                resultMessage = getContext().getString(R.string.error_message_sync_failed);
                resultDescription = englishResources.getString(R.string.error_message_sync_failed);
                SyncUtils.setSyncStatus(getContext(), SyncState.ERROR,
                        resultMessage,
                        resultDescription,
                        true);
                return;
            }
        }

        // May be null here; the org sync branch falls back to the stored preference.
        String organizationUserId = extras.getString("organization_user_id");

        String syncStartMessage = "Beginning sync for account " + account.name + " uploadOnly=" + uploadOnly + " manualSync=" + manualSync + " initialize=" + initialize;
        log(syncStartMessage);
        mSyncLogger.write(syncStartMessage);
        
        String accountName = AccountUtils.getAccountName(getContext());
        boolean expectedAccountChosen = false;
        // With no account chosen in the app, setIsSyncable is not called, expectedAccountChosen
        // stays false, and the mismatch branch at the end runs with an empty or null account name.
        boolean accountChosen = !TextUtils.isEmpty(accountName);
        if (accountChosen) {
            expectedAccountChosen = accountName.equals(account.name);
            // A non-matching account is marked not syncable (0), so the framework stops scheduling
            // syncs for it; the matching one is marked syncable (1).
            ContentResolver.setIsSyncable(account, authority, expectedAccountChosen ? 1 : 0);
        }

        if (expectedAccountChosen) {
            if (!manualSync && !dailySync) {
                // Integer division truncates. For example, a last sync 299000 ms ago gives
                // 299000/1000/60 = 4 minutes, which is under 5, so the pass is skipped. A missing
                // timestamp reads as 0, giving a huge value that never throttles.
                long timeSinceLastSyncInMinutes = (System.currentTimeMillis() - SyncUtils.getSyncPreferences(getContext()).getLong("sync_last_time", 0)) / 1000 / 60;

                // minimum period between syncs is 5 minutes
                if (timeSinceLastSyncInMinutes < 5) {
                    String mes = "manual sync already ran " + timeSinceLastSyncInMinutes + " mins ago. Current sync frequency: 30";
                    log(mes);
                    mSyncLogger.write("Auto Sync: manual sync already ran " + timeSinceLastSyncInMinutes + " minutes ago. Sync frequency is 30; minimum sync period is 5");
                    return;
                }

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Automatic runs also wait until the initial-sync flag is set; this flag lives in
                // the default preferences, not in SyncUtils' sync preferences.
                if (!prefs.getBoolean("sync_initialized", false)) {
                    log("initial sync did not run yet");
                    mSyncLogger.write("Initial sync did not run yet");
                    return;
                }

                // Records the automatic run as an executing request; manual and daily runs instead
                // mark an existing request type as executing.
                SyncRequest request = new SyncRequest();
                request.type = SyncRequest.Type.Automatic;
                request.executing = true;
                SyncUtils.addSyncRequest(getContext(), request);
            } else {
                // A daily run without the upload flag is marked as Manual.
                SyncUtils.markAsExecuting(
                        uploadOnly ?
                                SyncRequest.Type.Upload : SyncRequest.Type.Manual);
            }

            try {
                // Status becomes ACTIV before the token is read, so any exception from here on
                // ends in a stored non-ACTIV status.
                setSyncStatus(SyncState.ACTIV, getContext().getString(R.string.sync_state_connecting), englishResources.getString(R.string.sync_state_connecting));
                status = SyncState.ACTIV;
                String accessToken = getAccessToken();
                mSyncManager.setToken(accessToken);
                // Pending requests from an earlier pass are cancelled before this pass's
                // SyncResult is attached.
                mSyncManager.cancelAllRequests();
                mSyncManager.setSyncResult(syncResult);

                // Precedence: upload-only beats daily, daily beats translations, and translations
                // beat the organization sync.
                if (uploadOnly) {
                    if (!mSyncManager.uploadClientSideSync()) {
                        status = SyncState.ERROR;
                        resultMessage = getContext().getString(R.string.error_message_sync_upload_failed);
                        resultDescription = englishResources.getString(R.string.error_message_sync_upload_failed);
                    }
                } else {
                    if (dailySync) {
                        // A daily or translation failure sets ERROR without a message, so both
                        // strings stay null when stored.
                        if (!mSyncManager.performDailySync()) {
                            status = SyncState.ERROR;
                        }
                    }
                    else {
                        if (!syncTranslations) {
                            if (organizationUserId == null) {
                                organizationUserId = getOrganizationUserId();
                            }

                            boolean isIncrementalSync = true;
                            // A full initial sync replaces the incremental one when the caller
                            // asks for it or no organization user id is known from the extras or
                            // preferences.
                            if (initialize || organizationUserId == null) {
                                isIncrementalSync = false;
                                long incrSyncStartTime = SystemClock.elapsedRealtime();
                                if (mSyncManager.initialSync()) {
                                    // The flag defaults to true. The first successful initialSync
                                    // is timed as initial and clears the flag; later forced full
                                    // syncs are timed as incremental.
                                    if (!SyncUtils.getSyncPreferences(getContext()).getBoolean("is_next_sync_initial", true)) {
                                        Config.Mixpanel.StopIncrementalSync(getContext(), SystemClock.elapsedRealtime() - incrSyncStartTime);
                                    } else {
                                        Config.Mixpanel.StopInitialSync(getContext(), SystemClock.elapsedRealtime() - incrSyncStartTime);
                                        SyncUtils.getSyncPreferences(getContext()).edit().putBoolean("is_next_sync_initial", false).apply();
                                    }
                                } else {
                                    // Only a failed initial sync increments numIoExceptions; a
                                    // failed incremental sync leaves the stats unchanged.
                                    syncResult.stats.numIoExceptions++;
                                    status = SyncState.ERROR;
                                    resultMessage = getContext().getString(R.string.error_message_sync_failed);
                                    resultDescription = englishResources.getString(R.string.error_message_sync_failed);
                                    mSyncLogger.write("Error: inital sync failed");
                                    SyncErrorManager.report("Error: inital sync failed");
                                }
                            }

                            if (isIncrementalSync) {
                                long incrSyncStartTime = SystemClock.elapsedRealtime();
                                if (mSyncManager.performSync(organizationUserId)) {
                                    Config.Mixpanel.StopIncrementalSync(getContext(), SystemClock.elapsedRealtime() - incrSyncStartTime);
                                } else {
                                    status = SyncState.ERROR;
                                    resultMessage = getContext().getString(R.string.error_message_sync_failed);
                                    resultDescription = englishResources.getString(R.string.error_message_sync_failed);
                                    mSyncLogger.write("Error: sync failed");
                                    SyncErrorManager.report("Error: sync failed");
                                }
                            }

                            // Analytics dispatch, the last-sync timestamp and comm stats run after
                            // the organization sync even when it failed, so failed runs also count
                            // toward the 5-minute throttle; the translation branch skips all
                            // three.
                            transmitBatchedAnalytics();

                            SyncUtils.getSyncPreferences(getContext()).edit().putLong("sync_last_time", System.currentTimeMillis()).apply();

                            // Status is still ACTIV here on success; the helper maps it to DONE
                            // itself.
                            transmitCommStatsData(status);
                        } else {
                            if (!mSyncManager.downloadTranslations()) {
                                status = SyncState.ERROR;
                            }
                        }
                    }
                }

            } catch (UnknownException e) {
                // An unknown server failure counts as an IO error and shows the generic
                // sync-failed message.
                syncResult.stats.numIoExceptions++;
                Timber.e(e);
                mTracker.send(MapBuilder.createException(e.toString(), false).build());
                status = SyncState.ERROR;
                resultMessage = getContext().getString(R.string.error_message_sync_failed);
                resultDescription = englishResources.getString(R.string.error_message_sync_failed);
            } catch (JSONException e) {
                Timber.e(e);
                // Parse failures set ERROR but leave the message and description null.
                syncResult.stats.numParseExceptions++;
                status = SyncState.ERROR;
                mTracker.send(MapBuilder.createException(e.toString(), false).build());
            } catch (URISyntaxException e) {
                Timber.e(e);
                syncResult.stats.numParseExceptions++;
                status = SyncState.ERROR;
                mTracker.send(MapBuilder.createException(e.toString(), false).build());
            } catch (UnauthorizedException e) {
                // Outstanding requests are dropped before refreshing, so they do not keep running
                // with the rejected token.
                mSyncManager.cancelAllRequests();
                Timber.e(e);
                syncResult.stats.numAuthExceptions++;
                status = SyncState.ERROR;
                if (AccountUtils.refreshAccessToken(getContext(), manualSync)) {
                    // token refreshed, restart the sync
                    SyncUtils.TriggerRefresh(getContext(), organizationUserId, manualSync);
                    setSyncStatus(SyncState.PENDING, "Restarting Sync", "Restarting Sync");
                    status = SyncState.PENDING;
                } else {
                    SyncErrorManager.report(EVENT_TOKEN__REFRESH_FAILED);
                    status = SyncState.ERROR;
                    resultMessage = getContext().getString(R.string.error_message_sync_failed);
                    resultDescription = englishResources.getString(R.string.error_message_sync_failed);
                }
                mTracker.send(MapBuilder.createException(e.toString(), false).build());
            } catch (DeletedResourceException deleted) {
                Timber.e(deleted);
                mTracker.send(MapBuilder.createException(deleted.toString(), false).build());
                // A deleted resource ends the pass with ERROR and no message.
                status = SyncState.ERROR;
            } catch (InterruptedException e) {
                Timber.e(e);
                // On interruption the outstanding requests are cancelled and the run is marked
                // ERROR.
                mSyncManager.cancelAllRequests();
                status = SyncState.ERROR;
            } catch (UpgradeRequiredException e) {
                Timber.e(e);
                mTracker.send(MapBuilder.createException(e.toString(), false).build());
                status = SyncState.ERROR;
                resultMessage = getContext().getString(R.string.upgrade_required);
                resultDescription = englishResources.getString(R.string.upgrade_required);
                // A required upgrade also turns off automatic syncing, so no further scheduled
                // passes run against the server.
                SyncUtils.setSyncAutomatically(getContext(), false);
            } catch (TimeoutException timeoutException) {
                Timber.e(timeoutException);
                // No server response: requests are cancelled and a dedicated no-response message
                // is stored.
                mSyncManager.cancelAllRequests();
                status = SyncState.ERROR;
                resultMessage = getContext().getString(R.string.error_message_sync_no_server_response);
                resultDescription = englishResources.getString(R.string.error_message_sync_no_server_response);
            } finally {
                // Log sync results
                log("Network syncronization finished");
                log("        result: " + syncResult.toDebugString());
                log("        stats: " + syncResult.stats.toString());

                // Update user
                if (status == SyncState.ACTIV) {
                    // ACTIV survives only when no branch or catch reported a failure, so it
                    // becomes DONE here.
                    status = SyncState.DONE;
                }

                // Uses the five-argument overload and passes false as its last argument for
                // upload-only runs.
                SyncUtils.setSyncStatus(getContext(), status, resultMessage, resultDescription, !uploadOnly);
                mSyncLogger.write("Sync procedure finished");

                // markEndOfSync receives the same success check, made on the final status, that
                // the comm-stats upload uses.
                mSyncManager.markEndOfSync(SyncUtils.checkSyncStatus(status));

                // Reads the organization id again from preferences rather than using the local
                // variable, so the crash reporter gets whatever id is stored after the pass.
                if (!TextUtils.isEmpty(getOrganizationUserId())) {
                    CrashReporter.setBool("user_logged_in", true);
                    CrashReporter.setUserIdentifier(getOrganizationUserId());
                }
            }
        } else {
            // Runs when no account is chosen or the framework asked to sync a different account;
            // it counts as an auth failure and stores no sync status.
            String errorMessage = "Tried to sync account " + account.name + " but chosen account is actually " + accountName;
            log(errorMessage);
            syncResult.stats.numAuthExceptions++;
            mSyncLogger.write(errorMessage);
            SyncErrorManager.report(errorMessage);
        }
    }

    /**
     * Uses the four-argument overload of SyncUtils.setSyncStatus; used for the connecting and
     * restarting states.
     */
    public void setSyncStatus(SyncState status, String message, String description) {
        SyncUtils.setSyncStatus(getContext(), status, message, description);
    }

    private String getAccessToken() {
        return AccountUtils.getAuthToken(getContext());
    }

    private String getOrganizationUserId() {
        return AccountUtils.getPreference(getContext(), "organization_user_id");
    }

    private void log(String logMessage) {
        Timber.i(logMessage);
    }

    /**
     * Dispatches the tracker's locally queued hits and returns true in every case.
     */
    private boolean transmitBatchedAnalytics() {
        log("Transmitting batched analytics");
        mTracker.dispatchLocalHits(getContext());
        return true;
    }

    private void transmitCommStatsData(SyncState status) {
        // Maps ACTIV to DONE before checking, in the same way as the finally block, because this
        // runs before that conversion.
        boolean wasSyncSuccessful = SyncUtils.checkSyncStatus(status == SyncState.ACTIV ? SyncState.DONE : status);
        mSyncManager.uploadCommStats(wasSyncSuccessful);
    }
}
