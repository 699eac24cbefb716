/*
 * Calls AuthenticatorClient.login through OffMain.call with a right and a wrong password and
 * checks the Bundle it returns: on success a status of "success", non-empty tokens, a positive
 * expiry, a display name and a resource of "/user/" plus the returned id; on failure a status of
 * "error" with neither message nor access token.
 */
package com.taltevik.workorders.authenticator;

import android.os.Bundle;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.OffMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorClientTest {
  private AppHost host;
  private AuthenticatorClient client;

  /**
   * Each test gets a new AppHost and client, and tearDown stops the host, so no host outlives its
   * test.
   */
  @Before
  public void setUp() {
    host = new AppHost(System.out, null);
    client = new AuthenticatorClient(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    host.stop();
  }

  @Test
  public void signInAnswerBecomesTheBundleTheLoginReads() throws Exception {
    Bundle bundle = OffMain.call(() -> client.login("operator@example.org", "operator-pass"));

    assertEquals("success", bundle.getString("status"));
    assertFalse(bundle.getString("access-token").isEmpty());
    assertFalse(bundle.getString("refresh-token").isEmpty());
    assertTrue(bundle.getInt("expires_in") > 0);
    assertEquals("/user/" + bundle.getString("id"), bundle.getString("resource"));
    assertFalse(bundle.getString("display_name").isEmpty());
  }

  @Test
  public void rejectedCredentialsGiveAFailureWithoutMessage() throws Exception {
    Bundle bundle = OffMain.call(() -> client.login("operator@example.org", "wrong-pass"));

    assertEquals("error", bundle.getString("status"));
    // no message: the login screen shows its own "incorrect e-mail or password"
    assertNull(bundle.getString("message"));
    assertNull(bundle.getString("access-token"));
  }
}
