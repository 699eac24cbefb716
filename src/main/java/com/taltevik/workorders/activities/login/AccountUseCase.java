/*
 * Completes sign-in from an authentication response Bundle. setUp first clears stored user data
 * when the user id differs from the last known one, then finds or adds the AccountManager account
 * and stores the access and refresh tokens. It then saves the user's profile values and
 * credentials, triggers the initial sync and starts the location service. It returns the result
 * Bundle for the authenticator caller. The other public methods read or drop the signed-in state
 * through AccountUtils, using the injected activity Context.
 */
package com.taltevik.workorders.activities.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.services.LocationService;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;

import javax.inject.Inject;

import timber.log.Timber;

@PerActivity
public class AccountUseCase {
    /**
     * Activity-scoped Context used for every AccountUtils call here except clearUserData, which
     * switches to the application Context.
     */
    @FromActivity
    @Inject
    Context mContext;

    @Inject
    AccountManager mAccountManager;

    @Inject
    AccountUseCase() {

    }

    /**
     * Attempt to create the account if it doesnt exist, then finish
     * up with any other initialization we need to
     *
     * @param response the Bundle to set the authentication response
     */
    public Bundle setUp(Bundle response) {
        // Must run first: it compares against the stored last_id, which setUserAccountInfo removes
        // later in this method.
        performCleanup(response);
        String token = response.getString("access-token");
        String username = response.getString(AccountManager.KEY_ACCOUNT_NAME);
        final Account account = createAccountIfNotExists(username, response.getString(AccountManager.KEY_PASSWORD));
        setAccountToken(account, response);
        setUserAccountInfo(response);
        AccountUtils.setAuthExpire(mContext, response);
        // The result carries the account name, the fixed account type, the access token and a true
        // boolean result under the standard AccountManager keys.
        final Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, username);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.taltevik.workorders");
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return bundle;
    }

    /**
     * Get the name of the current account, or null when not signed in.
     */
    public String getAccountName() {
        // Returns the stored name only while AccountUtils reports the user as authenticated.
        return isSignedIn() ? AccountUtils.getAccountName(mContext) : null;
    }

    public boolean isSignedIn() {
        return AccountUtils.isAuthenticated(mContext);
    }

    public void signOut() {
        final Account account = AccountUtils.getAccount(mContext);
        AccountUtils.signOut(mContext, account);
    }

    public void clearUserData() {
        AccountUtils.clearUserData(mContext.getApplicationContext());
    }

    /**
     * Clears the stored user data when the signed-in user differs from the last known user.
     *
     * @param response the authentication response
     */
    private void performCleanup(Bundle response) {
        final String curUserId = response.getString("id");
        final String prevUserId = AccountUtils.getPreference(mContext, "last_id");
        // Clears when there is no previous id or the ids differ ignoring case. For example,
        // previous "A12" and current "a12" keep the data, while a null current id always clears
        // because equalsIgnoreCase(null) is false.
        if (TextUtils.isEmpty(prevUserId) || !prevUserId.equalsIgnoreCase(curUserId)) {
            log("Authentication result: clear user data");
            AccountUtils.clearUserData(mContext);
        }
    }

    private Account createAccountIfNotExists(String username, String password) {
        // Matches existing accounts of this type by name, ignoring case. A match is reused and its
        // name recorded without touching its sync settings.
        final Account[] accountList = mAccountManager.getAccountsByType("com.taltevik.workorders");
        for (Account account : accountList) {
            if (account != null && account.name.equalsIgnoreCase(username)) {
                AccountUtils.setAccountName(mContext, username);
                return account;
            }
        }

        final Account addAccount = AccountUtils.getNewAccount(mContext, username);
        // Sync for the content provider is switched on only when the add succeeds; the new Account
        // object is returned either way.
        if (mAccountManager.addAccountExplicitly(addAccount, password, null)) {
            setSyncSettingsForAccount(addAccount);
        } else {
            log("Cannot add new account to account manager");
        }

        return addAccount;
    }

    private void setSyncSettingsForAccount(Account account) {
        ContentResolver.setIsSyncable(account, "com.taltevik.content.provider", 1);
        ContentResolver.setSyncAutomatically(account, "com.taltevik.content.provider", true);
    }

    private void setAccountToken(Account account, Bundle response) {
        final String token = response.getString("access-token");
        final String refreshToken = response.getString("refresh-token");
        // The token type used here equals the account type. The refresh token is kept as account
        // user data, and the access token is also stored through AccountUtils.
        mAccountManager.setAuthToken(account, "com.taltevik.workorders", token);
        mAccountManager.setUserData(account, "refresh-token", refreshToken);
        AccountUtils.setAuthToken(mContext, token);
    }

    private void setUserAccountInfo(final Bundle response) {
        final String userId = response.getString("id");
        final String userDisplayName = response.getString("display_name");
        final String resource = response.getString("resource");

        AccountUtils.setPreference(mContext, "display_name", userDisplayName);
        AccountUtils.setPreference(mContext, "id", userId);
        // last_id is removed here, so the next performCleanup sees it empty and clears data unless
        // something else stores it again first.
        AccountUtils.removeUserPrefKey(mContext, "last_id");
        AccountUtils.setPreference(mContext, "resource", resource);

        final Bundle sesBundle = response.getBundle("aws_ses");
        String secretKey = null;
        String accessKey = null;
        // A missing aws_ses bundle leaves both keys null; the pair is stored regardless.
        if (sesBundle != null) {
            secretKey = sesBundle.getString("secret_key");
            accessKey = sesBundle.getString("access_key");
        } else {
            log("No AWS credentials available");
        }
        AccountUtils.setAWSCredentials(mContext, new Pair<>(accessKey, secretKey));
        // Runs on every setUp, so each sign-in triggers an initial sync and starts the location
        // service.
        SyncUtils.TriggerInitialSync(mContext);
        LocationService.start(mContext);
    }

    private void log(String msg) {
        Timber.d(msg);
    }

}
