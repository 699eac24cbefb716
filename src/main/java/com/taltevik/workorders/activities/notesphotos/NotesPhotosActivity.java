/*
 * Screen that lists either the notes or the photos of a work order, driven by an injected
 * presenter. The activity passes lifecycle calls, clicks, row actions, activity results and
 * permission results on to the presenter. The presenter answers through the View methods, which
 * set the mode, the edit flag and the items. Items appear in an embedded fragment, which is
 * swapped for an empty-state panel when there is nothing to show. onFinish returns the count and
 * the mode to the caller as the activity result.
 */
package com.taltevik.workorders.activities.notesphotos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.events.SnackbarEvent;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;
import com.taltevik.workorders.utils.StringUtils;
import com.taltevik.workorders.views.workorder.NotesPhotosView;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class NotesPhotosActivity extends BaseActivity
        implements NotesPhotosContract.View,
        NotesPhotosView.OnActionListener,
        View.OnClickListener {
    /**
     * Assigned during injection in onCreate; not private, so the members injector in this package
     * can write to it.
     */
    @Inject NotesPhotosPresenter mPresenter;

    private Button mAddButton;
    private View mEmptyScreen;
    private ImageView mEmptyIcon;
    private TextView mEmptyTitle;
    private TextView mEmptyMessage;
    private NotesPhotosFragment mNotesPhotosFragment;

    /**
     * Kept so onFinish can report it; null until setMode is called.
     */
    private NotesPhotosContract.Mode mMode;
    /**
     * setMode reads it for the empty message's visibility, and it is passed to the fragment to
     * allow row actions.
     */
    private boolean mIsEditable;

    /**
     * The mode travels as its ordinal under "type", next to the edit flag and the work order id;
     * the presenter receives the whole intent in onCreate.
     */
    public static Intent GetStartIntent(Context context, NotesPhotosContract.Mode mode, boolean isEditable, String workOrderId) {
        Intent intent = new Intent(context, NotesPhotosActivity.class);
        intent.putExtra("type", mode.ordinal());
        intent.putExtra("is_editable", isEditable);
        intent.putExtra("work_order_id", workOrderId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_photos);
        // Injection and initViews must both come before the presenter calls below, because the
        // View methods write to the fields that initViews fills in.
        getActivityComponent().inject(this);
        initViews();
        mPresenter.loadActivityData(getIntent(), savedInstanceState);
        mPresenter.start();
    }

    private void initViews() {
        mEmptyScreen = findViewById(R.id.empty_screen);
        mEmptyIcon = findViewById(R.id.empty_icon);
        mEmptyTitle = findViewById(R.id.empty_title);
        mEmptyMessage = findViewById(R.id.empty_message);
        mAddButton = findViewById(R.id.add_button);
        mAddButton.setOnClickListener(this);
        // setNotesPhotos depends on this fragment being present in the inflated layout.
        mNotesPhotosFragment = (NotesPhotosFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void setPresenter(NotesPhotosContract.Presenter presenter) {
    }

    @Override
    public void setNotesPhotos(List<? extends INotePhoto> items) {
        // A null list and an empty list both hide the fragment and show the empty-state panel.
        // commitAllowingStateLoss lets the transaction run even after the state has been saved.
        if (items != null && items.size() > 0) {
            mNotesPhotosFragment.setData(items, mIsEditable, this);
            getSupportFragmentManager().beginTransaction().show(mNotesPhotosFragment).commitAllowingStateLoss();
            mEmptyScreen.setVisibility(View.GONE);
        } else {
            getSupportFragmentManager().beginTransaction().hide(mNotesPhotosFragment).commitAllowingStateLoss();
            mEmptyScreen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setIsEditable(boolean isEditable) {
        // Does not change the empty message's visibility, so it has to be called before setMode
        // for that visibility to follow the flag.
        mIsEditable = isEditable;
        mAddButton.setEnabled(isEditable);
    }

    @Override
    public void setMode(NotesPhotosContract.Mode mode) {
        mMode = mode;

        // Both modes set the same widgets with their own title, icon, texts and button label; the
        // empty message also works as an add link and is shown only when editing is allowed.
        switch (mode) {
            case Notes:
                setTitle(R.string.notes);
                mEmptyIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_large_note_navy2));
                mEmptyTitle.setText(R.string.no_notes);
                mEmptyMessage.setText(StringUtils.fromHtml(getString(R.string.no_notes_add_text, getString(R.string.html_underline, getString(R.string.add_note)))));
                mEmptyMessage.setOnClickListener(this);
                mEmptyMessage.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
                mAddButton.setText(R.string.add_note);
                break;

            case Photos:
                setTitle(R.string.photos);
                mEmptyIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_large_photo_navy2));
                mEmptyTitle.setText(R.string.no_photos);
                mEmptyMessage.setText(StringUtils.fromHtml(getString(R.string.no_photos_add_text, getString(R.string.html_underline, getString(R.string.add_photo)))));
                mEmptyMessage.setOnClickListener(this);
                mEmptyMessage.setVisibility(mIsEditable ? View.VISIBLE : View.GONE);
                mAddButton.setText(R.string.add_photo);
                break;
        }
    }

    @Override
    public void onRemove(DBManageable workOrderSectionItemData, NotesPhotosView view) {
        // The casts rely on each row being built from the INotePhoto list given to setNotesPhotos.
        mPresenter.onItemRemoved((INotePhoto) workOrderSectionItemData);
    }

    @Override
    public void onEdit(DBManageable workOrderSectionItemData) {
        mPresenter.onItemEdit((INotePhoto) workOrderSectionItemData);
    }

    @Override
    public void onContentClicked(final DBManageable workOrderSectionItemData) {
        mPresenter.onItemContentClicked((INotePhoto) workOrderSectionItemData);
    }

    @Override
    public void onFinish(int notesNotPostedCount) {
        // "count" is always set, but "type" only once a mode exists, so a caller must allow for it
        // to be missing.
        Intent data = new Intent();
        data.putExtra("count", notesNotPostedCount);
        if (mMode != null) {
            data.putExtra("type", mMode.ordinal());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled; only Home has an effect, and it goes through
        // onBackPressed.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen here; that is left to the presenter, and onFinish holds
        // the only finish call in this class.
        mPresenter.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The add button and the underlined empty-state message both start the add flow.
        if (id == R.id.add_button || id == R.id.empty_message) {
            mPresenter.onAddClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    @Subscribe
    public void onSnackbarEvent(SnackbarEvent event) {
        super.onSnackbarEvent(event);
    }

    @Override
    @Subscribe
    public void onDialogEvent(DialogEvent event) {
        super.onDialogEvent(event);
    }
}
