/*
 * Shows the sign-in screen and acts as the view for LoginPresenter, which is injected in onCreate
 * after the views are set up. Text edits report both fields to onCredentialsChanged, and sign-in
 * taps and the keyboard action call onLoginClicked. The presenter drives progress, messages and
 * the login button back through the view methods. When the authenticator launched the screen,
 * onFinish stores the response and finish passes it back, or a cancel error if none was stored.
 * Holding the logo posts a reset-database dialog whose positive click arrives over the bus and
 * calls onClearUserData.
 */
package com.taltevik.workorders.activities.login;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.analytics.EasyTracker;
import com.taltevik.workorders.analytics.EventProperty;
import com.taltevik.workorders.analytics.GranularAnalytics;
import com.taltevik.workorders.sync.log.CrashReporter;
import com.taltevik.workorders.utils.DialogUtils;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.vtl.fragments.BaseDialogFragment;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment2;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class LoginActivity extends AppCompatActivity implements LoginContract.View, View.OnClickListener, View.OnTouchListener, TextWatcher {
    /**
     * Fragment tag for the reset dialog; onDialogClickEvent matches events against the same tag.
     */
    private static final String DIALOG_RESET_DB = "dialog_reset_db";

    /**
     * Default SharedPreferences keys for the remember-my-email flag and for the email saved at
     * sign-in.
     */
    private static final String PREF_REMEMBER_MY_EMAIL = "login_remember_my_email";
    private static final String PREF_SAVED_EMAIL = "login_user_email";
    @Inject
    Bus mBus;
    /**
     * Set only when the AccountManager launched this screen; finish nulls it after replying, so
     * the reply is sent once.
     */
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
    /**
     * Reply for the authenticator request; while it is null, finish reports the request as
     * canceled.
     */
    private Bundle mResultBundle = null;
    /**
     * Posted with a delay on logo press and removed on release and in onSaveInstanceState; when it
     * runs, it shows the reset dialog.
     */
    private Runnable mOnDBResetRunnable;
    private TextInputLayout mUsernameFieldView;
    private TextInputLayout mPasswordFieldView;
    private CompoundButton mRememberMyEmailCheckbox;
    private EditText mUsernameView;
    private EditText mPasswordView;
    private View mLoginFormView;
    private View mLoginStatusView;
    private Button mLoginButton;
    private View mLogo;
    private TextView mAppVersion;
    private TextView mCustomerHelpView;
    @Inject
    LoginPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retrieve from intent the AccountAuthenticatorResponse.
        mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (mAccountAuthenticatorResponse != null) {
            // Signals to the AccountManager that the request is still being handled by this
            // activity.
            mAccountAuthenticatorResponse.onRequestContinued();
        }
        setContentView(R.layout.activity_login);
        initViews();

        mOnDBResetRunnable = () -> {
            GranularDialogFragment2 fragment = GranularDialogFragment2.NewInstance(null, getString(R.string.msg_delete_db), getString(R.string.delete), getString(R.string.cancel), null);
            // commitAllowingStateLoss lets the delayed commit go ahead even if state has already
            // been saved, where commit would throw.
            getSupportFragmentManager().beginTransaction().add(fragment, DIALOG_RESET_DB).commitAllowingStateLoss();
        };

        // Injection happens after initViews, so text filled from the saved email fires
        // onTextChanged while mPresenter is still null; every presenter call in the listeners is
        // therefore guarded.
        final GranularApplication app = (GranularApplication) getApplication();
        app.getActivityComponent(this).inject(this);
        if (mPresenter != null) {
            // Activity data from the intent and the saved state is loaded before start.
            mPresenter.loadActivityData(getIntent(), savedInstanceState);
            mPresenter.start();
        }
    }

    private void initViews() {
        final View root = findViewById(R.id.root);
        // Tapping the background hides the soft keyboard.
        root.setOnClickListener(ViewUtils::HideSoftKeyboard);

        mLogo = findViewById(R.id.logo);
        mAppVersion = findViewById(R.id.login_app_version);
        mLoginFormView = findViewById(R.id.login_form);
        mUsernameFieldView = findViewById(R.id.username_field);
        mUsernameView = findViewById(R.id.username);
        mPasswordFieldView = findViewById(R.id.password_field);
        mPasswordView = findViewById(R.id.password);
        mLoginButton = findViewById(R.id.sign_in_button);
        mLoginStatusView = findViewById(R.id.login_status);
        final ProgressBar mDbInitializationProgressBar = findViewById(R.id.login_progress);
        mCustomerHelpView = findViewById(R.id.customer_help);
        setupCustomerHelpView(mCustomerHelpView);

        mRememberMyEmailCheckbox = findViewById(R.id.remember_my_email);
        // Set before the listener is attached, so restoring the checkbox state does not write the
        // preference again.
        mRememberMyEmailCheckbox.setChecked(shouldRememberEmail());

        // Unchecking also deletes the saved email. Checking stores only the flag; the email itself
        // is saved on the next sign-in tap.
        mRememberMyEmailCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            saveRememberEmailPreference(isChecked);
            if (!isChecked) {
                clearRememberedEmail();
            }
        });

        final View settingsButton = findViewById(R.id.action_settings_button);
        settingsButton.setVisibility(View.VISIBLE);
        settingsButton.setOnClickListener(this);

        mLogo.setOnTouchListener(this);
        mLoginButton.setOnClickListener(this);
        // Stays disabled until the presenter calls enableLogin.
        mLoginButton.setEnabled(false);

        mUsernameView.setOnFocusChangeListener((v, hasFocus) -> setUsernameHint(hasFocus));
        // Prefills the username from the saved email when remembering is on; with no saved email
        // the field is set empty.
        if (shouldRememberEmail()) {
            final String savedEmail = getSavedEmail();
            mUsernameView.setText(savedEmail);
        }

        mPasswordView.setOnFocusChangeListener((v, hasFocus) -> setPasswordHint(hasFocus));
        mPasswordView.setOnEditorActionListener((view, actionId, event) -> {
            // Handles only the action id from R.integer.login or IME_NULL; other actions return
            // false so the default handling runs. This path trims both values and does not save
            // the remembered email.
            if (actionId != getResources().getInteger(R.integer.login) && actionId != EditorInfo.IME_NULL) {
                return false;
            }
            if (mPresenter != null) {
                mPresenter.onLoginClicked(mUsernameView.getText().toString().trim(), mPasswordView.getText().toString().trim());
            }
            return true;
        });

        mUsernameView.addTextChangedListener(this);
        mPasswordView.addTextChangedListener(this);

        // The drawable is copied from its ConstantState and mutated, so the gray tint changes only
        // this progress bar and not other drawables sharing that state. Without a ConstantState
        // the default drawable stays.
        final Drawable.ConstantState constantState = mDbInitializationProgressBar.getIndeterminateDrawable().getConstantState();
        if (constantState != null) {
            Drawable progressDrawable = constantState.newDrawable().mutate();
            progressDrawable.setColorFilter(ContextCompat.getColor(this, R.color.gray7), PorterDuff.Mode.SRC_IN);
            mDbInitializationProgressBar.setIndeterminateDrawable(progressDrawable);
        }
    }

    /**
     * EasyTracker
     **/
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The bus holds this activity only between onResume and onPause, so dialog clicks are
            // received only while resumed; exceptions from registering or unregistering are
            // swallowed.
            mBus.register(this);
        } catch (Exception e) {/* not important */}
        hideStatusBar();
        // Passing false shows the prompt hints for empty fields and hides the keyboard.
        setUsernameHint(false);
        setPasswordHint(false);
    }

    private void hideStatusBar() {
        // Lets content draw behind the status bar, which is made transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mBus.unregister(this);
        } catch (Exception e) {/* not important */}
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Pairs with the start call made in onCreate.
            mPresenter.stop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Drops a pending reset-dialog post so it cannot fire after state is saved.
        mLogo.removeCallbacks(mOnDBResetRunnable);
        hideKeyboard();
        super.onSaveInstanceState(outState);
    }

    private void setUsernameHint(boolean hasFocus) {
        // A focused or filled field shows the short label; an empty, unfocused one shows the
        // prompt and closes the keyboard. setPasswordHint follows the same rule.
        if (hasFocus || !TextUtils.isEmpty(mUsernameView.getText().toString())) {
            mUsernameFieldView.setHint(getString(R.string.email));
        } else {
            mUsernameFieldView.setHint(getString(R.string.enter_email));
            ViewUtils.HideSoftKeyboard(mUsernameView);
        }
    }

    private void setPasswordHint(boolean hasFocus) {
        if (hasFocus || !TextUtils.isEmpty(mPasswordView.getText().toString())) {
            mPasswordFieldView.setHint(getString(R.string.password));
        } else {
            mPasswordFieldView.setHint(getString(R.string.enter_password));
            ViewUtils.HideSoftKeyboard(mPasswordView);
        }

    }

    /**
     * Replaces the injected presenter; every listener reads mPresenter at call time.
     */
    public void setPresenter(LoginPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setUsername(String username) {
        mUsernameView.setText(username);
    }

    @Override
    public void setPassword(String password) {
        mPasswordView.setText(password);
    }

    @Override
    public void setVersion(String version) {
        mAppVersion.setText(version);
    }

    @Override
    public void showProgress(final boolean show) {
        // Skips view updates once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // While loading, only the status view is visible; otherwise the form, button, logo,
        // version and help text return.
        mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        mLoginButton.setVisibility(show ? View.GONE : View.VISIBLE);
        mLogo.setVisibility(show ? View.GONE : View.VISIBLE);
        mAppVersion.setVisibility(show ? View.GONE : View.VISIBLE);
        mCustomerHelpView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFinish(Bundle response) {
        // Stores the response for finish to pass to the authenticator, then sets RESULT_OK.
        setAccountAuthenticatorResult(response);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showUpgradeRequired() {
        DialogUtils.showUpgradeRequiredDialog(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_settings_button:
                ViewUtils.HideSoftKeyboard(view);
                // Opens the host selection dialog.
                new HostSelectionAlertDialogPresenter(this).show();
                break;
            case R.id.sign_in_button:
                if (mPresenter != null) {
                    final String username = mUsernameView.getText().toString();
                    // Saves the untrimmed username before login only when remembering is on; on
                    // this path the password is also sent untrimmed.
                    if (shouldRememberEmail()) {
                        getDefaultSharedPreferences().edit().putString(PREF_SAVED_EMAIL, username).apply();
                    }
                    ViewUtils.HideSoftKeyboard(view);
                    mPresenter.onLoginClicked(username, mPasswordView.getText().toString());
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns true for the logo, so later events of the gesture, including ACTION_UP, are
        // delivered here.
        if (view.getId() != R.id.logo) {
            return false;
        }
        // Holding the logo for five seconds offers to reset the database
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing schedules the reset dialog after
                // Config.Constants.LOGIN_LOGO_LONG_TAP_TIMEOUT; releasing earlier removes it.
                view.postDelayed(mOnDBResetRunnable, Config.Constants.LOGIN_LOGO_LONG_TAP_TIMEOUT);
                break;
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(mOnDBResetRunnable);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit in either field sends both current values, so the presenter always sees the
        // whole form.
        if (mPresenter != null) {
            mPresenter.onCredentialsChanged(mUsernameView.getText().toString(), mPasswordView.getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * @param msg the message to show; nothing is shown when it is empty
     */
    @Override
    public void showMessage(String msg) {
        final View parentView = findViewById(android.R.id.content);
        // Null or empty messages show nothing. A message shorter than
        // Config.SNACKBAR_SHORT_MSG_LENGTH gets a short duration, otherwise a long one.
        if (!TextUtils.isEmpty(msg)) {
            Snackbar.make(parentView, msg, msg.length() < Config.SNACKBAR_SHORT_MSG_LENGTH ? Snackbar.LENGTH_SHORT : Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void enableLogin(boolean enabled) {
        mLoginButton.setEnabled(enabled);
    }

    @Subscribe
    public void onDialogClickEvent(BaseDialogFragment.DialogClickEvent event) {
        // Only the positive button of the reset dialog acts, asking the presenter to clear user
        // data; other tags and buttons are ignored.
        switch (event.tag) {
            case DIALOG_RESET_DB:
                switch (event.buttonType) {
                    case Positive:
                        if (mPresenter != null) {
                            mPresenter.onClearUserData();
                        }
                        break;
                    default:
                        break;
                }
        }
    }

    private void saveRememberEmailPreference(boolean rememberEmail) {
        getDefaultSharedPreferences()
                .edit()
                .putBoolean(PREF_REMEMBER_MY_EMAIL, rememberEmail)
                .apply();
    }

    /**
     * Removes only the saved email; the remember flag is written separately.
     */
    private void clearRememberedEmail() {
        getDefaultSharedPreferences()
                .edit()
                .remove(PREF_SAVED_EMAIL)
                .apply();
    }

    /**
     * Defaults to false, so remembering is off until the box is checked.
     */
    private boolean shouldRememberEmail() {
        return getDefaultSharedPreferences().getBoolean(PREF_REMEMBER_MY_EMAIL, false);
    }

    private String getSavedEmail() {
        return getDefaultSharedPreferences().getString(PREF_SAVED_EMAIL, "");
    }

    private SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void hideKeyboard() {
        // Clears focus and closes the keyboard only for a field that has focus.
        if (mUsernameView.isFocused()) {
            ViewUtils.clearFocusCloseKeyboard(mUsernameView);
        }
        if (mPasswordView.isFocused()) {
            ViewUtils.clearFocusCloseKeyboard(mPasswordView);
        }
    }

    /**
     * Set the result that is to be sent as the result of the request that caused this Activity to be launched. If result is null or this method is never called then the request will be
     * canceled.
     *
     * @param result this is returned as the result of the AbstractAccountAuthenticator request
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }

    /**
     * Sends the result or an AccountManager.ERROR_CODE_CANCELED error if a result isn't present.
     */
    @Override
    public void finish() {
        // Replies only when launched by the authenticator, then clears the response so a later
        // finish does not reply again.
        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            mAccountAuthenticatorResponse = null;
        }
        super.finish();
    }

    private void setupCustomerHelpView(TextView customerHelpView) {
        if (customerHelpView == null) {
            return;
        }
        // Builds one text from the support part, a plain connector and the quick-start part, and
        // links each part over its own range. For example, parts of 20, 10 and 15 characters give
        // links over 0–20 and 30–45.
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(StringUtils.fromHtml(getString(R.string.help_call_support)));
        int start = stringBuilder.length();
        // An empty support string gets no span.
        if (start > 0) {
            final ClickableSpan callSupportSpan = new ClickableSpan() {
                @Override
                public void onClick(final View view) {
                    GranularAnalytics.trackEvent("login_screen::user_click", new EventProperty("action", "contact_support"));
                    if (mPresenter != null) {
                        ViewUtils.HideSoftKeyboard(customerHelpView);
                        mPresenter.onCallSupportClicked();
                    }
                }
            };
            stringBuilder.setSpan(callSupportSpan, 0, start, 0);
        }
        stringBuilder.append(getString(R.string.or_see_our));
        final CharSequence quickStartGuide = StringUtils.fromHtml(getString(R.string.help_quick_start));
        stringBuilder.append(quickStartGuide);
        start = stringBuilder.length() - quickStartGuide.length();
        final int end = stringBuilder.length();
        // start equals end only when the guide text is empty, which leaves it unlinked.
        if (start < end) {
            final ClickableSpan quickStartSpan = new ClickableSpan() {
                @Override
                public void onClick(final View view) {
                    GranularAnalytics.trackEvent("login_screen::user_click", new EventProperty("action", "quick_start_guide"));

                    try {
                        final String url = getString(R.string.training_guides_url);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Any failure to open the guide, such as no activity handling ACTION_VIEW,
                        // is reported and shown as a toast.
                        CrashReporter.logException(new IllegalStateException("LoginActivity: user had no device browser."));
                        Toast.makeText(customerHelpView.getContext(), "Something went wrong. Please visit https://help.example in your web browser.", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            stringBuilder.setSpan(quickStartSpan, start, end, 0);
        }
        // LinkMovementMethod routes taps on the text to the ClickableSpans.
        customerHelpView.setMovementMethod(LinkMovementMethod.getInstance());
        customerHelpView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
    }
}
