/*
 * Drives the Tasks tab as the manager through AppHost. It checks the task-search requests the
 * server records (sort, position, statuses, paging, search text), the counts and rows the list
 * shows, filtering and sorting through the side drawer, creating a work order from a task, and how
 * task details follow rows changed in the content provider. Searches run off the main thread, so
 * each step polls with waitFor, settling the host between tries, before it asserts. Location comes
 * from Robolectric's LocationManager shadow together with the Play Services shadows named in the
 * Config.
 */
package com.taltevik.workorders.fragments.tasklist;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.PlayServicesHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderActivity;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.LocationCache;
import com.taltevik.workorders.views.NavTabsLayout;
import com.taltevik.workorders.vtl.PopupSearchView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Tasks tab from the start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp", shadows = {PlayServicesHost.Availability.class, PlayServicesHost.FusedLocation.class})
public class TasksTabTest {

  @Test
  public void searchFilterOpenATaskAndCreateAWorkOrderForIt() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // Fine location permission plus a simulated fix with the current time is what makes the app
    // send a distance sort with coordinates.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Location farm = new Location(LocationManager.GPS_PROVIDER);
    farm.setLatitude(42.0308);
    farm.setLongitude(-93.6319);
    farm.setAccuracy(5);
    farm.setTime(System.currentTimeMillis());
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(farm);
    AppHost host = new AppHost(System.out, null);
    try {
      Activity main = openTasks(host);
      waitFor(host, "4 tasks | All Year, Incomplete");
      assertTrue(host.texts().contains("Plant South 80: South 80"));
      assertTrue(host.texts().contains("0.64 mi"));
      JSONObject search = lastSearch(host);
      // With a location available, the first search sorts by distance ascending and carries the
      // fix's latitude.
      assertEquals("{\"field\":\"distance\",\"order\":\"ascending\"}", search.getJSONObject("sort").toString());
      assertEquals(42.0308, search.getDouble("latitude"), 1e-9);
      assertEquals("[\"Incomplete\",\"Unassigned\",\"Assigned\",\"In Progress\",\"Paused\"]", search.getJSONArray("task_statuses").toString());
      // The first page is requested with a limit of 25 from offset 0.
      assertEquals(25, search.getInt("limit"));
      assertEquals(0, search.getInt("offset"));

      // the status filter: only the task in progress
      shadowOf(main).clickMenuItem(R.id.filter_btn);
      host.settle();
      View drawer = main.findViewById(R.id.drawer_container);
      // Tapping Incomplete removes the default status and tapping In Progress selects it. The two
      // Back taps leave the statuses page and then the drawer.
      for (String text : new String[]{"Statuses", "Incomplete", "In Progress", "Back", "Back"}) {
        clickIn(host, drawer, text);
      }
      waitFor(host, "1 tasks | All Year, In Progress");
      // The request now names only In Progress, and the header count drops to 1.
      assertEquals("[\"In Progress\"]", lastSearch(host).getJSONArray("task_statuses").toString());
      assertFalse(host.texts().contains("Burndown North 40: North 40"));

      host.click("Harvest North 40: North 40");
      waitFor(host, "Haul North 40 grain");
      host.click("Create Work Order");
      assertTrue(host.top() instanceof CreateWorkOrderActivity);

      // without an operator the work order is refused
      host.click("Mark Manager (You)");
      host.click("Mark Manager (You)");
      host.click("Confirm");
      host.click("Create");
      assertTrue(host.texts().contains("Assign the work order to at least one operator."));
      assertTrue(host.top() instanceof CreateWorkOrderActivity);

      // The operators section is opened through its view id, because it is not reached by its
      // text.
      host.top().findViewById(R.id.operators_section).performClick();
      host.settle();
      host.click("Olga Operator");
      host.click("Confirm");
      host.click("Create");
      waitFor(host, "Harvest North 40: Corn Grain: North 40");

      String id;
      // The app chooses the work order id, so the row is looked up by task, assignee and name to
      // learn it.
      try (Cursor c = app.getContentResolver().query(GranularDatabase.WorkOrder.CONTENT_URI, new String[]{"id"},
          "task_id = ? AND assignee_organization_user_id = ? AND name = ?",
          new String[]{"task-harvest-north", "ou-operator", "Harvest North 40: Corn Grain: North 40"}, null)) {
        assertTrue(c.moveToFirst());
        id = c.getString(0);
      }
      // Another settle lets the upload reach the server before the server's copy is read.
      host.settle();
      String held = host.server.find("work_orders", id);
      assertNotNull(held);
      assertEquals("task-harvest-north", new JSONObject(held).getString("task_id"));
    } finally {
      host.stop();
    }
  }

  /** Without a location the distance sort falls back to names; the sort drawer reverses them. */
  @Test
  public void searchSortedByNameWithoutLocation() throws Exception {
    LocationCache.updateLocation(null); // as in a new process; another test may have left a fix
    AppHost host = new AppHost(System.out, null);
    try {
      Activity main = openTasks(host);
      waitFor(host, "Location permission is not granted.");
      PopupSearchView box = find(main.getWindow().getDecorView(), PopupSearchView.class);
      // The search box opens a popup whose SearchView sits in a private field, reached by
      // reflection. Calling setQuery with true submits it.
      box.findViewById(R.id.search_view).performClick();
      Field popup = PopupSearchView.class.getDeclaredField("mPopupWindow");
      popup.setAccessible(true);
      ((SearchView) ((PopupWindow) popup.get(box)).getContentView()).setQuery(" north ", true);
      waitFor(host, "3 tasks | All Year, Incomplete");
      JSONObject search = lastSearch(host);
      // The query was typed with spaces around it, and the request carries it trimmed.
      assertEquals("north", search.getString("search_string"));
      assertEquals("{\"field\":\"task_name\",\"order\":\"ascending\"}", search.getJSONObject("sort").toString());
      // Without a fix the sort falls back to task name, and no latitude is sent.
      assertFalse(search.has("latitude"));
      List<String> texts = host.texts();
      // Ascending by name puts Burndown before Harvest.
      assertTrue(texts.indexOf("Burndown North 40: North 40") < texts.indexOf("Harvest North 40: North 40"));

      shadowOf(main).clickMenuItem(R.id.sort_btn);
      host.settle();
      clickIn(host, main.findViewById(R.id.drawer_container), "Z to A");
      waitFor(host, "Harvest North 40: North 40");
      // Settles up to 20 times until the recorded request shows the descending order.
      for (int i = 0; i < 20 && !lastSearch(host).getJSONObject("sort").getString("order").equals("descending"); i++) {
        host.settle();
      }
      assertEquals("{\"field\":\"task_name\",\"order\":\"descending\"}", lastSearch(host).getJSONObject("sort").toString());
      // the answer is shown once the app's search thread hands it over
      for (int i = 0; i < 50 && !descending(host.texts()); i++) {
        Thread.sleep(100);
        host.settle();
      }
      assertTrue(descending(host.texts()));

      // a search that matches nothing says so
      box.findViewById(R.id.search_view).performClick();
      ((SearchView) ((PopupWindow) popup.get(box)).getContentView()).setQuery("Irrigate", true);
      // A query that matches no task must show the empty-results message.
      waitFor(host, "No results. Search again or change the filters.");
    } finally {
      host.stop();
    }
  }

  /**
   * A work order on the open task loses its name: its row, redrawn, shows no name, not the
   * one it showed before.
   */
  @Test
  public void workOrderWithoutANameShowsNoOtherName() throws Exception {
    AppHost host = new AppHost(System.out, null);
    try {
      openTasks(host);
      waitFor(host, "Harvest North 40: North 40");
      host.click("Harvest North 40: North 40");
      waitFor(host, "Olga Operator");
      List<String> before = host.texts();
      ContentValues unnamed = new ContentValues();
      // An empty string, not null, is stored as the name.
      unnamed.put("name", "");
      RuntimeEnvironment.getApplication().getContentResolver().update(GranularDatabase.WorkOrder.CONTENT_URI,
          unnamed, "id = ?", new String[]{"wo-haul-north"});
      // Polls up to 100 × 50 ms for the old name to disappear from the redrawn row.
      for (int i = 0; i < 100 && host.texts().contains("Haul North 40 grain"); i++) {
        Thread.sleep(50);
        host.settle();
      }
      // The screen must match its earlier texts minus the old name, so any other name shown in its
      // place makes the lists differ.
      before.remove("Haul North 40 grain");
      assertEquals(before, host.texts());
    } finally {
      host.stop();
    }
  }

  /** A seed task planned by rate alone, with no planned area, still shows its details. */
  @Test
  public void seedTaskWithoutPlannedAreaShowsItsRate() throws Exception {
    AppHost host = new AppHost(System.out, null);
    try {
      openTasks(host);
      waitFor(host, "Plant South 80: South 80");
      host.click("Plant South 80: South 80");
      waitFor(host, "34,000.00 seeds/ac");
      ContentValues noArea = new ContentValues();
      // A null prescribed quantity leaves the seed task with a rate but no planned area.
      noArea.putNull(GranularDatabase.TaskSeed.QUANTITY_PRESCRIBED);
      RuntimeEnvironment.getApplication().getContentResolver().update(GranularDatabase.TaskSeed.CONTENT_URI,
          noArea, "id = ?", new String[]{"ts-1"});
      // Leaving and reopening the task makes its details read the updated seed row.
      host.top().onBackPressed();
      host.settle();
      host.click("Plant South 80: South 80");
      waitFor(host, "34,000.00 seeds/ac");
    } finally {
      host.stop();
    }
  }

  private static Activity openTasks(AppHost host) {
    Activity main = host.signIn("manager@example.org", "manager-pass");
    host.click("Agree");
    // The tab is switched in code through the NavTabsLayout, found by its type in the view tree.
    find(main.getWindow().getDecorView(), NavTabsLayout.class).trySetCurrentTab(TaskListFragment.class);
    host.settle();
    return main;
  }

  private static boolean descending(List<String> texts) {
    // If Harvest is absent, indexOf returns -1 and this is true. The callers therefore wait for
    // Harvest to be shown before using it.
    return texts.indexOf("Harvest North 40: North 40") < texts.indexOf("Burndown North 40: North 40");
  }

  private static JSONObject lastSearch(AppHost host) throws Exception {
    // Reads the body of the last request the server saw on the task-search path.
    return new JSONObject(host.server.lastBody("/api/v1/task-search"));
  }

  /** Lets the app run until the screen shows the text (searches run on the app's own threads). */
  private static void waitFor(AppHost host, String text) throws InterruptedException {
    // Polls up to 150 × 100 ms, that is 15 seconds, before the final assertion reports the
    // screen's texts.
    for (int i = 0; i < 150 && !host.texts().contains(text); i++) {
      Thread.sleep(100);
      host.settle();
    }
    assertTrue(text + " in " + host.texts(), host.texts().contains(text));
  }

  /** Taps the row or button that shows the text inside root (such as the filter drawer). */
  private static void clickIn(AppHost host, View root, String text) {
    View view = textView(root, text);
    assertNotNull(text, view);
    // Climbs to the nearest clickable ancestor, since the matched label may not take clicks
    // itself.
    while (!view.isClickable() && view.getParent() instanceof View) {
      view = (View) view.getParent();
    }
    view.performClick();
    host.settle();
  }

  private static View textView(View view, String text) {
    // isShown also requires every ancestor to be visible, so text on a hidden drawer page is not
    // matched.
    if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = textView(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static <T> T find(View view, Class<T> type) {
    // Depth-first in child order, so the first view of the type found wins.
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
