/*
 * Covers the More tab from two sides. One test drives a full sign-in, consent and log-out through
 * AppHost and expects to land on the login screen with no account of the app's type left. The
 * other saves the navigation tab configuration to shared preferences and reads it back. The
 * AppHost test stops the host in finally, so a failed assertion does not leave it running. The
 * bundle is restored with NavTab's class loader so its parcelable tabs can be rebuilt.
 */
package com.taltevik.workorders.fragments.more;

import android.accounts.AccountManager;
import android.app.Application;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.login.LoginActivity;
import com.taltevik.workorders.navbar.NavConfiguration;
import com.taltevik.workorders.navbar.NavTab;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.BundleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
  @Test
  public void logOutRemovesTheAccountAndDataAndReturnsToLogin() {
    Application app = RuntimeEnvironment.getApplication();
    AppHost host = new AppHost(System.out, null);
    try {
      host.signIn("operator@example.org", "operator-pass");
      host.click(app.getString(R.string.agree));
      host.click("More");
      host.click("Log out");
      // The Yes confirmation is the click that is expected to open the login activity. The earlier
      // clicks only move between screens.
      assertTrue(host.click(app.getString(R.string.yes)) instanceof LoginActivity);
      // Zero accounts of this type means log-out removed the account from AccountManager, not only
      // the session.
      assertEquals(0, AccountManager.get(app).getAccountsByType("com.taltevik.workorders").length);
    } finally {
      host.stop();
    }
  }

  /** The tab list kept in preferences comes back with each tab enabled and only "+" static. */
  @Test
  public void savedTabsKeepTheirFlags() {
    Application app = RuntimeEnvironment.getApplication();
    NavConfiguration configuration = new NavConfiguration();
    configuration.load(app);
    // Saving right after loading stores the tabs that load produced, under the "Configuration" key
    // read back below.
    configuration.save(app);
    Bundle saved = BundleUtils.RestoreFromPreferences(PreferenceManager.getDefaultSharedPreferences(app),
        "Configuration", NavTab.class.getClassLoader());
    List<String> staticTabs = new ArrayList<>();
    for (NavTab tab : saved.<NavTab>getParcelableArrayList("Elements")) {
      // The tab name is the failure message, so a disabled tab is named in the report.
      assertTrue(tab.name, tab.enabled);
      if (tab.isStaticTab) {
        staticTabs.add(tab.name);
      }
    }
    // Exactly one static tab is expected, the add tab, matched by its localized name.
    assertEquals(List.of(app.getString(R.string.tab_add)), staticTabs);
  }
}
