/*
 * AccountManager calls these methods when an app adds an account, confirms credentials or asks for
 * a token. A request that needs the user returns a Bundle holding only a login intent instead of a
 * result. getAuthToken refreshes through AuthenticatorClient, stores any rotated refresh token and
 * the new expiry, and returns the token. Editing properties and updating credentials throw
 * UnsupportedOperationException.
 */
package com.taltevik.workorders.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.activities.login.LoginActivity;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.ForbiddenException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.utils.AccountUtils;

/**
 * Account authenticator of the app's account type. Adding an account or confirming credentials
 * opens LoginActivity, which answers the request once the user has signed in. A token is the
 * cached one or, after it was invalidated, a new one from the stored refresh token.
 */
public class Authenticator extends AbstractAccountAuthenticator {
    private final Context mContext;
    private final AuthenticatorClient mClient;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
        mClient = new AuthenticatorClient(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) {
        // With no user name, the login screen opens to add a new account.
        return loginIntent(response, null);
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) {
        return loginIntent(response, account.name);
    }

    /**
     * A rejected refresh token, or none, asks the user to sign in again. Any other failure of the
     * refresh is reported as a network error.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) throws NetworkErrorException {
        final AccountManager accountManager = AccountManager.get(mContext);
        // A cached token is returned as is, with no expiry check here. To force a refresh, a
        // caller must invalidate the cached token first.
        String authToken = accountManager.peekAuthToken(account, authTokenType);
        if (TextUtils.isEmpty(authToken)) {
            final String refreshToken = accountManager.getUserData(account, Config.Key.REFRESH_TOKEN);
            if (TextUtils.isEmpty(refreshToken)) {
                return loginIntent(response, account.name);
            }
            final Bundle result;
            try {
                // A blocking network call, so getAuthToken must not run on the main thread.
                result = mClient.refreshToken(refreshToken);
            } catch (UnauthorizedException | ForbiddenException | DeletedResourceException e) {
                return loginIntent(response, account.name);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before wrapping the exception, so code further up
                // still sees the interrupt.
                Thread.currentThread().interrupt();
                throw new NetworkErrorException(e);
            } catch (Exception e) {
                // InvalidCredentialsException, UpgradeRequiredException, UnknownException and
                // JSONException from refreshToken all end up here as a network error.
                throw new NetworkErrorException(e);
            }
            authToken = result.getString(Config.Key.ACCESS_TOKEN);
            // An answer without a data object still parses; toBundle then leaves the token null,
            // and the user is asked to sign in.
            if (TextUtils.isEmpty(authToken)) {
                return loginIntent(response, account.name);
            }
            final String newRefreshToken = result.getString(Config.Key.REFRESH_TOKEN);
            // Replaced only when the server sends a new refresh token, so an answer without one
            // keeps the stored token.
            if (!TextUtils.isEmpty(newRefreshToken)) {
                accountManager.setUserData(account, Config.Key.REFRESH_TOKEN, newRefreshToken);
            }
            AccountUtils.setAuthExpire(mContext, result);
        }
        // Cached and refreshed tokens both end here, in the result bundle of a successful request.
        final Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) {
        final Bundle bundle = new Bundle();
        // No features are supported, so every query answers false.
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return bundle;
    }

    /**
     * With a user name, the login screen opens in confirm mode for that account.
     */
    private Bundle loginIntent(AccountAuthenticatorResponse response, String username) {
        final Intent intent = new Intent(mContext, LoginActivity.class);
        // Gives LoginActivity the handle it needs to answer the waiting request.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        if (username != null) {
            intent.putExtra(Config.Key.CONFIRM_CREDENTIALS, true);
            intent.putExtra(Config.Key.USERNAME, username);
        }
        final Bundle bundle = new Bundle();
        // Returning KEY_INTENT instead of a token tells AccountManager that the user must act, and
        // the caller then starts this intent.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }
}
