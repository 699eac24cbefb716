/*
 * Coordinates app-side sync requests with the Android sync framework for the current account and
 * the authority "com.taltevik.content.provider". Trigger methods build a SyncRequest and push it
 * onto a shared static queue guarded by its own monitor; trySync hands the front request to
 * ContentResolver.requestSync unless a queued request is already marked executing. markAsExecuting
 * flags a request once its sync starts, and setSyncStatus with a finishing state calls syncEnded,
 * which drops executing requests, notifies SyncBarrier and tries the next one. The class also
 * manages periodic syncs, reports sync state, broadcasts status intents to this package and wipes
 * stored data and sync preferences.
 */
package com.taltevik.workorders.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.AccountUtils;

import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

public class SyncUtils {

  /**
   * Requests are pushed to the front, so the newest accepted request is the one trySync runs next.
   * Every read or write of this list happens inside synchronized (sSyncRequests).
   */
  private static final LinkedList<SyncRequest> sSyncRequests = new LinkedList<>();

  /**
   * Requests from an unauthenticated user are logged and dropped without being queued.
   */
  private static void triggerSync(Context context, Bundle extra, boolean force) {
    Timber.d("trigger sync " + "force: " + force);

    if (AccountUtils.isAuthenticated(context)) {
      SyncRequest syncRequest = new SyncRequest();
      syncRequest.extra = extra;
      syncRequest.forced = force;

      // Anything without the "upload" key becomes Manual, including translation and initial syncs.
      if (extra != null && extra.containsKey("upload")) {

        syncRequest.type = SyncRequest.Type.Upload;
      } else {

        syncRequest.type = SyncRequest.Type.Manual;
      }

      addSyncRequest(context, syncRequest);
      trySync(context);
    } else {
      Timber.w("user not authenticated");
    }
  }

  static void addSyncRequest(Context context, SyncRequest syncRequest) {
    synchronized (sSyncRequests) {

      // contains relies on SyncRequest.equals, which compares only type and executing. Example: a
      // queued idle Manual request for org user "A" makes a non-forced Manual request for "B" a
      // duplicate, so it is dropped; forcing it bypasses the check.
      if (!sSyncRequests.contains(syncRequest) || syncRequest.forced) {
        Timber.d("added " + syncRequest + " to sync queue");
        if (syncRequest.forced && !sSyncRequests.isEmpty()) {

          // A forced request first cancels the running system sync and empties the queue, so it
          // ends up as the only entry.
          CancelSync(AccountUtils.getAccount(context));
        }

        sSyncRequests.push(syncRequest);
      }
    }
  }

  /**
   * The lock is reentrant, so the nested addSyncRequest call below can take the same monitor.
   */
  private static void syncEnded(Context context, boolean success) {
    synchronized (sSyncRequests) {
      if (!sSyncRequests.isEmpty()) {

        SyncRequest lastRequest = null;
        List<SyncRequest> executingRequests = new LinkedList<>();

        // Every executing entry is collected and removed; lastRequest ends as the last one in
        // queue order.
        for (SyncRequest request : sSyncRequests) {

          if (request.executing) {

            executingRequests.add(request);
            lastRequest = request;
          }
        }

        sSyncRequests.removeAll(executingRequests);

        // After a successful non-upload sync the whole queue is discarded, because that sync is
        // taken to cover the pending work, except that a waiting upload is kept. After a failure
        // only the executing entries are removed and the rest stay queued.
        if (success && lastRequest != null && lastRequest.type != SyncRequest.Type.Upload) {

          Timber.d(lastRequest + " finished executing");
          // This probe has executing false, so indexOf finds an idle queued Upload request.
          SyncRequest tempSyncRequest = new SyncRequest();
          tempSyncRequest.type = SyncRequest.Type.Upload;
          int index = sSyncRequests.indexOf(tempSyncRequest);

          if (index >= 0) {
            tempSyncRequest = sSyncRequests.get(index);
          }

          sSyncRequests.clear();

          if (index >= 0) {

            Timber.d("requeuing upload");
            addSyncRequest(context, tempSyncRequest);
          }
        }
      }
    }

    // Runs outside the lock; the barrier is notified before the next queued request is started.
    SyncBarrier.GetInstance().notifyFinished(context, success);
    trySync(context);
  }

  /**
   * The manual, expedited and ignore-settings flags make the framework run the sync at once even
   * when auto-sync is off; the request's own extras are merged on top and may override them.
   */
  private static void executeSyncRequest(Context context, SyncRequest request) {
    Account account = AccountUtils.getAccount(context);
    Timber.d("executing " + request + " for account " + account);
    Bundle bundle = new Bundle();
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_IGNORE_SETTINGS, true);

    if (request.extra != null) {
      bundle.putAll(request.extra);
    }

    // Re-derives the type from the merged bundle so an upload request keeps the Upload type used
    // by markAsExecuting and syncEnded.
    if (bundle.containsKey("upload")) {

      request.type = SyncRequest.Type.Upload;
    }

    // An initial sync removes all registered periodic syncs before it is requested.
    if (request.extra != null && request.extra.getBoolean("sync_init", false)) {

      clearPeriodicSyncs(context);
    }

    ContentResolver.requestSync(account, "com.taltevik.content.provider", bundle);
  }

  private static void clearPeriodicSyncs(Context context) {
    Account account = AccountUtils.getAccount(context);
    List<PeriodicSync> periodicSyncs = ContentResolver.getPeriodicSyncs(account, "com.taltevik.content.provider");

    for (PeriodicSync periodicSync : periodicSyncs) {

      // Each periodic sync is identified by account, authority and extras, so passing its own
      // extras removes exactly that entry.
      ContentResolver.removePeriodicSync(periodicSync.account, periodicSync.authority, periodicSync.extras);
    }

    Timber.d("cleared periodic syncs");
  }

  /**
   * At most one request is handed to the framework at a time: if any entry is marked executing,
   * nothing new starts. This method does not set executing itself, so calling it again before
   * markAsExecuting runs hands the same front request to the framework again.
   */
  private static void trySync(Context context) {
    synchronized (sSyncRequests) {
      if (!sSyncRequests.isEmpty()) {

        Timber.d("trying to sync");
        for (SyncRequest request : sSyncRequests) {

          if (request.executing) {

            Timber.d(request + " already executing");
            return;
          }
        }

        executeSyncRequest(context, sSyncRequests.getFirst());
      }
    }
  }

  /**
   * Only the first matching request in queue order is flagged, which is the most recently pushed
   * one of that type.
   */
  static void markAsExecuting(SyncRequest.Type type) {

    synchronized (sSyncRequests) {
      for (SyncRequest request : sSyncRequests) {

        if (request.type == type) {

          request.executing = true;
          Timber.d(request + " is executing");
          break;
        }
      }
    }
  }

  /**
   * Returns false without changing anything when there is no account.
   */
  static boolean setSyncAutomatically(Context context, boolean enable) {
    Account account = AccountUtils.getAccount(context);
    if (account != null) {
      ContentResolver.setSyncAutomatically(account, "com.taltevik.content.provider", enable);
    } else {
      return false;
    }
    return true;
  }

  /**
   * Registers two periodic syncs that the framework keeps apart because their extras differ.
   * Example: 15 minutes becomes 900 seconds for the plain sync, while the "sync_daily" one always
   * repeats every 86400 seconds. Calling again with empty extras updates the period of the
   * existing plain sync rather than adding another.
   */
  public static boolean setSyncFrequency(Context context, final long syncFequencyMins) {

    log("setSyncFrequency: " + syncFequencyMins + "mins");

    final Account account = AccountUtils.getAccount(context);
    if (account != null) {

      long syncFrequencyInSeconds = syncFequencyMins * 60;
      ContentResolver.addPeriodicSync(account, "com.taltevik.content.provider", new Bundle(), syncFrequencyInSeconds);
      Bundle extras = new Bundle();
      extras.putBoolean("sync_daily", true);
      ContentResolver.addPeriodicSync(account, "com.taltevik.content.provider", extras, 3600L * 24);

      // With a delay of 0 the logging runs on the main thread after the current work there
      // finishes, listing what the framework now has registered.
      Handler handler = new Handler(context.getMainLooper());

      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          List<PeriodicSync> periodicSyncs = ContentResolver.getPeriodicSyncs(account, "com.taltevik.content.provider");
          for (PeriodicSync sync : periodicSyncs) {
            log("registered periodic syncs: " + sync.period + " isDaily: " + sync.extras.getBoolean("sync_daily", false));
          }
        }
      }, 0);
    } else {
      return false;
    }
    return true;
  }

  public static void TriggerRefresh(Context context, boolean force) {
    log("trigger refresh");
    triggerSync(context, null, force);
  }

  public static void TriggerUpload(Context context, boolean force) {
    log("trigger upload");
    Bundle extra = new Bundle();
    extra.putBoolean("upload", true);
    triggerSync(context, extra, force);
  }

  /**
   * The org user ID only travels in the extras; since equality ignores extras, this request counts
   * as a duplicate of any idle queued Manual request.
   */
  public static void TriggerRefresh(Context context, String organizationUserId, boolean force) {
    log("trigger download for user: " + organizationUserId);
    Bundle extra = new Bundle();
    extra.putString("organization_user_id", organizationUserId);
    triggerSync(context, extra, force);
  }

  /**
   * Never forced, so it is dropped if an idle Manual request is already queued.
   */
  public static void TriggerTranslationsSync(Context context, String organizationUserId) {
    log("trigger download translations");
    Bundle extra = new Bundle();
    extra.putBoolean("sync_translations", true);
    extra.putString("organization_user_id", organizationUserId);
    triggerSync(context, extra, false);
  }

  public static void log(String message) {
    Timber.d(message);
  }

  /**
   * Sync preferences are reset first so the next sync is treated as initial, then each table URI
   * is emptied in turn. The result is the sum of rows reported deleted.
   */
  public static int CleanContentProvider(Context context) {
    ClearSyncInfo(context);
    Timber.w("Deleting all data from content provider");
    final ContentResolver cr = context.getContentResolver();
    int count = 0;
    count += SafeDelete(cr, GranularDatabase.User.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.WorkOrder.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.WorkOrderStatus.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.WorkOrderStatusType.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TaskType.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Task.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TaskProduct.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TaskMixture.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TaskSeed.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Message.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Image.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Mixture.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.MixtureProduct.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Unit.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Boundary.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.BoundaryShape.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.UserLocation.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Seed.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Equipment.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.StorageContainer.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Product.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.CropType.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Product.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Locations.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Organizations.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.CropShrinkages.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.DefaultRate.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.CropPreferences.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.RecommendedRate.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Fertilizers.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Chemicals.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.ProductCategories.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TankMixture.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.DryMixture.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.CropProduct.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Tag.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TaskFilter.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Transfer2.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TransferGroupMember.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TransferGroup.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TransferGroupSummary.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Contract.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.FieldGroup.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.FieldGroupType.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.QualityMetric.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.CropProductQualityMetric.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.ActivityFeed.CONTENT_URI);

    count += SafeDelete(cr, GranularDatabase.TaskDefinition.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.Plan.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.ProductionCycle.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TaskAllocation.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.FinancialAccount.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.BETask.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TemplateElementDefinition.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.WorkFact.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.WorkFactSet.CONTENT_URI);

    count += SafeDelete(cr, GranularDatabase.SearchTask.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.NearbyTask.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.NearbyTaskInfo.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.SpecialNode.CONTENT_URI);

    count += SafeDelete(cr, GranularDatabase.ConversionContext.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.ConversionContextUnit.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.UnitConversionRate.CONTENT_URI);

    count += SafeDelete(cr, GranularDatabase.InputStorage.CONTENT_URI);

    count += SafeDelete(cr, GranularDatabase.Team.CONTENT_URI);
    count += SafeDelete(cr, GranularDatabase.TeamMember.CONTENT_URI);
    Timber.d("clear DB finished!");
    return count;
  }

  /**
   * Any exception is swallowed and counted as 0 rows, so one failing URI does not stop the
   * remaining deletes.
   */
  private static int SafeDelete(ContentResolver cr, Uri uri) {
    try {
      return cr.delete(uri, null, null);
    } catch (Exception e) {

      return 0;
    }
  }

  /**
   * Clears the whole queue, including entries marked executing, so a later syncEnded finds nothing
   * to remove.
   */
  public static void CancelSync(Account account) {
    Timber.d("cancel sync");
    ContentResolver.cancelSync(account, "com.taltevik.content.provider");

    synchronized (sSyncRequests) {
      sSyncRequests.clear();
    }
  }

  /**
   * Active takes priority over pending; without an account the state is INACTIV.
   */
  public static SyncState getSyncState(Context context) {
    Account account = AccountUtils.getAccount(context);
    if (account != null) {

      boolean syncActive = ContentResolver.isSyncActive(account, "com.taltevik.content.provider");
      boolean syncPending = ContentResolver.isSyncPending(account, "com.taltevik.content.provider");
      if (syncActive) {
        return SyncState.ACTIV;
      } else if (syncPending) {
        return SyncState.PENDING;
      } else {
        return SyncState.INACTIV;
      }
    }
    return SyncState.INACTIV;
  }

  /**
   * True only for DONE; every other state, not just ERROR, yields false.
   */
  static boolean checkSyncStatus(SyncState status) {
    boolean retVal = false;
    String status_done = SyncState.DONE.name();

    if (status.name().equals(status_done)) {
      retVal = true;
    } else if (status.name().equals(SyncState.ERROR.name())) {
      retVal = false;
    }
    return retVal;
  }

  /**
   * INACTIV, ERROR and DONE all count as finished; only ERROR is passed on as a failure, so
   * INACTIV ends a sync as a success. The broadcast is sent for every state.
   */
  public static void setSyncStatus(Context context, SyncState status, String message, String logMessage) {
    Timber.d("set status: " + status.toString() + " message: " + logMessage);
    if (status.done()) {
      syncEnded(context, status != SyncState.ERROR);
    }
    context.sendBroadcast(generateSyncStatusIntent(status.toString(), message, null));
  }

  /**
   * Same as above, except the intent also carries "sync_full".
   */
  public static void setSyncStatus(Context context, SyncState status, String message, String logMessage, boolean fullSync) {
    Timber.d("setSyncStatus() called with: syncState = [" + status + "], message = [" + logMessage + "], fullSync = [" + fullSync + "]");
    if (status.done()) {
      syncEnded(context, status != SyncState.ERROR);
    }
    context.sendBroadcast(generateSyncStatusIntent(status.toString(), message, fullSync));
  }

  /**
   * setPackage limits delivery to receivers in this app's package. A null fullSync leaves the
   * "sync_full" extra out entirely rather than sending false.
   */
  private static Intent generateSyncStatusIntent(String status, String message, Boolean fullSync) {
    Intent i = new Intent("com.taltevik.intent.action.SYNC_STATUS");
    i.setPackage("com.taltevik.workorders");
    i.putExtra("sync_status", status);
    i.putExtra("message", message);
    if (fullSync != null) {
      i.putExtra("sync_full", fullSync);
    }
    return i;
  }
  public static boolean isSyncState(Context context, SyncState status) {
    return getSyncState(context) == status;
  }

  public static void ClearSyncInfo(Context context) {
    Timber.d("clear sync info");
    // Removes every stored sync key, then writes the flag that marks the next sync as initial.
    getSyncPreferences(context).edit().clear().putBoolean("is_next_sync_initial", true).apply();
  }

  public static void ClearOrgCatalogSyncInfo(Context context, String tag) {
    Timber.d("clear " + tag + " sync info");
    getSyncPreferences(context).edit().remove(tag).apply();
  }

  /**
   * Keys are the org user ID followed by the tag, for example "42" and "tasks" give "42tasks";
   * with no stored org user ID nothing is removed.
   */
  public static void ClearUpdatedResourcesSyncInfo(Context context, String tag) {
    String orgUserId = AccountUtils.getPreference(context, "organization_user_id");
    if (!TextUtils.isEmpty(orgUserId)) {
      Timber.d("clear " + tag + " sync info for " + orgUserId);
      getSyncPreferences(context).edit().remove(orgUserId + tag).apply();
    }
  }

  public static synchronized SharedPreferences getSyncPreferences(Context context) {
    return context.getSharedPreferences("sync", Context.MODE_PRIVATE);
  }

  /**
   * A missing key reads as -1, so only a stored date above 0 counts as synced.
   */
  public static boolean HasSyncedOrganizationCatalog(Context context) {
    return getSyncPreferences(context).getLong("organization_catalog_sync_date", -1) > 0;
  }

  /**
   * Forced, so it cancels any running sync and clears the queue; its "sync_init" extra later makes
   * executeSyncRequest drop the periodic syncs.
   */
  public static void TriggerInitialSync(Context context) {

    final Bundle extra = new Bundle();
    extra.putBoolean("sync_init", true);

    log("trigger initial sync");
    triggerSync(context, extra, true);
  }

  public enum SyncState {
    INACTIV, ERROR, PENDING, ACTIV, DONE;

    /**
     * Matches names ignoring case, so "done" gives DONE; null or an unknown name falls back to
     * INACTIV.
     */
    public static SyncState value(String valueStr) {

      if (valueStr != null) {

        for (SyncState syncState : values()) {

          if (syncState.name().equalsIgnoreCase(valueStr)) {

            return syncState;
          }
        }
      }

      return INACTIV;
    }

    public boolean done() {
      return this == ERROR || this == DONE || this == INACTIV;
    }

    @Override
    public String toString() {
      return name();
    }
  }

  /**
   * Queue entry: forced lets it bypass the duplicate check, executing marks the one currently
   * running, and extra is merged into the bundle passed to requestSync.
   */
  static class SyncRequest {

    boolean forced;
    boolean executing;
    Type type;
    Bundle extra;

    @Override
    public boolean equals(Object object) {

      if (object != null && object instanceof SyncRequest) {

        final SyncRequest other = (SyncRequest) object;
        // forced and extra are ignored, so requests with different extras compare equal when type
        // and executing match.
        return type.equals(other.type) && executing == other.executing;
      } else {

        return super.equals(object);
      }
    }

    @Override
    public String toString() {
      return "SyncRequest{" + "type=" + type + ", executing=" + executing + ", forced=" + forced + ", initial=" +
        (extra != null && extra.getBoolean("sync_init", false)) + '}';
    }

    enum Type {Manual, Automatic, Upload}
  }
}
