/*
 * Abstract base for timed records whose values are stored as record elements, keyed by keyword, in
 * a work fact set: start, end, duration, operator, work order, photos and messages. The
 * constructors build a new work fact set, link the work order and set the operator to the work
 * order's assignee, read from the local database. A record's life runs through start(), optionally
 * end(), then close(), which fills in any missing start, end or duration. By default close also
 * returns a successor built by the subclass's newInstance, which carries the same work order
 * forward. Photo and message changes follow the sync status of the linked item, and photo changes
 * request an upload.
 */
package com.taltevik.workorders.records;

import android.content.Context;
import android.database.Cursor;

import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.model.TemplateElementDefinitionCache;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.exceptions.InvalidOperation;
import com.taltevik.workorders.records.exceptions.RecordAlreadyStarted;
import com.taltevik.workorders.records.exceptions.RecordNotStarted;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.units.SIUnits;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public abstract class Record extends RawRecord {

    /**
     * Wraps an existing work fact set as it is; no work order or operator is linked.
     */
    protected Record(Context context, WorkFactSet workFactSet) {
        super(context, workFactSet);
    }

    protected Record(Context context, Record copyFrom) {
        // Starts a fresh work fact set anchored to the same task as the source, so the new record
        // has separate storage but belongs to the same task.
        super(context,
                RawRecord.NewWorkFactSet(context,
                        copyFrom.getWorkFactSet().getAnchorTaskId()));

        WorkOrder copyFromWorkOrder = copyFrom.getWorkOrder();
        // Copy information from the source record.  This way, related material stays on the
        // application record even after closing one and starting the next.
        if (copyFromWorkOrder != null) {
            workOrder(copyFromWorkOrder);

            // Set the operator from the work order's assignee
            Cursor c = mContentLoader.getEntity(GranularDatabase.WorkOrder.CONTENT_URI, copyFromWorkOrder.getId());
            // The work order row is reloaded from the local database rather than taken from the
            // source's linked value, so the operator is whoever is currently stored as assignee.
            // If either the work order row or the user row is missing, the new record has no
            // operator.
            if (c != null) {
                WorkOrder wo = null;
                if (c.moveToFirst()) {
                    wo = new WorkOrder().load(ModelLoader.INSTANCE, c);
                }
                // Closed before the user query runs, so at most one cursor is open at a time.
                c.close();
                if (wo != null) {
                    Cursor userCursor = mContentLoader.getEntity(GranularDatabase.User.CONTENT_URI, wo.getAssigneeOrganizationUserId());
                    if (userCursor != null) {
                        if (userCursor.moveToFirst()) {
                            operator(new OrganizationUser().load(ModelLoader.INSTANCE, userCursor));
                        }
                        userCursor.close();
                    }
                }
            }
        }
    }

    protected Record(Context context, WorkOrder workOrder) {
        // The new work fact set is keyed by the work order's task id; a null work order fails here
        // with a NullPointerException.
        super(context, RawRecord.NewWorkFactSet(context, workOrder.getTaskId()));
        // Set the operator from the work order's assignee
        Cursor c = mContentLoader.getEntity(GranularDatabase.User.CONTENT_URI, workOrder.getAssigneeOrganizationUserId());
        if (c != null) {
            if (c.moveToFirst()) {
                operator(new OrganizationUser().load(ModelLoader.INSTANCE, c));
            }
            c.close();
        }

        // Linked after the operator; if no user row matches the assignee, only the work order is
        // set.
        workOrder(workOrder);
    }

    void readOnlyModifier(TemplateElementDefinition.KeyWord kw, WorkFact.Value value, WorkFact.Policy policy) {
        // Writes a single element through updateRecordElement without changing the linked object's
        // link status.
        updateRecordElement(kw, value, policy);
    }

    void readWriteModifier(TemplateElementDefinition.KeyWord kw, WorkFact.Value value, WorkFact.Policy policy, int syncStatusMask) {
        // Looks up the keyword's template element definition and sets the linked object's link
        // status to 2. syncStatusMask then picks the element change: 6 deletes the matching
        // element, 4 updates it, 7 creates one, and any other value leaves the elements untouched.
        final TemplateElementDefinition element = TemplateElementDefinitionCache.Retrieve(mContext, new TemplateElementDefinitionCache.KeywordPredicate(kw));
        mContentLoader.setObjectLinkStatus(element, value, 2);

        switch (syncStatusMask) {
            case 6:
                deleteRecordElement(getRecordElement(kw, value));
                break;
            case 4:
                updateRecordElement(kw, value, policy);
                break;
            case 7:
                createRecordElement(kw, value, policy);
        }
    }

    /**
     * Subclasses return their own type here; close uses it to build the successor from the record
     * being closed.
     */
    protected abstract Record newInstance(Context context, Record copyFrom);

    // Record the end time for the current record
    // Add the duration to the current record
    public Record close(boolean returnNew) {
        // One timestamp is taken for the whole call, so the generated start, the generated end and
        // the delta all agree.
        final String now = DateTimeUtils.DatetimeISONow();
        boolean addStart = false;
        boolean addFinish = false;
        boolean addDuration = false;

        if(!containsRecordElement(TemplateElementDefinition.KeyWord.start)) {
            // Auto generate the start value
            addStart = true;
            WorkFact.Value value = new WorkFact.Value();
            value.setType(WorkFact.Value.Type.timestamp.toString());
            value.setValue(now);
            // Example: a record that was never started gets start = now here, which forces end to
            // now below and adds a zero-length delta.
            createRecordElement(TemplateElementDefinition.KeyWord.start, value, WorkFact.Policy.UserEntered);
        }

        // Use the generated start time, or the one already stored on the record.
        final String startTime = addStart ? now : getRecordElement(TemplateElementDefinition.KeyWord.start).getValue().getValue();

        if(!containsRecordElement(TemplateElementDefinition.KeyWord.end) || addStart) {
            // If the start is being added, any existing end is replaced.

            // Auto generate the end value
            addFinish = true;
            // Example: start 10:00 and now 10:05 give 300. A start later than now gives a negative
            // value, and the stored end is then set to the start instead.
            long duration = DateTimeUtils.Duration(startTime, now);
            WorkFact.Value value = new WorkFact.Value();
            value.setType(WorkFact.Value.Type.timestamp.toString());
            // If the value is negative, then we will set it to be the same as the start time.
            value.setValue(duration < 0 ? startTime : now);
            // The same updateRecordElement call serves both the missing-end case and the
            // replacement after a generated start.
            updateRecordElement(TemplateElementDefinition.KeyWord.end, value, WorkFact.Policy.UserEntered);
        }

        // The end time is either the current time, or the value stored in the
        // end record element.
        final String endTime = addFinish ? now : getRecordElement(TemplateElementDefinition.KeyWord.end).getValue().getValue();

        // We will compute the existing duration, and the newly computed duration, and add them together.
        Long recordDurationSeconds = getDuration();
        // A missing or unreadable duration counts as uninitialized, so even a record that already
        // has both start and end gets a duration written.
        if(recordDurationSeconds == null) addDuration = true;

        // Without an existing duration, the base value is 0 (zero).
        long duration = recordDurationSeconds == null ? 0 : recordDurationSeconds;

        // Finally, compute the new delta.
        // We do not want to pollute the existing record with negative time.  Verify that it is positive before adding it to the record.
        long timeSinceClockInSeconds =  DateTimeUtils.Duration(startTime, endTime);
        // When the stored end was set to the start for a negative span, endTime still holds now
        // here, so the delta is negative and is clamped to 0.
        timeSinceClockInSeconds = timeSinceClockInSeconds >= 0 ? timeSinceClockInSeconds : 0;
        // If start, end and duration were all already present, nothing is written, so closing
        // twice does not add the span again. Example: an existing 120 s with start 10:00 and a
        // generated end at 10:05 gives 120 + 300 = 420 s.
        if(addStart || addFinish || addDuration) {
            duration(duration + timeSinceClockInSeconds, false);
        }
        // The successor is built from this record through newInstance, which copies the work order
        // link and reloads the operator; with returnNew false the caller gets null.
        return returnNew ? newInstance(mContext, this) : null;
    }

    public Record close() {
        // The default close always asks for a successor.
        return close(true);
    }

    public OrganizationUser getOperator() {
        WorkFact elem = getRecordElement(TemplateElementDefinition.KeyWord.operator);
        return elem != null ? elem.getValue().getOrganizationUser() : null;
    }

    public WorkOrder getWorkOrder() {
        WorkFact elem = getRecordElement(TemplateElementDefinition.KeyWord.work_order);
        return elem != null ? elem.getValue().getWorkOrder() : null;
    }

    public Set<TaskFile> getAllPhotos() {
        // Collects the distinct task files linked by photo elements and skips elements whose value
        // has no task file; an empty set means there are no photos.
        Set<TaskFile> photos = new HashSet<>();
        for(WorkFact element : getRecordElements(TemplateElementDefinition.KeyWord.photo)) {
            if(element.getValue().getTaskFile() != null) {
                photos.add(element.getValue().getTaskFile());
            }
        }
        return photos;
    }

    public Set<WorkOrderMessage> getAllWorkOrderMessages() {
        // Collects the messages linked by message elements in the same way; hasActuals relies on
        // both sets.
        Set<WorkOrderMessage> workOrderMessage = new HashSet<>();
        for(WorkFact element : getRecordElements(TemplateElementDefinition.KeyWord.work_order_message)) {
            if(element.getValue().getWorkOrderMessage() != null) {
                workOrderMessage.add(element.getValue().getWorkOrderMessage());
            }
        }
        return workOrderMessage;
    }

    public void operator(OrganizationUser organizationUser) {
        WorkFact.Value value = new WorkFact.Value();
        value.setId(organizationUser.getId());
        value.setType(TemplateElementDefinition.KeyWord.operator.getObjectLinkEntityName());
        value.setOrganizationUser(organizationUser);

        // An existing operator cannot be changed once the record has actuals or has been started.

        if ((hasActuals() || isStarted()) && getOperator() != null) {
            throw new InvalidOperation("Work Fact Set contains actuals or is started");
        } else {
            WorkFact element = getRecordElement(TemplateElementDefinition.KeyWord.operator);
            if (element != null) {
                element.setValue(value);
                // An element still marked ADDED keeps that status; any other element is flagged
                // NEED_UPLOAD so the change is sent.
                if (element.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                    element.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                }
                // The element is saved straight to the work fact table and an upload is requested,
                // without going through the record element helpers.
                mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI,
                        element.save(ModelLoader.INSTANCE),
                        null, null);
                SyncUtils.TriggerUpload(mContext, false);
            } else {
                // No operator element exists yet, so one is written through the ordinary element
                // path.
                readOnlyModifier(TemplateElementDefinition.KeyWord.operator, value, WorkFact.Policy.UserEntered);
            }
        }
    }

    public void workOrder(WorkOrder workOrder) {
        WorkFact.Value value = new WorkFact.Value();
        value.setId(workOrder.getId());
        value.setType(TemplateElementDefinition.KeyWord.work_order.getObjectLinkEntityName());
        value.setWorkOrder(workOrder);
        // Links the work order as a single element; unlike operator, no started or actuals check
        // applies.
        readOnlyModifier(TemplateElementDefinition.KeyWord.work_order, value, WorkFact.Policy.UserEntered);
    }

    public void photo(TaskFile value) {
        WorkFact.Value theValue = new WorkFact.Value();
        theValue.setId(value.getId());
        theValue.setType(TemplateElementDefinition.KeyWord.photo.getObjectLinkEntityName());
        theValue.setTaskFile(value);

        // The task file's own sync status picks the change: 6 removes the matching photo element,
        // 4 updates it, 7 adds it if missing. Any other value does nothing, and no upload is
        // requested.
        switch (value.getSyncStatus()) {
            case 6:
                deleteRecordElement(getRecordElement(TemplateElementDefinition.KeyWord.photo, theValue));
                SyncUtils.TriggerUpload(mContext, false);
                break;
            case 4:
                WorkFact updated = updateRecordElement(TemplateElementDefinition.KeyWord.photo, theValue, WorkFact.Policy.UserEntered);
                // The updated element is marked IN_SYNC right away and saved again.
                updated.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI,
                        updated.save(ModelLoader.INSTANCE),
                        null, null);
                SyncUtils.TriggerUpload(mContext, false);
                break;
            case 7:
                // Looking the element up first means a repeated call that getRecordElement can
                // match does not create a second photo element.
                WorkFact item = getRecordElement(TemplateElementDefinition.KeyWord.photo, theValue);
                if(item == null) {
                    item = createRecordElement(TemplateElementDefinition.KeyWord.photo, theValue, false, WorkFact.Policy.UserEntered);
                }
                item.setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
                mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI,
                        item.save(ModelLoader.INSTANCE),
                        null, null);
                // The element must exist before this step, because its id is written onto the task
                // file to link the image row back to the work fact.
                value.setWorkFactId(item.getId());
                mContext.getContentResolver().update(GranularDatabase.Image.CONTENT_URI,
                        value.save(ModelLoader.INSTANCE),
                        null, null);
                SyncUtils.TriggerUpload(mContext, false);
        }
    }

    public void workOrderMessage(WorkOrderMessage value) {
        WorkFact.Value theValue = new WorkFact.Value();
        theValue.setId(value.getId());
        theValue.setType(TemplateElementDefinition.KeyWord.work_order_message.getObjectLinkEntityName());
        theValue.setWorkOrderMessage(value);
        // The message's own sync status is passed through as the mask, so readWriteModifier
        // decides whether to delete, update or create.
        readWriteModifier(TemplateElementDefinition.KeyWord.work_order_message, theValue, WorkFact.Policy.UserEntered, value.getSyncStatus());
    }

    public void start() throws RecordAlreadyStarted {
        // A start can be set only once; cancelStart must remove it before start can run again.
        if (containsRecordElement(TemplateElementDefinition.KeyWord.start))
            throw new RecordAlreadyStarted();
        WorkFact.Value value = new WorkFact.Value();
        value.setType(WorkFact.Value.Type.timestamp.toString());
        value.setValue(DateTimeUtils.DatetimeISONow());
        createRecordElement(TemplateElementDefinition.KeyWord.start, value, WorkFact.Policy.UserEntered);
    }

    public boolean isStarted() {
        return containsRecordElement(TemplateElementDefinition.KeyWord.start);
    }

    public long getElapsed() throws RecordNotStarted {
        WorkFact record = getRecordElement(TemplateElementDefinition.KeyWord.start);
        if (record == null) throw new RecordNotStarted();
        // Measured from the stored start to now, ignoring any stored end, so the value keeps
        // growing after end().
        return DateTimeUtils.Duration(record.getValue().getValue(), DateTimeUtils.DatetimeISONow());
    }

    public void cancelStart() throws RecordNotStarted {
        WorkFact record = getRecordElement(TemplateElementDefinition.KeyWord.start);
        if (record == null) throw new RecordNotStarted();
        // Both the start and any end are removed; a stored duration is left as it is.
        deleteRecordElement(record);
        WorkFact endRecord = getRecordElement(TemplateElementDefinition.KeyWord.end);
        if (endRecord != null) {
            deleteRecordElement(endRecord);
        }
    }

    public void end() throws RecordNotStarted {
        WorkFact startRecord = getRecordElement(TemplateElementDefinition.KeyWord.start);
        if (startRecord == null) throw new RecordNotStarted();
        final String now = DateTimeUtils.DatetimeISONow();
        final String startTime = startRecord.getValue().getValue();
        // Example: start 10:00 and now 10:30 give end 10:30. If the clock reads earlier than the
        // start, the end is set equal to the start.
        final String endTime = DateTimeUtils.Duration(startTime, now) < 0 ? startTime : now;

        boolean updateEndflag = false;

        // An existing end is never overwritten here.
        if (!containsRecordElement(TemplateElementDefinition.KeyWord.end)) {
            updateEndflag = true;
            WorkFact.Value value = new WorkFact.Value();
            value.setType(WorkFact.Value.Type.timestamp.toString());
            value.setValue(endTime);
            updateRecordElement(TemplateElementDefinition.KeyWord.end, value, WorkFact.Policy.UserEntered);
        }

        // If the duration is not set, then we will set the accumulated time.
        Long durationSeconds = getDuration();

        boolean durationUninitialized = durationSeconds == null;
        if(durationUninitialized) durationSeconds = 0l;

        // The span always runs from the start to this call's computed endTime, not to an end
        // stored earlier.
        Long elapsedTimeSeconds = DateTimeUtils.Duration(startTime, endTime);
        if(elapsedTimeSeconds < 0) {
            elapsedTimeSeconds = 0l;
        }

        // Example: with no duration yet, start 10:00 and end 10:30 give 0 + 1800 = 1800. If end
        // and duration both already exist nothing changes, so a second end() adds no time.
        if(updateEndflag || durationUninitialized) {
            duration(durationSeconds + elapsedTimeSeconds, false);
        }
    }

    public void duration(Long duration, boolean userEntered) {
        // A non-null value is written through RecordUtils.SetDuration with the units service; null
        // removes any duration element.
        if (duration != null) {
            RecordUtils.SetDuration(SIUnits.getInstance(mContext), this, TemplateElementDefinition.KeyWord.duration, duration, userEntered);
        } else {
            WorkFact record = getRecordElement(TemplateElementDefinition.KeyWord.duration);
            if (record != null) {
                deleteRecordElement(record);
            }
        }
    }

    public Long getDuration() {
        WorkFact duration = getRecordElement(TemplateElementDefinition.KeyWord.duration);
        try {
            SIUnits units = SIUnits.getInstance(mContext);
            // Converts the stored number from its own unit to seconds, and the long cast truncates
            // toward zero, so 90.7 s gives 90.
            return (long)units.convertOrThrow(Double.parseDouble(duration.getValue().getValue()), duration.getValue().getUnitId(), units.getUnitForSecond().getId());
        } catch (Exception e) {
            return null;
        }
    }

    public Date getStart() {
        WorkFact duration = getRecordElement(TemplateElementDefinition.KeyWord.start);
        // Null when the record was never started.
        return duration != null ? DateTimeUtils.ConvertToDate(duration.getValue().getValue()) : null;
    }
    
    public boolean hasActuals() {
        // Actuals means at least one photo or one work order message; together with isStarted,
        // this blocks replacing an existing operator.
        return getAllPhotos().size() > 0 || getAllWorkOrderMessages().size() > 0;
    }
}
