/*
 * Loads activity-feed rows from the content provider on a background thread, keeps only the
 * supported activity types, orders them by numeric activity id with the newest first, and turns
 * each row into an item. Rows that the parser returns null for are skipped. The AsyncTaskLoader
 * lifecycle drives it: starting registers a change observer on the feed URI, then either
 * redelivers the cached list or forces a load. A content change triggers a reload. Resetting drops
 * the cache and unregisters the observer. Cancellation goes through a CancellationSignal that is
 * guarded by this object's lock.
 */
package com.taltevik.workorders.activityfeed;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.units.ConversionGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityFeedLoader extends AsyncTaskLoader<List<ActivityFeedItem>> {
    private List<ActivityFeedItem> mActivityFeed;

    private CancellationSignal mCancellationSignal;
    /**
     * One observer serves both the URI registration and the per-cursor registration. A change it
     * sees forces a reload while the loader is started, or is recorded for the next start.
     */
    private final Loader<List<ActivityFeedItem>>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    private boolean mObserverRegistered;
    private ConversionGraph mConversionGraph;

    /**
     * Only rows whose type is in this list reach the query's selection; rows of any other type are
     * never loaded.
     */
    private static final String[] SUPPORTED_ACTIVITY_TYPES = {
            "work_order_assigned",
            "work_order_paused",
            "work_order_in_progress",
            "work_order_complete",
            "work_order_deleted",
            "work_order_message_created",
            "work_order_message_edited",
            "work_order_task_file_created",
            "work_order_task_file_edited",
            "work_order_task_file_deleted",
            "crop_product_hauling_transfer_created",
            "crop_product_hauling_transfer_edited",
            "crop_product_hauling_transfer_deleted",
    };

    ActivityFeedLoader(Context context, ConversionGraph conversionGraph) {
        super(context);
        mConversionGraph = conversionGraph;
    }

    @Override
    public List<ActivityFeedItem> loadInBackground() {
        // The lock is shared with cancelLoadInBackground: a cancel either prevents the query from
        // starting or reaches the live signal.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                throw new OperationCanceledException();
            }
            mCancellationSignal = new CancellationSignal();
        }
        Cursor cursor = null;
        String selection = ContentLoader.InClause("type", Arrays.asList(SUPPORTED_ACTIVITY_TYPES));
        try {
            // The CAST makes the ids sort numerically; for example, "10" sorts before "9" in
            // descending order, whereas as text "9" would come first.
            cursor = getContext().getContentResolver().query(
                GranularDatabase.ActivityFeed.CONTENT_URI,
                null,
                selection,
                null,
                "CAST(activity_id AS INTEGER) DESC",
                mCancellationSignal);
            if (cursor != null) {
                try {
                    // Ensure the cursor window is filled.
                    cursor.getCount();
                    cursor.registerContentObserver(mObserver);
                } catch (RuntimeException ex) {
                    cursor.close();
                    cursor = null;
                }
            }
        } finally {
            // The signal is cleared in finally, so a cancel that arrives after the query ends does
            // nothing.
            synchronized (this) {
                mCancellationSignal = null;
            }
        }
        // Parsing runs outside the lock and without the signal, so a cancel at this point does not
        // interrupt it.
        return parseActivityFeedItemsFromCursor(cursor);
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();

        synchronized (this) {
            if (mCancellationSignal != null) {
                mCancellationSignal.cancel();
            }
        }
    }

    /* Runs on the UI thread */
    @Override
    public void deliverResult(List<ActivityFeedItem> activityFeed) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            if (activityFeed != null) {
                activityFeed.clear();
            }
        }
        // The list is cached so onStartLoading can deliver it again without querying.
        mActivityFeed = activityFeed;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(activityFeed);
        }
    }

    @Override
    protected void onStartLoading() {
        if (!mObserverRegistered) {
            getContext().getContentResolver().registerContentObserver(
                    GranularDatabase.ActivityFeed.CONTENT_URI, true, mObserver);
            mObserverRegistered = true;
        }
        if (mActivityFeed != null) {
            deliverResult(mActivityFeed);
        }

        // Reloads when content changed while stopped, or when nothing has been cached yet.
        if (takeContentChanged() || mActivityFeed == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(List<ActivityFeedItem> activityFeed) {
        if (activityFeed != null) {
            activityFeed.clear();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        mActivityFeed = null;

        if (mObserverRegistered) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserverRegistered = false;
        }
    }

    /* Runs on a worker thread */
    private List<ActivityFeedItem> parseActivityFeedItemsFromCursor(Cursor cursor) {
        List<ActivityFeedItem> items = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ActivityFeedItem item = ActivityFeedParser.parseFromCursor(getContext(), cursor, mConversionGraph);
                if (item != null) {
                    items.add(item);
                }
            }
            // The cursor is closed after every row is parsed.
            cursor.close();
        }
        return items;
    }
}
