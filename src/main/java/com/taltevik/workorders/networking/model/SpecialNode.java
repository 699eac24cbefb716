/*
 * Maps a server record onto Base with Gson. The record points at another business object by class
 * name and id and carries a type string. It is loaded from the local database through DBManager.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class SpecialNode extends Base implements DBManageable<SpecialNode> {

    @SerializedName("business_object_class")
    String mBusinessObjectClass;

    @SerializedName("business_object_id")
    String mBusinessObjectId;

    @SerializedName("type")
    String mType;

    @Override
    public ContentValues save(DBManager dbManager) {
        // Read-only on the client: saving always throws UnsupportedOperationException, while load
        // fills this instance from the cursor and returns it.
        throw new UnsupportedOperationException("Special Nodes cannot be created from the mobile client");
    }

    @Override
    public SpecialNode load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    public String getBusinessObjectClass() {
        return mBusinessObjectClass;
    }

    public void setBusinessObjectClass(String businessObjectClass) {
        mBusinessObjectClass = businessObjectClass;
    }

    public String getBusinessObjectId() {
        return mBusinessObjectId;
    }

    public void setBusinessObjectId(String businessObjectId) {
        mBusinessObjectId = businessObjectId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
