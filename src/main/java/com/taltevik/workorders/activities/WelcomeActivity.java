/*
 * Shows the progress of the first sync while observing SyncBarrier's state. Each update scales the
 * finished and total entity counts into an animated progress bar and picks a description from the
 * sync_groups array by how far the sync has got. Finishing animates the bar to full and closes
 * with RESULT_OK after one animation length. An error swaps in the retry panel, and reaching
 * MAX_ERRORS closes the screen with RESULT_OK. onCreate starts the sync when it is inactive or
 * pending and the network is up.
 */
package com.taltevik.workorders.activities;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.taltevik.workorders.R;
import com.taltevik.workorders.sync.SyncBarrier;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.IOUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class WelcomeActivity extends BaseActivity {
    /**
     * At exactly this many reported errors the screen gives up and finishes with RESULT_OK.
     */
    public static final int MAX_ERRORS = 3;

    private static final int ANIMATION_DURATION = 500;
    /**
     * Progress values are multiplied by this so the bar animates through many steps instead of
     * jumping between whole entity counts.
     */
    private static final int ANIMATION_SCALE = 1000;

    private ProgressBar mProgressBar;
    private TextView mDescription;
    private View mContainer;
    private View mErrorContainer;

    private ArrayList<String> mSyncDescriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mDescription = (TextView) findViewById(R.id.description);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        SyncBarrier syncBarrier = SyncBarrier.GetInstance();
        // LiveData delivers only once the activity has started, so the containers assigned below
        // are set before this callback runs.
        syncBarrier.getSyncState().observe(this, syncState -> {
            if(syncState != null) {
                setProgress(syncState.numFinishedEntities, syncState.getMaxEntities());

                if (syncState.error) {
                    setErrorVisible(true, syncState.numErrors);
                } else if (syncState.finished) {
                    onFinished();
                } else if (mErrorContainer.getVisibility() == View.VISIBLE && IOUtils.isActiveNetworkConnection(this)) {
                    setErrorVisible(false, 0);
                }
            }
        });

        mContainer = findViewById(R.id.container_normal);
        mErrorContainer = findViewById(R.id.container_error);

        findViewById(R.id.retry).setOnClickListener(view -> retryInitialSync());

        SyncUtils.SyncState syncState = SyncUtils.getSyncState(this);
        // Sync is started only from these states; a running sync is just observed.
        if (syncState == SyncUtils.SyncState.INACTIV || syncState == SyncUtils.SyncState.PENDING)
            retryInitialSync();

        String[] syncGroups = getResources().getStringArray(R.array.sync_groups);
        mSyncDescriptions = new ArrayList<>(Arrays.asList(syncGroups));
        mDescription.setText(mSyncDescriptions.get(0));

        boolean isConnectionActive = IOUtils.isActiveNetworkConnection(this);
        // Without a connection the error panel shows at once, with no error count.
        if(!isConnectionActive)
            setErrorVisible(true, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        decorView.setSystemUiVisibility(uiOptions);

        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public void setProgress(int current, int max){
        int animCurrent = current * ANIMATION_SCALE;

        // The bar only moves forward; an update that is not above the current, possibly still
        // animating, progress is ignored.
        if (animCurrent > mProgressBar.getProgress()) {
            setProgressPropertyAnimated("max", mProgressBar.getMax(), max * ANIMATION_SCALE);
            setProgressPropertyAnimated("progress", mProgressBar.getProgress(), animCurrent);

            // With max 20, four descriptions and current 5: 20/4 = 5 per group, 5/5 gives index 1;
            // current 20 gives 4, capped to 3.
            int groupSize = (int) ((float) current / ((float) max / mSyncDescriptions.size()));
            int index = Math.min(groupSize, mSyncDescriptions.size() - 1);
            mDescription.setText(mSyncDescriptions.get(index));
        }
    }

    private void setProgressPropertyAnimated(String propertyName, int start, int end) {
        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, propertyName, start, end);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void onFinished() {
        setProgressPropertyAnimated("progress", mProgressBar.getProgress(), mProgressBar.getMax());

        setResult(RESULT_OK);

        // Finishing waits one animation length, so the bar is seen filling first.
        new Handler().postDelayed(() -> finish(), ANIMATION_DURATION);
    }

    private void setErrorVisible(boolean visible, int numErrors) {
        mContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        mErrorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

        // The description is cleared; the next forward progress update writes a new one.
        mDescription.setText(null);

        if (visible) {
            // Resetting to 0 lets the forward-only check in setProgress accept updates after a
            // retry.
            mProgressBar.setProgress(0);
        }

        if (numErrors == MAX_ERRORS) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void retryInitialSync() {
        // A retry without a connection shows a message and leaves the error panel in place.
        if (IOUtils.isActiveNetworkConnection(this)) {
            SyncUtils.TriggerInitialSync(this);
            mProgressBar.setProgress(0);
            setErrorVisible(false, 0);
        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.error_no_internet_connection, Snackbar.LENGTH_LONG).show();
        }
    }
}
