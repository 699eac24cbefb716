/*
 * Covers three screens. Each test gets a fresh AppHost, signs in the same operator and accepts the
 * agreement, then opens a screen directly or through the banner. Where a screen works in the
 * background, the test polls host.settle() against a 30-second wall-clock deadline. The upload
 * test then checks the copy that the host's server keeps, and the other two check what the screen
 * shows or loads.
 */
package com.taltevik.workorders.activities;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.helpcenter.HelpCenterActivity;
import com.taltevik.workorders.vtl.DeprecationBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that nothing in the app's menus opens for a signed-in user; the test opens them as such. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private AppHost host;

  @Before
  public void start() {
    // Each test builds a new host here and stops it in stop(), so no screen or server state is
    // carried from one test into the next.
    host = new AppHost(System.out, null);
  }

  @After
  public void stop() {
    host.stop();
  }

  /** The screen zips the app's database and, on the button, uploads it; the server holds the copy. */
  @Test
  public void sendDatabaseUploadsAZippedCopyThatTheServerHolds() throws IOException {
    // the device's network reaches the internet, as its checks have found: the upload waits for that
    ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
    // Wi-Fi with the internet and validated capabilities is set on the active network before
    // sign-in.
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    host.signIn("operator@example.org", "operator-pass");
    host.click(app.getString(R.string.agree));
    Activity screen = host.launch(SendDatabaseActivity.class);
    TextView size = screen.findViewById(R.id.database_size);
    // The size label shows "-" until the database size is known, so the loop settles until it
    // changes or 30 s pass.
    for (long deadline = System.currentTimeMillis() + 30_000; "-".contentEquals(size.getText())
        && System.currentTimeMillis() < deadline; ) {
      host.settle();
    }
    // The size is reported in KB, e.g. a label ending in "KB".
    assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));

    host.click("Send database");
    String sent = app.getString(R.string.upload_db_success);
    for (long deadline = System.currentTimeMillis() + 30_000; !host.texts().contains(sent)
        && System.currentTimeMillis() < deadline; ) {
      host.settle();
    }
    assertTrue(host.texts().toString(), host.texts().contains(sent));
    // The server keeps the upload under a path per user, here database/user-operator.
    byte[] held = host.server.file("database/user-operator");
    assertNotNull(held);
    // The upload is a zip whose first entry is granular.db. Its first 15 bytes are the SQLite
    // header text, which shows that a real database file was zipped.
    try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(held))) {
      ZipEntry entry = zip.getNextEntry();
      assertEquals("granular.db", entry.getName());
      assertEquals("SQLite format 3", new String(zip.readNBytes(15)));
    }
  }

  /** With the banner on (the debug setting), tapping it on the work-order list opens the supported-devices page. */
  @Test
  public void deprecationBannerOpensTheHelpCenter() {
    // commit() writes the setting synchronously, so it is stored before sign-in brings up the list
    // that shows the banner.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("always_show_deprecation_banner", true).commit();
    host.signIn("operator@example.org", "operator-pass");
    // click returns the activity shown after agreeing, and the banner is looked for in that
    // activity's whole view tree.
    View banner = find(host.click(app.getString(R.string.agree)).getWindow().getDecorView(), DeprecationBannerView.class);
    assertNotNull(banner);
    banner.performClick();
    Activity help = host.settle();
    assertTrue(String.valueOf(help), help instanceof HelpCenterActivity);
    // The help center's WebView must have loaded the supported-devices page on the app's default
    // host.
    assertEquals(Config.Url.DEFAULT_HOST_URL + "/help/supported-mobile-devices",
        shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
  }

  /** The location debug screen shows what the boundary checker and the notification code report, live. */
  @Test
  public void locationDebugShowsTheLatestReports() {
    host.signIn("operator@example.org", "operator-pass");
    host.click(app.getString(R.string.agree));
    Activity screen = host.launch(LocationDebugActivity.class);
    Location location = new Location("fused");
    location.setLatitude(41.5);
    location.setLongitude(-93.25);
    // Passing true for the last argument is what the screen shows as "accepted: YES".
    LocationDebugActivity.updateLastLocation(app, location, true);
    LocationDebugActivity.updateWONotifStatus(app, "Truck WO - no notification");
    host.settle();
    String last = ((TextView) screen.findViewById(R.id.textview_latest_location)).getText().toString();
    assertTrue(last, last.startsWith("coordinates: 41.5;-93.25") && last.endsWith("accepted: YES"));
    String status = ((TextView) screen.findViewById(R.id.textview_notification_manager_status)).getText().toString();
    // Each status line appears after " > " in the status text.
    assertTrue(status, status.contains(" > Truck WO - no notification"));
  }

  /**
   * Depth-first search in child order that returns the first view of the given type, the root
   * included, or null if none matches.
   */
  private static View find(View view, Class<?> type) {
    if (type.isInstance(view)) {
      return view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
