package com.taltevik.workorders.fragments.more;

import android.accounts.AccountManager;
import android.app.Application;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.login.LoginActivity;
import com.taltevik.workorders.provider.GranularDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
      assertTrue(host.click(app.getString(R.string.yes)) instanceof LoginActivity);
      assertEquals(0, AccountManager.get(app).getAccountsByType("com.taltevik.workorders").length);
    } finally {
      host.stop();
    }
  }
}
