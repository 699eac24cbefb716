/*
 * Exercises sync through a signed-in AppHost: signIn runs before each test and stop runs after it.
 * Each test triggers a sync with SyncUtils and lets host.settle run the work. It then checks the
 * host's server records, the provider rows read by syncStatusOf, or the account state. The tests
 * cover uploading a locally set status, dropping an order deleted on the server, recovering from a
 * refused token or signing out, and storing sync errors with long request bodies.
 */
package com.taltevik.workorders.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;

import androidx.work.WorkManager;

import com.taltevik.workorders.AppHost;
import com.taltevik.workorders.activities.login.LoginActivity;
import com.taltevik.workorders.activities.main.MainActivity;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.SyncError;
import com.taltevik.workorders.networking.model.WorkOrderStatus;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.sync.log.ErrorReporterLoader;
import com.taltevik.workorders.sync.log.SyncErrorManager;
import com.taltevik.workorders.utils.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {
  /**
   * Used both as the account type and as the auth token type in the AccountManager calls.
   */
  private static final String TYPE = "com.taltevik.workorders";
  private final Application app = RuntimeEnvironment.getApplication();
  private AppHost host;

  @Before
  public void signIn() {
    host = new AppHost(System.out, null);
    // signIn returns the top activity; MainActivity means the sign-in reached the main screen.
    assertTrue(host.signIn("operator@example.org", "operator-pass") instanceof MainActivity);
  }

  @After
  public void stop() {
    host.stop();
  }

  /** A status set on the device reaches the server; a work order deleted there leaves the device. */
  @Test
  public void laterSyncsUploadChangesAndDropDeletedWorkOrders() {
    // as the work order screen does when the user starts the work
    String now = DateTimeUtils.DatetimeISONow();
    WorkOrderStatus status = new WorkOrderStatus();
    status.setId(UUID.randomUUID().toString());
    status.setWorkOrderId("wo-plant-south");
    status.setType("In Progress");
    status.setTypeId("wst-in-progress");
    status.setStatusDate(now);
    status.setModifyDate(now);
    // The row is inserted with sync_status 7 and is expected to read 2 once the upload has run.
    status.setSyncStatus(7);
    app.getContentResolver().insert(GranularDatabase.WorkOrderStatus.CONTENT_URI, status.save(ModelLoader.INSTANCE));
    SyncUtils.TriggerUpload(app, true);
    host.settle();
    // settle runs the triggered upload, after which the server's copy of the order carries the new
    // status.
    assertTrue(host.server.find("work_orders", "wo-plant-south").contains("\"current_status\":\"In Progress\""));
    assertEquals(2, syncStatusOf(GranularDatabase.WorkOrderStatus.CONTENT_URI, status.getId()));

    // remove is asserted true, so the server did hold the order before the refresh that should
    // drop it.
    assertTrue(host.server.remove("work_orders", "wo-scout-south"));
    SyncUtils.TriggerRefresh(app, true);
    host.settle();
    // -1 means syncStatusOf found no row, so the refresh removed the order while wo-plant-south
    // stays.
    assertEquals(-1, syncStatusOf(GranularDatabase.WorkOrder.CONTENT_URI, "wo-scout-south"));
    assertEquals(2, syncStatusOf(GranularDatabase.WorkOrder.CONTENT_URI, "wo-plant-south"));
  }

  /**
   * A token the server no longer takes is refreshed with the refresh token and the sync runs
   * again; once the refresh token is refused too, the user is signed out.
   */
  @Test
  public void unauthorizedSyncRefreshesTheTokenElseSignsOut() {
    AccountManager accounts = AccountManager.get(app);
    Account account = accounts.getAccountsByType(TYPE)[0];
    // The token is revoked both in AccountManager and in AccountUtils, so no valid copy is left
    // for the sync to use.
    accounts.setAuthToken(account, TYPE, "revoked");
    AccountUtils.setAuthToken(app, "revoked");
    // Deleting an order on the server gives the retried sync a visible result to check.
    host.server.remove("work_orders", "wo-scout-south");
    SyncUtils.TriggerRefresh(app, true);
    host.settle();
    assertNotEquals("revoked", AccountUtils.getAuthToken(app));
    assertNotNull(accounts.peekAuthToken(account, TYPE));
    assertEquals(-1, syncStatusOf(GranularDatabase.WorkOrder.CONTENT_URI, "wo-scout-south"));

    accounts.setAuthToken(account, TYPE, "revoked");
    AccountUtils.setAuthToken(app, "revoked");
    // With the refresh token revoked as well, the refresh fails and settle ends on LoginActivity
    // with the account removed.
    accounts.setUserData(account, "refresh-token", "revoked");
    SyncUtils.TriggerRefresh(app, true);
    assertTrue(host.settle() instanceof LoginActivity);
    assertFalse(AccountUtils.isAuthenticated(app));
    assertEquals(0, accounts.getAccountsByType(TYPE).length);
  }

  /**
   * An error whose request body is longer than the work data limit, or fits it only without the
   * rest of the work's data, is still stored, its body shortened.
   */
  @Test
  public void errorsWithLongRequestBodiesAreStored() throws Exception {
    // Reporting is switched on only for the two reports and off again in finally, so the static
    // flag does not carry into other tests.
    SyncErrorManager.Companion.setEnabled(true);
    try {
      // The two bodies differ in length, yet the checks below expect one stored error with count 2
      // and a body that still begins with the notes text.
      for (int length : new int[] {10_000, 12_000}) {
        SyncErrorManager.report("WorkOrderStatus", "", "{\"notes\":\"" + "x".repeat(length) + "\"}", 3, null);
      }
    } finally {
      SyncErrorManager.Companion.setEnabled(false);
    }
    WorkManager work = WorkManager.getInstance(app);
    // Waits up to 30 seconds for every DBStoreJob work item to finish, settling the host on each
    // pass. allMatch over an empty list is true, so the loop also ends when no such work exists.
    for (long deadline = System.currentTimeMillis() + 30_000; !work.getWorkInfosForUniqueWork("DBStoreJob").get()
        .stream().allMatch(info -> info.getState().isFinished()) && System.currentTimeMillis() < deadline; ) {
      host.settle();
    }
    List<SyncError> errors = new ErrorReporterLoader(app).getAll();
    assertEquals(1, errors.size());
    assertEquals(2, errors.get(0).getCount());
    assertTrue(errors.get(0).getJsonBody().startsWith("{\"notes\":\"xxxxx"));
  }

  /** The row's sync_status, or -1 when the device has no such row. */
  private int syncStatusOf(android.net.Uri uri, String id) {
    // moveToFirst is false on an empty cursor, which yields -1 for a missing row.
    try (Cursor cursor = app.getContentResolver().query(uri, new String[] {"sync_status"}, "id=?", new String[] {id}, null)) {
      return cursor.moveToFirst() ? cursor.getInt(0) : -1;
    }
  }
}
