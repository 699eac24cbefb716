/*
 * Drives a screen that lists either the notes or the photos of one work order, depending on the
 * mode read in loadActivityData. start asks the dependency loader for the work order's records.
 * recordsLoaded then flattens each record's messages or photos into one list sorted newest first,
 * and keeps a map from each item back to the record that owns it. Adds, edits and deletes go
 * through that map: an edit launches a note or image editor for a result, and onActivityResult
 * reloads the saved entity from the content provider, hands it to the record and rebuilds the
 * list. loadActivityData must run before start, onResume and onAddClick, because they rely on the
 * id and mode it sets.
 */
package com.taltevik.workorders.activities.notesphotos;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.NewImageActivity;
import com.taltevik.workorders.activities.NewMessageActivity;
import com.taltevik.workorders.activities.SlideshowActivity;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.WorkFact;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.vtl.PopupWindow;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * One instance per activity; it also listens for loaded records and for choices made in the
 * add-photo popup.
 */
@PerActivity
public class NotesPhotosPresenter implements NotesPhotosContract.Presenter,
        DependencyLoaderManager.OnDataLoadedListener,
        PopupWindow.OnPopupWindowClickListener<NewImageActivity.PhotoPopupAction>{
    /**
     * Request code for the note editor, matched in onActivityResult.
     */
    private static final int CODE_EDIT_NOTE = 0;
    /**
     * Request code for the image editor; onRequestPermissionsResult also compares against it
     * before launching the editor after a permission answer.
     */
    private static final int CODE_EDIT_PHOTO = 1;

    @Inject
    NotesPhotosContract.View mView;

    @Inject
    @FromActivity
    Context mContext;

    @Inject
    @FromActivity
    protected DependencyLoaderManager mDependencyLoaderManager;

    @Inject
    Bus mBus;

    /**
     * Created in loadActivityData with only its id set; start reads that id to choose what to
     * load.
     */
    private WorkOrder mWorkOrder;
    /**
     * Stays null until recordsLoaded runs, so onAddClick checks it before use.
     */
    private List<Record> mRecords;
    private NotesPhotosContract.Mode mMode;
    private boolean mIsEditable;

    private PopupWindow<NewImageActivity.PhotoPopupAction> mPopupWindow;
    /**
     * The list currently shown, sorted by mComparator; startSlideshowActivity passes it on and
     * looks up the tapped item's position in it.
     */
    private List<? extends INotePhoto> mData;
    /**
     * Maps each shown note or photo to the record it came from, so edits and deletes reach the
     * right record; its size is also the count reported on back.
     */
    private HashMap<INotePhoto, Record> mNotePhotoRecord;

    /**
     * The record that a launched editor will write into; set before each launch and set back to
     * null once onActivityResult has handled that result.
     */
    private Record mAlteredRecord;
    /**
     * Holds a snackbar post that is deferred until onResume, when the screen is visible again.
     */
    private Runnable mPendingRunnable;
    /**
     * Photo-edit arguments kept in fields so the launch can happen later, after a permission
     * result, with the same values; null means a new photo.
     */
    private TaskFile mEditingTaskFile;
    private int mEditPhotoAction;
    private final ContentLoader mContentLoader;

    /**
     * Orders items newest first by sort date; a pair where either item or either date is null
     * compares as equal.
     */
    private Comparator<INotePhoto> mComparator = new Comparator<INotePhoto>() {
        @Override
        public int compare(INotePhoto o1, INotePhoto o2) {
            if(o1 != null && o2 != null) {
                if (o1.getSortDate() != null && o2.getSortDate() != null) {
                    // Negating compareTo reverses the natural order: when o1's date is after o2's,
                    // compareTo is positive, the product is negative, and o1 sorts ahead.
                    return -1 * o1.getSortDate().compareTo(o2.getSortDate());
                }
            }
            return 0;
        }

    };

    @Inject
    protected NotesPhotosPresenter(Context context) {
        mNotePhotoRecord = new HashMap<>();
        mContentLoader = new ContentLoader(context);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open add-photo popup; only a second press leaves the screen.
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.hide();
        } else {
            // Passes the number of items still mapped, which drops by one after each confirmed
            // delete.
            mView.onFinish(mNotePhotoRecord.size());
        }
    }

    @Override
    public void onAddClick() {
        // Nothing happens until at least one record has loaded.
        if (mRecords != null && mRecords.size() > 0) {
            // New notes and photos are always added to the first record.
            Record record = mRecords.get(0);
            switch (mMode) {
                case Notes:
                    startEditNoteActivity(record, null);
                    break;

                case Photos:
                    selectPhotoType(record);
                    break;
            }
        }
    }

    /**
     * Remembers the target record so that onItemSelected can pass it on once the user picks how to
     * get the image.
     */
    private void selectPhotoType(Record alteredRecord) {
        mAlteredRecord = alteredRecord;
        mPopupWindow = new PopupWindow<>(mContext, new NewImageActivity.PhotoPopupAction[0]);
        mPopupWindow.setOnPopupWindowClickListener(this);
        mPopupWindow.display();
    }

    @Override
    public void onItemEdit(INotePhoto data) {
        switch (mMode) {
            case Notes:
                // The cast relies on the mode: Notes mode lists only WorkOrderMessage items, as
                // built in refreshFromRecords.
                WorkOrderMessage message = (WorkOrderMessage) data;
                if(mNotePhotoRecord.containsKey(message)) {
                    startEditNoteActivity(mNotePhotoRecord.get(message), message);
                }
                break;

            case Photos:
                TaskFile taskFile = (TaskFile) data;
                if(mNotePhotoRecord.containsKey(taskFile)) {
                    // An action of -1 marks an edit of an existing photo, as opposed to the select
                    // and take codes used for new ones.
                    startEditPhotoCheckPermission(mNotePhotoRecord.get(taskFile), taskFile, -1);
                }
                break;
        }
    }

    /**
     * A null message opens the editor for a new note; otherwise its id is passed so the editor
     * opens that message.
     */
    private void startEditNoteActivity(Record alteredRecord, WorkOrderMessage workOrderMessage) {
        mAlteredRecord = alteredRecord;
        Intent intent = new Intent(mContext, NewMessageActivity.class);
        if(workOrderMessage != null) {
            intent.putExtra("id", workOrderMessage.getId());
        }
        intent.putExtra("work_order_id", alteredRecord.getWorkOrder().getId());
        intent.putExtra("user_id", AccountUtils.getPreference(mContext, "organization_user_id"));
        intent.putExtra("action", NewMessageActivity.ACTION_VIEW_DETAILS_WORK_ORDER);
        // Only a new note gets an IN_SYNC sync status extra; onActivityResult later changes an
        // IN_SYNC message to ADDED.
        if(workOrderMessage == null) {
            intent.putExtra("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
        }
        mView.startActivityForResult(intent, CODE_EDIT_NOTE);
    }

    private void startEditPhotoCheckPermission(Record alteredRecord, TaskFile taskFile, int addImageAction) {
        if(alteredRecord != null) {
            mAlteredRecord = alteredRecord;
            mEditingTaskFile = taskFile;
            mEditPhotoAction = addImageAction;
            // When the check fails, the stored fields let onRequestPermissionsResult start the
            // editor later if the user grants the permission.
            if (PermissionsUtils.checkStoragePermission(mContext)) {
                startEditPhotoActivity();
            }
        }
    }

    private void startEditPhotoActivity() {
        Intent intent = new Intent(mContext, NewImageActivity.class);
        intent.putExtra("extra_work_order_id", mAlteredRecord.getWorkOrder().getId());
        intent.putExtra("user_id", AccountUtils.getPreference(mContext, "organization_user_id"));
        intent.putExtra("action", mEditPhotoAction);
        intent.putExtra("sync_status", GranularDatabase.SyncStatus.IN_SYNC);
        String workFactId = null;
        // For an existing photo, looks up the record's photo work fact whose value id equals the
        // file id, so the editor gets that fact's id; for a new photo work_fact_id stays null.
        if(mEditingTaskFile != null) {
            WorkFact.Value value = new WorkFact.Value();
            value.setId(mEditingTaskFile.getId());
            WorkFact workFact = mAlteredRecord.getRecordElement(TemplateElementDefinition.KeyWord.photo, value);
            if (workFact != null) {
                workFactId = workFact.getId();
            }
        }
        intent.putExtra("work_fact_id", workFactId);
        intent.putExtra("work_fact_set_id", mAlteredRecord.getWorkFactSet().getId());
        if(mEditingTaskFile != null) {
            intent.putExtra("image_id", mEditingTaskFile.getId());
        }
        // Resets the pending edit state so that a later launch cannot reuse this photo or action.
        mEditingTaskFile = null;
        mEditPhotoAction = -1;
        mView.startActivityForResult(intent, CODE_EDIT_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array, as on an interrupted request, is ignored.
        if(permissions.length > 0) {
            if(requestCode == CODE_EDIT_PHOTO) {
                boolean shouldShowRequestPermissionRationale = mContext instanceof Activity &&
                        ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        permissions[0]);
                // Granted: the editor starts with the fields stored by
                // startEditPhotoCheckPermission. Denied while the system would not show a
                // rationale: the app shows its own rationale instead.
                if (grantResults[0] != PackageManager.PERMISSION_DENIED) {
                    startEditPhotoActivity();
                } else if(!shouldShowRequestPermissionRationale &&
                        mContext instanceof Activity) {
                    PermissionsUtils.displayRationale((Activity)mContext, 1, true);
                }
            }
        }

    }

    @Override
    public void onItemSelected(NewImageActivity.PhotoPopupAction item) {
        // The popup closes before the choice is handled; both choices add a new photo to the
        // record stored by selectPhotoType.
        mPopupWindow.hide();
        switch (item) {
            case UploadPhoto:
                startEditPhotoCheckPermission(mAlteredRecord, null, NewImageActivity.CODE_SELECT_IMAGE);
                break;

            case TakePhoto:
                startEditPhotoCheckPermission(mAlteredRecord, null, NewImageActivity.CODE_TAKE_IMAGE);
                break;
        }
    }

    @Override
    public void onItemRemoved(final INotePhoto data) {
        // The title stays empty and the listener null for any mode other than Notes or Photos.
        String title = "";
        DialogInterface.OnClickListener listener = null;
        switch (mMode) {
            case Notes:
                title = mContext.getString(R.string.delete_note_confirmation);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Base)data).setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                        if(mNotePhotoRecord.containsKey(data)) {
                            mNotePhotoRecord.get(data).workOrderMessage((WorkOrderMessage) data);
                            mNotePhotoRecord.remove(data);
                            // Rebuilds the list from the map's remaining keys instead of
                            // re-reading the records, so the removed item disappears at once.
                            staticRefresh();
                        }
                    }
                };
                break;

            case Photos:
                title = mContext.getString(R.string.delete_image_confirmation);
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Base)data).setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                        if(mNotePhotoRecord.containsKey(data)) {
                            mNotePhotoRecord.get(data).photo((TaskFile) data);
                            mNotePhotoRecord.remove(data);
                            staticRefresh();
                        }
                    }
                };
                break;
        }

        // The delete only happens in the confirm listener; cancelling leaves the item and the map
        // unchanged.
        mBus.post(new DialogEvent(null, title, mContext.getString(R.string.delete),
                mContext.getString(R.string.cancel), listener, null));
    }

    @Override
    public void onItemContentClicked(INotePhoto data) {
        // Tapping content only does something in Photos mode, where it opens the slideshow.
        switch (mMode) {
            case Photos:
                startSlideshowActivity((TaskFile) data);
                break;
        }
    }

    private void startSlideshowActivity(TaskFile data) {
        if(mData != null) {
            Intent intent = new Intent(mContext, SlideshowActivity.class);
            // The raw cast works because both refresh paths store an ArrayList in mData; the index
            // of the tapped item selects the starting slide.
            intent.putParcelableArrayListExtra("data", (ArrayList) mData);
            intent.putExtra("current_scrolled_position", mData.indexOf(data));
            mView.startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isChanged = false;
        // Each branch reloads the saved entity by the id returned in the result and is skipped
        // when no record is waiting for it.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_EDIT_NOTE: {
                    String id = data.getStringExtra("id");
                    if(mAlteredRecord != null) {
                        Cursor cursor = mContentLoader.getEntity(
                                GranularDatabase.Message.CONTENT_URI, id);
                        if(cursor != null) {
                            if(cursor.moveToFirst()) {
                                WorkOrderMessage workOrderMessage = new WorkOrderMessage()
                                        .load(ModelLoader.INSTANCE, cursor);
                                Cursor userCursor = mContentLoader.getEntity(
                                        GranularDatabase.User.CONTENT_URI,
                                        workOrderMessage.getSenderOrganizationUserId());
                                if(userCursor != null) {
                                    if(userCursor.moveToFirst()) {
                                        workOrderMessage.setSenderOrganizationUser(
                                                new OrganizationUser().load(ModelLoader.INSTANCE,
                                                        userCursor));
                                    }
                                    userCursor.close();
                                }
                                // A message that is still IN_SYNC is changed to ADDED before it is
                                // handed to the record; any other status is kept.
                                if(workOrderMessage.getSyncStatus() == GranularDatabase.SyncStatus.IN_SYNC) {
                                    workOrderMessage.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
                                }
                                mAlteredRecord.workOrderMessage(workOrderMessage);
                                isChanged = true;
                            }
                            cursor.close();
                        }
                        mAlteredRecord = null;
                    }
                    break;
                }
                case CODE_EDIT_PHOTO: {

                    // If the add-photo popup is still open when the image editor returns, it is
                    // dismissed here.
                    if(mPopupWindow != null && mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                    }

                    String id = data.getStringExtra("id");
                    if(mAlteredRecord != null) {
                        Cursor cursor = mContentLoader.getEntity(
                                GranularDatabase.Image.CONTENT_URI, id);
                        if(cursor != null) {
                            if(cursor.moveToFirst()) {
                                TaskFile taskFile = new TaskFile()
                                        .load(ModelLoader.INSTANCE, cursor);
                                mAlteredRecord.photo(taskFile);
                                isChanged = true;
                            }
                            cursor.close();
                        }
                        mAlteredRecord = null;
                    }
                    break;
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null && data.hasExtra("message")) {
                final String error = data.getStringExtra("message");
                // Shown on the next resume, once this screen is visible again.
                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mBus.post(new SnackbarEvent(error));
                        mPendingRunnable = null;
                    }
                };
            }
        }

        // The list is rebuilt only when an entity was actually loaded and added to a record.
        if(isChanged) {
            refreshFromRecords();
        }
    }

    @Override
    public void start() {
        // Requires loadActivityData to have run first, since mWorkOrder is created there.
        mDependencyLoaderManager.load(DependencyLoaderManager.Scheme.NotesPhotos(mWorkOrder.getId()), this);
    }

    @Override
    public void onResume() {
        // Posts any error kept from a cancelled editor result, then reports a screen view for the
        // current mode.
        if(mPendingRunnable != null) {
            mPendingRunnable.run();
        }
        switch (mMode) {
            case Notes:
                Config.Mixpanel.ViewScreen(mContext, mContext.getString(R.string.screen_notes));
                break;

            case Photos:
                Config.Mixpanel.ViewScreen(mContext, mContext.getString(R.string.screen_photos));
                break;
        }
    }

    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        mWorkOrder = new WorkOrder();
        if (savedInstanceState != null) {
            // The stored int is used as an index into Mode.values(), so a missing value (0)
            // selects the first mode. Saved state takes priority over the intent.
            mMode = NotesPhotosContract.Mode.values()[savedInstanceState.getInt("type", 0)];
            mIsEditable = savedInstanceState.getBoolean("is_editable", false);
            mWorkOrder.setId(savedInstanceState.getString("work_order_id"));
        } else if (intent != null) {
            mMode = NotesPhotosContract.Mode.values()[intent.getIntExtra("type", 0)];
            mIsEditable = intent.getBooleanExtra("is_editable", false);
            mWorkOrder.setId(intent.getStringExtra("work_order_id"));
        }
        // The view gets the editable flag and mode before any data arrives.
        mView.setIsEditable(mIsEditable);
        mView.setMode(mMode);
    }

    @Override
    public void recordsLoaded(int loaderId, List<Record> records) {
        mRecords = records;
        refreshFromRecords();
    }

    /**
     * Clears and refills the item-to-record map from mRecords, so mRecords must already be set.
     */
    private void refreshFromRecords() {
        mNotePhotoRecord.clear();
        List<INotePhoto> data = new ArrayList<>();
        for(Record record : mRecords) {
            if(record.getWorkOrder() != null && mWorkOrder == null) {
                mWorkOrder = record.getWorkOrder();
            }
            switch (mMode) {
                case Notes:
                    List<WorkOrderMessage> notes = new ArrayList<>();
                    notes.addAll(record.getAllWorkOrderMessages());
                    for(INotePhoto note: notes) {
                        mNotePhotoRecord.put(note, record);
                        // Every note listed here is marked read if it had no read date yet.
                        markMessageAsReadIfNecessary(note);
                    }
                    data.addAll(notes);
                    break;

                case Photos:
                    List<TaskFile> photos = new ArrayList<>();
                    photos.addAll(record.getAllPhotos());
                    for(INotePhoto photo: photos) {
                        mNotePhotoRecord.put(photo, record);
                    }
                    data.addAll(photos);
                    break;
            }
        }
        mData = data;
        // Sorting the same list object that mData points to leaves mData sorted too.
        Collections.sort(data, mComparator);
        mView.setNotesPhotos(mData);
    }

    /**
     * Rebuilds the shown list only from the map's keys; records are not read again.
     */
    private void staticRefresh() {
        ArrayList<INotePhoto> data = new ArrayList<>();
        data.addAll(mNotePhotoRecord.keySet());
        Collections.sort(data, mComparator);
        mData = data;
        mView.setNotesPhotos(data);
    }

    /**
     * Only record results are used on this screen, so both data callbacks do nothing.
     */
    @Override
    public void dataLoaded(int loaderId, DBManageable dbManageable) {}

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> dbManageables) {}

    /**
     * A message with an empty read date gets the current time, is marked NEED_UPLOAD, and is
     * written back through the content resolver.
     */
    private void markMessageAsReadIfNecessary(INotePhoto note) {
        if (note instanceof WorkOrderMessage) {
            WorkOrderMessage message = (WorkOrderMessage) note;
            if (TextUtils.isEmpty(message.getReadDate())) {
                Uri uri = GranularDatabase.Message.CONTENT_URI;
                message.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
                message.setReadDate(DateTimeUtils.DatetimeISONow());
                ContentValues cv = message.save(ModelLoader.INSTANCE);
                mContext.getContentResolver().update(uri, cv, null, null);
            }
        }
    }

    @Override
    public void stop() {}
}
