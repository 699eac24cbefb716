package com.taltevik.workorders.provider;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

// Content URIs and column-name constants for the provider's tables, grouped into one nested
// class per table.
public class GranularDatabase extends SQLiteOpenHelper {

    /**
     * Every table URI below appends exactly one path segment to this authority. Changing the
     * authority changes every table URI at once.
     */
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://com.taltevik.content.provider");

    /**
     * Common columns that typical Granular tables use.
     */
    public abstract static class Base implements BaseColumns, SyncColumns {
        /**
         * Each nested table class declares its own CONTENT_URI, which hides this one rather than
         * overriding it. The URI used depends on the class named at the reference, and Base itself
         * yields the bare provider authority.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI;
        /**
         * "id" is a separate column from BaseColumns._ID ("_id"). Selections and sorts must pick
         * the intended one.
         */
        public static final String ID = "id";
        public static final String MODIFY_DATE = "modify_date";
        /**
         * The trailing space is part of the constant. Any further sort term appended directly
         * after it must start with a comma.
         */
        public static final String SORT_BY_COMM_STATS_ASCENDING = "comm_stats ASC ";
    }

    public static class ActivityFeed extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("activities")
                .build();
        public static final String ACTIVITY_ID = "activity_id";
        public static final String OBJECT_TYPE = "object_type";
        public static final String OBJECT_ID = "object_id";
        public static final String TYPE = "type";
        public static final String ACTOR_ID = "actor_id";
        public static final String ACTOR_TYPE = "actor_type";
        public static final String TARGET_TYPE = "target_type";
        public static final String TARGET_ID = "target_id";
        public static final String TIMESTAMP = "timestamp";
        public static final String BOUNDARY_ID = "boundary_id";
        public static final String BOUNDARY_NAME = "boundary_name";
        public static final String CROP_TYPE_ID = "crop_type_id";
        public static final String TASK_TYPE = "task_type";
        public static final String DATA = "data";
        /**
         * activity_id is cast so ordering is numeric rather than textual. As text, "9", "100",
         * "10" sort DESC as 9, 100, 10; cast, they sort 100, 10, 9. Text that is not numeric casts
         * to 0 and lands after all positive ids.
         */
        public static final String SORT_DEFAULT = "CAST(" + ACTIVITY_ID + " AS INTEGER) DESC";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.activity_feed";

        public interface ActorType {
            String ORGANIZATION_USER = "organization_user";
        }

        /**
         * Several key strings differ from their constant names. FILE_CAPTION is
         * "task_file_caption" and PREVIOUS_ASSIGNEE ends in "_organization_user_id", so look keys
         * up through the constants, not by guessing the text.
         */
        public interface Data {
            String FROM_NODE = "from_node";
            String TO_NODE = "to_node";
            String TO_ACCOUNT_QUANTITY = "to_account_quantity";
            String TO_ACCOUNT_QUANTITY_UNIT_ID = "to_account_quantity_unit_id";
            String LOAD_ID = "load_id";
            String FILE_CAPTION = "task_file_caption";
            String FILE_CONTENT_URL = "file_content_url";
            String FILE_RECORD_ID = "file_record_id";
            String ASSIGNEE_ORGANIZATION_USER_ID = "assignee_organization_user_id";
            String ASSIGNED_BY_ORGANIZATION_USER_ID = "assigned_by_organization_user_id";
            String PREVIOUS_ASSIGNEE = "previous_assignee_organization_user_id";
            String WORK_ORDER_NAME = "work_order_name";
            String WORK_ORDER_MESSAGE = "work_order_message";
            String WORK_ORDER_STATUS_ATTRIBUTE = "work_order_status_attribute";
        }

        public interface ObjectType {
            String CROP_PRODUCT_HAULING_TRANSFER = "crop_product_hauling_transfer";
            String WORK_ORDER = "work_order";
        }

        /**
         * Values are stored and compared as plain strings. Renaming one leaves earlier rows with
         * the old text unmatched.
         */
        public interface ActivityType {
            String CROP_PRODUCT_HAULING_TRANSFER_CREATED = "crop_product_hauling_transfer_created";
            String CROP_PRODUCT_HAULING_TRANSFER_DELETED = "crop_product_hauling_transfer_deleted";
            String CROP_PRODUCT_HAULING_TRANSFER_EDITED = "crop_product_hauling_transfer_edited";
            String WORK_ORDER_ASSIGNED = "work_order_assigned";
            String WORK_ORDER_COMPLETE = "work_order_complete";
            String WORK_ORDER_PAUSED = "work_order_paused";
            String WORK_ORDER_IN_PROGRESS = "work_order_in_progress";
            String WORK_ORDER_MESSAGE_CREATED = "work_order_message_created";
            String WORK_ORDER_MESSAGE_EDITED = "work_order_message_edited";
            String WORK_ORDER_TASK_FILE_CREATED = "work_order_task_file_created";
            String WORK_ORDER_TASK_FILE_EDITED = "work_order_task_file_edited";
            String WORK_ORDER_TASK_FILE_DELETED = "work_order_task_file_deleted";
            String WORK_ORDER_DELETED = "work_order_deleted";
        }
    }

    public static class CropProduct extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("crop_products").build();

        public static final String CREATE_DATE = "create_date";
        public static final String MOISTURE_BASED_SHRINKAGE = "moisture_based_shrinkage";
        public static final String HAS_MOISTURE_CORRECTION = "has_moisture_correction";
        public static final String HAS_ACTIVE_SHRINKAGE = "has_active_shrinkage";
        public static final String PRICING = "pricing";
        public static final String PRICING_NUMERATOR_UNIT_ID = "pricing_numerator_unit_id";
        public static final String PRICING_DENOMINATOR_UNIT_ID = "pricing_denominator_unit_id";
        public static final String INVENTORY_UNIT_ID = "inventory_unit_id";
        public static final String YIELD_UNIT_ID = "yield_unit_id";
        public static final String CONVERSION_CONTEXT_ID = "conversion_context_id";
        public static final String TRANSFER_UNIT_ID = "transfer_unit_id";
        public static final String BASE_UNIT_ID = "base_unit_id";
        public static final String CROP_TYPE_ID = "crop_type_id";
        public static final String IS_ACTIVE = "is_active";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.crop_product";
        public static final String SALES_UNIT_ID = "sales_unit_id";
        public static final String HARVEST_PRODUCT_ID = "harvest_product_id";
    }

    public static class Tag extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("tags").build();

        public static final String CREATE_DATE = "create_date";
        public static final String NAME = "name";
        public static final String DISPLAY_NAME = "display_name";
        public static final String PARENT_TAG_ID = "parent_tag_id";
        public static final String CAN_USE = "can_use";
        public static final String I18N = "i18n";
        public static final String DISPLAY_NAME_JSON = "display_name_json";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.tag";
    }

    public static class TaskFilter extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("task_filter").build();

        public static final String FILTER_TYPE = "filter_type";
        public static final String FILTER_SEARCH_KEY = "filter_search_key";
        public static final String FILTER_SEARCH_SUBVALUE = "filter_search_subvalue";
        public static final String FILTER_SEARCH_VALUE = "filter_search_value";
        public static final String FILTER_SEARCH_DATE = "search_date";
        /**
         * The column is "display_name", without the "filter_" prefix the constant name suggests.
         */
        public static final String FILTER_DISPLAY_NAME = "display_name";
        public static final String IS_LAST_SEARCH_FILTER_ITEM = "is_last_search_filter_item";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task_filter";
    }



    public static class Transfer2 extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("transfers").build();

        public static final String CREATE_DATE = "create_date";

        public static final String TYPE = "type";
        public static final String CONTEXT = "context";

        public static final String CROP_PRODUCT_ID = "crop_product_id";

        public static final String OF_TASK_ID = "of_task_id";

        public static final String USER_CREATED = "user_created";

        public static final String TRANSFER_DATE = "transfer_date";

        public static final String CONTRACT_ID = "contract_id";

        public static final String REVIEWED_FOR_CONTRACT = "reviewed_for_contract";


        public static final String EQUIPMENT_ID = "equipment_id";

        public static final String PRODUCTION_CYCLE_ID = "production_cycle_id";


        /**
         * "from" is an SQL keyword, so raw SQL that names this column must quote it. Selections
         * built from these constants without quoting will not parse.
         */
        public static final String FROM = "from";
        public static final String FROM_NODE_ID = "from_node_id";
        public static final String FROM_BUSINESS_OBJECT_ID = "from_business_object_id";
        public static final String FROM_BUSINESS_OBJECT_CLASS = "from_business_object_class";
        public static final String FROM_METRICS = "from_metrics";
        public static final String FROM_GROUP_METRICS = "from_group_metrics";
        public static final String FROM_QUANTITY_UNIT_ID = "from_quantity_unit_id";
        public static final String FROM_QUANTITY = "from_quantity";

        /**
         * "to" is also an SQLite keyword; quote it in raw SQL to be sure it is read as this
         * column.
         */
        public static final String TO = "to";
        public static final String TO_NODE_ID = "to_node_id";
        public static final String TO_BUSINESS_OBJECT_ID = "to_business_object_id";
        public static final String TO_BUSINESS_OBJECT_CLASS = "to_business_object_class";
        public static final String TO_METRICS = "to_metrics";
        public static final String TO_GROUP_METRICS = "to_group_metrics";
        public static final String TO_QUANTITY_UNIT_ID = "to_quantity_unit_id";
        public static final String TO_QUANTITY = "to_quantity";


        public static final String OPERATOR_ID = "operator_id";

        public static final String ATTRIBUTES = "attributes";

        public static final String NOTES = "notes";

        /**
         * The column is qualified with the "transfers" table name, which keeps it unambiguous when
         * joined tables also have a transfer_date column. It only works when the query refers to
         * the table by exactly that name.
         */
        public static final String SORT_ORDER= "transfers.transfer_date ASC";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.transfers";

        public static final String WORK_ORDER_ID = "work_order_id";

        public static final String WORK_ORDER_TASK_EQUIPMENT = "work_order_task_equipment";

        public static final String INTENDED_DESTINATION_ID = "intended_destination_id";
        public static final String INTENDED_IS_FINAL = "intended_is_final";
        public static final String UI_MESSAGES = "ui_messages";

        /**
         * Returns the first 8 characters of "transfers", which is the singular "transfer". That is
         * not the "transfers" path used in CONTENT_URI.
         */
        public static String getInstance() {
            return "transfers".substring(0,8);
        }

        /**
         * These dotted strings are matched exactly and case-sensitively under SQLite's default
         * "=". A changed value stops matching rows already stored with the old one.
         */
        public interface Context {
            String INPUT_APPLICATION = "input.application";

            String HAULING = "crop_product.hauling";

            String HARVEST = "crop_product.harvest.equipment";
        }
    }

    /**
     * No CONTENT_URI is declared here, so InputApplicationTransfer.CONTENT_URI resolves to
     * Transfer2's "transfers" URI. These extra columns are addressed through that same URI.
     */
    public static class InputApplicationTransfer extends Transfer2 {
        public static final String INPUT_ID = "input_id";

        public static final String INPUT_TABLE_NAME = "input_table_name";

        public static final String APPLICATION_RATE_ID = "application_rate_id";
    }

    public static class TransferGroup extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("transfer_groups").build();

        public static final String CREATE_DATE = "create_date";

        public static final String NAME = "name";

        public static final String TYPE = "type";


        public static final String LOAD_DATE = "load_date";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.transfer_group";
    }

    public static class TransferGroupMember extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("transfer_group_members").build();

        public static final String TRANSFER_GROUP_ID = "transfer_group_id";

        public static final String TRANSFER_ID = "transfer_id";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.transfer_group_member";
    }

    public static class Boundary extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("boundaries").build();

        public static final String NODE_ID = "node_id";

        public static final String NAME = "name";

        /**
         * The constant names are abbreviated but the column names are spelled out. SQL must use
         * the string values, "latitude" and "longitude".
         */
        public static final String LAT = "latitude";

        public static final String LON = "longitude";

        public static final String FIELD_NAME = "field_name";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.boundary";
    }

    public static class RecommendedRate extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("recommended_rate").build();

        public static final String NUMERATOR = "numerator";

        public static final String DENOMINATOR = "denominator";

        public static final String NUMERATOR_UNIT_ID = "numerator_unit_id";

        public static final String DENOMINATOR_UNIT_ID = "denominator_unit_id";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.recommended_rate";
    }

    public static class Users extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("users").build();

        public static final String FIRST_NAME = "first_name";

        public static final String LAST_NAME = "last_name";

        public static final String USERNAME = "username";

        public static final String CREATE_DATE = "create_date";

        public static final String PRIV_CAN_VIEW_AVAILABLE_TASKS_AND_CREATE_WORK_ORDERS = "priv_can_view_available_tasks_and_create_work_orders";

        public static final String PRIV_CAN_VIEW_OTHER_OPERATORS = "priv_can_view_other_operators";

        public static final String TIMEZONE = "timezone";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.users";

        public static final String IMAGE_URL = "image_url";
    }


    public static class TransferGroupSummary extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("transfer_group_summary").build();

        /**
         * Both aging filters compare against datetime('now', '-3 days'), which SQLite computes in
         * UTC. For example, at noon UTC on day 10 the cutoff is noon on day 7. The comparisons are
         * strict, so a group created exactly at the cutoff matches neither this filter nor
         * AGING_DISALLOWED_INTERVAL.
         */
        public static final String AGING_ALLOWED_INTERVAL = "datetime(transfer_group_create_date) > " + "datetime('" + "now" + "', '" + "-3 days" + "')";

        /**
         * This is the complement of AGING_ALLOWED_INTERVAL except at the exact cutoff instant. It
         * also misses rows whose transfer_group_create_date datetime() cannot parse, because the
         * comparison then yields NULL and the row drops out of both filters.
         */
        public static final String AGING_DISALLOWED_INTERVAL = "datetime(transfer_group_create_date) < " + "datetime('" + "now" + "', '" + "-3 days" + "')";

        /**
         * Holds only the cutoff expression itself, without a column or comparison operator.
         */
        private static final String AGING_INTERVAL_SELECTION = "datetime('" + "now" + "', '" + "-3 days" + "')";

        public static final String TRANSFER_GROUP_ID = "transfer_group_id";

        public static final String TRANSFER_GROUP_CREATE_DATE = "transfer_group_create_date";

        public static final String TRANSFER_DATE = "transfer_date";

        public static final String OPERATOR_ID = "operator_id";

        public static final String CROP_PRODUCT_ID = "crop_product_id";

        public static final String FROM_NODE_ID = "from_node_id";

        public static final String TO_NODE_ID = "to_node_id";

        public static final String CONTEXT = "context";

        public static final String TRANSFER_COUNT = "transfer_count";

        public static final String TRANSFER_QUANTITY = "transfer_quantity";

        public static final String TRANSFER_QUANTITY_UNIT_ID = "transfer_quantity_unit_id";

        public static final String ACCOUNT_QUANTITY = "account_quantity";

        public static final String ACCOUNT_QUANTITY_UNIT_ID = "account_quantity_unit_id";

        public static final String LOAD_ID = "load_id";

        /**
         * datetime() normalizes transfer_date so the text order follows time. Ties on the same
         * date fall back to _id DESC, which keeps the order stable. Dates datetime() cannot parse
         * become NULL, and SQLite places NULLs last in a DESC sort. The table prefix must match
         * the name used in the query's FROM clause.
         */
        public static final String SORT_ORDER = "datetime(transfer_group_summary." + TRANSFER_DATE + ") DESC, " + _ID + " DESC";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.transfer_group_summary";
    }




    public static class Contract extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("contracts").build();

        public static final String BUYER_NAME = "buyer_name";

        public static final String IDENTIFIER = "identifier";

        public static final String STATUS = "status";

        public static final String DELIVERY_START_DATE = "delivery_start_date";

        public static final String DELIVERY_END_DATE = "delivery_end_date";

        public static final String CROP_PRODUCT_ID = "crop_product_id";

        public static final String PRODUCTION_CYCLE_ID = "production_cycle_id";

        /**
         * ASC is attached only to the buyer-name term; the identifier term is ascending by
         * default. SQLite's built-in LOWER folds ASCII letters only, so accented names keep their
         * case in the comparison.
         */
        public static final String SORT_ORDER = "LOWER(" + IDENTIFIER + "), LOWER(" + BUYER_NAME + ")  ASC";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.contract";

        public interface Status {
            String SETTLED = "settled";
            String OPEN = "open";
            String CANCELLED = "cancelled";
        }
    }

    public static class FieldGroupType extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("field_group_types").build();

        public static final String NAME = "name";

        public static final String FIELD_COUNT = "field_count";

        /**
         * This is a correlated subquery meant for a projection. It refers to field_group_types.id,
         * so the outer query must read from a table named field_group_types. count(*) gives 0, not
         * NULL, for a type with no groups. The join uses the "id" column, not _id.
         */
        public static final String FIELD_COUNT_VALUE = "(select count(*) from field_groups where " + FieldGroup.FIELD_GROUP_TYPE_ID + "=" + "field_group_types.id) as " + FIELD_COUNT;

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.field_group_type";
    }

    public static class FieldGroup extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("field_groups").build();

        public static final String NAME = "name";

        public static final String FIELD_GROUP_TYPE_ID = "field_group_type_id";

        public static final String BOUNDARY_MEMBERS_COUNT = "boundary_members_count";

        public static final String FIELD_MEMBERS_COUNT = "field_members_count";

        /**
         * SQLite's built-in LOWER is ASCII-only, so this ordering ignores case only for unaccented
         * Latin letters.
         */
        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(" + NAME + ") ASC";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.field_group";
    }


    public static class QualityMetric extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("quality_metrics").build();

        public static final String QUALITY_METRIC_KEY = "quality_metric_key";

        public static final String NAME = "name";

        public static final String I18N = "i18n";

        public static final String VISUAL_TYPE = "visual_type";

        public static final String QUALITY_METRIC_UNIT = "quality_metric_unit";

        public static final String VALIDATION_TYPE = "validation_type";

        public static final String VALIDATION_UNIT_TYPE = "validation_unit_type";

        public static final String VALIDATION_MINIMUM = "validation_minimum";

        public static final String VALIDATION_INCLUDE_MINIMUM = "validation_include_minimum";

        public static final String VALIDATION_MAXIMUM = "validation_maximum";

        public static final String VALIDATION_INCLUDE_MAXIMUM = "validation_include_maximum";

        public static final String DEFAULT_VALUE = "default_value";

        public static final String UNIT_DEFAULT_VALUE = "unit_default_value";

        public static final String VALIDATION_REQUIRED = "validation_required";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.quality_metric";


        public interface VisualType {
            String INTEGER = "integer";
            String PERCENT = "percent";
            String STRING = "string";
            String NUMBER = "number";
        }

        public interface ValidationType {
            String UNIT = "unit";
            String INTEGER = "integer";
            String FLOAT = "float";
            String STRING = "string";
        }

        public interface ValidationUnitType {
            String MASS = "mass";
            String TIME = "time";
            String LENGTH = "length";
        }
    }


    public static class CropProductQualityMetric extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("crop_product_quality_metrics").build();

        public static final String CROP_PRODUCT_ID = "crop_product_id";

        public static final String QUALITY_METRIC_KEY = "quality_metric_key";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.crop_product_quality_metric";
    }

    public static class TaskDefinition extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("task_definitions").build();

        public static final String NAME = "name";

        public static final String I18N_KEY = "i18n_key";

        public static final String DISPLAY_ORDER = "display_order";

        public static final String TASK_ATTRIBUTES = "task_attributes";

        public static final String TASK_OBJECTS = "task_objects";

        /**
         * The cast orders display_order numerically, so "2" comes before "10". Non-numeric values
         * cast to 0 and sort first.
         */
        public static final String SORT_DEFAULT = "CAST(" + DISPLAY_ORDER + " AS INTEGER) ASC";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task_definition";

        public interface TaskObject {
            String TASK_SEED = "task_seed";
            String TASK_FILE = "task_file";
            String TASK_PRODUCT = "task_product";
            String TASK_MIXTURE = "task_mixture";
        }
    }

    public static class Plan extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("plans").build();

        public static final String NAME = "name";

        public static final String PRODUCTION_CYCLE_ID = "production_cycle_id";

        public static final String DISTANCE = "distance";

        public static final String BOUNDARY = "boundary";

        public static final String BOUNDARY_SHAPE_ID = "boundary_shape_id";

        public static final String CROP_TYPE_ID = "crop_type_id";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.plan";

        /**
         * Inside Plan, the simple name Boundary now means this interface and no longer the outer
         * Boundary table class. Code in Plan needing the table must write
         * GranularDatabase.Boundary.
         */
        public interface Boundary {
            String ID = "id";
            String DISPLAY_NAME = "display_name";
            String RESOURCE = "resource";
        }
    }
}
