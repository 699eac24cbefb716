/*
 * Holds the fixed strings handed to the analytics trackers: event names, property keys and
 * property values, grouped by screen or feature in nested objects. Most event names are built at
 * compile time by joining a private prefix ending in :: with an action, so each group's events
 * share one namespace. Some groups reuse another group's constants instead of repeating the text,
 * so those strings change together. The string text is what gets reported, so renaming a constant
 * changes nothing sent, but editing its text changes the name events are recorded under.
 */
package com.taltevik.workorders.analytics

/**
 * Granular Work Orders - Analytics Tracker
 *
 * Utility class for exposing properties (keys and values) that
 * will be tracked using our analytics tools (Datadog).
 */

object AnalyticsEvents {

    /**
     * DatadogAnalyticsTracker.identify reads these keys; four of them go into addUserProperties,
     * while the user id is sent through setUserInfo rather than under KEY_ORGANIZATION_USER_ID.
     */
    object Identity {
        const val KEY_ORGANIZATION_ID = "organization_id"
        const val KEY_ORGANIZATION_USER_ID = "organization_user_id"
        const val KEY_ORGANIZATION_USER_ROLE = "organization_user_role"
        const val KEY_MOBILE_PLATFORM = "mobile_platform"
        const val KEY_ORGANIZATION_NAME = "organization_name"
    }

    object UserEvent {
        /**
         * Private, so callers only see the joined names; EVENT_VIEWED_SCREEN becomes
         * user_event::viewed_screen.
         */
        private const val EVENT_PREFIX = "user_event::"
        const val EVENT_VIEWED_SCREEN = EVENT_PREFIX + "viewed_screen"

        const val KEY_SCREEN = "screen"

        const val VALUE_ADD_HAULING_LOAD = "add_hauling_load"
        const val VALUE_EDIT_HAULING_LOAD = "edit_hauling_load"
        const val VALUE_CROP_INVENTORY = "crop_inventory_balances"
        const val VALUE_CROP_INVENTORY_DETAILS = "crop_inventory_details"
        const val VALUE_ADD_HAULING_LOAD_PHOTO = "add_hauling_load_photo"
        const val VALUE_EDIT_HAULING_LOAD_PHOTO = "edit_hauling_load_photo"
    }

    object NavigationTabs {
        const val EVENT_USER_CLICK = "navigation_tab::user_click"

        const val KEY_ACTION = "action"

        const val KEY_TAB = "tab"
        const val VALUE_HAUL_LOAD = "haul_load"
        const val VALUE_ASSIGN_WORK = "assign_work"
        const val VALUE_RECORD_WORK = "record_work"
        const val VALUE_CANCEL = "cancel"

        const val VALUE_UNIVERSAL_ADD = "universal_add"
        /**
         * Built from the value above, so it reads universal_add::user_click and changes whenever
         * VALUE_UNIVERSAL_ADD does.
         */
        const val EVENT_UNIVERSAL_ADD_SELECTION = VALUE_UNIVERSAL_ADD + "::user_click"
    }

    object Hauling {
        const val EVENT_USER_CLICK_ADD_LOAD = "add_hauling_load::user_click"
        const val EVENT_USER_CLICK_EDIT_LOAD = "edit_hauling_load::user_click"

        const val KEY_ACTION = "action"
        const val VALUE_EDIT_DETAILS = "edit_details"
        const val VALUE_ADD_PHOTO = "add_photo"
        const val VALUE_REUSE_PREVIOUS_LOAD = "reuse_previous_load"
        const val VALUE_SPLIT_LOAD = "split_load"
        const val VALUE_OPERATOR = "operator"
        const val VALUE_ORIGIN = "origin"
        const val VALUE_DESTINATION = "destination"
        const val VALUE_SAVE = "save"

        /**
         * Unlike the other event names in this object, it has no :: section and is one flat name.
         */
        const val HAULING_LOAD_PHOTOS_FIREBASE_EVENT = "photo_attached_to_hauling_load"
    }

    object CropInventory {
        /**
         * Two prefixes keep the balances list events apart from the details screen events, giving
         * crop_inventory_balances::filters and crop_inventory_balances_details::user_click.
         */
        private const val EVENT_MAIN_PREFIX = "crop_inventory_balances::"
        private const val EVENT_DETAILS_PREFIX = "crop_inventory_balances_details::"

        const val EVENT_FILTERS = "${EVENT_MAIN_PREFIX}filters"
        const val EVENT_DETAILS_USER_CLICK = "${EVENT_DETAILS_PREFIX}user_click"

        const val KEY_ACTION = "action"
        const val KEY_APPLIED_FILTERS = "applied_filters"
        const val KEY_SEARCHED_FILTER = "searched_filter"
        const val KEY_CLEAR_FILTER = "clear_filter"
        const val KEY_APPLIED_SORTING = "applied_sorting"
        const val KEY_RESET_ALL = "reset_all"

        const val VALUE_CROP = "crop"
        const val VALUE_FIELD = "location"
        const val VALUE_LOCATION_TYPE = "location_type"
        const val VALUE_MOST_FULL = "most_full"
        const val VALUE_LEAST_FULL = "least_full"
        const val VALUE_NAME = "name"

        const val VALUE_METRICS = "metrics"
        const val VALUE_TRANSFERS = "transfers"
        const val VALUE_RECENT_ACTIVITY = "recent_activity"
        const val VALUE_DETAILS = "details"
    }

    object ActivityFeed {
        private const val EVENT_PREFIX = "activity_feed::"

        const val EVENT_USER_CLICK = EVENT_PREFIX + "user_click"
        const val EVENT_FILTERS = "${EVENT_PREFIX}filters"

        const val KEY_ACTION = "action"
        /**
         * These point at the CropInventory constants rather than copying them, so filter events
         * from both screens use the same key strings, and editing them there changes both.
         */
        const val KEY_APPLIED_FILTERS = CropInventory.KEY_APPLIED_FILTERS
        const val KEY_SEARCHED_FILTER = CropInventory.KEY_SEARCHED_FILTER
        const val KEY_CLEAR_FILTER = CropInventory.KEY_CLEAR_FILTER
        const val KEY_RESET_ALL = CropInventory.KEY_RESET_ALL

        const val VALUE_ACTIVITY_FEED_ITEM_TYPE = "activity_feed_item_type"

        const val VALUE_FIELD = "field"
        const val VALUE_OPERATOR = "operator"
        /**
         * Also shared with CropInventory; the other values in this object are local to it.
         */
        const val VALUE_CROP = CropInventory.VALUE_CROP
        const val VALUE_TASK_TYPE = "task_type"
        const val VALUE_FILTER = "filter"
        const val VALUE_CANCEL = "cancel"
    }

    object AddPhoto {
        private const val EVENT_PREFIX = "add_photo::"

        /**
         * Both events share the add_photo:: prefix, giving add_photo::user_click and
         * add_photo::upload.
         */
        const val EVENT_USER_CLICK = EVENT_PREFIX + "user_click"
        const val EVENT_UPLOAD = EVENT_PREFIX + "upload"

        const val KEY_ACTION = "action"
        const val KEY_STATUS = "status"
        /**
         * These keys hold measurements of the image; trackEvent takes Map<String, Any?>, so they
         * can carry numbers rather than strings.
         */
        const val KEY_IMAGE_SIZE_BYTES = "image_size_bytes"
        const val KEY_IMAGE_RESIZE_FACTOR = "image_resize_factor"

        const val VALUE_RETAKE = "retake"
        const val VALUE_DELETE = "delete"
        const val VALUE_SAVE = "save"
        const val VALUE_BEGIN = "begin"
        const val VALUE_SUCCESS = "success"
        const val VALUE_FAILURE = "failure"
    }

    object More {
        /**
         * Named EVENT_NAME but used as a prefix, so USER_CLICK is more_screen::user_click;
         * LoginScreen follows the same pattern.
         */
        private const val EVENT_NAME = "more_screen::"

        const val USER_CLICK = EVENT_NAME + "user_click"

        const val KEY_ACTION = "action"

        const val VALUE_TRAINING_GUIDES = "training_guides"
    }

    object LoginScreen {
        private const val EVENT_NAME = "login_screen::"

        const val USER_CLICK = EVENT_NAME + "user_click"

        const val KEY_ACTION = "action"

        const val VALUE_QUICK_START_GUIDE = "quick_start_guide"
        const val VALUE_CONTACT_SUPPORT = "contact_support"
    }
}
