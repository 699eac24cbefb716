/*
 * Holds the reply to an upload as Gson maps it: one flat object whose fields cover several kinds
 * of upload result, read back through getters only. Keys absent from the JSON leave their fields
 * null, so callers should read only the fields they expect.
 */
package com.taltevik.workorders.networking.response.data;

import com.google.gson.annotations.SerializedName;
import com.taltevik.workorders.networking.model.TaskFile;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.WorkOrderMessage;
import com.taltevik.workorders.networking.model.WorkOrderStatus;

public class UploadData {

    @SerializedName("id")
    String mId;

    @SerializedName("assignee_read_date")
    String mAssigneeReadDate;

    @SerializedName("read_by_assignee")
    Boolean mReadByAssignee;

    @SerializedName("work_order_status")
    WorkOrderStatus mWorkOrderStatus;

    @SerializedName("work_order_message")
    WorkOrderMessage mWorkOrderMessage;

    @SerializedName("work_order_message_id")
    String mWorkOrderMessageId;

    /**
     * The field and getter say WorkOrderFile, but the keys are task_file and task_file_id, and the
     * value is a TaskFile.
     */
    @SerializedName("task_file")
    TaskFile mWorkOrderFile;

    @SerializedName("task_file_id")
    String mWorkOrderFileId;

    @SerializedName("task_seed")
    TaskSeed mTaskSeed;

    @SerializedName("task_mixture")
    TaskMixture mTaskMixture;


    public String getId() {
        return mId;
    }

    public String getAssigneeReadDate() {
        return mAssigneeReadDate;
    }

    /**
     * Unboxes the Boolean field, so when read_by_assignee was absent or null this throws
     * NullPointerException instead of returning false.
     */
    public boolean getReadByAssignee() {
        return mReadByAssignee;
    }

    public WorkOrderStatus getWorkOrderStatus() {
        return mWorkOrderStatus;
    }

    public WorkOrderMessage getWorkOrderMessage() {
        return mWorkOrderMessage;
    }

    public String getWorkOrderMessageId() {
        return mWorkOrderMessageId;
    }

    public TaskFile getWorkOrderFile() {
        return mWorkOrderFile;
    }

    public String getWorkOrderFileId() {
        return mWorkOrderFileId;
    }

    public TaskSeed getTaskSeed() {
        return mTaskSeed;
    }

    public TaskMixture getTaskMixture() {
        return mTaskMixture;
    }

}
