/*
 * Launches the app from its launcher activity with no account signed in and asserts that it lands
 * on the sign-in screen, stopping the host even if the assertion fails.
 */
package com.taltevik.workorders;

import com.taltevik.workorders.activities.login.LoginActivity;
import com.taltevik.workorders.activities.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void launcherWithoutAccountReachesSignIn() {
    AppHost host = new AppHost(System.out, null);
    try {
      assertTrue(host.launch(MainActivity.class) instanceof LoginActivity);
    } finally {
      host.stop();
    }
  }
}
