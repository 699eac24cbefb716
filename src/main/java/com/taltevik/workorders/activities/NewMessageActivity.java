/*
 * A single text box edits one of four things, chosen by the "action" extra: a note on a work
 * order, a new work-order message, a work-order name, or a transfer note. onCreate binds the view,
 * loadExtras reads the extras and pre-fills text and title, and loadData may then load the note
 * row from the message provider. onDoneClick validates the trimmed text. For notes opened from
 * work-order details it updates or inserts the row, or hands the built note back to the caller.
 * The other modes only return the text and ids in the result intent.
 */
package com.taltevik.workorders.activities;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.utils.ViewUtils;

import java.util.UUID;

public class NewMessageActivity extends BaseEditActivity {

    /**
     * Values of the "action" extra. Only ACTION_VIEW_DETAILS_WORK_ORDER reads or writes the
     * message table; the other three only pass their text back through setResult.
     */
    public static final int ACTION_VIEW_DETAILS_WORK_ORDER = 1;
    public static final int ACTION_CREATE_NEW_WORK_ORDER_MESSAGE = 2;
    public static final int ACTION_CREATE_NEW_WORK_ORDER_NAME = 3;
    public static final int ACTION_CREATE_TRANSFER_NOTE = 4;

    private EditText mMessageView;

    private String mWorkOrderId;
    private String mUserId;
    /**
     * Comes from the "id" extra. In the note modes its presence means an existing note is being
     * edited, and it drives loadData's query; when empty, a UUID is generated on save.
     */
    private String mMessageId;
    /**
     * Filled from the "data" parcel or by loadData, so fields the screen never shows, such as sync
     * status, survive the edit.
     */
    private WorkOrderMessage mNote;
    private int mTypeAction;
    private boolean mPersistChanges;
    /**
     * -1 when the caller gave no "sync_status"; onDoneClick then falls back to NEED_UPLOAD for
     * edits or ADDED for new notes.
     */
    private int mTargetSyncStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);
        // initViews must run first because loadExtras writes into mMessageView, and loadExtras
        // must precede loadData, which depends on mMessageId and mNote.
        initViews();
        loadExtras();
        loadData();
    }

    private void initViews() {
        mMessageView = findViewById(R.id.message_text);
    }

    private void loadExtras(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            mWorkOrderId = bundle.getString("work_order_id");
            mUserId = bundle.getString("user_id");
            mTypeAction = bundle.getInt("action");
            // -1 marks "not supplied", since valid statuses are checked with >= 0.
            mTargetSyncStatus = bundle.getInt("sync_status", -1);

            switch (mTypeAction){
                case ACTION_VIEW_DETAILS_WORK_ORDER:
                case ACTION_CREATE_NEW_WORK_ORDER_MESSAGE:
                    // An "id" means the screen edits an existing note, which only changes the
                    // title here.
                    if(bundle.containsKey("id")){
                        mMessageId = bundle.getString("id");
                        setTitle(getString(R.string.edit_note));
                    } else
                        setTitle(getString(R.string.add_note));

                    if(bundle.containsKey("message")){
                        mMessageView.setText(bundle.getString("message"));
                    }
                    break;
                // In name mode the current name travels in the "id" key, not in "message".
                case ACTION_CREATE_NEW_WORK_ORDER_NAME:
                    if(bundle.containsKey("id")){
                        String woName = bundle.getString("id");
                        setTitle(getString(R.string.edit_name));
                        mMessageView.setText(woName);
                        mMessageView.setHint(R.string.write_a_title);
                    } else
                        setTitle(getString(R.string.add_name));
                    break;
                case ACTION_CREATE_TRANSFER_NOTE:
                    if(bundle.containsKey("message")){
                        String message = bundle.getString("message");
                        // An empty incoming message still counts as adding, so "" gives the add
                        // title.
                        setTitle(message.isEmpty() ? getString(R.string.add_note) : getString(R.string.edit_note));
                        mMessageView.setText(message);
                    } else
                        setTitle(getString(R.string.add_note));
                    break;
            }
            // Defaults to true, so callers must pass false explicitly to get the note back instead
            // of a database write.
            mPersistChanges = bundle.getBoolean("persist", true);

            // Parceled note text is applied last, so it overrides any "message" text set above.
            if(bundle.containsKey("data")){
                mNote = bundle.getParcelable("data");
                if(mNote != null){
                    mMessageView.setText(mNote.getMessage());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports a screen view under a name that depends on the mode; any other action value
        // reports nothing.
        switch (mTypeAction){
            case ACTION_VIEW_DETAILS_WORK_ORDER:
            case ACTION_CREATE_NEW_WORK_ORDER_MESSAGE:
                Config.Mixpanel.ViewScreen(this, getString(R.string.screen_add_work_order_note));
                break;
            case ACTION_CREATE_NEW_WORK_ORDER_NAME:
                Config.Mixpanel.ViewScreen(this, getString(R.string.screen_add_work_order_name));
                break;
            case ACTION_CREATE_TRANSFER_NOTE:
                Config.Mixpanel.ViewScreen(this, getString(R.string.screen_add_transfer_note));
                break;
        }

    }

    @Override
    protected boolean onDoneClick() {
        // A fresh note is created when neither the parcel nor loadData supplied one.
        if(mNote == null)
            mNote = new WorkOrderMessage();

        // Trimmed first, so whitespace-only input is treated as empty.
        String message = mMessageView.getText().toString().trim();

        // Only a transfer note may be saved empty
        if(TextUtils.isEmpty(message)) {
            switch (mTypeAction) {
                case ACTION_VIEW_DETAILS_WORK_ORDER:
                case ACTION_CREATE_NEW_WORK_ORDER_MESSAGE:
                    showMessage(getString(R.string.please_enter_message));
                    return false;
                case ACTION_CREATE_NEW_WORK_ORDER_NAME:
                    showMessage(getString(R.string.please_enter_wo_name));
                    return false;
                case ACTION_CREATE_TRANSFER_NOTE:
                    break;
                // An unknown action with empty text is rejected; with text it reaches the default
                // below and returns true without setting a result.
                default:
                    return false;
            }
        }

        switch (mTypeAction){
            case ACTION_VIEW_DETAILS_WORK_ORDER:
                // A known id means this edit updates the existing note in place.
                if (!StringUtils.isEmpty(mMessageId)) {
                    String modifyDate = DateTimeUtils.DatetimeISONow();
                    mNote.setMessage(message);
                    mNote.setModifyDate(modifyDate);
                    mNote.setWasRead(true);
                    // A note still in sync status 7 keeps it; otherwise it is marked with the target status or 4
                    if (mNote.getSyncStatus() != GranularDatabase.SyncStatus.ADDED) {
                        // With no target given, an edited note not in ADDED goes to NEED_UPLOAD;
                        // if the caller passes 2, it becomes 2 instead.
                        mNote.setSyncStatus(mTargetSyncStatus >= 0 ? mTargetSyncStatus : GranularDatabase.SyncStatus.NEED_UPLOAD);
                    }
                    // The sender is overwritten with the current user, with the display name read
                    // from the account preferences.
                    mNote.setSenderOrganizationUserId(mUserId);
                    mNote.setSenderOrganizationUser(new OrganizationUser(mUserId));
                    mNote.getSenderOrganizationUser().setDisplayName(AccountUtils.getPreference(this, "display_name"));

                    SelectionQueryBuilder qb = SelectionQueryBuilder.build()
                            .expr("id", " = ", mMessageId);

                    if (mPersistChanges) {

                        int rowsUpdated = getContentResolver().update(GranularDatabase.Message.CONTENT_URI,
                                mNote.save(ModelLoader.INSTANCE), qb.getSelection(), qb.getArgsArray());
                        // Zero rows means no row matched the id, so the screen reports failure and
                        // returns false.
                        if (rowsUpdated == 0) {
                            showMessage(getString(R.string.message_not_update));
                            return false;
                        } else {
                            Intent data = new Intent();
                            data.putExtra("id", mMessageId);
                            setResult(RESULT_OK, data);
                        }
                    } else{
                        // Without persistence the whole note goes back under "result", for the
                        // caller to store.
                        Intent data = new Intent();
                        data.putExtra("id", mMessageId);
                        data.putExtra("result", mNote);
                        setResult(RESULT_OK, data);
                    }
                } else {
                    if (StringUtils.isEmpty(mMessageId))
                        mMessageId = UUID.randomUUID().toString();

                    String now = DateTimeUtils.DatetimeISONow();

                    mNote.setId(mMessageId);
                    mNote.setMessage(message);
                    mNote.setCreateDate(now);
                    mNote.setModifyDate(now);
                    // Create, modify and read dates all share one timestamp, so the new note
                    // starts out as read.
                    mNote.setReadDate(now);
                    mNote.setSyncStatus(mTargetSyncStatus >= 0 ? mTargetSyncStatus : GranularDatabase.SyncStatus.ADDED);
                    mNote.setWorkOrderId(mWorkOrderId);
                    mNote.setSenderOrganizationUserId(mUserId);
                    mNote.setSenderOrganizationUser(new OrganizationUser(mUserId));
                    mNote.getSenderOrganizationUser().setDisplayName(AccountUtils.getPreference(this, "display_name"));

                    if (mPersistChanges) {
                        Uri insertedMessage = getContentResolver().insert(GranularDatabase.Message.CONTENT_URI,
                                mNote.save(ModelLoader.INSTANCE));

                        // A null URI or a parsed id of -1 is treated as a failed insert.
                        if (insertedMessage == null || ContentUris.parseId(insertedMessage) == -1) {
                            showMessage(getString(R.string.message_note_not_added));
                            return false;
                        }
                        else{
                            Intent data = new Intent();
                            data.putExtra("id", mMessageId);
                            setResult(RESULT_OK, data);
                        }
                    } else{
                        Intent data = new Intent();
                        data.putExtra("id", mMessageId);
                        data.putExtra("result", mNote);
                        setResult(RESULT_OK, data);
                    }
                }
                break;
            // Nothing is stored here; the caller receives the text, the id (passed or new) and a
            // creation time.
            case ACTION_CREATE_NEW_WORK_ORDER_MESSAGE:
                if (StringUtils.isEmpty(mMessageId))
                    mMessageId = UUID.randomUUID().toString();

                String createDate = DateTimeUtils.DatetimeISONow();
                Intent result = new Intent();
                result.putExtra("message", message);
                result.putExtra("id", mMessageId);
                result.putExtra("create_date", createDate);
                setResult(RESULT_OK, result);
                ViewUtils.HideSoftKeyboard(mMessageView);
                break;
            case ACTION_CREATE_NEW_WORK_ORDER_NAME:
                Intent data = new Intent();
                data.putExtra("name", message);
                // Echoes whatever "id" value was passed, which may be null.
                data.putExtra("id", mMessageId);
                setResult(RESULT_OK, data);
                ViewUtils.HideSoftKeyboard(mMessageView);
                break;
            case ACTION_CREATE_TRANSFER_NOTE:
                Intent returnIntent = new Intent();
                // The returned text may be empty, since this mode skips the empty check.
                returnIntent.putExtra("message", message);
                setResult(RESULT_OK, returnIntent);
                ViewUtils.HideSoftKeyboard(mMessageView);
                break;
            default:
                ViewUtils.HideSoftKeyboard(mMessageView);
                break;
        }
        return true;
    }

    /**
     * Runs only for an edit by id that came without a parceled note; it reads the first row with
     * that id.
     */
    private void loadData() {
        if (StringUtils.isEmpty(mMessageId))
            return;
        if (mNote != null)
            return;

        SelectionQueryBuilder qb = SelectionQueryBuilder.build()
                .expr("id", " = ", mMessageId);
        Cursor cursor = getContentResolver().query(GranularDatabase.Message.CONTENT_URI, null, qb.getSelection(),
                qb.getArgsArray(), null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String message = CursorUtils.getString(cursor, "message");
                mMessageView.setText(message);
                // The note is loaded from the same cursor row, so onDoneClick sees its stored sync
                // status.
                mNote = new WorkOrderMessage().load(ModelLoader.INSTANCE, cursor);
            }
            // The cursor is closed here whether or not a row was found.
            cursor.close();
        }
    }
}
