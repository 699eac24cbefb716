/*
 * Drives the unplanned-work screen as a drawer activity that acts as the view for an injected
 * presenter. It shows a title, an animated progress bar, an info banner that grows to fit its
 * text, and an error banner that can be clicked. onCreate inflates the layout and finds the views,
 * injects the presenter and bus, passes the intent and saved state to the presenter, starts it,
 * and then registers with the bus; onDestroy unregisters. A back press is posted to the bus first
 * and reaches the presenter only if no subscriber marks it managed. Date-time dialog clicks go to
 * the presenter with a positive or negative flag.
 */
package com.taltevik.workorders.activities.unplannedwork;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.drawer.BaseDrawerActivity;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.taltevik.workorders.vtl.ErrorMessageLayout;
import com.taltevik.workorders.vtl.GranularToolbar;
import com.taltevik.workorders.vtl.fragments.GranularDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class UnplannedWorkActivity extends BaseDrawerActivity
    implements UnplannedWorkContract.View, DateTimePickerDialog.NoticeDateTimePickerDialogListener {

    /**
     * Durations are in milliseconds.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Progress values are multiplied by this factor so the integer animation moves in fine steps,
     * e.g. step 2 of 5 becomes progress 2000 of max 5000.
     */
    private static final int ANIMATION_SCALE = 1000;

    @Inject UnplannedWorkPresenter mPresenter;
    @Inject Bus mBus;

    private ProgressBar mActionBarProgress;
    private TextView mInfoBanner;
    private ErrorMessageLayout mErrorBanner;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unplanned_work_activity);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mActionBarProgress = findViewById(android.R.id.progress);
        mInfoBanner = findViewById(R.id.info_banner);
        mErrorBanner = findViewById(R.id.error_banner);

        // Injection has to come before any use of mPresenter or mBus, because both fields stay
        // null until it runs.
        getActivityComponent().inject(this);

        if (mPresenter != null) {
            mPresenter.loadActivityData(getIntent(), savedInstanceState);
            mPresenter.start();
        }

        // Any exception thrown by registration is caught and ignored, so onCreate still finishes.
        try {
            mBus.register(this);
        }
        catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions are ignored here too, which covers the case where registration in onCreate
        // never succeeded.
        try {
            mBus.unregister(this);
        }
        catch (Exception e) {
        }
    }

    /**
     * Does nothing; the presenter reaches this activity through field injection instead.
     */
    @Override
    public void setPresenter(UnplannedWorkContract.Presenter presenter) {
    }

    @Override
    public int getContainerResId() {
        return R.id.container;
    }

    @Override
    public void setTitle(String title) {
        // The cast selects the Activity setTitle(CharSequence) overload, so this String overload
        // does not call itself.
        setTitle((CharSequence) title);
    }

    @Override
    public void setProgress(int position, int total) {
        // Max is animated before progress so the bar's range grows along with the position.
        setProgressPropertyAnimated( "max", mActionBarProgress.getMax(), total * ANIMATION_SCALE);
        setProgressPropertyAnimated( "progress", mActionBarProgress.getProgress(), position * ANIMATION_SCALE);
    }

    private void setProgressPropertyAnimated(String propertyName, int fromValue, int toValue) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(mActionBarProgress, propertyName, fromValue, toValue );
        progressAnimator.setDuration(ANIMATION_DURATION);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    @Override
    public void setInfo(String text) {
        mInfoBanner.setText(text);

        // Target height is top padding plus bottom padding plus one line height per line, e.g. 8 +
        // 8 + 2 × 20 = 56 px, animated from the current height.
        final int textHeight = mInfoBanner.getPaddingBottom()
                + mInfoBanner.getPaddingTop()
                + (mInfoBanner.getLineCount() * mInfoBanner.getLineHeight());

        ObjectAnimator anim = ObjectAnimator.ofInt(mInfoBanner, "height", mInfoBanner.getHeight(), textHeight);
        anim.setDuration(ANIMATION_DURATION);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    @Override
    public void setError(String text, Intent intent ) {
        // Null or empty text hides the banner. Without an intent the click listener is cleared, so
        // an earlier intent cannot fire.
        if(!TextUtils.isEmpty(text)) {
            mErrorBanner.setErrorMessageText(text);
            mErrorBanner.setVisibility(View.VISIBLE);
            mErrorBanner.setOnClickListener(intent != null ? (view) -> startActivity(intent) : null );
        }
        else {
            mErrorBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUpActionBarForFinalStep(String title) {
        // Only the negative button, labelled cancel, has an action; the positive handler is empty.
        GranularToolbar.SetUp(this, null, getString(R.string.cancel),
            new GranularToolbar.Listener() {
                @Override
                public void onNegativeButtonClick() {
                    showCancelWarning();
                }

                @Override
                public void onPositiveButtonClick() {
                }
            });
        GranularToolbar.SetTitle(this, title);
    }

    @Override
    public void showCancelWarning() {

        // Confirming closes the activity. The presenter is told about the cancel request when the
        // dialog is shown, before the user answers.
        GranularDialogFragment.newInstance(
            null, getString(R.string.cancel_and_lose_progress),
            getString(R.string.confirm),
            getString(R.string.cancel),
            (dialog, i) -> finish(), null)
            .show(getSupportFragmentManager(), "dialog");

        if (mPresenter != null)
            mPresenter.onCancelRequested();
    }

    @Override
    public void onBackPressed() {
        BackPressedEvent event = new BackPressedEvent();
        // isManaged is read right after post, so only a subscriber that marks the event during
        // delivery stops the presenter call. super.onBackPressed is never invoked.
        mBus.post(event);
        if (!event.isManaged()) {
            if (mPresenter != null)
                mPresenter.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same back path, and the superclass result is still
        // returned.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    @Subscribe
    public void onDialogEvent(DialogEvent event) {
        // The @Subscribe annotation on these overrides lets the bus deliver the events to this
        // registered object, and handling is then left to the base class.
        super.onDialogEvent(event);
    }

    @Override
    @Subscribe
    public void onSnackbarEvent(SnackbarEvent event) {
        super.onSnackbarEvent(event);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Forwards with true for the positive button; onDialogNegativeClick passes false.
        mPresenter.onFragmentDialogClick(dialog, true);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        mPresenter.onFragmentDialogClick(dialog, false);
    }

    public static boolean CanRecordWork(Context context, View errorParent) {
        // Returns what CanEnterScreen decides, using the record-work missing-data message and null
        // as the last argument.
        return CanEnterScreen(context, errorParent, R.string.record_work_missing_data, null);
    }

    public static boolean CanAssignWork(Context context, View errorParent) {
        return CanEnterScreen(context, errorParent, R.string.assign_work_missing_data, null);
    }
}
