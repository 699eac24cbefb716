/*
 * Hosts the create-work-order screen as a single fragment that fills the content view.
 * GetStartIntent packs the task and boundary into a bundle from
 * CreateWorkOrderPresenter.GetArguments, and onCreate hands that same bundle to the fragment. The
 * activity also implements the date-time picker listener and relays both dialog buttons to
 * whichever fragment fills the content view. It re-declares the dialog and snackbar handlers so
 * the event bus can find them.
 */
package com.taltevik.workorders.activities.createworkorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.views.DateTimePickerDialog;
import com.squareup.otto.Subscribe;

public class CreateWorkOrderActivity extends BaseActivity implements DateTimePickerDialog.NoticeDateTimePickerDialogListener {

    public static Intent GetStartIntent(Context context, Task task, Boundary boundary) {
        Intent intent = new Intent(context, CreateWorkOrderActivity.class);

        // The "data" key must match the one setupCreateWorkOrderFragment reads back.
        intent.putExtra("data", CreateWorkOrderPresenter.GetArguments(task, boundary));

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy; it is only added on first creation.
        if (savedInstanceState == null) {
            setupCreateWorkOrderFragment();
        }
    }

    private void setupCreateWorkOrderFragment() {

        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            CreateWorkOrderFragment createWorkOrderFragment = CreateWorkOrderFragment.NewInstance(data);

            // commitAllowingStateLoss lets the transaction run even after state was saved, at the
            // cost that it may not survive a restore.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, createWorkOrderFragment).commitAllowingStateLoss();

        } else {
            // Without the bundle there is nothing to build the fragment from, so the screen closes
            // at once.
            finish();
        }
    }

    // Dialog callbacks are forwarded to the hosted fragment
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // If the fragment in the content container does not implement the listener, the click is
        // silently dropped.
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof DateTimePickerDialog.NoticeDateTimePickerDialogListener) {
            ((DateTimePickerDialog.NoticeDateTimePickerDialogListener) fragment).onDialogPositiveClick(dialog);
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof DateTimePickerDialog.NoticeDateTimePickerDialogListener) {
            ((DateTimePickerDialog.NoticeDateTimePickerDialogListener) fragment).onDialogNegativeClick(dialog);
        }
    }

    @Override
    @Subscribe
    public void onDialogEvent(DialogEvent event) {
        super.onDialogEvent(event);
    }

    @Override
    @Subscribe
    public void onSnackbarEvent(SnackbarEvent event) {
        super.onSnackbarEvent(event);
    }
}
