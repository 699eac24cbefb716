/*
 * Holds one activity feed entry: who acted, the linked work order, text and image content, the
 * display date and its millisecond form, and task details used for display and filtering. The
 * nested enum maps the type strings used for feed events to enum constants and display string
 * resources. byType does that lookup and returns null for unknown strings.
 */
package com.taltevik.workorders.activityfeed

import android.graphics.drawable.Drawable
import com.taltevik.workorders.R
import com.taltevik.workorders.interfaces.Filterable
import com.taltevik.workorders.model.StatusType
import com.taltevik.workorders.networking.model.CropPreference
import com.taltevik.workorders.networking.model.WorkOrder

class ActivityFeedItem(
    val id: Int,
    val actorName: String?,
    val workOrderName: String?,
    val content: String?,
    val subContent: String?,
    val date: String,
    val dateMillis: Long,
    val typeImage: Drawable?,
    var isNoteExpanded: Boolean,
    val workOrder: WorkOrder?,
    val userImageUrl: String?,
    val contentImageUrl: String?,
    val contentImageCaption: String?,
    val type: ActivityFeedItemType?,
    val typeDisplayName: String?,
    val operatorName: String,
    val taskStatus: StatusType,
    val boundaryName: String,
    val cropTypeName: String,
    val cropPreference: CropPreference?,
    val taskType: String,
) : Filterable {

    /**
     * Display resources are shared across types: message created, message edited and file edited
     * all use the "edited" string, and a created hauling transfer uses the "completed" string.
     */
    enum class ActivityFeedItemType(val typeName: String, val displayNameRes: Int) {
        WorkOrderAssigned("work_order_assigned", R.string.activity_feed_wo_assigned),
        WorkOrderPaused("work_order_paused", R.string.activity_feed_wo_paused),
        WorkOrderInProgress("work_order_in_progress", R.string.activity_feed_wo_in_progress),
        WorkOrderComplete("work_order_complete", R.string.activity_feed_wo_completed),
        WorkOrderDeleted("work_order_deleted", R.string.activity_feed_wo_deleted),
        WorkOrderMessageCreated("work_order_message_created", R.string.activity_feed_wo_edited),
        WorkOrderMessageEdited("work_order_message_edited", R.string.activity_feed_wo_edited),
        WorkOrderTaskFileCreated(
            "work_order_task_file_created",
            R.string.activity_feed_wo_edited
        ),
        WorkOrderTaskFileEdited("work_order_task_file_edited", R.string.activity_feed_wo_edited),
        WorkOrderTaskFileDeleted(
            "work_order_task_file_deleted",
            R.string.activity_feed_wo_deleted
        ),
        CropProductHaulingTransferCreated(
            "crop_product_hauling_transfer_created",
            R.string.activity_feed_wo_completed
        ),
        CropProductHaulingTransferEdited(
            "crop_product_hauling_transfer_edited",
            R.string.activity_feed_wo_edited
        ),
        CropProductHaulingTransferDeleted(
            "crop_product_hauling_transfer_deleted",
            R.string.activity_feed_wo_deleted
        );

        companion object {
            /**
             * Scans the constants in declaration order for an exact, case-sensitive match. For
             * example, "work_order_paused" returns WorkOrderPaused, while "Work_Order_Paused" or
             * an empty string returns null.
             */
            fun byType(typeName: String): ActivityFeedItemType? {
                return values().firstOrNull { it.typeName == typeName }
            }
        }
    }
}
