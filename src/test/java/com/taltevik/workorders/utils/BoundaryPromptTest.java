package com.taltevik.workorders.utils;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.location.LocationManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.PlayServicesHost;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsActivity;
import com.taltevik.workorders.provider.GranularDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesHost.Availability.class, PlayServicesHost.FusedLocation.class})
public class BoundaryPromptTest {
  static final String NORTH = "{\"type\":\"MultiPolygon\",\"coordinates\":[[[[-93.634,42.038],[-93.626,42.038],[-93.626,42.042],[-93.634,42.042],[-93.634,42.038]]]]}";
  static final String SOUTH = "{\"type\":\"MultiPolygon\",\"coordinates\":[[[[-93.638,42.016],[-93.622,42.016],[-93.622,42.024],[-93.638,42.024],[-93.638,42.016]]]]}";

  private final List<String> transitions = new ArrayList<>();

  private static boolean fed(double latitude, float accuracy) {
    android.location.Location last = LocationCache.getLastLocation();
    return last != null && last.getLatitude() == latitude && last.getAccuracy() == accuracy;
  }

  private void feed(double latitude, double longitude, float accuracy, int expected) {
    android.location.Location fix = PlayServicesHost.fix(latitude, longitude);
    fix.setAccuracy(accuracy);
    LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
    shadowOf(manager).simulateLocation(fix);
    // each fix reaches the manager before the next (the app's live data keeps only the latest)
    for (int i = 0; i < 1000 && (transitions.size() < expected || !fed(latitude, accuracy)); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /** Fixes inside a shape enter it, a fix in another shape leaves the first, inaccurate fixes are dropped. */
  @Test
  public void boundaryRules() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("location_history", true).commit();
    for (String[] shape : new String[][]{{"bs-north", NORTH}, {"bs-south", SOUTH}}) {
      ContentValues values = new ContentValues();
      values.put("id", shape[0]);
      values.put("shape_polygon", shape[1]);
      app.getContentResolver().insert(GranularDatabase.BoundaryShape.CONTENT_URI, values);
    }
    LifecycleOwner owner = new LifecycleOwner() {
      final LifecycleRegistry registry = new LifecycleRegistry(this);
      { registry.setCurrentState(Lifecycle.State.RESUMED); }
      @NonNull
      @Override
      public Lifecycle getLifecycle() {
        return registry;
      }
    };
    BoundaryManager manager = new BoundaryManager(app, owner);
    manager.registerOnBoundaryTransitionListener((type, shapeId) -> transitions.add(type + " " + shapeId));
    manager.onCreate();

    feed(42.040, -93.630, 5, 1);
    feed(42.041, -93.631, 5, 1);
    feed(42.020, -93.630, 500, 1);
    feed(42.020, -93.630, 5, 3);
    feed(42.100, -93.700, 5, 4);
    assertEquals(Arrays.asList("ENTER bs-north", "EXIT bs-north", "ENTER bs-south", "EXIT bs-south"), transitions);
    assertNotNull(AccountUtils.getPreference(app, "last_location_timestamp"));
    manager.onDestroy();
  }

  private AppHost host;

  /** Lets time pass on the device, with a fresh fix at the end unless the location goes stale. */
  private void later(Duration duration, double[] at) {
    ShadowSystemClock.advanceBy(duration);
    if (at != null) {
      move(at[0], at[1]);
    }
    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    ShadowAlarmManager.ScheduledAlarm alarm;
    while ((alarm = shadowOf(alarms).peekNextScheduledAlarm()) != null
        && alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
      send(shadowOf(alarms).getNextScheduledAlarm().operation);
    }
  }

  private void move(double latitude, double longitude) {
    LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    shadowOf(manager).simulateLocation(PlayServicesHost.fix(latitude, longitude));
    waitForHandlers();
  }

  private void send(PendingIntent intent) {
    try {
      intent.send();
    } catch (PendingIntent.CanceledException e) {
      throw new IllegalStateException(e);
    }
    waitForHandlers();
  }

  /** The location and notification managers work on their own threads: let them finish, then run what they started. */
  private void waitForHandlers() {
    for (int i = 0; i < 20; i++) {
      host.settle();
      boolean idle = true;
      for (Thread thread : Thread.getAllStackTraces().keySet()) {
        if (thread instanceof android.os.HandlerThread && thread.isAlive()
            && (thread.getName().equals("BoundaryManager") || thread.getName().equals("WONotificationManager"))) {
          idle &= shadowOf(((android.os.HandlerThread) thread).getLooper()).isIdle();
        }
      }
      if (idle && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null) {
        return;
      }
    }
  }

  /** Lets the app's own threads run a while, then what they started. */
  private void pause() {
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
    waitForHandlers();
  }

  private static String localStatus(String workOrderId) {
    try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(GranularDatabase.WorkOrder.CONTENT_URI,
        new String[]{"current_status"}, "id = ?", new String[]{workOrderId}, null)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  private Notification prompt() {
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> all = shadowOf(manager).getAllNotifications();
    return all.isEmpty() ? null : all.get(all.size() - 1);
  }

  private PendingIntent action(Notification notification, String title) {
    for (Notification.Action action : notification.actions) {
      if (title.contentEquals(action.title)) {
        return action.actionIntent;
      }
    }
    throw new AssertionError("no action " + title);
  }

  private long nextAlarmIn() {
    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    return shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
  }

  /**
   * From the start: leaving the field of the work order in progress raises the complete prompt
   * an hour later (a stale location only brings a retry ten minutes on), a dismissed prompt comes
   * back after the snooze interval of the settings, and pausing from it opens the order's details.
   */
  @Test
  public void fieldPromptsFromTheStart() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host = new AppHost(System.out, null);
    try {
      host.signIn("operator@example.org", "operator-pass");
      host.click("Agree");
      // the operator looks at the order in progress; a prompt needs the order's record, which the
      // details screen adds
      host.click("Harvest North 40");
      host.top().onBackPressed();
      host.settle();
      PreferenceManager.getDefaultSharedPreferences(app).edit().putString("notification_snooze_interval", "15").commit();
      double[] north = {42.040, -93.630};
      double[] road = {42.030, -93.600};

      move(north[0], north[1]);
      move(road[0], road[1]);
      assertEquals(Duration.ofHours(1).toMillis(), nextAlarmIn(), 5000);

      later(Duration.ofHours(1), null);
      assertNull(prompt());
      assertEquals(Duration.ofMinutes(10).toMillis(), nextAlarmIn(), 5000);

      later(Duration.ofMinutes(10), road);
      Notification complete = prompt();
      assertNotNull(complete);
      assertEquals("You left the field. Pause or complete Harvest North 40?", complete.extras.getString(Notification.EXTRA_TEXT));

      send(complete.deleteIntent);
      assertEquals(Duration.ofMinutes(15).toMillis(), nextAlarmIn(), 5000);
      later(Duration.ofMinutes(15), road);
      send(action(prompt(), "Pause"));
      // the answer opens the order's details with the pause, which first asks for the field totals
      for (int i = 0; i < 50 && !(host.top() instanceof EquipmentTotalsActivity); i++) {
        pause();
      }
      assertTrue(String.valueOf(host.top()), host.top() instanceof EquipmentTotalsActivity);
      assertNull(prompt());
    } finally {
      host.stop();
    }
  }

  /**
   * From the start: twenty minutes inside the field of a work order not yet started raise the
   * start prompt, Yes starts the order, and the fixes reach the server as location history.
   */
  @Test
  public void startPromptFromTheStart() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    host = new AppHost(System.out, null);
    try {
      // without the harvest in progress, another order may be started
      host.server.remove("work_orders", "wo-harvest-north");
      host.signIn("operator@example.org", "operator-pass");
      host.click("Agree");
      host.click("Plant South 80");
      host.top().onBackPressed();
      host.settle();
      double[] south = {42.020, -93.630};

      move(south[0], south[1]);
      assertEquals(Duration.ofMinutes(20).toMillis(), nextAlarmIn(), 5000);
      later(Duration.ofMinutes(20), south);
      for (int i = 0; i < 50 && prompt() == null; i++) {
        pause();
      }
      Notification start = prompt();
      assertNotNull(start);
      send(action(start, "Yes"));
      // the details screen loads the order off the main thread before it starts it
      for (int i = 0; i < 50 && !"In Progress".equals(localStatus("wo-plant-south")); i++) {
        pause();
      }
      assertEquals("In Progress", localStatus("wo-plant-south"));
      host.settle();
      assertTrue(host.server.find("work_orders", "wo-plant-south").contains("\"current_status\":\"In Progress\""));
      String history = host.server.lastBody("/api/v1/organization-user/ou-operator/set-locations-list");
      assertNotNull(history);
      assertTrue(history, history.contains("\"latitude\":\"42.02\""));
    } finally {
      host.stop();
    }
  }
}
