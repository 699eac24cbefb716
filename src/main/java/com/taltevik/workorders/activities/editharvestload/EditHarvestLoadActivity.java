/*
 * Hosts EditHarvestLoadFragment full screen, built from a Bundle of arguments that travels under
 * the "data" intent extra. GetStartIntent builds that Bundle through
 * EditHarvestLoadPresenter.GetArguments. onSaveInstanceState copies the Bundle into the saved
 * state, so a recreated activity can rebuild the fragment. Back presses are posted on the bus
 * first, and the system default runs only if no subscriber marks the event as managed.
 */
package com.taltevik.workorders.activities.editharvestload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.events.BackPressedEvent;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class EditHarvestLoadActivity extends BaseActivity {

  // Bus
  private Bus mBus;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Show the fragment built from the saved state or the intent data
    setupEditHarvestLoadFragment(getIntent(), savedInstanceState);

    // Initialize Bus
    mBus = ((GranularApplication) getApplication()).getAppComponent().bus();
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // If the framework restores no fragment, setupEditHarvestLoadFragment falls back to
    // savedInstanceState as the arguments, so the launch data must be copied into it here.
    if (getIntent().hasExtra("data") && getIntent().getBundleExtra("data") != null) {
      outState.putAll(getIntent().getBundleExtra("data"));
    }
  }

  private void setupEditHarvestLoadFragment(final Intent startingIntent, final Bundle savedInstanceState) {
    // Keep the fragment the system restored on recreation, along with its state
    if (savedInstanceState != null
        && getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
      return;
    }
    // Saved state is preferred over the intent. It holds the intent's data, copied in
    // onSaveInstanceState, together with the keys the framework saved.
    Bundle bundle = savedInstanceState;
    if (bundle == null) {
      if (startingIntent != null && startingIntent.hasExtra("data")) {
        bundle = getIntent().getBundleExtra("data");
      }
    }
    // Create the fragment with the arguments, or close when there are none
    if (bundle != null) {
      final EditHarvestLoadFragment fragment = EditHarvestLoadFragment.NewInstance(bundle);
      // Unlike commit, commitAllowingStateLoss does not throw if the activity's state has already
      // been saved.
      getSupportFragmentManager()
          .beginTransaction()
          .replace(android.R.id.content, fragment)
          .commitAllowingStateLoss();
    } else {
      // The fragment cannot be built without arguments, so the activity closes straight away.
      finish();
    }
  }

  public static Intent GetStartIntent(Context context, EditHarvestLoadContract.Mode mode,
      EditHarvestLoadContract.ConfigurationType configurationType, Task task, WorkOrder workOrder,
      String associatedWorkOrderId, Equipment defaultEquipment) {
    Intent intent = new Intent(context, EditHarvestLoadActivity.class);
    // task and workOrder must not be null, because their getters are called here. The current time
    // is captured in ISO datetime format when the intent is created, not when the screen opens.
    final Bundle bundle = EditHarvestLoadPresenter.GetArguments(mode, configurationType, task.getId(),
        workOrder, associatedWorkOrderId, defaultEquipment, workOrder.getDestinationId(),
        DateTimeUtils.FormatCurrentTime(DateTimeUtils.Format.DATETIME_ISO));
    intent.putExtra("data", bundle);
    return intent;
  }

  @Override
  public void onBackPressed() {
    // Let Presenters and Views handle onBackPressed through the bus
    final BackPressedEvent backPressedEvent = new BackPressedEvent();
    mBus.post(backPressedEvent);
    // If no-one asks to manage the back press, call the system
    if (!backPressedEvent.isManaged()) {
      super.onBackPressed();
    }
  }

  @Subscribe
  @Override
  public void onDialogEvent(DialogEvent event) {
    super.onDialogEvent(event);
  }
}
