package com.taltevik.workorders.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.R;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.ImageUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeoutException;

import khandroid.ext.apache.http.entity.mime.content.ByteArrayBody;
import khandroid.ext.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

class SyncManager {
    private static final int IMAGE_WIDTH = 800;
    private static final int IMAGE_HEIGHT = 600;

    private Context mContext;
    private ContentResolver mContentResolver;
    private Resources mDefaultResources;

    private SyncResult mSyncResult;

    private RequestManager mRequestManager;
    private Config.Url mUrl;

    private ContentLoader mContentLoader;

    /**
     * Uploads pending image changes through the given provider label and returns true only when
     * every selected row ended up handled. Rows that fail, or whose response is not a success,
     * stay in their status for a later pass. Interrupted, unauthorized, upgrade-required and
     * timeout errors propagate and end the pass before onUploadEnd is called.
     */
    private boolean uploadImages(String provider) throws InterruptedException, UnauthorizedException, UpgradeRequiredException, TimeoutException {

        onUploadBegin();

        int handledCount = 0;
        // Only statuses 7, 4 and 6 are selected: 7 uploads a new file, 4 edits its caption and 6
        // deletes it. Rows in any other status are never touched here.
        SelectionQueryBuilder q = SelectionQueryBuilder.build().expr("sync_status", " = ", 7)
                .or().expr("sync_status", " = ", 4)
                .or().expr("sync_status", " = ", 6);

        // Ordering by sync_date sends changes in the order they were queued.
        Cursor cursor = mContentResolver.query(GranularDatabase.Image.CONTENT_URI, null, q.getSelection(), q.getArgsArray(), "sync_date");

        int count = cursor.getCount();

        for (int i = 0; i < count; i++) {
            // A row the cursor cannot move to is never counted as handled, so the pass reports
            // failure.
            if (cursor.moveToPosition(i)) {
                String workFactSetId = CursorUtils.getString(cursor, "work_fact_set_id");
                String workFactId = CursorUtils.getString(cursor, "work_fact_id");
                int syncStatus = CursorUtils.getInt(cursor, "sync_status");

                // Images of a work fact set are skipped (and counted as handled) when they have no work fact
                // or when the work fact set has sync status 7
                if (!TextUtils.isEmpty(workFactSetId)) {
                    int workFactSetSyncStatus = mContentLoader.getSyncStatus(GranularDatabase.WorkFactSet.CONTENT_URI, SelectionQueryBuilder.build().expr("id", " = ", workFactSetId));

                    if (TextUtils.isEmpty(workFactId) || workFactSetSyncStatus == 7) {
                        handledCount++;
                        continue;
                    }
                }

                // The progress shows i + 1 of count, and count includes rows skipped above. With 5
                // rows, the third shows 3 of 5.
                setSyncStatus(SyncUtils.SyncState.ACTIV, mContext.getString(R.string.message_sync_uploading, provider, i + 1, count), mDefaultResources.getString(R.string.message_sync_uploading, provider, i + 1, count));

                long imageId = CursorUtils.getLong(cursor, "_id");
                String workOrderId = CursorUtils.getString(cursor, "work_order_id");
                String id = CursorUtils.getString(cursor, "id");
                String modifyDate = CursorUtils.getString(cursor, "modify_date");
                String caption = CursorUtils.getString(cursor, "caption");
                String note = CursorUtils.getString(cursor, "notes");
                String uriString = CursorUtils.getString(cursor, "image_uri");
                double latitude = CursorUtils.getDouble(cursor, "latitude");
                double longitude = CursorUtils.getDouble(cursor, "longitude");

                JSONObject result = null;
                JSONObject params = new JSONObject();

                int commStats = CursorUtils.getInt(cursor, "comm_stats");

                // The attempt is counted before the request, so comm_stats grows even when the
                // request fails.
                incrementCommStats(GranularDatabase.Image.CONTENT_URI, imageId, commStats);

                try {
                    String url = null;

                    switch (syncStatus) {
                        case 7: {
                            url = String.format(mUrl.ADD_FILE, workOrderId);
                            break;
                        }

                        case 4: {
                            url = String.format(mUrl.EDIT_FILE_CAPTION, id);
                            params.put("caption", caption);

                            result = mRequestManager.postJson(url, params);

                            break;
                        }

                        case 6: {
                            url = String.format(mUrl.DELETE_FILE, id);

                            result = mRequestManager.postJson(url, params);

                            break;
                        }
                    }

                    if (syncStatus == 7) {
                        Uri uri = Uri.parse(uriString);

                        // First pass reads only the bounds to pick a sample size
                        InputStream in = mContentResolver.openInputStream(uri);
                        BitmapFactory.Options opts = new BitmapFactory.Options();

                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(in, null, opts);
                        in.close();

                        // The sample size is chosen from the bounds for an 800x600 target, so
                        // large photos are decoded smaller before upload.
                        opts.inSampleSize = ImageUtils.calculateInSampleSize(opts, IMAGE_WIDTH, IMAGE_HEIGHT);
                        opts.inJustDecodeBounds = false;

                        in = mContentResolver.openInputStream(uri);

                        // The second stream is opened because the bounds pass consumed the first
                        // one.
                        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
                        in.close();

                        ByteArrayBody image = null;

                        if (bitmap != null) {
                            // The upload name is the last URI path segment plus ".jpg", matching
                            // the JPEG encoding below.
                            String name = uri.getLastPathSegment() + ".jpg";
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();

                            // JPEG quality 70 trades file size against detail for the upload body.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

                            image = new ByteArrayBody(baos.toByteArray(), "image/jpg", name);

                            baos.close();
                            bitmap.recycle();

                            params.put("id", id)
                                    .put("modify_date", modifyDate)
                                    .put("caption", caption)
                                    .put("notes", TextUtils.isEmpty(note) ? "" : note)
                                    .put("latitude", latitude)
                                    .put("longitude", longitude)
                                    .put("elevation", 0);

                            params.put("work_fact_set_id", workFactSetId)
                                    .put("work_fact_id", workFactId);
                        } else {
                            setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_failed_image_not_found), mDefaultResources.getString(R.string.error_message_sync_failed_image_not_found));
                        }

                        result = mRequestManager.postMultipart(url, image, new StringBody(params.toString()));
                    }

                    log("url: " + url + " params: " + params);
                    log("result: " + result);

                    boolean isResultOk = isResponceStatusSuccess(result);

                    // A response that is not a success falls through without counting the row, so
                    // it is picked up again by the next query.
                    if (isResultOk) {
                        switch (syncStatus) {
                            case 7:
                            case 4: {
                                ContentValues v = new ContentValues();
                                Uri uri = GranularDatabase.Image.CONTENT_URI;

                                v.put("_id", imageId);
                                v.put("sync_status", 2);

                                // handledCount grows by the number of rows the update reports. The
                                // final handledCount == count check relies on this being one per
                                // image.
                                int count2 = mContentResolver.update(uri, v, null, null);
                                handledCount += count2;

                                mSyncResult.stats.numEntries++;

                                break;
                            }

                            case 6: {
                                // A confirmed delete removes the local image and any linked work
                                // fact.
                                deleteResource(GranularDatabase.Image.CONTENT_URI, imageId);

                                if (!TextUtils.isEmpty(workFactId)) {
                                    deleteResource(GranularDatabase.WorkFact.CONTENT_URI, workFactId);
                                }

                                handledCount++;

                                break;
                            }
                        }

                        // The linked work fact is set to status 7 only after a new image upload
                        // succeeds, never after a caption edit or a delete.
                        if (!TextUtils.isEmpty(workFactId) && syncStatus == 7) {
                            ContentValues v = new ContentValues();
                            Uri uri = GranularDatabase.WorkFact.CONTENT_URI;

                            v.put("id", workFactId);
                            v.put("sync_status", 7);

                            mContentResolver.update(uri, v, null, null);
                        }

                        continue;
                    }
                } catch (JSONException e) {
                    onUploadError(provider, e, params);
                    mSyncResult.stats.numParseExceptions++;
                } catch (UnsupportedEncodingException e) {
                    onUploadError(provider, e, params);
                    mSyncResult.stats.numIoExceptions++;
                } catch (FileNotFoundException e) {
                    onUploadError(provider, e, params);
                } catch (SecurityException e) {
                    onUploadError(provider, e, params);

                    deleteResource(GranularDatabase.Image.CONTENT_URI, imageId);

                    if (!TextUtils.isEmpty(workFactId)) {
                        deleteResource(GranularDatabase.WorkFact.CONTENT_URI, workFactId);
                    }
                } catch (IOException e) {
                    onUploadError(provider, e, params);
                } catch (DeletedResourceException e) {
                    onUploadError(provider, e, params);

                    deleteResource(GranularDatabase.Image.CONTENT_URI, imageId);

                    if (!TextUtils.isEmpty(workFactId)) {
                        deleteResource(GranularDatabase.WorkFact.CONTENT_URI, workFactId);
                    }
                } catch (UnknownException e) {
                    onUploadError(provider, e, params);
                } catch (IllegalArgumentException e) {
                    onUploadError(provider, e, params);

                    deleteResource(GranularDatabase.Image.CONTENT_URI, imageId);

                    if (!TextUtils.isEmpty(workFactId)) {
                        deleteResource(GranularDatabase.WorkFact.CONTENT_URI, workFactId);
                    }

                    setSyncStatus(SyncUtils.SyncState.ERROR, mContext.getString(R.string.error_message_sync_failed_image_not_found), mDefaultResources.getString(R.string.error_message_sync_failed_image_not_found));

                    continue;
                }
            }
        }

        cursor.close();

        getStatistics(GranularDatabase.Image.CONTENT_URI);

        onUploadEnd(provider, handledCount == count, handledCount);

        // The pass succeeds only if handled rows, including skipped ones, equal the selected row
        // count. An empty selection gives 0 == 0, so it returns true.
        boolean isOk = handledCount == count;

        return isOk;
    }

}
