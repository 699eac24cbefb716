/*
 * Lets a user attach a captioned photo to a work order, either new (camera or document picker) or
 * by editing an existing image record. onCreate reads the target ids and any existing photo from
 * the intent. onResume launches the capture or picker flow while no image is set. onActivityResult
 * loads the chosen image, and loadImage falls back to reEncodeImage when Glide cannot decode it.
 * onDoneClick calls saveImage, which either writes a TaskFile row through the content provider or,
 * when persistence is off, hands the photo back in the result intent. mImageUri is static, so its
 * value is shared by every instance of this activity and survives recreation until finish, back or
 * a successful save clears it.
 */
package com.taltevik.workorders.activities;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.engine.GlideException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.interfaces.Translatable;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.LocationCache;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.glide.ImageLoadListener;
import com.taltevik.workorders.utils.glide.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

import timber.log.Timber;

public class NewImageActivity extends BaseEditActivity
        implements GoogleApiClient.ConnectionCallbacks,
                   GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Target edge length in pixels for the downsampling in reEncodeImage; the decoder shrinks
     * images larger than this.
     */
    private static final int REQUIRED_IMAGE_SIZE = 1024;

    /**
     * Used both as the startActivityForResult request code and as a value of the "action" extra
     * that onResume reads to pick the flow.
     */
    public static final int CODE_TAKE_IMAGE = 2000;

    public static final int CODE_SELECT_IMAGE = 2001;

    private ImageView mImageView;

    private EditText mText;

    private GoogleApiClient mGoogleApiClient;

    private Location mLastLocation;

    /**
     * Local image currently shown (camera output, picked document or re-encoded copy); null means
     * no local image. Being static, it must be cleared on every exit path so a later instance does
     * not reuse it.
     */
    private static Uri mImageUri;

    private String mCurrentUserId;

    private String mWorkOrderId;

    private String mWorkFactSetId;

    private String mWorkFactId;

    private String mImageId;

    /**
     * Remote content URL of an existing photo; when set, the image is fetched from the server
     * instead of mImageUri.
     */
    private String mImageUrl;

    /**
     * When false, nothing is written to the database and the edited TaskFile is returned to the
     * caller in the result intent.
     */
    private boolean mPersistChanges;

    private TaskFile mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_image);
        mImageView = findViewById(R.id.image_view);
        mText = findViewById(R.id.image_note_view);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // The extras bundle is dereferenced without a null check, so callers must always start
        // this activity with extras.
        Bundle data = getIntent().getExtras();
        mCurrentUserId = data.getString("user_id");
        mWorkOrderId = data.getString("extra_work_order_id");
        mWorkFactSetId = data.getString("work_fact_set_id");
        mWorkFactId = data.getString("work_fact_id");
        mPersistChanges = data.getBoolean("persist", true);
        if (data.containsKey("data"))
        {
            mPhoto = data.getParcelable("data");
        }
        // An "image_id" extra switches the screen to edit mode; a TaskFile passed as "data" wins
        // over the database copy.
        if (data.containsKey("image_id"))
        {
            setTitle(getString(R.string.edit_caption));
            mImageId = data.getString("image_id");

            if (mPhoto == null)
            {
                Cursor cursor = getContentLoader().getImageCursor(mImageId);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        mPhoto = new TaskFile().load(ModelLoader.INSTANCE, cursor);
                    }
                    cursor.close();
                }
            }
            if (mPhoto != null)
            {
                mText.setText(mPhoto.getMessage());
                mImageUrl = mPhoto.getFileRecord().getFileContentUrl();
                // The local URI is only used when the record has no server URL, so an uploaded
                // photo is always shown from the server.
                if (TextUtils.isEmpty(mImageUrl))
                {
                    String uri = mPhoto.getImageUri();
                    if (!TextUtils.isEmpty(uri))
                    {
                        mImageUri = Uri.parse(uri);
                    }
                }
                loadImage();
            }
        }
        else
        {
            setTitle(getString(R.string.add_caption));
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Config.Mixpanel.ViewScreen(this, getString(R.string.screen_add_photo));
        // Runs again on every resume, but once a capture or pick has set mImageUri (or an edited
        // photo has a URL) the picker is not relaunched. onActivityResult runs before onResume, so
        // a picked URI is already set at that point.
        if (mImageUri == null && TextUtils.isEmpty(mImageUrl))
        {
            int action = getIntent().getIntExtra("action", -1);
            switch (action)
            {
                case CODE_TAKE_IMAGE:
                    startCaptureImageActivity();
                    break;
                case CODE_SELECT_IMAGE:
                    startSelectImageActivity();
                    break;
            }
        }
    }

    @Override
    protected void onStop()
    {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Creates the target file first; without storage permission or a writable folder,
     * getOutputMediaFile returns null and nothing is launched.
     */
    private void startCaptureImageActivity()
    {
        Uri path;
        File outputFile = getOutputMediaFile();
        if (outputFile != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            String authority = "com.taltevik.workorders.provider";
            path = FileProvider.getUriForFile(this, authority, outputFile);
        }
        else if (outputFile == null)
        {
            return;
        }
        else
        {
            path = Uri.fromFile(outputFile);
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, path);
            startActivityForResult(intent, CODE_TAKE_IMAGE);
            // The URI is recorded only after launching the camera; on RESULT_OK loadImage reads
            // the file the camera wrote there.
            mImageUri = path;
        }
        else
        {
            // With no camera the activity ends cancelled, passing a "message" extra so the caller
            // can explain why.
            Intent intent = new Intent();
            intent.putExtra("message", getString(R.string.application_not_found));
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a document URI whose read grant can
     * later be made persistable.
     */
    private void startSelectImageActivity()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, CODE_SELECT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only OK and CANCELED are handled; super is called only for OK, and any other result code
        // is ignored.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case CODE_TAKE_IMAGE:
                    loadImage();
                    break;
                case CODE_SELECT_IMAGE:
                    mImageUri = data.getData();
                    loadImage();
                    // The picked URI is stored in the photo record, so the read grant is persisted
                    // to keep it readable after this activity ends.
                    persistUriPermission(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        else if (resultCode == RESULT_CANCELED)
        {
            // A cancelled capture or pick leaves nothing to edit, so the URI is dropped and the
            // screen closes.
            mImageUri = null;
            finish();
        }
    }

    private void persistUriPermission(int flags)
    {
        getContentResolver().takePersistableUriPermission(mImageUri, flags);
    }

    private void loadImage()
    {
        if (mImageUri != null)
        {
            // Loads the local URI first. On a Glide failure it re-encodes the file on the UI
            // thread and retries once with no listener, closing the screen if re-encoding produced
            // no URI.
            ImageLoader.load(mImageUri, mImageView, new ImageLoadListener()
            {
                @Override
                public void onSuccess()
                {
                    Timber.i("image loaded");
                }

                @Override
                public void onError(GlideException e)
                {
                    NewImageActivity.this.runOnUiThread(() -> {
                        reEncodeImage();
                        if (mImageUri != null)
                        {
                            ImageLoader.load(mImageUri, mImageView, null);
                        }
                        else
                        {
                            Timber.w("Cannot load photo");
                            finish();
                        }
                    });
                }
            });
        }
        else if (!TextUtils.isEmpty(mImageUrl))
        {
            // The URL template takes the remote id, then height, then width, so the argument order
            // must match the format string.
            String url = String.format(Locale.US,
                    Config.Url.getInstance(this).WORK_ORDER_IMAGE,
                    mImageUrl,
                    getImageHeight(),
                    getImageWidth());
            ImageLoader.load(url, mImageView, null);
        }
        else
        {
            Timber.w("Cannot load photo");
            finish();
        }
    }

    /**
     * Decodes the image at reduced size and rewrites it as a JPEG in the app's image folder,
     * replacing mImageUri with the new file. Any failure deletes the partial output and sets
     * mImageUri to null, which makes the caller close the screen.
     */
    private void reEncodeImage()
    {
        File outputFile = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads dimensions; the stream is opened again because the bounds
            // pass consumes it.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(mImageUri))
            {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Example: a 4000x3000 image gives max(3, 2) = 3, which the decoder rounds down to a
            // power of two, 2, giving a 2000x1500 bitmap. Images under 1024 on both sides give 0,
            // which the decoder treats as 1.
            int sampleSize = Math.max(options.outWidth / REQUIRED_IMAGE_SIZE, options.outHeight / REQUIRED_IMAGE_SIZE);
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(mImageUri))
            {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }

            outputFile = getOutputMediaFile();
            if (outputFile != null)
            {
                OutputStream stream = new FileOutputStream(outputFile);
                try
                {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    bitmap.recycle();
                    stream.flush();
                }
                finally
                {
                    stream.close();
                }

                // deleteImage removes the old file only when it lives in the granular_images
                // folder, so a user's picked document is never touched.
                deleteImage(mImageUri);
                mImageUri = Uri.fromFile(outputFile);
            }
            else
            {
                // Without storage permission there is nowhere to write, so the image is treated as
                // unloadable.
                mImageUri = null;
            }
        }
        catch (Exception e)
        {
            Timber.e(e, "Cannot re-encode photo");
            if (outputFile != null)
            {
                outputFile.delete();
            }
            mImageUri = null;
        }
    }

    /**
     * Returns true only when the URI resolves to a file path whose parent folder is named
     * granular_images, the folder getOutputMediaFile creates, and that file was deleted.
     */
    private boolean deleteImage(Uri uri)
    {
        String realPath = getRealPathForImageUri(uri);
        if (realPath == null)
        {
            return false;
        }
        File file = new File(realPath);
        if (file.getParentFile().getName().equals("granular_images"))
        {
            return file.delete();
        }
        return false;
    }

    /**
     * Maps a URI to a filesystem path via the _data column or the document id. It returns null
     * when no mapping applies, e.g. a secondary-volume or non-image media document.
     */
    private String getRealPathForImageUri(Uri uri)
    {
        if (DocumentsContract.isDocumentUri(this, uri))
        {
            if (isExternalStorageDocument(uri))
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                // External storage document ids look like "primary:DCIM/a.jpg"; the part after the
                // colon is a path relative to primary storage.
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type))
                {
                    return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + split[1];
                }
            }
            else if (isDownloadsDocument(uri))
            {
                // Downloads document ids are parsed as numeric row ids and appended to the public
                // downloads URI before querying _data.
                final String id = DocumentsContract.getDocumentId(uri);
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(contentUri, null, null);
            }
            else if (isMediaDocument(uri))
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media document ids look like "image:42"; only images are resolved, by querying
                // MediaStore for _id 42.
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }

                if (contentUri != null)
                {
                    return getDataColumn(contentUri, "_id=?", new String[]{split[1]});
                }
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            return getDataColumn(uri, null, null);
        }
        else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }

        return null;
    }

    /**
     * Queries the single _data column and returns the first row's value, or null for no cursor or
     * no rows; the cursor is closed on every path.
     */
    private String getDataColumn(Uri uri, String selection, String[] selectionArgs)
    {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try
        {
            cursor = getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst())
            {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private boolean isExternalStorageDocument(Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isDownloadsDocument(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isMediaDocument(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public int getImageHeight()
    {
        return getResources().getDimensionPixelSize(R.dimen.user_add_photo_image_height);
    }

    public int getImageWidth()
    {
        return getResources().getDimensionPixelSize(R.dimen.user_add_photo_image_width);
    }

    /**
     * Returns null without storage permission or when the folder cannot be created; otherwise a
     * not-yet-created IMG_<timestamp>.jpg path under the first external media directory.
     */
    private File getOutputMediaFile()
    {
        File photoFile = null;
        if (PermissionsUtils.checkStoragePermission(this))
        {
            File mediaStorageDir = new File(getExternalMediaDirs()[0], "granular_images");

            if (!mediaStorageDir.exists())
            {
                if (!mediaStorageDir.mkdirs())
                {
                    Timber.e("failed to create directory");
                    return null;
                }
            }

            String timeStamp = DateTimeUtils.FormatCurrentTime(DateTimeUtils.Format.DATETIME_FILE_FORMAT);
            photoFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");
        }
        return photoFile;
    }

    /**
     * Clears the shared static URI before leaving so the next instance starts without a stale
     * image.
     */
    @Override
    public void onBackPressed()
    {
        mImageUri = null;
        super.onBackPressed();
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // Takes the location from LocationCache, not from the API client; without location
        // permission mLastLocation stays null and new photos get 0,0.
        if (PermissionsUtils.checkLocationPermission(this))
        {
            mLastLocation = LocationCache.getLastLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        // Reconnects straight away after a suspension so the location callback can still fire.
        mGoogleApiClient.connect();
    }

    /**
     * A failed connection is ignored and mLastLocation keeps whatever value it had.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    }

    /**
     * Saves the photo and, on success, returns its id (plus the TaskFile when persistence is off)
     * with RESULT_OK; true reports success, false shows an error and keeps the screen open.
     */
    @Override
    protected boolean onDoneClick()
    {
        String message = mText.getText().toString();
        String id = saveImage(mImageUri, message);

        if (!TextUtils.isEmpty(id))
        {
            // Cleared before the result is set so the static URI does not leak into the next
            // instance.
            mImageUri = null;

            Intent result = new Intent();
            result.putExtra("id", id);
            if (!mPersistChanges)
            {
                result.putExtra("result", mPhoto);
            }

            setResult(RESULT_OK, result);
            return true;
        }
        else
        {
            showMessage(getString(R.string.image_save_error));
            return false;
        }
    }

    /**
     * Returns the saved photo's id or null. Edit mode needs mImageId; new mode needs mImageUri, so
     * a new photo with no image always fails.
     */
    private String saveImage(Uri imageUri, String message)
    {
        if (mPhoto == null)
        {
            mPhoto = new TaskFile();
        }

        mPhoto.setCaption(message);

        if (!TextUtils.isEmpty(mImageId))
        {
            ContentLoader loader = new ContentLoader(this);
            // Check to see if this image is already marked to be added.
            SelectionQueryBuilder selection = SelectionQueryBuilder.build()
                    .expr("id", " = ", mImageId);
            int previousSyncStatus = loader.getSyncStatus(GranularDatabase.Image.CONTENT_URI, selection);

            mPhoto.getFileRecord().getVersion().setCreateDate(DateTimeUtils.DatetimeISONow());
            // A photo still marked ADDED (in the database or in memory) has not been uploaded yet,
            // so it stays ADDED for an insert; any other photo becomes NEED_UPLOAD.
            if (previousSyncStatus != GranularDatabase.SyncStatus.ADDED &&
                    mPhoto.getSyncStatus().intValue() != GranularDatabase.SyncStatus.ADDED)
            {
                mPhoto.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
            }

            mPhoto.setModifyDate(DateTimeUtils.DatetimeISONow());
            mPhoto.setId(mImageId);
            mPhoto.setWorkFactSetId(mWorkFactSetId);
            mPhoto.setWorkFactId(mWorkFactId);

            if (!mPersistChanges)
            {
                return mImageId;
            }

            ContentResolver resolver = getContentResolver();
            int result = resolver.update(GranularDatabase.Image.CONTENT_URI,
                    mPhoto.save(ModelLoader.INSTANCE),
                    null,
                    null);

            // Success means the provider reported exactly one updated row; zero or several rows
            // fall through to null.
            if (result == 1)
            {
                return mImageId;
            }
        }
        else if (mImageUri != null)
        {
            // Coordinates default to 0,0 when no location arrived before Done was pressed.
            double latitude = 0;
            double longitude = 0;
            if (mLastLocation != null)
            {
                latitude = mLastLocation.getLatitude();
                longitude = mLastLocation.getLongitude();
            }

            // A random UUID becomes the new record id, so each save in this branch creates a
            // distinct record.
            String id = UUID.randomUUID().toString();
            mPhoto.setId(id);
            mPhoto.setModifyDate(DateTimeUtils.DatetimeISONow());
            mPhoto.setLatitude(latitude);
            mPhoto.setLongitude(longitude);
            mPhoto.getFileRecord().getVersion().setCreateDate(DateTimeUtils.DatetimeISONow());
            mPhoto.setWorkOrderId(mWorkOrderId);
            mPhoto.getFileRecord().getVersion().getOrganizationUser().setId(mCurrentUserId);
            mPhoto.getFileRecord().getVersion().getOrganizationUser().setDisplayName(AccountUtils.getPreference(this, "display_name"));
            mPhoto.setImageUri(imageUri.toString());
            // ADDED marks the record as created locally and not yet uploaded, which the edit
            // branch keeps.
            mPhoto.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
            mPhoto.setWorkFactSetId(mWorkFactSetId);
            mPhoto.setWorkFactId(mWorkFactId);

            if (mPersistChanges)
            {
                ContentResolver resolver = getContentResolver();
                Uri uri = resolver.insert(GranularDatabase.Image.CONTENT_URI,
                        mPhoto.save(ModelLoader.INSTANCE));
                // Insert succeeds only when the provider returns a URI whose last segment parses
                // to a row id other than -1.
                if (uri != null && ContentUris.parseId(uri) != -1)
                {
                    return id;
                }
            }
            else return id;
        }
        return null;
    }

    @Override
    public void finish()
    {
        // Every close path, including those in loadImage and onActivityResult, goes through here,
        // so the static URI is always reset.
        mImageUri = null;
        super.finish();
    }

    /**
     * Choices for a photo popup: toString gives fixed English labels, translate gives localized
     * strings.
     */
    public enum PhotoPopupAction implements Translatable
    {
        UploadPhoto,
        TakePhoto;

        @Override
        public String toString()
        {
            switch (this)
            {
                case UploadPhoto:
                    return "Upload Photo";
                case TakePhoto:
                    return "Take Photo";
            }
            return "";
        }

        @Override
        public String translate(Context context)
        {
            switch (this)
            {
                case UploadPhoto:
                    return context.getString(R.string.upload_photo);
                case TakePhoto:
                    return context.getString(R.string.take_photo);
            }
            // Falls back to the English label if a constant has no string resource.
            return this.toString();
        }
    }
}
