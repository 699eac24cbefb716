package com.taltevik.workorders.provider;

import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

/**
 * Holds the content URIs, MIME item types, column names and SQL fragments for every table, so
 * callers and the provider build queries from the same strings.
 */
public class GranularDatabase extends SQLiteOpenHelper {
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://com.taltevik.content.provider");

    public interface SyncColumns {
        String COMM_STATS = "comm_stats";
        String SYNC_DATE = "sync_date";
        String SYNC_STATUS = "sync_status";
    }

    /**
     * Every table class inherits the sync columns and the "id", "modify_date" and BaseColumns
     * names from here. "id" and BaseColumns._ID ("_id") are separate columns and must not be
     * swapped.
     */
    public static abstract class Base implements BaseColumns, SyncColumns {

        /**
         * Subclasses declare their own CONTENT_URI, which hides this one instead of overriding it.
         * Static fields are resolved by the class named at the call site, so Base.CONTENT_URI is
         * always the bare authority URI with no table path.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI;

        public static final String ID = "id";

        public static final String MODIFY_DATE = "modify_date";

        /**
         * The trailing space lets more ORDER BY text be appended directly.
         */
        public final static String SORT_BY_COMM_STATS_ASCENDING = COMM_STATS + " ASC ";
    }

    public static class MixtureBase extends Base {
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String CREATE_DATE = "create_date";
        public static final String DEFAULT_RATE_ID = "default_rate_id";
        public static final String IS_ACTIVE = "is_active";
        /**
         * Every definition ends with a comma, the last one too, so the text that follows must be
         * another column or constraint. Nothing may follow that would leave a dangling comma
         * before the closing parenthesis.
         */
        private static final String COLUMNS = NAME + " TEXT,"
                + TYPE + " TEXT,"
                + CREATE_DATE + " TEXT,"
                + DEFAULT_RATE_ID + " TEXT,"
                + IS_ACTIVE + " BOOLEAN,";

    }

    public static class Mixture extends MixtureBase {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("mixtures").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.mixture";
        public static final String PARENT_MIXTURE_ID = "parent_mixture_id";
        public static final String TASK_MIXTURE_ID = "task_mixture_id";
    }

    public static class ProductionCycle extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("production_cycles").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.production_cycle";

        public static final String NAME = "name";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";

        /**
         * No direction is given, so SQLite sorts ascending. The table prefix keeps "name"
         * unambiguous when other tables with a name column are joined.
         */
        public static final String SORT_NAME_INSENSITIVE = "LOWER(production_cycles." + NAME + ")";
    }

    public static class FinancialAccount extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("financial_accounts").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.financial_account";

        public static final String NAME = "name";
        public static final String TYPE_ID = "type_id";
        public static final String CATEGORY_ID = "category_id";
        public static final String IS_ACTIVE = "is_active";
        public static final String I18N_KEY = "i18n_key";
        public static final String LIST_POSITION = "list_position";
    }

    public static class TaskAllocation extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("task_allocations").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task_allocations";

        public static final String TASK_ID = "task_id";
        public static final String PRODUCTION_CYCLE_ID = "production_cycle_id";
        public static final String ORGANIZATION_ID = "organization_id";
        public static final String FINANCIAL_ACCOUNT_ID = "financial_account_id";
        public static final String ALLOCATION_RATE = "allocation_rate";

        public interface AllocationRate {
            String ID = "id";
            String NUMERATOR = "numerator";
            String NUMERATOR_UNIT_ID = "numerator_unit_id";
            String DENOMINATOR = "denominator";
            String DENOMINATOR_UNIT_ID = "denominator_unit_id";
        }
    }

    public static class BETask extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("betasks").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.betask";

        public static final String CROP_TYPE_ID = "crop_type_id";
        public static final String CROP_TYPE_NAME = "crop_type_name";
        public static final String CROP_TYPE_DISPLAY_NAME = "crop_type_display_name";
        public static final String DISPLAY_ORDER = "display_order";
        public static final String NAME = "name";
        public static final String BOUNDARY_SHAPE_ID = "boundary_shape_id";
        public static final String PLAN_DISPLAY_NAME = "plan_display_name";
        public static final String DISTANCE = "distance";
        public static final String BOUNDARY_ID = "boundary_id";
        public static final String PLAN_ID = "plan_id";
        public static final String SEARCH_DATE = "search_date";
        public static final String PRIORITY = "priority";
        public static final String PLAN_RESOURCE = "plan_resource";
        public static final String PLANNED_START_DATE = "planned_start_date";
        public static final String PLANNED_END_DATE = "planned_end_date";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";
        public static final String NODE_ID = "node_id";

        public static final String TASK_TYPE = "task_type";
        public static final String PLANNED_SEED_ID = "planned_seed_id";
        public static final String TASK_TYPE_ID = "task_type_id";
        public static final String TASK_TYPE_DISPLAY_NAME = "task_type_display_name";
        public static final String NOTES = "notes";
        public static final String DEFAULT_INPUT_STORAGE_ID = "default_input_storage_id";
        public static final String PRODUCTION_CYCLE_ID = "production_cycle_id";
        public static final String CURRENT_STATUS = "current_status";
        public static final String HARVEST_PRODUCT_ID = "harvest_product_id";
        public static final String PLANNED_START_STAGE = "planned_start_stage";
        public static final String PLANNED_END_STAGE = "planned_end_stage";
        public static final String PARENT_TASK_ID = "parent_task_id";
        public static final String IS_TEMPLATE = "is_template";
        public static final String TASK_ATTRIBUTE = "task_attribute";

        // Sorts completed tasks after all others
        public static final String STATUS_SORT_COMPLETE_LAST = "betasks." + CURRENT_STATUS + " IS \"Complete\"";
        public static final String CREATE_DATE = "create_date";
    }

    public static class TemplateElementDefinition extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("template_element_definitions").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.template_element_definition";

        public static final String DEFINITION_TYPE = "definition_type";
        public static final String SHOW_INCLUDE = "show_include";
        public static final String DISPLAY_GROUPING_PRIORITY = "display_grouping_priority";
        public static final String KEY_WORD = "key_word";
        public static final String I18N = "i18n";
        public static final String ALLOW_USER_ADDITION = "allow_user_addition";
        public static final String ALLOW_RECORD_CREATION = "allow_record_creation";
        public static final String MAXIMUM_ALLOWED = "maximum_allowed";
    }

    public static class WorkFact extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("work_facts").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.work_fact";

        public static final String WORK_FACT_SET_ID = "work_fact_set_id";
        public static final String USER_ENTERED = "user_entered";
        public static final String TEMPLATE_ELEMENT_DEFINITION_ID = "template_element_definition_id";
        public static final String WORK_FACT_TYPE = "work_fact_type";
        public static final String VALUE = "value";
        public static final String VALUE_ID = "value_id";
        public static final String VALUE_VALUE = "value_value";
        public static final String VALUE_UNIT_ID = "value_unit_id";
        public static final String VALUE_TYPE = "value_type";
        public static final String INCLUDE = "include";
        public static final String REPORTER_ORGANIZATION_USER_ID = "reporter_organization_user_id";
        public static final String COLLECTION_TIMESTAMP = "collection_timestamp";

        public interface Value {
            String ID = "id";
            String TYPE = "type";
            String UNIT_ID = "unit_id";
            String VALUE = "value";
        }

        /**
         * Facts are listed in the order they were collected, oldest first.
         */
        public static final String SORT_ORDER = COLLECTION_TIMESTAMP + " ASC";
        /**
         * Uploads go in order of last change, oldest first, which can differ from collection
         * order.
         */
        public static final String UPLOAD_SORT_ORDER = MODIFY_DATE + " ASC";

    }

    public static class WorkFactSet extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("work_fact_sets").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.work_fact_set";

        public static final String RECORD_DATE = "record_date";
        public static final String CREATE_DATE = "create_date";
        public static final String ANCHOR_TASK_ID = "anchor_task_id";
        public static final String SOURCE = "source";
    }

    public static class SearchTask extends Task {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("search_tasks").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task";

        public static final String DISPLAY_ORDER = "display_order";
        public static final String SEARCH_DATE = "search_date";

        /**
         * The prefix keeps display_order unambiguous when search_tasks is joined with other
         * tables.
         */
        public final static String DISPLAY_ORDER_SORT = "search_tasks." + SearchTask.DISPLAY_ORDER + " ASC";
    }

    public static class NearbyTask extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("nearby_tasks").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.nearby_task";

        public static final String DEACTIVATED = "deactivated";
    }

    public static class NearbyTaskInfo extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("nearby_task_infos").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.nearby_task_info";

        public static final String NAME = "name";
        public static final String START_DATE = "start_date";
        public static final String NODE_ID = "node_id";
        public static final String PLANNED_START_DATE = "planned_start_date";
        public static final String BOUNDARY_NAME = "boundary_name";
        public static final String NEARBY_TASK_ID = "nearby_task_id";
        public static final String BOUNDARY_NODE_ID = "boundary_node_id";
        public static final String BOUNDARY_ID = "boundary_id";

        /**
         * The same id may appear under several nearby tasks, but a repeated (id, nearby_task_id)
         * pair makes SQLite abort the statement and undo its changes.
         */
        public static final String UNIQUE_CLAUSE = " UNIQUE (" + ID + ", " + NEARBY_TASK_ID + ") ON CONFLICT ABORT ";

    }

    public static class SpecialNode extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("special_nodes").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.special_node";

        public static final String TYPE = "type";
        public static final String BUSINESS_OBJECT_CLASS = "business_object_class";
        public static final String BUSINESS_OBJECT_ID = "business_object_id";
    }

    public static class ConversionContext extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("conversion_contexts").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.conversion_context";

        public static final String CONTEXT = "context";
    }

    public static class ConversionContextUnit extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("conversion_context_units").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.conversion_context_unit";

        public static final String CONVERSION_CONTEXT_ID = "conversion_context_id";

        public static final String UNIT_ID = "unit_id";
    }

    public static class UnitConversionRate extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("unit_conversion_rates").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.unit_conversion_rate";

        public static final String CONVERSION_CONTEXT_ID = "conversion_context_id";
        public static final String NUMERATOR = "numerator";
        public static final String NUMERATOR_UNIT_ID = "numerator_unit_id";
        public static final String DENOMINATOR = "denominator";
        public static final String DENOMINATOR_UNIT_ID = "denominator_unit_id";
    }

    public static class InputStorage extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("input_storages").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.input_storage";

        public static final String NAME = "name";
        public static final String NODE_ID = "node_id";
        public static final String IS_ACTIVE = "is_active";
        public static final String LOCATION_ID = "location_id";

    }

    public static class Team extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("teams").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.team";

        public static final String TASK_ID = "task_id";
    }

    public static class TeamMember extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("team_members").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.team_member";

        public static final String TEAM_ID = "team_id";
        public static final String ORGANIZATION_USER_ID = "organization_user_id";
    }

    public static class SyncError extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("sync_error").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.sync_error";

        /**
         * The qualified name is required because DATE_EPOCH_MILLIS is declared further down, and a
         * forward reference by simple name would not compile. As a compile-time constant it
         * already holds "date_epoch_millis" here, not null. Errors sort oldest first.
         */
        public static final String SORT_ORDER = SyncError.DATE_EPOCH_MILLIS + " ASC";

        public static final String ENTITY_NAME = "entity_name";
        public static final String JSON_BODY = "json_body";
        public static final String ERROR_MSG = "error_msg";
        public static final String COUNT = "count";
        public static final String DATE_EPOCH_MILLIS = "date_epoch_millis";
        public static final String SIGNAL_LEVEL = "signal_level";
        public static final String URL = "url";

    }

    public static class TankMixture extends MixtureBase {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("tank_mixtures").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.tank_mixtures";

        /**
         * SQLite's LOWER() folds only ASCII letters by default, so other letters keep their case
         * order.
         */
        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(tank_mixtures." + NAME + ") ASC";
        /**
         * This has no LOWER(), so the default binary collation puts every uppercase name before
         * any lowercase one.
         */
        public static final String DEFAULT_SORT = "tank_mixtures." + NAME;
    }

    public static class DryMixture extends MixtureBase {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("dry_mixtures").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.dry_mixtures";

        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(dry_mixtures." + NAME + ") ASC";
        public static final String DEFAULT_SORT = "dry_mixtures." + NAME;
    }

    /**
     * Integer codes stored in the sync_status column. The selection helpers compare them with =
     * and !=.
     */
    public static class SyncStatus {
        public static final int NON_EXISTENT = -1;
        public static final int IN_SYNC = 2;
        public static final int NEED_DOWNLOAD = 3;
        public static final int NEED_UPLOAD = 4;
        public static final int IN_CONFLICT = 5;
        public static final int REMOVED = 6;
        public static final int ADDED = 7;

        /**
         * Builds "sync_status = a OR sync_status = b ...". For example, (NEED_UPLOAD, ADDED) gives
         * sync_status = 4 OR sync_status = 7.
         */
        public static SelectionQueryBuilder getSelection(Integer... syncStatuses) {
            SelectionQueryBuilder builder = new SelectionQueryBuilder();
            // With no statuses, the returned builder is empty and adds no condition. The query
            // then matches every row instead of none.
            if (syncStatuses == null || syncStatuses.length < 1) return builder;
            boolean first = true;
            // The first status is added before the loop, and the flag makes the loop skip it.
            // Every element is unboxed, so a null element throws NullPointerException. A repeated
            // status only adds a redundant OR term.
            builder.expr(SyncColumns.SYNC_STATUS, " = ", syncStatuses[0].intValue());
            for (int syncStatus : syncStatuses) {
                if (first) {
                    first = false;
                } else {
                    builder.or().expr(SyncColumns.SYNC_STATUS, " = ", syncStatus);
                }
            }
            return builder;
        }

        /**
         * Same as the overload above, but the column is prefixed with the table name so the
         * selection stays unambiguous in joins. For example, ("betasks", IN_SYNC) gives
         * betasks.sync_status = 2.
         */
        public static SelectionQueryBuilder getSelection(String table, Integer... syncStatuses) {
            SelectionQueryBuilder builder = new SelectionQueryBuilder();
            if (syncStatuses == null || syncStatuses.length < 1) return builder;
            boolean first = true;
            builder.expr(table + "." + SyncColumns.SYNC_STATUS, " = ", syncStatuses[0].intValue());
            for (int syncStatus : syncStatuses) {
                if (first) {
                    first = false;
                } else {
                    builder.or().expr(table + "." + SyncColumns.SYNC_STATUS, " = ", syncStatus);
                }
            }
            return builder;
        }

        /**
         * This is the complement of getSelection(table, ...): it keeps rows whose status matches
         * none of the given values. For example, ("betasks", REMOVED, IN_CONFLICT) gives
         * betasks.sync_status != 6 AND betasks.sync_status != 5.
         */
        public static SelectionQueryBuilder getNotSelection(String table, Integer... syncStatuses) {
            SelectionQueryBuilder builder = new SelectionQueryBuilder();
            // As with the other helpers, no statuses means no condition at all, so every row
            // matches.
            if (syncStatuses == null || syncStatuses.length < 1) return builder;
            boolean first = true;
            builder.expr(table + "." + SyncColumns.SYNC_STATUS, " != ", syncStatuses[0].intValue());
            for (int syncStatus : syncStatuses) {
                if (first) {
                    first = false;
                } else {
                    // The terms must be joined with AND. With OR, any two different statuses would
                    // make the expression true for every row.
                    builder.and().expr(table + "." + SyncColumns.SYNC_STATUS, " != ", syncStatus);
                }
            }
            return builder;
        }
    }

    public static class UiMessages {
        public static final String USE_LOAD_ID_IN = "use_load_id_in";
    }

    public static class GroupMetrics {
        public static final String LOAD_ID = "load_id";
        public static final String BOL_ID = "bol_id";
        public static final String TICKET_ID = "ticket_id";
        public static final String LOT_ID = "lot_id";
        public static final String TARE_QUANTITY = "tare_quantity";
        public static final String GROSS_QUANTITY = "gross_quantity";
        public static final String TARE_QUANTITY_UNIT_ID = "tare_quantity_unit_id";
        public static final String GROSS_QUANTITY_UNIT_ID = "gross_quantity_unit_id";
    }

    public static class Metrics {
        public static final String PERCENT_MOISTURE = "percent_moisture";
        public static final String TRANSFER_QUANTITY = "transfer_quantity";
        public static final String TRANSFER_QUANTITY_UNIT_ID = "transfer_quantity_unit_id";
        public static final String ACCOUNT_QUANTITY = "account_quantity";
        public static final String ACCOUNT_QUANTITY_UNIT_ID = "account_quantity_unit_id";
    }

    public static class TransferCharacteristics {
        public static final String QUANTITY = "quantity";
        public static final String QUANTITY_UNIT_ID = "quantity_unit_id";
        public static final String NODE_ID = "node_id";
        public static final String METRICS = "metrics";
        public static final String GROUP_METRICS = "group_metrics";
        public static final String BUSINESS_OBJECT_CLASS = "business_object_class";
        public static final String BUSINESS_OBJECT_ID = "business_object_id";
    }


    public static class AllProducts extends Product {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("all_products").build();
    }

    public static class AllCatalogMixtures extends Mixture {
        /**
         * This hides Mixture.CONTENT_URI. The column names are still inherited from Mixture.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("all_catalog_mixtures").build();
        /**
         * The column is not table-qualified, so this only works in queries where exactly one
         * "name" column is visible.
         */
        public static final String DEFAULT_SORT = "LOWER(" + AllCatalogMixtures.NAME + ")";
    }

    /**
     * Base for task-detail tables that belong to a task through task_id. DEFAULT_SORT is empty
     * here.
     */
    public static abstract class GenericTask extends Base {
        public static final String TASK_ID = "task_id";
        public static final String QUANTITY_PRESCRIBED = "quantity_prescribed";
        public static final String QUANTITY_PRESCRIBED_UNITS_ID = "quantity_prescribed_units_id";
        public static final String PRESCRIBED_RATE_ID = "prescribed_rate_id";
        public static final String PREFERED_CALC_UNIT_ID = "prefered_calc_unit_id";
        public static final String PREFERED_CALC_CARRIER_UNIT_ID = "prefered_calc_carrier_unit_id";

        public static final String DEFAULT_SORT = "";
    }

}
