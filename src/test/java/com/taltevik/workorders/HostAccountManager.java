package com.taltevik.workorders;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * AccountManager as Android's account service answers blockingGetAuthToken: a token that is not
 * cached is asked of the account type's authenticator (the service that the manifest registers for
 * android.accounts.AccountAuthenticator), then cached. Robolectric's own answers only from the
 * cache. Registered in robolectric.properties.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {
  @Implementation
  @Override
  protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
    String token = super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
    if (token != null) {
      return token;
    }
    Application app = RuntimeEnvironment.getApplication();
    // the system process, which binds the authenticator, holds this permission
    shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
    Bundle[] result = new Bundle[1];
    String[] error = new String[1];
    try {
      IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
          AppHost.bind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
      authenticator.getAuthToken(new IAccountAuthenticatorResponse.Stub() {
        @Override
        public void onResult(Bundle value) {
          result[0] = value;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
          error[0] = code + " " + message;
        }
      }, account, authTokenType, new Bundle());
    } catch (RemoteException e) {
      throw HostAccountManager.<RuntimeException>raise(new AuthenticatorException(e));
    }
    if (error[0] != null) {
      // Android's blockingGetAuthToken reports a failed authenticator (the refresh did not reach
      // the server) as an IOException
      throw HostAccountManager.<RuntimeException>raise(new IOException(error[0]));
    }
    token = result[0] == null ? null : result[0].getString(AccountManager.KEY_AUTHTOKEN);
    if (token != null) {
      setAuthToken(account, authTokenType, token);
    }
    return token;
  }

  /** Throws a checked exception that the shadowed method declares but its shadow does not. */
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> E raise(Throwable e) throws E {
    throw (E) e;
  }
}
