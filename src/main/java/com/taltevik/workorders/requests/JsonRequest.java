/*
 * A Volley JSON object request that lets callers attach headers and a priority in a fluent chain,
 * and that keeps the body object so it can be read back later. getHeaders returns exactly the map
 * that setHeader fills. getPriority returns the stored priority. The static getResult blocks on a
 * future and turns a failed response's HTTP status into one of the app's exception types.
 */
package com.taltevik.workorders.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.taltevik.workorders.exceptions.DeletedResourceException;
import com.taltevik.workorders.exceptions.UnauthorizedException;
import com.taltevik.workorders.exceptions.UnknownException;
import com.taltevik.workorders.exceptions.UpgradeRequiredException;
import com.taltevik.workorders.utils.IOUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class JsonRequest extends JsonObjectRequest {
    /**
     * getHeaders hands out this live map, not a copy, so a header added by setHeader before Volley
     * reads the headers is sent.
     */
    private HashMap<String, String> mHeader = new HashMap<>();
    private Request.Priority mPriority;
    private JSONObject mRequestBody;

    public JsonRequest(int method, String url, JSONObject
            jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // Kept so that getRequestBody returns the same object that was passed in, which may be
        // null.
        mRequestBody = jsonRequest;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeader;
    }

    /**
     * Returns this so calls can be chained; putting a key again replaces its earlier value.
     */
    public JsonRequest setHeader(String key, String value) {
        mHeader.put(key, value);
        return this;
    }

    public JsonRequest setPriority(Request.Priority priority) {
        mPriority = priority;
        return this;
    }

    public JSONObject getRequestBody() {
        return mRequestBody;
    }

    @Override
    public Request.Priority getPriority() {
        // Returns whatever setPriority stored, or the default priority until it is called.
        return mPriority != null ? mPriority : super.getPriority();
    }

    /**
     * Waits with no time limit until the future completes. RequestManager.getResult maps failures
     * the same way but gives up after 30 s.
     */
    public static JSONObject getResult(RequestFuture<JSONObject> future)
            throws DeletedResourceException, InterruptedException, UnauthorizedException, UnknownException,
            UpgradeRequiredException {
        try {
            return future.get();
        } catch (ExecutionException e) {
            // Checked in this order: 410 becomes DeletedResourceException, carrying only the
            // message and no cause. 401 becomes UnauthorizedException and 415 becomes
            // UpgradeRequiredException. Any other failure, including one with no status, becomes
            // UnknownException.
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
}
