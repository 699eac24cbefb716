package com.taltevik.workorders.provider;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

// Content provider contract: the base content URI and the nested table and column constant classes.
public class GranularDatabase extends SQLiteOpenHelper {

    private static final Uri BASE_CONTENT_URI = Uri
            .parse("content://com.taltevik.content.provider");

    /**
     * Constants inherited by every table contract. BaseColumns adds _ID ("_id") and _COUNT, while
     * ID here is a separate "id" column. The String constants here and in the subclasses are
     * compile-time constants inlined into callers, so a changed value only takes effect in code
     * that is recompiled.
     */
    public static abstract class Base implements BaseColumns, SyncColumns {
        /**
         * Android's CursorAdapter requires a column named _id, which this is not. A query feeding
         * one has to supply _ID as well.
         */
        public static final String ID = "id";
        public static final String MODIFY_DATE = "modify_date";
        /**
         * Most table classes redeclare CONTENT_URI and hide this one. Static fields are not
         * overridden, so the value depends on the class named in the reference. A class without
         * its own, such as MixtureBase, yields the bare provider URI.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI;
        /**
         * The column is unqualified, so it only resolves in a query where a single table has
         * comm_stats. The literal ends in a space, so a further sort key must be added after a
         * comma.
         */
        public static final String SORT_BY_COMM_STATS_ASCENDING = "comm_stats ASC ";
    }

    /**
     * In DEFAULT_SORT, current_status='Complete' evaluates to 1 or 0, so ascending order puts
     * completed orders after the rest. A NULL status gives NULL, which SQLite sorts ahead of both.
     * Datetime() returns NULL for text it cannot parse, so such orders sort ahead of dated ones
     * with the same status. The work_orders. prefix keeps the sort unambiguous when the query
     * joins another table with a name, priority or id column. The references to constants declared
     * further down compile only because they are qualified with WorkOrder.
     */
    public static class WorkOrder extends Base {
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.work_order";

        // Completed orders last, then by planned start, priority, name and id.
        public static final String DEFAULT_SORT =
                "work_orders." + WorkOrder.CURRENT_STATUS + "='Complete' ASC"
                        + ", Datetime(planned_start_datetime) ASC,Datetime(task_planned_start_date) ASC"
                        + "," + "work_orders." + WorkOrder.PRIORITY + " DESC," + "work_orders." + WorkOrder.NAME
                        + " ASC," + "work_orders." + ID + " ASC";

        /**
         * DEFAULT_SORT spells this column and planned_start_datetime out literally. Renaming
         * either value also means editing that string.
         */
        public static final String TASK_PLANNED_START_DATE = "task_planned_start_date";

        public static final String TASK_PLANNED_END_DATE = "task_planned_end_date";

        public static final String TASK_START_DATE = "task_start_date";

        public static final String TASK_END_DATE = "task_end_date";

        public static final String JOB_NUMBER = "job_number";

        public static final String PLANNED_START_DATETIME = "planned_start_datetime";

        public static final String PLANNED_END_DATETIME = "planned_end_datetime";

        public static final String STARTED_DATE = "started_datetime";

        public static final String PAUSED_DATE = "paused_datetime";

        public static final String UPDATED = "updated";

        public static final String NOTES = "notes";

        public static final String CREATE_DATE = "create_date";

        public static final String COMPLETION_DATE = "completion_datetime";

        public static final String READ_BY_ASSIGNEE = "read_by_assignee";

        public static final String ASSIGNEE_USER_ID = "assignee_organization_user_id";

        public static final String ASSIGNEE_READ_DATE = "assignee_read_date";

        public static final String DESTINATION_ID = "destination_id";

        public static final String NAME = "name";

        public static final String TEAM_MEMBER_ID = "team_member_id";

        public static final String PLANNED_EQUIPMENT_ID = "planned_equipment_id";

        public static final String PRIORITY = "priority";

        /**
         * DEFAULT_SORT compares this column with the literal 'Complete', so only rows holding that
         * value sort as completed.
         */
        public static final String CURRENT_STATUS = "current_status";

        public static final String TYPE = "type";

        public static final String DISPLAY_ORDER = "display_order";

        public static final String TASK_ID = "task_id";

        public static final String CHANGED_ASSIGNEE = "changed_assignee";

        public static final String WORK_ORDER_TYPE = "work_order_type";

        public static final String CHILDREN = "children";

        public static final String RECEIVING_TRUCK_ID = "receiving_truck_id";

        public static final String ORDER_DATE = "order_date";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("work_orders")
                        .build();
    }

    /**
     * Mixture gets NAME, TYPE, CREATE_DATE, DEFAULT_RATE_ID and IS_ACTIVE from MixtureBase and
     * adds its own URI. Declaring it before MixtureBase is legal in Java.
     */
    public static class Mixture extends MixtureBase {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("mixtures")
                        .build();

        public static final String PARENT_MIXTURE_ID = "parent_mixture_id";

        public static final String TASK_MIXTURE_ID = "task_mixture_id";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.mixture";
    }

    public static class MixtureBase extends Base {
        public static final String NAME = "name";

        public static final String TYPE = "type";

        public static final String CREATE_DATE = "create_date";

        public static final String DEFAULT_RATE_ID = "default_rate_id";

        public static final String IS_ACTIVE = "is_active";

        /**
         * COLUMNS expands to "name TEXT,type TEXT,create_date TEXT,default_rate_id TEXT,is_active
         * BOOLEAN,". The trailing comma means more column definitions must follow it inside a
         * CREATE TABLE. SQLite gives BOOLEAN numeric affinity. Although private, it is readable
         * from any code inside GranularDatabase.
         */
        private static final String COLUMNS =
                NAME + " TEXT,"
                        + TYPE + " TEXT,"
                        + CREATE_DATE + " TEXT,"
                        + DEFAULT_RATE_ID + " TEXT,"
                        + IS_ACTIVE + " BOOLEAN,";
    }

    public static class MixtureProduct extends Base {

        /**
         * is_carrier DESC puts carrier rows (1) ahead of the rest (0). create_date then sorts
         * ascending as plain text, not through Datetime(), so it follows time only when every date
         * uses the same sortable format. Referring to CREATE_DATE before its declaration compiles
         * because it is qualified.
         */
        public static final String DEFAULT_SORT = "is_carrier DESC" + "," + MixtureProduct.CREATE_DATE;

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("mixture_products")
                        .build();

        public static final String MIXTURE_ID = "mixture_id";

        public static final String IS_CARRIER = "is_carrier";

        public static final String CREATE_DATE = "create_date";

        public static final String MIXTURE_RATE_NUMERATOR_UNIT_ID = "mixture_rate_numerator_unit_id";

        public static final String MIXTURE_RATE_DENOMINATOR_UNIT_ID =
                "mixture_rate_denominator_unit_id";

        public static final String PREFERED_NUM_UNIT_ID = "prefered_num_unit_id";

        public static final String MIXTURE_RATE_DENOMINATOR = "mixture_rate_denominator";

        public static final String MIXTURE_RATE_NUMERATOR = "mixture_rate_numerator";

        public static final String PRODUCT_NAME = "product_name";

        public static final String PRODUCT_ID = "product_id";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.mixture_product";
    }

    public static class Product extends Base {

        /**
         * LOWER() makes the order case-insensitive, though SQLite's built-in LOWER folds only
         * ASCII letters. With no direction given, the order is ascending.
         */
        public static final String DEFAULT_SORT = "LOWER(" + Product.PREFERRED_NAME + ")";

        public static final String IS_ACTIVE = "is_active";

        public static final String PREFERRED_NAME = "preferred_name";

        public static final String CATEGORY_ID = "category_id";

        public static final String DEFAULT_PURCHASE_UNIT_ID = "default_purchase_unit_id";

        public static final String DEFAULT_APPLICATION_UNIT_ID = "default_application_unit_id";

        public static final String DEFAULT_INVENTORY_UNIT_ID = "default_inventory_unit_id";

        public static final String CREATE_DATE = "create_date";

        public static final String BASE_UNIT_ID = "base_unit_id";

        public static final String RECOMMENDED_RATE_ID = "recommended_rate_id";

        public static final String CONVERSION_CONTEXT_ID = "conversion_context_id";

        public static final String NAME = "name";

        public static final String TYPE = "type";

        public static final String STATE_OF_MATTER = "state_of_matter";

        public static final String UNIT_CONFIG = "unit_config";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("products")
                        .build();

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.product";
    }

    public static class ProductCategories extends Base {

        /**
         * Ascending by display_order, qualified with the table name so the sort still resolves in
         * joined queries.
         */
        public static final String DISPLAY_ORDER_SORT = "product_categories" + "." +
                ProductCategories.DISPLAY_ORDER;

        public static final String PARENT_CATEGORY_ID = "parent_category_id";

        public static final String BASE_CATEGORY = "base_category";

        public static final String I18N = "i18n";

        public static final String DISPLAY_ORDER = "display_order";

        public static final String NAME = "name";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.product_categories";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("product_categories")
                        .build();
    }

    public static class CropType extends Base {

        /**
         * Qualified with crop_types so the sort still resolves when the query joins other tables.
         */
        public static final String SORT_BY_PARENT_ID = "crop_types" + "." + CropType.PARENT_CROP_TYPE_ID;

        public static final String SORT_BY_PARENT_NAME = "crop_types" + "." +
                CropType.PARENT_CROP_TYPE_NAME;

        public static final String DISPLAY_NAME = "display_name";

        public static final String TAXONOMIC_RANK = "taxonomic_rank";

        public static final String MATURITY_UNITS = "maturity_units";

        public static final String NAME = "name";

        public static final String PARENT_CROP_TYPE_ID = "parent_crop_type_id";

        public static final String PARENT_CROP_TYPE_NAME = "parent_crop_type_name";

        public static final String I18N = "i18n";

        public static final String DESCRIPTION = "description";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.crop_type";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("crop_types")
                        .build();
    }

    public static class Equipment extends Base {

        public static final String DEFAULT_SORT = "equipment" + "." + Equipment.NAME + " ASC";

        public static final String ATTRIBUTE = "equipment_attribute";

        public static final String CREATE_DATE = "create_date";

        public static final String SERIAL_NUMBER = "serial_number";

        public static final String IS_ACTIVE = "is_active";

        public static final String PICTURE = "equipment_picture_url";

        public static final String TYPE_ID = "equipment_type_id";

        public static final String MANUFACTURER_ID = "equipment_manufacturer_id";

        public static final String ORGANIZATION_ID = "organization_id";

        public static final String MODEL = "model";

        public static final String NAME = "name";

        public static final String YEAR = "year";

        public static final String NOTES = "notes";

        public static final String NODE_ID = "node_id";

        public static final String PARENT_ID = "parent_equipment_id";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.equipment";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("equipment")
                        .build();
    }

    public static class EquipmentType extends Base {

        public static final String DEFAULT_SORT = "equipment_types" + "." + EquipmentType.NAME + " ASC";

        public static final String I18N = "i18n";

        public static final String NAME = "name";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.equipment_type";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("equipment_types")
                        .build();
    }

    /**
     * String.format(DEFAULT_SORT, "42") yields "id='42' DESC,user_first_name COLLATE NOCASE ASC,
     * user_last_name COLLATE NOCASE ASC". The matching row scores 1 and every other row 0, so that
     * user comes first and the rest follow by name, ignoring ASCII case. Left unformatted, the
     * clause compares id with the text '%s' and puts no row first.
     */
    public static class User extends Base {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("organization_users")
                        .build();

        // Format argument: the id of the user to list first.
        public static final String DEFAULT_SORT = ID + "='%s' DESC,"
                + User.FIRST_NAME + " COLLATE NOCASE ASC, " + User.LAST_NAME + " COLLATE NOCASE ASC";

        /**
         * The two literals join at compile time into one column name,
         * user_priv_can_view_available_tasks_and_create_work_orders.
         */
        public static final String CAN_ADD_WORKORDERS = "user_priv_can_view_available_tasks_" +
                "and_create_work_orders";

        public static final String CAN_VIEW_OTHER_OPS = "user_priv_can_view_other_operators";

        public static final String FIRST_NAME = "user_first_name";

        public static final String LAST_NAME = "user_last_name";

        public static final String DISPLAY_NAME = "display_name";

        public static final String IMAGE_URL = "user_image_url";

        public static final String ORGANIZATION_ID = "organization_id";

        public static final String IS_ACTIVE = "is_active";

        public static final String ROLE = "role";

        public static final String TIMEZONE = "user_timezone";

        public static final String USER_ID = "user_id";

        public static final String CONTACT_PHONE = "contact_phone";

        public static final String CONTACT_EMAIL = "contact_email";

        public static final String ORGANIZATION_RESOURCE = "organization_resource";

        public static final String OPEN_WORK_ORDER_COUNT = "open_workorder_count";

        public static final String ORGANIZATION_DISPLAY_NAME = "organization_display_name";

        public static final String USERNAME = "user_username";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.organization_user";

    }

    public static class TaskType extends Base {
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("task_types")
                        .build();

        public static final String DESCRIPTION = "description";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.task_type";
    }

    public static class WorkOrderStatus extends Base {

        /**
         * Newest status first. Datetime() yields NULL for text it cannot parse, and those rows
         * sort last in descending order.
         */
        public static final String DEFAULT_SORT = "Datetime(" + WorkOrderStatus.STATUS_DATE + ") DESC";

        public static final String WORK_ORDER_ID = "work_order_id";

        public static final String STATUS_DATE = "status_date";

        public static final String TASK_COMPLETE = "task_complete";

        public static final String STATUS_ATTRIBUTE = "status_attribute";

        public static final String TYPE = "type";

        public static final String TYPE_ID = "type_id";

        /**
         * Selection clause that keeps only rows whose sync_status is not 7. Rows with a NULL
         * sync_status are left out too, because NULL != 7 evaluates to NULL rather than true.
         */
        public static final String UPDATE_CONDITION = "sync_status!="
                + "7";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.work_order_status";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("work_order_statuses")
                        .build();
    }

    public static class Boundary extends Base {
        public static final String NAME = "name";

        public static final String NODE_ID = "node_id";

        public static final String LAT = "latitude";

        public static final String LON = "longitude";

        public static final String FIELD_NAME = "field_name";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.boundary";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("boundaries")
                        .build();
    }

    public static class BoundaryShape extends Base {
        public static final String START_DATE = "start_date";

        public static final String END_DATE = "end_date";

        public static final String AREA = "area";

        public static final String POLYGON = "shape_polygon";

        public static final String CENTROID = "shape_centroid";

        public static final String THUMBNAIL = "thumbnail";

        public static final String BOUNDARY_ID = "boundary_id";

        public static final String NOTES = "notes";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.boundary_shape";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("boundary_shapes")
                        .build();
    }

    public static class WorkOrderStatusType extends Base {

        public static final String NAME = "name";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.work_order_status_types";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("work_order_status_types")
                        .build();
    }

    public static class Unit extends Base {

        public static final String MEASUREMENT_TYPE = "measurement_type";

        public static final String NAME = "name";

        public static final String MEASUREMENT_SYSTEM = "measurement_system";

        public static final String SYMBOL = "symbol";

        public static final String I18N = "i18n";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.unit";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("units")
                        .build();
    }

    public static class UserLocation extends Base {
        public static final String BEARING = "bearing";

        public static final String ACCURACY = "accuracy";

        public static final String ALTITUDE = "altitude";

        public static final String SPEED = "speed";

        public static final String LONGITUDE = "longitude";

        public static final String LATITUDE = "latitude";

        public static final String TIME = "location_date";

        public static final String PROVIDER = "provider";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.location";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("user_locations")
                        .build();
    }

    public static class Message extends Base {

        /**
         * Newest message first. Unparseable dates become NULL and sort last.
         */
        public static final String DEFAULT_SORT = "Datetime(" + Message.CREATE_DATE + ") DESC";

        public static final String MESSAGE = "message";

        public static final String USER_ID = "sender_organization_user_id";

        public static final String WORK_ORDER_ID = "work_order_id";

        public static final String CREATE_DATE = "create_date";

        public static final String READ_DATE = "read_date";

        public static final String WAS_READ = "was_read";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.message";

        /**
         * appendEncodedPath skips percent-encoding. For this plain segment the URI is the same as
         * appendPath would build.
         */
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendEncodedPath("work_order_messages")
                        .build();
    }

    public static class Image extends Base {

        /**
         * Newest file version first. Unparseable dates become NULL and sort last.
         */
        public static final String DEFAULT_SORT = "Datetime(" + Image.DATE + ") DESC";

        public static final String IMAGE_URL = "file_record_file_content_url";

        public static final String IMAGE_URI = "image_uri";

        public static final String DATE = "file_record_versions_create_date";

        public static final String WORK_ORDER_ID = "work_order_id";

        public static final String TASK_ID = "task_id";

        public static final String WORK_FACT_SET_ID = "work_fact_set_id";

        public static final String WORK_FACT_ID = "work_fact_id";

        public static final String USER_ID = "file_record_versions_uploader_organization_user_id";

        public static final String FILE_RECORD_ID = "file_record_id";

        public static final String FILE_RECORD_NAME = "file_record_name";

        public static final String FILE_RECORD_EXTENSION = "file_record_extension";

        public static final String FILE_RECORD_ORGANIZATION_ID = "file_record_organization_id";

        public static final String USER_DISPLAY_NAME = "file_record_versions_uploader_organization_user_display_name";

        public static final String USER_RESOURCE = "file_record_versions_uploader_organization_user_resource";

        public static final String NOTES = "notes";

        public static final String LATITUDE = "latitude";

        public static final String LONGITUDE = "longitude";

        public static final String MESSAGE = "caption";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.image";

        /**
         * Built with appendEncodedPath. The segment has no characters needing escapes, so the
         * result matches appendPath.
         */
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendEncodedPath("task_files")
                        .build();
    }

    public static class Locations extends Base {
        /**
         * Interface fields are implicitly public static final, so these behave like the other
         * String constants.
         */
        public interface LocationType {
            String CUSTOMER_LOCATIONS = "customer_locations";
            String THIRD_PARTY_STORAGE = "third_party_storage";
            String SELF_STORAGE = "self_storage";
        }

        public static final String NAME = "name";

        public static final String LATITUDE = "latitude";

        public static final String LONGITUDE = "longitude";

        public static final String RADIUS = "radius";

        public static final String RADIUS_UNITS_ID = "radius_units_id";

        public static final String LOCATION_TYPE = "location_type";

        public static final String IS_ACTIVE = "is_active";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.locations";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("locations")
                        .build();
    }

    /**
     * GROUP_BY_STORAGE_CONTAINER_ID opens with ")" and leaves its own "(" unclosed. It only parses
     * when added to a non-empty selection that the surrounding SQL wraps in parentheses. For
     * example, "(" + "crop_type_id=3" + GROUP_BY_STORAGE_CONTAINER_ID + ")" gives
     * "(crop_type_id=3) group by (crop_shrinkages.storage_container_id)". With an empty selection
     * the text starts with "()" and fails to parse.
     */
    public static class CropShrinkages extends Base {

        // Appended to a selection to close it and group the rows by storage container.
        public static final String GROUP_BY_STORAGE_CONTAINER_ID =
                ") group by (crop_shrinkages.storage_container_id";

        /**
         * Newest modification first. It is qualified with the table because modify_date comes from
         * Base and may exist in joined tables too. SORT_BIN_SPECIFIC is the same string, so
         * changing this changes both.
         */
        public static final String SORT_BASE = "Datetime(crop_shrinkages.modify_date) DESC";

        public static final String LOCATION_ID = "location_id";

        public static final String SHRINK_FACTOR = "shrink_factor";

        /**
         * Still usable, but every reference now draws a deprecation warning at compile time.
         */
        @Deprecated
        public static final String IS_DEFAULT = "is_default";

        public static final String DEFAULT_MOISTURE = "default_moisture";

        public static final String TARGET_MOISTURE = "target_moisture";

        public static final String CROP_PRODUCT_ID = "crop_product_id";

        public static final String HARVEST_PRODUCT_ID = "harvest_product_id";

        public static final String CREATE_DATE = "create_date";

        public static final String STORAGE_CONTAINER_ID = "storage_container_id";

        public static final String CROP_TYPE_ID = "crop_type_id";

        public static final String SORT_BIN_SPECIFIC = SORT_BASE;

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.crop_shrinkages";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("crop_shrinkages")
                        .build();
    }

    public static class DefaultRate extends Base {

        public static final String NUMERATOR_UNIT_ID = "numerator_unit_id";

        public static final String DENOMINATOR_UNIT_ID = "denominator_unit_id";

        public static final String DENOMINATOR = "denominator";

        public static final String NUMERATOR = "numerator";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.default_rate";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("default_rate")
                        .build();
    }

    public static class CropPreferences extends Base {

        public static final String CROP_TYPE_ID = "crop_type_id";

        public static final String COLOR = "color";

        public static final String ABBREVIATION = "abbreviation";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.crop_preferences";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("crop_preferences")
                        .build();
    }

    public static class Organizations extends Base {

        public static final String ADDRESS_2 = "address_2";

        public static final String NAME = "name";

        public static final String ADDRESS = "address";

        public static final String CITY = "city";

        public static final String PROVINCE = "province";

        public static final String POSTAL_CODE = "postal_code";

        public static final String COUNTRY = "country";

        public static final String TYPE = "type";

        public static final String DEFAULT_AREA_UNITS_ID = "default_area_units_id";

        public static final String DEFAULT_DISTANCE_UNIT_ID = "default_distance_unit_id";

        public static final String CONTACT_EMAIL = "contact_email";

        public static final String CONTACT_PHONE = "contact_phone";

        public static final String HOMEPAGE = "homepage";

        public static final String MEASUREMENT_SYSTEMS = "measurement_systems";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular." +
                "oraganizations";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendPath("organizations")
                        .build();
    }
}
