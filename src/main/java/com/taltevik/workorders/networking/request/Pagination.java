/*
 * Paging state that Gson writes and reads as "offset", "cache_token" and "max_item_count", used by
 * the request bodies and by StandardResponse. Paging starts from InitialRequest and moves on
 * through NextPage, which returns a new object and leaves its argument unchanged.
 */
package com.taltevik.workorders.networking.request;

import com.google.gson.annotations.SerializedName;

public class Pagination {
    @SerializedName("offset")
    Integer mOffset;

    @SerializedName("cache_token")
    String mCacheToken;

    @SerializedName("max_item_count")
    Integer mMaxItemCount; //Number of records to return

    public Pagination() {
    }

    public Pagination(Integer offset, String cacheToken, Integer maxItemCount) {
        mOffset = offset;
        mCacheToken = cacheToken;
        mMaxItemCount = maxItemCount;
    }

    /**
     * First page: offset 0, no cache token yet, and up to 25 records.
     */
    public static Pagination InitialRequest() {
        return new Pagination(0, null, 25);
    }

    /**
     * Moves the offset on by the number of records actually received and keeps the token and page
     * size; for example, offset 25 with 25 returned gives 50. A null argument or null offset
     * throws NullPointerException, the second when the offset is unboxed.
     */
    public static Pagination NextPage(Pagination pagination, int recordsReturned) {
        return new Pagination(pagination.mOffset + recordsReturned, pagination.mCacheToken, pagination.mMaxItemCount);
    }

    public Integer getOffset() {
        return mOffset;
    }

    public void setOffset(Integer offset) {
        mOffset = offset;
    }

    public String getCacheToken() {
        return mCacheToken;
    }

    public void setCacheToken(String cacheToken) {
        mCacheToken = cacheToken;
    }

    public Integer getMaxItemCount() {
        return mMaxItemCount;
    }

    public void setMaxItemCount(Integer maxItemCount) {
        mMaxItemCount = maxItemCount;
    }
}
