/*
 * Gson request body with only "pagination" and "last_check"; the constructor sets both and the
 * class offers no accessors.
 */
package com.taltevik.workorders.networking.request;

import com.google.gson.annotations.SerializedName;

public class EntireOrganizationCatalogBody {

    @SerializedName("pagination")
    Pagination mPagination;

    @SerializedName("last_check")
    String mLastCheck;

    public EntireOrganizationCatalogBody(Pagination pagination, String lastCheck) {
        mPagination = pagination;
        mLastCheck = lastCheck;
    }
}
