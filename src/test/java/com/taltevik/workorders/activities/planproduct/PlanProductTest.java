package com.taltevik.workorders.activities.planproduct;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.google.gson.Gson;
import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;
import com.taltevik.workorders.networking.model.TaskProduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.names;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.rows;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.shown;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PlanProductTest {
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The manager, who may change plans, lowers the urea planned on Olga's burndown from 150 to
   * 120 lb/ac: the details show the new rate and the upload puts it on the server.
   */
  @Test
  public void plannedRateReachesTheServer() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host.signIn("manager@example.org", "manager-pass");
    Activity main = host.click("Agree");
    shadowOf(main).clickMenuItem(R.id.filter_btn);
    host.settle();
    shown(host, () -> host.texts().contains("Olga Operator"), true);
    host.click("Olga Operator");
    shown(host, () -> names(rows(main)).contains("Burndown North 40"), true);
    host.click("Burndown North 40");
    shown(host, () -> host.texts().contains("Urea | 150.00 lb/ac"), true);
    Activity plan = host.click("Urea | 150.00 lb/ac");
    assertTrue(plan instanceof PlanProductActivity);

    // typed as on a keyboard: the value is taken once the field loses focus
    EditText rate = plan.findViewById(R.id.value);
    rate.requestFocus();
    rate.getEditableText().replace(0, rate.getEditableText().length(), "120");
    assertTrue(host.click("Confirm") instanceof WorkOrderDetailsActivity3);

    assertTrue(host.texts().toString(), host.texts().contains("Urea | 120.00 lb/ac"));
    String taskProduct = host.server.find("task_products", "tp-1");
    assertTrue(taskProduct, taskProduct.contains("\"prescribed_rate\":{\"numerator\":120,"));
  }

  /** A task product read from JSON, before its product is attached, has no unit config. */
  @Test
  public void taskProductWithoutItsProductHasNoUnitConfig() {
    TaskProduct taskProduct = new Gson().fromJson("{\"id\": \"tp-1\", \"product_id\": \"prod-urea\"}", TaskProduct.class);
    assertNull(taskProduct.getUnitConfig());
  }
}
