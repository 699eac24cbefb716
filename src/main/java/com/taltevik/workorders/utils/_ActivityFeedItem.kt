/*
 * Chooses the icon resource for an activity feed item type. The not-started flag overrides the
 * type and gives the grey not-started icon.
 */
package com.taltevik.workorders.utils

import androidx.annotation.DrawableRes

import com.taltevik.workorders.R
import com.taltevik.workorders.activityfeed.ActivityFeedItem
import com.taltevik.workorders.activityfeed.ActivityFeedItem.ActivityFeedItemType.*

@DrawableRes
fun ActivityFeedItem.ActivityFeedItemType.drawable(isWorkerOrderNotStarted: Boolean) = when {
    isWorkerOrderNotStarted -> R.drawable.ic_notstarted_grey
    else -> when (this) {
        WorkOrderComplete -> R.drawable.ic_complete_green
        WorkOrderInProgress -> R.drawable.ic_inprogress_black
        WorkOrderPaused -> R.drawable.ic_pause_black
        WorkOrderAssigned -> R.drawable.ic_assign_black
        WorkOrderDeleted -> R.drawable.ic_workorder_delete
        // Created and edited messages share one icon, and all three task-file events share
        // another.
        WorkOrderMessageCreated -> R.drawable.ic_note_add
        WorkOrderMessageEdited -> R.drawable.ic_note_add
        WorkOrderTaskFileCreated -> R.drawable.ic_photo_add
        WorkOrderTaskFileDeleted -> R.drawable.ic_photo_add
        WorkOrderTaskFileEdited -> R.drawable.ic_photo_add
        CropProductHaulingTransferCreated -> R.drawable.ic_crophauling_add
        CropProductHaulingTransferEdited -> R.drawable.ic_crophauling_edit
        CropProductHaulingTransferDeleted -> R.drawable.ic_crophauling_delete
    }
}
