/*
 * Creates, migrates and describes the local SQLite database through SQLiteOpenHelper: onCreate
 * issues one CREATE TABLE per table, built from shared column fragments. onUpgrade enters a
 * falling-through switch of migration steps for stored versions 116 to 133. Any other stored
 * version, or a downgrade from a version other than 134, is wiped with dropAllTable, has its sync
 * state reset through SyncUtils, and is rebuilt by onCreate. The nested classes and interfaces
 * hold the table names, column names, content URIs built under one base URI, item type strings,
 * sort clauses and join expressions that other code passes to queries. SyncStatus turns status
 * codes into SelectionQueryBuilder selections, and onCreate, the migration chain and dropAllTable
 * must stay in step so fresh and upgraded databases end with the same tables and columns.
 */
package com.taltevik.workorders.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.CursorUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * SQLiteOpenHelper opens the file lazily: the first getReadableDatabase or getWritableDatabase
 * call compares the stored user_version with DATABASE_VERSION. It then calls onCreate for a new
 * file, onUpgrade when the stored value is lower, or onDowngrade when it is higher, before handing
 * back the database.
 */
public class GranularDatabase extends SQLiteOpenHelper {

    /**
     * A plain file name, so SQLiteOpenHelper places the file in the app's private database
     * directory; a different name would open a separate, empty database.
     */
    private static final String DATABASE_NAME = "granular.db";
    /**
     * Written to the file's user_version after onCreate or onUpgrade returns. When this number is
     * raised, the schema step for the previous value has to go under that value's case in
     * onUpgrade, because case 134 there only breaks. The same change has to be made in onCreate so
     * new installs match upgraded ones.
     */
    private static final int DATABASE_VERSION = 134;

    // Column type helpers
    private static final String INTEGER_PRIMARY_KEY_AUTOINCREMENT = " INTEGER PRIMARY KEY AUTOINCREMENT,";

    // Basic column types
    private static final String TEXT = " TEXT,";
    /**
     * Every type fragment starts with a space and ends with a comma, so "name" + TEXT yields "name
     * TEXT," and concatenated fragments read as one column list. The list must then end with
     * something that has no trailing comma, such as UNIQUE_ID, or SQLite rejects the CREATE TABLE
     * statement as a syntax error.
     */
    private static final String TEXT_NOT_NULL = " TEXT NOT NULL,";
    private static final String INTEGER = " INTEGER,";
    private static final String REAL = " REAL,";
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

    /**
     * Every CONTENT_URI in the nested classes is built from this by appending one path segment,
     * usually the table name, or a name such as all_products; Base exposes it unchanged.
     */
    private static final Uri BASE_CONTENT_URI = Uri.parse("content://com.taltevik.content.provider");

    /**
     * Held for the migration code, which passes it to SyncUtils and AccountUtils; the database
     * itself reaches each method only as a parameter.
     */
    private Context mContext;

    /**
     * Only stores the arguments; SQLiteOpenHelper does not open or create the file until a
     * database is first requested.
     */
    public GranularDatabase(Context context) {
        // A null CursorFactory means queries return the platform's standard cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Timber.d("created database with version: " + DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Runs on a file with no schema yet, and is also called directly by onUpgrade's default branch
     * and by onDowngrade after dropAllTable has emptied the file, so every statement here must
     * succeed against an empty database. None of these tables declares SQL foreign keys, so the
     * order of the CREATE statements does not affect whether they succeed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // BASE_COLUMNS opens almost every table here with _id as an autoincrement integer key, the
        // text id, modify_date, sync_status, sync_date, and comm_stats defaulting to -1
        // (CommStats.NO_CHANGE). UNIQUE_ID closes the list with UNIQUE (id) ON CONFLICT ABORT, so
        // inserting a second row with an existing id fails with a constraint error and the first
        // row stays as it was. Joins in Tables match on the text id, never on _id. In tasks,
        // priority becomes 0 when an insert omits it.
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

        // task_products, task_mixtures and task_seeds share the GenericTask column names: each row
        // ties a task, through task_id, to one product, mixture or seed id, with a prescribed
        // quantity and unit. TASK_PRESCRIPTION_JOIN_* formats any of these three table names into
        // a join with tasks or search_tasks.
        db.execSQL("CREATE TABLE task_products (" +
                BASE_COLUMNS +
                "prescribed_rate_id" + TEXT +
                "task_id" + TEXT +
                "product_id" + TEXT +
                "quantity_prescribed" + REAL +
                "quantity_prescribed_units_id" + TEXT +
                UNIQUE_ID + ")");

        // Only task_mixtures declares the two prefered_calc unit columns. GenericTask names them
        // for all three prescription classes, but selecting them from task_products or task_seeds
        // would fail with a no-such-column error.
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

        // The seed's crop type display name and parent crop type names are stored on the row
        // itself. TASK_SEED_JOIN_SEED left-joins seeds by seed_id, which keeps a prescription
        // whose seed row is absent locally.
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

        // On upgraded databases, storage_capacity, its unit id and has_crop_shrinkage are appended
        // by ALTER TABLE in step 117, so there they sit after every other column. Columns should
        // therefore be read by name, not by position.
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

        // On upgraded databases, create_date, the four unit id columns and conversion_context_id
        // arrive in step 120 and unit_config in step 123, appended after the older columns.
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

        // tank_mixtures and dry_mixtures declare the same five columns as MixtureBase.COLUMNS, in
        // the same order. ALL_CATALOG_MIXTURES_SCHEME stacks them with SELECT *, which depends on
        // both tables having matching columns; is_active is appended to both in step 121 on
        // upgraded databases.
        db.execSQL("CREATE TABLE tank_mixtures (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "type" + TEXT +
                "create_date" + TEXT +
                "default_rate_id" + TEXT +
                "is_active" + BOOLEAN +
                UNIQUE_ID + ")");

        // Same layout as tank_mixtures; the TankMixture and DryMixture classes differ only in URI,
        // item type and table-qualified sorts.
        db.execSQL("CREATE TABLE dry_mixtures (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "type" + TEXT +
                "create_date" + TEXT +
                "default_rate_id" + TEXT +
                "is_active" + BOOLEAN +
                UNIQUE_ID + ")");

        // fertilizers, chemicals and products are declared here with identical columns in
        // identical order. ALL_PRODUCTS_SCHEME stacks them with UNION ALL of SELECT *, which pairs
        // columns by position, so a column added to one of the three must be added to the others
        // in the same place.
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

        // Same column list as fertilizers; the Chemicals class inherits every column name from
        // Product.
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

        // display_order is what ProductCategories.DISPLAY_ORDER_SORT orders by, qualified with
        // this table's name.
        db.execSQL("CREATE TABLE product_categories (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "display_order" + INTEGER +
                "parent_category_id" + TEXT +
                "base_category" + TEXT +
                "i18n" + TEXT +
                UNIQUE_ID + ")");

        // parent_crop_type_id points at another crop_types row, and TASK_JOIN_CROP_TYPE follows it
        // in reverse to list a task crop type's children. display_name and i18n are appended by
        // step 130 on upgraded databases.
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

        // EQUIPMENT_JOIN_EQUIPMENT_TYPE left-joins equipment_types on equipment_type_id, so
        // equipment without a stored type still appears, with null type columns.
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

        // Step 130 appends i18n on upgraded databases; name is what EquipmentType.DEFAULT_SORT
        // orders by.
        db.execSQL("CREATE TABLE equipment_types (" +
                BASE_COLUMNS +
                "name" + TEXT +
                "i18n" + TEXT +
                UNIQUE_ID + ")");

        // Besides the five MixtureBase columns, mixtures has task_mixture_id and
        // parent_mixture_id. TASK_MIXTURE_JOIN_MIXTURE matches task_mixtures.mixture_id against
        // this table's id with an inner join.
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

        // The mixture rate is kept as a numerator and a denominator, each with its own unit id,
        // rather than as one computed number. MixtureProduct.DEFAULT_SORT orders rows by
        // is_carrier and then by create_date.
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

        // Same column list as fertilizers and chemicals; rows read through ALL_PRODUCTS_SCHEME
        // carry the literal type 'product'.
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

        // Spells out the six base columns instead of using BASE_COLUMNS, so a change to
        // BASE_COLUMNS has to be copied here by hand. changed_assignee defaults to 0 and updated
        // to 1 when an insert leaves them out, and planned_equipment_id and team_member_id are
        // appended by steps 116 and 129 on upgraded databases.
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

        // Every position value, latitude and longitude included, is declared TEXT here, whereas
        // task_files and locations use REAL. Under SQLite type affinity, a number written to a
        // TEXT column is stored as text, which changes how it compares and sorts.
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

        // User.CAN_ADD_WORKORDERS and User.CAN_VIEW_OTHER_OPS name the two TEXT privilege columns.
        // ORGANIZATION_USER_JOIN_USERS inner-joins users on user_id, so an organization user
        // without a users row drops out of that join.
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

        // This table ends without a UNIQUE (id) clause, so unlike most tables it accepts repeated
        // ids.
        db.execSQL("CREATE TABLE task_types ( " +
                BASE_COLUMNS +
                "descriptionTEXT" +
                " ) ");

        // Also without UNIQUE (id), so rows with a repeated id are stored side by side.
        // task_complete is appended by step 129 on upgraded databases, and
        // WorkOrderStatus.UPDATE_CONDITION filters on this table's sync_status.
        db.execSQL("CREATE TABLE work_order_statuses ( " +
                BASE_COLUMNS +
                "status_date" + TEXT +
                "type" + TEXT +
                "type_id" + TEXT +
                "work_order_id" + TEXT +
                "status_attribute" + TEXT +
                "task_complete TEXT" +
                ")");

        // BOUNDARY_SHAPE_JOIN_BOUNDARY and several work order and task joins reach this table by
        // matching its id against a boundary_id column.
        db.execSQL("CREATE TABLE boundaries ( " +
                BASE_COLUMNS +
                "name" + TEXT +
                "latitude" + INTEGER +
                "longitude" + INTEGER +
                "field_name" + TEXT +
                "node_id" + TEXT +
                UNIQUE_ID + ")");

        // Step 117 drops and recreates this table with exactly these columns, so on upgraded
        // databases the column order matches a fresh install.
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

        // The uniqueness here covers the pair (id, name) with ON CONFLICT REPLACE. Inserting an
        // existing pair deletes the old row and inserts the new one with a fresh _id, while the
        // same id with a different name is stored as a second row.
        db.execSQL("CREATE TABLE work_order_status_types ( " +
                BASE_COLUMNS +
                "name" + TEXT_NOT_NULL +
                " UNIQUE (id,name) ON CONFLICT REPLACE )");

        // ON CONFLICT REPLACE makes inserting an existing id delete the old row and insert the new
        // one with a fresh _id instead of failing. Step 119 keeps that rule when it rebuilds the
        // table.
        db.execSQL("CREATE TABLE units ( " +
                BASE_COLUMNS +
                "name" + TEXT +
                "symbol" + TEXT +
                "measurement_system" + TEXT +
                "measurement_type" + TEXT +
                "i18n" + TEXT +
                " UNIQUE (id) ON CONFLICT REPLACE )");

        // work_order_id is NOT NULL, so inserting a message without it fails. MESSAGE_JOIN_USER
        // left-joins organization_users through sender_organization_user_id.
        db.execSQL("CREATE TABLE work_order_messages ( " +
                BASE_COLUMNS +
                "read_date" + TEXT +
                "was_read" + BOOLEAN +
                "sender_organization_user_id" + TEXT +
                "work_order_id" + TEXT_NOT_NULL +
                "create_date" + TEXT +
                "message" + TEXT +
                UNIQUE_ID + ")");

        // work_order_id is NOT NULL here too, even though task_id is also present; IMAGE_JOIN_USER
        // reaches the uploader's organization_users row through the long uploader id column.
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

        // STORAGE_CONTAINER_JOIN_LOCATIONS and WORK_ORDER_JOIN_TASK_JOIN_STORAGE_CONTAINER reach
        // this table through storage_containers.location_id.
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

        // crop_product_id and storage_container_id are appended by step 117 on upgraded databases.
        // CropShrinkages.GROUP_BY_STORAGE_CONTAINER_ID groups this table's rows by
        // storage_container_id.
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

        // A rate stored as numerator over denominator, each with a unit id; recommended_rate and
        // unit_conversion_rates use the same four names.
        db.execSQL("CREATE TABLE default_rate ( " +
                BASE_COLUMNS +
                "denominator" + REAL +
                "numerator" + REAL +
                "denominator_unit_id" + TEXT +
                "numerator_unit_id" + TEXT +
                UNIQUE_ID + ")");

        // The work order, crop type and search task joins in Tables match this table's
        // crop_type_id against a crop type id on the other side, not against its own id.
        db.execSQL("CREATE TABLE crop_preferences ( " +
                BASE_COLUMNS +
                "crop_type_id" + TEXT +
                "color" + TEXT +
                "abbreviation" + TEXT +
                UNIQUE_ID + ")");

        // default_distance_unit_id is appended by step 126 on upgraded databases.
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

        // The users table proper, with unprefixed names; organization_users repeats several of
        // these under a user_ prefix.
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

        // CHEMICAL_JOIN_RECOMMANDED_RATE and FERTILIZERS_JOIN_RECOMMANDED_RATE inner-join this
        // table by recommended_rate_id, so a chemical or fertilizer without a matching rate row is
        // left out of those queries.
        db.execSQL("CREATE TABLE recommended_rate ( " +
                BASE_COLUMNS +
                "denominator" + REAL +
                "numerator" + REAL +
                "denominator_unit_id" + TEXT +
                "numerator_unit_id" + TEXT +
                UNIQUE_ID + ")");

        // TASK_JOIN_CROP_PRODUCT and one work order join match crop_products on crop_type_id and
        // harvest_product_id together, so two crop products sharing both values would each yield a
        // joined row. Seven unit and flag columns come from step 119 and is_active from step 124
        // on upgraded databases.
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

        // display_name is appended in step 125, and display_name_json and create_date in step 131,
        // on upgraded databases. CROP_PRODUCT_JOIN_TAG reaches this table through
        // harvest_product_id.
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

        // Unlike the synced tables, the Tables joins never reach task_filter; TaskFilter names its
        // columns for direct queries.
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

        // On upgraded databases, production_cycle_id through crop_product_id are appended in step
        // 117, and application_rate_id, input_id and input_table_name in step 121.
        // InputApplicationTransfer holds the names of those last three.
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

        // create_date is NOT NULL, so an insert without it fails.
        db.execSQL("CREATE TABLE transfer_groups ( " +
                BASE_COLUMNS +
                "create_date" + TEXT_NOT_NULL +
                "name" + REAL +
                "type" + TEXT +
                UNIQUE_ID + ")");

        // Both ids are NOT NULL. The TRANSFER2_JOIN_* expressions use this table to connect
        // transfers.id with transfer_groups.id, one row per membership.
        db.execSQL("CREATE TABLE transfer_group_members ( " +
                BASE_COLUMNS +
                "transfer_group_id" + TEXT_NOT_NULL +
                "transfer_id" + TEXT_NOT_NULL +
                UNIQUE_ID + ")");

        // load_id is appended by step 118 on upgraded databases; step 117 creates the table
        // without it.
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

        // Contract.SORT_ORDER sorts by identifier and then buyer_name, both lowercased.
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

        // FieldGroupType.FIELD_COUNT_VALUE counts field_groups rows per type id at query time
        // instead of storing a count here.
        db.execSQL("CREATE TABLE field_group_types ( " +
                BASE_COLUMNS +
                "name" + TEXT +
                UNIQUE_ID + ")");

        // The two member counts are TEXT, so they compare as text unless a query casts them.
        db.execSQL("CREATE TABLE field_groups ( " +
                BASE_COLUMNS +
                "name" + TEXT +
                "field_group_type_id" + TEXT +
                "field_members_count" + TEXT +
                "boundary_members_count" + TEXT +
                UNIQUE_ID + ")");

        // quality_metric_key, name, visual_type and validation_type are NOT NULL.
        // quality_metric_unit holds another metric's quality_metric_key, which the ..._WITH_UNITS
        // join resolves through a second copy of this table.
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

        // Links a crop product to a metric through the metric's quality_metric_key, not its id;
        // both columns are NOT NULL.
        db.execSQL("CREATE TABLE crop_product_quality_metrics("
                + BASE_COLUMNS
                + "crop_product_id" + TEXT_NOT_NULL
                + "quality_metric_key" + TEXT_NOT_NULL
                + UNIQUE_ID
                + ")");

        // The unique clause is on activity_id instead of id, so a second insert with the same
        // activity_id aborts. Step 133 empties this table before appending boundary_id,
        // boundary_name, crop_type_id and task_type on upgraded databases.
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

        // TaskDefinition.SORT_DEFAULT orders by display_order cast to an integer.
        db.execSQL("CREATE TABLE task_definitions ("
                + BASE_COLUMNS
                + "name" + TEXT_NOT_NULL
                + "i18n_key" + TEXT
                + "task_attributes" + TEXT
                + "task_objects" + TEXT
                + "display_order" + INTEGER
                + UNIQUE_ID
                + ")");

        // boundary_shape_id is appended by step 117 on upgraded databases, and distance is TEXT
        // here although tasks declares it REAL.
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

        // ProductionCycle.SORT_NAME_INSENSITIVE orders by this name, lowercased and
        // table-qualified.
        db.execSQL("CREATE TABLE production_cycles ("
                + BASE_COLUMNS
                + "name" + TEXT_NOT_NULL
                + "start_date" + TEXT
                + "end_date" + TEXT
                + UNIQUE_ID
                + ")");

        // task_id is NOT NULL, and allocation_rate is a single TEXT column.
        db.execSQL("CREATE TABLE task_allocations ("
                + BASE_COLUMNS
                + "task_id" + TEXT_NOT_NULL
                + "financial_account_id" + TEXT
                + "organization_id" + TEXT
                + "production_cycle_id" + TEXT
                + "allocation_rate" + TEXT
                + UNIQUE_ID
                + ")");

        // name is NOT NULL, and is_active is INTEGER here, not BOOLEAN as in the catalog tables.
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

        // The same columns as tasks plus display_order (default 0) and search_date; search_tasks
        // below repeats this layout. BETask.STATUS_SORT_COMPLETE_LAST orders this table by
        // current_status.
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

        // display_grouping_priority is REAL, while the allow and show flags are INTEGER.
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

        // template_element_definition_id and work_fact_set_id are NOT NULL.
        // WORK_FACT_SET_JOIN_WORK_FACT reaches facts through work_fact_set_id.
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

        // create_date and record_date are appended by step 123 on upgraded databases.
        db.execSQL("CREATE TABLE work_fact_sets ("
                + BASE_COLUMNS
                + "anchor_task_id" + TEXT
                + "source" + TEXT
                + "create_date" + TEXT
                + "record_date" + TEXT
                + UNIQUE_ID
                + ")");

        // Step 117 creates this table on upgraded databases without default_input_storage_id,
        // parent_task_id, create_date and task_type_id. Steps 121 and 127 append them, so both
        // paths end with this column set.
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

        // Holds only the base columns and deactivated; the task details live in nearby_task_infos,
        // keyed by nearby_task_id.
        db.execSQL("CREATE TABLE nearby_tasks ("
                + BASE_COLUMNS
                + "deactivated" + TEXT
                + UNIQUE_ID + ")");

        // Uniqueness covers (id, nearby_task_id), so the same info id can be stored once under
        // each of several nearby tasks, but not twice under one.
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

        // Step 117 creates the same definition on upgraded databases.
        db.execSQL("CREATE TABLE special_nodes ("
                + BASE_COLUMNS
                + "business_object_class" + TEXT
                + "business_object_id" + TEXT
                + "type" + TEXT
                + UNIQUE_ID + ")");

        // conversion_contexts, conversion_context_units and unit_conversion_rates are created
        // together here and in step 119, which drops conversion_table first.
        db.execSQL("CREATE TABLE conversion_contexts ("
                + BASE_COLUMNS
                + "context" + TEXT
                + UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE conversion_context_units ("
                + BASE_COLUMNS
                + "conversion_context_id" + TEXT
                + "unit_id" + TEXT
                + UNIQUE_ID + ")");

        // Each conversion rate is a numerator over a denominator, each with its own unit id, under
        // one conversion_context_id.
        db.execSQL("CREATE TABLE unit_conversion_rates ("
                + BASE_COLUMNS
                + "numerator" + REAL
                + "numerator_unit_id" + TEXT
                + "denominator" + REAL
                + "denominator_unit_id" + TEXT
                + "conversion_context_id" + TEXT
                + UNIQUE_ID + ")");

        // is_active is INTEGER here; step 121 creates the same definition on upgraded databases.
        db.execSQL("CREATE TABLE input_storages ("
                + BASE_COLUMNS
                + "node_id" + TEXT
                + "name" + TEXT
                + "location_id" + TEXT
                + "is_active" + INTEGER
                + UNIQUE_ID + ")");

        // teams and team_members are created by step 129 on upgraded databases with the same
        // columns.
        db.execSQL("CREATE TABLE teams ("
                + BASE_COLUMNS
                + "task_id" + TEXT
                + UNIQUE_ID + ")");

        db.execSQL("CREATE TABLE team_members ("
                + BASE_COLUMNS
                + "team_id" + TEXT
                + "organization_user_id" + TEXT
                + UNIQUE_ID + ")");

        // Created unchanged by step 132 on upgraded databases. SyncError.SORT_ORDER orders these
        // rows by date_epoch_millis.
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

    // See the SQLiteOpenHelper class for lifecycle information.
    // Each case falls through to the next so that every later migration step is applied in order.
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Timber.d("on upgrade from: " + oldVersion + " to: " + newVersion);
        // Control enters at the stored version's case and runs through every later case until the
        // break in case 133. For example, a database at 130 gets the i18n columns of step 130, the
        // tags columns of 131, the sync_error table of 132 and the activities change of 133.
        // SQLiteOpenHelper runs this inside a transaction and records 134 only if it returns
        // normally, so a failing statement leaves the old version and rolls back the database
        // changes.
        switch (oldVersion) {
            // A 116 database only needs planned_equipment_id added to work_orders before
            // continuing with the 117 steps.
            case 116:
                database.execSQL("ALTER TABLE work_orders ADD COLUMN planned_equipment_id TEXT");

            // Step 117 creates transfer_group_summary, search_tasks, nearby_tasks,
            // nearby_task_infos and special_nodes, rebuilds boundary_shapes, and appends columns
            // to six existing tables. transfer_group_summary is created without load_id, which
            // step 118 appends, so both paths end with the onCreate layout.
            case 117:
                database.execSQL("CREATE TABLE transfer_group_summary ( " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "context TEXT," +
                        "operator_id TEXT," +
                        "to_node_id TEXT," +
                        "from_node_id TEXT," +
                        "crop_product_id TEXT," +
                        "transfer_quantity REAL," +
                        "transfer_quantity_unit_id TEXT," +
                        "account_quantity REAL," +
                        "account_quantity_unit_id TEXT," +
                        "transfer_date TEXT," +
                        "transfer_group_id TEXT," +
                        "transfer_group_create_date TEXT," +
                        "transfer_count INTEGER, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");

                // Runs before search_tasks exists and only changes tasks, using work_orders to
                // choose which task rows to keep; it reads organization_user_id from the account
                // preferences through mContext.
                handleTaskSearchSplitMigration(database);
                // This search_tasks lacks default_input_storage_id, parent_task_id, create_date
                // and task_type_id; steps 121 and 127, reached by fall-through, append them.
                database.execSQL("CREATE TABLE search_tasks (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "name TEXT," +
                        "plan_id TEXT," +
                        "notes TEXT," +
                        "is_template INTEGER," +
                        "priority INTEGER DEFAULT 0," +
                        "display_order INTEGER DEFAULT 0," +
                        "start_date INTEGER," +
                        "end_date INTEGER," +
                        "plan_display_name TEXT," +
                        "plan_resource TEXT," +
                        "current_status TEXT," +
                        "distance REAL," +
                        "search_date TEXT," +
                        "planned_end_date INTEGER," +
                        "planned_end_stage INTEGER," +
                        "planned_start_date INTEGER," +
                        "planned_start_stage INTEGER," +
                        "task_type TEXT," +
                        "task_type_display_name TEXT," +
                        "boundary_id TEXT," +
                        "boundary_shape_id TEXT," +
                        "task_attribute TEXT," +
                        "crop_type_display_name TEXT," +
                        "crop_type_id TEXT," +
                        "crop_type_name TEXT," +
                        "harvest_product_id TEXT," +
                        "node_id TEXT," +
                        "production_cycle_id TEXT," +
                        "planned_seed_id TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");
                // Dropping discards every stored boundary shape; the table comes back with the
                // current columns and no rows.
                database.execSQL("DROP TABLE IF EXISTS boundary_shapes");
                database.execSQL("CREATE TABLE boundary_shapes ( " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "boundary_id TEXT," +
                        "shape_centroid TEXT," +
                        "shape_polygon TEXT," +
                        "area REAL," +
                        "start_date TEXT," +
                        "end_date TEXT," +
                        "notes TEXT," +
                        "thumbnail TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");

                // tasks, betasks and plans gain boundary_shape_id, the column the boundary shape
                // joins in Tables match against boundary_shapes.id.
                database.execSQL("ALTER TABLE tasks ADD COLUMN boundary_shape_id TEXT");
                database.execSQL("ALTER TABLE betasks ADD COLUMN boundary_shape_id TEXT");
                database.execSQL("ALTER TABLE plans ADD COLUMN boundary_shape_id TEXT");
                // The first of the SyncUtils calls that follow schema changes; each names the
                // table whose columns or rows just changed.
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "tasks");

                // Six transfer columns arrive here; application_rate_id, input_id and
                // input_table_name follow in step 121.
                database.execSQL("ALTER TABLE transfers ADD COLUMN production_cycle_id TEXT");
                database.execSQL("ALTER TABLE transfers ADD COLUMN equipment_id TEXT");
                database.execSQL("ALTER TABLE transfers ADD COLUMN operator_id TEXT");
                database.execSQL("ALTER TABLE transfers ADD COLUMN user_created BOOLEAN");
                database.execSQL("ALTER TABLE transfers ADD COLUMN reviewed_for_contract BOOLEAN");
                database.execSQL("ALTER TABLE transfers ADD COLUMN crop_product_id TEXT");

                // nearby_tasks and nearby_task_infos are created together; step 125 later drops
                // and recreates nearby_task_infos with the same definition.
                database.execSQL("CREATE TABLE nearby_tasks (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "deactivated TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");
                database.execSQL("CREATE TABLE nearby_task_infos (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "name TEXT," +
                        "node_id TEXT," +
                        "planned_start_date TEXT," +
                        "start_date TEXT," +
                        "boundary_id TEXT," +
                        "boundary_name TEXT," +
                        "boundary_node_id TEXT," +
                        "nearby_task_id TEXT, " +
                        "UNIQUE (id, nearby_task_id) ON CONFLICT ABORT )");

                database.execSQL("CREATE TABLE special_nodes (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "business_object_class TEXT," +
                        "business_object_id TEXT," +
                        "type TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");

                // storage_containers gains capacity, capacity unit and has_crop_shrinkage, and
                // crop_shrinkages gains crop_product_id and storage_container_id, each followed by
                // a SyncUtils call for that table.
                database.execSQL("ALTER TABLE storage_containers ADD COLUMN storage_capacity INTEGER");
                database.execSQL("ALTER TABLE storage_containers ADD COLUMN storage_capacity_units_id TEXT");
                database.execSQL("ALTER TABLE storage_containers ADD COLUMN has_crop_shrinkage BOOLEAN");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "storage_containers");
                database.execSQL("ALTER TABLE crop_shrinkages ADD COLUMN crop_product_id TEXT");
                database.execSQL("ALTER TABLE crop_shrinkages ADD COLUMN storage_container_id TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "crop_shrinkages");

            // Whether entered directly or from 117, this is the point where transfer_group_summary
            // reaches the layout onCreate declares.
            case 118:
                // add load_id column to transfer_group_summary
                database.execSQL("ALTER TABLE transfer_group_summary ADD COLUMN load_id TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "transfer_group_summary");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "nearby_tasks");

            // IF EXISTS lets the drop succeed whether or not conversion_table is present; the
            // three conversion tables created next take its place.
            case 119:
                database.execSQL("DROP TABLE IF EXISTS conversion_table");
                database.execSQL("CREATE TABLE conversion_contexts (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "context TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");
                database.execSQL("CREATE TABLE conversion_context_units (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "conversion_context_id TEXT," +
                        "unit_id TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");
                database.execSQL("CREATE TABLE unit_conversion_rates (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "numerator REAL," +
                        "numerator_unit_id TEXT," +
                        "denominator REAL," +
                        "denominator_unit_id TEXT," +
                        "conversion_context_id TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");
                // Deletes default crop shrinkage rows before crop_products is altered;
                // removeDefaultCropShrinkages ignores any failure, so the step continues either
                // way.
                removeDefaultCropShrinkages(database);

                // Seven crop_products columns are appended here; is_active follows in step 124.
                database.execSQL("ALTER TABLE crop_products ADD COLUMN base_unit_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN yield_unit_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN sales_unit_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN inventory_unit_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN conversion_context_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN has_moisture_correction INTEGER");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN has_active_shrinkage INTEGER");

                // units is rebuilt rather than altered, which discards its rows. The new
                // definition keeps ON CONFLICT REPLACE and lacks i18n, which step 130 appends.
                database.execSQL("DROP TABLE IF EXISTS units");
                database.execSQL("CREATE TABLE units ( " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "name TEXT," +
                        "symbol TEXT," +
                        "measurement_system TEXT," +
                        "measurement_type TEXT, " +
                        "UNIQUE (id) ON CONFLICT REPLACE )");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "crop_products");

            // Step 120 gives seeds, fertilizers, chemicals and products their unit id and
            // conversion_context_id columns. products also gains create_date, is_active and
            // state_of_matter, and seeds gains create_date.
            case 120:
                database.execSQL("ALTER TABLE seeds ADD COLUMN create_date TEXT");
                database.execSQL("ALTER TABLE seeds ADD COLUMN base_unit_id TEXT");
                database.execSQL("ALTER TABLE seeds ADD COLUMN default_purchase_unit_id TEXT");
                database.execSQL("ALTER TABLE seeds ADD COLUMN default_inventory_unit_id TEXT");
                database.execSQL("ALTER TABLE seeds ADD COLUMN default_application_unit_id TEXT");
                database.execSQL("ALTER TABLE seeds ADD COLUMN conversion_context_id TEXT");

                database.execSQL("ALTER TABLE fertilizers ADD COLUMN base_unit_id TEXT");
                database.execSQL("ALTER TABLE fertilizers ADD COLUMN default_purchase_unit_id TEXT");
                database.execSQL("ALTER TABLE fertilizers ADD COLUMN default_inventory_unit_id TEXT");
                database.execSQL("ALTER TABLE fertilizers ADD COLUMN default_application_unit_id TEXT");
                database.execSQL("ALTER TABLE fertilizers ADD COLUMN conversion_context_id TEXT");

                database.execSQL("ALTER TABLE chemicals ADD COLUMN base_unit_id TEXT");
                database.execSQL("ALTER TABLE chemicals ADD COLUMN default_purchase_unit_id TEXT");
                database.execSQL("ALTER TABLE chemicals ADD COLUMN default_inventory_unit_id TEXT");
                database.execSQL("ALTER TABLE chemicals ADD COLUMN default_application_unit_id TEXT");
                database.execSQL("ALTER TABLE chemicals ADD COLUMN conversion_context_id TEXT");

                database.execSQL("ALTER TABLE products ADD COLUMN create_date TEXT");
                database.execSQL("ALTER TABLE products ADD COLUMN is_active BOOLEAN");
                database.execSQL("ALTER TABLE products ADD COLUMN state_of_matter TEXT");
                database.execSQL("ALTER TABLE products ADD COLUMN base_unit_id TEXT");
                database.execSQL("ALTER TABLE products ADD COLUMN default_purchase_unit_id TEXT");
                database.execSQL("ALTER TABLE products ADD COLUMN default_inventory_unit_id TEXT");
                database.execSQL("ALTER TABLE products ADD COLUMN default_application_unit_id TEXT");
                database.execSQL("ALTER TABLE products ADD COLUMN conversion_context_id TEXT");

                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "seeds");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "chemicals");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "fertilizers");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "products");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "mixture_products");

            // Step 121 adds InputApplicationTransfer's three columns to transfers, is_active to
            // both catalog mixture tables, and create_date plus is_active to mixtures. It also
            // adds default_input_storage_id to tasks, betasks and search_tasks, and creates
            // input_storages.
            case 121:
                database.execSQL("ALTER TABLE transfers ADD COLUMN application_rate_id TEXT");
                database.execSQL("ALTER TABLE transfers ADD COLUMN input_id TEXT");
                database.execSQL("ALTER TABLE transfers ADD COLUMN input_table_name TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "transfers");

                database.execSQL("ALTER TABLE tank_mixtures ADD COLUMN is_active BOOLEAN");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "tank_mixtures");

                database.execSQL("ALTER TABLE dry_mixtures ADD COLUMN is_active BOOLEAN");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "dry_mixtures");

                database.execSQL("ALTER TABLE mixtures ADD COLUMN create_date TEXT");
                database.execSQL("ALTER TABLE mixtures ADD COLUMN is_active BOOLEAN");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "mixtures");

                database.execSQL("ALTER TABLE tasks ADD COLUMN default_input_storage_id TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "tasks");

                database.execSQL("ALTER TABLE betasks ADD COLUMN default_input_storage_id TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "betasks");

                database.execSQL("ALTER TABLE search_tasks ADD COLUMN default_input_storage_id TEXT");

                database.execSQL("CREATE TABLE input_storages (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "node_id TEXT," +
                        "name TEXT," +
                        "location_id TEXT," +
                        "is_active INTEGER, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");

                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_fact_sets");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_facts");

                // The three work_order_* prescription tables are dropped along with their rows;
                // Tables marks their names deprecated and onCreate does not create them.
                database.execSQL("DROP TABLE IF EXISTS work_order_seeds");
                database.execSQL("DROP TABLE IF EXISTS work_order_mixtures");
                database.execSQL("DROP TABLE IF EXISTS work_order_products");

            // Step 122 adds mixture_products.create_date, the column MixtureProduct.DEFAULT_SORT
            // uses after is_carrier.
            case 122:
                database.execSQL("ALTER TABLE mixture_products ADD COLUMN create_date TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "mixture_products");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_fact_sets");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_facts");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "template_element_definitions");

            // Step 123 adds create_date and record_date to work_fact_sets. It also adds
            // unit_config to seeds and to the three tables ALL_PRODUCTS_SCHEME stacks, so those
            // three gain it together.
            case 123:
                database.execSQL("ALTER TABLE work_fact_sets ADD COLUMN create_date TEXT");
                database.execSQL("ALTER TABLE work_fact_sets ADD COLUMN record_date TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_fact_sets");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_facts");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "template_element_definitions");
                database.execSQL("ALTER TABLE seeds ADD COLUMN unit_config TEXT");
                database.execSQL("ALTER TABLE products ADD COLUMN unit_config TEXT");
                database.execSQL("ALTER TABLE chemicals ADD COLUMN unit_config TEXT");
                database.execSQL("ALTER TABLE fertilizers ADD COLUMN unit_config TEXT");

            // crop_products.is_active is the last crop_products column that onCreate declares.
            case 124:
                database.execSQL("ALTER TABLE crop_products ADD COLUMN is_active BOOLEAN");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_fact_sets");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_facts");

            // Step 125 adds tags.display_name, then drops and recreates nearby_task_infos with the
            // step 117 definition, which empties it while keeping the UNIQUE (id, nearby_task_id)
            // rule.
            case 125:
                database.execSQL("ALTER TABLE tags ADD COLUMN display_name TEXT");

                database.execSQL("DROP TABLE IF EXISTS nearby_task_infos");
                database.execSQL("CREATE TABLE nearby_task_infos (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "name TEXT," +
                        "node_id TEXT," +
                        "planned_start_date TEXT," +
                        "start_date TEXT," +
                        "boundary_id TEXT," +
                        "boundary_name TEXT," +
                        "boundary_node_id TEXT," +
                        "nearby_task_id TEXT, " +
                        "UNIQUE (id, nearby_task_id) ON CONFLICT ABORT )");

                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "nearby_tasks");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_fact_sets");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_facts");

            // Step 126 appends organizations.default_distance_unit_id, the only organizations
            // column added by a migration.
            case 126:
                database.execSQL("ALTER TABLE organizations ADD COLUMN default_distance_unit_id TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "organizations");

            // Step 127 adds parent_task_id, create_date and task_type_id to tasks, betasks and
            // search_tasks; these are the last columns those tables declare in onCreate.
            case 127:
                //task type
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "task_definitions");
                //task
                database.execSQL("ALTER TABLE tasks ADD COLUMN parent_task_id TEXT");
                database.execSQL("ALTER TABLE tasks ADD COLUMN create_date TEXT");
                database.execSQL("ALTER TABLE tasks ADD COLUMN task_type_id TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "tasks");
                //betasks
                database.execSQL("ALTER TABLE betasks ADD COLUMN parent_task_id TEXT");
                database.execSQL("ALTER TABLE betasks ADD COLUMN create_date TEXT");
                database.execSQL("ALTER TABLE betasks ADD COLUMN task_type_id TEXT");
                //search_tasks
                database.execSQL("ALTER TABLE search_tasks ADD COLUMN parent_task_id TEXT");
                database.execSQL("ALTER TABLE search_tasks ADD COLUMN create_date TEXT");
                database.execSQL("ALTER TABLE search_tasks ADD COLUMN task_type_id TEXT");

            // Step 128 changes no schema and only makes the SyncUtils calls for work_fact_sets and
            // work_facts.
            case 128:
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_fact_sets");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_facts");

            // Step 129 appends team_member_id to work_orders, creates teams and team_members, and
            // gives work_order_statuses its task_complete column.
            case 129:
                database.execSQL("ALTER TABLE work_orders ADD COLUMN team_member_id TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_orders");
                database.execSQL("CREATE TABLE teams (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "task_id TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");
                database.execSQL("CREATE TABLE team_members (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "team_id TEXT," +
                        "organization_user_id TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");
                database.execSQL("ALTER TABLE work_order_statuses ADD COLUMN task_complete TEXT");

            // Step 130 appends display_name and i18n to crop_types, and i18n to equipment_types,
            // template_element_definitions and units, each followed by ClearOrgCatalogSyncInfo for
            // that table.
            case 130:
                database.execSQL("ALTER TABLE crop_types ADD COLUMN display_name TEXT");
                database.execSQL("ALTER TABLE crop_types ADD COLUMN i18n TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "crop_types");

                database.execSQL("ALTER TABLE equipment_types ADD COLUMN i18n TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "equipment_types");

                database.execSQL("ALTER TABLE template_element_definitions ADD COLUMN i18n TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "template_element_definitions");

                database.execSQL("ALTER TABLE units ADD COLUMN i18n TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "units");

            // Step 131 adds the last two tags columns, matching the onCreate definition.
            case 131:
                database.execSQL("ALTER TABLE tags ADD COLUMN display_name_json TEXT");
                database.execSQL("ALTER TABLE tags ADD COLUMN create_date TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "tags");

            // sync_error has had no later ALTER steps, so this definition matches onCreate
            // exactly.
            case 132:
                database.execSQL("CREATE TABLE sync_error (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "entity_name TEXT," +
                        "url TEXT," +
                        "json_body TEXT," +
                        "signal_level INTEGER," +
                        "date_epoch_millis INTEGER," +
                        "error_msg TEXT," +
                        "count INTEGER, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");


            // Every activities row is deleted before the four columns are appended, so no row from
            // before those columns remains; the break ends the fall-through.
            case 133:
                database.execSQL("DELETE FROM activities");
                database.execSQL("ALTER TABLE activities ADD COLUMN boundary_id TEXT");
                database.execSQL("ALTER TABLE activities ADD COLUMN boundary_name TEXT");
                database.execSQL("ALTER TABLE activities ADD COLUMN crop_type_id TEXT");
                database.execSQL("ALTER TABLE activities ADD COLUMN task_type TEXT");
                break;
            // A stored version equal to DATABASE_VERSION needs no steps, and this case keeps it
            // away from the destructive default branch.
            case 134:
                break;
            // Any stored version without a case, such as 115 or lower, loses all local data: every
            // table is dropped, SyncUtils.ClearSyncInfo runs, and onCreate builds the current
            // schema within the same upgrade transaction.
            default:
                Timber.d("Deleting old data during upgrade");
                dropAllTable(database);
                SyncUtils.ClearSyncInfo(mContext);
                onCreate(database);
                break;
        }
    }

	/**
	 * SQLiteOpenHelper's own onDowngrade throws. With this override, a file written under a higher
	 * DATABASE_VERSION is wiped and rebuilt instead of failing to open.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Timber.d("onDowngrade from: " + oldVersion + " to: " + newVersion);
		// The literal has to stay equal to DATABASE_VERSION. A stored version that differs takes
		// the same drop, clear and onCreate path as onUpgrade's default branch.
		if (oldVersion != 134) {
			Timber.d("Deleting old data during upgrade");
			dropAllTable(db);
			SyncUtils.ClearSyncInfo(mContext);
			onCreate(db);
		}
	}

	/**
	 * Every table that onCreate builds appears here, along with the names Tables marks deprecated,
	 * and each DROP uses IF EXISTS so the list runs against a schema of any age. A table added to
	 * onCreate needs a line here as well, or the onCreate call that follows a wipe stops on a
	 * table that already exists.
	 */
	private void dropAllTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS tasks");
		db.execSQL("DROP TABLE IF EXISTS task_products");
		db.execSQL("DROP TABLE IF EXISTS task_mixtures");
		db.execSQL("DROP TABLE IF EXISTS task_seeds");
		db.execSQL("DROP TABLE IF EXISTS work_orders");
		db.execSQL("DROP TABLE IF EXISTS task_types");
		db.execSQL("DROP TABLE IF EXISTS organization_users");
		db.execSQL("DROP TABLE IF EXISTS users");
		db.execSQL("DROP TABLE IF EXISTS user_locations");
		db.execSQL("DROP TABLE IF EXISTS units");
		db.execSQL("DROP TABLE IF EXISTS mixture_products");
		db.execSQL("DROP TABLE IF EXISTS mixtures");
		db.execSQL("DROP TABLE IF EXISTS work_order_statuses");
		db.execSQL("DROP TABLE IF EXISTS work_order_status_types");
		db.execSQL("DROP TABLE IF EXISTS work_order_messages");
		db.execSQL("DROP TABLE IF EXISTS task_files");
		db.execSQL("DROP TABLE IF EXISTS boundaries");
		db.execSQL("DROP TABLE IF EXISTS boundary_shapes");
		db.execSQL("DROP TABLE IF EXISTS seeds");
		db.execSQL("DROP TABLE IF EXISTS crop_types");
		db.execSQL("DROP TABLE IF EXISTS products");
		db.execSQL("DROP TABLE IF EXISTS equipment");
		db.execSQL("DROP TABLE IF EXISTS equipment_types");
		db.execSQL("DROP TABLE IF EXISTS task_equipment");
		db.execSQL("DROP TABLE IF EXISTS scale_ticket");
		db.execSQL("DROP TABLE IF EXISTS work_order_task_equipment");
		db.execSQL("DROP TABLE IF EXISTS storage_containers");
		db.execSQL("DROP TABLE IF EXISTS scale_ticket_boundary_split");
		db.execSQL("DROP TABLE IF EXISTS work_order_task_equipment_transfer");
		db.execSQL("DROP TABLE IF EXISTS locations");
		db.execSQL("DROP TABLE IF EXISTS organizations");
		db.execSQL("DROP TABLE IF EXISTS crop_shrinkages");
		db.execSQL("DROP TABLE IF EXISTS default_rate");
		db.execSQL("DROP TABLE IF EXISTS crop_preferences");
		db.execSQL("DROP TABLE IF EXISTS intended_use");
		db.execSQL("DROP TABLE IF EXISTS recommended_rate");
		db.execSQL("DROP TABLE IF EXISTS fertilizers");
		db.execSQL("DROP TABLE IF EXISTS chemicals");
		db.execSQL("DROP TABLE IF EXISTS product_categories");
		db.execSQL("DROP TABLE IF EXISTS tank_mixtures");
		db.execSQL("DROP TABLE IF EXISTS dry_mixtures");
		db.execSQL("DROP TABLE IF EXISTS crop_uses");
		db.execSQL("DROP TABLE IF EXISTS tags");
		db.execSQL("DROP TABLE IF EXISTS task_filter");
		db.execSQL("DROP TABLE IF EXISTS node");
		db.execSQL("DROP TABLE IF EXISTS transfers");
		db.execSQL("DROP TABLE IF EXISTS transfer");
		db.execSQL("DROP TABLE IF EXISTS transfer_characteristics");
		db.execSQL("DROP TABLE IF EXISTS transfer_groups");
		db.execSQL("DROP TABLE IF EXISTS transfer_group");
		db.execSQL("DROP TABLE IF EXISTS transfer_group_members");
		db.execSQL("DROP TABLE IF EXISTS transfer_group_summary");
		db.execSQL("DROP TABLE IF EXISTS conversion_table");
		db.execSQL("DROP TABLE IF EXISTS contracts");
		db.execSQL("DROP TABLE IF EXISTS field_group_types");
		db.execSQL("DROP TABLE IF EXISTS field_groups");
		db.execSQL("DROP TABLE IF EXISTS quality_metrics");
		db.execSQL("DROP TABLE IF EXISTS crop_product_quality_metrics");
		db.execSQL("DROP TABLE IF EXISTS activities");
		db.execSQL("DROP TABLE IF EXISTS work_order_seeds");
		db.execSQL("DROP TABLE IF EXISTS work_order_mixtures");
		db.execSQL("DROP TABLE IF EXISTS work_order_products");
		db.execSQL("DROP TABLE IF EXISTS task_definitions");
		db.execSQL("DROP TABLE IF EXISTS plans");
		db.execSQL("DROP TABLE IF EXISTS production_cycles");
		db.execSQL("DROP TABLE IF EXISTS task_allocations");
		db.execSQL("DROP TABLE IF EXISTS financial_accounts");
		db.execSQL("DROP TABLE IF EXISTS betasks");
		db.execSQL("DROP TABLE IF EXISTS template_element_definitions");
		db.execSQL("DROP TABLE IF EXISTS work_facts");
		db.execSQL("DROP TABLE IF EXISTS work_fact_sets");
		db.execSQL("DROP TABLE IF EXISTS crop_products");
		db.execSQL("DROP TABLE IF EXISTS transfer_group_summary");
		db.execSQL("DROP TABLE IF EXISTS search_tasks");
		db.execSQL("DROP TABLE IF EXISTS nearby_tasks");
		db.execSQL("DROP TABLE IF EXISTS nearby_task_infos");
		db.execSQL("DROP TABLE IF EXISTS special_nodes");
		db.execSQL("DROP TABLE IF EXISTS conversion_contexts");
		db.execSQL("DROP TABLE IF EXISTS conversion_context_units");
		db.execSQL("DROP TABLE IF EXISTS unit_conversion_rates");
		db.execSQL("DROP TABLE IF EXISTS input_storages");
		db.execSQL("DROP TABLE IF EXISTS teams");
		db.execSQL("DROP TABLE IF EXISTS team_members");
		db.execSQL("DROP TABLE IF EXISTS sync_error");
	}

	/**
	 * Decides which rows of tasks survive step 117. With an organization user id, only tasks
	 * referenced by that user's work orders stay, and they are set to SyncStatus.NEED_DOWNLOAD.
	 * With no id, or when the user has no work orders, tasks is emptied, and a null cursor leaves
	 * tasks untouched.
	 */
	private void handleTaskSearchSplitMigration(SQLiteDatabase db) {
		// TextUtils.isEmpty treats null and "" alike, so a missing preference also leads to the
		// final else, which deletes every task.
		String id = AccountUtils.getPreference(mContext, "organization_user_id");
		if (!TextUtils.isEmpty(id)) {
			//get all work order for this user
			SelectionQueryBuilder woSelection = SelectionQueryBuilder.build()
					.expr("assignee_organization_user_id", " = ", id);

			// Returns every column of the work orders whose assignee_organization_user_id equals
			// the id, using the selection text and argument array taken from the builder.
			Cursor cursor = db.query("work_orders", null, woSelection.getSelection(), woSelection.getArgsArray(), null, null, null);
			if (cursor != null) {
				// Collects the task_id values of the returned work orders through CursorUtils.
				ArrayList<String> tasksIds = CursorUtils.getStringArray(cursor, "task_id");

				// ContentLoader.InClause builds an id-in-list condition from those values; an
				// empty result, for example when the user has no work orders, leads to the else
				// branch below.
				String taskIdWhereClause = ContentLoader.InClause("id", tasksIds);
				if (!TextUtils.isEmpty(taskIdWhereClause)) {
					// NOT reverses the condition, so only tasks named by the user's work orders
					// are kept. For example, orders pointing at tasks t1 and t2 leave exactly t1
					// and t2 in tasks.
					db.delete("tasks", "NOT " + taskIdWhereClause, null);
					//force put '3' to all tasks sync status
					ContentValues cv = new ContentValues();
					cv.put("sync_status", GranularDatabase.SyncStatus.NEED_DOWNLOAD);
					// With no where clause the update reaches every remaining row, and after the
					// delete those are only the kept tasks.
					db.update("tasks", cv, null, null);
				} else {
					db.delete("tasks", null, null);
				}

			}
		} else {
			db.delete("tasks", null, null);
		}
	}

	/**
	 * Removes the locally stored default crop shrinkages.
	 * @param db
	 */
	private void removeDefaultCropShrinkages(SQLiteDatabase db) {
		// Matches crop_shrinkages rows whose is_default column equals 1, built through
		// SelectionQueryBuilder.
		SelectionQueryBuilder sb = SelectionQueryBuilder.build()
				.expr("is_default", " = ", 1);
		// The delete throws if crop_shrinkages has no is_default column. The empty catch absorbs
		// that or any other exception, so step 119 continues with the crop_products changes.
		try {
			db.delete("crop_shrinkages", sb.getSelection(), sb.getArgsArray());
		} catch (Exception e) {

		}
	}

	/**
	 * The three sync column names that BASE_COLUMNS gives every table; Base implements this so
	 * each table class exposes SYNC_DATE, SYNC_STATUS and COMM_STATS.
	 */
	public static interface SyncColumns {
		String SYNC_DATE = "sync_date";
		String SYNC_STATUS = "sync_status";
		String COMM_STATS = "comm_stats";
	}

	/**
	 * BaseColumns contributes _ID and _COUNT, and SyncColumns the sync names. The static
	 * CONTENT_URI here is hidden, not overridden, by each subclass's own field, so the class named
	 * in the code picks the value. A class without its own field, such as MixtureBase, resolves to
	 * this bare base URI.
	 */
	public static abstract class Base implements BaseColumns, SyncColumns
	{
		public static final Uri CONTENT_URI = BASE_CONTENT_URI;

		public static final String ID = "id";
		public static final String MODIFY_DATE = "modify_date";
		/**
		 * Ascending comm_stats puts rows still at the -1 column default (CommStats.NO_CHANGE)
		 * before rows at 0 (CommStats.CHANGED) or above.
		 */
		public static final String SORT_BY_COMM_STATS_ASCENDING = Base.COMM_STATS + " ASC ";
		
	}

	/**
	 * Column names shared by mixtures, tank_mixtures and dry_mixtures; Mixture, TankMixture and
	 * DryMixture extend it and add their own URIs and sorts.
	 */
	public static class MixtureBase extends Base{
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String CREATE_DATE = "create_date";
		public static final String DEFAULT_RATE_ID = "default_rate_id";
		public static final String IS_ACTIVE = "is_active";

		/**
		 * The five columns as a CREATE TABLE fragment, in the same name-type-comma style as the
		 * constants at the top and in the order tank_mixtures and dry_mixtures declare them.
		 */
		private static final String COLUMNS = NAME+" TEXT," + TYPE+" TEXT," +
				CREATE_DATE+" TEXT," + DEFAULT_RATE_ID +" TEXT," + IS_ACTIVE +" BOOLEAN," ;
	}

	/**
	 * Names for per-entity communication statistics, plus the two codes held in the comm_stats
	 * column.
	 */
	public static class CommStats{
		public static final String ENTITY_NAME = "entity_name";
		public static final String STATISTIC_ATTRIBUTE = "statistic_attribute";
		public static final String TOTAL_UPLOADABLE = "total_uploadable";
		public static final String TOTAL_NOT_SYNCED = "total_not_synced";
		public static final String TOTAL_SYNCED_CORRECTLY = "total_synced_correctly";
		public static final String MEDIAN_UPLOAD_SUCCESS_ATTEMPTS = "median_upload_success_attempts";
		public static final String MEDIAN_UPLOAD_FAIL_ATTEMPTS = "median_upload_fail_attempts";
		public static final String AVARAGE_UPLOAD_SUCCESS_ATTEMPTS = "average_upload_success_attempts";
		public static final String AVERAGE_UPLOAD_FAIL_ATTEMPTS = "average_upload_fail_attempts";
		public static final String WORST_FAIL_OBJECT_IDS = "worst_fail_objects_ids";
		public static final String WORST_FAIL_ATTEMPT_COUNT = "worst_fail_attempt_count";

		/**
		 * Equal to the DEFAULT -1 of comm_stats in BASE_COLUMNS, so any row inserted without a
		 * comm_stats value starts at NO_CHANGE.
		 */
		public static final int NO_CHANGE = -1;
		public static final int CHANGED = 0;
		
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
        /**
         * Names marked deprecated refer to tables that onCreate no longer builds; dropAllTable
         * still removes them from older databases by literal name.
         */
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
         * Both sides carry the base columns, so names such as id, _id and sync_status are
         * ambiguous in a selection or projection over this join unless prefixed with the table
         * name.
         */
        String IMAGE_JOIN_USER = "task_files LEFT JOIN organization_users ON task_files.file_record_versions_uploader_organization_user_id=organization_users.id";
        String MESSAGE = "work_order_messages";
        /**
         * The left join keeps messages whose sender has no organization_users row, with null user
         * columns.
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
         * location_id is unqualified and resolves to storage_containers, since locations has no
         * column of that name; the left join keeps containers without a location.
         */
        String STORAGE_CONTAINER_JOIN_LOCATIONS = "storage_containers LEFT JOIN locations ON location_id=locations.id";
        String CROP_PRODUCT = "crop_products";
        /**
         * Unqualified harvest_product_id resolves to crop_products, the only side with that
         * column; the left join keeps crop products whose tag is absent.
         */
        String CROP_PRODUCT_JOIN_TAG = "crop_products LEFT JOIN tags ON harvest_product_id=tags.id";
        String CROP_PRODUCT_QUALITY_METRIC = "crop_product_quality_metrics";
        String QUALITY_METRIC = "quality_metrics";
        /**
         * The alias that the ..._WITH_UNITS join gives its second copy of quality_metrics, so the
         * unit metric's columns read as quality_metric_unit.name and the like.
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
        /**
         * A left join on equipment_type_id. Both sides have id and name, which is why
         * Equipment.DEFAULT_SORT and EquipmentType.DEFAULT_SORT carry table prefixes.
         */
        String EQUIPMENT_JOIN_EQUIPMENT_TYPE = "equipment LEFT JOIN equipment_types ON equipment.equipment_type_id=equipment_types.id";
        /**
         * An inner join on user_id, a column only organization_users has, so an organization user
         * without a matching users row is dropped from the result.
         */
        String ORGANIZATION_USER_JOIN_USERS = "organization_users INNER JOIN users ON user_id=users.id";
        /**
         * A plain JOIN is an inner join, so a shape whose boundary row is missing is not returned.
         */
        String BOUNDARY_SHAPE_JOIN_BOUNDARY = "boundary_shapes JOIN boundaries ON boundary_shapes.boundary_id=boundaries.id";

        /**
         * Matches on quality_metric_key rather than id, so a metric linked to several crop
         * products appears once per link.
         */
        String QUALITY_METRIC_JOIN_CROP_PRODUCT_QUALITY_METRIC = "quality_metrics INNER JOIN crop_product_quality_metrics ON quality_metrics.quality_metric_key=crop_product_quality_metrics.quality_metric_key";

        /**
         * The same join plus a left self-join. quality_metrics.quality_metric_unit is looked up as
         * another metric's key under the alias quality_metric_unit, and metrics with no unit keep
         * their row with null alias columns.
         */
        String QUALITY_METRIC_JOIN_CROP_PRODUCT_QUALITY_METRIC_WITH_UNITS = "quality_metrics INNER JOIN crop_product_quality_metrics ON quality_metrics.quality_metric_key=crop_product_quality_metrics.quality_metric_key LEFT JOIN quality_metrics AS quality_metric_unit ON quality_metrics.quality_metric_unit=quality_metric_unit.quality_metric_key";

        /**
         * recommended_rate_id is unqualified and belongs to chemicals; the inner join drops
         * chemicals without a matching recommended_rate row, and the fertilizer version below
         * behaves the same way.
         */
        String CHEMICAL_JOIN_RECOMMANDED_RATE = "chemicals INNER JOIN recommended_rate ON recommended_rate_id=recommended_rate.id";

        String FERTILIZERS_JOIN_RECOMMANDED_RATE = "fertilizers INNER JOIN recommended_rate ON recommended_rate_id=recommended_rate.id";

        /**
         * A work order needs a matching task (inner join) but not a boundary or crop preference
         * (left joins), so it still appears when only those two are missing.
         */
        String WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id LEFT JOIN boundaries ON tasks.boundary_id=boundaries.id LEFT JOIN crop_preferences ON tasks.crop_type_id=crop_preferences.crop_type_id";

        /**
         * Adds a left join to crop_products on both the task's crop_type_id and its
         * harvest_product_id; if several crop products share both values, the work order appears
         * once per match.
         */
        String WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES_JOIN_CROP_PRODUCT = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id LEFT JOIN boundaries ON tasks.boundary_id=boundaries.id LEFT JOIN crop_preferences ON tasks.crop_type_id=crop_preferences.crop_type_id LEFT JOIN crop_products ON tasks.crop_type_id=crop_products.crop_type_id AND tasks.harvest_product_id=crop_products.harvest_product_id";

        /**
         * An inner join, so only crop types that have a crop_preferences row are returned.
         */
        String CROP_TYPE_JOIN_CROP_PREFERENCES = "crop_types INNER JOIN crop_preferences ON crop_types.id=crop_preferences.crop_type_id";

        /**
         * The left join keeps prescriptions whose product is not stored, with null product
         * columns.
         */
        String TASK_PRODUCT_JOIN_PRODUCT = "task_products LEFT JOIN products ON task_products.product_id=products.id";

        /**
         * The left join keeps seed prescriptions whose seed row is absent.
         */
        String TASK_SEED_JOIN_SEED = "task_seeds LEFT JOIN seeds ON task_seeds.seed_id=seeds.id";

        /**
         * The name paired with ALL_PRODUCTS_SCHEME and used as the path of
         * AllProducts.CONTENT_URI.
         */
        String ALL_PRODUCTS = "all_products";
        /**
         * A parenthesized subquery usable as a FROM source. fertilizers, chemicals and products
         * are each read with SELECT * plus a literal type and stacked with UNION ALL, which takes
         * column names from the first SELECT. The result is ordered by type descending and grouped
         * by id, giving one row per id even when an id is present in more than one table.
         */
        String ALL_PRODUCTS_SCHEME = "(select * from (select * from (select *, 'fertilizer' as type from " +
                "fertilizers " +
                "UNION ALL select *, 'chemical' from chemicals " +
                "UNION ALL select *, 'product' as type from products) order by type desc) group " +
                "by id)";

        /**
         * The name paired with ALL_CATALOG_MIXTURES_SCHEME and used as the path of
         * AllCatalogMixtures.CONTENT_URI.
         */
        String ALL_CATALOG_MIXTURES = "all_catalog_mixtures";
        /**
         * The same stacking and per-id grouping for the two catalog mixture tables, tagging rows
         * tank_mixture or dry_mixture.
         */
        String ALL_CATALOG_MIXTURES_SCHEME = "(select * from (select * from (select *, 'tank_mixture' as type from " +
                "tank_mixtures " +
                "UNION ALL select *, 'dry_mixture' as type from dry_mixtures) order by type desc) group " +
                "by id)";

        String TASK_SEED = "task_seeds";
        /**
         * A plain JOIN is an inner join, so a task_mixtures row whose mixture is not stored is
         * left out.
         */
        String TASK_MIXTURE_JOIN_MIXTURE = "task_mixtures JOIN mixtures ON task_mixtures.mixture_id=mixtures.id";
        /**
         * product_id is unqualified and belongs to mixture_products; the inner join drops mixture
         * products whose product row is absent.
         */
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
         * Unlike WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES, this starts from tasks and joins
         * crop_preferences with an inner join, so a task without crop preferences yields no row.
         */
        String WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCE = "tasks INNER JOIN work_orders ON work_orders.task_id=tasks.id INNER JOIN crop_preferences ON tasks.crop_type_id=crop_preferences.crop_type_id";
        /**
         * boundary_id resolves to search_tasks. Both joins are left joins, so each search task
         * appears once per boundary and preference match, or once with nulls.
         */
        String SEARCH_TASK_JOIN_BOUNDARY_JOIN_CROP_PREFERENCES = "search_tasks LEFT JOIN boundaries ON boundary_id=boundaries.id LEFT JOIN crop_preferences ON search_tasks.crop_type_id=crop_preferences.crop_type_id";
        /**
         * An inner join on nearby_task_id, so info rows appear only when their nearby task is
         * stored.
         */
        String NEARBY_TASK_INFO_JOIN_NEARBY_TASK = "nearby_task_infos JOIN nearby_tasks ON nearby_task_infos.nearby_task_id=nearby_tasks.id";
        /**
         * The same two-column crop product match as the work order variant, starting from tasks,
         * with a left join that keeps tasks without a match.
         */
        String TASK_JOIN_CROP_PRODUCT = "tasks LEFT JOIN crop_products ON tasks.crop_type_id=crop_products.crop_type_id AND tasks.harvest_product_id=crop_products.harvest_product_id";
        /**
         * An inner join where boundary_id is unqualified and taken from tasks, so tasks whose
         * boundary is not stored are excluded.
         */
        String TASK_JOIN_BOUDNARY = "tasks INNER JOIN boundaries ON boundary_id=boundaries.id";
        /**
         * Every join is inner and containers are matched by crop_type_id alone. A work order
         * therefore yields one row for each container of its task's crop type that has a location,
         * and no row when there is none.
         */
        String WORK_ORDER_JOIN_TASK_JOIN_STORAGE_CONTAINER = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id INNER JOIN storage_containers ON tasks.crop_type_id=storage_containers.crop_type_id INNER JOIN locations ON storage_containers.location_id=locations.id";
        /**
         * Starts from tasks and keeps only tasks that have at least one work order, one row per
         * order.
         */
        String WORK_ORDER_JOIN_TASK_FOR_STORAGE = "tasks INNER JOIN work_orders ON work_orders.task_id=tasks.id";
        /**
         * Requires a boundary shape (inner join) but keeps the row when the shape's boundary is
         * missing (left join).
         */
        String WORK_ORDER_JOIN_TASK_JOIN_BOUNDARY_SHAPE_JOIN_BOUNDARY = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id INNER JOIN boundary_shapes ON tasks.boundary_shape_id=boundary_shapes.id LEFT JOIN boundaries ON boundary_shapes.boundary_id=boundaries.id";
        /**
         * Joins on crop_types.parent_crop_type_id, not crop_types.id, so each task is paired with
         * the crop types whose parent is the task's crop type, one row per child type.
         */
        String TASK_JOIN_CROP_TYPE = "tasks INNER JOIN crop_types ON crop_type_id=crop_types.parent_crop_type_id";

        String WORK_FACT_SET = "work_fact_sets";
        /**
         * A left join: a set with n facts yields n rows, and a set with no facts yields one row
         * with null fact columns.
         */
        String WORK_FACT_SET_JOIN_WORK_FACT = "work_fact_sets LEFT JOIN work_facts ON work_fact_sets.id=work_facts.work_fact_set_id";


        String TRANSFER2 = "transfers";
        String TRANSFER_GROUP = "transfer_groups";
        String TRANSFER_GROUP_MEMBER = "transfer_group_members";
        String TRANSFER_GROUP_SUMMARY = "transfer_group_summary";
        /**
         * One row per group membership of a transfer; a transfer that belongs to no group is
         * excluded.
         */
        String TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS = "transfers INNER JOIN transfer_group_members ON transfers.id=transfer_group_members.transfer_id";

        /**
         * The subquery groups transfers whose sync_status is not 6 (SyncStatus.REMOVED) by
         * transfer_group_id, returning min(transfer_date) as load_date and transfers.id as min_id.
         * SQLite takes a bare column beside min() from the row holding the minimum. Joining on
         * transfers.id=min_id keeps one row per group: the earliest non-removed transfer with its
         * group and load_date.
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

        /**
         * An inner join to tasks and a left join to boundaries, returning orders whose task is
         * stored whether or not its boundary is.
         */
        String WORK_ORDER_JOIN_TASK = "work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id"
                + " LEFT JOIN boundaries ON tasks.boundary_id=boundaries.id";

        // %1$s is the prescription table name
        String TASK_PRESCRIPTION_JOIN_SEARCH_TASK_JOIN_BOUNDARY_SHAPE = "%1$s INNER JOIN "
                + "search_tasks ON %1$s.task_id=search_tasks.id"
                + " INNER JOIN boundary_shapes ON search_tasks.boundary_shape_id=boundary_shapes.id";

        /**
         * Takes the same single format argument as the search_tasks variant. For example,
         * String.format with Tables.TASK_SEED joins task_seeds.task_id to tasks.id and then
         * tasks.boundary_shape_id to boundary_shapes.id, so prescriptions of tasks without a
         * stored shape drop out.
         */
        String TASK_PRESCRIPTION_JOIN_TASK_JOIN_BOUNDARY_SHAPE = "%1$s INNER JOIN "
                + "tasks ON %1$s.task_id=tasks.id"
                + " INNER JOIN boundary_shapes ON tasks.boundary_shape_id=boundary_shapes.id";

        String SPECIAL_NODE = "special_nodes";
        /**
         * No CREATE statement in onCreate uses this name, but dropAllTable drops a table named
         * node.
         */
        String NODE = "node";

        String ACTIVITY_FEED = "activities";
        String TEMPLATE_ELEMENT_DEFINITION = "template_element_definitions";
    }

    /**
     * Column names for tasks. SearchTask extends this class, and BETask repeats most of the names,
     * because the three task tables share a layout.
     */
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
        /**
         * SearchTask declares the same item type string.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task";

        /**
         * The content URI for this table
         */
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI.buildUpon().appendPath
                ("tasks").build();
    }


    /**
     * The joins in Tables reach storage_containers through crop_type_id and location_id.
     */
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
         * Table-qualified and lowercased, so seeds compare without regard to case and the
         * expression stays unambiguous when seeds is joined with another table.
         */
        public static final String SORT_PREFERRED_NAME_INSENSITIVE = "LOWER(" + Tables.SEED + "." + PREFERRED_NAME + ")";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI.buildUpon().appendPath
                ("seeds").build();
    }

    /**
     * Inherits every column name from Product. Its own CONTENT_URI and DEFAULT_SORT hide
     * Product's, and DEFAULT_SORT keeps the same lowercased preferred_name order.
     */
    public static class Chemicals extends Product {
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.chemicals";
        public static final String DEFAULT_SORT = "LOWER(preferred_name)";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI.buildUpon().appendPath
                ("chemicals").build();
    }

    /**
     * Same arrangement as Chemicals for the fertilizers table.
     */
    public static class Fertilizers extends Product {

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.fertilizers";
        public static final String DEFAULT_SORT = "LOWER(preferred_name)";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI.buildUpon().appendPath
                ("fertilizers").build();
    }

    /**
     * Column names for task_products: the GenericTask names plus product_id.
     */
    public static class TaskProduct extends GenericTask {
        public static final String PRODUCT_ID = "product_id";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task_product";
        /**
         * task_products has no preferred_name column, so this sort needs a query that includes
         * products, such as TASK_PRODUCT_JOIN_PRODUCT.
         */
        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(preferred_name) ASC";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI
                .buildUpon().appendPath(Tables.TASK_PRODUCT).build();
    }

    public static class TaskMixture extends GenericTask {
        public static final String MIXTURE_ID = "mixture_id";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task_mixture";
        /**
         * task_mixtures has no name column; this sort fits TASK_MIXTURE_JOIN_MIXTURE, where
         * mixtures supplies name.
         */
        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(name) ASC";
        public static final Uri CONTENT_URI = GranularDatabase.BASE_CONTENT_URI
                .buildUpon().appendPath(Tables.TASK_MIXTURE).build();
    }

    /**
     * Adds the seed id and the three crop type name columns that only task_seeds declares.
     */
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

        /**
         * task_products, task_mixtures and task_seeds share all of these names except the two
         * prefered_calc names, which only task_mixtures declares.
         */
        public static final String TASK_ID = "task_id";
        public static final String QUANTITY_PRESCRIBED = "quantity_prescribed";
        public static final String QUANTITY_PRESCRIBED_UNITS_ID = "quantity_prescribed_units_id";
        public static final String PRESCRIBED_RATE_ID = "prescribed_rate_id";
        public static final String PREFERED_CALC_UNIT_ID = "prefered_calc_unit_id";
        public static final String PREFERED_CALC_CARRIER_UNIT_ID = "prefered_calc_carrier_unit_id";
        public static final String DEFAULT_SORT = "";

    }

    /**
     * Column names for work_orders. In DEFAULT_SORT, current_status='Complete' evaluates to 1 or
     * 0, so ascending order puts unfinished orders first. Datetime() then orders each planned date
     * earliest first, and a date it cannot parse becomes NULL, which SQLite sorts ahead in
     * ascending order.
     */
    public static class WorkOrder extends Base {
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.work_order";

        // Completed orders last, then by planned start, priority, name and id.
        public static final String DEFAULT_SORT =
                "work_orders." + WorkOrder.CURRENT_STATUS + "='Complete' ASC"
                        + ", Datetime(planned_start_datetime) ASC,Datetime(task_planned_start_date) ASC"
                        + "," + "work_orders." + WorkOrder.PRIORITY + " DESC," + "work_orders." + WorkOrder.NAME
                        + " ASC," + "work_orders." + ID + " ASC";

        public static final String TASK_PLANNED_START_DATE = "task_planned_start_date";

        public static final String TASK_PLANNED_END_DATE = "task_planned_end_date";

        public static final String TASK_START_DATE = "task_start_date";

        public static final String TASK_END_DATE = "task_end_date";

        public static final String JOB_NUMBER = "job_number";

        public static final String PLANNED_START_DATETIME = "planned_start_datetime";

        public static final String PLANNED_END_DATETIME = "planned_end_datetime";

        public static final String STARTED_DATE = "started_datetime";

        public static final String PAUSED_DATE = "paused_datetime";

        /**
         * Defaults to 1 in the work_orders definition when an insert omits it, while
         * changed_assignee defaults to 0.
         */
        public static final String UPDATED = "updated";

        public static final String NOTES = "notes";

        public static final String CREATE_DATE = "create_date";

        public static final String COMPLETION_DATE = "completion_datetime";

        public static final String READ_BY_ASSIGNEE = "read_by_assignee";

        /**
         * handleTaskSearchSplitMigration matches this column against the account's
         * organization_user_id.
         */
        public static final String ASSIGNEE_USER_ID = "assignee_organization_user_id";

        public static final String ASSIGNEE_READ_DATE = "assignee_read_date";

        public static final String DESTINATION_ID = "destination_id";

        public static final String NAME = "name";

        public static final String TEAM_MEMBER_ID = "team_member_id";

        public static final String PLANNED_EQUIPMENT_ID = "planned_equipment_id";

        public static final String PRIORITY = "priority";

        public static final String CURRENT_STATUS = "current_status";

        public static final String TYPE = "type";

        public static final String DISPLAY_ORDER = "display_order";

        /**
         * Every work order join in Tables matches this column against tasks.id.
         */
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
     * Column names for mixtures, inheriting the five MixtureBase names; AllCatalogMixtures extends
     * this class.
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

    public static class MixtureProduct extends Base {

        /**
         * is_carrier DESC puts rows with higher is_carrier values ahead of the rest, then
         * create_date ascending as stored; the result reads "is_carrier DESC,create_date".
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

    /**
     * Column names shared by products, fertilizers and chemicals; Chemicals, Fertilizers and
     * AllProducts extend it.
     */
    public static class Product extends Base {

        /**
         * Sorts by preferred_name without regard to case; the column is not table-qualified.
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

        /**
         * products itself has no type column. This name matches the literal tag column that
         * ALL_PRODUCTS_SCHEME adds, holding 'fertilizer', 'chemical' or 'product'.
         */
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
         * Table-qualified display_order, so the sort stays unambiguous when product_categories is
         * joined with another table.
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
         * Both crop type sorts are table-qualified so they can run on joins such as
         * CROP_TYPE_JOIN_CROP_PREFERENCES.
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

        /**
         * Qualified with equipment because EQUIPMENT_JOIN_EQUIPMENT_TYPE has a name column on both
         * sides.
         */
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

        /**
         * Qualified with equipment_types for the same reason as Equipment.DEFAULT_SORT.
         */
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
     * Column names for organization_users; Users below covers the users table. DEFAULT_SORT takes
     * one String.format argument: formatting it with an id u1 gives id='u1' DESC, so that row
     * compares as 1 and comes first. Everyone else follows by first name and then last name,
     * ignoring case, and the argument goes between the quotes exactly as given.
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
         * Datetime() parses the stored status_date text and sorts newest first; a value it cannot
         * parse becomes NULL and, under DESC, sorts last.
         */
        public static final String DEFAULT_SORT = "Datetime(" + WorkOrderStatus.STATUS_DATE + ") DESC";

        public static final String WORK_ORDER_ID = "work_order_id";

        public static final String STATUS_DATE = "status_date";

        public static final String TASK_COMPLETE = "task_complete";

        public static final String STATUS_ATTRIBUTE = "status_attribute";

        public static final String TYPE = "type";

        public static final String TYPE_ID = "type_id";

        /**
         * Matches rows whose sync_status is anything but SyncStatus.ADDED (7); a NULL sync_status
         * fails too, since NULL != 7 is not true in SQL.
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
         * Newest messages first by parsed create_date; unparseable dates become NULL and sort last
         * under DESC.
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
         * appendEncodedPath adds the segment without encoding it; for this plain table name the
         * resulting URI is the same as appendPath would build.
         */
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendEncodedPath("work_order_messages")
                        .build();
    }

    public static class Image extends Base {

        /**
         * Newest files first by the file record version's create date, parsed by Datetime().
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

        /**
         * The constant named MESSAGE maps to the caption column of task_files.
         */
        public static final String MESSAGE = "caption";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor/vnd.granular.image";

        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI
                        .buildUpon()
                        .appendEncodedPath("task_files")
                        .build();
    }

    public static class Locations extends Base {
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
     * Column names for crop_shrinkages. GROUP_BY_STORAGE_CONTAINER_ID works by concatenation:
     * crop_type_id=? plus the constant reads crop_type_id=?) group by
     * (crop_shrinkages.storage_container_id. That text only parses when the surrounding SQL wraps
     * the selection in one pair of parentheses.
     */
    public static class CropShrinkages extends Base {

        // Appended to a selection to close it and group the rows by storage container.
        public static final String GROUP_BY_STORAGE_CONTAINER_ID =
                ") group by (crop_shrinkages.storage_container_id";

        /**
         * Newest modify_date first, qualified with the table name; SORT_BIN_SPECIFIC below is the
         * same string.
         */
        public static final String SORT_BASE = "Datetime(crop_shrinkages.modify_date) DESC";

        public static final String LOCATION_ID = "location_id";

        public static final String SHRINK_FACTOR = "shrink_factor";

        /**
         * No CREATE statement in onCreate declares this column; removeDefaultCropShrinkages still
         * filters on it.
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

    /**
     * Column names for activities plus nested interfaces of string values; activity_id, not id,
     * carries this table's unique constraint.
     */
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
         * activity_id is TEXT, so plain descending order would compare characters and put "9"
         * before "10"; the cast compares numbers and puts 10 first.
         */
        public static final String SORT_DEFAULT = "CAST(" + ACTIVITY_ID + " AS INTEGER) DESC";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.activity_feed";

        public interface ActorType {
            String ORGANIZATION_USER = "organization_user";
        }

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
        public static final String FILTER_DISPLAY_NAME = "display_name";
        public static final String IS_LAST_SEARCH_FILTER_ITEM = "is_last_search_filter_item";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task_filter";
    }



    /**
     * Column names for transfers. FROM and TO are not columns of the table, unlike the other names
     * here.
     */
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


        public static final String FROM = "from";
        public static final String FROM_NODE_ID = "from_node_id";
        public static final String FROM_BUSINESS_OBJECT_ID = "from_business_object_id";
        public static final String FROM_BUSINESS_OBJECT_CLASS = "from_business_object_class";
        public static final String FROM_METRICS = "from_metrics";
        public static final String FROM_GROUP_METRICS = "from_group_metrics";
        public static final String FROM_QUANTITY_UNIT_ID = "from_quantity_unit_id";
        public static final String FROM_QUANTITY = "from_quantity";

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

        public static final String SORT_ORDER= "transfers.transfer_date ASC";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.transfers";

        public static final String WORK_ORDER_ID = "work_order_id";

        public static final String WORK_ORDER_TASK_EQUIPMENT = "work_order_task_equipment";

        public static final String INTENDED_DESTINATION_ID = "intended_destination_id";
        public static final String INTENDED_IS_FINAL = "intended_is_final";
        public static final String UI_MESSAGES = "ui_messages";

        /**
         * Returns the first eight characters of "transfers", which is "transfer", the same name
         * Tables keeps as TRANSFER2_DEPRECATED.
         */
        public static String getInstance() {
            return "transfers".substring(0,8);
        }

        /**
         * Inside Transfer2 and its subclasses, the simple name Context refers to this interface,
         * shadowing the imported android.content.Context.
         */
        public interface Context {
            String INPUT_APPLICATION = "input.application";

            String HAULING = "crop_product.hauling";

            String HARVEST = "crop_product.harvest.equipment";
        }
    }

    /**
     * Adds the names of the three input columns that step 121 appends to transfers; the class uses
     * Transfer2's table and CONTENT_URI.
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


        /**
         * Not a transfer_groups column: it is the alias that the
         * TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS_JOIN_TRANSFER_GROUPS subquery gives
         * min(transfer_date).
         */
        public static final String LOAD_DATE = "load_date";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.transfer_group";
    }

    public static class TransferGroupMember extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("transfer_group_members").build();

        public static final String TRANSFER_GROUP_ID = "transfer_group_id";

        public static final String TRANSFER_ID = "transfer_id";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.transfer_group_member";
    }

    public static class RecommendedRate extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("recommended_rate").build();

        public static final String NUMERATOR = "numerator";

        public static final String DENOMINATOR = "denominator";

        public static final String NUMERATOR_UNIT_ID = "numerator_unit_id";

        public static final String DENOMINATOR_UNIT_ID = "denominator_unit_id";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.recommended_rate";
    }

    /**
     * Column names for the users table; User above covers organization_users, whose matching names
     * carry a user_ prefix.
     */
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


    /**
     * Column names for transfer_group_summary, together with aging conditions and a sort over its
     * dates.
     */
    public static class TransferGroupSummary extends Base {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("transfer_group_summary").build();

        /**
         * datetime('now', '-3 days') is three days before the current UTC time, so this keeps
         * groups created after that moment and the next constant keeps those created before. A
         * create date exactly at the boundary, or one datetime() cannot parse, matches neither.
         */
        public static final String AGING_ALLOWED_INTERVAL = "datetime(transfer_group_create_date) > " + "datetime('" + "now" + "', '" + "-3 days" + "')";

        public static final String AGING_DISALLOWED_INTERVAL = "datetime(transfer_group_create_date) < " + "datetime('" + "now" + "', '" + "-3 days" + "')";

        /**
         * The same three-day boundary expression on its own, without a comparison.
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
         * Latest transfer_date first, with _id descending as the tie-break among equal dates, so
         * newer local rows come first.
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
         * Sorts by lowercased identifier, then by lowercased buyer name within equal identifiers;
         * the trailing ASC applies only to the second term, and the first is ascending by SQL
         * default.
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
         * A correlated subquery used as a projection column. For each field_group_types row it
         * counts field_groups rows whose field_group_type_id equals that row's id and names the
         * result field_count, so a type with three groups gets 3 and one with none gets 0. It
         * needs field_group_types in the FROM clause.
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

        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(" + NAME + ") ASC";

        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.field_group";
    }


    /**
     * Column names for quality_metrics plus value sets in nested interfaces; other rows refer to a
     * metric by quality_metric_key, not by id.
     */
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
         * The cast compares display_order numerically even if a value is stored as text, so 2
         * precedes 10.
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

        public interface Boundary {
            String ID = "id";
            String DISPLAY_NAME = "display_name";
            String RESOURCE = "resource";
        }
    }

    public static class ProductionCycle extends Base {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("production_cycles").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.production_cycle";

        public static final String NAME = "name";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";

        /**
         * Lowercased and table-qualified, so production cycles sort by name without regard to case
         * even in joins.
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

    /**
     * Column names for betasks, repeating Task's names plus display_order and search_date.
     * STATUS_SORT_COMPLETE_LAST evaluates betasks.current_status IS "Complete" to 1 or 0, and
     * SQLite reads "Complete" as a string literal because no column has that name. Ascending order
     * then puts the 0 rows first.
     */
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
         * Both orders compare the stored text: collection_timestamp ascending for SORT_ORDER, and
         * modify_date ascending for UPLOAD_SORT_ORDER.
         */
        public static final String SORT_ORDER = COLLECTION_TIMESTAMP + " ASC";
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

    /**
     * Extends Task, so every Task column name applies to search_tasks. It adds display_order and
     * search_date and hides Task's CONTENT_URI.
     */
    public static class SearchTask extends Task {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("search_tasks").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.task";

        public static final String DISPLAY_ORDER = "display_order";
        public static final String SEARCH_DATE = "search_date";

        /**
         * Ascending display_order, qualified with the search_tasks table name.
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
         * Produces the same text as the clause in the nearby_task_infos CREATE statements, since
         * ID is id and NEARBY_TASK_ID is nearby_task_id.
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
         * Oldest entries first by date_epoch_millis, an INTEGER column that sorts numerically.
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
         * TankMixture has a case-insensitive sort and a case-sensitive DEFAULT_SORT. Under
         * SQLite's default binary collation, DEFAULT_SORT puts "Zeta" before "alpha", while
         * lowercasing first puts "alpha" first.
         */
        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(tank_mixtures." + NAME + ") ASC";
        public static final String DEFAULT_SORT = "tank_mixtures." + NAME;
    }

    public static class DryMixture extends MixtureBase {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("dry_mixtures").build();
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor/vnd.granular.dry_mixtures";

        /**
         * The same pair of name sorts as TankMixture, qualified with dry_mixtures.
         */
        public static final String SORT_NAME_CASE_INSENSITIVE = "LOWER(dry_mixtures." + NAME + ") ASC";
        public static final String DEFAULT_SORT = "dry_mixtures." + NAME;
    }

    /**
     * Integer codes compared with the sync_status column of each table, plus three builders of
     * selections over them.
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
         * Null or empty input returns a builder with no expressions.
         */
        public static SelectionQueryBuilder getSelection(Integer... syncStatuses) {
            SelectionQueryBuilder builder = new SelectionQueryBuilder();
            if (syncStatuses == null || syncStatuses.length < 1) return builder;
            boolean first = true;
            // The first status is added before the loop, and the first flag makes the loop skip
            // element zero so it is not added twice; a null element throws NullPointerException
            // when unboxed.
            builder.expr(SyncColumns.SYNC_STATUS, " = ", syncStatuses[0].intValue());
            for (int syncStatus : syncStatuses) {
                if (first) {
                    first = false;
                } else {
                    // Each further status is joined with or(), so (3, 4) builds sync_status = 3,
                    // then or(), then sync_status = 4.
                    builder.or().expr(SyncColumns.SYNC_STATUS, " = ", syncStatus);
                }
            }
            return builder;
        }

        /**
         * The same OR chain with the column prefixed by the table, for example ("tasks", 3) gives
         * tasks.sync_status = 3. Every table has sync_status, so an unprefixed column in a join
         * would be ambiguous.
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
         * Builds the negation: each status becomes table.sync_status != value, joined with and(),
         * so ("transfers", 6, 7) matches rows in neither state. A NULL sync_status fails every !=
         * test, and null or empty input gives an empty builder.
         */
        public static SelectionQueryBuilder getNotSelection(String table, Integer... syncStatuses) {
            SelectionQueryBuilder builder = new SelectionQueryBuilder();
            if (syncStatuses == null || syncStatuses.length < 1) return builder;
            boolean first = true;
            builder.expr(table + "." + SyncColumns.SYNC_STATUS, " != ", syncStatuses[0].intValue());
            for (int syncStatus : syncStatuses) {
                if (first) {
                    first = false;
                } else {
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


    /**
     * Inherits Product's column names and sort. Its URI path all_products matches
     * Tables.ALL_PRODUCTS, the name paired with the ALL_PRODUCTS_SCHEME union.
     */
    public static class AllProducts extends Product {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("all_products").build();
    }

    /**
     * Inherits the mixtures column names; its URI path matches Tables.ALL_CATALOG_MIXTURES, paired
     * with the ALL_CATALOG_MIXTURES_SCHEME union of the two catalog mixture tables.
     */
    public static class AllCatalogMixtures extends Mixture {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath("all_catalog_mixtures").build();
        /**
         * Case-insensitive name order without a table prefix, the same form as
         * Product.DEFAULT_SORT for the product union.
         */
        public static final String DEFAULT_SORT = "LOWER(" + AllCatalogMixtures.NAME + ")";
    }
}
