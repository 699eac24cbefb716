package com.taltevik.workorders.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltevik.workorders.sync.SyncUtils;

import timber.log.Timber;

public class GranularDatabase extends SQLiteOpenHelper {
    /**
     * onUpgrade passes this to every SyncUtils call, so it must be assigned before the database is
     * first opened or upgraded.
     */
    private Context mContext;

    // See the SQLiteOpenHelper class for lifecycle information.
    // Each case falls through to the next so that every later migration step is applied in order.
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Timber.d("on upgrade from: " + oldVersion + " to: " + newVersion);
        // Entry is chosen only by oldVersion; every case then falls through to the end, so an
        // upgrade from 120 runs the steps for 120 through 133 in order. newVersion is only logged.
        switch (oldVersion) {
            case 116:
                // 116 is the oldest version upgraded in place; anything older takes the default
                // branch and is wiped.
                database.execSQL("ALTER TABLE work_orders ADD COLUMN planned_equipment_id TEXT");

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

                // Runs before search_tasks is created in the next statement.
                handleTaskSearchSplitMigration(database);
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
                // Existing shape rows are discarded. IF EXISTS lets this succeed whether or not
                // the table was present in this version.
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

                database.execSQL("ALTER TABLE tasks ADD COLUMN boundary_shape_id TEXT");
                database.execSQL("ALTER TABLE betasks ADD COLUMN boundary_shape_id TEXT");
                database.execSQL("ALTER TABLE plans ADD COLUMN boundary_shape_id TEXT");
                // After columns are added, the stored sync info for the affected resource is
                // cleared. Later steps repeat this pairing for the tables they alter.
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "tasks");

                database.execSQL("ALTER TABLE transfers ADD COLUMN production_cycle_id TEXT");
                database.execSQL("ALTER TABLE transfers ADD COLUMN equipment_id TEXT");
                database.execSQL("ALTER TABLE transfers ADD COLUMN operator_id TEXT");
                // Columns added by ALTER TABLE without a default are NULL on existing rows.
                // BOOLEAN has numeric affinity in SQLite, so these hold integers.
                database.execSQL("ALTER TABLE transfers ADD COLUMN user_created BOOLEAN");
                database.execSQL("ALTER TABLE transfers ADD COLUMN reviewed_for_contract BOOLEAN");
                database.execSQL("ALTER TABLE transfers ADD COLUMN crop_product_id TEXT");

                database.execSQL("CREATE TABLE nearby_tasks (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id TEXT NOT NULL," +
                        "modify_date TEXT," +
                        "sync_status INTEGER," +
                        "sync_date INTEGER," +
                        "comm_stats INTEGER DEFAULT -1, " +
                        "deactivated TEXT, " +
                        "UNIQUE (id) ON CONFLICT ABORT )");
                // Uniqueness covers the pair, so the same id may be stored once for each
                // nearby_task_id. Inserting a duplicate pair aborts the statement.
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

                database.execSQL("ALTER TABLE storage_containers ADD COLUMN storage_capacity INTEGER");
                database.execSQL("ALTER TABLE storage_containers ADD COLUMN storage_capacity_units_id TEXT");
                database.execSQL("ALTER TABLE storage_containers ADD COLUMN has_crop_shrinkage BOOLEAN");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "storage_containers");
                database.execSQL("ALTER TABLE crop_shrinkages ADD COLUMN crop_product_id TEXT");
                database.execSQL("ALTER TABLE crop_shrinkages ADD COLUMN storage_container_id TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "crop_shrinkages");

            case 118:
                // add load_id column to transfer_group_summary
                database.execSQL("ALTER TABLE transfer_group_summary ADD COLUMN load_id TEXT");
                // mContext is read here. A null context would reach every SyncUtils call in the
                // chain.
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "transfer_group_summary");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "nearby_tasks");

            case 119:
                // The old conversion table is dropped before the three conversion tables below
                // replace it.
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
                // Runs after the conversion tables exist and before crop_products gains its unit
                // columns.
                removeDefaultCropShrinkages(database);

                database.execSQL("ALTER TABLE crop_products ADD COLUMN base_unit_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN yield_unit_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN sales_unit_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN inventory_unit_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN conversion_context_id TEXT");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN has_moisture_correction INTEGER");
                database.execSQL("ALTER TABLE crop_products ADD COLUMN has_active_shrinkage INTEGER");

                // Any existing units are discarded. The i18n column added in the 130 step relies
                // on the table having exactly this shape.
                database.execSQL("DROP TABLE IF EXISTS units");
                // Unlike the other tables, a duplicate id here replaces the existing row instead
                // of failing the insert. The replaced row is deleted and reinserted, so it can get
                // a new _id.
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
                // Called once after all crop_products columns are added, and after units is
                // rebuilt.
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "crop_products");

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

                // search_tasks is created in the 117 step. Starting at 121 assumes a database from
                // 118 or later already has it. ALTER TABLE ADD COLUMN fails if the table is
                // missing or the column already exists, so each step depends on the exact schema
                // left by the version before it.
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

                // Dropping with IF EXISTS succeeds even on databases where these tables were never
                // created.
                database.execSQL("DROP TABLE IF EXISTS work_order_seeds");
                database.execSQL("DROP TABLE IF EXISTS work_order_mixtures");
                database.execSQL("DROP TABLE IF EXISTS work_order_products");

            case 122:
                database.execSQL("ALTER TABLE mixture_products ADD COLUMN create_date TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "mixture_products");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_fact_sets");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_facts");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "template_element_definitions");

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

            case 124:
                database.execSQL("ALTER TABLE crop_products ADD COLUMN is_active BOOLEAN");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_fact_sets");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_facts");

            case 125:
                database.execSQL("ALTER TABLE tags ADD COLUMN display_name TEXT");

                // nearby_task_infos is rebuilt with the same columns, which empties it. An upgrade
                // from 117 creates it at the 117 step and then drops it here. Clearing
                // nearby_tasks sync info below goes with this emptied table.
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

            case 126:
                database.execSQL("ALTER TABLE organizations ADD COLUMN default_distance_unit_id TEXT");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "organizations");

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

            case 128:
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_fact_sets");
                SyncUtils.ClearUpdatedResourcesSyncInfo(mContext, "work_facts");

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
                // work_order_statuses gains task_complete as TEXT; existing rows get NULL.
                database.execSQL("ALTER TABLE work_order_statuses ADD COLUMN task_complete TEXT");

            case 130:
                database.execSQL("ALTER TABLE crop_types ADD COLUMN display_name TEXT");
                database.execSQL("ALTER TABLE crop_types ADD COLUMN i18n TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "crop_types");

                database.execSQL("ALTER TABLE equipment_types ADD COLUMN i18n TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "equipment_types");

                database.execSQL("ALTER TABLE template_element_definitions ADD COLUMN i18n TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "template_element_definitions");

                // units was rebuilt in the 119 step, so this column is added to that layout.
                database.execSQL("ALTER TABLE units ADD COLUMN i18n TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "units");

            case 131:
                database.execSQL("ALTER TABLE tags ADD COLUMN display_name_json TEXT");
                database.execSQL("ALTER TABLE tags ADD COLUMN create_date TEXT");
                SyncUtils.ClearOrgCatalogSyncInfo(mContext, "tags");

            case 132:
                // sync_error has the same bookkeeping columns as synced tables. Its UNIQUE id
                // aborts on a duplicate insert.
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


            case 133:
                // Existing activity rows are removed before the four columns are added. No row
                // that predates the change is left with them unset.
                database.execSQL("DELETE FROM activities");
                // These columns are added to the table emptied just above.
                database.execSQL("ALTER TABLE activities ADD COLUMN boundary_id TEXT");
                database.execSQL("ALTER TABLE activities ADD COLUMN boundary_name TEXT");
                database.execSQL("ALTER TABLE activities ADD COLUMN crop_type_id TEXT");
                database.execSQL("ALTER TABLE activities ADD COLUMN task_type TEXT");
                // This break ends every chain of steps. A step added for a later version is
                // reached from older versions only if it sits above this break.
                break;
            // A database already at 134 needs no steps and keeps its data.
            case 134:
                break;
            // Any version not listed, such as 115 or anything above 134, loses all local data.
            // Tables are dropped and sync info is cleared before onCreate rebuilds the schema, so
            // the recreated empty tables are not paired with sync state left from the old rows.
            default:
                Timber.d("Deleting old data during upgrade");
                dropAllTable(database);
                SyncUtils.ClearSyncInfo(mContext);
                onCreate(database);
                break;
        }
    }
}
