/*
 * Runs one work-order download end to end on Robolectric. It signs in off the main thread to get
 * an access token, posts the operator's work-order query with RequestManager, and hands the JSON
 * answer to DataProcessor.loadData. It then reads the results back through the content provider.
 * The AppHost is created first and stopped in the finally block, so a failed assertion still stops
 * it.
 */
package com.taltevik.workorders.sync;

import android.content.Context;
import android.database.Cursor;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.OffMain;
import com.taltevik.workorders.authenticator.AuthenticatorClient;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.requests.RequestManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataProcessorTest {
  /** SyncManager's work-order download: the server's answer goes through DataProcessor into the tables. */
  @Test
  public void workOrderDownloadIsStoredInItsTables() throws Exception {
    AppHost host = new AppHost(System.out, null);
    try {
      Context app = RuntimeEnvironment.getApplication();
      RequestManager requests = new RequestManager(app);
      // OffMain.call runs the network call off the main thread and returns its result; the access
      // token it yields is set on the RequestManager before the post below.
      requests.setToken(OffMain.call(() -> new AuthenticatorClient(app)
          .login("operator@example.org", "operator-pass")).getString("access-token"));
      // A last_check near the epoch asks for every order changed since then, so the answer holds
      // all of the operator's orders.
      JSONObject params = new JSONObject().put("assignee_organization_user_id", "ou-operator")
          .put("last_check", "1970-01-01T12:00:00.000000Z");
      JSONObject answer = OffMain.call(() -> requests.postJson(Config.Url.getInstance(app).UPDATED_WORK_ORDERS, params));

      new DataProcessor(app).loadData(answer, false);

      // Sorting by name makes the first row the alphabetically first of the four stored orders.
      try (Cursor orders = app.getContentResolver().query(GranularDatabase.WorkOrder.CONTENT_URI,
          new String[] {"name"}, "assignee_organization_user_id = ?", new String[] {"ou-operator"}, "name")) {
        assertEquals(4, orders.getCount());
        orders.moveToFirst();
        assertEquals("Burndown North 40", orders.getString(0));
      }
      // Sorting by status_date ascending makes moveToLast land on the newest of the order's two
      // statuses.
      try (Cursor statuses = app.getContentResolver().query(GranularDatabase.WorkOrderStatus.CONTENT_URI,
          new String[] {"type"}, "work_order_id = ?", new String[] {"wo-harvest-north"}, "status_date")) {
        assertEquals(2, statuses.getCount());
        statuses.moveToLast();
        assertEquals("In Progress", statuses.getString(0));
      }
      // a later answer whose data is empty, as when nothing changed: nothing is loaded, nothing thrown
      assertNull(new DataProcessor(app).loadData(new JSONObject().put("data", new JSONObject()), false).first);
    } finally {
      host.stop();
    }
  }
}
