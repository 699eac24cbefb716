/*
 * Checks the login screen against the host's server. The cases are a successful sign-in that
 * stores the account, tokens and seed data; wrong or incomplete credentials; an unreachable
 * server; the server-region dialog; the long hold on the logo that wipes local data; and the two
 * help links. A fresh host is made before each test and stopped after it. Helpers send raw touch
 * events and collect the id column of a content provider table.
 */
package com.taltevik.workorders.activities.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.provider.GranularDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  /**
   * This single application object gives access to the AccountManager, the default preferences and
   * the content resolver.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private AppHost host;

  @Before
  public void start() {
    host = new AppHost(System.out, null);
  }

  @After
  public void stop() {
    host.stop();
  }

  @Test
  public void signInStoresTheAccountAndDownloadsTheSeed() {
    // signIn returns the activity it ends on, so MainActivity means the credentials were accepted.
    assertTrue(host.signIn("operator@example.org", "operator-pass") instanceof MainActivity);

    AccountManager accounts = AccountManager.get(app);
    // Index 0 is the first account of the app's type; the lookup throws if sign-in stored none.
    Account account = accounts.getAccountsByType("com.taltevik.workorders")[0];
    assertEquals("operator@example.org", account.name);
    assertNotNull(accounts.peekAuthToken(account, "com.taltevik.workorders"));
    assertNotNull(accounts.getUserData(account, "refresh-token"));
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sync_initialized", false));
    // The work orders are compared as a set, so the seed must hold exactly these four, in any
    // order.
    assertEquals(Set.of("wo-harvest-north", "wo-plant-south", "wo-spray-north", "wo-scout-south"),
        ids(GranularDatabase.WorkOrder.CONTENT_URI));
    assertTrue(ids(GranularDatabase.Task.CONTENT_URI).contains("task-harvest-north"));
    assertTrue(ids(GranularDatabase.Boundary.CONTENT_URI).size() > 0);
    assertTrue(ids(GranularDatabase.Product.CONTENT_URI).contains("prod-urea"));
  }

  @Test
  public void wrongPasswordOrEmptyFieldStaysOnLogin() {
    String message = app.getString(R.string.error_incorrect_email_or_password);
    assertTrue(host.signIn("operator@example.org", "wrong-pass") instanceof LoginActivity);
    assertTrue(host.texts().contains(message));

    // Idling the main looper for five seconds lets the error message go. Checking that it is gone
    // proves the next sign-in shows it again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertFalse(host.texts().contains(message));
    Activity login = host.signIn("operator@example.org", "");
    // With an empty password the sign-in button is disabled, the message still shows, and no
    // account is stored.
    assertFalse(login.findViewById(R.id.sign_in_button).isEnabled());
    assertTrue(login instanceof LoginActivity);
    assertTrue(host.texts().contains(message));
    assertEquals(0, AccountManager.get(app).getAccountsByType("com.taltevik.workorders").length);
  }

  /** A sign-in the server doesn't answer stays on the login screen and shows the error. */
  @Test
  public void unreachableServerShowsTheError() {
    // Once the host's server is stopped the connection fails, and the screen shows text containing
    // the exception's class name.
    host.server.stop();
    assertTrue(host.signIn("operator@example.org", "operator-pass") instanceof LoginActivity);
    assertTrue(host.texts().toString(), host.texts().stream().anyMatch(text -> text.contains("ConnectException")));
  }

  @Test
  public void hostDialogStoresTheHostThatUrlsRead() {
    // Launched without a sign-in, this activity is used as the login screen for the settings
    // button.
    Activity login = host.launch(MainActivity.class);
    login.findViewById(R.id.action_settings_button).performClick();
    host.settle();
    host.click("Australia");
    host.click("OK");
    // The chosen region's host is stored under the "host" preference, and Config.Url builds the
    // sign-in address from it.
    assertEquals(Config.Url.HOST_AU_GRANULAR, PreferenceManager.getDefaultSharedPreferences(app).getString("host", null));
    assertEquals(Config.Url.HOST_AU_GRANULAR + "/api/users/signin", Config.Url.getInstance(app).LOGIN);
  }

  /** Holding the logo five seconds offers to delete the local data; letting go earlier offers nothing. */
  @Test
  public void holdingTheLogoWipesLocalData() {
    Activity login = host.launch(MainActivity.class);
    ContentValues row = new ContentValues();
    row.put("id", "wo-left-behind");
    app.getContentResolver().insert(GranularDatabase.WorkOrder.CONTENT_URI, row);
    // commit writes synchronously, so the flag is stored before the wipe is tried.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sync_initialized", true).commit();
    View logo = login.findViewById(R.id.logo);

    // Holding for two seconds and then letting go must offer no delete message.
    touch(logo, MotionEvent.ACTION_DOWN);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    touch(logo, MotionEvent.ACTION_UP);
    host.settle();
    assertFalse(host.texts().contains(app.getString(R.string.msg_delete_db)));

    touch(logo, MotionEvent.ACTION_DOWN);
    // A five-second hold with no release brings up the delete prompt.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    host.settle();
    assertTrue(host.texts().toString(), host.texts().contains(app.getString(R.string.msg_delete_db)));
    host.click(app.getString(R.string.delete));
    // Deleting empties the work order table, including the row added above, and removes the sync
    // flag altogether.
    assertEquals(Set.of(), ids(GranularDatabase.WorkOrder.CONTENT_URI));
    assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("sync_initialized"));
  }

  /** The help line's links dial support (when the device has a dialer) and open the quick-start guide. */
  @Test
  public void callSupportAndQuickStartGuide() {
    Activity login = host.launch(MainActivity.class);
    TextView help = login.findViewById(R.id.customer_help);
    ClickableSpan[] links = ((Spanned) help.getText()).getSpans(0, help.length(), ClickableSpan.class);
    assertEquals(2, links.length);
    // the host has opened what was started so far
    while (shadowOf(login).getNextStartedActivity() != null) {
    }

    // With no app able to handle a dial intent, the first link starts nothing.
    links[0].onClick(help);
    assertNull(shadowOf(login).getNextStartedActivity());
    // This registers a fake dialer whose filter takes ACTION_DIAL with the default category and
    // tel scheme, so the next click resolves.
    ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
    IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
    dial.addCategory(Intent.CATEGORY_DEFAULT);
    dial.addDataScheme("tel");
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);
    links[0].onClick(help);
    Intent call = shadowOf(login).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, call.getAction());
    // The number dialled comes from the unformatted support number string.
    assertEquals("tel:" + app.getString(R.string.call_support_number_no_format), call.getData().toString());

    links[1].onClick(help);
    Intent guide = shadowOf(login).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, guide.getAction());
    assertEquals(app.getString(R.string.training_guides_url), guide.getData().toString());
  }

  /**
   * Down time and event time are the same moment, at point (1, 1) with no meta state. The event is
   * recycled after it is dispatched.
   */
  private static void touch(View view, int action) {
    long now = SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
    view.dispatchTouchEvent(event);
    event.recycle();
  }

  /**
   * Duplicate ids collapse, and an empty table gives an empty set.
   */
  private Set<String> ids(Uri uri) {
    Set<String> ids = new HashSet<>();
    try (Cursor cursor = app.getContentResolver().query(uri, new String[] {"id"}, null, null, null)) {
      while (cursor.moveToNext()) {
        ids.add(cursor.getString(0));
      }
    }
    return ids;
  }
}
