/*
 * Keeps one work fact set together with an in-memory set of work facts, loaded from the content
 * provider at construction, and lets callers create, update, look up and delete those facts by
 * template element keyword. In normal mode each change goes straight to the provider and triggers
 * an upload. In staging mode changes only alter the in-memory facts and their sync statuses until
 * commit writes them out and leaves staging. A value whose anchor task differs from this set's is
 * placed in another work fact set, either reused from a loaded fact or newly created with an
 * operator fact. The nested Loader builds a record in the background, either by creating a new set
 * seeded with work order and operator facts or by querying an existing set.
 */
package com.taltevik.workorders.records;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.model.TemplateElementDefinitionCache;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularContentProvider;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.exceptions.InvalidOperation;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The in-memory fact set may hold facts that belong to several work fact sets, because migrated
 * values are stored in the set that matches their anchor task.
 */
public class RawRecord {
    protected final Context mContext;
    protected final ContentLoader mContentLoader;
    private final WorkFactSet mWorkFactSet;
    /**
     * In staging mode a deleted fact stays here with a REMOVED or NON_EXISTENT status until
     * commit, so lookups that must hide it filter through IsValid.
     */
    private final Set<WorkFact> mInternalWorkFactSet;

    /**
     * When true, create, update and delete only change memory; commit resets it to false after
     * writing everything.
     */
    private boolean mStaging = false;

    /**
     * setStaging must run before the cursor query because isStaging picks getAllWorkFacts over
     * getWorkFacts; a null cursor leaves the fact set empty.
     */
    private RawRecord(Context context, @NonNull WorkFactSet workFactSet, boolean staging) {
        mContext = context;
        setStaging(staging);
        mContentLoader = new ContentLoader(context);
        mWorkFactSet = workFactSet;
        mInternalWorkFactSet = new HashSet<>();
        Cursor cursor = isStaging() ?
                mContentLoader.getAllWorkFacts(workFactSet) :
                mContentLoader.getWorkFacts(workFactSet);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mInternalWorkFactSet.add(new WorkFact().load(ModelLoader.INSTANCE, cursor));
            }
            cursor.close();
        }
        // Runs after the cursor loop because containsRecordElement scans the facts just loaded to
        // tell whether a valid work_order fact exists.
        mContentLoader.loadDependencies(mWorkFactSet, mInternalWorkFactSet, containsRecordElement(TemplateElementDefinition.KeyWord.work_order));
    }

    /**
     * Package-visible entry point that always builds a non-staging record.
     */
    RawRecord(Context context, @NonNull WorkFactSet workFactSet) {
        this(context, workFactSet, false);
    }

    public WorkFactSet getWorkFactSet() {
        return mWorkFactSet;
    }

    public boolean isStaging() {
        return mStaging;
    }

    protected void setStaging(boolean staging) {
        mStaging = staging;
    }

    /**
     * The target set is resolved first, which can already create a new set and an operator fact,
     * before the limit check may throw. A maximum of zero or less means no limit; with a maximum
     * of 1 and one valid fact of this keyword in the target set, 1 <= 1 holds and InvalidOperation
     * is thrown.
     */
    public @NonNull WorkFact createRecordElement(@NonNull TemplateElementDefinition.KeyWord kw, @NonNull WorkFact.Value value, final boolean triggerUpload, @NonNull WorkFact.Policy policy) throws InvalidOperation {
        WorkFactSet targetWorkFactSet = getTargetWorkFactSet(kw, value);

        TemplateElementDefinition templateElementDefinition = TemplateElementDefinitionCache.Retrieve(mContext, new TemplateElementDefinitionCache.KeywordPredicate(kw));
        if (templateElementDefinition.getMaximumAllowed() > 0 && templateElementDefinition.getMaximumAllowed() <= countRecordElements(targetWorkFactSet, kw)) {
            throw new InvalidOperation("Cannot add another " + templateElementDefinition.getKeyWord() + " Work Fact");
        }

        boolean replicate = false;
        if (isMigrationNeeded(kw, value)) {
            // the value does not belong to the anchor task of its current work fact set: migrate it
            WorkFact.Value copiedValue = mContentLoader.copyDependencyIfNeeded(kw, value);
            // Only a valid fact with the same keyword and value id counts as overridden; it is
            // deleted through the normal delete path, which is deferred in staging mode.
            WorkFact overridden = getRecordElement(kw, value);
            if (overridden != null) {
                // Override operation: replace the current element with the selected one
                deleteRecordElement(overridden);
            } else {
                // With nothing to override, the value's dependency is dropped straight away
                // outside staging; in staging commit's saveDependencies over the whole set handles
                // dependencies instead.
                if (!isStaging()) {
                    mContentLoader.removeDependency(value);
                }
            }
            if (copiedValue != null) {
                value = copiedValue;    // use the copied version from now on
                replicate = true;
            }
        }

        // NewWorkFact persists the fact only when not staging, so in staging mode the in-memory
        // add below is the only record of it until commit.
        final WorkFact wf = NewWorkFact(mContext, templateElementDefinition, value, targetWorkFactSet, triggerUpload, isStaging(), policy);
        mInternalWorkFactSet.add(wf);

        if (replicate && !isStaging()) {
            // Anonymous one-element HashSet so only the new fact's copied dependency is saved.
            mContentLoader.saveDependencies(new HashSet<WorkFact>() {{
                add(wf);
            }});
        }
        return wf;
    }

    /**
     * Same as the full overload with an upload always triggered after a non-staging insert.
     */
    public @NonNull WorkFact createRecordElement(@NonNull TemplateElementDefinition.KeyWord kw, @NonNull WorkFact.Value value, @NonNull WorkFact.Policy policy) throws InvalidOperation {
        return createRecordElement(kw, value, true, policy);
    }

    /**
     * Facts staged for removal or never stored count as absent for every lookup and count except
     * getRecordElementForUpdate.
     */
    private static boolean IsValid(WorkFact wf) {
        int syncStatus = wf.getSyncStatus();
        return syncStatus != GranularDatabase.SyncStatus.NON_EXISTENT && syncStatus != GranularDatabase.SyncStatus.REMOVED;
    }


    /**
     * Tolerates a missing definition: targetId stays null, equals(null) is false, and the method
     * returns false.
     */
    boolean containsRecordElement(@NonNull TemplateElementDefinition.KeyWord kw) {
        TemplateElementDefinition templateElementDefinition = TemplateElementDefinitionCache.Retrieve(mContext, new TemplateElementDefinitionCache.KeywordPredicate(kw));
        String targetId = templateElementDefinition != null ? templateElementDefinition.getId() : null;

        for (WorkFact wf: mInternalWorkFactSet) {
            if (IsValid(wf) && wf.getTemplateElementDefinitionId() != null && wf.getTemplateElementDefinitionId().equals(targetId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only valid facts of this keyword whose set id equals the given set's id, so facts of
     * the same keyword in other sets do not use up the limit.
     */
    private int countRecordElements(WorkFactSet workFactSet, @NonNull TemplateElementDefinition.KeyWord kw) {
        String targetId = TemplateElementDefinitionCache.Retrieve(mContext, new TemplateElementDefinitionCache.KeywordPredicate(kw)).getId();

        int found = 0;
        for (WorkFact wf : mInternalWorkFactSet) {
            if (IsValid(wf) &&
                    wf.getTemplateElementDefinitionId().equals(targetId) &&
                    belongsInWorkFactSet(workFactSet, wf)) {
                found++;
            }
        }
        return found;
    }

    /**
     * Returns KeyWord.NULL when no definition matches the fact's definition id or when the stored
     * keyword string is not an enum constant and valueOf throws.
     */
    public static TemplateElementDefinition.KeyWord getWorkFactKeyWord(Context context, WorkFact workFact) {
        TemplateElementDefinition templateElementDefinition = TemplateElementDefinitionCache.Retrieve(context, new TemplateElementDefinitionCache.IdPredicate(workFact.getTemplateElementDefinitionId()));
        try {
            return templateElementDefinition != null ? TemplateElementDefinition.KeyWord.valueOf(templateElementDefinition.getKeyWord()) : TemplateElementDefinition.KeyWord.NULL;
        } catch (Exception e) {
            return TemplateElementDefinition.KeyWord.NULL;
        }
    }

    /**
     * A null value matches any fact of the keyword; otherwise value ids are compared with
     * TextUtils.equals, so two null ids also match. HashSet order is unspecified, so with several
     * matches the fact returned is not fixed.
     */
    public WorkFact getRecordElement(@NonNull TemplateElementDefinition.KeyWord kw, @Nullable WorkFact.Value value) {
        TemplateElementDefinition templateElementDefinition = TemplateElementDefinitionCache.Retrieve(mContext, new TemplateElementDefinitionCache.KeywordPredicate(kw));
        String targetId = templateElementDefinition.getId();

        for (WorkFact wf: mInternalWorkFactSet) {
            if (IsValid(wf) && wf.getTemplateElementDefinitionId().equals(targetId)) {
                if (value == null || TextUtils.equals(value.getId(), wf.getValue().getId())) {
                    return wf;
                }
            }
        }
        return null;
    }

    /**
     * Unlike getRecordElement this skips IsValid, so a fact already staged as removed can be found
     * and brought back by updateRecordElement.
     */
    private @Nullable WorkFact getRecordElementForUpdate(@NonNull TemplateElementDefinition.KeyWord kw, @Nullable WorkFact.Value value) {
        TemplateElementDefinition templateElementDefinition = TemplateElementDefinitionCache.Retrieve(mContext, new TemplateElementDefinitionCache.KeywordPredicate(kw));
        String targetId = templateElementDefinition.getId();

        for (WorkFact wf: mInternalWorkFactSet) {
            if (wf.getTemplateElementDefinitionId().equals(targetId)) {
                if (value == null || TextUtils.equals(value.getId(), wf.getValue().getId())) {
                    return wf;
                }
            }
        }
        return null;
    }

    public WorkFact getRecordElement(@NonNull TemplateElementDefinition.KeyWord kw) {
        return getRecordElement(kw, null);
    }

    /**
     * Builds a fresh list on each call, so changes to it do not touch the record.
     */
    public List<WorkFact> getRecordElements(@NonNull TemplateElementDefinition.KeyWord kw) {
        List<WorkFact> ret = new ArrayList<>();
        String targetId = TemplateElementDefinitionCache.Retrieve(mContext, new TemplateElementDefinitionCache.KeywordPredicate(kw)).getId();
        for (WorkFact wf: mInternalWorkFactSet) {
            if (IsValid(wf) && wf.getTemplateElementDefinitionId().equals(targetId)) {
                ret.add(wf);
            }
        }
        return ret;
    }

    /**
     * Matches on value id, so a value with a different id creates a new fact instead of
     * overwriting.
     */
    public WorkFact updateRecordElement(@NonNull TemplateElementDefinition.KeyWord kw, @NonNull WorkFact.Value value, @NonNull WorkFact.Policy policy) {
        return updateRecordElement(kw, value, true, policy);
    }

    /**
     * With matchValue false the first fact of the keyword is overwritten whatever its value; with
     * true only a fact with the same value id is. No match, or a value whose anchor task differs,
     * goes through createRecordElement instead.
     */
    public WorkFact updateRecordElement(@NonNull TemplateElementDefinition.KeyWord kw, @NonNull WorkFact.Value value, boolean matchValue, @NonNull WorkFact.Policy policy) {
        WorkFact workFact = getRecordElementForUpdate(kw, matchValue ? value : null);
        if (workFact != null) {
            if (isMigrationNeeded(kw, value)) {
                workFact = createRecordElement(kw, value, policy);
            } else {
                workFact.setValue(value);
                workFact.setCollectionTimestamp(DateTimeUtils.DatetimeISONow());
                workFact.setModifyDate(DateTimeUtils.DatetimeISONow());
                workFact.setUserEntered(WorkFact.Policy.UserEntered.equals(policy));
                // A revived NON_EXISTENT fact becomes ADDED, an ADDED fact stays ADDED since it
                // still needs an insert upstream, and any other status, for example REMOVED,
                // becomes NEED_UPLOAD.
                if (workFact.getSyncStatus() == GranularDatabase.SyncStatus.NON_EXISTENT) {
                    workFact.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                } else if (workFact.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                    workFact.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                }
                // In staging mode the changed fact waits in memory for commit.
                if (!isStaging()) {
                    mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE), null, null);
                    SyncUtils.TriggerUpload(mContext, false);
                }
            }
        } else {
            workFact = createRecordElement(kw, value, policy);
        }
        return workFact;
    }

    /**
     * A null fact is ignored. The status is read from the provider by id, not from memory, to
     * decide between marking and dropping.
     */
    public void deleteRecordElement(WorkFact workFact) {
        if (workFact != null) {
            workFact.setModifyDate(DateTimeUtils.DatetimeISONow());

            int syncStatus = mContentLoader.getSyncStatus(GranularDatabase.WorkFact.CONTENT_URI, SelectionQueryBuilder.build().expr("id", " = ", workFact.getId()));

            if (isStaging()) {
                // A stored row that is ADDED or NON_EXISTENT was never uploaded, so it is simply
                // hidden as NON_EXISTENT; otherwise REMOVED is kept so commit can send the
                // deletion.
                if (syncStatus != GranularDatabase.SyncStatus.ADDED && syncStatus != GranularDatabase.SyncStatus.NON_EXISTENT) {
                    workFact.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                } else {
                    workFact.setSyncStatus(GranularDatabase.SyncStatus.NON_EXISTENT);
                }
            } else {
                // Outside staging the fact leaves memory first, then the row is either marked
                // REMOVED so the upload can report it, or deleted outright with its dependency
                // when it was never uploaded.
                mInternalWorkFactSet.remove(workFact);
                if (syncStatus != GranularDatabase.SyncStatus.ADDED && syncStatus != GranularDatabase.SyncStatus.NON_EXISTENT) {
                    workFact.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                    mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE), null, null);
                } else {
                    SelectionQueryBuilder sb = SelectionQueryBuilder.build().expr("id", " = ", workFact.getId());
                    mContext.getContentResolver().delete(
                            GranularDatabase.WorkFact.CONTENT_URI,
                            sb.getSelection(),
                            sb.getArgsArray()
                    );
                    mContentLoader.removeDependency(workFact);
                }
                SyncUtils.TriggerUpload(mContext, false);
            }
        }
    }

    /**
     * Membership is decided by set id only, compared with TextUtils.equals.
     */
    private boolean belongsInWorkFactSet(WorkFactSet workFactSet, WorkFact workFact) {
        return TextUtils.equals(workFact.getWorkFactSetId(), workFactSet.getId());
    }

    private boolean belongsInThisWorkFactSet(WorkFact workFact) {
        return belongsInWorkFactSet(mWorkFactSet, workFact);
    }

    /**
     * Compares the given set's anchor task id with the one ContentLoader derives for this keyword
     * and value relative to this record's set; two null ids count as a match.
     */
    private boolean belongsInWorkFactSet(WorkFactSet workFactSet, @NonNull TemplateElementDefinition.KeyWord kw, @Nullable WorkFact.Value value) {
        return TextUtils.equals(workFactSet.getAnchorTaskId(), mContentLoader.getAnchorTaskId(mWorkFactSet, kw, value));
    }

    private boolean belongsInThisWorkFactSet(@NonNull TemplateElementDefinition.KeyWord kw, @Nullable WorkFact.Value value) {
        return belongsInWorkFactSet(mWorkFactSet, kw, value);
    }

    /**
     * An existing fact with this value is checked against its own set; otherwise the value is
     * checked against this record's set.
     */
    private boolean isMigrationNeeded(@NonNull TemplateElementDefinition.KeyWord kw, @Nullable WorkFact.Value value) {
        WorkFact currentWorkFact = getRecordElement(kw, value);
        if (currentWorkFact != null) {
            return (!belongsInWorkFactSet(currentWorkFact.getWorkFactSet(), kw, value));
        } else {
            return (!belongsInThisWorkFactSet(kw, value));
        }
    }

    /**
     * Looks in order at this set, then the set of any loaded fact whose anchor matches, and only
     * then creates a new set. In staging mode the new set exists only in memory and reaches the
     * provider through commit's per-fact set write.
     */
    private WorkFactSet getTargetWorkFactSet(@NonNull TemplateElementDefinition.KeyWord kw, @Nullable WorkFact.Value value) {
        if (belongsInThisWorkFactSet(kw, value)) {
            return mWorkFactSet;
        }
        for (WorkFact workFact : mInternalWorkFactSet) {
            if (belongsInWorkFactSet(workFact.getWorkFactSet(), kw, value)) {
                return workFact.getWorkFactSet();
            }
        }

        String targetAnchorId = mContentLoader.getAnchorTaskId(mWorkFactSet, kw, value);

        WorkFactSet workFactSet = isStaging() ? NewWorkFactSet(targetAnchorId) : NewWorkFactSet(mContext, targetAnchorId);

        // Read before any fact of the new set is added; when an operator is found, the new set
        // gets its own operator fact, persisted unless staging.
        final OrganizationUser organizationUser = RecordUtils.GetOperator(this);
        if (organizationUser != null) {
            WorkFact.Value organizationUserValue = new WorkFact.Value();
            organizationUserValue.setId(organizationUser.getId());
            organizationUserValue.setType(TemplateElementDefinition.KeyWord.operator.getObjectLinkEntityName());
            organizationUserValue.setOrganizationUser(organizationUser);
            TemplateElementDefinition templateElementDefinition = TemplateElementDefinitionCache.Retrieve(mContext, new TemplateElementDefinitionCache.KeywordPredicate(TemplateElementDefinition.KeyWord.operator));
            WorkFact wf = NewWorkFact(mContext, templateElementDefinition, organizationUserValue, workFactSet, true, isStaging(), WorkFact.Policy.UserEntered);
            mInternalWorkFactSet.add(wf);
        }

        return workFactSet;
    }

    /**
     * Double-brace anonymous HashSet, so RawRecord.this is needed to reach the record. Set ids
     * come from every loaded fact, including ones staged as removed, and duplicates collapse.
     */
    public Set<String> getObservableIds() {
        return new HashSet<String>() {{
            WorkOrder workOrder = RecordUtils.GetWorkOrder(RawRecord.this);
            if (workOrder != null) {
                add(workOrder.getId());
            }
            for (WorkFact workFact : mInternalWorkFactSet) {
                add(workFact.getWorkFactSetId());
            }
        }};
    }

    /**
     * Builds an ADDED fact with a fresh random UUID and current timestamps; userEntered is true
     * only for Policy.UserEntered. Staging returns it without writing anything.
     */
    private static @NonNull WorkFact NewWorkFact(Context context, TemplateElementDefinition templateElementDefinition, WorkFact.Value value, @NonNull WorkFactSet workFactSet,
                                                 boolean triggerUpload,
                                                 boolean staging,
                                                 WorkFact.Policy policy) {
        WorkFact workFact = new WorkFact();
        workFact.setId(UUID.randomUUID().toString());
        workFact.setModifyDate(DateTimeUtils.DatetimeISONow());
        workFact.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
        workFact.setCollectionTimestamp(DateTimeUtils.DatetimeISONow());
        workFact.setTemplateElementDefinitionId(templateElementDefinition.getId());
        workFact.setValue(value);
        workFact.setWorkFactSetId(workFactSet.getId());
        workFact.setWorkFactSet(workFactSet);
        workFact.setUserEntered(WorkFact.Policy.UserEntered.equals(policy));
        if (!staging) {
            context.getContentResolver().insert(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE));
            if (triggerUpload) {
                SyncUtils.TriggerUpload(context, false);
            }
            context.getContentResolver().notifyChange(GranularDatabase.WorkFactSet.CONTENT_URI, null);  // So loaders can load
        }
        return workFact;
    }

    /**
     * Persisted variant: inserts the new set, triggers an upload and notifies observers of the set
     * URI.
     */
    static @NonNull WorkFactSet NewWorkFactSet(Context context, String targetAnchorId) {
        WorkFactSet workFactSet = NewWorkFactSet(targetAnchorId);
        context.getContentResolver().insert(GranularDatabase.WorkFactSet.CONTENT_URI, workFactSet.save(ModelLoader.INSTANCE));
        SyncUtils.TriggerUpload(context, false);
        context.getContentResolver().notifyChange(GranularDatabase.WorkFactSet.CONTENT_URI, null);  // So loaders can load
        return workFactSet;
    }

    /**
     * In-memory only: ADDED status, record date equal to the create date and source fixed to
     * "operator".
     */
    private static @NonNull WorkFactSet NewWorkFactSet(String targetAnchorId) {
        WorkFactSet workFactSet = new WorkFactSet();
        workFactSet.setId(UUID.randomUUID().toString());
        workFactSet.setCreateDate(DateTimeUtils.DatetimeISONow());
        workFactSet.setModifyDate(DateTimeUtils.DatetimeISONow());
        workFactSet.setRecordDate(workFactSet.getCreateDate());
        workFactSet.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
        workFactSet.setAnchorTaskId(targetAnchorId);
        workFactSet.setSource("operator");
        return workFactSet;
    }

    /**
     * Does nothing unless staging. The record's own set is written first when ADDED or
     * NEED_UPLOAD, then each fact, then each fact's owning set, then dependencies of the facts
     * still held.
     */
    public synchronized void commit() {
        if (isStaging()) {
            boolean triggerSync = false;
            if (mWorkFactSet.getSyncStatus() == GranularDatabase.SyncStatus.ADDED || mWorkFactSet.getSyncStatus() == GranularDatabase.SyncStatus.NEED_UPLOAD) {
                triggerSync = true;

                try {
                    mContext.getContentResolver().insert(GranularDatabase.WorkFactSet.CONTENT_URI, mWorkFactSet.save(ModelLoader.INSTANCE));
                } catch (Exception e) {
                    // cannot insert, make an update
                    mContext.getContentResolver().update(GranularDatabase.WorkFactSet.CONTENT_URI, mWorkFactSet.save(ModelLoader.INSTANCE), null, null);
                }
            }
            Iterator<WorkFact> it = mInternalWorkFactSet.iterator();
            while (it.hasNext()) {
                WorkFact workFact = it.next();

                // Facts are dispatched on their raw sync status number; a status with no case here
                // causes no write for that fact, though its owning set may still be written below.
                switch (workFact.getSyncStatus()) {
                    case -1:
                    case 6:

                        triggerSync = true;

                        // Same stored-status rule as deleteRecordElement: rows already uploaded
                        // are marked REMOVED, others are deleted with their dependency.
                        int syncStatus = mContentLoader.getSyncStatus(GranularDatabase.WorkFact.CONTENT_URI, SelectionQueryBuilder.build().expr("id", " = ", workFact.getId()));

                        if (syncStatus != GranularDatabase.SyncStatus.ADDED && syncStatus != GranularDatabase.SyncStatus.NON_EXISTENT) {
                            workFact.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                            mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE), null, null);
                        } else {
                            SelectionQueryBuilder sb = SelectionQueryBuilder.build().expr("id", " = ", workFact.getId());
                            mContext.getContentResolver().delete(
                                    GranularDatabase.WorkFact.CONTENT_URI,
                                    sb.getSelection(),
                                    sb.getArgsArray()
                            );
                            mContentLoader.removeDependency(workFact);
                        }
                        // Removed through the iterator so the loop can go on without a
                        // ConcurrentModificationException, and so saveDependencies below no longer
                        // sees this fact.
                        it.remove();

                        break;
                    case 7:
                        triggerSync = true;

                        // Tries insert first and falls back to update when the provider throws,
                        // for a row that may already exist.
                        try {
                            mContext.getContentResolver().insert(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE));
                        } catch (Exception e) {
                            // cannot insert, make an update
                            mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE), null, null);
                        }
                        break;
                    case 4:
                        triggerSync = true;
                        mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE), null, null);
                        break;
                }

                // Covers sets created in memory by getTargetWorkFactSet; a set shared by several
                // facts is written once per fact, with the insert failing over to an update after
                // the first.
                if (workFact.getWorkFactSet() != null && (workFact.getWorkFactSet().getSyncStatus() == GranularDatabase.SyncStatus.ADDED || workFact.getWorkFactSet().getSyncStatus() == GranularDatabase.SyncStatus.NEED_UPLOAD)) {
                    triggerSync = true;

                    try {
                        mContext.getContentResolver().insert(GranularDatabase.WorkFactSet.CONTENT_URI, workFact.getWorkFactSet().save(ModelLoader.INSTANCE));
                    } catch (Exception e) {
                        // cannot insert, make an update
                        mContext.getContentResolver().update(GranularDatabase.WorkFactSet.CONTENT_URI, workFact.getWorkFactSet().save(ModelLoader.INSTANCE), null, null);
                    }
                }
            }

            // Runs over the facts left after removals, after every row is in place.
            mContentLoader.saveDependencies(mInternalWorkFactSet);

            if (triggerSync) {
                SyncUtils.TriggerUpload(mContext, true);
                mContext.getContentResolver().notifyChange(GranularDatabase.WorkFactSet.CONTENT_URI, null);  // So loaders can load
            }

            // From here on changes go straight to the provider, and a second commit does nothing.
            setStaging(false);
        }
    }

    /**
     * Works the same in both modes: each fact, including those in other sets, is marked REMOVED or
     * deleted by the stored-status rule, then memory is cleared and this record's set gets the
     * same treatment. An upload is triggered only when some row was marked REMOVED.
     */
    public void delete() {
        boolean triggerSync = false;
        for (WorkFact workFact : mInternalWorkFactSet) {
            int syncStatus = mContentLoader.getSyncStatus(GranularDatabase.WorkFact.CONTENT_URI, SelectionQueryBuilder.build().expr("id", " = ", workFact.getId()));
            if (syncStatus != GranularDatabase.SyncStatus.ADDED && syncStatus != GranularDatabase.SyncStatus.NON_EXISTENT) {
                triggerSync = true;
                workFact.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                mContext.getContentResolver().update(GranularDatabase.WorkFact.CONTENT_URI, workFact.save(ModelLoader.INSTANCE), null, null);
            } else {
                SelectionQueryBuilder sb = SelectionQueryBuilder.build().expr("id", " = ", workFact.getId());
                mContext.getContentResolver().delete(
                        GranularDatabase.WorkFact.CONTENT_URI,
                        sb.getSelection(),
                        sb.getArgsArray()
                );
                mContentLoader.removeDependency(workFact);
            }
        }
        mInternalWorkFactSet.clear();
        int syncStatus = mContentLoader.getSyncStatus(GranularDatabase.WorkFactSet.CONTENT_URI, SelectionQueryBuilder.build().expr("id", " = ", mWorkFactSet.getId()));
        if (syncStatus != GranularDatabase.SyncStatus.ADDED && syncStatus != GranularDatabase.SyncStatus.NON_EXISTENT) {
            triggerSync = true;
            mWorkFactSet.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
            mContext.getContentResolver().update(GranularDatabase.WorkFactSet.CONTENT_URI, mWorkFactSet.save(ModelLoader.INSTANCE), null, null);
        } else {
            SelectionQueryBuilder sb = SelectionQueryBuilder.build().expr("id", " = ", mWorkFactSet.getId());
            mContext.getContentResolver().delete(
                    GranularDatabase.WorkFactSet.CONTENT_URI,
                    sb.getSelection(),
                    sb.getArgsArray()
            );
        }

        if (triggerSync) {
            SyncUtils.TriggerUpload(mContext, true);
        }
    }

    /**
     * Background loader that hands one RawRecord to its caller and, when not auto-cancelling,
     * keeps its cursor open so content changes force a reload.
     */
    public static class Loader extends AsyncTaskLoader<RawRecord> {
        private RawRecord mData;
        /**
         * Turns false after the first delivery when auto-cancel is on, after which later results
         * are neither cached nor delivered.
         */
        private boolean mIsActive;
        private final boolean mAutoCancel;
        /**
         * Registered on the query cursor so a change to its content forces a new load.
         */
        private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
        private CancellationSignal mCancellationSignal;
        /**
         * Cursor kept open only when auto-cancel is off, so the observer stays registered; closed
         * on reset or when replaced.
         */
        private Cursor mCursor;

        private WorkFactSet mWorkFactSet;
        private WorkOrder mWorkOrder;
        private String mWorkOrderId;
        private boolean mStaging;

        /**
         * Work order is looked up by id in loadInBackground when needed.
         */
        public Loader(final Context context, final @NonNull WorkFactSet workFactSet, @NonNull final String workOrderId, boolean staging, boolean autoCancel) {
            super(context);

            mAutoCancel = autoCancel;
            mIsActive = true;

            mWorkFactSet = workFactSet;
            mWorkOrderId = workOrderId;
            mStaging = staging;
        }

        /**
         * Keeps the supplied work order so loadInBackground skips reading it from the provider.
         */
        public Loader(final Context context, final @NonNull WorkFactSet workFactSet, @NonNull final WorkOrder workOrder, boolean staging, boolean autoCancel) {
            super(context);

            mAutoCancel = autoCancel;
            mIsActive = true;

            mWorkFactSet = workFactSet;
            mWorkOrder = workOrder;
            mWorkOrderId = workOrder.getId();
            mStaging = staging;
        }

        @Override
        public RawRecord loadInBackground() {
            RawRecord ret = null;
            if (TextUtils.isEmpty(mWorkFactSet.getId())) {
                if (!TextUtils.isEmpty(mWorkFactSet.getAnchorTaskId())) {
                    WorkFactSet workFactSet = mStaging ? NewWorkFactSet(mWorkFactSet.getAnchorTaskId()) : NewWorkFactSet(getContext(), mWorkFactSet.getAnchorTaskId());
                    ret = new RawRecord(getContext(), workFactSet, mStaging);
                    ContentLoader contentLoader = new ContentLoader(getContext());
                    // Default operator is the signed-in user from preferences, replaced below by
                    // the work order's assignee.
                    String operatorId = AccountUtils.getPreference(getContext(), "organization_user_id");
                    // A loaded work order always replaces the operator id, even with an empty
                    // assignee; a supplied one does only when its assignee is set. mWorkOrder is
                    // cached, so a later load reuses it.
                    if (mWorkOrder == null) {
                        Cursor cursor = contentLoader.getEntity(GranularDatabase.WorkOrder.CONTENT_URI, mWorkOrderId);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                mWorkOrder = new WorkOrder().load(ModelLoader.INSTANCE, cursor);
                                operatorId = mWorkOrder.getAssigneeOrganizationUserId();
                                Cursor taskCursor = contentLoader.getEntity(GranularDatabase.Task.CONTENT_URI, mWorkOrder.getTaskId());
                                if (taskCursor != null) {
                                    if (taskCursor.moveToFirst()) {
                                        mWorkOrder.setTask(new Task().load(ModelLoader.INSTANCE, taskCursor));
                                    }
                                    taskCursor.close();
                                }
                            }
                            cursor.close();
                        }
                    } else {
                        // work order is supplied
                        if (!TextUtils.isEmpty(mWorkOrder.getAssigneeOrganizationUserId())) {
                            operatorId = mWorkOrder.getAssigneeOrganizationUserId();
                        }
                    }

                    // The work_order value carries the id given at construction plus the work
                    // order object, which stays null when its row was not found.
                    WorkFact.Value value = new WorkFact.Value();
                    value.setId(mWorkOrderId);
                    value.setType(TemplateElementDefinition.KeyWord.work_order.getObjectLinkEntityName());
                    value.setWorkOrder(mWorkOrder);

                    // Work Order
                    ret.createRecordElement(TemplateElementDefinition.KeyWord.work_order, value, WorkFact.Policy.UserEntered);

                    // Operator
                    Cursor operatorCursor = contentLoader.getEntity(GranularDatabase.User.CONTENT_URI, operatorId);
                    // No operator fact is created when the user row is missing.
                    if (operatorCursor != null) {
                        if (operatorCursor.moveToFirst()) {
                            final OrganizationUser operator = new OrganizationUser().load(ModelLoader.INSTANCE, operatorCursor);
                            WorkFact.Value valueOperator = new WorkFact.Value();
                            valueOperator.setId(operator.getId());
                            valueOperator.setType(TemplateElementDefinition.KeyWord.operator.getObjectLinkEntityName());
                            valueOperator.setOrganizationUser(operator);
                            ret.createRecordElement(TemplateElementDefinition.KeyWord.operator, valueOperator, WorkFact.Policy.UserEntered);
                        }
                        operatorCursor.close();
                    }
                }
            } else {
                // Checking for cancellation and creating the signal under one lock lets
                // cancelLoadInBackground on the UI thread reach the running query.
                synchronized (this) {
                    if (isLoadInBackgroundCanceled()) {
                        throw new OperationCanceledException();
                    }
                    mCancellationSignal = new CancellationSignal();
                }
                // Selection on work_fact_sets.id picks the rows of the requested set from the
                // joined work_facts path.
                final Uri uri = GranularDatabase.WorkFactSet.CONTENT_URI.buildUpon().appendPath("work_facts").build();

                SelectionQueryBuilder sb = SelectionQueryBuilder.build().expr("work_fact_sets.id", " = ", mWorkFactSet.getId());
                Cursor cursor = null;
                try {
                    cursor = getContext().getContentResolver().query(uri, GranularContentProvider.getMappedProjection(uri, null), sb.getSelection(), sb.getArgsArray(), null, mCancellationSignal);
                    if (cursor != null) {
                        try {
                            // Ensure the cursor window is filled.
                            cursor.getCount();
                            cursor.registerContentObserver(mObserver);
                        } catch (RuntimeException ex) {
                            cursor.close();
                            throw ex;
                        }
                    }
                } finally {
                    // Cleared in finally so a later cancel never signals a finished query.
                    synchronized (this) {
                        mCancellationSignal = null;
                    }
                }

                // Only the first row is read, to build the WorkFactSet; the RawRecord constructor
                // then loads the facts itself through ContentLoader.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        ret = new RawRecord(getContext(), new WorkFactSet().load(ModelLoader.INSTANCE, cursor), mStaging);
                    }
                    // Auto-cancel closes the cursor, which ends observer-driven reloads; otherwise
                    // the new cursor replaces and closes the old one.
                    if (mAutoCancel) {
                        cursor.close();
                    } else {
                        synchronized (this) {
                            if (mCursor != null && mCursor != cursor) {
                                mCursor.close();
                            }
                            mCursor = cursor;
                        }
                    }
                }
            }
            return ret;
        }

        /* Runs on the UI thread */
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
        public void deliverResult(final RawRecord data) {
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
            if (takeContentChanged() || mData == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        protected void onReset() {
            onStopLoading();
            mData = null;
            synchronized (this) {
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
            }
        }
    }

}
