package com.taltevik.workorders.fragments.workorderlist;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.PlayServicesHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.activities.workorderdetails.WorkOrderDetailsActivity3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesHost.Availability.class, PlayServicesHost.FusedLocation.class})
public class WorkOrderListTest {
  private final AppHost host = new AppHost(System.out, null);

  @After
  public void stop() {
    host.stop();
  }

  /**
   * The operator's tab after the first download: work orders under their statuses in the order of
   * wo_status_order; Scout South 80, completed days ago, is left out. Work orders that the manager
   * assigns later arrive with the refresh and take their places: display order first, then the
   * planned start to the minute, then the name whatever its case. A tap opens the details.
   */
  @Test
  public void ownWorkOrdersByStatusAndRefreshedWithNewOnes() throws Exception {
    Activity main = signIn("operator@example.org", "operator-pass");
    // field (area), crop, distance from the device, harvest equipment, name
    List<String> rows = List.of("In Progress", "North 40 (40.00 ac)|CN|0.6 mi|Harvester|Harvest North 40",
        "Paused", "North 40 (40.00 ac)|CN|0.6 mi|Sprayer|Burndown North 40",
        "Not Started", "South 80 (80.00 ac)|CN|0.8 mi|Plant South 80");
    assertEquals(rows, shown(host, () -> rows(main), rows));
    // the crop badge is as high as padding_large, whatever the height of its text
    assertEquals(main.getResources().getDimensionPixelSize(R.dimen.padding_large),
        main.findViewById(R.id.crop_preference_view).getHeight());

    String day = LocalDate.now().toString();
    assign("wo-new-1", "Spread South 80", 1, day + "T10:00:00.000000+00:00");
    assign("wo-new-2", "Bale South 80", 2, day + "T07:00:00.000000+00:00");
    assign("wo-new-3", "check fences", 2, day + "T08:00:45.000000+00:00");
    shadowOf(main).clickMenuItem(R.id.sync_btn);
    host.settle();
    List<String> assigned = List.of("Not Started", "Spread South 80", "Bale South 80", "check fences", "Plant South 80");
    assertEquals(assigned, shown(host, () -> names(rows(main)).subList(4, Math.min(9, rows(main).size())), assigned));

    rows(main);
    Activity details = host.click("Plant South 80");
    assertTrue(details instanceof WorkOrderDetailsActivity3);
    assertEquals("wo-plant-south", details.getIntent().getStringExtra("id"));
  }

  /**
   * The manager picks Olga Operator in the operator drawer: a download for her runs and her work
   * orders show with the "My work orders" footer, which goes back to the manager's own list.
   */
  @Test
  public void anotherOperatorsWorkOrdersFromTheDrawer() throws Exception {
    Activity main = signIn("manager@example.org", "manager-pass");
    List<String> own = List.of("Not Started", "Haul North 40 grain");
    assertEquals(own, shown(host, () -> names(rows(main)), own));

    shadowOf(main).clickMenuItem(R.id.filter_btn);
    host.settle();
    shown(host, () -> host.texts().contains("Olga Operator"), true);
    host.click("Olga Operator");
    List<String> olgas = List.of("In Progress", "Harvest North 40", "Paused", "Burndown North 40",
        "Not Started", "Plant South 80", "My work orders");
    assertEquals(olgas, shown(host, () -> names(rows(main)), olgas));
    assertTrue(((TextView) main.findViewById(R.id.work_order_sync_info)).getText().toString()
        .endsWith("Filter: Olga Operator"));

    host.click("My work orders");
    assertEquals(own, shown(host, () -> names(rows(main)), own));
  }

  /**
   * A push starts a sync; the work order it brings is announced, and the notification opens it in
   * a new task in place of the old one, where Back goes to its parent, the work-order list.
   */
  @Test
  public void pushedWorkOrderIsAnnouncedAndOpensFromTheNotification() throws Exception {
    Activity main = signIn("operator@example.org", "operator-pass");
    assign("wo-new-1", "Spread South 80", 1, LocalDate.now() + "T10:00:00.000000+00:00");
    Context app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent("com.taltevik.workorders.UPDATE").setPackage(app.getPackageName()));
    host.settle();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification announced = shadowOf(notifications).getNotification(com.taltevik.workorders.Config.NotificationType.NewWorkOrder.ordinal());
    assertEquals("New work order: Spread South 80", announced.extras.getString(Notification.EXTRA_TEXT));
    announced.contentIntent.send();
    Activity details = host.settle();
    assertTrue(String.valueOf(details), details instanceof WorkOrderDetailsActivity3);
    assertTrue(host.texts().contains("Spread South 80"));

    details.onBackPressed();
    Activity list = host.settle();
    assertTrue(String.valueOf(list), list instanceof MainActivity && list != main && main.isDestroyed());
    assertTrue(shown(host, () -> names(rows(list)).contains("Spread South 80"), true));
  }

  /** Signs in on a device at the farm's home yard and accepts the privacy policy. */
  private Activity signIn(String user, String password) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
        .simulateLocation(PlayServicesHost.fix(42.0308, -93.6319));
    host.signIn(user, password);
    return host.click("Agree");
  }

  /** The value once it is as expected, or as it is after five seconds: the lists load off the main thread. */
  public static <T> T shown(AppHost host, Supplier<T> value, T expected) throws InterruptedException {
    for (int i = 0; i < 100 && !expected.equals(value.get()); i++) {
      Thread.sleep(50);
      host.settle();
    }
    return value.get();
  }

  /** A work order that the manager assigns to the operator on the server. */
  private void assign(String id, String name, int displayOrder, String start) throws Exception {
    String base = "http://127.0.0.1:" + host.server.port();
    HttpURLConnection signIn = post(base + "/api/users/signin", "application/x-www-form-urlencoded",
        "username=manager%40example.org&password=manager-pass", null);
    HttpURLConnection create = post(base + "/api/v1/work-order/" + id + "/create", "application/json",
        "{\"work_order\": {\"name\": \"" + name + "\", \"task_id\": \"task-plant-south\", \"type\": \"Planting\","
            + " \"work_order_type\": \"planting\", \"assignee_organization_user_id\": \"ou-operator\","
            + " \"display_order\": " + displayOrder + ", \"create_date\": \"" + start + "\","
            + " \"planned_start_datetime\": \"" + start + "\", \"planned_end_datetime\": \"" + start + "\"}}",
        signIn.getHeaderField("access-token"));
    assertEquals(200, create.getResponseCode());
  }

  private static HttpURLConnection post(String url, String type, String body, String token) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", type);
    if (token != null) {
      c.setRequestProperty("access-token", token);
    }
    try (OutputStream out = c.getOutputStream()) {
      out.write(body.getBytes(StandardCharsets.UTF_8));
    }
    c.getResponseCode();
    return c;
  }

  /**
   * The list's rows, top to bottom, each row's texts joined with "|". The list is laid out as on a
   * screen tall enough for all of them.
   */
  public static List<String> rows(Activity activity) {
    RecyclerView list = activity.findViewById(R.id.work_order_list);
    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, list.getWidth(), 20000);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      List<String> texts = new ArrayList<>();
      texts(list.getChildAt(i), texts);
      rows.add(String.join("|", texts));
    }
    return rows;
  }

  /** Only the last text of each row: the status, the work order's name or the button. */
  public static List<String> names(List<String> rows) {
    List<String> names = new ArrayList<>();
    for (String row : rows) {
      names.add(row.substring(row.lastIndexOf('|') + 1));
    }
    return names;
  }

  private static void texts(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }
}
