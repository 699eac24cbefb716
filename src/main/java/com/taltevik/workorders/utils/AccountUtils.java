/*
 * Keeps the signed-in user's state: the chosen account name, the auth token and its expiry,
 * per-filter search dates and token-refresh counters live in a private SharedPreferences file,
 * while the Android AccountManager holds the account itself and its key pair. A user counts as
 * authenticated as soon as a non-empty account name is stored. refreshAccessToken invalidates the
 * current token, enforces an hourly refresh limit, then asks AccountManager for a new token and
 * signs the user out when none can be had. signOut stops sync, notifications and location tracking
 * and clears name and token, while clearUserData separately wipes stored preferences and synced
 * content.
 */
package com.taltevik.workorders.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.activities.login.LoginActivity;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.services.LocationService;
import com.taltevik.workorders.services.ServiceUtils;
import com.taltevik.workorders.sync.SyncBarrier;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.sync.log.CrashReporter;
import com.taltevik.workorders.sync.log.SyncErrorManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.threeten.bp.ZonedDateTime;

import timber.log.Timber;

public class AccountUtils {

    /**
     * Fallback token lifetime used by setAuthExpire when the response bundle gives no usable
     * expiry.
     */
    private static final int DEFAULT_REFRESH_TOKEN_EXPIRATION_HOURS = 1;
    /**
     * Messages passed to SyncErrorManager when a refresh fails because AccountManager returned no
     * token or no account name is stored.
     */
    private static final String EVENT_ACCOUNT_MANAGER_FAIL_SIGN_OUT = "AccountManager could not retrieve a new access token, signing user out";
    private static final String EVENT_NO_ACCOUNT_WHEN_REFRESH = "Could not retrieve account when attempting to refresh token";

    /**
     * Key suffix; each TaskFilter.Type prefix is prepended so every filter type keeps its own
     * date.
     */
    private static final String LAST_SEARCH_DATE = "last_search_date";

    /**
     * Every account preference goes through this one private file, opened via the application
     * context so a short-lived Activity is not held by the preferences.
     */
    private static SharedPreferences getAccountPreference(Context context) {
        return context.getApplicationContext().getSharedPreferences("granular_account", Context.MODE_PRIVATE);
    }

    /**
     * Writes use commit, so they finish before returning and the boolean reports success; the lock
     * only orders writers against each other, reads are not synchronized.
     */
    public synchronized static boolean setPreference(Context context, String key, String value) {
        return getAccountPreference(context).edit().putString(key, value).commit();
    }

    public synchronized static boolean setPreference(Context context, String key, Long value) {
        return getAccountPreference(context).edit().putLong(key, value).commit();
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getPreference(Context context, String key) {
        return getAccountPreference(context).getString(key, null);
    }

    /**
     * Returns -1 when the key is absent; the refresh-limit logic relies on that negative value to
     * mean "never set".
     */
    public static Long getLongPreference(Context context, String key) {
        return getAccountPreference(context).getLong(key, -1);
    }

    public static boolean containsKey(Context context, String key) {
        return getAccountPreference(context).contains(key);
    }

    /**
     * With includeToken false this equals isAuthenticated(context); with true a stored non-empty
     * auth token is also required.
     */
    public static boolean isAuthenticated(Context context, boolean includeToken) {
        return isAuthenticated(context) && (!includeToken || !TextUtils.isEmpty(getAuthToken(context)));
    }

    public static boolean isAuthenticated(Context context) {
        return !TextUtils.isEmpty(getAccountName(context));
    }

    public static String getAccountName(Context context) {
        String name = getPreference(context, "chosen_account");
        log("getAccountName name:" + name);
        return name;
    }

    /**
     * The account type is the same string used as the auth token type in AccountManager calls
     * below; returns null when no name is stored.
     */
    public static Account getAccount(Context context) {
        String accountName = getAccountName(context);
        if (accountName != null) {
            return new Account(accountName, "com.taltevik.workorders");
        }
        return null;
    }

    /**
     * Stores the name first so the Account built by getAccount reflects it.
     */
    public static Account getNewAccount(Context context, String accountName) {
        log("getNewAccount accountName: " + accountName);
        setAccountName(context, accountName);
        return getAccount(context);
    }

    public static void setAccountName(Context context, String accountName) {
        log("setAccountName name:" + accountName);
        setPreference(context, "chosen_account", accountName);
    }

    public static String getAuthToken(Context context) {
        return getPreference(context, "auth-token");
    }

    public static String getLastSearchDate(Context context, TaskFilter.Type type) {
        return getPreference(context, type.getPrefix() + LAST_SEARCH_DATE);
    }

    public static void setLastSearchDate(Context context, String searchDate, TaskFilter.Type type) {
        setPreference(context, type.getPrefix() + LAST_SEARCH_DATE, searchDate);
    }

    /**
     * The expiry is stored as a decimal string of epoch milliseconds; 0 means no expiry recorded.
     */
    public static long getAuthExpire(Context context) {
        String time = getPreference(context, "auth-token-expire");
        return TextUtils.isEmpty(time) ? 0 : Long.parseLong(time);
    }

    /**
     * Starts from now plus one hour, replaced by an absolute expires_at when it parses, else by
     * expires_in seconds when positive. Example: expires_in 3600 gives now + 3,600,000 - 120,000
     * ms, about 58 minutes ahead.
     */
    public static void setAuthExpire(Context context, Bundle bundle) {
        long time = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(DEFAULT_REFRESH_TOKEN_EXPIRATION_HOURS);
        try{
            ZonedDateTime parseTime = DateTimeUtils.ParseZoneDateTime(bundle.getString("expires_at"));

            if (parseTime != null){
                time = parseTime.toInstant().toEpochMilli();
            } else {
                int expiration = bundle.getInt("expires_in");

                if (expiration > 0) {
                    time = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiration);
                    // Adjust expiry by 2min to account for request time
                    time = time - TimeUnit.MINUTES.toMillis(2);
                }

            }
        }
        catch (Exception e){
            // A parse failure is only logged; the value computed so far, normally the one-hour
            // default, is still saved.
            CrashReporter.logException(e);
        }

        setPreference(context, "auth-token-expire", String.valueOf(time));
    }

    /**
     * Only a successful non-null token triggers a download of the latest version summary, so
     * clearing the token with null does no network work.
     */
    public static boolean setAuthToken(Context context, String value) {
        boolean success = setPreference(context, "auth-token", value);
        if (value != null && success) {
            final AppVersionUtils appVersionUtils = new AppVersionUtils(context);
            appVersionUtils.tryDownloadLatestSummary();
        }
        return success;
    }

    /**
     * Marks the stored token invalid in AccountManager so the next token request goes back to the
     * authenticator instead of returning the cached one, then clears the local copy.
     */
    private static void invalidateAuthToken(Context context) {
        log("invalidateAuthToken");
        AccountManager accountManager = AccountManager.get(context);
        accountManager.invalidateAuthToken("com.taltevik.workorders", getAuthToken(context));
        setAuthToken(context, null);
    }

    /**
     * Refreshes saved access token
     *
     * @param context  Application context
     * @param notifyAuthFailure Notify user of an auth failure.
     * @return Whether token is successfully refreshed and not expired
     */
    public static boolean refreshAccessToken(Context context, boolean notifyAuthFailure) {
        // Without an account name there is nothing to refresh and the token is left untouched.
        if (!isAuthenticated(context)) {
            return false;
        }
        log("refreshAccessToken notify:" + notifyAuthFailure);
        // The old token is dropped before the limit check, so even a refused refresh leaves no
        // stale token behind.
        invalidateAuthToken(context);

        // safety check in case refresh token has expired, we keep a schedule of when we are refreshing the tokens every hour.
        if (!checkForTooManyTokenRefreshAndContinue(context)){
            log("refreshAccessToken too many refresh tokens the past hour. Need to re-authenticate.");
            signOut(context, getAccount(context));
            return false;
        }

        try {
            final Account account = getAccount(context);
            if (account != null) {
                AccountManager accountManager = AccountManager.get(context);
                // Blocks the calling thread until the authenticator answers; with
                // notifyAuthFailure true AccountManager may post a notification asking the user to
                // sign in again.
                String authToken = accountManager.blockingGetAuthToken(account, "com.taltevik.workorders", notifyAuthFailure);
                if (!TextUtils.isEmpty(authToken)) {
                    Timber.i("obtained new auth token");
                    setAuthToken(context, authToken);
                    return true;
                }
                SyncErrorManager.report(EVENT_ACCOUNT_MANAGER_FAIL_SIGN_OUT);
                // An empty token is treated as a dead session and the user is signed out; the
                // exceptions below only log and return false, keeping the account.
                signOut(context, getAccount(context));
            } else {
                SyncErrorManager.report(EVENT_NO_ACCOUNT_WHEN_REFRESH);
            }
        } catch (OperationCanceledException | AuthenticatorException | IOException e) {
            Timber.e(e, "Failed to refresh access token");
        }

        return false;
    }

    private static boolean checkForTooManyTokenRefreshAndContinue(Context context){
        // Allows at most 12 token refreshes within an hour; once exceeded the counter is reset and false is returned so the user gets signed out.
        long lastTimeWeRefreshedTheTokenInMillis = getLongPreference(context, "lastTimeWeRefreshedTheTokenInMillis");
        // Counter value written when a new one-hour window starts.
        var setFirstTime = 1;
        // No stored start time (the -1 default) opens the first window with a count of 1.
        if (lastTimeWeRefreshedTheTokenInMillis < 0) {
            setPreference(context, "maximumAmountOfRefreshTokenBeforeLogout", (long)setFirstTime);
            setPreference(context, "lastTimeWeRefreshedTheTokenInMillis", DateTimeUtils.GetCurrentTimeMillis());
            return true;
        }

        var timeSinceLastTokenRefreshInMillis = DateTimeUtils.GetCurrentTimeMillis() - lastTimeWeRefreshedTheTokenInMillis;
        var millisInSingleHour = (long)3600 * 1000;
        var periodOfTimeIgnore = 1;

        // The start time is only reset here, so the hour is measured from the first refresh of the
        // window, not the latest.
        if (timeSinceLastTokenRefreshInMillis > (periodOfTimeIgnore * millisInSingleHour)) {
            setPreference(context, "maximumAmountOfRefreshTokenBeforeLogout", (long)setFirstTime);
            setPreference(context, "lastTimeWeRefreshedTheTokenInMillis", DateTimeUtils.GetCurrentTimeMillis());
            return true;
        }


        long maxAmountOfAllowedRefreshTokensInPeriodOfTime = getLongPreference(context, "maximumAmountOfRefreshTokenBeforeLogout");

        if (maxAmountOfAllowedRefreshTokensInPeriodOfTime < 0) {
            maxAmountOfAllowedRefreshTokensInPeriodOfTime = setFirstTime;
        }

        var maxAmountAllowed = 12;

        // Trace: the first call stores 1, calls 2 to 12 raise it to 12, the 13th call within the
        // hour finds 12 and fails. The reset to -1 makes the next call open a fresh window.
        if (maxAmountOfAllowedRefreshTokensInPeriodOfTime >= maxAmountAllowed) {
            setPreference(context, "maximumAmountOfRefreshTokenBeforeLogout", (long)0);
            setPreference(context, "lastTimeWeRefreshedTheTokenInMillis", (long)-1);
            return false;
        }

        setPreference(context, "maximumAmountOfRefreshTokenBeforeLogout", (maxAmountOfAllowedRefreshTokensInPeriodOfTime + 1));

        return true;
    }

    /**
     * Signs out the stored account, then opens the login screen on top of the given activity.
     */
    public static void signOut(Activity activity) {
        log("signOut");
        signOut(activity, getAccount(activity));
        startAuthenticationFlow(activity);
    }

    public static void signOut(Context context, Account account) {
        // A null account makes the whole method a no-op, so nothing below runs.
        if (account == null) return;
        log("signOut account: " + account.name);
        SyncUtils.CancelSync(account);

        // Passes no callback or handler, so the removal result is not awaited before the cleanup
        // below.
        AccountManager.get(context).removeAccount(account, null, null);

        // Remove all notifications
        for (Config.NotificationType notification : Config.NotificationType.values()) {
            ServiceUtils.cancelNotification(context, notification.ordinal());
        }

        LocationService.hideNotification(context);
        LocationService.stop(context);
        // Runs while the token is still stored so AccountManager can invalidate it; clearing the
        // name afterwards makes isAuthenticated return false.
        invalidateAuthToken(context);
        setAccountName(context, null);
        Config.Mixpanel.Logout(context);
        CrashReporter.setBool("user_logged_in", false);
    }

    private static void log(String log) {
        Timber.i(log);
    }

    /**
     * Clears the account preferences, sticky work order preferences, selected default preferences,
     * the sync state and the content provider, unless the user chose to keep user data.
     * @param context context
     * @return whether the data was cleared (true as well when clearing is skipped)
     */
    public static boolean clearUserData(Context context) {
        log("clearUserData");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The keep_user_data setting in default preferences skips the whole wipe.
        if (!prefs.getBoolean("keep_user_data", false)) {
            final SharedPreferences accountPref = AccountUtils.getAccountPreference(context);
            // Clearing this file also removes the account name and auth token.
            boolean success = accountPref.edit().clear().commit();
            WorkOrderStickyPreferences.Clear(context);
            // Manually clear this data
            prefs.edit()
                    .remove("last_hauling_transfer_details")
                    .remove("num_initial_sync_failed")
                    .remove("display_data_collection_privacy")
                    .remove("sync_initialized")
                    .remove("notification_snooze_interval")
                    .remove("count")
                    .apply();
            // Wipe sync
            SyncBarrier.GetInstance().clearSyncState();
            // The content provider is cleaned before the && is checked, so it always runs; the
            // result is true only when cleanup reports more than zero and the commit succeeded.
            return SyncUtils.CleanContentProvider(context.getApplicationContext()) > 0 && success;
        }
        log("not clearing user data (check settings)");
        return true;
    }

    /**
     * Uses apply, so the removal is written asynchronously, unlike setPreference's commit.
     */
    public static void removeUserPrefKey(Context context, String key) {
        final SharedPreferences accountPref = AccountUtils.getAccountPreference(context);
        accountPref.edit().remove(key).apply();
    }

    public static void startAuthenticationFlow(Activity activity) {
        log("startAuthenticationFlow");
        Intent loginFlowIntent = new Intent(activity, LoginActivity.class);
        // CLEAR_TOP drops activities above an existing login screen; the outcome arrives in the
        // caller's onActivityResult under Config.REQUEST_LOGIN.
        loginFlowIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(loginFlowIntent, Config.REQUEST_LOGIN);
    }

    /**
     * Stores the key pair as user data on the chosen AccountManager account, so it is gone once
     * signOut removes the account.
     */
    public static void setAWSCredentials(Context context, Pair<String, String> creds) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(context);
        accountManager.setUserData(account, "access_key", creds.first);
        accountManager.setUserData(account, "secret_key", creds.second);
    }

    /**
     * Either element is null when the matching user data was never set.
     */
    public static Pair<String, String> getAWSCredentials(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account  = getAccount(context);
        return new Pair<>(accountManager.getUserData(account, "access_key"), accountManager.getUserData(account, "secret_key"));
    }



}
