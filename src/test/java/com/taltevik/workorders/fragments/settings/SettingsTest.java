package com.taltevik.workorders.fragments.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.NotPermittedActivity;
import com.taltevik.workorders.activities.SettingsActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.activityfeed.ActivityFeedFragment;
import com.taltevik.workorders.fragments.hauling.InventoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  /** The clickable view that shows this text, or null. */
  public static View find(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      View clickable = view;
      while (!clickable.isClickable() && clickable.getParent() instanceof View) {
        clickable = (View) clickable.getParent();
      }
      return clickable;
    }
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
    assertFalse(prefs.getBoolean("field_total", true));

    settings.onSettingsPageUpdate(new SettingsLocationFragment());
    tap(settings, "Battery saver");
    // read by LocationUsecase and BaseActivity, default false
    assertTrue(prefs.getBoolean("location_battery_saver", false));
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
    assertEquals("never", prefs.getString("notification_snooze_interval", "5"));
  }

  /** Screens a user's permissions block are replaced by the explanation; others open. */
  @Test
  public void permissionGate() {
    Intent feed = new Intent(RuntimeEnvironment.getApplication(), ActivityFeedFragment.class);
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
      assertEquals("15", PreferenceManager.getDefaultSharedPreferences(settings).getString("notification_snooze_interval", null));
    } finally {
      host.stop();
    }
  }
}
