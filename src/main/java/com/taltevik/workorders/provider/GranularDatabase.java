package com.taltevik.workorders.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import timber.log.Timber;

public class GranularDatabase extends SQLiteOpenHelper {

    /**
     * The file is kept under this name in the app's private databases directory. Renaming it
     * starts a new empty database and leaves the old file on disk.
     */
    private static final String DATABASE_NAME = "granular.db";
    /**
     * SQLiteOpenHelper stores this number in the file's user_version. Raising it makes existing
     * installs go through onUpgrade on the next open. onCreate runs only when no database file
     * exists yet, so an edit to onCreate alone never reaches an installed copy. Lowering the
     * number calls onDowngrade, which by default throws.
     */
    private static final int DATABASE_VERSION = 134;

    // Column type helpers
    private static final String INTEGER_PRIMARY_KEY_AUTOINCREMENT = " INTEGER PRIMARY KEY AUTOINCREMENT,";

    // Basic column types
    private static final String TEXT = " TEXT,";
    /**
     * Every column helper ends in a comma, and so does BASE_COLUMNS. Each column list must
     * therefore close with a table constraint such as UNIQUE_ID, or with a column written without
     * a trailing comma. Otherwise the statement ends in ", )" and SQLite rejects it.
     */
    private static final String TEXT_NOT_NULL = " TEXT NOT NULL,";
    private static final String INTEGER = " INTEGER,";
    private static final String REAL = " REAL,";
    /**
     * SQLite has no boolean storage class. A BOOLEAN column takes NUMERIC affinity, and
     * ContentValues writes true and false as 1 and 0. Queries must compare against 1 and 0, not
     * against the text 'true'.
     */
    private static final String BOOLEAN = " BOOLEAN,";

    // Keywords
    private static final String UNIQUE_ID = " UNIQUE (id) ON CONFLICT ABORT ";
    private static final String ASC = " ASC";
    private static final String DESC = " DESC";
    private static final String IS = " IS ";

    // Columns included in every table
    private static final String BASE_COLUMNS =
            "_id" + INTEGER_PRIMARY_KEY_AUTOINCREMENT +
                    "id" + TEXT_NOT_NULL +
                    "modify_date" + TEXT +
                    "sync_status" + INTEGER +
                    "sync_date" + INTEGER +
                    "comm_stats INTEGER DEFAULT -1, ";

    private static final Uri BASE_CONTENT_URI = Uri.parse("content://com.taltevik.content.provider");

    private Context mContext;

    /**
     * Constructing the helper does not open or create the file. onCreate, or an upgrade, runs on
     * the first getReadableDatabase or getWritableDatabase call. The null factory selects the
     * default cursor.
     */
    public GranularDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Timber.d("created database with version: " + DATABASE_VERSION);
        mContext = context;
    }

    /**
     * SQLiteOpenHelper runs this inside one transaction on the first open. If any statement
     * throws, every table created so far is rolled back, the version is not stored and the open
     * fails. One malformed statement therefore leaves the app with no database at all. No table
     * declares a FOREIGN KEY. Links such as task_id or work_order_id are not checked, deleting a
     * row leaves its dependents in place, and the order of these statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table built from BASE_COLUMNS starts with the local _id. AUTOINCREMENT means an
        // _id is never reused after a delete. It is followed by a required text id, and by
        // comm_stats, which is -1 when an insert leaves it out. UNIQUE_ID makes a second row with
        // an existing id fail. ABORT undoes only the offending statement and keeps earlier changes
        // in an open transaction. SQLiteDatabase.insert reports the failure as -1, while
        // insertOrThrow throws. To overwrite a row, update it or insert with a replace conflict
        // algorithm.
        db.execSQL("CREATE TABLE tasks (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "plan_id" + TEXT +
                "notes" + TEXT +
                "is_template" + INTEGER +
                "priority INTEGER DEFAULT 0," +
                "start_date" + INTEGER +
                "end_date" + INTEGER +
                "plan_display_name" + TEXT +
                "plan_resource" + TEXT +
                "current_status" + TEXT +
                "distance" + REAL +
                "planned_end_date" + INTEGER +
                "planned_end_stage" + INTEGER +
                "planned_start_date" + INTEGER +
                "planned_start_stage" + INTEGER +
                "task_type" + TEXT +
                "task_type_display_name" + TEXT +
                "boundary_id" + TEXT +
                "boundary_shape_id" + TEXT +
                "task_attribute" + TEXT +
                "crop_type_display_name" + TEXT +
                "crop_type_id" + TEXT +
                "crop_type_name" + TEXT +
                "harvest_product_id" + TEXT +
                "node_id" + TEXT +
                "production_cycle_id" + TEXT +
                "planned_seed_id" + TEXT +
                "default_input_storage_id" + TEXT +
                "parent_task_id" + TEXT +
                "create_date" + TEXT +
                "task_type_id" + TEXT +
                UNIQUE_ID + ")");

        // Like task_mixtures and task_seeds, this rate row is keyed by its own id. task_id only
        // links it to a task, so one task can have many such rows.
        db.execSQL("CREATE TABLE task_products (" +
                BASE_COLUMNS +
                "prescribed_rate_id" + TEXT +
                "task_id" + TEXT +
                "product_id" + TEXT +
                "quantity_prescribed" + REAL +
                "quantity_prescribed_units_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE task_mixtures (" +
                BASE_COLUMNS +
                "prescribed_rate_id" + TEXT +
                "task_id" + TEXT +
                "mixture_id" + TEXT +
                "quantity_prescribed" + REAL +
                "prefered_calc_unit_id" + TEXT +
                "prefered_calc_carrier_unit_id" + TEXT +
                "quantity_prescribed_units_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE task_seeds (" +
                BASE_COLUMNS +
                "task_id" + TEXT +
                "seed_id" + TEXT +
                "prescribed_rate_id" + TEXT +
                "seed_crop_type_display_name" + TEXT +
                "seed_parent_crop_type_name" + TEXT +
                "seed_parent_crop_type_display_name" + TEXT +
                "quantity_prescribed" + REAL +
                "quantity_prescribed_units_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE storage_containers (" +
                BASE_COLUMNS +
                "location_id" + TEXT +
                "is_active" + BOOLEAN +
                "crop_type_id" + TEXT +
                "harvest_product_id" + TEXT +
                "name" + TEXT +
                "node_id" + TEXT +
                "storage_capacity" + INTEGER +
                "storage_capacity_units_id" + TEXT +
                "has_crop_shrinkage" + BOOLEAN +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE seeds (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "create_date" + TEXT +
                "preferred_name" + TEXT +
                "seed_attributes" + TEXT +
                "crop_type_id" + TEXT +
                "crop_type_name" + TEXT +
                "is_active" + BOOLEAN +
                "default_application_rate_id" + TEXT +
                "maturity" + INTEGER +
                "manufacturer_id" + TEXT +
                "manufacturer_name" + TEXT +
                "base_unit_id" + TEXT +
                "default_purchase_unit_id" + TEXT +
                "default_inventory_unit_id" + TEXT +
                "default_application_unit_id" + TEXT +
                "conversion_context_id" + TEXT +
                "unit_config" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE tank_mixtures (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "type" + TEXT +
                "create_date" + TEXT +
                "default_rate_id" + TEXT +
                "is_active" + BOOLEAN +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE dry_mixtures (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "type" + TEXT +
                "create_date" + TEXT +
                "default_rate_id" + TEXT +
                "is_active" + BOOLEAN +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE fertilizers (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "create_date" + TEXT +
                "category_id" + TEXT +
                "preferred_name" + TEXT +
                "recommended_rate_id" + TEXT +
                "is_active" + BOOLEAN +
                "state_of_matter" + TEXT +
                "base_unit_id" + TEXT +
                "default_purchase_unit_id" + TEXT +
                "default_inventory_unit_id" + TEXT +
                "default_application_unit_id" + TEXT +
                "conversion_context_id" + TEXT +
                "unit_config" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE chemicals (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "create_date" + TEXT +
                "category_id" + TEXT +
                "preferred_name" + TEXT +
                "recommended_rate_id" + TEXT +
                "is_active" + BOOLEAN +
                "state_of_matter" + TEXT +
                "base_unit_id" + TEXT +
                "default_purchase_unit_id" + TEXT +
                "default_inventory_unit_id" + TEXT +
                "default_application_unit_id" + TEXT +
                "conversion_context_id" + TEXT +
                "unit_config" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE product_categories (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "display_order" + INTEGER +
                "parent_category_id" + TEXT +
                "base_category" + TEXT +
                "i18n" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE crop_types (" +
                BASE_COLUMNS +
                "display_name" + TEXT +
                "name" + TEXT +
                "description" + TEXT +
                "maturity_units" + TEXT +
                "parent_crop_type_id" + TEXT +
                "parent_crop_type_name" + TEXT +
                "taxonomic_rank" + TEXT +
                "i18n" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE equipment (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "create_date" + TEXT +
                "equipment_attribute" + TEXT +
                "equipment_manufacturer_id" + TEXT +
                "equipment_picture_url" + TEXT +
                "equipment_type_id" + TEXT +
                "is_active" + BOOLEAN +
                "model" + TEXT +
                "notes" + TEXT +
                "organization_id" + TEXT +
                "parent_equipment_id" + TEXT +
                "serial_number" + TEXT +
                "year" + TEXT +
                "node_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE equipment_types (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "i18n" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE mixtures (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "type" + TEXT +
                "create_date" + TEXT +
                "default_rate_id" + TEXT +
                "is_active" + BOOLEAN +
                "task_mixture_id" + TEXT +
                "parent_mixture_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE mixture_products (" +
                BASE_COLUMNS +
                "create_date" + TEXT +
                "is_carrier" + BOOLEAN +
                "mixture_id" + TEXT +
                "mixture_rate_numerator" + REAL +
                "mixture_rate_numerator_unit_id" + TEXT +
                "mixture_rate_denominator" + REAL +
                "mixture_rate_denominator_unit_id" + TEXT +
                "product_id" + TEXT +
                "product_name" + TEXT +
                "prefered_num_unit_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE products (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "create_date" + TEXT +
                "category_id" + TEXT +
                "preferred_name" + TEXT +
                "recommended_rate_id" + TEXT +
                "is_active" + BOOLEAN +
                "state_of_matter" + TEXT +
                "base_unit_id" + TEXT +
                "default_purchase_unit_id" + TEXT +
                "default_inventory_unit_id" + TEXT +
                "default_application_unit_id" + TEXT +
                "conversion_context_id" + TEXT +
                "unit_config" + TEXT +
                UNIQUE_ID + ")");

        // The base columns are written out here rather than taken from BASE_COLUMNS, so a change
        // to BASE_COLUMNS does not reach this table. Keep these six columns, and the comm_stats
        // default of -1, in step by hand. Here updated defaults to 1 and changed_assignee to 0, so
        // a newly inserted work order counts as updated unless the insert sets that column.
        db.execSQL("CREATE TABLE work_orders(" +
                "\t_id" + INTEGER_PRIMARY_KEY_AUTOINCREMENT +
                "id" + TEXT_NOT_NULL +
                "modify_date" + TEXT +
                "sync_status" + INTEGER +
                "sync_date" + INTEGER +
                "comm_stats INTEGER DEFAULT -1, " +

                "create_date" + TEXT +
                "name" + TEXT +
                "task_id" + TEXT +
                "work_order_type" + TEXT +
                "type" + TEXT +
                "destination_id" + TEXT +
                "read_by_assignee" + BOOLEAN +
                "order_date" + TEXT +
                "job_number" + TEXT +
                "display_order" + INTEGER +
                "children" + TEXT +
                "current_status" + TEXT +
                "completion_datetime" + TEXT +
                "receiving_truck_id" + TEXT +
                "assignee_read_date" + TEXT +
                "assignee_organization_user_id" + TEXT +
                "paused_datetime" + TEXT +
                "started_datetime" + TEXT +
                "changed_assignee BOOLEAN default 0," +
                "task_start_date" + TEXT +
                "task_end_date" + TEXT +
                "task_planned_start_date" + TEXT +
                "task_planned_end_date" + TEXT +
                "planned_start_datetime" + TEXT +
                "planned_end_datetime" + TEXT +
                "priority" + TEXT +
                "notes" + TEXT +
                "updated INTEGER DEFAULT 1," +
                "planned_equipment_id" + TEXT +
                "team_member_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE user_locations (" +
                BASE_COLUMNS +
                "latitude" + TEXT +
                "longitude" + TEXT +
                "altitude" + TEXT +
                "accuracy" + TEXT +
                "provider" + TEXT +
                "location_date" + TEXT +
                "bearing" + TEXT +
                "speed" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE organization_users ( " +
                BASE_COLUMNS +
                "contact_phone" + TEXT +
                "contact_email" + TEXT +
                "organization_id" + TEXT +
                "open_workorder_count" + INTEGER +
                "is_active" + BOOLEAN +
                "role" + TEXT +
                "user_first_name" + TEXT +
                "user_last_name" + TEXT +
                "user_image_url" + TEXT +
                "user_timezone" + TEXT +
                "user_username" + TEXT +
                "organization_display_name" + TEXT +
                "organization_resource" + TEXT +
                "user_priv_can_view_other_operators" + TEXT +
                "user_priv_can_view_available_tasks_and_create_work_orders" + TEXT +
                "user_id" + TEXT +
                UNIQUE_ID + ")");

        // This table has no unique constraint, so repeated inserts with the same id add rows
        // instead of failing.
        db.execSQL("CREATE TABLE task_types ( " +
                BASE_COLUMNS +
                "descriptionTEXT" +
                " ) ");

        // No unique constraint here either, so several status rows can share an id. The last
        // column has no trailing comma because no constraint follows it.
        db.execSQL("CREATE TABLE work_order_statuses ( " +
                BASE_COLUMNS +
                "status_date" + TEXT +
                "type" + TEXT +
                "type_id" + TEXT +
                "work_order_id" + TEXT +
                "status_attribute" + TEXT +
                "task_complete TEXT" +
                ")");

        db.execSQL("CREATE TABLE boundaries ( " +
                BASE_COLUMNS +
                "name" + TEXT +
                "latitude" + INTEGER +
                "longitude" + INTEGER +
                "field_name" + TEXT +
                "node_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE boundary_shapes ( " +
                BASE_COLUMNS +
                "boundary_id" + TEXT +
                "shape_centroid" + TEXT +
                "shape_polygon" + TEXT +
                "area" + REAL +
                "start_date" + TEXT +
                "end_date" + TEXT +
                "notes" + TEXT +
                "thumbnail" + TEXT +
                UNIQUE_ID + ")");

        // Here the key is the pair (id, name), with REPLACE. A row with the same id and name
        // deletes the old row and is inserted under a fresh _id. The same id with a different name
        // adds a second row.
        db.execSQL("CREATE TABLE work_order_status_types ( " +
                BASE_COLUMNS +
                "name" + TEXT_NOT_NULL +
                " UNIQUE (id,name) ON CONFLICT REPLACE )");

        // Unlike most tables, a duplicate id here replaces the stored row instead of failing. The
        // replacement gets a new _id, so an _id kept elsewhere for a unit no longer matches.
        db.execSQL("CREATE TABLE units ( " +
                BASE_COLUMNS +
                "name" + TEXT +
                "symbol" + TEXT +
                "measurement_system" + TEXT +
                "measurement_type" + TEXT +
                "i18n" + TEXT +
                " UNIQUE (id) ON CONFLICT REPLACE )");

        // work_order_id is NOT NULL, so a message row cannot be stored until its work order id is
        // known.
        db.execSQL("CREATE TABLE work_order_messages ( " +
                BASE_COLUMNS +
                "read_date" + TEXT +
                "was_read" + BOOLEAN +
                "sender_organization_user_id" + TEXT +
                "work_order_id" + TEXT_NOT_NULL +
                "create_date" + TEXT +
                "message" + TEXT +
                UNIQUE_ID + ")");

        // work_order_id is required while task_id is optional, so every file row must be tied to a
        // work order, even one recorded against a task.
        db.execSQL("CREATE TABLE task_files ( " +
                BASE_COLUMNS +
                "file_record_versions_uploader_organization_user_id" + TEXT +
                "file_record_versions_uploader_organization_user_display_name" + TEXT +
                "file_record_versions_uploader_organization_user_resource" + TEXT +
                "task_id" + TEXT +
                "work_order_id" + TEXT_NOT_NULL +
                "caption" + TEXT +
                "notes" + TEXT +
                "file_record_versions_create_date" + TEXT +
                "file_record_id" + TEXT +
                "file_record_name" + TEXT +
                "file_record_extension" + TEXT +
                "file_record_organization_id" + TEXT +
                "image_uri" + TEXT +
                "file_record_file_content_url" + TEXT +
                "latitude" + REAL +
                "longitude" + REAL +
                "work_fact_set_id" + TEXT +
                "work_fact_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE locations ( " +
                BASE_COLUMNS +
                "is_active" + BOOLEAN +
                "latitude" + REAL +
                "name" + TEXT +
                "location_type" + TEXT +
                "longitude" + REAL +
                "radius" + REAL +
                "radius_units_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE crop_shrinkages ( " +
                BASE_COLUMNS +
                "crop_type_id" + TEXT +
                "default_moisture" + REAL +
                "location_id" + TEXT +
                "shrink_factor" + REAL +
                "target_moisture" + REAL +
                "create_date" + TEXT +
                "harvest_product_id" + TEXT +
                "crop_product_id" + TEXT +
                "storage_container_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE default_rate ( " +
                BASE_COLUMNS +
                "denominator" + REAL +
                "numerator" + REAL +
                "denominator_unit_id" + TEXT +
                "numerator_unit_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE crop_preferences ( " +
                BASE_COLUMNS +
                "crop_type_id" + TEXT +
                "color" + TEXT +
                "abbreviation" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE organizations ( " +
                BASE_COLUMNS +
                "default_area_units_id" + TEXT +
                "default_distance_unit_id" + TEXT +
                "contact_email" + TEXT +
                "contact_phone" + TEXT +
                "measurement_systems" + TEXT +
                "address_2" + TEXT +
                "type" + TEXT +
                "homepage" + TEXT +
                "country" + TEXT +
                "city" + TEXT +
                "address" + TEXT +
                "postal_code" + TEXT +
                "name" + TEXT +
                "province" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE users ( " +
                BASE_COLUMNS +
                "create_date" + TEXT +
                "first_name" + TEXT +
                "last_name" + TEXT +
                "image_url" + TEXT +
                "priv_can_view_available_tasks_and_create_work_orders" + BOOLEAN +
                "priv_can_view_other_operators" + BOOLEAN +
                "timezone" + TEXT +
                "username" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE recommended_rate ( " +
                BASE_COLUMNS +
                "denominator" + REAL +
                "numerator" + REAL +
                "denominator_unit_id" + TEXT +
                "numerator_unit_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE crop_products ( " +
                BASE_COLUMNS +
                "create_date" + TEXT +
                "crop_type_id" + TEXT +
                "harvest_product_id" + TEXT +
                "moisture_based_shrinkage" + INTEGER +
                "pricing_denominator_unit_id" + TEXT +
                "pricing_numerator_unit_id" + TEXT +
                "base_unit_id" + TEXT +
                "transfer_unit_id" + TEXT +
                "yield_unit_id" + TEXT +
                "inventory_unit_id" + TEXT +
                "sales_unit_id" + TEXT +
                "conversion_context_id" + TEXT +
                "has_moisture_correction" + INTEGER +
                "has_active_shrinkage" + INTEGER +
                "is_active" + BOOLEAN +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE tags ( " +
                BASE_COLUMNS +
                "name" + REAL +
                "i18n" + TEXT +
                "parent_tag_id" + TEXT +
                "can_use" + TEXT +
                "display_name" + TEXT +
                "display_name_json" + TEXT +
                "create_date" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE task_filter ( " +
                BASE_COLUMNS +
                "filter_search_key" + TEXT +
                "filter_search_value" + TEXT +
                "filter_search_subvalue" + TEXT +
                "display_name" + TEXT +
                "search_date" + TEXT +
                "is_last_search_filter_item" + BOOLEAN +
                "filter_type" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE transfers ( " +
                BASE_COLUMNS +
                "create_date" + TEXT +
                "type" + TEXT +
                "transfer_date" + TEXT +
                "notes" + TEXT +
                "from_node_id" + TEXT +
                "from_business_object_class" + TEXT +
                "from_business_object_id" + TEXT +
                "from_quantity" + REAL +
                "from_quantity_unit_id" + TEXT +
                "from_metrics" + TEXT +
                "from_group_metrics" + TEXT +
                "to_node_id" + TEXT +
                "to_business_object_class" + TEXT +
                "to_business_object_id" + TEXT +
                "to_quantity" + REAL +
                "to_quantity_unit_id" + TEXT +
                "to_metrics" + TEXT +
                "to_group_metrics" + TEXT +
                "attributes" + TEXT +
                "work_order_task_equipment" + TEXT +
                "ui_messages" + TEXT +
                "work_order_id" + TEXT +
                "context" + TEXT +
                "contract_id" + TEXT +
                "intended_destination_id" + TEXT +
                "intended_is_final" + TEXT +
                "of_task_id" + TEXT +
                "production_cycle_id" + TEXT +
                "equipment_id" + TEXT +
                "operator_id" + TEXT +
                "user_created" + BOOLEAN +
                "reviewed_for_contract" + BOOLEAN +
                "crop_product_id" + TEXT +
                "application_rate_id" + TEXT +
                "input_id" + TEXT +
                "input_table_name" + TEXT +
                UNIQUE_ID + ")");

        // create_date is required here, unlike in the other tables, so an insert that omits it
        // fails.
        db.execSQL("CREATE TABLE transfer_groups ( " +
                BASE_COLUMNS +
                "create_date" + TEXT_NOT_NULL +
                "name" + REAL +
                "type" + TEXT +
                UNIQUE_ID + ")");

        // Both member keys are required. As with the other link tables, the same group and
        // transfer pair can appear under two different ids.
        db.execSQL("CREATE TABLE transfer_group_members ( " +
                BASE_COLUMNS +
                "transfer_group_id" + TEXT_NOT_NULL +
                "transfer_id" + TEXT_NOT_NULL +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE transfer_group_summary ( " +
                BASE_COLUMNS +
                "context" + TEXT +
                "operator_id" + TEXT +
                "to_node_id" + TEXT +
                "from_node_id" + TEXT +
                "crop_product_id" + TEXT +
                "transfer_quantity" + REAL +
                "transfer_quantity_unit_id" + TEXT +
                "account_quantity" + REAL +
                "account_quantity_unit_id" + TEXT +
                "transfer_date" + TEXT +
                "transfer_group_id" + TEXT +
                "transfer_group_create_date" + TEXT +
                "transfer_count" + INTEGER +
                "load_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE contracts ( " +
                BASE_COLUMNS +
                "identifier" + TEXT +
                "buyer_name" + TEXT +
                "crop_product_id" + TEXT +
                "status" + TEXT +
                "delivery_start_date" + TEXT +
                "delivery_end_date" + TEXT +
                "production_cycle_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE field_group_types ( " +
                BASE_COLUMNS +
                "name" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE field_groups ( " +
                BASE_COLUMNS +
                "name" + TEXT +
                "field_group_type_id" + TEXT +
                "field_members_count" + TEXT +
                "boundary_members_count" + TEXT +
                UNIQUE_ID + ")");

        // quality_metric_key, name, visual_type and validation_type are required. The bounds and
        // flags may be left null.
        db.execSQL("CREATE TABLE quality_metrics("
                + BASE_COLUMNS
                + "quality_metric_key" + TEXT_NOT_NULL
                + "quality_metric_unit" + TEXT
                + "name" + TEXT_NOT_NULL
                + "visual_type" + TEXT_NOT_NULL
                + "default_value" + TEXT
                + "i18n" + TEXT
                + "validation_type" + TEXT_NOT_NULL
                + "validation_unit_type" + TEXT
                + "validation_minimum" + REAL
                + "validation_include_minimum" + INTEGER
                + "validation_maximum" + REAL
                + "validation_include_maximum" + INTEGER
                + "validation_required" + INTEGER
                + UNIQUE_ID
                + ")");

        // Both keys are required, but uniqueness is on id only. The same crop product and metric
        // key pair can be stored twice under different ids.
        db.execSQL("CREATE TABLE crop_product_quality_metrics("
                + BASE_COLUMNS
                + "crop_product_id" + TEXT_NOT_NULL
                + "quality_metric_key" + TEXT_NOT_NULL
                + UNIQUE_ID
                + ")");

        // Uniqueness is on activity_id, not id, so several rows may share an id as long as their
        // activity_id values differ. activity_id, actor_id, object_id, timestamp and type must all
        // be present, or the insert fails.
        db.execSQL("CREATE TABLE activities("
                + BASE_COLUMNS
                + "activity_id" + TEXT_NOT_NULL
                + "actor_type" + TEXT
                + "actor_id" + TEXT_NOT_NULL
                + "data" + TEXT
                + "object_type" + TEXT
                + "object_id" + TEXT_NOT_NULL
                + "target_type" + TEXT
                + "target_id" + TEXT
                + "timestamp" + TEXT_NOT_NULL
                + "type" + TEXT_NOT_NULL
                + "boundary_id" + TEXT
                + "boundary_name" + TEXT
                + "crop_type_id" + TEXT
                + "task_type" + TEXT + " UNIQUE (activity_id) ON CONFLICT ABORT "
                + ")");

        // name is required. A definition row without it is rejected.
        db.execSQL("CREATE TABLE task_definitions ("
                + BASE_COLUMNS
                + "name" + TEXT_NOT_NULL
                + "i18n_key" + TEXT
                + "task_attributes" + TEXT
                + "task_objects" + TEXT
                + "display_order" + INTEGER
                + UNIQUE_ID
                + ")");

        // name is required. The other plan columns may be null.
        db.execSQL("CREATE TABLE plans ("
                + BASE_COLUMNS
                + "name" + TEXT_NOT_NULL
                + "production_cycle_id" + TEXT
                + "boundary" + TEXT
                + "boundary_shape_id" + TEXT
                + "crop_type_id" + TEXT
                + "distance" + TEXT
                + UNIQUE_ID
                + ")");

        // name is required. The start and end dates may be null.
        db.execSQL("CREATE TABLE production_cycles ("
                + BASE_COLUMNS
                + "name" + TEXT_NOT_NULL
                + "start_date" + TEXT
                + "end_date" + TEXT
                + UNIQUE_ID
                + ")");

        // task_id is required. The account, organization and cycle links may stay null.
        db.execSQL("CREATE TABLE task_allocations ("
                + BASE_COLUMNS
                + "task_id" + TEXT_NOT_NULL
                + "financial_account_id" + TEXT
                + "organization_id" + TEXT
                + "production_cycle_id" + TEXT
                + "allocation_rate" + TEXT
                + UNIQUE_ID
                + ")");

        // name is required. is_active and list_position are plain integers with no default, so an
        // omitted value is null, not 0.
        db.execSQL("CREATE TABLE financial_accounts ("
                + BASE_COLUMNS
                + "name" + TEXT_NOT_NULL
                + "category_id" + TEXT
                + "i18n_key" + TEXT
                + "type_id" + TEXT
                + "is_active" + INTEGER
                + "list_position" + INTEGER
                + UNIQUE_ID
                + ")");

        // The column list repeats tasks, in the same order, and adds display_order (default 0) and
        // search_date.
        db.execSQL("CREATE TABLE betasks (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "plan_id" + TEXT +
                "notes" + TEXT +
                "is_template" + INTEGER +
                "priority INTEGER DEFAULT 0," +
                "display_order INTEGER DEFAULT 0," +

                "start_date" + INTEGER +
                "end_date" + INTEGER +
                "plan_display_name" + TEXT +
                "plan_resource" + TEXT +
                "current_status" + TEXT +
                "distance" + REAL +
                "search_date" + TEXT +

                "planned_end_date" + INTEGER +
                "planned_end_stage" + INTEGER +
                "planned_start_date" + INTEGER +
                "planned_start_stage" + INTEGER +
                "task_type" + TEXT +
                "task_type_display_name" + TEXT +

                "boundary_id" + TEXT +
                "boundary_shape_id" + TEXT +

                "task_attribute" + TEXT +

                "crop_type_display_name" + TEXT +
                "crop_type_id" + TEXT +
                "crop_type_name" + TEXT +

                "harvest_product_id" + TEXT +
                "node_id" + TEXT +
                "production_cycle_id" + TEXT +
                "planned_seed_id" + TEXT +
                "default_input_storage_id" + TEXT +
                "parent_task_id" + TEXT +
                "create_date" + TEXT +
                "task_type_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE template_element_definitions ("
                + BASE_COLUMNS
                + "key_word" + TEXT
                + "definition_type" + TEXT
                + "maximum_allowed" + INTEGER
                + "allow_record_creation" + INTEGER
                + "allow_user_addition" + INTEGER
                + "display_grouping_priority" + REAL
                + "show_include" + INTEGER
                + "i18n" + TEXT
                + UNIQUE_ID
                + ")");

        // A work fact needs both template_element_definition_id and work_fact_set_id, or the
        // insert fails.
        db.execSQL("CREATE TABLE work_facts ("
                + BASE_COLUMNS
                + "collection_timestamp" + TEXT
                + "template_element_definition_id" + TEXT_NOT_NULL
                + "value_id" + TEXT
                + "value_type" + TEXT
                + "value_value" + TEXT
                + "value_unit_id" + TEXT
                + "include" + INTEGER
                + "reporter_organization_user_id" + TEXT
                + "user_entered" + INTEGER
                + "work_fact_set_id" + TEXT_NOT_NULL
                + "work_fact_type" + TEXT
                + UNIQUE_ID
                + ")");

        db.execSQL("CREATE TABLE work_fact_sets ("
                + BASE_COLUMNS
                + "anchor_task_id" + TEXT
                + "source" + TEXT
                + "create_date" + TEXT
                + "record_date" + TEXT
                + UNIQUE_ID
                + ")");

        // The column list matches betasks column for column, including display_order and
        // search_date.
        db.execSQL("CREATE TABLE search_tasks (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "plan_id" + TEXT +
                "notes" + TEXT +
                "is_template" + INTEGER +
                "priority INTEGER DEFAULT 0," +
                "display_order INTEGER DEFAULT 0," +

                "start_date" + INTEGER +
                "end_date" + INTEGER +
                "plan_display_name" + TEXT +
                "plan_resource" + TEXT +
                "current_status" + TEXT +
                "distance" + REAL +
                "search_date" + TEXT +

                "planned_end_date" + INTEGER +
                "planned_end_stage" + INTEGER +
                "planned_start_date" + INTEGER +
                "planned_start_stage" + INTEGER +
                "task_type" + TEXT +
                "task_type_display_name" + TEXT +

                "boundary_id" + TEXT +
                "boundary_shape_id" + TEXT +

                "task_attribute" + TEXT +

                "crop_type_display_name" + TEXT +
                "crop_type_id" + TEXT +
                "crop_type_name" + TEXT +

                "harvest_product_id" + TEXT +
                "node_id" + TEXT +
                "production_cycle_id" + TEXT +
                "planned_seed_id" + TEXT +
                "default_input_storage_id" + TEXT +
                "parent_task_id" + TEXT +
                "create_date" + TEXT +
                "task_type_id" + TEXT +
                UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE nearby_tasks ("
                + BASE_COLUMNS
                + "deactivated" + TEXT
                + UNIQUE_ID + ")");

        // A given id may appear once per nearby_task_id, so the same info row can be stored under
        // several nearby tasks. Only the exact pair is rejected.
        db.execSQL("CREATE TABLE nearby_task_infos ("
                + BASE_COLUMNS
                + "name" + TEXT
                + "node_id" + TEXT
                + "planned_start_date" + TEXT
                + "start_date" + TEXT
                + "boundary_id" + TEXT
                + "boundary_name" + TEXT
                + "boundary_node_id" + TEXT
                + "nearby_task_id" + TEXT
                + " UNIQUE (id, nearby_task_id) ON CONFLICT ABORT "
                + ")");

        db.execSQL("CREATE TABLE special_nodes ("
                + BASE_COLUMNS
                + "business_object_class" + TEXT
                + "business_object_id" + TEXT
                + "type" + TEXT
                + UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE conversion_contexts ("
                + BASE_COLUMNS
                + "context" + TEXT
                + UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE conversion_context_units ("
                + BASE_COLUMNS
                + "conversion_context_id" + TEXT
                + "unit_id" + TEXT
                + UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE unit_conversion_rates ("
                + BASE_COLUMNS
                + "numerator" + REAL
                + "numerator_unit_id" + TEXT
                + "denominator" + REAL
                + "denominator_unit_id" + TEXT
                + "conversion_context_id" + TEXT
                + UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE input_storages ("
                + BASE_COLUMNS
                + "node_id" + TEXT
                + "name" + TEXT
                + "location_id" + TEXT
                + "is_active" + INTEGER
                + UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE teams ("
                + BASE_COLUMNS
                + "task_id" + TEXT
                + UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE team_members ("
                + BASE_COLUMNS
                + "team_id" + TEXT
                + "organization_user_id" + TEXT
                + UNIQUE_ID + ")");

        // Each error row needs its own id, because UNIQUE_ID applies here too. Inserting the same
        // id again fails instead of adding to count.
        db.execSQL("CREATE TABLE sync_error ("
                + BASE_COLUMNS
                + "entity_name" + TEXT
                + "url" + TEXT
                + "json_body" + TEXT
                + "signal_level" + INTEGER
                + "date_epoch_millis" + INTEGER
                + "error_msg" + TEXT
                + "count" + INTEGER
                + UNIQUE_ID + ")");
    }

}
