package com.taltevik.workorders.activities.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.AppHost;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    assertTrue(host.signIn("operator@example.org", "operator-pass") instanceof MainActivity);

    AccountManager accounts = AccountManager.get(app);
    Account account = accounts.getAccountsByType("com.taltevik.workorders")[0];
    assertEquals("operator@example.org", account.name);
    assertNotNull(accounts.peekAuthToken(account, "com.taltevik.workorders"));
    assertNotNull(accounts.getUserData(account, "refresh-token"));
    assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sync_initialized", false));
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

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertFalse(host.texts().contains(message));
    Activity login = host.signIn("operator@example.org", "");
    assertFalse(login.findViewById(R.id.sign_in_button).isEnabled());
    assertTrue(login instanceof LoginActivity);
    assertTrue(host.texts().contains(message));
    assertEquals(0, AccountManager.get(app).getAccountsByType("com.taltevik.workorders").length);
  }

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
