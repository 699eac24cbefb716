/*
 * Generic Gson envelope for server replies: a status string, paging, an error, meta, a list of
 * messages and a payload of type T. T is fixed by the type given to the parser, so one class
 * serves every endpoint. Getters and setters read or replace each part.
 */
package com.taltevik.workorders.networking.response;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.model.Meta;
import com.taltevik.workorders.networking.request.Pagination;

import java.util.ArrayList;
import java.util.List;

public class StandardResponse<T> {

    @SerializedName("status")
    String mStatus;

    /**
     * Uses the same Pagination type that requests send, so a reply's value can go straight into
     * Pagination.NextPage for the following request.
     */
    @SerializedName("pagination")
    Pagination mPagination;

    @SerializedName("error")
    Error mError;

    /**
     * Filled by Gson according to T; it stays null when the reply has no "data" key.
     */
    @SerializedName("data")
    T mData;

    @SerializedName("meta")
    Meta mMeta;

    /**
     * Starts as an empty list. Gson builds this class through its implicit no-arg constructor, so
     * the list stays empty, rather than null, when "messages" is missing.
     */
    @SerializedName("messages")
    List<String> mMessages = new ArrayList<>();

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public Pagination getPagination() {
        return mPagination;
    }

    public void setPagination(Pagination pagination) {
        mPagination = pagination;
    }

    public Error getError() {
        return mError;
    }

    public void setError(Error error) {
        mError = error;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    public Meta getMeta() {
        return mMeta;
    }

    public void setMeta(Meta meta) {
        mMeta = meta;
    }

    public List<String> getMessages() {
        return mMessages;
    }

    public void setMessages(List<String> messages) {
        mMessages = messages;
    }

    /**
     * Debug text built from every field, with each nested object shown through its own toString;
     * status and meta are wrapped in quotes.
     */
    @Override
    public String toString() {
        return "StandardResponse{" +
                "mStatus='" + mStatus + '\'' +
                ", mPagination=" + mPagination +
                ", mError=" + mError +
                ", mData=" + mData +
                ", mMeta='" + mMeta + '\'' +
                ", mMessages=" + mMessages +
                '}';
    }
}
