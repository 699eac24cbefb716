/*
 * Gson request body with "pagination", "last_check" and "entity_type". The constructor sets all
 * three exactly as given, nulls included, and the class offers no setters.
 */
package com.taltevik.workorders.networking.request;

import com.google.gson.annotations.SerializedName;

public class OrganizationCatalogBody {

    @SerializedName("pagination")
    Pagination mPagination;

    @SerializedName("last_check")
    String mLastCheck;

    @SerializedName("entity_type")
    String mEntityType;

    public OrganizationCatalogBody(Pagination pagination, String lastCheck, String entityType) {
        mPagination = pagination;
        mLastCheck = lastCheck;
        mEntityType = entityType;
    }
}
