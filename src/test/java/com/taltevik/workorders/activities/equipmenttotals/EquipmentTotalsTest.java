package com.taltevik.workorders.activities.equipmenttotals;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.SettingsActivity;
import com.taltevik.workorders.activities.editharvestload.HarvestLoadTest;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.provider.GranularDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class EquipmentTotalsTest {
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The combine's field totals on North 40: the first record takes 12 ac and 900 bu; after the
   * pause (which offers the totals again) the next record's total counts the 12 ac already
   * recorded for this equipment on the field, so 10 ac is refused with a way to the settings.
   * There the operator switches to partials, and the 8 ac entered as a partial is saved.
   */
  @Test
  public void totalsCountEarlierRecordsOfTheEquipmentOnTheField() throws Exception {
    HarvestLoadTest.signIn(host);
    Activity totals = host.click("Field Total");
    assertTrue(host.texts().containsAll(List.of("Combine 1", "FIELD TOTAL")));
    enter(totals, "12", "900");
    assertTrue(host.click("Save") instanceof WorkOrderDetailsActivity3);
    assertTrue(host.texts().containsAll(List.of("12.00 ac", "900.00 bu", "Field totals saved")));

    // the totals shown open their screen when tapped
    totals = host.click("12.00 ac");
    assertTrue(totals instanceof EquipmentTotalsActivity);
    assertEquals("900.00", text(totals, R.id.total_value));
    host.click("Cancel");

    // a harvester's pause offers its totals, which stay as they were
    totals = host.click("Pause");
    assertTrue(totals instanceof EquipmentTotalsActivity);
    assertEquals("12.00", text(totals, R.id.area_covered_value));
    host.click("Cancel");
    host.click("Resume");

    totals = host.click("Field Total");
    enter(totals, "10", "");
    host.click("Save");
    assertTrue(host.texts().contains(
        "The total for Total Area Covered cannot be lower than the 12.00 ac already recorded."));
    assertTrue(host.click("Settings") instanceof SettingsActivity);
    host.click("Field Partial");
    host.top().onBackPressed();
    assertTrue(host.settle() == totals && host.texts().contains("FIELD PARTIAL"));
    enter(totals, "8", "");
    assertTrue(host.click("Save") instanceof WorkOrderDetailsActivity3);
    System.out.println("DONE " + host.texts());
    assertTrue(host.texts().toString(), host.texts().containsAll(List.of("8.00 ac", "Field partials saved")));
  }

  /** Pausing the harvest and saving the totals offered leaves it Paused, on the device and on the server. */
  @Test
  public void pauseThenSaveTotalsStoresPaused() throws Exception {
    HarvestLoadTest.signIn(host);
    Activity totals = host.click("Pause");
    assertTrue(totals instanceof EquipmentTotalsActivity);
    enter(totals, "12", "900");
    assertTrue(host.click("Save") instanceof WorkOrderDetailsActivity3);
    host.settle();
    assertTrue(host.texts().toString(), host.texts().containsAll(List.of("Paused", "12.00 ac", "Field totals saved")));
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(GranularDatabase.WorkOrder.CONTENT_URI,
        new String[] {"current_status"}, "id = ?", new String[] {"wo-harvest-north"}, null)) {
      assertTrue(c.moveToFirst());
      assertEquals("Paused", c.getString(0));
    }
    String server = host.server.find("work_orders", "wo-harvest-north");
    assertTrue(server, server.contains("\"current_status\":\"Paused\""));
  }

  private static void enter(Activity totals, String area, String weight) {
    ((EditText) totals.findViewById(R.id.area_covered_value)).setText(area);
    ((EditText) totals.findViewById(R.id.total_value)).setText(weight);
  }

  private static String text(Activity activity, int id) {
    return ((EditText) activity.findViewById(id)).getText().toString();
  }
}
