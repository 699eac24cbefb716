/*
 * Hosts EditHarvestDetailsFragment for editing transfer details. GetStartIntent places the
 * presenter-built arguments in a "data" extra. On first creation onCreate turns them into the
 * fragment, or finishes the activity when they are missing. Up navigation returns to the parent
 * activity and hides the soft keyboard.
 */
package com.taltevik.workorders.activities.editharvestload.editdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.app.NavUtils;

import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.utils.ViewUtils;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class EditHarvestDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditHarvestLoadFragment(getIntent(), savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep the launch arguments alongside the saved state
        if (getIntent().hasExtra("data") && getIntent().getBundleExtra("data") != null) {
            // The argument keys are merged flat into the saved bundle next to the framework's own
            // state.
            outState.putAll(getIntent().getBundleExtra("data"));
        }
    }

    /**
     * A null intent or one without "data" leaves args null, which ends the activity instead of
     * showing an empty screen.
     */
    private void setupEditHarvestLoadFragment(Intent intent, Bundle savedInstanceState) {
        Bundle args = null;

        // After recreation the fragment manager restores the existing fragment with its own
        // arguments and state, so no new fragment is created.
        if (savedInstanceState != null) {
            return;
        } else if (intent != null){
            if (intent.hasExtra("data")) {
                // onCreate passes getIntent() as the intent, so reading it again here gives the
                // same extras.
                args = getIntent().getBundleExtra("data");
            }
        }

        if (args != null) {
            EditHarvestDetailsFragment fragment =
                    EditHarvestDetailsFragment.NewInstance(args);

            // Replace leaves exactly one details fragment in the content view on first
            // creation. Allowing state loss avoids an exception if
            // state was already saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        } else {
            // No result is set before finishing, so the calling activity receives RESULT_CANCELED.
            finish();
        }
    }

    public static Intent GetStartIntent(@NonNull Context context,
                                        @NonNull EditHarvestDetailsContract.TransferType type,
                                        @NonNull String transferGroupId,
                                        @NonNull String transferId,
                                        @NonNull String harvestLoadId,
                                        @NonNull HashMap<String, Object> metrics,
                                        @NonNull String workOrderId,
                                        @NonNull String equipmentId) {
        Intent intent = new Intent(context, EditHarvestDetailsActivity.class);

        // The presenter builds the bundle so that the fragment and presenter read the same keys
        // that were written here.
        Bundle args = EditHarvestDetailsPresenter.GetArgsForFragment(true, type, transferGroupId,
                transferId, harvestLoadId, metrics, workOrderId, equipmentId);
        intent.putExtra("data", args);

        return intent;
    }

    @Subscribe
    @Override
    public void onDialogEvent(DialogEvent event) {
        // Declared again with @Subscribe so the bus registers the handler on this class; it only
        // forwards to the base implementation.
        super.onDialogEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing parent in the task forward and closes the
            // activities above it, instead of stacking a new copy.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NavUtils.navigateUpTo(this, upIntent);
            ViewUtils.HideSoftKeyboard(getCurrentFocus());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
