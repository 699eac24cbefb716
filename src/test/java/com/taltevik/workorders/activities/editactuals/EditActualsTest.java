package com.taltevik.workorders.activities.editactuals;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.provider.GranularDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.names;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.rows;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class EditActualsTest {
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The operator records the seed planted on South 80 at 34,000 seeds/ac over 80 ac: the total is
   * the area times the rate, the details show it, and the upload puts the seed's transfer on the
   * server.
   */
  @Test
  public void seedActualsReachTheServer() throws Exception {
    Activity actuals = openActuals();
    type(actuals, R.id.actual_area, "80");
    type(actuals, R.id.actual_rate_total, "34000");
    host.click("Total");
    assertEquals("2720000.00", value(actuals, R.id.actual_rate_total));

    assertTrue(host.click("Confirm") instanceof WorkOrderDetailsActivity3);
    assertTrue(host.texts().toString(), host.texts().contains("2,720,000.00 seeds"));
    String transfer = host.server.find("transfers", inputTransferId());
    assertTrue(transfer, transfer.contains("\"input_id\":\"seed-p1197\"")
        && transfer.contains("\"numerator\":34000") && transfer.contains("\"transfer_quantity\":2720000")
        && transfer.contains("\"area\":80"));
  }

  /**
   * A total without its area is refused as incomplete, and nothing is stored; once the area is
   * there, the rate is the total over the area.
   */
  @Test
  public void totalWithoutAreaIsRefused() throws Exception {
    Activity actuals = openActuals();
    host.click("Total");
    type(actuals, R.id.actual_rate_total, "1360000");
    host.click("Confirm");
    assertTrue(host.texts().toString(), host.texts().contains(
        actuals.getString(R.string.incomplete_actuals, "P1197 Hybrid")));
    host.click("OK");
    assertEquals(null, inputTransferId());

    type(actuals, R.id.actual_area, "80");
    host.click("Rate");
    assertEquals("17000.00", value(actuals, R.id.actual_rate_total));
  }

  /**
   * A seed planned by rate alone, with no planned area: the typed rate and area still give the
   * total.
   */
  @Test
  public void rateWithoutPlannedAreaGivesTotal() throws Exception {
    ContentValues noArea = new ContentValues();
    noArea.putNull(GranularDatabase.TaskSeed.QUANTITY_PRESCRIBED);
    Activity actuals = openActuals(noArea);
    type(actuals, R.id.actual_area, "80");
    type(actuals, R.id.actual_rate_total, "34000");
    host.click("Total");
    assertEquals("2720000.00", value(actuals, R.id.actual_rate_total));
  }

  private Activity openActuals() throws InterruptedException {
    return openActuals(null);
  }

  /**
   * Signs in as the operator and opens the actual inputs of the planting work order, with the
   * given values written to its task seed first, if any.
   */
  private Activity openActuals(ContentValues taskSeed) throws InterruptedException {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host.signIn("operator@example.org", "operator-pass");
    if (taskSeed != null) {
      RuntimeEnvironment.getApplication().getContentResolver().update(
          GranularDatabase.TaskSeed.CONTENT_URI, taskSeed, "id = ?", new String[]{"ts-1"});
    }
    Activity main = host.click("Agree");
    shown(host, () -> names(rows(main)).contains("Plant South 80"), true);
    Activity details = host.click("Plant South 80");
    shown(host, () -> host.texts().contains("P1197 Hybrid | 34,000.00 seeds/ac"), true);
    Activity actuals = host.click("Inputs");
    assertTrue(actuals instanceof EditActualsActivity);
    shown(host, () -> host.texts().contains("P1197 Hybrid"), true);
    return actuals;
  }

  /** Types into the value field as a user does: focus, keys, then focus moves on. */
  private void type(Activity activity, int id, String text) {
    EditText field = activity.findViewById(id).findViewById(R.id.value);
    field.requestFocus();
    field.append(text);
    activity.findViewById(R.id.focus_stealer).requestFocus();
    host.settle();
  }

  private static String value(Activity activity, int id) {
    return ((EditText) activity.findViewById(id).findViewById(R.id.value)).getText().toString();
  }

  /** The transfer that the stored input-application work fact points at, or null. */
  private static String inputTransferId() {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        GranularDatabase.WorkFact.CONTENT_URI, new String[]{"value_id"}, "value_type = ?",
        new String[]{"transfer"}, null)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }
}
