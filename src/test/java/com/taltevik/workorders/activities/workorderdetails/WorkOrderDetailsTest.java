package com.taltevik.workorders.activities.workorderdetails;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editactuals.EditActualsActivity;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsActivity;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.provider.GranularDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.names;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.rows;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderDetailsTest {
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The operator starts the seed's planting work order once the running harvest is paused, then
   * completes it for everyone: each change shows, is stored, and the upload puts it on the server,
   * which also learns that the work order was read.
   */
  @Test
  public void startThenCompleteReachesTheServer() throws Exception {
    Activity main = signIn("operator@example.org", "operator-pass");

    // one work order in progress at a time: the planting waits for the harvest
    Activity details = open(main, "Plant South 80");
    assertEquals("Not Started", text(details, R.id.status_text));
    assertFalse(details.findViewById(R.id.start_button).isEnabled());
    assertEquals(View.VISIBLE, details.findViewById(R.id.work_order_cannot_start_text).getVisibility());
    details.onBackPressed();
    host.settle();

    details = open(main, "Harvest North 40");
    assertEquals(List.of("Cancel Start", "Pause", "Complete"), buttons(details));
    // a harvester's pause asks for its field totals, which can wait
    assertTrue(host.click("Pause") instanceof EquipmentTotalsActivity);
    host.click("Cancel");
    assertEquals("Paused", text(details, R.id.status_text));
    assertEquals(List.of("Resume", "Complete"), buttons(details));
    details.onBackPressed();
    host.settle();

    details = open(main, "Plant South 80");
    assertEquals(View.GONE, details.findViewById(R.id.work_order_cannot_start_text).getVisibility());
    host.click("Start");
    assertEquals("In Progress", text(details, R.id.status_text));
    assertEquals("In Progress", column("wo-plant-south", "current_status"));

    host.click("Complete");
    // no one else works on this task, so there is no part of it to complete
    assertFalse(host.texts().contains("Partially complete"));
    assertTrue(host.click("Complete") instanceof EditActualsActivity);
    assertEquals("Complete", column("wo-plant-south", "current_status"));

    String server = host.server.find("work_orders", "wo-plant-south");
    assertTrue(server, server.contains("\"current_status\":\"Complete\"") && server.contains("\"read_by_assignee\":true"));
    String status = host.server.find("work_order_statuses", lastStatusId("wo-plant-south"));
    assertTrue(status, status.contains("\"type\":\"Complete\"") && status.contains("\"task_complete\":true"));
  }

  /**
   * With others on the task, completing offers "my part": the operator's work order completes
   * while the task stays open for the others.
   */
  @Test
  public void myPartCompletesOnlyTheWorkOrder() throws Exception {
    Activity main = signIn("operator@example.org", "operator-pass");
    // the harvest's team, as a download stores it: the operator and the manager
    insert(GranularDatabase.Team.CONTENT_URI, "id", "team-harvest", "task_id", "task-harvest-north");
    insert(GranularDatabase.TeamMember.CONTENT_URI, "id", "tm-operator", "team_id", "team-harvest",
        "organization_user_id", "ou-operator");
    insert(GranularDatabase.TeamMember.CONTENT_URI, "id", "tm-manager", "team_id", "team-harvest",
        "organization_user_id", "ou-manager");

    open(main, "Harvest North 40");
    host.click("Complete");
    assertTrue(host.texts().contains("Others are also working on this task."));
    // the harvester's totals come next and can wait
    assertTrue(host.click("Partially complete") instanceof EquipmentTotalsActivity);
    host.click("Cancel");

    assertEquals("Complete", column("wo-harvest-north", "current_status"));
    String status = host.server.find("work_order_statuses", lastStatusId("wo-harvest-north"));
    assertTrue(status, status.contains("\"type\":\"Complete\"") && status.contains("\"task_complete\":false"));
  }

  /**
   * The manager hands the only work order on the list to Olga Operator: it leaves the manager's
   * list, which shows the empty view, and the server has her as the assignee. In her list the
   * manager sees it without the controls that only the assignee has.
   */
  @Test
  public void reassignedWorkOrderMovesToTheOtherOperator() throws Exception {
    Activity main = signIn("manager@example.org", "manager-pass");
    Activity details = open(main, "Haul North 40 grain");
    details.findViewById(R.id.reassign_view).performClick();
    host.settle();
    host.click("Confirm");
    // the picker lists the organization's users once they have loaded
    shown(host, () -> host.texts().contains("Olga Operator"), true);
    host.click("Olga Operator");
    assertTrue(host.click("Confirm") instanceof MainActivity);

    List<String> empty = List.of("Go to Tasks to create a work order.");
    assertEquals(empty, shown(host, () -> rows(main), empty));
    String server = host.server.find("work_orders", "wo-haul-north");
    assertTrue(server, server.contains("\"assignee_organization_user_id\":\"ou-operator\""));

    shadowOf(main).clickMenuItem(R.id.filter_btn);
    host.settle();
    shown(host, () -> host.texts().contains("Olga Operator"), true);
    host.click("Olga Operator");
    details = open(main, "Haul North 40 grain");
    assertEquals("Assigned to Olga Operator", text(details, R.id.work_order_assigned_to_text));
    assertFalse(details.findViewById(R.id.start_button).isEnabled());
  }

  /** The manager looks at Olga Operator's unread work order: it stays unread for her. */
  @Test
  public void anotherOperatorsWorkOrderStaysUnread() throws Exception {
    Activity main = signIn("manager@example.org", "manager-pass");
    shown(host, () -> names(rows(main)).contains("Haul North 40 grain"), true);
    shadowOf(main).clickMenuItem(R.id.filter_btn);
    host.settle();
    shown(host, () -> host.texts().contains("Olga Operator"), true);
    host.click("Olga Operator");
    open(main, "Plant South 80");
    assertEquals("0", column("wo-plant-south", "read_by_assignee"));
  }

  private Activity signIn(String user, String password) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host.signIn(user, password);
    return host.click("Agree");
  }

  /**
   * Taps the work order on the list, once the list shows it, and returns its details once they
   * show its record's operator: the status changes act on that record.
   */
  private Activity open(Activity main, String name) throws InterruptedException {
    shown(host, () -> names(rows(main)).contains(name), true);
    Activity details = host.click(name);
    shown(host, () -> operator(details).isEmpty(), false);
    return details;
  }

  /** The name in the content's "Operator" row, empty until the content has loaded its record. */
  private static String operator(Activity details) {
    View row = details.findViewById(R.id.content).findViewById(R.id.operator);
    List<String> texts = new ArrayList<>();
    if (row != null) {
      buttons(row, texts);
    }
    texts.removeAll(List.of("", "Operator"));
    return String.join("", texts);
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The status changes the screen offers, as the labels of the visible buttons. */
  private static List<String> buttons(Activity details) {
    List<String> labels = new ArrayList<>();
    buttons(details.findViewById(R.id.work_order_status_view), labels);
    return labels;
  }

  private static void buttons(View view, List<String> labels) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      labels.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        buttons(((ViewGroup) view).getChildAt(i), labels);
      }
    }
  }

  private static String column(String workOrderId, String column) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        GranularDatabase.WorkOrder.CONTENT_URI, new String[]{column}, "id = ?", new String[]{workOrderId}, null)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  /** The id of the status row that the app stored last for the work order. */
  private static String lastStatusId(String workOrderId) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
        GranularDatabase.WorkOrderStatus.CONTENT_URI, new String[]{"id"}, "work_order_id = ?",
        new String[]{workOrderId}, "status_date DESC")) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  private static void insert(Uri uri, String... pairs) {
    ContentValues values = new ContentValues();
    for (int i = 0; i < pairs.length; i += 2) {
      values.put(pairs[i], pairs[i + 1]);
    }
    values.put("sync_status", 2);
    RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
  }
}
