/*
 * Hosts a PlanInputFragment that fills the whole content area, with its arguments taken from the
 * intent's "data" bundle or from saved state. The activity also sets up a toolbar titled after the
 * mode, whose cancel button closes the screen, and GetStartIntent builds the launch intent from
 * the presenter's argument bundle. If no arguments are found, the activity finishes at once.
 */
package com.taltevik.workorders.activities.planinput;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.fragments.baseplaninput.BasePlanInputContract;
import com.taltevik.workorders.networking.vtl.model.GenericInput;
import com.taltevik.workorders.vtl.GranularToolbar;
import com.squareup.otto.Subscribe;

public class PlannedInputActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPlanInputFragment(getIntent(), savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The intent's arguments are copied into the saved state, so that after recreation
        // setupPlanInputFragment finds them in savedInstanceState.
        if (getIntent().hasExtra("data") && getIntent().getBundleExtra("data") != null) {
            outState.putAll(getIntent().getBundleExtra("data"));
        }
    }

    private void setupPlanInputFragment(Intent intent, Bundle savedInstanceState) {
        Bundle args;
        // Saved state takes priority over the intent, and the intent's "data" bundle is used only
        // when there is no saved state.
        args = savedInstanceState;
        if (args == null && intent != null && intent.hasExtra("data")) {
            args = getIntent().getBundleExtra("data");
        }

        if (args != null) {
            PlanInputFragment recordFragment = PlanInputFragment.New(args);
            // Only added when no fragment was restored, so a restored one keeps its state.
            // This commit does not throw if state was already saved.
            if (getSupportFragmentManager().findFragmentById(android.R.id.content) == null) {
                getSupportFragmentManager().beginTransaction().replace(android.R.id.content, recordFragment).commitAllowingStateLoss();
            }
            setUpToolbar(getMode(args));
        } else {
            // With no arguments from either source there is nothing to show, so the activity
            // closes.
            finish();
        }
    }

    private void setUpToolbar(BasePlanInputContract.Mode mode) {
        GranularToolbar.SetUp(this,
            null,
            getString(R.string.cancel),
            new GranularToolbar.Listener() {
                @Override
                public void onPositiveButtonClick() {
                }

                // Cancel closes the activity without doing anything else.
                @Override
                public void onNegativeButtonClick() {
                    PlannedInputActivity.this.finish();
                }
            });
        GranularToolbar.SetTitle(this, mode.getTitle());
    }

    /**
     * Reads the mode stored as its ordinal under "mode", defaulting to Combined when the key is
     * missing. A stored value outside the enum's range throws.
     */
    private BasePlanInputContract.Mode getMode(Bundle args) {
        return BasePlanInputContract.Mode.values()[args.getInt("mode", BasePlanInputContract.Mode.Combined.ordinal())];
    }

    public static Intent GetStartIntent(Context context,
                                        BasePlanInputContract.Mode mode,
                                        String taskId,
                                        String workOrderId,
                                        GenericInput genericInput,
                                        boolean showTaskInput,
                                        boolean editable) {
        Intent intent = new Intent(context, PlannedInputActivity.class);
        // The presenter's bundle goes into the intent under "data", the key that onCreate and
        // onSaveInstanceState read.
        Bundle args = PlanInputPresenter.GetArguments(mode, taskId, workOrderId, genericInput, showTaskInput, editable);
        intent.putExtra("data", args);
        return intent;
    }

    @Subscribe
    @Override
    public void onDialogEvent(DialogEvent dialogEvent) {
        super.onDialogEvent(dialogEvent);
    }
}
