/*
 * Gson request body naming one entity type, two lists of parent ids, paging and a last_check
 * value. The constructor fills in first-page pagination and a default last_check, so a body from
 * InitialRequest is complete as it stands. Callers then change parts of it through the setters
 * between requests.
 */
package com.taltevik.workorders.networking.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdatedResourcesBody {

    /**
     * Both lists start empty, so Gson writes them as [] instead of leaving them out; a setter can
     * still replace them with null, and the key is then left out.
     */
    @SerializedName("parent_ids")
    List<String> mParentIds = new ArrayList<>();

    @SerializedName("parent_ids_new_to_client")
    List<String> mParentIdsNewToClient = new ArrayList<>();

    @SerializedName("entity_type")
    String mEntityType;

    @SerializedName("pagination")
    Pagination mPagination;

    @SerializedName("last_check")
    String mLastCheck;

    /**
     * Same as calling the constructor directly.
     */
    public static UpdatedResourcesBody InitialRequest(String entityType) {
        return new UpdatedResourcesBody(entityType);
    }

    public UpdatedResourcesBody(String entityType) {
        mEntityType = entityType;
        // First page, 25 records; a later page comes from Pagination.NextPage and setPagination.
        mPagination = Pagination.InitialRequest();
        // Default value, so last_check is set as soon as the body is built; setLastCheck replaces
        // it.
        mLastCheck = "1970-01-01T12:00:00.000000Z";
    }

    public Pagination getPagination() {
        return mPagination;
    }

    public void setPagination(Pagination pagination) {
        mPagination = pagination;
    }

    public String getEntityType() {
        return mEntityType;
    }

    public void setEntityType(String entityType) {
        mEntityType = entityType;
    }

    public String getLastCheck() {
        return mLastCheck;
    }

    public void setLastCheck(String lastCheck) {
        mLastCheck = lastCheck;
    }

    public List<String> getParentIds() {
        return mParentIds;
    }

    public void setParentIds(List<String> parentIds) {
        mParentIds = parentIds;
    }

    public List<String> getParentIdsNewToClient() {
        return mParentIdsNewToClient;
    }

    public void setParentIdsNewToClient(List<String> parentIdsNewToClient) {
        mParentIdsNewToClient = parentIdsNewToClient;
    }
}
