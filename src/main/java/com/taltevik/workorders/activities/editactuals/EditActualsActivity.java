/*
 * Hosts the screen for editing actuals and coverage of a work order as a single fragment filling
 * the content area. Callers build the launch Intent with GetStartIntent, which packs the fragment
 * arguments under the "data" extra. onCreate later reads that extra back to create the fragment.
 * Pressing back asks for confirmation through a dialog event before the activity finishes.
 */
package com.taltevik.workorders.activities.editactuals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.records.Record;
import com.squareup.otto.Subscribe;

public class EditActualsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(getTitle());
    if (savedInstanceState == null) {
      setupEditActualsFragment();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Logs a screen view to Mixpanel on every resume, not just on creation, so returning to this
    // screen counts again.
    Config.Mixpanel.ViewScreen(this, getString(R.string.screen_add_actuals));
  }

  private void setupEditActualsFragment() {
    // Without a "data" extra no fragment is added and the screen stays empty.
    if (getIntent().hasExtra("data")) {
      EditActualsFragment fragment = EditActualsFragment.NewInstance(getIntent().getBundleExtra("data"));
      // This runs only on first creation; on recreation the restored fragment is kept.
      // commitAllowingStateLoss lets the commit go through even
      // after state was saved.
      getSupportFragmentManager()
              .beginTransaction()
              .replace(android.R.id.content, fragment)
              .commitAllowingStateLoss();
    }
  }

  public static Intent GetStartIntent(Context context, EditActualsContract.Mode mode,
                                      EditActualsContract.Type type, WorkOrder workOrder, Record record,
                                      boolean isEditable) {
    // The "data" key must match the one read in setupEditActualsFragment.
    Intent intent = new Intent(context, EditActualsActivity.class);
    intent.putExtra("data", EditActualsFragment.GetArguments(mode, type, workOrder, record, isEditable));
    return intent;
  }

  @Override
  @Subscribe
  public void onDialogEvent(DialogEvent event) {
    super.onDialogEvent(event);
  }

  /**
   * Back does not finish directly. It shows a confirmation dialog, and finish() runs only from the
   * listener passed in; the last listener argument is null.
   */
  @Override
  public void onBackPressed() {
    DialogEvent backPressEvent = new DialogEvent(
            getString(R.string.dialog_leaving_add_actuals_title), 
            getString(R.string.dialog_leaving_add_actuals_body), 
            getString(R.string.dialog_leaving_add_actuals_button_negative), 
            getString(R.string.dialog_leaving_add_actuals_button_positive),
            (dialog, which) -> finish(), null);
    onDialogEvent(backPressEvent);
  }
}
