/*
 * Drives the screen that adds or edits one work record, a fact set tied to a work order.
 * loadActivityData reads the intent extras, and start() then runs a loader whose RawRecord is
 * stored, merged with any extra data, given a work_order link if it lacks one, and shown through
 * the view and a content fragment chosen by work order type. Date, time, note and photo actions
 * change that in-memory record and then redraw the view, and onConfirmClicked validates and
 * commits it. Notes and photos are edited in child activities whose results return through
 * onActivityResult, matched by request codes assigned at injection. The event bus carries dialogs,
 * snackbars and navigation while registered between start and stop, and loadActivityData must fill
 * the fields before start because the loader reads them.
 */
package com.taltevik.workorders.activities.recordeditor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.NewImageActivity;
import com.taltevik.workorders.activities.NewMessageActivity;
import com.taltevik.workorders.activities.SlideshowActivity;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.activities.editactuals.EditActualsFragment;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadFragment;
import com.taltevik.workorders.activities.recordeditor.inputapplication.InputApplicationPresenter;
import com.taltevik.workorders.activities.workorderdetails.InjectableMVPContentFragment;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestFragment;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.activities.workorderdetails.irrigation.IrrigationFragment;
import com.taltevik.workorders.activities.workorderdetails.other.OtherFragment;
import com.taltevik.workorders.activities.workorderdetails.scouting.ScoutingFragment;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingFragment;
import com.taltevik.workorders.activities.workorderdetails.tilling.TillingFragment;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.NavigateEvent;
import com.taltevik.workorders.events.RecordEditorCancelledEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkFactSet;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordUtils;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.WorkOrderUtils;
import com.taltevik.workorders.vtl.PopupWindow;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * One instance per fragment scope, serving three roles: the screen's presenter, the listener for
 * the photo-source popup, and the receiver of dependency loads (organization user, anchor task,
 * task definition).
 */
@PerFragment
public class RecordEditorPresenter implements RecordEditorContract.Presenter,
        PopupWindow.OnPopupWindowClickListener<NewImageActivity.PhotoPopupAction>,
        DependencyLoaderManager.OnDataLoadedListener {

    /**
     * Receives every display update, and its startActivityForResult launches the note, photo and
     * slideshow activities.
     */
    @Inject
    protected RecordEditorContract.View mView;

    /**
     * Activity context used to build intents and loaders, read string resources and read the
     * stored organization user id.
     */
    @FromActivity
    @Inject
    protected Context mContext;

    /**
     * This presenter posts dialogs, snackbars and the cancel event on this bus, and receives
     * NavigateEvents while registered between start and stop.
     */
    @Inject
    protected Bus mBus;

    /**
     * Loads the organization user, anchor task and task definition; each result arrives in
     * dataLoaded(int, DBManageable) and is routed by loader id.
     */
    @FromFragment
    @Inject
    DependencyLoaderManager mDependencyLoaderManager;

    /**
     * Runs the RawRecord loader under id 0.
     */
    @FromFragment
    @Inject
    LoaderManager mLoaderManager;

    /**
     * When set, the loader is built from this object; otherwise it is built from mWorkOrderId
     * alone.
     */
    protected WorkOrder mWorkOrder;
    /**
     * Seed fact set from the intent: it carries the fact set id when editing or only the anchor
     * task id when adding, and stays null if neither extra was present.
     */
    protected WorkFactSet mWorkFactSet;
    protected String mWorkOrderId;

    /**
     * Decoded from the ordinal in the intent; selects the content fragment and the type-specific
     * checks in validate.
     */
    protected WorkOrderUtils.WorkOrderType mWorkOrderType;
    /**
     * Defaults to None until loadActivityData reads the intent.
     */
    protected WorkOrderUtils.WorkOrderSubtype mSubtype = WorkOrderUtils.WorkOrderSubtype.None;
    /**
     * Optional payload from AddRecordIntent, merged into each freshly loaded record.
     */
    private Parcelable mExtraData;

    /**
     * The record being edited; null until the loader delivers, so nearly every handler checks it
     * first.
     */
    protected RawRecord mRecord;

    /**
     * Set by shouldRecreateFragment; when it names EditActualsFragment, the next load reopens that
     * screen using the mode stored in mFragmentArgs.
     */
    private Class<? extends Fragment> mFragmentType;
    private Bundle mFragmentArgs;

    /**
     * Created at most once per presenter; later loads only hand it the new record.
     */
    private InjectableMVPContentFragment mContentFragment;

    /**
     * Request codes assigned in assignActivityRequestCodes and compared in onActivityResult to
     * tell note results from photo results.
     */
    private int CODE_EDIT_NOTE;
    private int CODE_EDIT_PHOTO;

    /**
     * Photo-source popup; kept so it can be hidden when a photo result comes back.
     */
    private PopupWindow<NewImageActivity.PhotoPopupAction> mPopupWindow;

    /**
     * Filled by the task loader; the task definition is attached to it when that load arrives.
     */
    private Task mAnchorTask;
    /**
     * Stamped as the sender of each note returned by the note editor; null until its load
     * finishes.
     */
    private OrganizationUser mOrganizationUser;

    /**
     * Photos as currently displayed, newest first; rebuilt on each refresh and passed whole to the
     * slideshow.
     */
    private ArrayList<TaskFile> mPhotos;

    /**
     * Action run once on the next onResume and then cleared by itself; used to show a snackbar
     * after a child activity was cancelled with a message.
     */
    private Runnable mPendingRunnable;

    /**
     * On each load, the record is stored and prepared, and the view and fragment are refreshed in
     * a fixed order.
     */
    private final LoaderManager.LoaderCallbacks<RawRecord> mRawRecordLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<RawRecord>() {
                @Override
                public Loader<RawRecord> onCreateLoader(int id, Bundle args) {
                    // Both branches pass the same flags; only the source of the work order
                    // differs, either the bare id or the object.
                    if (mWorkOrder == null) {
                        return new RawRecord.Loader(mContext, mWorkFactSet, mWorkOrderId, true, true);
                    } else {
                        return new RawRecord.Loader(mContext, mWorkFactSet, mWorkOrder, true, true);
                    }
                }

                @Override
                public void onLoadFinished(Loader<RawRecord> loader, RawRecord data) {
                    // Stored first so the extra data, the dependency load, the consistency check
                    // and the UI updates all act on the new record.
                    setRecord(data);
                    RecordUtils.UpdateRecordUsingExtraData(mRecord, mWorkOrderType, mExtraData);
                    if (mRecord != null) {
                        // Dependency loads are keyed by the signed-in organization user id from
                        // preferences and the record's anchor task id.
                        mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.
                                RecordEditorGeneric(AccountUtils.getPreference(mContext, "organization_user_id"), mRecord.getWorkFactSet().getAnchorTaskId()), RecordEditorPresenter.this);
                    }

                    // The work_order link is added before anything is drawn, so the view and the
                    // fragment see it.
                    checkForConsistency();
                    updateUI();
                    // On the first load this creates the fragment; on later loads it hands the
                    // existing fragment the new record.
                    createContentFragment(mWorkOrderType);
                    // Restores the edit-actuals screen after recreation; the stored mode is an
                    // ordinal, and a missing "mode" key falls back to 0, the first Mode constant.
                    if (mFragmentType != null && mFragmentType == EditActualsFragment.class) {
                        onNavigateEvent(InputApplicationPresenter.GetEditActualsEvent(EditActualsContract.Mode.values()[mFragmentArgs.getInt("mode", 0)], mRecord));
                    }
                }

                @Override
                public void onLoaderReset(Loader<RawRecord> loader) {
                }
            };

    /**
     * Dagger constructor; all fields are injected after it runs.
     */
    @Inject
    public RecordEditorPresenter() {
    }

    /**
     * Intent for adding a record: type and subtype travel as ordinals, and the task id becomes the
     * new fact set's anchor task id in loadActivityData.
     */
    public static Intent AddRecordIntent(Context context, WorkOrder workOrder, Parcelable extraData) {
        Intent intent = new Intent(context, RecordEditorActivity.class);
        intent.putExtra("work_order_type", WorkOrderUtils.getWorkOrderType(workOrder).ordinal());
        intent.putExtra("work_order_subtype", WorkOrderUtils.getWorkOrderSubtype(workOrder).ordinal());
        intent.putExtra("work_order_id", workOrder.getId());
        intent.putExtra("task_id", workOrder.getTaskId());
        if (extraData != null) {
            intent.putExtra("data", extraData);
        }
        return intent;
    }

    /**
     * Intent for editing: it passes a fact set id instead of a task id, so loadActivityData seeds
     * the fact set by id.
     */
    public static Intent EditRecordIntent(Context context, WorkOrder workOrder, String workFactSetId) {
        Intent intent = new Intent(context, RecordEditorActivity.class);
        intent.putExtra("work_order_type", WorkOrderUtils.getWorkOrderType(workOrder).ordinal());
        intent.putExtra("work_order_subtype", WorkOrderUtils.getWorkOrderSubtype(workOrder).ordinal());
        intent.putExtra("work_order_id", workOrder.getId());
        intent.putExtra("work_fact_set_id", workFactSetId);
        return intent;
    }

    /**
     * Called once by Dagger after construction; each next() call supplies one code, and
     * onActivityResult matches results against the two stored here.
     */
    @Inject
    void assignActivityRequestCodes(ActivityModule.ActivityRequestCode requestCode) {
        CODE_EDIT_NOTE = requestCode.next();
        CODE_EDIT_PHOTO = requestCode.next();
    }

    @Override
    public void start() {
        // restartLoader replaces any earlier loader, so every start builds a new one and delivers
        // a freshly loaded record that replaces mRecord.
        mLoaderManager.restartLoader(0, null, mRawRecordLoaderCallbacks);

        try {
            mBus.register(this);
        } catch (Exception e) {
            // ignored: already registered
        }
    }

    @Override
    public void onResume() {
        // The runnable clears mPendingRunnable itself, so it runs only once.
        if (mPendingRunnable != null) {
            mPendingRunnable.run();
        }
    }

    @Override
    public void stop() {
        try {
            mBus.unregister(this);
        } catch (Exception e) {
            // ignored: not registered
        }
    }

    @Override
    public void onCancelled() {
        mBus.post(new RecordEditorCancelledEvent());
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        // Ordinals are mapped back through values(); a missing extra yields None, and an ordinal
        // outside the enum's range throws.
        mWorkOrderType = WorkOrderUtils.WorkOrderType.values()[intent.getIntExtra("work_order_type", WorkOrderUtils.WorkOrderType.None.ordinal())];
        mSubtype = WorkOrderUtils.WorkOrderSubtype.values()[intent.getIntExtra("work_order_subtype", WorkOrderUtils.WorkOrderSubtype.None.ordinal())];
        // If both extras are present, the fact set id wins and the task id is ignored.
        if (intent.hasExtra("work_fact_set_id")) {
            mWorkFactSet = new WorkFactSet();
            mWorkFactSet.setId(intent.getStringExtra("work_fact_set_id"));
        } else if (intent.hasExtra("task_id")) {
            mWorkFactSet = new WorkFactSet();
            mWorkFactSet.setAnchorTaskId(intent.getStringExtra("task_id"));
        }
        mWorkOrderId = intent.getStringExtra("work_order_id");

        if (intent.hasExtra("data")) {
            mExtraData = intent.getParcelableExtra("data");
        }
    }

    @Override
    public String getMixpanelTracker() {
        return RecordUtils.GetRecordScreenMixpanelTracker(mContext, mSubtype);
    }

    private void setProperTitle() {
        mView.setTitle(RecordUtils.GetRecordScreenTitle(mContext));
    }

    /**
     * Builds the fragment only when none exists and the type is known. Types not listed in the
     * switch leave it null, and then nothing is attached to the view.
     */
    private synchronized void createContentFragment(WorkOrderUtils.WorkOrderType workOrderType) {
        if (mContentFragment == null
                && mWorkOrderType != null) {
            switch (workOrderType) {
                case InputApplication:
                    mContentFragment = InputApplicationFragment.NewInstance(InputApplicationFragment.Type.RecordEditor);
                    break;
                case Tilling:
                    mContentFragment = TillingFragment.NewInstance(InputApplicationFragment.Type.RecordEditor);
                    break;
                case Other:
                    mContentFragment = OtherFragment.NewInstance(InputApplicationFragment.Type.RecordEditor);
                    break;
                case Harvest:
                    mContentFragment = HarvestFragment.NewInstance(HarvestFragment.Type.RecordEditor);
                    break;
                case Irrigation:
                    mContentFragment = IrrigationFragment.NewInstance(InputApplicationFragment.Type.RecordEditor);
                    break;
                case SoilSampling:
                    mContentFragment = SoilSamplingFragment.NewInstance(SoilSamplingFragment.Type.RecordEditor);
                    break;
                case Scouting:
                    mContentFragment = ScoutingFragment.NewInstance(SoilSamplingFragment.Type.RecordEditor);
                    break;
            }
        }

        // Runs on every call, so a reload reattaches the existing fragment with the new record.
        if (mContentFragment != null
                && mWorkFactSet != null
                && mRecord != null) {
            mContentFragment.setData(mRecord);
            mView.setContentFragment(mContentFragment);
        }
    }

    /**
     * Does nothing until a record exists; the fragment is refreshed only if it implements
     * ContentCallbacks.
     */
    private void updateUI() {
        if (mRecord != null) {
            updateTime();
            updateNotesPhotos();
            if (mContentFragment instanceof RecordEditorContract.ContentCallbacks) {
                ((RecordEditorContract.ContentCallbacks) mContentFragment).refresh();
            }
        }
    }

    /**
     * If the record has no work_order element, builds a reference work order from the intent's id
     * and the record's anchor task id, and stores it as a user-entered fact so the record always
     * links to its work order.
     */
    private void checkForConsistency() {
        if (mRecord != null && mRecord.getRecordElement(TemplateElementDefinition.KeyWord.work_order) == null) {
            WorkOrder refWorkOrder = new WorkOrder();
            refWorkOrder.setId(mWorkOrderId);
            refWorkOrder.setTaskId(mRecord.getWorkFactSet().getAnchorTaskId());

            WorkFact.Value refWorkOrderValue = new WorkFact.Value();
            refWorkOrderValue.setId(mWorkOrderId);
            refWorkOrderValue.setType(TemplateElementDefinition.KeyWord.work_order.getObjectLinkEntityName());
            refWorkOrderValue.setWorkOrder(refWorkOrder);
            mRecord.createRecordElement(TemplateElementDefinition.KeyWord.work_order, refWorkOrderValue, WorkFact.Policy.UserEntered);
        }
    }

    /**
     * The sign is negated to put later dates first: a later item compared with an earlier one
     * gives a positive compareTo, which becomes negative.
     */
    private Comparator<INotePhoto> mNotesPhotosComparator = new Comparator<INotePhoto>() {
        @Override
        public int compare(INotePhoto o1, INotePhoto o2) {
            // Sorts newest first. The items compare as equal when either one is null or has no
            // sort date.
            if (o1 == null || o2 == null || o1.getSortDate() == null || o2.getSortDate() == null) {
                return 0;
            }

            return -o1.getSortDate().compareTo(o2.getSortDate());
        }
    };

    /**
     * Notes and photos both come from record facts; facts whose value has no message or file
     * attached are skipped.
     */
    private void updateNotesPhotos() {
        List<WorkOrderMessage> notes = new ArrayList<>();
        if (mRecord != null) {
            List<WorkFact> noteFacts = mRecord.getRecordElements(TemplateElementDefinition.KeyWord.work_order_message);
            for (WorkFact fact : noteFacts) {
                WorkFact.Value value = fact.getValue();
                if (value.getWorkOrderMessage() != null) {
                    notes.add(value.getWorkOrderMessage());
                }
            }
        }

        Collections.sort(notes, mNotesPhotosComparator);
        mView.setNotes(notes);

        // A new list on each refresh, so the slideshow and its indexOf lookup see exactly what is
        // displayed.
        mPhotos = new ArrayList<>();

        if (mRecord != null) {
            List<WorkFact> imageFacts = mRecord.getRecordElements(TemplateElementDefinition.KeyWord.photo);
            for (WorkFact fact : imageFacts) {
                WorkFact.Value value = fact.getValue();
                if (value.getTaskFile() != null) {
                    mPhotos.add(value.getTaskFile());
                }
            }
        }

        Collections.sort(mPhotos, mNotesPhotosComparator);
        mView.setPhotos(mPhotos);
    }

    /**
     * The record date is shown as a simple date. Start and stop show only the time when both fall
     * on the record date, otherwise a full date and time: with a start on the record day and an
     * end on the next day, both are shown with their dates.
     */
    private void updateTime() {
        Date recordDate = null;
        if (mRecord == null || TextUtils.isEmpty(mRecord.getWorkFactSet().getRecordDate())) {
            mView.setDate(null);
        } else {
            recordDate = DateTimeUtils.ConvertToDate(mRecord.getWorkFactSet().getRecordDate());
            mView.setDate(DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(recordDate),
                    DateTimeUtils.Format.SIMPLE_DATE));
        }

        WorkFact stopTimeFact = mRecord != null ? mRecord.getRecordElement(TemplateElementDefinition.KeyWord.end) : null;
        WorkFact startTimeFact = mRecord != null ? mRecord.getRecordElement(TemplateElementDefinition.KeyWord.start) : null;

        // Starts true and turns false if either time falls on a different day from the record
        // date.
        boolean isSameDay = true;
        Date stopTime = null;
        if (stopTimeFact != null) {
            stopTime = DateTimeUtils.ConvertToDate(stopTimeFact.getValue().getValue());
            if (!DateTimeUtils.SameDay(stopTime, recordDate)) {
                isSameDay = false;
            }
        }

        Date startTime = null;
        if (startTimeFact != null) {
            startTime = DateTimeUtils.ConvertToDate(startTimeFact.getValue().getValue());
            if (!DateTimeUtils.SameDay(startTime, recordDate)) {
                isSameDay = false;
            }
        }

        if (stopTime != null) {
            String time  = isSameDay ?
            DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(stopTime),
                    DateTimeUtils.Format.SHORT_TIME_12H) :
            DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(stopTime),
                    DateTimeUtils.Format.SIMPLE_DATETIME);

            mView.setStopTime(time);
        } else {
            mView.setStopTime(null);
        }

        if (startTime != null) {
            String time  = isSameDay ?
                    DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(startTime),
                            DateTimeUtils.Format.SHORT_TIME_12H) :
                    DateTimeUtils.Convert(DateTimeUtils.DatetimeISO(startTime),
                            DateTimeUtils.Format.SIMPLE_DATETIME);

            mView.setStartTime(time);
        } else {
            mView.setStartTime(null);
        }

        // With neither time set, the stop field is hidden and the start field is labelled for both
        // times.
        if (startTimeFact == null && stopTimeFact == null) {
            mView.setStopTimeVisible(false);
            mView.setStartTimeLabel(mContext.getString(R.string.start_and_stop_time));
        } else {
            mView.setStopTimeVisible(true);
            mView.setStartTimeLabel(mContext.getString(R.string.start_time));
        }
    }

    /**
     * Single point where the loaded record is assigned; protected so subclasses can override it.
     */
    protected void setRecord(RawRecord record) {
        mRecord = record;
    }

    @Override
    public void onNoteAddClicked() {
        startEditNoteActivity(null);
    }

    @Override
    public void onPhotoAddClicked() {
        // A new popup on each tap; the choice returns through onItemSelected.
        mPopupWindow = new PopupWindow<>(mContext);
        mPopupWindow.setOnPopupWindowClickListener(this);
        mPopupWindow.display();
    }

    @Override
    public void onNotePhotoEdit(INotePhoto data) {
        if (data instanceof WorkOrderMessage) {
            WorkOrderMessage message = (WorkOrderMessage) data;
            startEditNoteActivity(message);
        } else {
            // Any item that is not a message is treated as a photo; action -1 marks editing an
            // existing file rather than taking or uploading one.
            startEditPhotoActivity((TaskFile) data, -1);
        }
    }

    @Override
    public void onNotePhotoRemoved(final INotePhoto data) {
        // Deletion waits for confirmation in a dialog. On confirm, a lookup value with the item's
        // id, type and payload finds the matching fact, which is removed before the lists are
        // redrawn.
        if (data instanceof WorkOrderMessage) {
            mBus.post(new DialogEvent(null, mContext.getString(R.string.delete_note_confirmation),
                    mContext.getString(R.string.delete),
                    mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WorkOrderMessage message = (WorkOrderMessage) data;
                            WorkFact.Value value = new WorkFact.Value();
                            value.setId(message.getId());
                            value.setType(TemplateElementDefinition.KeyWord.work_order_message.getObjectLinkEntityName());
                            value.setWorkOrderMessage(message);
                            if (mRecord != null) {
                                mRecord.deleteRecordElement(mRecord.getRecordElement(TemplateElementDefinition.KeyWord.work_order_message, value));
                            }
                            updateNotesPhotos();
                        }
                    },
                    null,
                    true));
        } else {
            // Photo branch, mirroring the note branch above but looking up a photo fact by its
            // task file.
            mBus.post(new DialogEvent(null, mContext.getString(R.string.delete_image_confirmation),
                    mContext.getString(R.string.delete),
                    mContext.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TaskFile file = (TaskFile) data;
                            WorkFact.Value value = new WorkFact.Value();
                            value.setId(file.getId());
                            value.setType(TemplateElementDefinition.KeyWord.photo.getObjectLinkEntityName());
                            value.setTaskFile(file);
                            if (mRecord != null) {
                                mRecord.deleteRecordElement(mRecord.getRecordElement(TemplateElementDefinition.KeyWord.photo, value));
                            }
                            updateNotesPhotos();
                        }
                    },
                    null,
                    true));
        }
    }

    @Override
    public void onNotePhotoContentClicked(INotePhoto data) {
        // Only photos open the slideshow; tapping a note's content does nothing.
        if (data instanceof TaskFile) {
            startSlideshowActivity((TaskFile) data);
        }
    }

    /**
     * The slideshow receives the full photo list and the tapped file's position in it; indexOf
     * returns -1 if the file is not present.
     */
    private void startSlideshowActivity(TaskFile file) {
        if (mPhotos != null) {
            Intent intent = new  Intent(mContext, SlideshowActivity.class);
            intent.putParcelableArrayListExtra("data", mPhotos);
            intent.putExtra("current_scrolled_position", mPhotos.indexOf(file));
            mView.startActivityForResult(intent, -1);
        }
    }

    /**
     * Returns true only after a successful commit; the content fragment's onFinish runs after the
     * commit.
     */
    @Override
    public boolean onConfirmClicked() {
        if (mRecord != null && validate()) {
            mRecord.commit();
            if (mContentFragment != null) {
                mContentFragment.onFinish();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks run in a fixed order, and the first failure posts a one-button dialog and returns
     * false: anchor task id, record date, end before start, times against the record date, then
     * type-specific data.
     */
    protected boolean validate() {
        if (mRecord == null
                || TextUtils.isEmpty(mRecord.getWorkFactSet().getAnchorTaskId())) {
            mBus.post(new DialogEvent(null, mContext.getString(R.string.error_message_cannot_save),
                    mContext.getString(R.string.dialog_ok),
                    null,
                    null,
                    null,
                    true));
            return false;
        }

        if (TextUtils.isEmpty(mRecord.getWorkFactSet().getRecordDate())) {
            mBus.post(new DialogEvent(null, mContext.getString(R.string.error_message_enter_record_date),
                    mContext.getString(R.string.dialog_ok),
                    null,
                    null,
                    null,
                    true));
            return false;
        }

        WorkFact startFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.start);
        WorkFact stopFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.end);
        // Ordering checks apply only when both times exist; a record with one time or none skips
        // them.
        if (startFact != null && stopFact != null) {
            Date start = DateTimeUtils.ConvertToDate(startFact.getValue().getValue());
            Date stop = DateTimeUtils.ConvertToDate(stopFact.getValue().getValue());
            if (stop.before(start)) {
                mBus.post(new DialogEvent(null, mContext.getString(R.string.error_message_end_before_start),
                        mContext.getString(R.string.dialog_ok),
                        null,
                        null,
                        null,
                        true));
                return false;
            }

            Date recordDate = DateTimeUtils.ConvertToDate(mRecord.getWorkFactSet().getRecordDate());
            // A start on a later day than the record date fails, and so does an end on an earlier
            // day than the record date. With the record on day 10, a start on day 11 or an end on
            // day 9 is rejected, while times on day 10 itself pass.
            if (((!start.before(recordDate) && !DateTimeUtils.SameDay(start, recordDate))
                    || (!recordDate.before(stop) && !DateTimeUtils.SameDay(recordDate, stop)))) {
                mBus.post(new DialogEvent(null, mContext.getString(R.string.error_message_date_start_end_order),
                        mContext.getString(R.string.dialog_ok),
                        null,
                        null,
                        null,
                        true));
                return false;
            }
        }

        boolean validated = true;
        if (mRecord != null) {
            // The last check depends on the work order type and decides whether the record holds
            // enough data to save.
            validated = RecordUtils.HasData(mRecord, mWorkOrderType);

            if (!validated) {
                mBus.post(new DialogEvent(null, mContext.getString(R.string.error_message_incomplete_record),
                        mContext.getString(R.string.dialog_ok),
                        null,
                        null,
                        null,
                        true));
            }
        }

        return validated;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The returned message is stamped with the loaded organization user (null if that load
            // has not arrived) and stored as a user-entered fact keyed by the message id.
            if (requestCode == CODE_EDIT_NOTE) {
                if (mRecord != null) {
                    WorkOrderMessage message = data.getParcelableExtra("result");
                    message.setSenderOrganizationUser(mOrganizationUser);
                    WorkFact.Value value = new WorkFact.Value();
                    value.setId(message.getId());
                    value.setType(TemplateElementDefinition.KeyWord.work_order_message.getObjectLinkEntityName());
                    value.setWorkOrderMessage(message);
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.work_order_message, value, WorkFact.Policy.UserEntered);
                    updateNotesPhotos();
                }
            } else if (requestCode == CODE_EDIT_PHOTO) {
                // The popup is closed once a photo result arrives, because the photo flow is
                // finished.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.hide();
                }
                if (mRecord != null) {
                    // The returned file replaces or adds the photo fact matched by its id, and
                    // then the lists are redrawn.
                    TaskFile taskFile = data.getParcelableExtra("result");
                    WorkFact.Value value = new WorkFact.Value();
                    value.setId(taskFile.getId());
                    value.setType(TemplateElementDefinition.KeyWord.photo.getObjectLinkEntityName());
                    value.setTaskFile(taskFile);
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.photo, value, WorkFact.Policy.UserEntered);
                    updateNotesPhotos();
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled child can send back a message; it is shown as a snackbar on the next
            // onResume rather than inside this callback.
            if (data != null && data.hasExtra("message")) {
                final String message = data.getStringExtra("message");
                mPendingRunnable = () -> {
                    mBus.post(new SnackbarEvent(message));
                    mPendingRunnable = null;
                };
            }
        }
    }

    @Override
    public void onDateValueSet(Date date) {
        // A null date is ignored. A fact set still marked ADDED keeps that status; any other set
        // is marked NEED_UPLOAD so the date change is sent.
        if (mRecord != null && date != null) {
            mRecord.getWorkFactSet().setRecordDate(DateTimeUtils.DatetimeISO(date));
            if (mRecord.getWorkFactSet().getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                mRecord.getWorkFactSet().setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
            }

            updateTime();
        }
    }

    @Override
    public void onStartTimeValueSet(Date date) {
        updateTimeSlot(date, TemplateElementDefinition.KeyWord.start);
    }

    @Override
    public void onStopTimeValueSet(Date date) {
        updateTimeSlot(date, TemplateElementDefinition.KeyWord.end);
    }

    @Override
    public void onFragmentFinished() {
        setProperTitle();
        updateUI();
    }

    @Override
    public void shouldRecreateFragment(Class<? extends Fragment> type, Bundle argsResponse) {
        mFragmentType = type;
        mFragmentArgs = argsResponse;
    }

    /**
     * Keeps start no later than end. With neither time set, a picked time always becomes the end,
     * whichever field was used, and the start is set one hour earlier: picking 10:00 gives 09:00
     * to 10:00. A null date removes only the chosen time.
     */
    private void updateTimeSlot(Date date, TemplateElementDefinition.KeyWord key) {
        if (mRecord != null) {
            WorkFact startTimeFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.start);
            if (startTimeFact == null && mRecord.getRecordElement(TemplateElementDefinition.KeyWord.end) == null) {
                if (date != null) {
                    WorkFact.Value value = new WorkFact.Value();
                    value.setType(WorkFact.Value.Type.timestamp.toString());
                    value.setValue(DateTimeUtils.DatetimeISO(date));
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.end, value, WorkFact.Policy.UserEntered);

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.HOUR, -1);
                    value = new WorkFact.Value();
                    value.setType(WorkFact.Value.Type.timestamp.toString());
                    value.setValue(DateTimeUtils.DatetimeISO(cal.getTime()));
                    mRecord.updateRecordElement(TemplateElementDefinition.KeyWord.start, value, WorkFact.Policy.UserEntered);
                }
            } else if (date != null) {
                // Stores the picked time, then checks the pair using the other time as saved in
                // the record.
                WorkFact.Value value = new WorkFact.Value();
                value.setType(WorkFact.Value.Type.timestamp.toString());
                value.setValue(DateTimeUtils.DatetimeISO(date));
                mRecord.updateRecordElement(key, value, WorkFact.Policy.UserEntered);

                Date startTime = key == TemplateElementDefinition.KeyWord.start ? date :
                        RecordUtils.GetDateTime(mRecord, TemplateElementDefinition.KeyWord.start);
                Date endTime = key == TemplateElementDefinition.KeyWord.end ? date :
                        RecordUtils.GetDateTime(mRecord, TemplateElementDefinition.KeyWord.end);
                // If the pair is now reversed, the other time is moved one hour past the picked
                // one. Setting start to 15:00 with end 14:00 moves end to 16:00; setting end to
                // 08:00 with start 09:00 moves start to 07:00.
                if (startTime != null && endTime != null
                        && startTime.after(endTime)) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.HOUR, key == TemplateElementDefinition.KeyWord.start ? 1 : -1);
                    key = key == TemplateElementDefinition.KeyWord.start ?
                            TemplateElementDefinition.KeyWord.end : TemplateElementDefinition.KeyWord.start;
                    value = new WorkFact.Value();
                    value.setType(WorkFact.Value.Type.timestamp.toString());
                    value.setValue(DateTimeUtils.DatetimeISO(cal.getTime()));
                    mRecord.updateRecordElement(key, value, WorkFact.Policy.UserEntered);
                }
            } else {
                mRecord.deleteRecordElement(mRecord.getRecordElement(key));
            }

            // The display is refreshed first, then the content fragment is told the new start and
            // stop.
            updateTime();
            signalRecordTimeChanged();
        }
    }

    /**
     * Re-reads both times after the update and passes null for any time that is missing.
     */
    private void signalRecordTimeChanged() {
        if (mContentFragment instanceof RecordEditorContract.ContentCallbacks) {
            WorkFact startTimeFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.start);
            Date start = startTimeFact != null ? DateTimeUtils.ConvertToDate(startTimeFact.getValue().getValue()) : null;
            WorkFact stopTimeFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.end);
            Date stop = stopTimeFact != null ? DateTimeUtils.ConvertToDate(stopTimeFact.getValue().getValue()) : null;
            ((RecordEditorContract.ContentCallbacks) mContentFragment).onRecordTimeChanged(start, stop);
        }
    }

    /**
     * Converts the stored ISO record date; null when there is no record or no date.
     */
    @Override
    public Date getDate() {
        if (mRecord != null && mRecord.getWorkFactSet().getRecordDate() != null) {
            return DateTimeUtils.ConvertToDate(mRecord.getWorkFactSet().getRecordDate());
        }
        return null;
    }

    @Override
    public Date getStartTime() {
        // Start time read from the record's start fact, or null when that fact is missing.
        if (mRecord != null) {
            WorkFact startFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.start);
            if (startFact != null) {
                return DateTimeUtils.ConvertToDate(startFact.getValue().getValue());
            }
        }

        return null;
    }

    @Override
    public Date getStopTime() {
        // Stop time read from the record's end fact, or null when that fact is missing.
        if (mRecord != null) {
            WorkFact stopFact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.end);
            if (stopFact != null) {
                return DateTimeUtils.ConvertToDate(stopFact.getValue().getValue());
            }
        }

        return null;
    }

    @Override
    public void onDeleteRecord() {
        // Deletion goes through the record itself; this presenter does nothing else afterwards.
        if (mRecord != null) {
            mRecord.delete();
        }
    }

    /**
     * Pass null to create a new note; an existing note sends its id and payload. The result
     * returns under CODE_EDIT_NOTE and is put into the record in onActivityResult, and the record
     * is saved only by the commit in onConfirmClicked.
     */
    private void startEditNoteActivity(WorkOrderMessage message) {
        Intent intent = new Intent(mContext, NewMessageActivity.class);
        if (message != null) {
            intent.putExtra("id", message.getId());
        }
        intent.putExtra("work_order_id",  RecordUtils.GetWorkOrder(mRecord).getId());
        intent.putExtra("user_id", AccountUtils.getPreference(mContext, "organization_user_id"));
        intent.putExtra("action", 1);
        if (message != null) {
            intent.putExtra("data", message);
        }
        intent.putExtra("persist", false);
        mView.startActivityForResult(intent, CODE_EDIT_NOTE);
    }

    private void startEditPhotoActivity(TaskFile file, int action) {
        // Returns silently when no record is loaded or storage permission is missing.
        if (mRecord == null || !PermissionsUtils.checkStoragePermission(mContext)) {
            return;
        }
        Intent intent = new Intent(mContext, NewImageActivity.class);
        intent.putExtra("extra_work_order_id", RecordUtils.GetWorkOrder(mRecord).getId());
        intent.putExtra("user_id", AccountUtils.getPreference(mContext, "organization_user_id"));
        intent.putExtra("action", action);

        String workFactId = null;
        // For an existing file, the id of the photo fact holding it is looked up and passed on; a
        // new photo sends a null fact id.
        if (file != null) {
            WorkFact.Value value = new WorkFact.Value();
            value.setId(file.getId());
            WorkFact fact = mRecord.getRecordElement(TemplateElementDefinition.KeyWord.photo, value);
            if (fact != null) {
                workFactId = fact.getId();
            }
        }
        intent.putExtra("work_fact_id", workFactId);
        intent.putExtra("work_fact_set_id", mRecord.getWorkFactSet().getId());
        if (file != null) {
            intent.putExtra("image_id", file.getId());
            intent.putExtra("data", file);
        }
        intent.putExtra("persist", false);
        mView.startActivityForResult(intent, CODE_EDIT_PHOTO);
    }

    @Override
    public void onItemSelected(NewImageActivity.PhotoPopupAction item) {
        // Maps the popup choice to the action code passed to the photo activity; any other choice
        // does nothing.
        switch (item) {
            case UploadPhoto:
                startEditPhotoActivity(null, 2001);
                break;
            case TakePhoto:
                startEditPhotoActivity(null, 2000);
                break;
        }
    }

    /**
     * Receives bus navigation events and is also called directly after a load to restore
     * edit-actuals. The event's arguments are copied into a new Bundle, and nothing opens until a
     * record is loaded.
     */
    @Subscribe
    public void onNavigateEvent(NavigateEvent event) {
        switch (event.getNavigationType()) {
            case RecordEditorToEditActuals:
                if (mRecord != null) {
                    Bundle args = new Bundle();
                    if (event.getArguments() != null) {
                        args.putAll(event.getArguments());
                    }
                    EditActualsFragment editActualsFragment = EditActualsFragment.NewInstance(args);
                    // The edit-actuals fragment works on the record itself, while the harvest-load
                    // fragment below receives the event.
                    editActualsFragment.setData(mRecord);
                    mView.addFragment(editActualsFragment);
                }
                break;
            case RecordEditorToEditHarvestLoad:
                if (mRecord != null) {
                    Bundle args = new Bundle();
                    if (event.getArguments() != null) {
                        args.putAll(event.getArguments());
                    }
                    EditHarvestLoadFragment editHarvestLoadFragment = EditHarvestLoadFragment.NewInstance(args);
                    editHarvestLoadFragment.setData(event);
                    mView.addFragment(editHarvestLoadFragment);
                }
                break;
        }
    }

    @Override
    public void dataLoaded(int loaderId, DBManageable data) {
        // Results are routed by loader id. The task definition is applied only if the anchor task
        // has already arrived, and then the title is refreshed.
        if (loaderId == R.string.organization_user_loader) {
            mOrganizationUser = (OrganizationUser) data;
        } else if (loaderId == R.string.task_definition_loader) {
            if (mAnchorTask != null) {
                mAnchorTask.setTaskDefinition((TaskDefinition) data);
                setProperTitle();
            }
        } else if (loaderId == R.string.task_loader) {
            mAnchorTask = (Task) data;
        }
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
    }

    @Override
    public void recordsLoaded(int loaderId, List<Record> records) {
    }
}
