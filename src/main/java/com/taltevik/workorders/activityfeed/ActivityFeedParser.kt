/*
 * Turns one activity-feed row from a Cursor into an ActivityFeedItem for display. parseFromCursor
 * is the single entry point. It reads the row's columns and parses the JSON in the "data" column.
 * It looks up users, work orders, storage containers and crop types through a ContentLoader, and
 * builds localized text from string resources. Content text is chosen first by "object_type" and
 * then by "type", with work-order rows and crop product hauling transfer rows handled by separate
 * helpers. Each helper reads the current cursor row by itself, so the "data" JSON is parsed again
 * in each one; most failures become null or fallback text instead of dropping the row.
 */
package com.taltevik.workorders.activityfeed

import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.taltevik.workorders.Config
import com.taltevik.workorders.R
import com.taltevik.workorders.activityfeed.ActivityFeedItem.ActivityFeedItemType
import com.taltevik.workorders.model.StatusType
import com.taltevik.workorders.networking.DateTimeUtils
import com.taltevik.workorders.networking.model.Boundary
import com.taltevik.workorders.networking.model.CropType
import com.taltevik.workorders.networking.model.WorkOrder
import com.taltevik.workorders.provider.ContentLoader
import com.taltevik.workorders.sync.log.CrashReporter
import com.taltevik.workorders.sync.log.SyncErrorManager
import com.taltevik.workorders.translations.TranslationLayer
import com.taltevik.workorders.units.ConversionGraph
import com.taltevik.workorders.utils.CursorUtils
import com.taltevik.workorders.utils.drawable
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds no state: every method receives the Context, Cursor and loader it needs, so the helpers
 * can be called in any order.
 */
object ActivityFeedParser {

    /**
     * Reported through SyncErrorManager when a work-order row has a "type" that
     * parseWorkOrderContent does not handle.
     */
    private const val ERROR_MSG_NO_ACTIVITY_TYPE_FOUND = "ActivityType is not related to a Work Order"

    /**
     * Builds the item for the row the cursor is currently positioned on, so the caller must move
     * the cursor first. Any exception that escapes the steps below is logged and gives null
     * instead of a partial item. A malformed "data" string on a hauling-transfer row is one
     * example.
     */
    @JvmStatic
    fun parseFromCursor(context: Context, cursor: Cursor, graph: ConversionGraph): ActivityFeedItem? {
        var activityFeedItem: ActivityFeedItem? = null

        try {
            val contentLoader = ContentLoader(context)
            val id = CursorUtils.getInt(cursor, "activity_id")
            val timeStampInMillis = parseDateMillis(cursor)
            // A timestamp that cannot be formatted is logged and leaves the formatted text empty,
            // matching the 0 fallback of parseDateMillis, so the row is still built.
            val strFormattedTimeStamp = try {
                parseDate(context, cursor)
            } catch (e: Exception) {
                CrashReporter.logException(e)
                ""
            }
            val strWorkOrderName = parseWorkOrderName(cursor)

            val activityType =
                ActivityFeedItemType.byType(CursorUtils.getString(cursor, "type"))

            // Image URL of the acting organization user. It is looked up again below and replaced
            // with the same field when an actor id is present.
            var userImageUrl = getUserImageUrl(cursor, contentLoader)

            val targetUserId = CursorUtils.getString(cursor, "target_id") ?: ""
            // Stays null unless the actor is an organization user with a non-null actor_id. In
            // every other case the item carries no operator name.
            var strOperatorUser: String? = null
            // Set only for organization-user actors. parseContent compares it with target_id to
            // choose between the own-action and on-behalf wording of hauling transfers.
            val actorId = if (CursorUtils.getString(
                            cursor,
                            "actor_type"
                    ) == "organization_user"
            ) {
                val actorIdOrg = CursorUtils.getString(cursor, "actor_id")
                actorIdOrg?.run {
                    strOperatorUser = getUserName(context, contentLoader, actorIdOrg)
                    userImageUrl = getImageUrl(contentLoader, actorIdOrg)
                }
                actorIdOrg
            } else {
                null
            }
            val strContent = parseContent(
                    actorId,
                    context,
                    cursor,
                    contentLoader,
                    graph
            )

            val imageCaption = getContentImageCaption(cursor)
            // A task-file caption takes priority; otherwise the "work_order_message" from the data
            // JSON is shown, and both can be null.
            val subContent = imageCaption ?: parseWorkOrderSubContent(cursor)
            val strNotStarted = context.getString(R.string.not_started)
            // Detected by searching the built content for the localized "not started" text. The
            // fallback of work_order_assigned and the start_cancelled branch put that text into
            // the message, and the flag picks the icon variant.
            val isWorkOrderNotStarted =
                    strContent != null && strContent.contains(strNotStarted)
            val activityImage =
                    activityType?.let { getActivityTypeImage(context, it, isWorkOrderNotStarted) }

            // Only rows with object_type "work_order" get a WorkOrder. For every other row it is
            // null, and the status value below then wraps null.
            val workOrder =
                    getWorkOrder(cursor, contentLoader)

            val boundaryName = CursorUtils.getString(cursor, "boundary_name")
            val cropTypeId = CursorUtils.getString(cursor, "crop_type_id")

            val cropType = cropTypeId?.let { getCropType(context, it, contentLoader) }
            val cropTypeTaskId = CursorUtils.getString(cursor, "task_type")
            val contentImageUrl = getContentImageUrl(cursor)
            // Null when ActivityFeedItemType.byType did not recognise the type, because there is
            // then no resource id.
            val translatedActivityType = getTranslatedActivityType(context, activityType?.displayNameRes)

            // Arguments are positional, so their order must match the ActivityFeedItem
            // constructor. A missing boundary name, crop type name or task type becomes an empty
            // string rather than null.
            activityFeedItem = ActivityFeedItem(
                    id,
                    strOperatorUser,
                    strWorkOrderName,
                    strContent,
                    subContent,
                    strFormattedTimeStamp,
                    timeStampInMillis,
                    activityImage,
                    false,
                    workOrder,
                    userImageUrl,
                    contentImageUrl,
                    imageCaption,
                    activityType,
                    translatedActivityType,
                    targetUserId,
                    StatusType.Value(workOrder?.currentStatus),
                    boundaryName ?: "",
                    cropType?.translatedDisplayName ?: "",
                    cropType?.cropPreference,
                    cropTypeTaskId ?: ""
            )
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
        return activityFeedItem
    }

    /**
     * Returns null only for a null or blank id. Otherwise formatName always yields non-blank text,
     * falling back to the unknown-user string, so callers' own unknown-user fallbacks only apply
     * to blank ids.
     */
    private fun getUserName(
            context: Context,
            contentLoader: ContentLoader,
            userId: String?
    ): String? {
        return if (userId.isNullOrBlank()) {
            null
        } else {
            val userDetails = contentLoader.getOrganizationUserDetails(userId)
            formatName(
                    context,
                    userDetails.getAsString("user_first_name"),
                    userDetails.getAsString("user_last_name")
            )
        }
    }

    /**
     * Resolves the display-name resource. A failed lookup is logged and yields null rather than
     * aborting the row.
     */
    private fun getTranslatedActivityType(context: Context, resourceId: Int?): String? {
        var nameTranslated: String? = null
        if (resourceId != null) {
            try {
                nameTranslated = context.getString(resourceId)
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        }
        return nameTranslated
    }

    private fun getImageUrl(contentLoader: ContentLoader, userId: String): String? {
        val userDetails = contentLoader.getOrganizationUserDetails(userId)
        return userDetails.getAsString("user_image_url")
    }

    /**
     * Joins the parts with one space when both exist. Example: "A" and "B" give "A B", a blank
     * first name with "B" gives "B", and two blank parts give the unknown-user string.
     */
    private fun formatName(context: Context, firstName: String?, lastName: String?): String {
        val strFirstName = if (firstName.isNullOrBlank()) "" else "$firstName "
        val strLastName = if (lastName.isNullOrBlank()) "" else lastName
        val fullName = strFirstName + strLastName
        return if (fullName.isBlank()) context.getString(R.string.activity_unknown_user) else fullName
    }

    /**
     * Picks a relative label by comparing day-of-year values with today. Example with today on day
     * 100 of the same year: day 100 gives "Today, <time>" and day 99 gives "Yesterday, <time>".
     * Day 95 (difference 5) gives weekday and time, while day 90 or any date in another year gives
     * month, day and time.
     */
    private fun parseDate(context: Context, cursor: Cursor): String {
        var strDate: String
        val tvDate = Calendar.getInstance()
        val date = CursorUtils.getString(cursor, "timestamp")
        // The timestamp string is converted to millis once for the comparisons, and each branch
        // formats the raw string again.
        tvDate.timeInMillis = DateTimeUtils.GetMillis(date)
        val today = Calendar.getInstance()
        // Day-of-year offsets are only meaningful within the same year
        val sameYear = today[Calendar.YEAR] == tvDate[Calendar.YEAR]

        if (sameYear && today[Calendar.DAY_OF_YEAR] == tvDate[Calendar.DAY_OF_YEAR]) {
            strDate = context.getString(
                    R.string.comma_two_strings, context.getString(R.string.today),
                    DateTimeUtils.Convert(date, DateTimeUtils.Format.SHORT_TIME_12H)
            )
        } else if (sameYear && today[Calendar.DAY_OF_YEAR] - tvDate[Calendar.DAY_OF_YEAR] == 1) {
            strDate = context.getString(
                    R.string.comma_two_strings, context.getString(R.string.yesterday),
                    DateTimeUtils.Convert(date, DateTimeUtils.Format.SHORT_TIME_12H)
            )
        } else if (sameYear && today[Calendar.DAY_OF_YEAR] - tvDate[Calendar.DAY_OF_YEAR] < 7) {
            strDate = DateTimeUtils.Convert(
                    date,
                    DateTimeUtils.Format.DAY_TIME
            )
        } else {
            strDate = DateTimeUtils.Convert(
                    date,
                    DateTimeUtils.Format.ACTIVITY_FEED_MONTH_DAY_TIME
            )
        }
        return strDate
    }

    /**
     * Logs the failure and returns 0 when the timestamp cannot be converted.
     */
    private fun parseDateMillis(cursor: Cursor): Long {
        val date = CursorUtils.getString(cursor, "timestamp")
        return try {
            DateTimeUtils.GetMillis(date)
        } catch (e: Exception) {
            CrashReporter.logException(e)
            0
        }

    }

    /**
     * Dispatches on object_type: work orders and crop product hauling transfers get text, and any
     * other object type returns null.
     */
    private fun parseContent(
            actorId: String?,
            context: Context,
            cursor: Cursor,
            contentLoader: ContentLoader,
            conversionGraph: ConversionGraph
    ): String? {
        var sContent: String? = null
        val targetUserId = CursorUtils.getString(cursor, "target_id") ?: ""
        val objectType = CursorUtils.getString(cursor, "object_type")
        if (objectType == "work_order") {
            sContent = parseWorkOrderContent(context, targetUserId, contentLoader, cursor)
        } else if (objectType == "crop_product_hauling_transfer") {
            val operatorName = getUserName(context, contentLoader, targetUserId) ?: context.getString(R.string.activity_unknown_user)
            val rawData = CursorUtils.getString(cursor, "data")
            // Not guarded here: a missing or malformed data string throws, and the exception
            // reaches parseFromCursor, which then returns null for the whole row.
            val data = JSONObject(rawData)
            // The flag passed below is true only when target_id equals the organization-user actor
            // id. For other actor types actorId is null, so the wording that names the target
            // operator is used.
            val cropProductHaulingTransfer = parseCropProductHaulingTransfer(context, conversionGraph, contentLoader, data)
            sContent =
                    parseCropProductHaulingTransferContent(
                            context,
                            cursor,
                            operatorName,
                            targetUserId == actorId,
                            cropProductHaulingTransfer
                    )
        }
        return sContent
    }

    /**
     * Maps the activity "type" to a sentence containing the work order name. The complete and
     * delete types use the shorter wording when the actor is also the target user. An unmatched or
     * null type reports an error and returns an empty string, not null.
     */
    private fun parseWorkOrderContent(
            context: Context,
            targetUserId: String,
            contentLoader: ContentLoader,
            cursor: Cursor
    ): String? {
        val jsonData = parseWorkOrderData(cursor)
        val workOrderName = parseWorkOrderName(cursor)

        val type = CursorUtils.getString(cursor, "type")
        // Name of the target user, used as the other party in the completed-for, deleted-for and
        // assignment messages.
        val operatorName = getUserName(context, contentLoader, targetUserId) ?: context.getString(R.string.activity_unknown_user)

        val actorId = CursorUtils.getString(cursor, "actor_id")

        if (type != null) {
            when (type) {
                "work_order_complete" -> return if (actorId == targetUserId) {
                    context.getString(R.string.activity_complete_workorder, workOrderName)
                } else {
                    context.getString(R.string.activity_complete_workorder_target, workOrderName, operatorName)
                }
                "work_order_paused" -> return context.getString(R.string.activity_pause_workorder, workOrderName)
                "work_order_in_progress" -> return context.getString(R.string.activity_workorder_change_status, workOrderName, context.getString(R.string.in_progress))
                "work_order_assigned" ->
                    return if (jsonData != null && workOrderName != null) {
                        // Can return null when the status attribute is missing or fails to parse;
                        // the row then has no content text.
                        getWorkOrderCompleteContent(context,
                                contentLoader,
                                jsonData,
                                workOrderName,
                                operatorName)
                    } else {
                        // Without data or a name, this falls back to the "not started" status
                        // message, which also selects the not-started icon in parseFromCursor.
                        context.getString(
                                R.string.activity_workorder_change_status,
                                workOrderName,
                                context.getString(R.string.not_started)
                        )
                    }
                "work_order_message_edited" -> return context.getString(R.string.activity_workorder_note_edit, workOrderName)
                "work_order_message_created" -> return context.getString(R.string.activity_workorder_note, workOrderName)
                "work_order_task_file_created" -> return context.getString(R.string.activity_workorder_file, workOrderName)
                "work_order_task_file_deleted" -> return context.getString(R.string.activity_workorder_file_delete, workOrderName)
                "work_order_task_file_edited" -> return context.getString(R.string.activity_workorder_file_edit, workOrderName)
                "work_order_deleted" -> return if (actorId == targetUserId) {
                    context.getString(R.string.activity_delete_workorder, workOrderName)
                } else {
                    context.getString(R.string.activity_delete_workorder_target, workOrderName, operatorName)
                }
            }
        }
        SyncErrorManager.report(ERROR_MSG_NO_ACTIVITY_TYPE_FOUND)
        return ""
    }

    /**
     * Returns the work order message from data, or null when data is unparseable or has no such
     * key.
     */
    private fun parseWorkOrderSubContent(cursor: Cursor): String? {
        var sContent: String? = null
        try {
            val jsonData = parseWorkOrderData(cursor)
            if (jsonData?.has("work_order_message") == true) {
                sContent = jsonData.getString("work_order_message")
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }

        return sContent
    }

    /**
     * Parses the row's data column again on every call. A failure is logged and gives null, so
     * each of the several helpers that call this logs separately.
     */
    private fun parseWorkOrderData(
            cursor: Cursor
    ): JSONObject? {
        return try {
            val strData = CursorUtils.getString(cursor, "data")
            JSONObject(strData)
        } catch (e: Exception) {
            CrashReporter.logException(e)
            null
        }
    }

    /**
     * Example: "Spray" with boundary "North" becomes "Spray: North". "Spray: North" splits into
     * two parts and stays as it is, and an empty boundary leaves the name unchanged. Returns null
     * when data has no work_order_name.
     */
    private fun parseWorkOrderName(cursor: Cursor): String? {
        var workOrderName: String? = null
        val jsonData =
                parseWorkOrderData(cursor)
        if (jsonData != null && jsonData.has("work_order_name")) {
            workOrderName = jsonData.getString("work_order_name")

            // Append the boundary name when the work order name doesn't contain one.
            val parts = workOrderName.split(':')
            if (parts.size == 1) {
                val boundaryName = CursorUtils.getString(cursor, "boundary_name")
                if (!boundaryName.isNullOrEmpty()) {
                    workOrderName = "$workOrderName: $boundaryName"
                }
            }
        }
        return workOrderName
    }

    /**
     * Builds assignment text from data.work_order_status_attribute. Returns null when that
     * attribute is missing, which is reported, or when any part of it fails to parse, which is
     * logged.
     */
    private fun getWorkOrderCompleteContent(
            context: Context,
            contentLoader: ContentLoader,
            jsonData: JSONObject,
            workOrderName: String,
            operatorName: String
    ): String? {
        var sContent: String? = null
        if (jsonData.has("work_order_status_attribute")) {
            try {
                val arrWorkOrderAttrs = jsonData.getJSONObject("work_order_status_attribute")
                var action = ""

                // ui_context and its action are optional. Any failure here leaves action empty,
                // which leads to the assignment wording.
                try {
                    val uiContextObj =
                            arrWorkOrderAttrs.getJSONObject("ui_context")
                    action = uiContextObj.getString("action")
                } catch (e: Exception) {
                }

                // The action "start_cancelled" produces the not-started status message whatever
                // the assignees are.
                if (action != "start_cancelled") {

                    // A previous assignee that is present but JSON null counts as absent, giving
                    // the plain assignment wording.
                    if (arrWorkOrderAttrs.has("previous_assignee_organization_user_id")
                            && !arrWorkOrderAttrs.isNull(
                                    "previous_assignee_organization_user_id"
                            )
                    ) {
                        val oldAssigneeId =
                                arrWorkOrderAttrs.getString(
                                        "previous_assignee_organization_user_id"
                                )
                        val oldOperatorName: String? = getUserName(
                                context,
                                contentLoader,
                                oldAssigneeId
                        )
                        // getUserName returns null only for a blank id, so the plain wording is
                        // used when the previous id is blank. Otherwise the message names both the
                        // old and the new operator.
                        sContent = if (oldOperatorName.isNullOrBlank()) {
                            context.getString(R.string.activity_create_workorder_target, workOrderName, operatorName)
                        } else {
                            context.getString(
                                    R.string.activity_assign_workorder,
                                    workOrderName,
                                    oldOperatorName,
                                    operatorName
                            )
                        }
                    } else {
                        sContent =
                                context.getString(R.string.activity_create_workorder_target, workOrderName, operatorName)
                    }
                } else {
                    sContent =
                            context.getString(
                                    R.string.activity_workorder_change_status,
                                    workOrderName,
                                    context.getString(R.string.not_started)
                            )
                }
            } catch (e: Exception) {
                CrashReporter.logException(e)
            }
        } else {
            SyncErrorManager.report("Work order status attribute missing")
        }
        return sContent
    }

    /**
     * Formats one of three hauling-transfer messages from the Bundle built by
     * parseCropProductHaulingTransfer. Each message takes load id, quantity, source and
     * destination in that order. Only the created type has a variant naming the operator, used
     * when the actor is not the target. Other types return null.
     */
    private fun parseCropProductHaulingTransferContent(
            context: Context,
            cursor: Cursor,
            operatorName: String,
            isActorTheOperator: Boolean,
            cropProductHaulingTransfer: Bundle
    ): String? {
        val type = CursorUtils.getString(cursor, "type")
        if (type != null) {
            when (type) {

                "crop_product_hauling_transfer_created" -> return if (isActorTheOperator) {
                    context.getString(
                            R.string.activity_crop_product_hauling_transfer_created,
                            cropProductHaulingTransfer.getString("load_id"),
                            cropProductHaulingTransfer.getString("to_account_quantity"),
                            cropProductHaulingTransfer.getString("from_node"),
                            cropProductHaulingTransfer.getString("to_node")
                    )
                } else {
                    context.getString(
                            R.string.activity_crop_product_hauling_transfer_created_target,
                            cropProductHaulingTransfer.getString("load_id"),
                            cropProductHaulingTransfer.getString("to_account_quantity"),
                            cropProductHaulingTransfer.getString("from_node"),
                            cropProductHaulingTransfer.getString("to_node"),
                            operatorName
                    )
                }

                "crop_product_hauling_transfer_deleted" -> return context.getString(
                        R.string.activity_crop_product_hauling_transfer_deleted,
                        cropProductHaulingTransfer.getString("load_id"),
                        cropProductHaulingTransfer.getString("to_account_quantity"),
                        cropProductHaulingTransfer.getString("from_node"),
                        cropProductHaulingTransfer.getString("to_node")
                )

                "crop_product_hauling_transfer_edited" -> return context.getString(
                        R.string.activity_crop_product_hauling_transfer_edited,
                        cropProductHaulingTransfer.getString("load_id"),
                        cropProductHaulingTransfer.getString("to_account_quantity"),
                        cropProductHaulingTransfer.getString("from_node"),
                        cropProductHaulingTransfer.getString("to_node")
                )
            }
        }
        return null
    }

    /**
     * Converts the transfer JSON into display strings keyed "from_node", "to_node",
     * "to_account_quantity" and "load_id". A missing key gets the unknown or unavailable text, or
     * an empty load id.
     */
    private fun parseCropProductHaulingTransfer(
            context: Context,
            conversionGraph: ConversionGraph,
            contentLoader: ContentLoader,
            data: JSONObject?
    ): Bundle {
        val parsedData = Bundle()
        val unknown = context.getString(R.string.unknown)

        // A JSONException stops filling at that point and is only logged at debug level. Keys
        // after the failing one are then absent from the returned Bundle, and null data gives an
        // empty Bundle.
        try {
            data?.run {
                // from_node
                if (this.has("from_node")) {
                    val jsonObject = this.getJSONObject("from_node")
                    parsedData.putString("from_node", parseStorageContainer(contentLoader, jsonObject))
                } else {
                    parsedData.putString("from_node", unknown)
                }
                // to_node
                if (this.has("to_node")) {
                    val jsonObject = this.getJSONObject("to_node")
                    parsedData.putString("to_node", parseStorageContainer(contentLoader, jsonObject))
                } else {
                    parsedData.putString("to_node", unknown)
                }
                // to_account_quantity
                if (this.has("to_account_quantity") && this.has("to_account_quantity_unit_id")) {
                    // Needs both the quantity and its unit id. The number is formatted with
                    // Config.FORMAT_VALUES and joined to the unit's display name through the
                    // concat_two_strings resource.
                    val unit = conversionGraph.getUnit(this.getString("to_account_quantity_unit_id"))
                    parsedData.putString("to_account_quantity", context.getString(R.string.concat_two_strings, Config.FORMAT_VALUES.format(this.getDouble("to_account_quantity")), unit.displayName))
                } else {
                    parsedData.putString("to_account_quantity", context.getString(R.string.unavailable))
                }
                // load_id
                if (this.has("load_id") && !this.isNull("load_id")) {
                    parsedData.putString("load_id", context.getString(R.string.colon_before_string, this.getString("load_id")))
                } else {
                    parsedData.putString("load_id", "")
                }
            }
        } catch (e: JSONException) {
            Timber.d(e)
        }

        return parsedData
    }

    /**
     * Looks up the storage container's text with location by the node's "id". Without an id this
     * returns null, which is stored as is in the Bundle.
     */
    private fun parseStorageContainer(contentLoader: ContentLoader, storageContainerData: JSONObject): String? {
        return if (storageContainerData.has("id")) {
            contentLoader.getStorageContainerWithLocation(storageContainerData.getString("id"))
        } else {
            null
        }
    }

    /**
     * The drawable extension chooses the resource from the type and the not-started flag.
     */
    private fun getActivityTypeImage(
        context: Context,
        activityType: ActivityFeedItemType,
        isWorkOrderNotStarted: Boolean
    ): Drawable? {
        return ContextCompat.getDrawable(context, activityType.drawable(isWorkOrderNotStarted))
    }

    /**
     * Loads link data for the work order named by object_id, and only for rows whose object_type
     * is "work_order".
     */
    private fun getWorkOrder(
            cursor: Cursor,
            contentLoader: ContentLoader
    ): WorkOrder? {
        var workOrder: WorkOrder? = null

        val objectType = CursorUtils.getString(cursor, "object_type")
        val workOrderId = CursorUtils.getString(cursor, "object_id")

        if (objectType == "work_order") {
            workOrder = contentLoader.getWorkOrderLinkData(workOrderId)
        }
        return workOrder
    }

    private fun getBoundary(
            boundaryId: String,
            contentLoader: ContentLoader
    ): Boundary? {
        return contentLoader.getBoundary(boundaryId)
    }

    /**
     * Runs TranslationLayer.translate on the loaded crop type and returns that same instance,
     * without using translate's return value. Null when the loader finds nothing.
     */
    private fun getCropType(context: Context, cropTypeId: String, contentLoader: ContentLoader): CropType? {
        val cropType = contentLoader.getCropTypeWithPreferences(cropTypeId)
        if (cropType != null) {
            TranslationLayer(context).translate(cropType)
        }
        return cropType
    }

    /**
     * Returns an image URL only for organization-user actors; every other actor type gives null.
     */
    private fun getUserImageUrl(cursor: Cursor, contentLoader: ContentLoader): String? {
        return if (CursorUtils.getString(
                        cursor,
                        "actor_type"
                ) == "organization_user"
        ) {
            val userId = CursorUtils.getString(cursor, "actor_id")
            val userDetails = contentLoader.getOrganizationUserDetails(userId)
            userDetails.getAsString("user_image_url")
        } else null
    }

    /**
     * Takes the file URL from data, except on deleted-file rows, which get null so that no image
     * is shown.
     */
    private fun getContentImageUrl(cursor: Cursor): String? {
        val jsonData =
                parseWorkOrderData(cursor)
        val type = CursorUtils.getString(cursor, "type")
        return if (type != "work_order_task_file_deleted" && jsonData != null && jsonData.has("file_content_url")) {
            jsonData.getString("file_content_url")
        } else {
            null
        }
    }

    /**
     * The caption from data. When present, parseFromCursor also uses it as the sub-content in
     * place of the work order message.
     */
    private fun getContentImageCaption(cursor: Cursor): String? {
        val jsonData =
                parseWorkOrderData(cursor)
        return if (jsonData != null && jsonData.has("task_file_caption")) {
            jsonData.getString("task_file_caption")
        } else {
            null
        }
    }
}
