/*
 * Checks that settings screens write the keys and value forms their readers expect, and that the
 * permission gate replaces screens by class name. It also checks that a signed-in user's
 * notifications, server choice and harvest totals follow what was picked in settings. Some tests
 * open SettingsActivity directly and tap rows found by their text. Others go through AppHost from
 * sign-in and stop it in finally. New work orders are created over HTTP as the manager against the
 * server AppHost runs, and then a sync refresh pulls them into the app.
 */
package com.taltevik.workorders.fragments.settings;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.NotPermittedActivity;
import com.taltevik.workorders.activities.SettingsActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activityfeed.ActivityFeedFragment;
import com.taltevik.workorders.fragments.hauling.InventoryFragment;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.sync.SyncUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.taltevik.workorders.fragments.workorderlist.WorkOrderListTest.shown;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /** The clickable view that shows this text, or null. */
  public static View find(View view, String text) {
    // A view that is not VISIBLE is skipped along with its whole subtree, so text inside a hidden
    // section is never matched.
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    // contentEquals compares against whatever CharSequence the view holds, which need not be a
    // String.
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      View clickable = view;
      // Climbs from the label to the nearest clickable ancestor, because the view that takes the
      // click may be a container. If no ancestor is clickable, the topmost view reached is
      // returned.
      while (!clickable.isClickable() && clickable.getParent() instanceof View) {
        clickable = (View) clickable.getParent();
      }
      return clickable;
    }
    // Search is depth-first in child order, so the first match found wins when the same text
    // appears twice.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static void tap(Activity activity, String text) {
    // Runs pending main-looper work before searching so the page just shown exists. It runs it
    // again after the click so page changes and preference writes are done before the caller
    // asserts.
    shadowOf(Looper.getMainLooper()).idle();
    View view = find(activity.getWindow().getDecorView(), text);
    assertNotNull(text, view);
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Each settings page stores its choice under the key, and in the form, that its readers read. */
  @Test
  public void settingsKeysReadByTheirUsers() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("equipment_total_settings://"))).setup().get();
    tap(settings, "Field Partial");
    // read by HarvestPresenter and EquipmentTotalsPresenter, default false
    assertTrue(prefs.getBoolean("partial_field_total", false));
    // Picking partial must also set field_total to false. The check uses the opposite default
    // (true), so it fails if the key was never written.
    assertFalse(prefs.getBoolean("field_total", true));

    settings.onSettingsPageUpdate(new SettingsLocationFragment());
    tap(settings, "Battery saver");
    // read by LocationUsecase and BaseActivity, default false
    assertTrue(prefs.getBoolean("location_battery_saver", false));
    // As above, a default of true means this passes only if a false was actually stored.
    assertFalse(prefs.getBoolean("location_full_power", true));

    settings.onSettingsPageUpdate(new SettingsOtherNotificationsFragment());
    tap(settings, "New work orders");
    // read by SyncManager after a download, default true
    assertFalse(prefs.getBoolean("notification_new_workorder", true));

    settings.onSettingsPageUpdate(SettingsListFragment.Snooze(settings.getResources()));
    tap(settings, "15 minutes");
    // read by WorkOrderNotificationManager as minutes
    assertEquals(15L, (long) Long.valueOf(prefs.getString("notification_snooze_interval", "5")));
    tap(settings, "Don't remind me");
    // The never-remind choice stores "never", so the stored interval is not always numeric.
    assertEquals("never", prefs.getString("notification_snooze_interval", "5"));
  }

  /** Screens a user's permissions block are replaced by the explanation; others open. */
  @Test
  public void permissionGate() {
    Intent feed = new Intent(RuntimeEnvironment.getApplication(), ActivityFeedFragment.class);
    // With no permissions the activity feed is blocked. The calls below show that
    // ViewOtherOperators lifts the block and that the inventory screen is not gated even with no
    // permissions. The intent stays the same, so only the class name and permissions vary.
    assertEquals(Permissions.BlockedFunctionality.ActivityFeed,
        BaseActivity.GetBlockedFunctionality(ActivityFeedFragment.class.getName(), feed, new Permissions()));
    assertNull(BaseActivity.GetBlockedFunctionality(ActivityFeedFragment.class.getName(), feed,
        new Permissions(Permissions.Permission.ViewOtherOperators)));
    assertNull(BaseActivity.GetBlockedFunctionality(InventoryFragment.class.getName(), feed, new Permissions()));
  }

  /**
   * From the start: the feed tab explains that the operator may not see it, the More tab shows
   * the account and its operation from the server, and the snooze interval chosen in settings is
   * stored for the notification code.
   */
  @Test
  public void moreTabAndSettingsFromTheStart() {
    AppHost host = new AppHost(System.out, null);
    try {
      host.signIn("operator@example.org", "operator-pass");
      host.click("Agree");
      // The operator lacks the feed permission, so the tab opens the explanation screen. It is
      // finished so the tabs can be reached again.
      assertTrue(host.click("Activity Feed") instanceof NotPermittedActivity);
      host.top().finish();
      host.settle();

      host.click("More");
      assertTrue(host.texts().toString(), host.texts().contains("operator@example.org"));
      assertTrue(host.texts().toString(), host.texts().contains("Taltevik Demo Farm"));

      Activity settings = host.click("Settings");
      assertTrue(String.valueOf(settings), settings instanceof SettingsActivity);
      host.click("Remind Me Later");
      host.click("15 minutes");
      // A null default makes the check fail if the key is missing rather than passing on a
      // default.
      assertEquals("15", PreferenceManager.getDefaultSharedPreferences(settings).getString("notification_snooze_interval", null));

      settings.onBackPressed();
      host.settle();
      host.click("Server");
      host.click("Australia");
      host.click("OK");
      // Both the stored host preference and the text shown on screen must carry the Australian
      // server address.
      assertEquals(com.taltevik.workorders.Config.Url.HOST_AU_GRANULAR, PreferenceManager.getDefaultSharedPreferences(settings).getString("host", null));
      assertTrue(host.texts().toString(), host.texts().contains(com.taltevik.workorders.Config.Url.HOST_AU_GRANULAR));
    } finally {
      host.stop();
    }
  }

  /**
   * From the start: a refresh that brings a work order the manager has just assigned notifies of
   * it; once "New work orders" is turned off on screen, the next one arrives without a notice.
   */
  @Test
  public void newWorkOrderNotificationFollowsItsSetting() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    AppHost host = new AppHost(System.out, null);
    try {
      host.signIn("operator@example.org", "operator-pass");
      host.click(app.getString(R.string.agree));
      // The manager creates the order on the server first. The refresh and settle then let the
      // sync download it and post its notice.
      assign(host, "wo-new-1", "Spread South 80");
      SyncUtils.TriggerRefresh(app, true);
      host.settle();
      assertEquals(1, shadowOf(notifications).size());
      assertEquals(app.getString(R.string.one_new_work_order_notification_message, "Spread South 80"),
          shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
      // Clearing here means the zero count at the end reflects only the second sync.
      notifications.cancelAll();

      host.click("More");
      host.click("Settings");
      host.click(app.getString(R.string.notifications));
      host.click("New work orders");
      assign(host, "wo-new-2", "Bale South 80");
      SyncUtils.TriggerRefresh(app, true);
      host.settle();
      // These two checks show the second order reached both the server and the local work order
      // table. So the zero count below comes from the setting, not from a sync that brought
      // nothing.
      assertNotNull(host.server.find("work_orders", "wo-new-2"));
      try (Cursor cursor = app.getContentResolver().query(GranularDatabase.WorkOrder.CONTENT_URI, new String[] {"id"},
          "id = ?", new String[] {"wo-new-2"}, null)) {
        assertEquals(1, cursor.getCount());
      }
      assertEquals(0, shadowOf(notifications).size());
    } finally {
      host.stop();
    }
  }

  /** From the start: the harvest order's details name their totals after the mode chosen in settings. */
  @Test
  @Config(qualifiers = "w400dp-h1200dp")
  public void harvestTotalsFollowTheEquipmentTotalsSetting() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    AppHost host = new AppHost(System.out, null);
    try {
      host.signIn("operator@example.org", "operator-pass");
      host.click(app.getString(R.string.agree));
      host.click("Harvest North 40");
      // The details load asynchronously, so shown polls first. Its return value is ignored because
      // the assertion after it checks the same text.
      shown(host, () -> host.texts().contains(app.getString(R.string.field_total)), true);
      assertTrue(host.texts().toString(), host.texts().contains(app.getString(R.string.field_total)));
      assertFalse(host.texts().contains(app.getString(R.string.field_partial)));
      host.top().onBackPressed();
      host.settle();

      host.click("More");
      host.click("Settings");
      host.click(app.getString(R.string.equipment_totals));
      host.click(app.getString(R.string.field_partial));
      // The settings screen is finished rather than backed out of, so the next clicks land on the
      // main tabs.
      host.top().finish();
      host.settle();
      host.click("Work Orders");
      host.click("Harvest North 40");
      shown(host, () -> host.texts().contains(app.getString(R.string.field_partial)), true);
      assertTrue(host.texts().toString(), host.texts().contains(app.getString(R.string.field_partial)));
      assertFalse(host.texts().contains(app.getString(R.string.field_total)));
    } finally {
      host.stop();
    }
  }

  /** The manager, on another device, creates a work order for the operator. */
  private static void assign(AppHost host, String id, String name) throws Exception {
    // The server AppHost runs listens on the loopback address at its own port.
    String base = "http://127.0.0.1:" + host.server.port();
    // The form body escapes @ as %40, as form encoding requires.
    HttpURLConnection signIn = post(base + "/api/users/signin", "application/x-www-form-urlencoded",
        "username=manager%40example.org&password=manager-pass", null);
    // Built from the local date at run time and used as the create, planned start and planned end
    // times.
    String start = LocalDate.now() + "T10:00:00.000000+00:00";
    HttpURLConnection create = post(base + "/api/v1/work-order/" + id + "/create", "application/json",
        "{\"work_order\": {\"name\": \"" + name + "\", \"task_id\": \"task-plant-south\", \"type\": \"Planting\","
            + " \"work_order_type\": \"planting\", \"assignee_organization_user_id\": \"ou-operator\","
            + " \"create_date\": \"" + start + "\", \"planned_start_datetime\": \"" + start + "\","
            + " \"planned_end_datetime\": \"" + start + "\"}}",
        signIn.getHeaderField("access-token"));
    // Anything other than 200 means the order was not created, and the later sync checks would be
    // meaningless.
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
    // The stream is closed before the response is read. getResponseCode then completes the
    // request, so callers can read headers even when they ignore the returned code.
    try (OutputStream out = c.getOutputStream()) {
      out.write(body.getBytes(StandardCharsets.UTF_8));
    }
    c.getResponseCode();
    return c;
  }
}
