/*
 * Bundles a pending Volley RequestFuture for a JSON response with the acknowledgement id and
 * request parameters passed in, as public fields with no logic of their own.
 */
package com.taltevik.workorders.sync;

import com.android.volley.toolbox.RequestFuture;

import org.json.JSONObject;

public class StatefulRequestFuture {
    public Long id;
    public JSONObject params;
    public RequestFuture<JSONObject> requestFuture;

    public StatefulRequestFuture(Long acknowledgementId, RequestFuture<JSONObject> future,
                                 JSONObject requestParams) {
        id = acknowledgementId;
        requestFuture = future;
        params = requestParams;
    }
}
