package com.taltevik.workorders.model;

/**
 * A work order that a sync download brought in for the first time, as shown in the new work order
 * notification.
 */
public class NewWorkOrderModel {
    private String mId;
    private String mName;
    private String mType;
    private String mWorkOrderType;

    public String getmId() {
        return mId;
    }

    public void setmId(String id) {
        mId = id;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String name) {
        mName = name;
    }

    public void setmType(String type) {
        mType = type;
    }

    public void setWorkOrderType(String workOrderType) {
        mWorkOrderType = workOrderType;
    }
}
