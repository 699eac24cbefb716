/*
 * Runs a login off the main thread and publishes its progress as LiveData that outlives
 * configuration changes. login packs the credentials into a Bundle, starts an AsyncTask on the
 * chosen executor, and the task moves mLoginResult from Running to Success or Cancelled. Both
 * accepted and rejected logins arrive as Success; the status inside the bundle tells them apart.
 * Clearing the ViewModel cancels any task still running.
 */
package com.taltevik.workorders.activities.login;

import android.accounts.AccountManager;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.authenticator.AuthenticatorClient;

import java.util.concurrent.Executor;

import javax.inject.Inject;

public class LoginViewModel extends ViewModel {
    private AuthenticatorClient mAuthenticatorClient;
    private MutableLiveData<LoginResult> mLoginResult = new MutableLiveData<>();
    private Executor mExecutor;
    private AsyncTask<Void, Void, Void> mTask;

    @Inject
    public LoginViewModel(AuthenticatorClient authenticatorClient) {
        // SERIAL_EXECUTOR runs AsyncTasks one after another across the whole process, so a login
        // can wait behind other serial tasks.
        init(authenticatorClient, AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Also lets a caller replace the client and executor after construction; login throws
     * IllegalStateException if either is null.
     */
    public void init(AuthenticatorClient authenticatorClient, Executor executor) {
        mAuthenticatorClient = authenticatorClient;
        mExecutor = executor;
    }

    public void login(String username, String password) {
        if (mExecutor == null) {
            throw new IllegalStateException("An Executor is required");
        }

        if (mAuthenticatorClient == null) {
            throw new IllegalStateException("An AuthenticatorClient is required");
        }

        // A second request while one is Running is dropped, so a double tap starts only one login;
        // after Success or Cancelled a new one is allowed.
        if (mLoginResult.getValue() != null && mLoginResult.getValue().status == LoginResult.Status.Running) {
            return;
        }

        final Bundle params = new Bundle();
        params.putString(AccountManager.KEY_ACCOUNT_NAME, username);
        params.putString(AccountManager.KEY_PASSWORD, password);

        if (mTask != null) {
            mTask.cancel(true);
        }

        mTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the thread calling executeOnExecutor, and setValue requires
                // the main thread, so login must be called from the main thread.
                mLoginResult.setValue(LoginResult.running());
            }

            @Override
            protected Void doInBackground(Void... voids) {
                String username = params.getString(AccountManager.KEY_ACCOUNT_NAME);
                String password = params.getString(AccountManager.KEY_PASSWORD);

                try {
                    Bundle res = mAuthenticatorClient.login(username, password);
                    // The response then also carries the username and password, overwriting any
                    // server values under the same AccountManager keys.
                    res.putAll(params); // Add back the login params
                    mLoginResult.postValue(LoginResult.success(res));

                } catch (InterruptedException e) {
                    // An interrupt from cancel reports Cancelled.
                    mLoginResult.postValue(LoginResult.cancelled());
                } catch (Exception e) {
                    // Any other failure, such as an unreachable server, comes back as a failed
                    // answer with the error as its message, in the form AuthenticatorClient gives
                    // rejected credentials.
                    Bundle res = new Bundle();
                    res.putString(Config.Key.STATUS, "error");
                    res.putString(Config.Key.MESSAGE, e.getMessage());
                    mLoginResult.postValue(LoginResult.success(res));
                }
                return null;
            }
        };

        mTask.executeOnExecutor(mExecutor);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (mTask != null) {
            // cancel(true) interrupts the worker thread; if the client call reacts with
            // InterruptedException the task posts Cancelled.
            mTask.cancel(true);
        }
    }

    public LiveData<LoginResult> getLoginResult() {
        return mLoginResult;
    }

    public static class LoginResult {
        public final Bundle result;
        public final Status status;

        private LoginResult(Bundle result, Status status) {
            this.result = result;
            this.status = status;
        }

        public static LoginResult running() {
            // Running and Cancelled carry a null bundle; only Success has one.
            return new LoginResult(null, Status.Running);
        }

        public static LoginResult success(Bundle result) {
            return new LoginResult(result, Status.Success);
        }

        public static LoginResult cancelled() {
            return new LoginResult(null, Status.Cancelled);
        }

        public enum Status {
            Running,
            Success,
            Cancelled
        }
    }
}
