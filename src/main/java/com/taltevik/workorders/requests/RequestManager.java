/*
 * Builds, queues and logs authenticated HTTP requests on the application's shared Volley queue. It
 * offers blocking GET, DELETE, POST, PUT and multipart POST calls that wait up to 30 s for a JSON
 * response. Each blocking method makes a RequestFuture and passes it to a private builder, which
 * encodes the URL, sets the retry policy, headers and priority, then queues and logs the request.
 * The method then waits on the future and maps the HTTP failure status to an exception. setToken
 * must be called first; without a token every call throws UnauthorizedException before anything is
 * queued. markStartSync and markStopSync control a sync id that is sent as a header while it is
 * set.
 */
package com.taltevik.workorders.requests;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Priority;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.taltevik.workorders.Config;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.sync.log.RequestLogItem;
import com.taltevik.workorders.sync.log.SyncLogger;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.IOUtils;

import java.net.HttpURLConnection;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.entity.mime.content.ContentBody;

import org.json.JSONObject;

public class RequestManager {
    /**
     * Multipart part names: postMultipart sends the file under POST_IMAGE_PART_NAME and the data
     * under POST_DATA_PART_NAME.
     */
    private static final String POST_DATA_PART_NAME = "json_part";
    private static final String POST_IMAGE_PART_NAME = "file_part";
    private SyncLogger mRequestLogger;
    /**
     * Set only by setToken; while it is null or empty, addHeaders rejects every request.
     */
    private String mToken;
    private String mUserAgent;
    /**
     * Null outside a sync; while set, it is sent on every request this instance makes.
     */
    private String mSyncId;
    private final RequestQueue mRequestQueue;
    private Config.Url mUrl;
    /**
     * Read once here, so a later change to the stored preference is not seen by this instance.
     */
    private String mUserId;

    public RequestManager(Context context) {
        mUserAgent = IOUtils.buildUserAgent(context);
        // The application context must be a GranularApplication, or this cast throws
        // ClassCastException.
        mRequestQueue = ((GranularApplication) context.getApplicationContext()).getVolleyQueue();
        mUrl = Config.Url.getInstance(context);
        mRequestLogger = SyncLogger.getInstance(context, SyncLogger.Type.REQUEST);
        mUserId = AccountUtils.getPreference(context, "id");
    }

    /**
     * Cancels only queued requests whose priority matches and whose URL mUrl reports as used by
     * sync. Other requests on the shared queue are left alone. The blocking calls use IMMEDIATE
     * and postMultipart uses HIGH, so cancelAll(Priority.HIGH) reaches multipart uploads but not
     * those calls.
     */
    public void cancelAll(Priority priority) {
        mRequestQueue.cancelAll(
                request -> request.getPriority() == priority && mUrl.isUsedBySync(request.getUrl()));
    }

    private void addHeaders(JsonRequest jsonRequest) throws UnauthorizedException {
        // The check comes before any header is set, so a missing token stops the request before it
        // is queued or logged.
        if (TextUtils.isEmpty(mToken))
            throw new UnauthorizedException();

        jsonRequest.setHeader("access-token", mToken);
        jsonRequest.setHeader("User-Agent", mUserAgent);
        jsonRequest.setHeader("client-id", Config.getClient());
        // A new random id for each request, so no two requests share an action id, not even two
        // made for the same call.
        jsonRequest.setHeader("x-gb-action-id", UUID.randomUUID().toString());
        // The sync and user headers are left out, not sent empty, when their values are null.
        if (mSyncId != null)
            jsonRequest.setHeader("x-gbm-sync-id", mSyncId);
        if (mUserId != null)
            jsonRequest.setHeader("x-user-id", mUserId);
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    /**
     * Blocks for up to 30000 ms. If no response arrives in that time, the TimeoutException from
     * the future escapes unmapped. A failed response is mapped by status: 410 to
     * DeletedResourceException (message only), 401 to UnauthorizedException, 415 to
     * UpgradeRequiredException, and anything else to UnknownException.
     */
    public JSONObject getJson(String url) throws InterruptedException, UnauthorizedException,
            DeletedResourceException, UnknownException, UpgradeRequiredException, TimeoutException {
        RequestFuture<JSONObject> future = getJsonRequestFuture(url, null, Priority.IMMEDIATE);
        try {
            return future.get(30000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_GONE)) {
                throw new DeletedResourceException(e.getMessage());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNAUTHORIZED)) {
                throw new UnauthorizedException(e.getMessage(), e.getCause());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNSUPPORTED_TYPE)) {
                throw new UpgradeRequiredException(e.getMessage(), e.getCause());
            }
            throw new UnknownException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Same as the one-argument getJson, but it passes a body; null is allowed and is replaced by
     * the builder.
     */
    public JSONObject getJson(String url, JSONObject jsonRequest) throws InterruptedException,
            UnauthorizedException, DeletedResourceException, UnknownException,
            UpgradeRequiredException, TimeoutException {
        RequestFuture<JSONObject> future = getJsonRequestFuture(url, jsonRequest, Priority.IMMEDIATE);
        try {
            return future.get(30000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_GONE)) {
                throw new DeletedResourceException(e.getMessage());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNAUTHORIZED)) {
                throw new UnauthorizedException(e.getMessage(), e.getCause());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNSUPPORTED_TYPE)) {
                throw new UpgradeRequiredException(e.getMessage(), e.getCause());
            }
            throw new UnknownException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Queues the request and returns at once; the returned future is its listener and its error
     * listener.
     */
    private RequestFuture<JSONObject> getJsonRequestFuture(String url, JSONObject jsonRequest,
                                                           Priority priority)
            throws UnauthorizedException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        getJson(url, jsonRequest, priority, future, future);
        return future;
    }

    private void getJson(String url, JSONObject jsonRequest, Priority priority,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
            throws UnauthorizedException {
        // Only the GET builder turns a null body into an empty object; delete, postJson and
        // putJson pass null on.
        if (jsonRequest == null)
            jsonRequest = new JSONObject();
        // The URL is encoded before the request is built, so the queued and logged request both
        // carry the encoded form.
        url = encodeUrl(url);
        String printUrl = url;
        JsonRequest jsonRequestObject = new JsonRequest(Request.Method.GET, url, jsonRequest,
                listener, errorListener);
        jsonRequestObject.setRetryPolicy(getRetryPolicy());
        // If addHeaders throws, the request is never queued or logged, and the caller gets no
        // future.
        addHeaders(jsonRequestObject);
        jsonRequestObject.setPriority(priority);
        mRequestQueue.add(jsonRequestObject);
        // The log entry is written after queueing, so it records requests that were handed to the
        // queue.
        mRequestLogger.write(RequestLogItem.parse(jsonRequestObject));
        log("GETRequest: " + printUrl + "\nToken:" + jsonRequestObject
                .getHeaders().get("access-token"));
    }

    private String encodeUrl(String url) {
        return Uri.encode(url, "@#&=*-_.,:!?()/~'%");
    }

    private DefaultRetryPolicy getRetryPolicy() {
        // A single attempt with a 30 s socket timeout, matching the 30 s wait of the blocking
        // callers. There is no retry.
        return new DefaultRetryPolicy(30000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * A blocking DELETE with the same 30 s wait and the same status-to-exception mapping as
     * getJson.
     */
    public JSONObject delete(String url, JSONObject jsonRequest) throws InterruptedException,
            TimeoutException, UnauthorizedException, DeletedResourceException, UnknownException,
            UpgradeRequiredException {
        RequestFuture<JSONObject> future = deleteFuture(url, jsonRequest, Priority.IMMEDIATE);
        try {
            return future.get(30000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_GONE)) {
                throw new DeletedResourceException(e.getMessage());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNAUTHORIZED)) {
                throw new UnauthorizedException(e.getMessage(), e.getCause());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNSUPPORTED_TYPE)) {
                throw new UpgradeRequiredException(e.getMessage(), e.getCause());
            }
            throw new UnknownException(e.getMessage(), e.getCause());
        }
    }

    private RequestFuture<JSONObject> deleteFuture(String url, JSONObject jsonRequest,
                                                   Priority priority)
            throws UnauthorizedException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        delete(url, jsonRequest, priority, future, future);
        return future;
    }

    /**
     * Public, so a caller can supply its own listeners. It returns once the request is queued, and
     * the body is passed on as given, null included.
     */
    public void delete(String url, JSONObject jsonRequest, Priority priority,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
            throws UnauthorizedException {
        url = encodeUrl(url);
        String printUrl = url;
        JsonRequest jsonRequestObject = new JsonRequest(Request.Method.DELETE, url, jsonRequest,
                listener, errorListener);
        addHeaders(jsonRequestObject);
        jsonRequestObject.setRetryPolicy(getRetryPolicy());
        jsonRequestObject.setPriority(priority);
        mRequestQueue.add(jsonRequestObject);
        mRequestLogger.write(RequestLogItem.parse(jsonRequestObject));
        log("DELETE Request: " + printUrl + "\nToken:" + jsonRequestObject
                .getHeaders().get("access-token"));
    }

    /**
     * A blocking POST with the same 30 s wait and the same status-to-exception mapping as getJson.
     */
    public JSONObject postJson(String url, JSONObject jsonRequest) throws InterruptedException,
            DeletedResourceException, UnauthorizedException, UnknownException,
            UpgradeRequiredException, TimeoutException {
        RequestFuture<JSONObject> future = postJsonFuture(url, jsonRequest, Priority.IMMEDIATE);
        try {
            return future.get(30000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_GONE)) {
                throw new DeletedResourceException(e.getMessage());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNAUTHORIZED)) {
                throw new UnauthorizedException(e.getMessage(), e.getCause());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNSUPPORTED_TYPE)) {
                throw new UpgradeRequiredException(e.getMessage(), e.getCause());
            }
            throw new UnknownException(e.getMessage(), e.getCause());
        }
    }

    /**
     * Public and non-blocking. The caller chooses the priority and collects the result itself, for
     * example through getResult, which waits 30 s and maps failures.
     */
    public RequestFuture<JSONObject> postJsonFuture(String url, JSONObject jsonRequest,
                                                    Priority priority) throws UnauthorizedException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        postJson(url, jsonRequest, priority, future, future);
        return future;
    }

    private void postJson(String url, JSONObject jsonRequest, Priority priority,
                          Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) throws UnauthorizedException {
        url = encodeUrl(url);
        String printUrl = url;
        JsonRequest jsonRequestObject = new JsonRequest(Request.Method.POST, url, jsonRequest,
                listener, errorListener);
        addHeaders(jsonRequestObject);
        jsonRequestObject.setRetryPolicy(getRetryPolicy());
        jsonRequestObject.setPriority(priority);
        mRequestQueue.add(jsonRequestObject);
        mRequestLogger.write(RequestLogItem.parse(jsonRequestObject));
        log("POST Request: " + printUrl + "\nToken:" + jsonRequestObject
                .getHeaders().get("access-token"));
    }

    /**
     * Encodes the URL and sets the headers before adding the file part and then the data part, at
     * HIGH priority. It waits through getResult. Unlike the other builders it makes no log call,
     * but it still writes to the request log.
     */
    public JSONObject postMultipart(String url, ContentBody fileEntity, ContentBody postData)
            throws InterruptedException, UnauthorizedException, DeletedResourceException,
            UpgradeRequiredException, UnknownException, TimeoutException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        MultipartRequest request = new MultipartRequest(encodeUrl(url), future);
        addHeaders(request);
        request.addPart(POST_IMAGE_PART_NAME, fileEntity);
        request.addPart(POST_DATA_PART_NAME, postData);
        request.setPriority(Priority.HIGH);
        request.setRetryPolicy(getRetryPolicy());
        mRequestQueue.add(request);
        mRequestLogger.write(RequestLogItem.parse(request));

        return getResult(future);
    }

    /**
     * Like JsonRequest.getResult, but it waits at most 30000 ms and lets TimeoutException through
     * unchanged.
     */
    public JSONObject getResult(RequestFuture<JSONObject> future)
            throws DeletedResourceException, InterruptedException, UnauthorizedException,
            UnknownException, UpgradeRequiredException, TimeoutException {

        try {
            return future.get(30000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_GONE)) {
                throw new DeletedResourceException(e.getMessage());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNAUTHORIZED)) {
                throw new UnauthorizedException(e.getMessage(), e.getCause());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNSUPPORTED_TYPE)) {
                throw new UpgradeRequiredException(e.getMessage(), e.getCause());
            }
            throw new UnknownException(e.getMessage(), e.getCause());
        }
    }

    /**
     * A blocking PUT with the same 30 s wait and the same status-to-exception mapping as getJson.
     */
    public JSONObject putJson(String url, JSONObject jsonRequest)
            throws InterruptedException, DeletedResourceException, UnauthorizedException,
            UnknownException, UpgradeRequiredException, TimeoutException {
        RequestFuture<JSONObject> future = putJsonFuture(url, jsonRequest, Priority.IMMEDIATE);
        try {
            return future.get(30000L, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_GONE)) {
                throw new DeletedResourceException(e.getMessage());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNAUTHORIZED)) {
                throw new UnauthorizedException(e.getMessage(), e.getCause());
            } else if (IOUtils.isStatusCode(e, HttpURLConnection.HTTP_UNSUPPORTED_TYPE)) {
                throw new UpgradeRequiredException(e.getMessage(), e.getCause());
            }
            throw new UnknownException(e.getMessage(), e.getCause());
        }
    }

    private RequestFuture<JSONObject> putJsonFuture(String url, JSONObject jsonRequest,
                                                    Priority priority) throws UnauthorizedException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        putJson(url, jsonRequest, priority, future, future);
        return future;
    }

    /**
     * Same steps as postJson with the PUT method; the body is passed on as given.
     */
    private void putJson(String url, JSONObject jsonRequest, Priority priority,
                         Response.Listener<JSONObject> listener, Response.ErrorListener
                                 errorListener) throws UnauthorizedException {
        url = encodeUrl(url);
        String printUrl = url;
        JsonRequest jsonRequestObject = new JsonRequest(Request.Method.PUT, url, jsonRequest,
                listener, errorListener);
        addHeaders(jsonRequestObject);
        jsonRequestObject.setRetryPolicy(getRetryPolicy());
        jsonRequestObject.setPriority(priority);
        mRequestQueue.add(jsonRequestObject);
        mRequestLogger.write(RequestLogItem.parse(jsonRequestObject));
        log("POST Request: " + printUrl + "\nToken:" + jsonRequestObject
                .getHeaders().get("access-token"));
    }

    /**
     * Keeps an existing id, so calling it again before a completed stop keeps sending the same
     * sync id.
     */
    public void markStartSync() {
        if (mSyncId == null)
            mSyncId = UUID.randomUUID().toString();
    }

    /**
     * Only a completed sync clears the id. After markStopSync(false), the next markStartSync
     * reuses the same id.
     */
    public void markStopSync(boolean completed) {
        if (completed)
            mSyncId = null;
    }

    // Request logging is disabled.
    private void log(final String text) {
    }

}
