/*
 * A POST request whose body is a browser-compatible multipart entity made of the parts given to
 * addPart. The RequestFuture serves as both success and error listener. The JSON body passed to
 * the parent is null, so getBody and getBodyContentType are overridden to serialize the entity and
 * to report its content type, boundary included.
 */
package com.taltevik.workorders.requests;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

import org.json.JSONObject;

import timber.log.Timber;

class MultipartRequest extends JsonRequest {
    private MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

    MultipartRequest(String url, RequestFuture<JSONObject> future) {
        super(Request.Method.POST, url, null, future, future);
    }

    /**
     * getBody reads the parts when it is called, so a part added after that call is not in that
     * body.
     */
    void addPart(String name, ContentBody contentBody) {
        mEntity.addPart(name, contentBody);
    }

    @Override
    public String getBodyContentType() {
        // The value comes from the entity, so the boundary it declares matches the one getBody
        // writes.
        return mEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // A fresh buffer on each call, so every call writes the whole entity again.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mEntity.writeTo(bos);
        } catch (IOException e) {
            Timber.d(e);
            // An IOException is logged and rethrown unchecked, so a body that cannot be written
            // fails the request instead of sending it empty.
            throw new RuntimeException("Could not write multipart body", e);
        }
        return bos.toByteArray();
    }

}
