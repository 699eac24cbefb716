package com.taltevik.workorders.provider;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

public class GranularDatabase extends SQLiteOpenHelper {
    /**
     * All access to the database uses content URIs
     */
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://com.taltevik.content.provider");

    /**
     * Holds column names only. Static constants are inherited, so Task.ID and Task.MODIFY_DATE
     * name the same columns as Base.ID and Base.MODIFY_DATE.
     */
    public abstract static class Base implements BaseColumns, SyncColumns {

        /**
         * This is "id", separate from BaseColumns._ID, which is "_id". The joins and sorts here
         * use id.
         */
        public static final String ID = "id";

        public static final String MODIFY_DATE = "modify_date";

        public static final String SORT_BY_COMM_STATS_ASCENDING = "comm_stats ASC ";

        /**
         * Base itself points at the bare authority URI. Subclasses declare their own CONTENT_URI,
         * which hides this one. A class that declares none, such as GenericTask, still resolves to
         * the bare URI.
         */
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI;
    }

    /**
     * Database table names and the join expressions built on them.
     */
    public interface Tables {
        String ORGANIZATIONS = "organizations";
        String USERS = "users";
        String SYNC_ERROR = "sync_error";
        String USER = "organization_users";
        String USER_LOCATION = "user_locations";
        String TEAM = "teams";
        String TEAM_MEMBER = "team_members";
        String UNIT = "units";
        String LOCATIONS = "locations";
        String PRODUCT = "products";
        String PRODUCT_CATEGORY = "product_categories";
        String MIXTURE = "mixtures";
        String MIXTURE_PRODUCT = "mixture_products";
        @Deprecated
        String CROP_USE = "crop_uses";
        String CROP_TYPE = "crop_types";
        String CROP_PREFERENCES = "crop_preferences";
        String CROP_SHRINKAGES = "crop_shrinkages";
        String PLAN = "plans";
        String TASK = "tasks";
        String TASK_ALLOCATION = "task_allocations";
        String CONTRACTS = "contracts";
        String FIELD_GROUP_TYPE = "field_group_types";
        String FIELD_GROUP = "field_groups";
        String TASK_FILTER = "task_filter";
        String TASK_MIXTURE = "task_mixtures";
        String TASK_PRODUCT = "task_products";
        String TASK_TYPE = "task_types";
        String WORK_ORDER = "work_orders";
        String WORK_ORDER_STATUS = "work_order_statuses";
        String WORK_ORDER_STATUS_TYPE = "work_order_status_types";
        String IMAGE = "task_files";
        /**
         * The LEFT JOIN keeps files whose uploader matches no organization user, leaving the user
         * columns null.
         */
        String IMAGE_JOIN_USER = "task_files LEFT JOIN organization_users ON task_files.file_record_versions_uploader_organization_user_id=organization_users.id";
        String MESSAGE = "work_order_messages";
        /**
         * The LEFT JOIN keeps messages whose sender matches no organization user, leaving the user
         * columns null.
         */
        String MESSAGE_JOIN_USER = "work_order_messages LEFT JOIN organization_users ON work_order_messages.sender_organization_user_id=organization_users.id";
        String WORK_FACT = "work_facts";
        String DRY_MIXTURE = "dry_mixtures";
        String TANK_MIXTURE = "tank_mixtures";
        String CHEMICAL = "chemicals";
        String FERTILIZER = "fertilizers";
        String DEFAULT_RATE = "default_rate";
        String RECOMMENDED_RATE = "recommended_rate";
        String TAG = "tags";
        String CONVERSION_CONTEXT_UNIT = "conversion_context_units";
        String CONVERSION_CONTEXT = "conversion_contexts";
        String FINANCIAL_ACCOUNT = "financial_accounts";
        String TASK_DEFINITION = "task_definitions";
        String PRODUCTION_CYCLE = "production_cycles";
        String BOUNDARY = "boundaries";
        String BOUNDARY_SHAPE = "boundary_shapes";
        String STORAGE_CONTAINER = "storage_containers";
        /**
         * location_id is unqualified and resolves only while locations has no column of that name.
         * The same holds for the other bare column names in these joins, such as
         * harvest_product_id, user_id, recommended_rate_id, product_id, boundary_id and
         * crop_type_id.
         */
        String STORAGE_CONTAINER_JOIN_LOCATIONS = "storage_containers LEFT JOIN locations ON location_id=locations.id";
        String CROP_PRODUCT = "crop_products";
        String CROP_PRODUCT_JOIN_TAG = "crop_products LEFT JOIN tags ON harvest_product_id=tags.id";
        String CROP_PRODUCT_QUALITY_METRIC = "crop_product_quality_metrics";
        String QUALITY_METRIC = "quality_metrics";
        /**
         * Same spelling as the alias given to the self-joined quality_metrics below, so a column
         * of the unit row is written quality_metric_unit.<column>.
         */
        String QUALITY_METRIC_UNIT = "quality_metric_unit";
        @Deprecated
        String CONVERSION_TABLE = "conversion_table";
        String UNIT_CONVERSION_RATE = "unit_conversion_rates";
        String SEED = "seeds";
        String SEARCH_TASK = "search_tasks";
        String BETASK = "betasks";
        String EQUIPMENT = "equipment";
        String EQUIPMENT_TYPE = "equipment_types";
        String EQUIPMENT_JOIN_EQUIPMENT_TYPE = "equipment LEFT JOIN equipment_types ON equipment.equipment_type_id=equipment_types.id";
        String ORGANIZATION_USER_JOIN_USERS = "organization_users INNER JOIN users ON user_id=users.id";
        String BOUNDARY_SHAPE_JOIN_BOUNDARY = "boundary_shapes JOIN boundaries ON boundary_shapes.boundary_id=boundaries.id";

        String QUALITY_METRIC_JOIN_CROP_PRODUCT_QUALITY_METRIC = "quality_metrics INNER JOIN crop_product_quality_metrics ON quality_metrics.quality_metric_key=crop_product_quality_metrics.quality_metric_key";

        /**
         * Joins quality_metrics to itself under the alias quality_metric_unit. Unit columns must
         * be written with that prefix, and the plain quality_metrics prefix means the metric row.
         * The LEFT JOIN keeps metrics whose quality_metric_unit matches no key, with null unit
         * columns.
         */
        String QUALITY_METRIC_JOIN_CROP_PRODUCT_QUALITY_METRIC_WITH_UNITS = "quality_metrics INNER JOIN crop_product_quality_metrics ON quality_metrics.quality_metric_key=crop_product_quality_metrics.quality_metric_key LEFT JOIN quality_metrics AS quality_metric_unit ON quality_metrics.quality_metric_unit=quality_metric_unit.quality_metric_key";

        String CHEMICAL_JOIN_RECOMMANDED_RATE = "chemicals INNER JOIN recommended_rate ON recommended_rate_id=recommended_rate.id";

        String FERTILIZERS_JOIN_RECOMMANDED_RATE = "fertilizers INNER JOIN recommended_rate ON recommended_rate_id=recommended_rate.id";

        String WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id LEFT JOIN boundaries ON tasks.boundary_id=boundaries.id LEFT JOIN crop_preferences ON tasks.crop_type_id=crop_preferences.crop_type_id";

        /**
         * crop_products is matched on both crop type and harvest product. The left joins keep a
         * work order whose task has no boundary, preferences or crop product, with nulls in those
         * columns. The inner join on tasks drops work orders whose task_id matches no task.
         */
        String WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES_JOIN_CROP_PRODUCT = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id LEFT JOIN boundaries ON tasks.boundary_id=boundaries.id LEFT JOIN crop_preferences ON tasks.crop_type_id=crop_preferences.crop_type_id LEFT JOIN crop_products ON tasks.crop_type_id=crop_products.crop_type_id AND tasks.harvest_product_id=crop_products.harvest_product_id";

        String CROP_TYPE_JOIN_CROP_PREFERENCES = "crop_types INNER JOIN crop_preferences ON crop_types.id=crop_preferences.crop_type_id";

        String TASK_PRODUCT_JOIN_PRODUCT = "task_products LEFT JOIN products ON task_products.product_id=products.id";

        String TASK_SEED_JOIN_SEED = "task_seeds LEFT JOIN seeds ON task_seeds.seed_id=seeds.id";

        String ALL_PRODUCTS = "all_products";
        /**
         * Stacks fertilizers, chemicals and products into one set with a type column, then groups
         * by id so each id yields one row. UNION ALL of select * needs the three tables to keep
         * the same number of columns in compatible order, so adding a column to only one of them
         * breaks this query. The second branch has no alias and takes the name type from the first
         * select. Sorting by type descending puts 'product' rows before 'fertilizer' rows before
         * 'chemical' rows ahead of the grouping. The outer parentheses let the whole string stand
         * where a table name goes in a FROM clause.
         */
        String ALL_PRODUCTS_SCHEME = "(select * from (select * from (select *, 'fertilizer' as type from " +
                "fertilizers " +
                "UNION ALL select *, 'chemical' from chemicals " +
                "UNION ALL select *, 'product' as type from products) order by type desc) group " +
                "by id)";

        String ALL_CATALOG_MIXTURES = "all_catalog_mixtures";
        /**
         * Same pattern as the products set, applied to the two mixture tables. Both must keep
         * matching column counts, and descending type puts 'tank_mixture' rows before
         * 'dry_mixture' rows ahead of the grouping by id.
         */
        String ALL_CATALOG_MIXTURES_SCHEME = "(select * from (select * from (select *, 'tank_mixture' as type from " +
                "tank_mixtures " +
                "UNION ALL select *, 'dry_mixture' as type from dry_mixtures) order by type desc) group " +
                "by id)";

        String TASK_SEED = "task_seeds";
        String TASK_MIXTURE_JOIN_MIXTURE = "task_mixtures JOIN mixtures ON task_mixtures.mixture_id=mixtures.id";
        String MIXTURE_PRODUCT_JOIN_PRODUCT = "mixture_products INNER JOIN products ON product_id=products.id";

        @Deprecated
        String TASK_INTENDED_USE = "intended_use";
        @Deprecated
        String TASK_EQUIPMENT = "task_equipment";
        @Deprecated
        String WORK_ORDER_MIXTURE = "work_order_mixtures";
        @Deprecated
        String WORK_ORDER_PRODUCT = "work_order_products";
        @Deprecated
        String WORK_ORDER_TASK_EQUIPMENT_TRANSFER = "work_order_task_equipment_transfer";
        @Deprecated
        String WORK_ORDER_TASK_EQUIPMENT = "work_order_task_equipment";
        @Deprecated
        String WORK_ORDER_SEED = "work_order_seeds";
        String NEARBY_TASK = "nearby_tasks";
        String NEARBY_TASK_INFO = "nearby_task_infos";
        String INPUT_STORAGE = "input_storages";
        /**
         * Unlike the left-joined variant above, the inner join on crop_preferences drops tasks
         * whose crop type has no preferences row.
         */
        String WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCE = "tasks INNER JOIN work_orders ON work_orders.task_id=tasks.id INNER JOIN crop_preferences ON tasks.crop_type_id=crop_preferences.crop_type_id";
        String SEARCH_TASK_JOIN_BOUNDARY_JOIN_CROP_PREFERENCES = "search_tasks LEFT JOIN boundaries ON boundary_id=boundaries.id LEFT JOIN crop_preferences ON search_tasks.crop_type_id=crop_preferences.crop_type_id";
        String NEARBY_TASK_INFO_JOIN_NEARBY_TASK = "nearby_task_infos JOIN nearby_tasks ON nearby_task_infos.nearby_task_id=nearby_tasks.id";
        String TASK_JOIN_CROP_PRODUCT = "tasks LEFT JOIN crop_products ON tasks.crop_type_id=crop_products.crop_type_id AND tasks.harvest_product_id=crop_products.harvest_product_id";
        String TASK_JOIN_BOUDNARY = "tasks INNER JOIN boundaries ON boundary_id=boundaries.id";
        /**
         * All four joins are inner. A work order appears once for every storage container holding
         * its task's crop type, and not at all when there is no such container or no matching
         * task.
         */
        String WORK_ORDER_JOIN_TASK_JOIN_STORAGE_CONTAINER = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id INNER JOIN storage_containers ON tasks.crop_type_id=storage_containers.crop_type_id INNER JOIN locations ON storage_containers.location_id=locations.id";
        String WORK_ORDER_JOIN_TASK_FOR_STORAGE = "tasks INNER JOIN work_orders ON work_orders.task_id=tasks.id";
        String WORK_ORDER_JOIN_TASK_JOIN_BOUNDARY_SHAPE_JOIN_BOUNDARY = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id INNER JOIN boundary_shapes ON tasks.boundary_shape_id=boundary_shapes.id LEFT JOIN boundaries ON boundary_shapes.boundary_id=boundaries.id";
        /**
         * Matches the task's crop_type_id against crop_types.parent_crop_type_id, not
         * crop_types.id. A task therefore yields one row per child crop type and none when its
         * crop type has no children.
         */
        String TASK_JOIN_CROP_TYPE = "tasks INNER JOIN crop_types ON crop_type_id=crop_types.parent_crop_type_id";

        String WORK_FACT_SET = "work_fact_sets";
        /**
         * Yields one row per work fact. A set with no facts still appears once, with null fact
         * columns.
         */
        String WORK_FACT_SET_JOIN_WORK_FACT = "work_fact_sets LEFT JOIN work_facts ON work_fact_sets.id=work_facts.work_fact_set_id";


        String TRANSFER2 = "transfers";
        String TRANSFER_GROUP = "transfer_groups";
        String TRANSFER_GROUP_MEMBER = "transfer_group_members";
        String TRANSFER_GROUP_SUMMARY = "transfer_group_summary";
        String TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS = "transfers INNER JOIN transfer_group_members ON transfers.id=transfer_group_members.transfer_id";

        /**
         * The inner select groups transfers by transfer group and takes min(transfer_date) as
         * load_date. With a single min() aggregate, SQLite fills the bare transfers.id from that
         * earliest row, giving min_id. Joining on transfers.id=min_id keeps only the earliest
         * transfer of each group, so each group yields one row here. Transfers with sync_status 6
         * are left out of that choice, so a group whose transfers all have that status drops out
         * entirely.
         */
        String TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS_JOIN_TRANSFER_GROUPS = "transfers INNER JOIN transfer_group_members ON transfers.id=transfer_group_members.transfer_id"
                + " INNER JOIN transfer_groups ON transfer_groups.id=transfer_group_members.transfer_group_id"
                + " INNER JOIN (select transfers.id as min_id, min(transfer_date) as load_date from "
                + "transfers inner join transfer_group_members on transfers.id="
                + "transfer_group_members.transfer_id where transfers.sync_status!=6 group by transfer_group_id)"
                + " on transfers.id=min_id";

        @Deprecated
        String BOUNDARY_SPLITS = "scale_ticket_boundary_split";
        @Deprecated
        String SCALE_TICKET = "scale_ticket";
        @Deprecated
        String TRANSFER_GROUP_DEPRECATED = "transfer_group";
        @Deprecated
        String TRANSFER2_DEPRECATED = "transfer";
        @Deprecated
        String TRANSFER_CHARACTERISTICS_DEPRECATED = "transfer_characteristics";

        String WORK_ORDER_JOIN_TASK = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id"
                + " LEFT JOIN boundaries ON tasks.boundary_id=boundaries.id";

        // %1$s is the prescription table name
        String TASK_PRESCRIPTION_JOIN_SEARCH_TASK_JOIN_BOUNDARY_SHAPE = "%1$s INNER JOIN "
                + "search_tasks ON %1$s.task_id=search_tasks.id"
                + " INNER JOIN boundary_shapes ON search_tasks.boundary_shape_id=boundary_shapes.id";

        /**
         * Same shape as the search_tasks variant above, but over tasks. Fill it with
         * String.format, whose one argument takes both %1$s places. Used unformatted, the literal
         * %1$s reaches SQL and the statement fails.
         */
        String TASK_PRESCRIPTION_JOIN_TASK_JOIN_BOUNDARY_SHAPE = "%1$s INNER JOIN "
                + "tasks ON %1$s.task_id=tasks.id"
                + " INNER JOIN boundary_shapes ON tasks.boundary_shape_id=boundary_shapes.id";

        String SPECIAL_NODE = "special_nodes";
        String NODE = "node";

        String ACTIVITY_FEED = "activities";
        String TEMPLATE_ELEMENT_DEFINITION = "template_element_definitions";
    }

    public static class Task extends Base {
        public static final String CREATE_DATE = "create_date";
        public static final String PRODUCTION_CYCLE_ID = "production_cycle_id";
        public static final String IS_TEMPLATE = "is_template";
        public static final String NODE_ID = "node_id";
        public static final String CROP_TYPE_ID = "crop_type_id";
        public static final String CROP_TYPE_NAME = "crop_type_name";
        public static final String CROP_TYPE_DISPLAY_NAME = "crop_type_display_name";
        public static final String BOUNDARY_ID = "boundary_id";
        public static final String HARVEST_PRODUCT_ID = "harvest_product_id";
        public static final String TASK_TYPE_DISPLAY_NAME = "task_type_display_name";
        public static final String TASK_TYPE_ID = "task_type_id";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";
        public static final String DEFAULT_INPUT_STORAGE_ID = "default_input_storage_id";
        public static final String DISTANCE = "distance";
        public static final String NOTES = "notes";
        public static final String PRIORITY = "priority";
        public static final String TASK_TYPE = "task_type";
        public static final String TASK_ATTRIBUTE = "task_attribute";
        public static final String BOUNDARY_SHAPE_ID = "boundary_shape_id";
        public static final String PLAN_RESOURCE = "plan_resource";
        public static final String PARENT_TASK_ID = "parent_task_id";
        public static final String CURRENT_STATUS = "current_status";
        public static final String PLAN_ID = "plan_id";
        public static final String PLAN_DISPLAY_NAME = "plan_display_name";
        public static final String PLANNED_START_DATE = "planned_start_date";
        public static final String PLANNED_END_DATE = "planned_end_date";
        public static final String PLANNED_SEED_ID = "planned_seed_id";
        public static final String PLANNED_START_STAGE = "planned_start_stage";
        public static final String PLANNED_END_STAGE = "planned_end_stage";
        public static final String NAME = "name";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task";

        /**
         * The content URI for this table
         */
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI.buildUpon().appendPath
                ("tasks").build();
    }


    public static class StorageContainer extends Base {
        public static final String NODE_ID = "node_id";
        public static final String IS_ACTIVE = "is_active";
        public static final String NAME = "name";
        public static final String LOCATION_ID = "location_id";
        public static final String CROP_TYPE_ID = "crop_type_id";
        public static final String HARVEST_PRODUCT_ID = "harvest_product_id";
        public static final String STORAGE_CAPACITY_UNITS_ID = "storage_capacity_units_id";
        public static final String STORAGE_CAPACITY = "storage_capacity";
        public static final String HAS_CROP_SHRINKAGE = "has_crop_shrinkage";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.storage_container";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI.buildUpon().appendPath
                ("storage_containers").build();
    }

    public static class Seed extends Base {
        public static final String NAME = "name";
        public static final String MATURITY = "maturity";
        public static final String CREATE_DATE = "create_date";
        public static final String IS_ACTIVE = "is_active";
        public static final String MANUFACTURER_ID = "manufacturer_id";
        public static final String MANUFACTURER_NAME = "manufacturer_name";
        public static final String CROP_TYPE_ID = "crop_type_id";
        public static final String CROP_TYPE_NAME = "crop_type_name";
        public static final String UNIT_CONFIG = "unit_config";
        public static final String PREFERRED_NAME = "preferred_name";
        public static final String BASE_UNIT_ID = "base_unit_id";
        public static final String DEFAULT_INVENTORY_UNIT_ID = "default_inventory_unit_id";
        public static final String DEFAULT_PURCHASE_UNIT_ID = "default_purchase_unit_id";
        public static final String DEFAULT_APPLICATION_RATE_ID = "default_application_rate_id";
        public static final String DEFAULT_APPLICATION_UNIT_ID = "default_application_unit_id";
        public static final String CONVERSION_CONTEXT_ID = "conversion_context_id";
        public static final String SEEED_ATTRIBUTES = "seed_attributes";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.seed";
        /**
         * Qualified with the seeds table, giving LOWER(seeds.preferred_name), so the sort stays
         * unambiguous when seeds is joined, as in TASK_SEED_JOIN_SEED.
         */
        public static final String SORT_PREFERRED_NAME_INSENSITIVE = "LOWER(" + Tables.SEED + "." + PREFERRED_NAME + ")";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI.buildUpon().appendPath
                ("seeds").build();
    }

    public static class Chemicals extends Product {
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.chemicals";
        public static final String DEFAULT_SORT = "LOWER(preferred_name)";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI.buildUpon().appendPath
                ("chemicals").build();
    }

    public static class Fertilizers extends Product {

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.fertilizers";
        public static final String DEFAULT_SORT = "LOWER(preferred_name)";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI.buildUpon().appendPath
                ("fertilizers").build();
    }

    public static class TaskProduct extends GenericTask {
        public static final String PRODUCT_ID = "product_id";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task_product";
        /**
         * preferred_name is unqualified, so it must resolve to exactly one table in the query this
         * sort is used with.
         */
        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(preferred_name) ASC";
        /**
         * The path is the table name, so this URI ends in /task_products.
         */
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI
                .buildUpon().appendPath(Tables.TASK_PRODUCT).build();
    }

    public static class TaskMixture extends GenericTask {
        public static final String MIXTURE_ID = "mixture_id";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task_mixture";
        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(name) ASC";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI
                .buildUpon().appendPath(Tables.TASK_MIXTURE).build();
    }

    public static class TaskSeed extends GenericTask {
        public static final String SEED_ID = "seed_id";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task_seed";
        public static final String SEED_CROP_TYPE_DISPLAY_NAME = "seed_crop_type_display_name";
        public static final String SEED_PARENT_CROP_TYPE_NAME = "seed_parent_crop_type_name";
        public static final String SEED_PARENT_CROP_TYPE_DISPLAY_NAME = "seed_parent_crop_type_display_name";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI
                .buildUpon().appendPath(Tables.TASK_SEED).build();
    }

    /**
     * Abstract class for recording a generic task property: product, mixture, seed. These are very similar
     * except for the ID column.
     */
    public abstract static class GenericTask extends Base {

        public static final String TASK_ID = "task_id";
        public static final String QUANTITY_PRESCRIBED = "quantity_prescribed";
        public static final String QUANTITY_PRESCRIBED_UNITS_ID = "quantity_prescribed_units_id";
        public static final String PRESCRIBED_RATE_ID = "prescribed_rate_id";
        public static final String PREFERED_CALC_UNIT_ID = "prefered_calc_unit_id";
        public static final String PREFERED_CALC_CARRIER_UNIT_ID = "prefered_calc_carrier_unit_id";
        public static final String DEFAULT_SORT = "";

    }
}
