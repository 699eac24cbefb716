/*
 * Records a status change on a work order. Gson fills the top-level fields from JSON, and
 * DBManager saves and loads them. The nested StatusAttribute holds who assigned the order, the new
 * and previous assignees, and an optional UI action. A StatusAttribute can also be built from a
 * JSON string through org.json, and its toString writes back the same keys. That lets a value be
 * written as text and parsed again.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Used for creating new and holding returned Work Order statuses
 */
public class WorkOrderStatus extends Base implements DBManageable<WorkOrderStatus> {

    @SerializedName("status_date")
    String mStatusDate;

    @SerializedName("work_order_status_type_id")
    String mWorkOrderStatusTypeId;

    @SerializedName("status_attribute")
    StatusAttribute mStatusAttribute;

    @SerializedName("type_id")
    String mTypeId;

    @SerializedName("type")
    String mType;

    /**
     * A primitive boolean, so it is false whenever the JSON omits it.
     */
    @SerializedName("task_complete")
    boolean mTaskComplete;

    @SerializedName("work_order_id")
    String mWorkOrderId;

    public WorkOrderStatus() {
        super();
    }

    @Override
    public ContentValues save(DBManager dbManager) {
        return dbManager.save(this);
    }

    @Override
    public WorkOrderStatus load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    /**
     * Leaves the type, type id and work order id null, and task complete false.
     */
    public WorkOrderStatus(String id, String statusDate, String workOrderStatusTypeId, StatusAttribute statusAttribute) {
        mId = id;
        mStatusDate = statusDate;
        mWorkOrderStatusTypeId = workOrderStatusTypeId;
        mStatusAttribute = statusAttribute;
    }

    public String getStatusDate() {
        return mStatusDate;
    }

    public void setStatusDate(String statusDate) {
        mStatusDate = statusDate;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getTypeId() {
        return mTypeId;
    }

    public void setTypeId(String typeId) {
        mTypeId = typeId;
    }

    public String getWorkOrderId() {
        return mWorkOrderId;
    }

    public void setWorkOrderId(String workOrderId) {
        mWorkOrderId = workOrderId;
    }

    public StatusAttribute getStatusAttribute() {
        return mStatusAttribute;
    }

    public void setStatusAttribute(StatusAttribute statusAttribute) {
        mStatusAttribute = statusAttribute;
    }

    public boolean isTaskComplete() {
        return mTaskComplete;
    }

    public void setTaskComplete(boolean taskComplete) {
        mTaskComplete = taskComplete;
    }

    public String getWorkOrderStatusTypeId() {
        return mWorkOrderStatusTypeId;
    }

    public void setWorkOrderStatusTypeId(String workOrderStatusTypeId) {
        mWorkOrderStatusTypeId = workOrderStatusTypeId;
    }



    /**
     * Can be filled either by Gson through the annotations or by the string constructor. In both
     * cases it reads the same keys that toString writes.
     */
    public static class StatusAttribute {

        @SerializedName("assigned_by_organization_user_id")
        String mAssignedByOrganizationUserId;

        @SerializedName("assignee_organization_user_id")
        String mAssigneeOrganizationUserId;

        @SerializedName("previous_assignee_organization_user_id")
        String mPreviousAssigneeOrganizationUserId;

        @SerializedName("ui_context")
        UIContext mUiContext;

        /**
         * Copies each key only when it is present, so missing keys leave their fields null. On a
         * JSONException the error is logged at debug level and the fields set before the failure
         * are kept. A malformed string, for example, leaves all of them null.
         */
        public StatusAttribute(String statusAttributeJson) {
            super();
            try {
                JSONObject statusAttributeObject = new JSONObject(statusAttributeJson);
                if(statusAttributeObject.has("assigned_by_organization_user_id")) {
                    mAssignedByOrganizationUserId = statusAttributeObject.getString("assigned_by_organization_user_id");
                }
                if(statusAttributeObject.has("assignee_organization_user_id")) {
                    mAssigneeOrganizationUserId = statusAttributeObject.getString("assignee_organization_user_id");
                }
                if(statusAttributeObject.has("previous_assignee_organization_user_id")) {
                    mPreviousAssigneeOrganizationUserId = statusAttributeObject.getString("previous_assignee_organization_user_id");
                }
                if(statusAttributeObject.has("ui_context")) {
                    // getJSONObject throws if "ui_context" is not an object. The catch below then
                    // leaves mUiContext null while the assignee ids read earlier stay set.
                    mUiContext = new UIContext(statusAttributeObject.getJSONObject("ui_context"));
                }
            }
            catch (JSONException e) {
                Timber.d(e);
            }
        }

        public String getAssignedByOrganizationUserId() {
            return mAssignedByOrganizationUserId;
        }

        public void setAssignedByOrganizationUserId(String assignedByOrganizationUserId) {
            mAssignedByOrganizationUserId = assignedByOrganizationUserId;
        }

        public String getAssigneeOrganizationUserId() {
            return mAssigneeOrganizationUserId;
        }

        public void setAssigneeOrganizationUserId(String assigneeOrganizationUserId) {
            mAssigneeOrganizationUserId = assigneeOrganizationUserId;
        }

        public String getPreviousAssigneeOrganizationUserId() {
            return mPreviousAssigneeOrganizationUserId;
        }

        public void setPreviousAssigneeOrganizationUserId(String previousAssigneeOrganizationUserId) {
            mPreviousAssigneeOrganizationUserId = previousAssigneeOrganizationUserId;
        }

        public UIContext getUiContext() {
            return mUiContext;
        }

        public void setUiContext(UIContext uiContext) {
            mUiContext = uiContext;
        }

        @Override
        public String toString() {
            // With org.json, putting a null value removes the key, so unset ids are left out of
            // the output. Reading that output back leaves them null again.
            JSONObject result = new JSONObject();
            try {
                result.put("assigned_by_organization_user_id", mAssignedByOrganizationUserId);
                result.put("assignee_organization_user_id", mAssigneeOrganizationUserId);
                result.put("previous_assignee_organization_user_id", mPreviousAssigneeOrganizationUserId);
                if(mUiContext != null) {
                    // The context is parsed back into a JSONObject so it nests as an object rather
                    // than as a quoted string.
                    result.put("ui_context", new JSONObject(mUiContext.toString()));
                }
            }
            catch (JSONException e) {
                Timber.d(e);
            }
            // If a put failed, the keys added before the failure are still returned.
            return result.toString();
        }

        public static class UIContext {
            @SerializedName("action")
            String mAction;

            /**
             * Reads "action" only when it is present. Otherwise mAction stays null.
             */
            public UIContext(JSONObject jsonObject) {
                try {
                    if(jsonObject.has("action")) {
                        mAction = jsonObject.getString("action");
                    }
                }
                catch (JSONException e) {
                    Timber.d(e);
                }
            }

            public String getAction() {
                return mAction;
            }

            public void setAction(String action) {
                mAction = action;
            }

            @Override
            public String toString() {
                // With a null action the put removes the key, so the result is "{}".
                JSONObject result = new JSONObject();
                try {
                    result.put("action", mAction);
                }
                catch (JSONException e) {
                    Timber.d(e);
                }
                return result.toString();
            }
        }
    }


}
