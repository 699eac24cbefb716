/*
 * Downloads a JSON resource from one URL in pages, optionally split into batches of parent ids.
 * The constructors encode the URL and queue one request body per batch. runSync pops each batch
 * and loops on moveToNextPage, which writes a pagination object (max_item_count, offset,
 * cache_token) into the shared mData before each send. Paging stops when a response carries no
 * pagination or the callback returns a negative count. Each page goes to Callback.onPageResult,
 * and onResult or onError reports the outcome; offset and cache token are reset between batches,
 * so each batch pages from offset 0 under its own token.
 */
package com.taltevik.workorders.sync;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.requests.RequestManager;
import com.taltevik.workorders.sync.log.SyncLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PaginatedDownload extends SyncRunnable {
    private static final String MAX_ITEM_COUNT_KEY = "max_item_count";
    private static final String PAGINATION_KEY = "pagination";
    private static final String CACHE_TOKEN_KEY = "cache_token";
    private static final String OFFSET_KEY = "offset";

    private String mUrl;
    private JSONObject mData;
    private RequestManager mRequestManager;
    private Callback mCallback;
    private int mOffset;
    private String mCacheToken;
    private int mMethod;
    /**
     * Page size: sent as max_item_count and added to mOffset for each page.
     */
    private final int mResponsePageItemCount;
    private final SyncLogger mSyncLogger;
    private final String mResource;
    /**
     * Batches still to send, each holding its own copy of the body and id lists; runSync pops them
     * from the front.
     */
    private LinkedList<PaginatedRequest> mRequestQueue;

    PaginatedDownload(Context context,
                      RequestManager requestManager,
                      String url,
                      JSONObject data,
                      int responsePageItemCount,
                      int method,
                      String resource,
                      Callback callback) {
        // Percent-encodes each character that is neither alphanumeric nor in the allowed list.
        // Because '%' is allowed, already-encoded sequences pass unchanged, and '/', '?', '&' and
        // '=' keep the URL's structure.
        mUrl = Uri.encode(url, "@#&=*-_.,:!?()/~'%");
        mData = data;
        // A null RequestManager is replaced by one built on the given context.
        if (requestManager != null) {
            mRequestManager = requestManager;
        } else {
            mRequestManager = new RequestManager(context);
        }
        mResponsePageItemCount = responsePageItemCount;

        mCallback = callback;
        // Starts one page before zero so the first moveToNextPage call yields offset 0, e.g. page
        // size 50 gives -50, then 0, 50, 100.
        mOffset = -responsePageItemCount;
        mCacheToken = null;
        mMethod = method;
        mSyncLogger = SyncLogger.getInstance(context.getApplicationContext());
        mResource = resource;

        mRequestQueue = new LinkedList<>();
        // Without id batching, the whole body goes out as one request; the other constructor
        // replaces this queue.
        mRequestQueue.add(new PaginatedRequest(data));
    }

    PaginatedDownload(Context context,
                      RequestManager requestManager,
                      String url,
                      JSONObject data,
                      int responsePageItemCount,
                      int method,
                      String resource,
                      int maxNumRequestIdsInRequest,
                      Callback callback) {
        this(context, requestManager, url, data, responsePageItemCount, method, resource, callback);

        // Replaces the single default request, so it must run after this() has set mData.
        paginateRequestIds(maxNumRequestIdsInRequest);
    }

    /**
     * Called after each batch so the next one starts at offset 0 without the previous batch's
     * cache token.
     */
    private void resetRequest() {
        mOffset = -mResponsePageItemCount;
        mCacheToken = null;
    }

    /**
     * Splits parent_ids, then parent_ids_new_to_client, into batches of at most
     * maxNumRequestIdsInRequest ids, topping up the last old-id batch with new ids before opening
     * new batches. For example, with a limit of 10, 23 old and 15 new ids give batches [10 old],
     * [10 old], [3 old + 7 new], [8 new].
     */
    private void paginateRequestIds(int maxNumRequestIdsInRequest) {
        mRequestQueue = new LinkedList<>();
        // break up old ids into pages
        if (mData.has("parent_ids")) {
            try {
                JSONArray idsJSONArray = mData.getJSONArray("parent_ids");
                int position = 0;
                while (position < idsJSONArray.length()) {
                    int nextIdsLength = Math.min(maxNumRequestIdsInRequest, idsJSONArray.length() - position);
                    List<String> idsList = new ArrayList<>();
                    for (int i = position; i < position + nextIdsLength; i++) {
                        idsList.add(idsJSONArray.getString(i));
                    }
                    mRequestQueue.add(new PaginatedRequest(mData, PaginatedRequest.Type.Old, idsList));
                    position += nextIdsLength;
                }
            } catch (JSONException exception) {
                // A malformed array is logged and the batches built so far are kept.
                Timber.e(exception);
            }
        }

        // position counts only within the new-id array, so the top-up branch below can run only on
        // its first pass.
        int position = 0;

        // add new ids
        if (mData.has("parent_ids_new_to_client")) {
            try {
                JSONArray idsJSONArray = mData.getJSONArray("parent_ids_new_to_client");

                while (position < idsJSONArray.length()) {
                    // A copy is made on each pass but is dropped when the top-up branch reuses the
                    // last queued batch.
                    PaginatedRequest request = new PaginatedRequest(mData);
                    int nextIdsLength = Math.min(maxNumRequestIdsInRequest, idsJSONArray.length() - position);

                    // fill in empty spaces in the last request in the queue in order to reduce the number of new requests
                    if (position == 0 && mRequestQueue.size() > 0 && mRequestQueue.getLast().size() < maxNumRequestIdsInRequest) {
                        request = mRequestQueue.getLast();

                        // Takes only as many ids as the last batch has room for, e.g. 7 when it
                        // already holds 3 of 10.
                        nextIdsLength = Math.min(maxNumRequestIdsInRequest - request.size(), idsJSONArray.length() - position);
                    } else {
                        mRequestQueue.add(request);
                    }

                    List<String> idsList = new ArrayList<>();
                    for (int i = position; i < position + nextIdsLength; i++) {
                        idsList.add(idsJSONArray.getString(i));
                    }

                    request.addAllParentIds(PaginatedRequest.Type.New, idsList);

                    position += nextIdsLength;
                }
            } catch (JSONException exception) {
                Timber.e(exception);
            }
        }

        // When neither key is present or both arrays are empty, one request with the unchanged
        // body is queued.
        if (mRequestQueue.isEmpty()) {
            mRequestQueue.add(new PaginatedRequest(mData));
        }
    }

    public void execute() throws InterruptedException, UnknownException, TimeoutException, UpgradeRequiredException, DeletedResourceException, UnauthorizedException, JSONException {
        runSync();
    }

    private JSONObject makeRequest(JSONObject data) throws InterruptedException, UnknownException, TimeoutException, UpgradeRequiredException, DeletedResourceException, UnauthorizedException, JSONException {
        // Any method other than GET is sent through postJson.
        return (mMethod != Request.Method.GET) ?
                mRequestManager.postJson(mUrl, data) :
                mRequestManager.getJson(mUrl, data);
    }

    /**
     * Returns whether another page should be requested. With null, as before a batch's first page,
     * it only builds the first page's pagination. With a response, paging continues only if the
     * response has a pagination object carrying a cache_token.
     */
    private boolean moveToNextPage(JSONObject data) throws UnknownException {
        // First get the cache token
        if (data != null) {
            if (!data.has(PAGINATION_KEY)) {
                return false;
            }
            try {
                JSONObject paginationInfo = data.getJSONObject(PAGINATION_KEY);
                String cacheToken = paginationInfo.getString(CACHE_TOKEN_KEY);
                // The first token of a batch is stored, and every later page of that batch must
                // repeat it.
                if (mCacheToken != null) {
                    // Each request chain should always have the same cache token. If it
                    // changes, we received an invalid response from the server.
                    if (!mCacheToken.equals(cacheToken)) {
                        throw new UnknownException("Server cache token mismatch.");
                    }
                } else {
                    mCacheToken = cacheToken;
                }
            } catch (JSONException e) {
                // No pagination information, so no further page is requested.
                return false;
            }
        }

        // Build up the next request
        mOffset += mResponsePageItemCount;
        // The pagination goes into the shared mData, not the batch body, and runSync copies it
        // over before each send; e.g. page size 50, after the first response, gives offset 50 plus
        // the stored token.
        try {
            JSONObject paginationInfo = new JSONObject();
            paginationInfo.put(MAX_ITEM_COUNT_KEY, mResponsePageItemCount);
            paginationInfo.put(OFFSET_KEY, mOffset);
            if (mCacheToken != null) {
                paginationInfo.put(CACHE_TOKEN_KEY, mCacheToken);
            }
            mData.put(PAGINATION_KEY, paginationInfo);
        } catch (JSONException e) {
            Timber.e(e);
            return false;
        }

        return true;
    }

    private boolean checkRequest() {
        return (mUrl != null && mData != null && mRequestManager != null);
    }

    /**
     * Logs the last offset and page size together with mData, the shared body holding the most
     * recent pagination object.
     */
    void logLastJson() {
        String requestInfo = "paginated request(" + mOffset + "-" + mResponsePageItemCount + "): ";
        requestInfo += mData.toString();
        String errorMessage = "Offending request for " + mResource + ": " + requestInfo;
        mSyncLogger.write(errorMessage);
    }

    /**
     * If checkRequest fails, nothing is sent but onResult(true) is still called. An
     * InterruptedException is logged and not rethrown, the interrupt flag is restored, and
     * onResult(false) follows.
     */
    @Override
    public void runSync() throws InterruptedException, UnauthorizedException, UnknownException, TimeoutException, UpgradeRequiredException, DeletedResourceException, JSONException {
        boolean success = true;
        try {
            if (checkRequest()) {
                // numQueuedRequests is fixed before popping, so log lines read as request n of the
                // original batch total.
                int numQueuedRequests = mRequestQueue.size();
                int currentRequestNumber = 1;
                while (!mRequestQueue.isEmpty()) {
                    boolean keepGoing;
                    // result starts as null for each batch, so the first moveToNextPage call only
                    // sets up offset 0.
                    JSONObject result = null;
                    PaginatedRequest paginatedRequest = mRequestQueue.pop();

                    while (moveToNextPage(result)) {
                        // The batch body is the same object on every page, so its pagination entry
                        // is overwritten each time.
                        JSONObject paginatedRequestData = paginatedRequest.getPaginatedRequestData();
                        // The page that moveToNextPage set up goes out with this batch's copy.
                        paginatedRequestData.put(PAGINATION_KEY, mData.get(PAGINATION_KEY));

                        // Send the request
                        Timber.d("paginated request async "
                                + currentRequestNumber
                                + "/"
                                + numQueuedRequests
                                + " ("
                                + mOffset
                                + "-"
                                + mResponsePageItemCount
                                + "): "
                                + paginatedRequestData.toString());
                        result = makeRequest(paginatedRequestData);
                        Timber.d("paginated result async "
                                + currentRequestNumber
                                + "/"
                                + numQueuedRequests
                                + " ("
                                + mOffset
                                + "-"
                                + mResponsePageItemCount
                                + "): "
                                + result.toString());

                        // Without a callback, keepGoing stays true, so paging continues until a
                        // response lacks pagination.
                        keepGoing = true;
                        if (mCallback != null) {
                            // The returned item count is logged with the page event. A negative
                            // count ends only this batch; the next queued batch still runs.
                            int itemCount = mCallback.onPageResult(this, result);
                            mSyncLogger.writeEvent(
                                    mResource + " page, request " + currentRequestNumber + "/" + numQueuedRequests,
                                    true,
                                    0L,
                                    true,
                                    itemCount);

                            // See if the callback wants to continue
                            keepGoing = (itemCount >= 0);
                        }

                        if (!keepGoing) {
                            break;
                        }
                    }

                    currentRequestNumber++;

                    resetRequest();
                }
            }
        } catch (UnknownException
                | JSONException
                | TimeoutException
                | DeletedResourceException
                | UpgradeRequiredException
                | UnauthorizedException e) {
            // Logs the exception's cause when there is one. After onError the exception is
            // rethrown, so onResult is not called on this path.
            mSyncLogger.writeException(mResource, e.getCause() != null ? e.getCause() : e);
            logLastJson();
            Timber.e(e);
            if (mCallback != null) {
                mCallback.onError();
            }
            throw e;
        } catch (InterruptedException e) {
            Timber.w(e);
            success = false;
            Thread.currentThread().interrupt();
        }

        if (mCallback != null) {
            mCallback.onResult(this, success);
        }
    }

    /**
     * One batch: a deep copy of the body plus the old and new parent ids assigned to it.
     */
    private static class PaginatedRequest {
        private List<String> mOldParentIds;
        private List<String> mNewParentIds;
        private JSONObject mData;

        enum Type {
            Old,
            New;
        }

        PaginatedRequest(JSONObject data) {
            super();
            mOldParentIds = new ArrayList<>();
            mNewParentIds = new ArrayList<>();

            try {
                // Round-trips through a string to copy the whole tree, so id arrays and pagination
                // written here leave the caller's object untouched; if parsing fails, mData stays
                // null.
                mData = new JSONObject(data.toString());
            } catch (JSONException e) {
                Timber.e(e);
            }
        }

        PaginatedRequest(JSONObject data, Type type, List<String> parentIds) {
            this(data);

            addAllParentIds(type, parentIds);
        }

        /**
         * Counts old and new ids together, which is the figure the top-up in paginateRequestIds
         * compares with the limit.
         */
        public int size() {
            return mOldParentIds.size() + mNewParentIds.size();
        }

        void addAllParentIds(Type type, List<String> parentIds) {
            List<String> parentIdsList = type == Type.Old ? mOldParentIds : mNewParentIds;
            parentIdsList.addAll(parentIds);
        }

        /**
         * Replaces both id arrays with this batch's lists and drops a key whose list is empty, so
         * a batch of only new ids sends no parent_ids. Returns the same internal object on every
         * call, or null if the copy failed.
         */
        JSONObject getPaginatedRequestData() throws JSONException {
            if (mData != null) {
                mData.remove("parent_ids");
                if (mOldParentIds.size() > 0) {
                    mData.put("parent_ids", new JSONArray(mOldParentIds));
                }

                mData.remove("parent_ids_new_to_client");
                if (mNewParentIds.size() > 0) {
                    mData.put("parent_ids_new_to_client", new JSONArray(mNewParentIds));
                }
            }

            return mData;
        }
    }

    /**
     * Every method here is called on the thread running runSync.
     */
    public interface Callback {
        // A negative result stops requesting further pages
        int onPageResult(PaginatedDownload sender, JSONObject response) throws JSONException, InterruptedException;

        /**
         * Called after all batches, and also when nothing was sent or the run was interrupted; it
         * is not called on the path that calls onError.
         */
        void onResult(PaginatedDownload sender, boolean success);

        /**
         * Called just before runSync rethrows the exception.
         */
        void onError();
    }
}
