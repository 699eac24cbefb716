/*
 * Turns the work fact sets stored for a work order into a list of typed Record objects, newest
 * first. Build runs a one-off query and closes its cursor, while Loader runs the same query from
 * GetUri and GetSelection on a background thread and keeps the cursor to watch for content
 * changes. Both paths go through BuildList. BuildList maps each row to the Record subclass for the
 * work order's type, can create a first record for the assignee when there are none, sorts with
 * RecordComparator and fills in the first record's operator. sSyncObject makes Loader queries from
 * every instance run one at a time.
 */
package com.taltevik.workorders.records;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularContentProvider;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.WorkOrderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RecordFactory {
    /**
     * Lock shared by every Loader instance, so at most one loader query runs at any moment.
     */
    private static final Object sSyncObject = new Object();

    /**
     * Holds only static members, so it is never instantiated.
     */
    private RecordFactory() {
    }

    /**
     * Returns null without querying when the work order or its id is missing, because GetSelection
     * then gives null. The caller owns a non-null cursor and must close it.
     */
    private static Cursor GetCursor(Context context, final WorkOrder workOrder) {
        Cursor cursor = null;
        SelectionQueryBuilder selection = Loader.GetSelection(workOrder);
        if (selection != null) {
            cursor = context.getContentResolver().query(Loader.GetUri(),
                    GranularContentProvider.getMappedProjection(Loader.GetUri(), null),
                    selection.getSelection(),
                    selection.getArgsArray(), null);
        }

        return cursor;
    }

    /**
     * The method is static synchronized, so calls from Build and from any loader run one after
     * another on the class lock. It reads every row from the cursor's current position onward.
     * Only Loader passes createIfMissing as true.
     */
    private static synchronized List<Record> BuildList(Context context, Cursor cursor, final WorkOrder workOrder, boolean createIfMissing) {
        List<Record> records = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row becomes a WorkFactSet. The subclass is chosen from the work order, not
                // from the row, so every record in one list has the same type.
                WorkFactSet wfs = new WorkFactSet().load(ModelLoader.INSTANCE, cursor);
                // Skip sets marked as deleted
                if (wfs.getSyncStatus() == GranularDatabase.SyncStatus.REMOVED) {
                    continue;
                }
                Record record = null;
                switch (WorkOrderUtils.getWorkOrderType(workOrder)) {
                    case Harvest:
                        record = HarvestRecord.New(context, wfs);
                        break;
                    case SoilSampling:
                        record = SoilSamplingRecord.New(context, wfs);
                        break;
                    case InputApplication:
                        record = InputApplicationRecord.New(context, wfs);
                        break;
                    case Tilling:
                        record = TillingRecord.New(context, wfs);
                        break;
                    case Scouting:
                        record = ScoutingRecord.New(context, wfs);
                        break;
                    case Irrigation:
                        record = IrrigationRecord.New(context, wfs);
                        break;
                    case Other:
                        record = OtherRecord.New(context, wfs);
                        break;
                }

                // A work order type outside the switch leaves record null, and that row is dropped
                // silently.
                if (record != null) {
                    records.add(record);
                }
            }
        }

        // A record is created only when no row produced one and the signed-in user is the
        // assignee. TextUtils.equals treats two nulls as equal, so a missing assignee also matches
        // a missing preference.
        if (records.isEmpty() && createIfMissing) {
            String operator = AccountUtils.getPreference(context, "organization_user_id");
            if (TextUtils.equals(workOrder.getAssigneeOrganizationUserId(), operator)) {
                Record record = null;
                switch (WorkOrderUtils.getWorkOrderType(workOrder)) {
                    case Harvest:
                        HarvestRecord harvestRecord = HarvestRecord.New(context, workOrder);
                        record = harvestRecord;
                        // Harvest, input application, tilling and other records get the planned
                        // equipment when it can be loaded. Soil sampling, scouting and irrigation
                        // records never do.
                        Equipment harvestPlanned = GetPlannedEquipment(context, workOrder);
                        if (harvestPlanned != null) {
                            harvestRecord.equipment(harvestPlanned, false);
                        }
                        break;
                    case SoilSampling:
                        record = SoilSamplingRecord.New(context, workOrder);
                        break;
                    case InputApplication:
                        InputApplicationRecord applicationRecord = InputApplicationRecord.New(context, workOrder);
                        record = applicationRecord;
                        Equipment applicationPlanned = GetPlannedEquipment(context, workOrder);
                        if (applicationPlanned != null) {
                            applicationRecord.equipment(applicationPlanned, false);
                        }
                        break;
                    case Tilling:
                        TillingRecord tillingRecord = TillingRecord.New(context, workOrder);
                        record = tillingRecord;
                        Equipment tPlanned = GetPlannedEquipment(context, workOrder);
                        if (tPlanned != null) {
                            tillingRecord.equipment(tPlanned, false);
                        }
                        break;
                    case Scouting:
                        record = ScoutingRecord.New(context, workOrder);
                        break;
                    case Irrigation:
                        record = IrrigationRecord.New(context, workOrder);
                        break;
                    case Other:
                        OtherRecord otherRecord = OtherRecord.New(context, workOrder);
                        record = otherRecord;
                        Equipment oPlanned = GetPlannedEquipment(context, workOrder);
                        if (oPlanned != null) {
                            otherRecord.equipment(oPlanned, false);
                        }
                        break;
                }

                if (record != null) {
                    records.add(record);

                    // The snackbar event is posted through a Handler on the main looper. The bus
                    // post then happens on the main thread rather than on the loader's background
                    // thread that runs this method.
                    new Handler(context.getMainLooper()).post(() -> ((GranularApplication) context.getApplicationContext())
                            .getAppComponent()
                            .bus()
                            .post(new SnackbarEvent(R.string.new_record)));
                }
            }
        }

        // Sorting puts the newest record at index 0, and EnsureActiveRecordHasOperator relies on
        // that.
        Collections.sort(records, new RecordComparator());

        // Only the creating path fills in the operator, so Build returns records exactly as they
        // were stored.
        if (createIfMissing) {
            EnsureActiveRecordHasOperator(context, records, workOrder);
        }

        return records;
    }

    /**
     * Synchronous and never creates a record. It returns an empty list when no query can be
     * formed. The finally block closes the cursor even if BuildList throws.
     */
    public static List<Record> Build(Context context, final WorkOrder workOrder) {
        Cursor cursor = GetCursor(context, workOrder);
        try {
            return cursor == null ? new ArrayList<>() : BuildList(context, cursor, workOrder, false);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Performs two lookups: the equipment row, then its equipment type row. It returns null when
     * there is no planned id or no matching row. When the type row is missing, the equipment is
     * still returned without a type.
     */
    private static Equipment GetPlannedEquipment(Context context, final WorkOrder workOrder) {
        if (TextUtils.isEmpty(workOrder.getPlannedEquipmentId())) {
            return null;
        }

        ContentLoader cl = new ContentLoader(context);
        Equipment equipment = null;
        Cursor cursor = cl.getEntity(GranularDatabase.Equipment.CONTENT_URI, workOrder.getPlannedEquipmentId());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                equipment = new Equipment().load(ModelLoader.INSTANCE, cursor);
                Cursor eCursor = cl.getEntity(GranularDatabase.EquipmentType.CONTENT_URI, equipment.getEquipmentTypeId());
                if (eCursor != null) {
                    if (eCursor.moveToFirst()) {
                        equipment.setEquipmentType(new EquipmentType().load(ModelLoader.INSTANCE, eCursor));
                    }
                    eCursor.close();
                }
            }

            cursor.close();
        }

        return equipment;
    }

    /**
     * Acts only on the first record after sorting, which is the newest dated one. It sets that
     * record's operator from the assignee's user row when the record has none and such a row
     * exists. Otherwise nothing changes.
     */
    private static void EnsureActiveRecordHasOperator(Context context, List<Record> records, final WorkOrder workOrder) {
        if (records.isEmpty()) {
            return;
        }

        Record record = records.get(0);
        if (record == null || record.getOperator() != null) {
            return;
        }

        if (workOrder == null) {
            return;
        }

        Cursor cursor = new ContentLoader(context).getEntity(GranularDatabase.User.CONTENT_URI, workOrder.getAssigneeOrganizationUserId());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                record.operator(new OrganizationUser().load(ModelLoader.INSTANCE, cursor));
            }

            cursor.close();
        }
    }

    /**
     * Orders records by descending record date. Records with no date go last, and a date that
     * ConvertToDate cannot turn into a Date counts as the current time.
     */
    private static class RecordComparator implements Comparator<Record> {
        @Override
        public int compare(Record r1, Record r2) {
            // Both dates missing compare as equal, so Collections.sort, which is stable, keeps
            // their cursor order.
            if (r1.getWorkFactSet().getRecordDate() == null && r2.getWorkFactSet().getRecordDate() == null) {
                return 0;
            } else if (r1.getWorkFactSet().getRecordDate() == null) {
                return 1;
            } else if (r2.getWorkFactSet().getRecordDate() == null) {
                return -1;
            }

            Date d1 = DateTimeUtils.ConvertToDate(r1.getWorkFactSet().getRecordDate());
            if (d1 == null) {
                d1 = new Date();
            }

            Date d2 = DateTimeUtils.ConvertToDate(r2.getWorkFactSet().getRecordDate());
            if (d2 == null) {
                d2 = new Date();
            }

            // The negation reverses Date's ascending order. For a record with a later date in r1,
            // d1.compareTo(d2) is positive, the method returns negative, and r1 is placed first.
            return -d1.compareTo(d2);
        }
    }

    /**
     * An AsyncTaskLoader that builds records from a cursor registered with a
     * ForceLoadContentObserver. A change to the queried data therefore makes the loader reload
     * while it is started. With autoCancel, the cursor is closed right after building and only the
     * first result is delivered.
     */
    public static class Loader extends AsyncTaskLoader<List<Record>> {
        /**
         * Registered on each new cursor, so content changes under the query feed onContentChanged
         * and takeContentChanged.
         */
        private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
        private final boolean mAutoCancel;
        /**
         * Last accepted result, kept so onStartLoading can deliver it again without a new query.
         */
        private List<Record> mData;
        /**
         * Cursor from the latest load. It is closed when a later load replaces it, on cancel and
         * on reset.
         */
        private Cursor mCursor;
        /**
         * Starts true and becomes false after a delivery when mAutoCancel is set. From then on,
         * deliverResult ignores every new result.
         */
        private boolean mIsActive;
        private WorkOrder mWorkOrder;
        /**
         * Non-null only while a query is running, and always read and written under this object's
         * lock.
         */
        private CancellationSignal mCancellationSignal;

        // True if a new record is created when the work order has none.
        private boolean mCreateIfMissing;

        /**
         * The three-argument form creates a missing record by default.
         */
        public Loader(Context context, WorkOrder workOrder, boolean autoCancel) {
            this(context, workOrder, autoCancel, true);
        }

        public Loader(Context context, WorkOrder workOrder, boolean autoCancel, boolean createIfMissing) {
            super(context);
            mWorkOrder = workOrder;
            mAutoCancel = autoCancel;
            mIsActive = true;
            mCreateIfMissing = createIfMissing;
        }

        /**
         * Shared by Build and Loader, so both query the same rows.
         */
        private static Uri GetUri() {
            return GranularDatabase.WorkFactSet.CONTENT_URI
                    .buildUpon()
                    .appendPath("work_facts")
                    .build();
        }

        /**
         * Matches fact sets whose value type is work_order, whose value id is the order's id and
         * whose sync status is not REMOVED. It returns null for a null order or an empty id, and
         * both paths then skip the query.
         */
        private static SelectionQueryBuilder GetSelection(final WorkOrder workOrder) {
            return workOrder == null || TextUtils.isEmpty(workOrder.getId()) ? null
                    : SelectionQueryBuilder.build()
                    .expr("value_type", " = ", "work_order")
                    .and()
                    .expr("value_id", " = ", workOrder.getId())
                    .and()
                    .expr("work_facts.sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
        }

        @Override
        public List<Record> loadInBackground() {
            // Synchronize on a single object to make sure that
            // the query engine only ever processes one query at a time.
            synchronized (sSyncObject) {
                // Check to see if the operation has been canceled by the client before the query begins.
                synchronized (this) {
                    if (isLoadInBackgroundCanceled()) {
                        throw new OperationCanceledException();
                    }
                    // The signal is created under the same lock that cancelLoadInBackground uses.
                    // A cancel either finds this signal or has already made
                    // isLoadInBackgroundCanceled true.
                    mCancellationSignal = new CancellationSignal();
                }

                List<Record> records = new ArrayList<>();

                Cursor cursor = null;
                SelectionQueryBuilder selection = GetSelection(mWorkOrder);
                if (selection != null) {
                    try {
                        cursor = getContext().getContentResolver().query(GetUri(),
                                GranularContentProvider.getMappedProjection(GetUri(), null),
                                selection.getSelection(),
                                selection.getArgsArray(), null, mCancellationSignal);
                        if (cursor != null) {
                            try {
                                // Ensure the cursor window is filled.
                                cursor.getCount();
                                // After registration, any change notified for this query's data
                                // triggers mObserver and a reload.
                                cursor.registerContentObserver(mObserver);
                            } catch (RuntimeException ex) {
                                // A failure here closes the cursor and ends the load with the
                                // error.
                                cursor.close();
                                throw ex;
                            }
                        }
                    } finally {
                        synchronized (this) {
                            // Cleared in finally, so a later cancel never targets a query that has
                            // already ended.
                            mCancellationSignal = null;
                        }
                    }

                    // BuildList also runs when the resolver returned a null cursor, so with
                    // mCreateIfMissing a new record can still be created.
                    records = RecordFactory.BuildList(getContext(), cursor, mWorkOrder, mCreateIfMissing);
                    if (mAutoCancel && cursor != null) {
                        // With autoCancel the cursor is closed here but still stored in mCursor
                        // below. Later checks use isClosed, so they skip it.
                        cursor.close();
                    }
                }

                // The previous load's cursor is closed before it is replaced, so only one cursor
                // per loader stays open.
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }

                mCursor = cursor;
                return records;
            }
        }

        @Override
        public void cancelLoadInBackground() {
            // The super call marks the load as canceled for the check at the start of
            // loadInBackground. The signal aborts a query that is already running.
            super.cancelLoadInBackground();

            synchronized (this) {
                if (mCancellationSignal != null) {
                    mCancellationSignal.cancel();
                }
            }
        }

        @Override
        public void deliverResult(List<Record> data) {
            // After a reset, a late result is emptied and its cursor closed instead of delivered.
            if (isReset()) {
                if (data != null) {
                    data.clear();
                }

                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }

                return;
            }

            // A result that arrives while the loader is stopped is only cached, and onStartLoading
            // delivers it later.
            if (mIsActive) {
                mData = data;

                if (isStarted()) {
                    mIsActive = !mAutoCancel;
                    super.deliverResult(data);
                }
            }
        }

        @Override
        protected void onStartLoading() {
            if (mData != null) {
                deliverResult(mData);
            }

            // A reload happens when content changed while stopped, when nothing is cached, or when
            // no cursor was kept.
            if (takeContentChanged() || mData == null || mCursor == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        /**
         * By the time this runs, loadInBackground has already stored the canceled load's cursor in
         * mCursor, so that cursor is the one closed here.
         */
        @Override
        public void onCanceled(List<Record> data) {
            if (data != null) {
                data.clear();
            }

            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

        @Override
        protected void onReset() {
            // Cancels any running load first, so the cleanup below is not undone by a load that
            // finishes later.
            onStopLoading();

            mData = null;
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }

            mCursor = null;
        }
    }
}
