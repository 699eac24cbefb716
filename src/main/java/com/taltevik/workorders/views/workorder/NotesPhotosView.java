/*
 * Shows one note or photo entry of a work order as a row with author name, date, note text and an
 * optional image, and forwards taps on edit, remove and the image to an OnActionListener. Only the
 * three-argument constructor supplies a listener and the enabled flag; the framework constructors
 * leave both unset, so those rows hide edit and ignore taps. After construction a caller fills the
 * row with one of the setData overloads, each of which writes the shared child views and stores
 * the record that later click callbacks receive. For task files the image comes from a local
 * content URI when it opens with bytes available, otherwise from a server URL sized by the image
 * dimension resources, or else a grey placeholder.
 */
package com.taltevik.workorders.views.workorder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.vtl.model.INotePhoto;
import com.taltevik.workorders.utils.ViewUtils;
import com.taltevik.workorders.utils.glide.ImageLoader;
import com.taltevik.workorders.vtl.GranularTextView;

import java.io.InputStream;
import java.util.Locale;

public class NotesPhotosView extends LinearLayout implements View.OnClickListener {

    private OnActionListener mActionListener;

    private GranularTextView mUserName;
    private GranularTextView mNote;
    private GranularTextView mDate;
    private ImageView mImage;

    /**
     * Record from the most recent setData call, handed to the listener cast to DBManageable; it is
     * null until setData runs.
     */
    private INotePhoto mData;

    /**
     * Defaults to false and is set only by the listener constructor, so rows built by layout
     * inflation are always shown disabled.
     */
    private boolean mEnabled;

    public NotesPhotosView(Context context) {
        super(context);
        init(null);
    }

    public NotesPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null);
    }

    public NotesPhotosView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(null);
    }

    public NotesPhotosView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(null);
    }

    public NotesPhotosView(Context context, OnActionListener uiActionListener, boolean isEnabled) {
        super(context);
        // Has to be assigned before init, because init reads it to decide whether edit and remove
        // get click handlers.
        mEnabled = isEnabled;
        init(uiActionListener);
    }

    private void init(OnActionListener uiActionListener) {
        inflate(getContext(), R.layout.note_photo_view, this);
        mUserName = findViewById(R.id.name);
        mNote = findViewById(R.id.note);
        mDate = findViewById(R.id.date);
        mImage = findViewById(R.id.image);

        View mEdit = findViewById(R.id.edit);
        ImageView mRemove = findViewById(R.id.remove);

        mActionListener = uiActionListener;

        // The note text is always italic, whichever setData overload fills it.
        mNote.setTypeface(null, Typeface.ITALIC);
        if (mEnabled) {
            mRemove.setOnClickListener(this);
            mEdit.setOnClickListener(this);
        } else {
            // When disabled, remove stays visible but is tinted by multiplying with the window
            // background color, while edit is made INVISIBLE so its space is kept.
            mRemove.setColorFilter(ContextCompat.getColor(getContext(), R.color.background_window), PorterDuff.Mode.MULTIPLY);
            mEdit.setVisibility(INVISIBLE);
        }
        // The image is clickable even on disabled rows, so onContentClicked can still fire when a
        // listener exists.
        mImage.setOnClickListener(this);
        ViewUtils.expandTouchableArea(mRemove);
    }

    @Override
    public void onClick(View view) {
        // With no listener, as after any framework constructor, every tap is ignored; the remove
        // callback also gets this view so the caller can take the row out.
        if (mActionListener != null) {
            int id = view.getId();
            if (id == R.id.edit) {
                mActionListener.onEdit((DBManageable) mData);
            } else if (id == R.id.image) {
                mActionListener.onContentClicked((DBManageable) mData);
            } else if (id == R.id.remove) {
                mActionListener.onRemove((DBManageable) mData, this);
            }
        }
    }

    /**
     * Uses the record's own name with an unknown-user fallback and prefers the modify date over
     * the create date; if both are empty the date view keeps its previous text. Only TaskFile
     * instances get an image.
     */
    public void setData(INotePhoto noteAndPhotoRecord) {
        mData = noteAndPhotoRecord;
        if (noteAndPhotoRecord.getName() != null) {
            mUserName.setText(noteAndPhotoRecord.getName());
        } else {
            mUserName.setText(R.string.activity_unknown_user);
        }
        mNote.setText(noteAndPhotoRecord.getMessage());
        if (!TextUtils.isEmpty(noteAndPhotoRecord.getModifyDate())) {
            mDate.setText(DateTimeUtils.Convert(noteAndPhotoRecord.getModifyDate(), DateTimeUtils.Format.SHORT_DATETIME));
        } else if (!TextUtils.isEmpty(noteAndPhotoRecord.getCreateDate())) {
            mDate.setText(DateTimeUtils.Convert(noteAndPhotoRecord.getCreateDate(), DateTimeUtils.Format.SHORT_DATETIME));
        }

        if(noteAndPhotoRecord instanceof  TaskFile){
            if (noteAndPhotoRecord.getImageUri() != null) {
                if(!TextUtils.isEmpty(noteAndPhotoRecord.getImageUri())) {
                    // Opening the content URI works as a probe: a readable stream with bytes
                    // available means the local file is usable, while an empty stream or any
                    // exception falls back to the network image.
                    try (InputStream inputStream = getContext().getContentResolver().openInputStream(Uri.parse(noteAndPhotoRecord.getImageUri()))) {
                        if (inputStream != null && inputStream.available() > 0) {
                            ImageLoader.load(Uri.parse(noteAndPhotoRecord.getImageUri()), mImage, null);
                            inputStream.close();
                        } else {
                            setNetworkImage((TaskFile) noteAndPhotoRecord);
                        }
                    } catch (Exception e) {
                        setNetworkImage((TaskFile) noteAndPhotoRecord);
                    }
                } else {
                    setNetworkImage((TaskFile) noteAndPhotoRecord);
                }
                mImage.setVisibility(View.VISIBLE);
            } else {
                setNetworkImage((TaskFile) noteAndPhotoRecord);
            }
        } else {
            // Plain notes collapse the image so the row shrinks to text only.
            mImage.setVisibility(GONE);
        }
    }

    /**
     * The sender name is built from the user's first and last name via the concat_two_strings
     * resource, and the image is always collapsed because messages carry no photo.
     */
    public void setData(WorkOrderMessage message) {
        mData = message;
        if (message.getSenderOrganizationUser() != null) {
            mUserName.setText(getContext().getString(R.string.concat_two_strings, message.getSenderOrganizationUser().getUser().getFirstName(), message.getSenderOrganizationUser().getUser().getLastName()));
        } else {
            mUserName.setText(R.string.activity_unknown_user);
        }
        mNote.setText(message.getMessage());
        if (!TextUtils.isEmpty(message.getModifyDate())) {//Show modify date if set
            mDate.setText(DateTimeUtils.Convert(message.getModifyDate(), DateTimeUtils.Format.SHORT_DATETIME));
        } else if (!TextUtils.isEmpty(message.getCreateDate())) {//Otherwise show creation date
            mDate.setText(DateTimeUtils.Convert(message.getCreateDate(), DateTimeUtils.Format.SHORT_DATETIME));
        }
        mImage.setVisibility(GONE);
    }

    /**
     * Unlike the INotePhoto overload, the caption view is collapsed when empty and the date comes
     * only from the file version's create date, with no modify-date fallback.
     */
    public void setData(TaskFile taskFile) {
        mData = taskFile;
        if (taskFile.getFileRecord() != null && taskFile.getFileRecord().getVersion() != null) {
            mUserName.setText(taskFile.getFileRecord().getVersion().getOrganizationUser().getDisplayName());
        } else {
            mUserName.setText(R.string.activity_unknown_user);
        }

        if (!TextUtils.isEmpty(taskFile.getCaption())) {
            mNote.setText(taskFile.getCaption());
            mNote.setVisibility(VISIBLE);
        } else {
            mNote.setVisibility(GONE);
        }

        if (taskFile.getFileRecord() != null && taskFile.getFileRecord().getVersion() != null) {
            String sCreateDate = taskFile.getFileRecord().getVersion().getCreateDate();
            if (!TextUtils.isEmpty(sCreateDate)) {
                mDate.setText(DateTimeUtils.Convert(sCreateDate, DateTimeUtils.Format.SHORT_DATETIME));
            }
        }

        // Same local-first probe as for INotePhoto records; the image view is then always made
        // visible, whichever source was chosen.
        if (!TextUtils.isEmpty(taskFile.getImageUri())) {
            try (InputStream inputStream = getContext().getContentResolver().openInputStream(Uri.parse(taskFile.getImageUri()))) {
                if (inputStream != null && inputStream.available() > 0) {
                    ImageLoader.load(Uri.parse(taskFile.getImageUri()), mImage, null);
                    inputStream.close();
                } else {
                    setNetworkImage(taskFile);
                }
            } catch (Exception e) {
                setNetworkImage(taskFile);
            }
        } else {
            setNetworkImage(taskFile);
        }

        mImage.setVisibility(VISIBLE);
    }

    private void setNetworkImage(TaskFile taskFile) {
        // Falls back to a grey color placeholder when the record has no file content URL, so the
        // image slot is never left blank.
        if (taskFile.getFileRecord() != null && taskFile.getFileRecord().getFileContentUrl() != null) {
            // The WORK_ORDER_IMAGE template takes the content URL, then height, then width in
            // pixels; Locale.US keeps the numbers in ASCII digits whatever the device locale.
            String imageUrl = String.format(Locale.US, Config.Url.getInstance(getContext()).WORK_ORDER_IMAGE, taskFile.getFileRecord().getFileContentUrl(), getImageHeight(), getImageWidth());
            ImageLoader.load(imageUrl, mImage, null);
        } else {
            ImageLoader.load(R.color.light_grey, mImage, null);
        }
    }

    /**
     * Receives the row's record as DBManageable; implementations decide what edit, remove and
     * content taps do.
     */
    public interface OnActionListener {
        void onRemove(DBManageable dbManageable, NotesPhotosView notesPhotosView);

        void onContentClicked(DBManageable dbManageable);

        void onEdit(DBManageable dbManageable);
    }

    /**
     * Pixel size of the image resource, used as the height requested from the server.
     */
    public int getImageHeight() {
        return getResources().getDimensionPixelSize(R.dimen.user_add_photo_image_height);
    }

    /**
     * Pixel size used as the width in the server image URL.
     */
    public int getImageWidth() {
        return getResources().getDimensionPixelSize(R.dimen.user_add_photo_image_width);
    }
}
