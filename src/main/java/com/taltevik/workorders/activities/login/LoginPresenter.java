/*
 * Drives the login screen: it prefills the form from the launching intent, enables login only for
 * long-enough credentials, passes login requests to LoginViewModel and turns the results it
 * observes into view updates. The constructor fetches the ViewModel, while the context, view and
 * use cases are field-injected afterwards and are ready only from start onward. A successful
 * answer goes to AccountUseCase.setUp, whose bundle ends the screen through onFinish.
 */
package com.taltevik.workorders.activities.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.sync.log.SyncErrorManager;
import com.taltevik.workorders.viewmodel.ViewModelProviderHelper;

import javax.inject.Inject;

import timber.log.Timber;

@PerActivity
public class LoginPresenter implements LoginContract.Presenter {
    @Inject
    Context mContext;

    @Inject
    LoginContract.View mView;

    @Inject
    AccountUseCase mAccountUseCase;

    @Inject
    DebugUseCase mDebugUseCase;

    private LoginViewModel mLoginViewModel;

    @Inject
    LoginPresenter(final LoginContract.View view, ViewModelProvider.Factory viewModelFactory) {
        mLoginViewModel = ViewModelProviderHelper.GetViewModel(view, viewModelFactory, LoginViewModel.class);
    }

    @Override
    public void start() {
        String version = mContext.getString(R.string.app_version, "3.22.18");
        mView.setVersion(version);

        // The view serves as the lifecycle owner, so updates arrive only while it is active and
        // the observer goes away when it is destroyed.
        mLoginViewModel.getLoginResult().observe(mView, result -> {
            if (result != null) {
                switch (result.status) {
                    case Running:
                        mView.showProgress(true);
                        break;

                    case Success:
                        // A Success with no bundle only stops the spinner; every bundle, accepted
                        // or rejected, goes to onAuthenticationResult.
                        if (result.result != null) {
                            onAuthenticationResult(result.result);
                        } else {
                            mView.showProgress(false);
                        }
                        break;

                    // Only an interrupted login arrives as Cancelled, so no message is shown, only
                    // the spinner stops.
                    case Cancelled:
                        mView.showProgress(false);
                        break;
                }
            }
        });
    }

    @Override
    public void stop() {

    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // Load state from the intent
            if (intent != null) {
                // With confirm_credentials set, the username comes from the intent or else the
                // current account; otherwise any signed-in account is signed out and the event is
                // reported, so a plain launch starts with no account.
                if (intent.getBooleanExtra("confirm_credentials", false)) {
                    String username = intent.getStringExtra("username");
                    if (username == null) {
                        username = mAccountUseCase.getAccountName();
                    }
                    mView.setUsername(username);
                } else {
                    if (mAccountUseCase.isSignedIn()) {
                        SyncErrorManager.report("LoginPresenter signOut after loading activity data");
                        mAccountUseCase.signOut();
                    }
                }
            } else {
                if (mAccountUseCase.isSignedIn()) {
                    String username = mAccountUseCase.getAccountName();
                    mView.setUsername(username);
                }
            }

            // Runs after the branches above, so when it applies it overwrites any username they
            // set.
            if (mDebugUseCase.hasPrefilledCredentials()) {
                mView.setUsername("");
                mView.setPassword("");
            }
        }
    }

    @Override
    public void onLoginClicked(String username, String password) {
        mLoginViewModel.login(username, password);
    }

    @Override
    public void onClearUserData() {
        mAccountUseCase.clearUserData();
    }

    @Override
    public void onCallSupportClicked() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mContext.getString(R.string.call_support_number_no_format), null));
        // Dials only when some app can take the intent; otherwise it just logs, avoiding the
        // exception startActivity would throw.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mView.startActivity(intent);
        } else {
            Timber.e("Could not find dialer activity");
        }
    }

    @Override
    public void onCredentialsChanged(String username, String password) {
        // isEmpty also covers null, so length is never read from a null value; each field must
        // reach its configured minimum length or the button stays disabled.
        final boolean enable = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && username.length() >= Config.Constants.LOGIN_USERNAME_MINIMUM_LENGTH && password.length() >= Config.Constants.LOGIN_PASSWORD_MINIMUM_LENGTH;
        mView.enableLogin(enable);
    }

    private void onAuthenticationResult(final Bundle result) {
        // Keep the password out of the log
        Bundle loggable = new Bundle(result);
        // The result includes the login params added by LoginViewModel, and
        // AccountManager.KEY_PASSWORD is the key "password", so this strips the entered password.
        loggable.remove("password");
        log("AuthenticationResult:" + loggable.toString());

        boolean success = false;
        String status = result.getString("status");
        // Case does not matter: "SUCCESS" and "success" both count; a missing or empty status is a
        // failure.
        if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("success")) {
            success = true;
        }
        if (success) {
            Config.Mixpanel.Login(mContext);
            Bundle account = mAccountUseCase.setUp(result);
            mView.onFinish(account);
        } else {
            mView.showProgress(false);
            log("Authentication failed");
            String message = result.getString("message");
            String logMessage = result.getString("log message");
            if (!TextUtils.isEmpty(message)) {
                // A message equal to the upgrade_required string, ignoring case, shows the upgrade
                // prompt instead of the text; the separate log message is logged in both cases.
                if (message.equalsIgnoreCase(mContext.getString(R.string.upgrade_required))) {
                    mView.showUpgradeRequired();
                } else {
                    mView.showMessage(message);
                }
                log("Server message: " + logMessage);
            } else {
                // With no server message, the incorrect email or password text is shown instead.
                mView.showMessage(mContext.getString(R.string.error_incorrect_email_or_password));
            }
        }
    }

    private void log(String s) {
        Timber.d(s);
    }
}
