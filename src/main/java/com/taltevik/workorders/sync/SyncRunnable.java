/*
 * Runs a sync step through the abstract runSync, keeping any exception it throws instead of
 * letting it escape the thread. It then tells the shared SyncBarrier that this task finished and,
 * only if something was caught, asks the barrier to cancel the other background workers.
 */
package com.taltevik.workorders.sync;

import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public abstract class SyncRunnable implements Runnable {

  private Exception mCaughtException;

  @Override
  public void run() {
    try {
      runSync();
    } catch (Exception e) {
      // Stored so the barrier can read it later through getCaughtException; the failure is
      // reported after the task is marked finished.
      mCaughtException = e;
    }

    SyncBarrier.GetInstance().syncTaskFinished(this);
    if (mCaughtException != null) {
      SyncBarrier.GetInstance().cancelBackgroundWorkers();
    }
  }

  Exception getCaughtException() {
    return mCaughtException;
  }

  public abstract void runSync()
    throws InterruptedException, UpgradeRequiredException, JSONException, TimeoutException, UnknownException, DeletedResourceException, UnauthorizedException;
}
