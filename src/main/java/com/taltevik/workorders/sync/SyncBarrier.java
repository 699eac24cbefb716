/*
 * A process-wide singleton that tracks background sync tasks and publishes sync progress.
 * executeAsync runs each SyncRunnable on a thread pool and counts it. syncTaskFinished decrements
 * the count, keeps the first exception a task caught, and wakes a thread blocked in
 * waitForAllBackgroundWorkers; throwIfNeeded then rethrows that exception with its checked type.
 * Progress lives in SyncState snapshots posted through a LiveData, and each notify method copies
 * the latest snapshot, changes the copy and posts it while holding a lock on that LiveData.
 */
package com.taltevik.workorders.sync;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.utils.ThreadUtils;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import timber.log.Timber;

public class SyncBarrier {
    private static final SyncBarrier sInstance = new SyncBarrier();
    private final static int NUM_ENTITIES = 49; // Minimum number of entities reported as the sync total

    private ThreadPoolExecutor mThreadPoolExecutor;
    private int mPendingTasks; // Tasks submitted that have not yet called syncTaskFinished
    /**
     * First exception reported by a finished task since the last throwIfNeeded or clearSyncState;
     * later ones are dropped.
     */
    private Exception mTaskException;
    private final NonNullSyncStateMutableLiveData mSyncState = new NonNullSyncStateMutableLiveData(new SyncState());

    public static SyncBarrier GetInstance() { return sInstance; }

    private SyncBarrier() {}

    /**
     * Resets the latest snapshot in place without posting, so observers are not notified.
     */
    public void clearSyncState() {
        mSyncState.getLatest().clear();
        mTaskException = null;
    }

    /**
     * newThreadPoolNeeded is true only when no pool existed before this call. A rejection from a
     * pool created just now is therefore swallowed, and the task is neither run nor counted. A
     * rejection from an older pool drops that pool and retries once with a fresh one.
     */
    synchronized void executeAsync(SyncRunnable runnable) {
        // Create a new thread pool if it doesn't exist or if it's terminating or terminated
        boolean newThreadPoolNeeded = mThreadPoolExecutor == null;
        if (mThreadPoolExecutor == null
                || mThreadPoolExecutor.isShutdown()
                || mThreadPoolExecutor.isTerminating()
                || mThreadPoolExecutor.isTerminated()) {
            mThreadPoolExecutor = ThreadUtils.GetNewThreadPool();
            Timber.d("Number of worker threads: " + mThreadPoolExecutor.getCorePoolSize());
        }

        try {
            mThreadPoolExecutor.execute(runnable);
            // Counted only after execute has accepted the task.
            mPendingTasks++;
        } catch (RejectedExecutionException e) {
            if (!newThreadPoolNeeded) {
                // set to null so that the next call will init a new thread pool
                mThreadPoolExecutor = null;

                // recursively call so we don't have to duplicate the init and execute
                executeAsync(runnable);
            }
        }
    }

    void cancelBackgroundWorkers() {
        // Shuts the pool down outside the lock, then zeroes the count and wakes one waiting thread
        // so waitForAllBackgroundWorkers can return.
        ThreadUtils.ShutdownAndAwaitTermination(mThreadPoolExecutor);
        synchronized (this) {
            mPendingTasks = 0;
            notify();
        }
    }

    void waitForAllBackgroundWorkers() throws InterruptedException {
        synchronized(this) {
            // Blocks while any submitted task, queued or running, has not called syncTaskFinished.
            while (mPendingTasks > 0) {
                // wait releases the lock, which lets syncTaskFinished or cancelBackgroundWorkers
                // run and notify.
                wait();
            }
        }
    }

    /**
     * Clears the stored exception before throwing, so each one surfaces only once.
     */
    void throwIfNeeded() throws InterruptedException, UnauthorizedException, UnknownException, TimeoutException, UpgradeRequiredException, DeletedResourceException, JSONException {
        if(mTaskException != null) {
            Exception e = mTaskException;
            mTaskException = null;
            ThrowSpecificException(e);
        }
    }

    /**
     * An exception of any other type, such as a RuntimeException, matches no branch and is not
     * thrown at all.
     */
    private static void ThrowSpecificException(Exception e) throws InterruptedException, UnauthorizedException, UnknownException, TimeoutException, UpgradeRequiredException, DeletedResourceException, JSONException {
        if (e instanceof InterruptedException) {
            throw (InterruptedException)e;
        } else if(e instanceof UnauthorizedException) {
            throw (UnauthorizedException)e;
        } else if (e instanceof UnknownException) {
            throw (UnknownException)e;
        } else if (e instanceof TimeoutException) {
            throw (TimeoutException)e;
        } else if (e instanceof UpgradeRequiredException) {
            throw (UpgradeRequiredException)e;
        } else if (e instanceof DeletedResourceException) {
            throw (DeletedResourceException)e;
        } else if (e instanceof JSONException) {
            throw (JSONException)e;
        }
    }

    synchronized void syncTaskFinished(SyncRunnable runnable) {
        // Used only for logging: submitted minus completed tasks, less one for this still-running
        // task, e.g. 5 submitted and 2 completed gives 2.
        long remaining = mThreadPoolExecutor.getTaskCount() - mThreadPoolExecutor.getCompletedTaskCount() - 1;
        Timber.d(remaining + " background workers remaining");
        // Math.max keeps the count from going below zero, e.g. after cancelBackgroundWorkers has
        // zeroed it.
        mPendingTasks = Math.max(0, mPendingTasks - 1);
        if (runnable.getCaughtException() != null && mTaskException == null) {
            mTaskException = runnable.getCaughtException();
        }
        if (mPendingTasks <= 0) {
            Timber.d("notifying no background workers remain");
            // notify wakes a single thread blocked in waitForAllBackgroundWorkers.
            notify();
        }
    }

    public LiveData<SyncState> getSyncState() { return mSyncState; }
    void notifyNewEntity() {
        // Locking mSyncState makes each read-copy-post step atomic, so concurrent updates from
        // worker threads are not lost. getLatest is read instead of getValue because posted values
        // reach getValue only after the main thread applies them.
        synchronized (mSyncState) {
            // update state with new entity
            SyncState state = new SyncState(mSyncState.getLatest())
                    .addNewEntity();
            mSyncState.postValue(state);
        }
    }
    void notifyEntityFinished() {
        synchronized (mSyncState) {
            // update state with entity finished
            SyncState state = new SyncState(mSyncState.getLatest())
                    .entityFinished();
            mSyncState.postValue(state);
        }
    }
    /**
     * On success, the state becomes finished only if no error was recorded and it is not already
     * finished. On failure, only the first error since clearSyncState increments the persisted
     * num_initial_sync_failed counter, e.g. 2 becomes 3, and the new total is stored as numErrors.
     */
    void notifyFinished(Context context, boolean success) {
        synchronized (mSyncState) {
            if (success) {
                if (!mSyncState.getLatest().error && !mSyncState.getLatest().finished) {
                    SyncState state = new SyncState(mSyncState.getLatest())
                            .finished();
                    mSyncState.postValue(state);
                }
            } else {
                if (!mSyncState.getLatest().error) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    int numInitialSyncFailed = sharedPreferences.getInt("num_initial_sync_failed", 0);
                    numInitialSyncFailed++;

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("num_initial_sync_failed", numInitialSyncFailed).apply();

                    SyncState state = new SyncState(mSyncState.getLatest())
                            .error(numInitialSyncFailed);
                    mSyncState.postValue(state);
                }
            }
        }
    }

    /**
     * A progress snapshot. Each mutator changes this instance and returns it, so callers copy
     * first and chain, as in new SyncState(latest).entityFinished().
     */
    public static class SyncState {
        private int numEntities;
        public int numFinishedEntities;
        public boolean error;
        public int numErrors;
        public boolean finished;

        public SyncState() {}
        public SyncState(SyncState state) {
            numEntities = state.numEntities;
            numFinishedEntities = state.numFinishedEntities;
            error = state.error;
            numErrors = state.numErrors;
            finished = state.finished;
        }

        SyncState addNewEntity() {
            numEntities++;
            return this;
        }

        SyncState entityFinished() {
            numFinishedEntities++;
            return this;
        }

        SyncState error(int numErrors) {
            error = true;
            this.numErrors = numErrors;
            return this;
        }

        SyncState finished() {
            finished = true;
            return this;
        }

        private void clear() {
            numEntities = 0;
            numFinishedEntities = 0;
            numErrors = 0;
            error = false;
            finished = false;
        }

        /**
         * Reports at least NUM_ENTITIES, e.g. 12 registered entities give 49, while 60 give 60.
         */
        public int getMaxEntities() {
            return Math.max(numEntities, NUM_ENTITIES);
        }
    }

    /**
     * A LiveData that ignores nulls and keeps the last posted value in mLatest, since postValue
     * only hands values to the main thread and getValue lags until then.
     */
    private static class NonNullSyncStateMutableLiveData extends MutableLiveData<SyncState> {
        private volatile SyncState mLatest;

        NonNullSyncStateMutableLiveData(SyncState state) {
            super();
            // Posting rather than setting avoids the main-thread requirement of setValue, and it
            // also records mLatest, so getLatest returns this state at once.
            postValue(state);
        }
        @NonNull
        @Override
        // Makes getValue always return a non-null value
        public SyncState getValue() {
            SyncState state = super.getValue();
            return state != null ? state : new SyncState();
        }

        // Latest posted value, even before the main thread has applied it
        @NonNull
        SyncState getLatest() {
            SyncState latest = mLatest;
            return latest != null ? latest : getValue();
        }

        /**
         * setValue leaves mLatest untouched, so getLatest tracks posted values only.
         */
        @Override
        public void setValue(SyncState value) {
            // on the main UI thread
            if (value != null) {
                super.setValue(value);
            }
        }

        @Override
        public void postValue(SyncState value) {
            // may be called from a background thread
            if (value != null) {
                mLatest = value;
                super.postValue(value);
            }
        }
    }
}
