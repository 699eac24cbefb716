/*
 * Serves the app's SQLite tables to Android content resolvers by turning each content URI into a
 * table, a join or a row filter. A static UriMatcher maps paths under one authority to integer
 * codes, and getType, insert and buildSelection each switch on those codes to pick a MIME type, a
 * target table, or a SelectionBuilder with tables, where clauses and column mappings. query,
 * update and delete start from buildSelection, then add the caller's selection before running
 * against the database that onCreate opens. insert and update also stamp sync bookkeeping columns
 * (id, sync_status, comm_stats, sync_date) and send change notifications, which can ask the
 * resolver to sync to the network.
 */
package com.taltevik.workorders.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.utils.SelectionBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import timber.log.Timber;

/**
 * A content provider for handling all content manipulation to the GranularDatabase.
 */
public class GranularContentProvider extends ContentProvider {
    /**
     * Database helper created in onCreate; every CRUD method reads it, so none of them may run
     * before onCreate has been called.
     */
    private GranularDatabase mDatabase;

    /**
     * Codes returned by sUriMatcher.match for each registered path. Only their distinctness
     * matters, because each switch below uses them as case labels and duplicate labels would not
     * compile; the numeric values carry no other meaning.
     */
    private static final int USER = 60;
    private static final int USER_ID = 61;
    private static final int TASK_TYPE = 50;

    private static final int WORK_ORDER = 70;
    private static final int WORK_ORDER_ID = 71;
    private static final int WORK_ORDER_TASK = 73;


    private static final int WORK_ORDER_BY_USER = 72;
    private static final int TASK = 10;
    private static final int SEARCH_TASK = 12;
    private static final int TASK_ID = 11;
    private static final int SEARCH_TASK_ID = 13;
    private static final int LOCATION = 80;

    private static final int WORK_ORDER_STATUS = 110;
    private static final int WORK_ORDER_STATUS_ID = 111;
    private static final int WORK_ORDER_STATUS_TYPES = 120;
    private static final int WORK_ORDER_STATUS_TYPE_BY_VALUE = 121;

    /**
     * The public codes can be compared by code outside this class against results from
     * getMatcher().
     */
    public static final int MESSAGE = 130;
    private static final int MESSAGE_WORK_ORDER_ID = 131;

    public static final int IMAGE = 140;
    private static final int IMAGE_WORK_ORDER_ID = 141;

    private static final int TASK_MIXTURE = 170;
    public static final int TASK_MIXTURE_ID = 171;
    private static final int TASK_MIXTURE_MIXTURE = 172;

    private static final int TASK_PRODUCT = 180;
    public static final int TASK_PRODUCT_ID = 181;
    private static final int TASK_PRODUCT_PRODUCT = 182;

    private static final int UNIT = 160;
    private static final int UNIT_ID = 161;

    private static final int TASK_SEED = 190;
    public static final int TASK_SEED_ID = 191;
    public static final int TASK_SEED_TASK_ID = 192;

    private static final int BOUNDARY = 200;
    public static final int BOUNDARY_ID = 201;

    private static final int BOUNDARY_SHAPE = 210;
    private static final int BOUNDARY_SHAPE_ID = 211;
    private static final int BOUNDARY_SHAPE_JOIN_BOUNDARY = 212;

    private static final int MIXTURE_PRODUCT = 220;
    private static final int MIXTURE_PRODUCT_ID = 670;

    private static final int MIXTURE = 230;
    private static final int MIXTURE_ID = 650;

    private static final int PRODUCT = 240;
    private static final int PRODUCT_ID = 660;

    private static final int SEED = 250;

    private static final int CROP_TYPE = 260;

    private static final int EQUIPMENT = 270;

    private static final int EQUIPMENT_TYPE = 280;

    private static final int EQUIPMENT_EQUIPMENT_TYPE = 291;

    private static final int STORAGE_CONTAINER = 330;

    private static final int LOCATIONS = 370;

    private static final int STORAGE_CONTAINER_JOIN_LOCATIONS = 380;

    private static final int WORK_ORDER_JOIN_TASK_FOR_STORAGE = 390;

    private static final int TASK_JOIN_BOUNDARY = 410;

    private static final int WORK_ORDER_JOIN_TASK_JOIN_BOUNDARY_ID = 420;

    private static final int CROP_SHRINKAGES = 430;

    private static final int TASK_JOIN_CROP_TYPE = 450;

    private static final int TASK_PRESCRIPTION_JOIN_TASK_JOIN_BOUNDARY_SHAPE = 460;
    private static final int TASK_PRESCRIPTION_JOIN_SEARCH_TASK_JOIN_BOUNDARY_SHAPE = 461;

    private static final int DEFAULT_RATE = 480;

    private static final int CROP_PREFERENCES = 500;

    private static final int IMAGE_JOIN_USER = 510;

    private static final int WORK_ORDER_JOIN_TASK_JOIN_STORAGE_CONTAINER = 490;

    public static final int WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCE = 530;
    
    private static final int ORGANIZATIONS = 570;

    private static final int USERS = 580;

    private static final int USERS_ID = 590;
    
    private static final int ORGANIZATION_USER_JOIN_USERS = 600;

    private static final int TANK_MIXTURE = 610;
    private static final int DRY_MIXTURE = 690;
    private static final int PRODUCT_CATEGORY = 620;
    private static final int CHEMICAL = 630;
    private static final int FERTILIZER = 640;
    private static final int RECOMMENDED_RATE = 680;
    private static final int FERTILIZERS_JOIN_RECOMMANDED_RATE = 700;
    private static final int CHEMICAL_JOIN_RECOMMANDED_RATE = 730;

    private static final int CROP_PRODUCT = 710;
    private static final int TAG_OBJECT = 720;
    private static final int TASK_FILTER = 740;

    private static final int TRANSFER2 = 750;
    private static final int TRANSFER_GROUP = 760;
    private static final int TRANSFER_GROUP_MEMBER = 770;
    private static final int TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS_JOIN_TRANSFER_GROUPS = 780;
    private static final int TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS = 781;
    private static final int SEARCH_TASK_JOIN_BOUNDARY_JOIN_CROP_PREFERENCES = 800;
    private static final int WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES = 810;
    private static final int CONTRACT = 820;
    private static final int FIELD_GROUP_TYPE = 830;
    private static final int FIELD_GROUP = 840;
    private static final int MIXTURE_PRODUCT_JOIN_PRODUCT = 850;
    private static final int CROP_TYPE_JOIN_CROP_PREFERENCES = 860;
    private static final int QUALITY_METRIC = 870;
    private static final int CROP_PRODUCT_QUALITY_METRIC = 880;
    private static final int QUALITY_METRIC_JOIN_CROP_PRODUCT_QUALITY_METRIC_WITH_UNITS = 890;
    private static final int ACTIVITY_FEED = 900;

    private static final int TASK_DEFINITION = 940;
    private static final int PLAN = 950;
    private static final int CROP_PRODUCT_JOIN_TAG = 960;
    private static final int PRODUCTION_CYCLE = 970;
    private static final int TASK_ALLOCATION = 980;
    private static final int FINANCIAL_ACCOUNT = 990;
    private static final int BETASK = 1000;
    private static final int BETASK_ID = 1001;
    private static final int TEMPLATE_ELEMENT_DEFINITION = 1010;
    private static final int WORK_FACT = 1020;
    private static final int WORK_FACT_SET = 1030;
    private static final int WORK_FACT_SET_JOIN_WORK_FACT = 1031;
    private static final int WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES_JOIN_CROP_PRODUCT = 1040;
    private static final int TASK_JOIN_CROP_PRODUCT = 1050;
    private static final int TRANSFER_GROUP_SUMMARY = 1060;
    private static final int NEARBY_TASK = 1080;
    private static final int NEARBY_TASK_ID = 1081;
    private static final int NEARBY_TASK_INFO = 1082;
    private static final int NEARBY_TASK_INFO_ID = 1083;
    private static final int NEARBY_TASK_INFO_JOIN_NEARBY_TASK = 1084;
    private static final int SPECIAL_NODE = 1090;
    private static final int CONVERSION_CONTEXT = 2000;
    private static final int CONVERSION_CONTEXT_UNIT = 2010;
    private static final int UNIT_CONVERSION_RATE = 2020;
    private static final int ALL_PRODUCTS = 2030;
    private static final int ALL_CATALOG_MIXTURES = 2031;

    private static final int INPUT_STORAGE = 2040;

    private static final int TEAM = 2050;
    private static final int TEAM_MEMBER = 2060;
    private static final int SYNC_ERROR = 2070;

    /**
     * Built once, when the class is initialised, and shared by every instance and by the static
     * helpers, so all of them route URIs the same way.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Registers every path this provider serves; a URI whose path is not added here matches
     * NO_MATCH, and getType, insert and buildSelection then throw UnsupportedOperationException.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Every URI must carry exactly this authority; a URI with any other authority does not
        // match any path below.
        final String authority = "com.taltevik.content.provider";

        matcher.addURI(authority, "tasks", TASK);
        matcher.addURI(authority, "task_products", TASK_PRODUCT);
        matcher.addURI(authority, "task_products/product_id", TASK_PRODUCT_PRODUCT);
        matcher.addURI(authority, "task_products/*", TASK_PRODUCT_ID);
        matcher.addURI(authority, "mixture_products", MIXTURE_PRODUCT);
        matcher.addURI(authority, "task_mixtures", TASK_MIXTURE);
        matcher.addURI(authority, "task_mixtures/mixture_id", TASK_MIXTURE_MIXTURE);
        matcher.addURI(authority, "task_mixtures/*", TASK_MIXTURE_ID);

        matcher.addURI(authority, "task_seeds", TASK_SEED);
        matcher.addURI(authority, "task_seeds/task_id", TASK_SEED_TASK_ID);
        matcher.addURI(authority, "task_seeds/*", TASK_SEED_ID);

        matcher.addURI(authority, "mixtures", MIXTURE);
        matcher.addURI(authority, "mixtures/*", MIXTURE_ID);

        matcher.addURI(authority, "products", PRODUCT);
        matcher.addURI(authority, "products/*", PRODUCT_ID);
        matcher.addURI(authority, "seeds", SEED);
        matcher.addURI(authority, "crop_types", CROP_TYPE);
        matcher.addURI(authority, "equipment", EQUIPMENT);
        matcher.addURI(authority, "equipment_types", EQUIPMENT_TYPE);
        // "equipment" and "equipment/equipment_types" differ in depth, so the two-segment join
        // path never collides with the bare table path.
        matcher.addURI(authority, "equipment/equipment_types", EQUIPMENT_EQUIPMENT_TYPE);
        matcher.addURI(authority, "task_types", TASK_TYPE);
        // The trailing wildcard is the organization user id; buildSelection reads it back with
        // getLastPathSegment.
        matcher.addURI(authority, "organization_users/user_id/*", USER_ID);
        matcher.addURI(authority, "organization_users", USER);
        matcher.addURI(authority, "users", USERS);
        matcher.addURI(authority, "work_orders", WORK_ORDER);
        // Both work_orders wildcard paths sit under distinct literal second segments, so the
        // assignee id and the work order id cannot be confused.
        matcher.addURI(authority, "work_orders/assignee_organization_user_id/*", WORK_ORDER_BY_USER);
        matcher.addURI(authority, "work_orders/id/*", WORK_ORDER_ID);
        matcher.addURI(authority, "work_orders/tasks", WORK_ORDER_TASK);
        matcher.addURI(authority, "user_locations", LOCATION);
        matcher.addURI(authority, "work_order_statuses", WORK_ORDER_STATUS);
        matcher.addURI(authority, "work_order_statuses/*", WORK_ORDER_STATUS_ID);
        matcher.addURI(authority, "work_order_status_types", WORK_ORDER_STATUS_TYPES);
        matcher.addURI(authority, "units", UNIT);
        matcher.addURI(authority, "units/*", UNIT_ID);
        // Here the trailing segment is a status type name, not an id; buildSelection filters on
        // the name column with it.
        matcher.addURI(authority, "work_order_status_types/*", WORK_ORDER_STATUS_TYPE_BY_VALUE);
        matcher.addURI(authority, "work_order_messages", MESSAGE);
        // The trailing segment is the work order whose messages are wanted.
        matcher.addURI(authority, "work_order_messages/work_order_id/*", MESSAGE_WORK_ORDER_ID);
        matcher.addURI(authority, "task_files", IMAGE);
        matcher.addURI(authority, "task_files/work_order_id/*",IMAGE_WORK_ORDER_ID);

        matcher.addURI(authority, "boundaries", BOUNDARY);
        matcher.addURI(authority, "boundaries/*", BOUNDARY_ID);
        matcher.addURI(authority, "boundary_shapes", BOUNDARY_SHAPE);
        matcher.addURI(authority, "boundary_shapes/boundary_id", BOUNDARY_SHAPE_JOIN_BOUNDARY);
        matcher.addURI(authority, "boundary_shapes/*", BOUNDARY_SHAPE_ID);

        matcher.addURI(authority, "storage_containers", STORAGE_CONTAINER);
        matcher.addURI(authority, "locations", LOCATIONS);
        matcher.addURI(authority, "storage_containers/location_id", STORAGE_CONTAINER_JOIN_LOCATIONS);

        // Path text and code name differ here; the path is only a lookup key, and the code decides
        // which join buildSelection produces.
        matcher.addURI(authority, "work_orders/crop_type_id", WORK_ORDER_JOIN_TASK_FOR_STORAGE);

        matcher.addURI(authority, "locations/boundary_id", TASK_JOIN_BOUNDARY);

        matcher.addURI(authority, "work_orders/task_id/boundary_id", WORK_ORDER_JOIN_TASK_JOIN_BOUNDARY_ID);

        matcher.addURI(authority, "crop_shrinkages", CROP_SHRINKAGES);

        matcher.addURI(authority, "tasks/crop_type_id/parent_crop_type_id", TASK_JOIN_CROP_TYPE);

        // In this and the next path the last segment names a table, not a row; buildSelection
        // quotes it and uses it as the left side of a join.
        matcher.addURI(authority, "locations/boundary_id/id/*", TASK_PRESCRIPTION_JOIN_TASK_JOIN_BOUNDARY_SHAPE);
        matcher.addURI(authority, "search_tasks/boundary_id/id/*", TASK_PRESCRIPTION_JOIN_SEARCH_TASK_JOIN_BOUNDARY_SHAPE);

        matcher.addURI(authority, "default_rate", DEFAULT_RATE);

        matcher.addURI(authority, "crop_preferences", CROP_PREFERENCES);
        
        matcher.addURI(authority, "task_files/file_record_versions_uploader_organization_user_id", IMAGE_JOIN_USER);

        matcher.addURI(authority, "storage_containers/task_id", WORK_ORDER_JOIN_TASK_JOIN_STORAGE_CONTAINER);

        matcher.addURI(authority, "crop_preferences/crop_type_id", WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCE);

        matcher.addURI(authority, "organizations", ORGANIZATIONS);
        matcher.addURI(authority, "organization_users/id", ORGANIZATION_USER_JOIN_USERS);
        matcher.addURI(authority, "tank_mixtures", TANK_MIXTURE);
        matcher.addURI(authority, "dry_mixtures", DRY_MIXTURE);
        matcher.addURI(authority, "product_categories", PRODUCT_CATEGORY);
        matcher.addURI(authority, "fertilizers", FERTILIZER);
        matcher.addURI(authority, "chemicals", CHEMICAL);
        matcher.addURI(authority, "recommended_rate", RECOMMENDED_RATE);
        matcher.addURI(authority, "fertilizers/recommended_rate_id", FERTILIZERS_JOIN_RECOMMANDED_RATE);
        matcher.addURI(authority, "chemicals/recommended_rate_id", CHEMICAL_JOIN_RECOMMANDED_RATE);

        matcher.addURI(authority, "crop_products", CROP_PRODUCT);

        matcher.addURI(authority, "tags", TAG_OBJECT);

        matcher.addURI(authority, "task_filter", TASK_FILTER);

        matcher.addURI(authority, "transfers", TRANSFER2);
        matcher.addURI(authority, "transfer_groups", TRANSFER_GROUP);
        matcher.addURI(authority, "transfer_group_members", TRANSFER_GROUP_MEMBER);
        matcher.addURI(authority, "transfer_groups/from_node_id", TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS_JOIN_TRANSFER_GROUPS);
        matcher.addURI(authority, "transfer_group_members/transfer_id", TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS);
        matcher.addURI(authority, "transfer_group_summary", TRANSFER_GROUP_SUMMARY);
        matcher.addURI(authority, "search_tasks/boundaries/crop_preferences", SEARCH_TASK_JOIN_BOUNDARY_JOIN_CROP_PREFERENCES);
        matcher.addURI(authority, "work_orders/crop_preferences", WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES);

        matcher.addURI(authority, "contracts", CONTRACT);
        matcher.addURI(authority, "field_group_types", FIELD_GROUP_TYPE);
        matcher.addURI(authority, "field_groups", FIELD_GROUP);

        matcher.addURI(authority, "mixture_products/products", MIXTURE_PRODUCT_JOIN_PRODUCT);
        matcher.addURI(authority, "mixture_products/*", MIXTURE_PRODUCT_ID);

        matcher.addURI(authority, "crop_types/crop_preferences", CROP_TYPE_JOIN_CROP_PREFERENCES);

        matcher.addURI(authority, "quality_metrics", QUALITY_METRIC);
        matcher.addURI(authority, "crop_product_quality_metrics", CROP_PRODUCT_QUALITY_METRIC);
        // Deeper than "quality_metrics", so the join path and the table path do not overlap.
        matcher.addURI(authority, "quality_metrics/crop_products", QUALITY_METRIC_JOIN_CROP_PRODUCT_QUALITY_METRIC_WITH_UNITS);
        matcher.addURI(authority, "activities", ACTIVITY_FEED);

        matcher.addURI(authority, "task_definitions", TASK_DEFINITION);
        matcher.addURI(authority, "plans", PLAN);

        matcher.addURI(authority, "crop_products/tags", CROP_PRODUCT_JOIN_TAG);
        matcher.addURI(authority, "production_cycles", PRODUCTION_CYCLE);
        matcher.addURI(authority, "task_allocations", TASK_ALLOCATION);
        matcher.addURI(authority, "financial_accounts", FINANCIAL_ACCOUNT);

        matcher.addURI(authority, "template_element_definitions", TEMPLATE_ELEMENT_DEFINITION);
        matcher.addURI(authority, "work_facts", WORK_FACT);

        matcher.addURI(authority, "work_fact_sets", WORK_FACT_SET);
        matcher.addURI(authority, "work_fact_sets/work_facts", WORK_FACT_SET_JOIN_WORK_FACT);
        matcher.addURI(authority, "work_orders/crop_products", WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES_JOIN_CROP_PRODUCT);
        matcher.addURI(authority, "tasks/crop_products", TASK_JOIN_CROP_PRODUCT);
        matcher.addURI(authority, "tasks/*", TASK_ID);

        matcher.addURI(authority, "search_tasks", SEARCH_TASK);
        // The wildcard comes after the "search_tasks/boundary_id/..." and
        // "search_tasks/boundaries/..." entries, so those literal paths take precedence.
        matcher.addURI(authority, "search_tasks/*", SEARCH_TASK_ID);
        matcher.addURI(authority, "betasks", BETASK);
        matcher.addURI(authority, "betasks/*", BETASK_ID);
        matcher.addURI(authority, "nearby_tasks", NEARBY_TASK);
        matcher.addURI(authority, "nearby_tasks/*", NEARBY_TASK_ID);
        matcher.addURI(authority, "nearby_task_infos", NEARBY_TASK_INFO);
        matcher.addURI(authority, "nearby_task_infos/nearby_tasks", NEARBY_TASK_INFO_JOIN_NEARBY_TASK);
        matcher.addURI(authority, "nearby_task_infos/*", NEARBY_TASK_INFO_ID);
        matcher.addURI(authority, "special_nodes", SPECIAL_NODE);


        matcher.addURI(authority, "conversion_contexts", CONVERSION_CONTEXT);
        matcher.addURI(authority, "conversion_context_units", CONVERSION_CONTEXT_UNIT);
        matcher.addURI(authority, "unit_conversion_rates", UNIT_CONVERSION_RATE);

        matcher.addURI(authority, "all_products", ALL_PRODUCTS);
        matcher.addURI(authority, "all_catalog_mixtures", ALL_CATALOG_MIXTURES);

        matcher.addURI(authority, "input_storages", INPUT_STORAGE);
        matcher.addURI(authority, "teams", TEAM);
        matcher.addURI(authority, "team_members", TEAM_MEMBER);
        matcher.addURI(authority, "sync_error", SYNC_ERROR);

        return matcher;
    }

    /**
     * Exposes the shared matcher so other code can classify URIs with the same codes this provider
     * uses.
     */
    public static UriMatcher getMatcher(){
        return sUriMatcher;
    }

    @Override
    public boolean onCreate() {
        // Opening the helper here only constructs it; the actual database is obtained per call
        // through getWritableDatabase or getReadableDatabase.
        mDatabase = new GranularDatabase(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Codes that have no case below, such as TASK_ID, PRODUCT_ID or MIXTURE_ID, reach the
        // default and throw even though they are registered paths.
        final int match = sUriMatcher.match(uri);
        switch (match) {
            case TASK:
            case SEARCH_TASK:
                // Several codes deliberately share one type string, e.g. TASK, SEARCH_TASK and the
                // task join codes all report the task type, so callers cannot tell those URIs
                // apart by MIME type alone.
                return "vnd.android.cursor/vnd.granular.task";
            case TASK_TYPE:
                return "vnd.android.cursor/vnd.granular.task_type";
            case USER:
            case USER_ID:
                return "vnd.android.cursor/vnd.granular.organization_user";
            case WORK_ORDER:
            case WORK_ORDER_ID:
            case WORK_ORDER_TASK:
                return "vnd.android.cursor/vnd.granular.work_order";
            case LOCATION:
                return "vnd.android.cursor/vnd.granular.location";
            case WORK_ORDER_STATUS:
                return "vnd.android.cursor/vnd.granular.work_order_status";
            case WORK_ORDER_STATUS_TYPES:
            case WORK_ORDER_STATUS_TYPE_BY_VALUE:
                return "vnd.android.cursor/vnd.granular.work_order_status_types";
            case MESSAGE:
            case MESSAGE_WORK_ORDER_ID:
                return "vnd.android.cursor/vnd.granular.message";
            case IMAGE:
            case IMAGE_WORK_ORDER_ID:
                return "vnd.android.cursor/vnd.granular.image";
            case TASK_MIXTURE:
            case TASK_MIXTURE_ID:
                return "vnd.android.cursor/vnd.granular.task_mixture";
            case BOUNDARY_SHAPE_JOIN_BOUNDARY:
                return "vnd.android.cursor/vnd.granular.boundary_shape";
            case TASK_PRODUCT:
            case TASK_PRODUCT_ID:
                return "vnd.android.cursor/vnd.granular.task_product";
            case MIXTURE_PRODUCT:
                return "vnd.android.cursor/vnd.granular.mixture_product";
            case MIXTURE:
                return "vnd.android.cursor/vnd.granular.mixture";
            case PRODUCT:
                return "vnd.android.cursor/vnd.granular.product";

            case TASK_SEED:
            case TASK_SEED_ID:
                return "vnd.android.cursor/vnd.granular.task_seed";
            case BOUNDARY:
                return "vnd.android.cursor/vnd.granular.boundary";
            case UNIT_ID:
            case UNIT:
                return "vnd.android.cursor/vnd.granular.unit";
            case SEED:
                return "vnd.android.cursor/vnd.granular.seed";
            case EQUIPMENT:
                return "vnd.android.cursor/vnd.granular.equipment";
            case EQUIPMENT_TYPE:
                return "vnd.android.cursor/vnd.granular.equipment_type";
            case STORAGE_CONTAINER:
                return "vnd.android.cursor/vnd.granular.storage_container";
            case LOCATIONS:
                return "vnd.android.cursor/vnd.granular.locations";
            case TASK_JOIN_BOUNDARY:
                return "vnd.android.cursor/vnd.granular.task";
            case CROP_SHRINKAGES:
                return "vnd.android.cursor/vnd.granular.crop_shrinkages";
            case TASK_JOIN_CROP_TYPE:
                return "vnd.android.cursor/vnd.granular.task";
            case TASK_PRESCRIPTION_JOIN_SEARCH_TASK_JOIN_BOUNDARY_SHAPE:
            case TASK_PRESCRIPTION_JOIN_TASK_JOIN_BOUNDARY_SHAPE:
                // Both prescription join codes report the task_mixture type, whatever table name
                // the URI's last segment carries.
                return "vnd.android.cursor/vnd.granular.task_mixture";
            case DEFAULT_RATE:
                return "vnd.android.cursor/vnd.granular.default_rate";
            case CROP_PREFERENCES:
                return "vnd.android.cursor/vnd.granular.crop_preferences";
            case ORGANIZATIONS:
                // The returned string is exactly what callers comparing MIME types must match,
                // including its spelling.
                return "vnd.android.cursor/vnd.granular.oraganizations";
            case ORGANIZATION_USER_JOIN_USERS:
                return "vnd.android.cursor/vnd.granular.users";
            case TANK_MIXTURE:
                return "vnd.android.cursor/vnd.granular.tank_mixtures";
            case DRY_MIXTURE:
                return "vnd.android.cursor/vnd.granular.dry_mixtures";
            case RECOMMENDED_RATE:
                return "vnd.android.cursor/vnd.granular.recommended_rate";
            case FERTILIZERS_JOIN_RECOMMANDED_RATE:
                return "vnd.android.cursor/vnd.granular.fertilizers";
            case CHEMICAL_JOIN_RECOMMANDED_RATE:
                return "vnd.android.cursor/vnd.granular.chemicals";
            case FERTILIZER:
                return "vnd.android.cursor/vnd.granular.fertilizers";
            case CHEMICAL:
                return "vnd.android.cursor/vnd.granular.chemicals";
            case PRODUCT_CATEGORY:
                return "vnd.android.cursor/vnd.granular.product_categories";
            case CROP_PRODUCT:
                return "vnd.android.cursor/vnd.granular.crop_product";
            case TAG_OBJECT:
                return "vnd.android.cursor/vnd.granular.tag";
            case TASK_FILTER:
                return "vnd.android.cursor/vnd.granular.task_filter";
            case TRANSFER2:
                return "vnd.android.cursor/vnd.granular.transfers";
            case TRANSFER_GROUP:
                return "vnd.android.cursor/vnd.granular.transfer_group";
            case TRANSFER_GROUP_MEMBER:
                return "vnd.android.cursor/vnd.granular.transfer_group_member";
            case TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS_JOIN_TRANSFER_GROUPS:
                return "vnd.android.cursor/vnd.granular.transfers";
            case TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS:
                return "vnd.android.cursor/vnd.granular.transfers";
            case CONTRACT:
                return "vnd.android.cursor/vnd.granular.contract";
            case FIELD_GROUP_TYPE:
                return "vnd.android.cursor/vnd.granular.field_group_type";
            case FIELD_GROUP:
                return "vnd.android.cursor/vnd.granular.field_group";
            case SEARCH_TASK_JOIN_BOUNDARY_JOIN_CROP_PREFERENCES:
                return "vnd.android.cursor/vnd.granular.task";
            case WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES:
                return "vnd.android.cursor/vnd.granular.work_order";
            case MIXTURE_PRODUCT_JOIN_PRODUCT:
                return "vnd.android.cursor/vnd.granular.mixture_product";
            case CROP_TYPE_JOIN_CROP_PREFERENCES:
                return "vnd.android.cursor/vnd.granular.crop_type";
            case QUALITY_METRIC:
                return "vnd.android.cursor/vnd.granular.quality_metric";
            case CROP_PRODUCT_QUALITY_METRIC:
                return "vnd.android.cursor/vnd.granular.crop_product_quality_metric";
            case QUALITY_METRIC_JOIN_CROP_PRODUCT_QUALITY_METRIC_WITH_UNITS:
                return "vnd.android.cursor/vnd.granular.quality_metric";
            case ACTIVITY_FEED:
                return "vnd.android.cursor/vnd.granular.activity_feed";
            case TASK_DEFINITION:
                return "vnd.android.cursor/vnd.granular.task_definition";
            case PLAN:
                return "vnd.android.cursor/vnd.granular.plan";
            case CROP_PRODUCT_JOIN_TAG:
                return "vnd.android.cursor/vnd.granular.crop_product";
            case PRODUCTION_CYCLE:
                return "vnd.android.cursor/vnd.granular.production_cycle";
            case TASK_ALLOCATION:
                return "vnd.android.cursor/vnd.granular.task_allocations";
            case FINANCIAL_ACCOUNT:
                return "vnd.android.cursor/vnd.granular.financial_account";
            case BETASK:
                return "vnd.android.cursor/vnd.granular.betask";
            case TEMPLATE_ELEMENT_DEFINITION:
                return "vnd.android.cursor/vnd.granular.template_element_definition";
            case WORK_FACT:
                return "vnd.android.cursor/vnd.granular.work_fact";
            case WORK_FACT_SET:
            case WORK_FACT_SET_JOIN_WORK_FACT:
                return "vnd.android.cursor/vnd.granular.work_fact_set";
            case WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES_JOIN_CROP_PRODUCT:
            case TASK_JOIN_CROP_PRODUCT:
                return "vnd.android.cursor/vnd.granular.task";
            case TRANSFER_GROUP_SUMMARY:
                return "vnd.android.cursor/vnd.granular.transfer_group_summary";
            case NEARBY_TASK:
                return "vnd.android.cursor/vnd.granular.nearby_task";
            case NEARBY_TASK_INFO:
                return "vnd.android.cursor/vnd.granular.nearby_task_info";
            case NEARBY_TASK_INFO_JOIN_NEARBY_TASK:
                return "vnd.android.cursor/vnd.granular.nearby_task_info";
            case SPECIAL_NODE:
                return "vnd.android.cursor/vnd.granular.special_node";

            case CONVERSION_CONTEXT:
                return "vnd.android.cursor/vnd.granular.conversion_context";
            case CONVERSION_CONTEXT_UNIT:
                return "vnd.android.cursor/vnd.granular.conversion_context_unit";
            case UNIT_CONVERSION_RATE:
                return "vnd.android.cursor/vnd.granular.unit_conversion_rate";

            case ALL_PRODUCTS:
                // The combined product and mixture listings reuse the plain product and mixture
                // types.
                return "vnd.android.cursor/vnd.granular.product";
            case ALL_CATALOG_MIXTURES:
                return "vnd.android.cursor/vnd.granular.mixture";

            case INPUT_STORAGE:
                return "vnd.android.cursor/vnd.granular.input_storage";

            case TEAM:
                return "vnd.android.cursor/vnd.granular.team";
            case TEAM_MEMBER:
                return "vnd.android.cursor/vnd.granular.team_member";
            case SYNC_ERROR:
                return "vnd.android.cursor/vnd.granular.sync_error";
            default:
                // Unmatched URIs and registered codes without a case both end here.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The writable database is fetched before the URI is matched, so even an unsupported URI
        // opens it before the exception is thrown.
        final SQLiteDatabase db = mDatabase.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        // PRODUCT and ALL_PRODUCTS leave this initial value untouched, so both insert into the
        // products table; every other accepted code overwrites it.
        String tableName = "products";
        switch (match) {
            // Any code not listed below, including the join codes and the single-row codes that
            // only read, throws here before values are touched.
            default:
                throw new UnsupportedOperationException("Not yet implemented");
            case TASK:
                tableName = "tasks";
                break;
            case SEARCH_TASK:
                tableName = "search_tasks";
                break;
            case TASK_TYPE:
                tableName = "task_types";
                break;
            case USER:
            case USER_ID:
                tableName = "organization_users";
                break;
            case WORK_ORDER_ID:
                // The case deliberately falls through into WORK_ORDER: the numeric last path
                // segment is stored as the _id column and the row still goes into work_orders.
                // ContentUris.parseId throws NumberFormatException if that segment is not a
                // number, e.g. ".../work_orders/id/12" stores _id 12 but ".../work_orders/id/abc"
                // throws.
                values.put("_id", ContentUris.parseId(uri));
            case WORK_ORDER:
                tableName = "work_orders";
                break;
            case LOCATION:
                tableName = "user_locations";
                break;
            case WORK_ORDER_STATUS:
                tableName = "work_order_statuses";
                break;
            case WORK_ORDER_STATUS_TYPES:
                tableName = "work_order_status_types";
                break;
            case MESSAGE:
            case MESSAGE_WORK_ORDER_ID:
                tableName = "work_order_messages";
                break;
            case IMAGE:
            case IMAGE_WORK_ORDER_ID:
                tableName = "task_files";
                break;
            case TASK_MIXTURE:
            case TASK_MIXTURE_ID:
                tableName = "task_mixtures";
                break;
            case MIXTURE_PRODUCT:
            case MIXTURE_PRODUCT_ID:
                tableName = "mixture_products";
                break;
            case TASK_PRODUCT:
            case TASK_PRODUCT_ID:
                tableName = "task_products";
                break;
            case TASK_SEED:
            case TASK_SEED_ID:
            case TASK_SEED_TASK_ID:
                tableName = "task_seeds";
                break;
            case BOUNDARY:
            case BOUNDARY_ID:
                tableName = "boundaries";
                break;
            case UNIT_ID:
            case UNIT:
                tableName = "units";
                break;
            case BOUNDARY_SHAPE_ID:
            case BOUNDARY_SHAPE:
                tableName = "boundary_shapes";
                break;
            case MIXTURE_ID:
                tableName = "mixtures";
                break;
            case SEED:
                tableName = "seeds";
                break;
            case CROP_TYPE:
                tableName = "crop_types";
                break;
            case EQUIPMENT:
                tableName = "equipment";
                break;
            case EQUIPMENT_TYPE:
                tableName = "equipment_types";
                break;
            case STORAGE_CONTAINER:
                tableName = "storage_containers";
                break;
            case LOCATIONS:
                tableName = "locations";
                break;
            case MIXTURE:
                tableName = "mixtures";
                break;
            case CROP_SHRINKAGES:
                tableName = "crop_shrinkages";
                break;

            case DEFAULT_RATE:
                tableName = "default_rate";
                break;
            case CROP_PREFERENCES:
                tableName = "crop_preferences";
                break;
            case ORGANIZATIONS:
                tableName = "organizations";
                break;
            case USERS:
            case USERS_ID:
                tableName = "users";
                break;
            case TANK_MIXTURE:
            // Inserts through the combined catalog mixtures path go into tank_mixtures, the first
            // table of its union.
            case ALL_CATALOG_MIXTURES:
                // Both the tank mixture path and the combined catalog mixtures path write to
                // tank_mixtures.
                tableName = "tank_mixtures";
                break;
            case PRODUCT:
            // No assignment, so the initial "products" value is used.
            case ALL_PRODUCTS:
                break;
            case PRODUCT_CATEGORY:
                tableName = "product_categories";
                break;
            case CHEMICAL:
                tableName = "chemicals";
                break;
            case FERTILIZER:
                tableName = "fertilizers";
                break;
            case DRY_MIXTURE:
                tableName = "dry_mixtures";
                break;
            case RECOMMENDED_RATE:
                tableName = "recommended_rate";
                break;
            case CROP_PRODUCT:
                tableName = "crop_products";
                break;
            case TRANSFER2:
                tableName = "transfers";
                break;
            case TRANSFER_GROUP:
                tableName = "transfer_groups";
                break;
            case TRANSFER_GROUP_MEMBER:
                tableName = "transfer_group_members";
                break;
            case TAG_OBJECT:
                tableName = "tags";
                break;
            case TASK_FILTER:
                tableName = "task_filter";
                break;
            case CONTRACT:
                tableName = "contracts";
                break;
            case FIELD_GROUP_TYPE:
                tableName = "field_group_types";
                break;
            case FIELD_GROUP:
                tableName = "field_groups";
                break;
            case QUALITY_METRIC:
                tableName = "quality_metrics";
                break;
            case CROP_PRODUCT_QUALITY_METRIC:
                tableName = "crop_product_quality_metrics";
                break;
            case ACTIVITY_FEED:
                tableName = "activities";
                break;

            case TASK_DEFINITION:
                tableName = "task_definitions";
                break;
            case PLAN:
                tableName = "plans";
                break;
            case PRODUCTION_CYCLE:
                tableName = "production_cycles";
                break;
            case TASK_ALLOCATION:
                tableName = "task_allocations";
                break;
            case FINANCIAL_ACCOUNT:
                tableName = "financial_accounts";
                break;
            case BETASK:
                tableName = "betasks";
                break;
            case TEMPLATE_ELEMENT_DEFINITION:
                tableName = "template_element_definitions";
                break;
            case WORK_FACT:
                tableName = "work_facts";
                break;
            case WORK_FACT_SET:
                tableName = "work_fact_sets";
                break;
            case TRANSFER_GROUP_SUMMARY:
                tableName = "transfer_group_summary";
                break;
            case NEARBY_TASK:
                tableName = "nearby_tasks";
                break;
            case NEARBY_TASK_INFO:
                tableName = "nearby_task_infos";
                break;
            case SPECIAL_NODE:
                tableName = "special_nodes";
                break;

            case CONVERSION_CONTEXT:
                tableName = "conversion_contexts";
                break;
            case CONVERSION_CONTEXT_UNIT:
                tableName = "conversion_context_units";
                break;
            case UNIT_CONVERSION_RATE:
                tableName = "unit_conversion_rates";
                break;

            case INPUT_STORAGE:
                tableName = "input_storages";
                break;

            case TEAM:
                tableName = "teams";
                break;
            case TEAM_MEMBER:
                tableName = "team_members";
                break;
            case SYNC_ERROR:
                tableName = "sync_error";
                break;
        }

        //Ensure that all rows have an ID as it is used to identify rows.
        if (!values.containsKey("id")){
            // A caller-supplied id is kept as is; otherwise a random UUID string is generated, so
            // repeated inserts without an id each get a new one.
            values.put("id", UUID.randomUUID().toString());
        }

        //Default sync status if not defined.
        if (!values.containsKey("sync_status")){
            // Rows inserted without a sync status are marked as newly added, which also makes the
            // check below request a network sync.
            values.put("sync_status", GranularDatabase.SyncStatus.ADDED);
        }

        // Sync to network only for sync status 7
        boolean isUpdate = false;
        // The flag is passed to notifyChange as its syncToNetwork argument; it is true only when
        // the row's sync status equals the ADDED constant. values must hold an integer-convertible
        // sync_status by this point, which the default above ensures when the key was absent.
        if (values.getAsInteger("sync_status") == GranularDatabase.SyncStatus.ADDED)
        {
            isUpdate = true;
        }

        // Clear comm status for sync status 7 or 4
        int status=values.getAsInteger("sync_status");
        // Both listed statuses reset comm_stats to 0 before the row is written; other statuses
        // keep whatever comm_stats the caller supplied.
        if(status == 7  || status == 4 ) {
            values.put("comm_stats", 0);
        }

        // Always set sync date
        values.put("sync_date",DateTimeUtils.GetCurrentTimeMillis());

        // insertOrThrow raises SQLException when SQLite rejects the row, e.g. on a constraint
        // violation, so a failed insert usually surfaces as an exception to the caller rather than
        // as a return value.
        long id = db.insertOrThrow(tableName, null, values);
        if (id == -1)
        {
            Timber.e("Error occurred on insert to uri: " + uri + " values: " + values.toString());
        }
        else
        {
            log("Values inserted in table:" + tableName + " id:" + id);
            // Observers of the inserted URI are notified only after a row id was obtained, and the
            // sync request rides on the same notification.
            notifyChange(uri, isUpdate);
        }

        // The returned URI is the request URI with the SQLite row id appended, e.g. inserting
        // through ".../tasks" and getting row 42 returns ".../tasks/42"; that number is the row
        // id, not the UUID stored in the id column.
        return ContentUris.withAppendedId(uri, id);
    }

    /** {@inheritDoc} */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // values must be non-null, since it is logged and inspected before any database work.
        log("update(uri=" + uri + ", values=" + values.toString());

        // Starts from the URI's table or join and any where clause the URI itself implies, such as
        // an id taken from the last path segment, so unsupported URIs throw before the database is
        // opened.
        final SelectionBuilder builder = buildSelection(uri);

        final SQLiteDatabase db = mDatabase.getWritableDatabase();

        // If there is an Id in the values then use it to do the update.
        if (values.containsKey("_id")){
            // A numeric _id in values takes precedence and pins the update to that row; the value
            // stays in values, so the column is rewritten with the same number.
            builder.where("_id=?", String.valueOf(values.getAsLong("_id")));
        } else
        // If there is a UUID in the values then use it to do the update.
        if (values.containsKey("id")){
            // Only when no _id is given, the UUID in the id column selects the row; with neither
            // key present the update relies solely on the URI and the caller's selection.
            builder.where("id=?",values.getAsString("id"));
        }

        // Becomes the syncToNetwork argument of notifyChange; it stays false unless the new sync
        // status asks for an upload.
        boolean isUpdate = false;

        // Always set sync date
        values.put("sync_date",DateTimeUtils.GetCurrentTimeMillis());

        // Sync to network only for sync status 4
        if ((values.containsKey("sync_status") && values.getAsInteger("sync_status") == GranularDatabase.SyncStatus.NEED_UPLOAD) )
        {
            // An update that does not set sync_status never requests a network sync, even if the
            // row already had a pending status.
            isUpdate = true;
        }

        // Clear comm status for sync status 4 or 7
        int status=-1;
        // status keeps -1 when the key is absent, which matches neither listed value, so
        // comm_stats is then left unchanged.
        if (values.containsKey("sync_status")) {
            status = values.getAsInteger("sync_status");
            if(status==4 || status==7) values.put("comm_stats",0);
        }

        // Where clauses are added in the order URI, values id, compound key, then the caller's
        // selection and arguments; the update then writes values, which by now also carries the
        // fresh sync_date.
        final int count = updateSelectionWithCompoundKeys( uri,  values,  builder).where(selection, selectionArgs).update(db,values);


        // Nothing is notified when no row matched, so observers are not woken by updates that
        // changed nothing.
        if (count > 0)
        {
            notifyChange(uri, isUpdate);
        }

        return count;
    }

    /**
     * Adds extra key columns for tables whose rows are identified by more than one column. Only
     * NEARBY_TASK_INFO is handled: if values carries nearby_task_id, the update is narrowed to
     * rows with that value as well, e.g. id "a1" plus nearby_task_id "n7" only touches the row
     * holding both; every other code returns the builder unchanged.
     */
    private static SelectionBuilder updateSelectionWithCompoundKeys(Uri uri,
                                                                    ContentValues values,
                                                                    SelectionBuilder builder) {
        final int match = sUriMatcher.match(uri);
        switch (match)
        {
            case NEARBY_TASK_INFO:
                if (values.containsKey("nearby_task_id")) {
                    builder = builder.where("nearby_task_id=?", values.getAsString("nearby_task_id"));
                }

                break;
        }
        // The same builder instance comes back, so the caller can keep chaining where clauses onto
        // it.
        return builder;
    }

    /** {@inheritDoc} */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Like update, the URI first decides the table and any id filter, and the caller's
        // selection is added on top.
        log("delete(uri=" + uri + ")");
        final SelectionBuilder builder = buildSelection(uri);
        final SQLiteDatabase db = mDatabase.getWritableDatabase();
        // A null selection adds no extra condition, so a bare collection URI such as ".../tasks"
        // with no selection deletes every row of that table.
        final int count = builder.where(selection, selectionArgs).delete(db);

        if (getContext() != null) {
            // Observers are notified even when count is 0, and without requesting a network sync,
            // unlike insert and update.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /** {@inheritDoc} */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Read access only; the URI decides the table or join and any id filter before the
        // caller's selection is added.
        final SelectionBuilder builder = buildSelection(uri);
        final SQLiteDatabase db = mDatabase.getReadableDatabase();

        log("query uri=" + uri + " selection: " + selection + " arg: " + Arrays.toString(selectionArgs));
        // Grouping and having are passed as null and the trailing null is the limit, so only the
        // projection, selection and sort order from the caller shape the result.
        final Cursor c = builder.where(selection, selectionArgs).query(db, projection, null, null, sortOrder, null);
        if (getContext() != null) {
            // Registering the notification URI lets the returned cursor be told when notifyChange
            // fires for this URI from insert, update or delete.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /**
     * Returns the projection to use for a URI after the builder's column mappings are applied.
     * With a null projection it builds one that selects "*" plus every column the URI's builder
     * maps, so joined views expose their qualified or computed columns as well. Unknown URIs
     * throw, as in buildSelection.
     */
    public static String[] getMappedProjection(Uri uri, String[] projection){
        if (projection == null){
            ArrayList<String> mappedColumns = new ArrayList<String>();
            // Always include every column in a 'SELECT *'.
            mappedColumns.add("*");
            // "*" comes first, and the mapped columns follow it.
            mappedColumns.addAll(buildSelection(uri).getMappedColumns());
            projection = mappedColumns.toArray(new String[mappedColumns.size()]);
        }
        // A fresh builder is created for the mapping, so the URI is matched a second time; the
        // same array is returned to the caller.
        buildSelection(uri).mapColumns(projection);
        return projection;
    }

    /**
     * Quotes a table name taken from a uri so that it is always read as a single identifier.
     */
    private static String quoteIdentifier(String name) {
        // A null name passes through as null without quoting.
        if (name == null) {
            return null;
        }
        // Wraps the name in double quotes and doubles any quote inside it, e.g. task_mixtures
        // becomes "task_mixtures" and a"b becomes "a""b", so the whole segment is read as one
        // identifier.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

        /**
         * Build a simple {@link SelectionBuilder} to match the requested
         * {@link Uri}. It is used by {@link #query}, {@link #update} and {@link #delete}.
         */
        private static SelectionBuilder buildSelection(Uri uri) {
            // Each call returns a new builder, so where clauses added by one caller never leak
            // into another query.
            final SelectionBuilder builder = new SelectionBuilder();

            // Cases that filter by a path segment read it with getLastPathSegment and bind it as a
            // where argument, so the segment text is never spliced into the SQL.
            final int match = sUriMatcher.match(uri);
            switch (match) {
            case SEARCH_TASK:
                return builder.table("search_tasks");

            case SEARCH_TASK_ID:
                // The last segment is compared against the id text column, e.g.
                // ".../search_tasks/abc" selects the row whose id is "abc".
                String searchTaskId = uri.getLastPathSegment();
                return builder.table("search_tasks")
                        .where("id=?", searchTaskId);

            case TASK_ID:
                String taskId = uri.getLastPathSegment();
                return builder.table("tasks")
                        .where("id=?", taskId);

            case TASK:
                return builder.table("tasks");



            case TASK_TYPE:
                return builder.table("task_types");

            case USERS:
                return builder.table("users");
            case USER:
                return builder.table("organization_users");
            case LOCATIONS:
                return builder.table("locations");
            case BETASK:
                return builder.table("betasks");
            case BETASK_ID:
                final String betaskId = uri.getLastPathSegment();
                return builder.table("betasks")
                        .where("id" + "=?", betaskId);
            case USER_ID:
                String userId = uri.getLastPathSegment();
                return builder.table("organization_users")
                        .where("id" + "=?", userId);
            case USERS_ID:
                String userTableId = uri.getLastPathSegment();
                return builder.table("users")
                        .where("id" + "=?", userTableId);
            case WORK_ORDER:
                return builder.table("work_orders");
            case WORK_ORDER_ID:
                String workOrderId = uri.getLastPathSegment();
                return builder.table("work_orders")
                        .where("id" + "=?", workOrderId);
            //Gets all the work orders for the users assigned to the task
            case WORK_ORDER_BY_USER:
                String userWorkOrderId = uri.getLastPathSegment();
                // Selects every work order whose assignee_organization_user_id equals the last
                // segment.
                return builder.table("work_orders").where("assignee_organization_user_id" + "=?" + " ", userWorkOrderId);

            case BOUNDARY_SHAPE_JOIN_BOUNDARY:
                // The mapped columns exist in both joined tables, so they are qualified with
                // boundary_shapes to keep the shape's own values when the caller asks for them.
                return builder.table("boundary_shapes JOIN boundaries ON boundary_shapes.boundary_id=boundaries.id")
                        .mapToTable("_id", "boundary_shapes")
                        .mapToTable("id", "boundary_shapes")
                        .mapToTable("area", "boundary_shapes")
                        .mapToTable("thumbnail", "boundary_shapes");
            case CROP_SHRINKAGES:
                return builder.table("crop_shrinkages");
            case TASK_JOIN_CROP_TYPE:
                // crop_type_id is matched against the crop types' parent id, so each task row is
                // repeated for every child crop type of its crop, and tasks with no such children
                // are dropped by the inner join.
                return builder.table("tasks INNER JOIN crop_types ON crop_type_id=crop_types.parent_crop_type_id")
                        .mapToTable("parent_crop_type_name","crop_types");
            case STORAGE_CONTAINER_JOIN_LOCATIONS:
                // storage_containers_name combines location and container names; if there is no
                // matching location the concatenation is NULL and ifnull falls back to the
                // container name. Example: location "North" and container "Bin 3" give "North -
                // Bin 3"; with no location it is just "Bin 3".
                return builder.table("storage_containers LEFT JOIN locations ON location_id=locations.id")
                        .map("storage_containers_name", "ifnull(locations.name|| ' - ' ||storage_containers.name,storage_containers.name)")
                        .mapToTable("id", "storage_containers")
                        .mapToTable("_id", "storage_containers");
            case WORK_ORDER_JOIN_TASK_JOIN_BOUNDARY_ID:
                // Inner joins drop work orders whose task or boundary shape is missing; the
                // boundary is a left join, so boundaries_name is NULL when the shape has no
                // boundary.
                return builder.table("work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id INNER JOIN boundary_shapes ON tasks.boundary_shape_id=boundary_shapes.id LEFT JOIN boundaries ON boundary_shapes.boundary_id=boundaries.id")
                        .mapToTable("id", "work_orders")
                        .mapToTable("boundary_id", "boundary_shapes")
                        .map("name","work_orders.name")
                        .map("boundaries_name","boundaries.name")
                        .map("boundary_shapes_id","boundary_shapes.id");


            case LOCATION:
                return builder.table("user_locations");
            case WORK_ORDER_STATUS:
                return builder.table("work_order_statuses");
            case WORK_ORDER_STATUS_ID:
                String statusWorkOrderId = uri.getLastPathSegment();
                // Where clauses may be added before the table is set; the builder keeps both.
                // Example: ".../work_order_statuses/W1?type=done" selects statuses for work order
                // W1 of type "done", and without the type parameter every status of W1 is
                // returned.
                builder.where("work_order_id" + "=?", statusWorkOrderId);
                String statusTypeValue = uri.getQueryParameter("type");
                if (statusTypeValue != null) {
                    builder.where("type" + "=?", statusTypeValue);
                }
                return builder.table("work_order_statuses");
            case WORK_ORDER_STATUS_TYPES:
                return builder.table("work_order_status_types");
            case WORK_ORDER_STATUS_TYPE_BY_VALUE:
                String statusTypeName = uri.getLastPathSegment();
                // Filters status types by name, taken from the last segment.
                builder.where("name" + "=?", statusTypeName);
                return builder.table("work_order_status_types");
            case PRODUCT_ID:
                String productId = uri.getLastPathSegment();
                return builder.table("products")
                        .where("id" + "=?", productId);
            case PRODUCT:
                // Adds a constant type column so plain product rows carry the same type value as
                // the product rows of the combined view.
                return builder.table("products").map("type","'product'");
            case ALL_PRODUCTS:
                // Stacks fertilizers, chemicals and products with a type label, orders by type
                // descending, then groups by id so a product present in more than one table
                // appears once. The UNION ALL only works while the three tables keep matching
                // column lists, since each branch selects "*".
                return builder.table("(select * from (select * from (select *, 'fertilizer' as type from fertilizers UNION ALL select *, 'chemical' from chemicals UNION ALL select *, 'product' as type from products) order by type desc) group by id)");
            case ALL_CATALOG_MIXTURES:
                // Same construction for tank and dry mixtures: both tables are stacked with a type
                // label and rows sharing an id are collapsed to one.
                return builder.table("(select * from (select * from (select *, 'tank_mixture' as type from tank_mixtures UNION ALL select *, 'dry_mixture' as type from dry_mixtures) order by type desc) group by id)");
            case PRODUCT_CATEGORY:
                return builder.table("product_categories");
            case CHEMICAL:
                return builder.table("chemicals").map("type","'chemical'");
            case FERTILIZER:
                return builder.table("fertilizers").map("type","'fertilizer'");
            case MESSAGE_WORK_ORDER_ID:
                // The trailing segment is the work order id that narrows the messages. The left
                // join keeps messages whose sender has no organization user, with display_name
                // null.
                String messageWorkOrderId = uri.getLastPathSegment();
                // Columns present in both joined tables are qualified with work_order_messages so
                // the message's own values are returned.
                return builder.table("work_order_messages LEFT JOIN organization_users ON work_order_messages.sender_organization_user_id=organization_users.id")
                        .where("work_order_messages.work_order_id" + "=?", messageWorkOrderId)
                        .mapToTable("id", "work_order_messages")
                        .mapToTable("sync_status", "work_order_messages")
                        .mapToTable("create_date", "work_order_messages")
                        .mapToTable("read_date", "work_order_messages")
                        .mapToTable("display_name","organization_users")
                       ;
            case MESSAGE:
                return builder.table("work_order_messages");
            case IMAGE_WORK_ORDER_ID:
                String imageWorkOrderId = uri.getLastPathSegment();
                return builder.table("task_files")
                        .where("work_order_id" + "=?", imageWorkOrderId);
            case IMAGE:
                return builder.table("task_files");
            case IMAGE_JOIN_USER:
                // Left join keeps files whose uploader has no organization user row.
                return builder.table("task_files LEFT JOIN organization_users ON task_files.file_record_versions_uploader_organization_user_id=organization_users.id");

            case WORK_ORDER_TASK:
                // The inner join drops work orders with no task; the boundary is a left join. The
                // mapped columns are pinned to work_orders so names shared with tasks resolve to
                // the work order, and the task's planned dates are exposed under task_ prefixed
                // names.
                return builder.table("work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id LEFT JOIN boundaries ON tasks.boundary_id=boundaries.id")
                        .mapToTable("_id", "work_orders")
                        .mapToTable("id", "work_orders")
                        .mapToTable("current_status", "work_orders")
                        .mapToTable("name", "work_orders")
                        .mapToTable("type", "work_orders")
                        .mapToTable("sync_status", "work_orders")
                        .mapToTable("priority", "work_orders")
                        .mapToTable("current_status", "work_orders")
                        .mapToTable("completion_datetime", "work_orders")
                        .mapToTable("task_planned_start_date", "tasks", "planned_start_date")
                        .mapToTable("task_planned_end_date", "tasks", "planned_end_date")
                        ;
            case TASK_MIXTURE:
                return builder.table("task_mixtures");
            case TASK_MIXTURE_ID:
                String taskMixtureId = uri.getLastPathSegment();
                return builder.table("task_mixtures")
                        .where("id" + "=?", taskMixtureId);
            case TASK_MIXTURE_MIXTURE:
                // Inner join: task mixtures whose mixture row is missing are left out; id, _id and
                // quantity_prescribed come from task_mixtures.
                return builder.table("task_mixtures JOIN mixtures ON task_mixtures.mixture_id=mixtures.id")
                        .mapToTable("_id",   "task_mixtures")
                        .mapToTable("id",   "task_mixtures")
                        .mapToTable("quantity_prescribed",   "task_mixtures");

            case TASK_PRODUCT:
                return builder.table("task_products");
            case TASK_PRODUCT_ID:
                String taskProductId = uri.getLastPathSegment();
                return builder.table("task_products")
                        .where("id" + "=?", taskProductId);
            case TASK_PRODUCT_PRODUCT:
                // Left join, unlike the mixture case, so task products without a matching product
                // still appear, with product columns NULL.
                return builder.table("task_products LEFT JOIN products ON task_products.product_id=products.id")
                        .mapToTable("_id",   "task_products")
                        .mapToTable("id",   "task_products")
                        .mapToTable("quantity_prescribed",   "task_products");

            case TASK_SEED:
                return builder.table("task_seeds");
            case TASK_SEED_ID:
                String taskSeedId = uri.getLastPathSegment();
                return builder.table("task_seeds")
                        .where("id" + "=?", taskSeedId);
            case TASK_SEED_TASK_ID:
                // Left join keeps task seeds without a seed row; the bookkeeping columns are
                // pinned to task_seeds so they report the task seed's state, not the seed's.
                return builder.table("task_seeds LEFT JOIN seeds ON task_seeds.seed_id=seeds.id")
                        .mapToTable("_id",   "task_seeds")
                        .mapToTable("id",   "task_seeds")
                        .mapToTable("sync_date",   "task_seeds")
                        .mapToTable("sync_status",   "task_seeds");

            case BOUNDARY:
                return builder.table("boundaries");
            case BOUNDARY_ID:
                String boundaryId = uri.getLastPathSegment();
                return builder.table("boundaries")
                        .where("id" + "=?", boundaryId);
            case UNIT_ID:
                String unitId = uri.getLastPathSegment();
                return builder.table("units")
                        .where("id" + "=?", unitId);
            case UNIT:
                return builder.table("units");
            case BOUNDARY_SHAPE_ID:
                String boundaryShapeId = uri.getLastPathSegment();
                return builder.table("boundary_shapes")
                        .where("id" + "=?", boundaryShapeId);
            case BOUNDARY_SHAPE:
                return builder.table("boundary_shapes");
            case MIXTURE_PRODUCT:
                return builder.table("mixture_products");
            case MIXTURE_PRODUCT_ID:
                final String mixtureProductId = uri.getLastPathSegment();
                return builder.table("mixture_products")
                        .where("id" + "=?", mixtureProductId);
            case MIXTURE:
                return builder.table("mixtures");
            case SEED:
                return builder.table("seeds");
            case CROP_TYPE:
                return builder.table("crop_types");
            case EQUIPMENT:
                return builder.table("equipment");
            case EQUIPMENT_EQUIPMENT_TYPE:
                // Left join keeps equipment with no type, and id resolves to the equipment row.
                return builder.table("equipment LEFT JOIN equipment_types ON equipment.equipment_type_id=equipment_types.id")
                        .mapToTable("id", "equipment")

                ;
            case EQUIPMENT_TYPE:
                return builder.table("equipment_types");
            case STORAGE_CONTAINER:
                return builder.table("storage_containers");
            case WORK_ORDER_JOIN_TASK_FOR_STORAGE:
                // Only tasks that have a work order appear, once per work order.
                return builder.table("tasks INNER JOIN work_orders ON work_orders.task_id=tasks.id");
            case TASK_JOIN_BOUNDARY:
                // name resolves to the boundary's name rather than the task's.
                return builder.table("tasks INNER JOIN boundaries ON boundary_id=boundaries.id")
                        .mapToTable("name","boundaries");

            case TASK_PRESCRIPTION_JOIN_TASK_JOIN_BOUNDARY_SHAPE:
                // The last segment is a table name that becomes the left side of the join, e.g.
                // ".../locations/boundary_id/id/task_mixtures" joins task_mixtures to tasks and
                // boundary shapes. It is quoted first so the segment is read as a single
                // identifier, and that table must have a task_id column.
                final String taskAreaType = quoteIdentifier(uri.getLastPathSegment());
                return builder.table(String.format("%1$s INNER JOIN tasks ON %1$s.task_id=tasks.id INNER JOIN boundary_shapes ON tasks.boundary_shape_id=boundary_shapes.id", taskAreaType));
            case TASK_PRESCRIPTION_JOIN_SEARCH_TASK_JOIN_BOUNDARY_SHAPE:
                // Same as the case above, but the named table is joined through search_tasks
                // instead of tasks.
                final String searchTaskAreaType = quoteIdentifier(uri.getLastPathSegment());
                return builder.table(String.format("%1$s INNER JOIN search_tasks ON %1$s.task_id=search_tasks.id INNER JOIN boundary_shapes ON search_tasks.boundary_shape_id=boundary_shapes.id", searchTaskAreaType));


            case DEFAULT_RATE:
                return builder.table("default_rate");
            case CROP_PREFERENCES:
                return builder.table("crop_preferences");
            case WORK_ORDER_JOIN_TASK_JOIN_STORAGE_CONTAINER:
                // Each chain of inner joins links work order, task, containers for the task's crop
                // type, and their locations; id resolves to the location's id.
                return builder.table("work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id INNER JOIN storage_containers ON tasks.crop_type_id=storage_containers.crop_type_id INNER JOIN locations ON storage_containers.location_id=locations.id")
                        .mapToTable("id", "locations");
            case WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCE:
                // One row per work order and crop preference of its task's crop type; work orders
                // without a preference are dropped.
                return builder.table("tasks INNER JOIN work_orders ON work_orders.task_id=tasks.id INNER JOIN crop_preferences ON tasks.crop_type_id=crop_preferences.crop_type_id");
            case ORGANIZATIONS:
                return builder.table("organizations");
            case ORGANIZATION_USER_JOIN_USERS:
                // Only organization users with a matching users row appear; the two privilege
                // columns are taken from users.
                return builder.table("organization_users INNER JOIN users ON user_id=users.id")
                                .mapToTable("priv_can_view_other_operators","users")
                                .mapToTable("priv_can_view_available_tasks_and_create_work_orders","users")
                        ;

            case TANK_MIXTURE:
                return builder.table("tank_mixtures");
            case DRY_MIXTURE:
                return builder.table("dry_mixtures");
            case MIXTURE_ID:
                final String mixtureId = uri.getLastPathSegment();
                return builder.table("mixtures").where("id" + "=?", mixtureId);

            case RECOMMENDED_RATE:
                return builder.table("recommended_rate");

            case FERTILIZERS_JOIN_RECOMMANDED_RATE:
                // id resolves to the recommended rate, so callers reading id get the rate's id,
                // not the fertilizer's.
                return builder.table("fertilizers INNER JOIN recommended_rate" +
                        " ON recommended_rate_id=recommended_rate.id")
                        .mapToTable("id","recommended_rate")
                        ;
            case CHEMICAL_JOIN_RECOMMANDED_RATE:
                // Same shape as the fertilizer case: id is the recommended rate's id.
                return builder.table("chemicals INNER JOIN recommended_rate" +
                        " ON recommended_rate_id=recommended_rate.id")
                        .mapToTable("id","recommended_rate")
                ;
            case CROP_PRODUCT:
                return builder.table("crop_products");

            case TAG_OBJECT:
                return builder.table("tags");

            case TASK_FILTER:
                return builder.table("task_filter");

            case TRANSFER2:
                return builder.table("transfers");
            case TRANSFER_GROUP:
                return builder.table("transfer_groups");
            case TRANSFER_GROUP_MEMBER:
                return builder.table("transfer_group_members");
            case TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS_JOIN_TRANSFER_GROUPS:
                // The subquery finds, for each transfer group, the transfer with the earliest
                // transfer_date, skipping transfers with sync status 6. SQLite fills the bare
                // transfers.id from the row holding the minimum, so joining on min_id keeps only
                // that earliest transfer per group, with load_date as its date. Ids of both member
                // and group are exposed under prefixed names.
                return builder.table("transfers INNER JOIN transfer_group_members" +
                        " ON transfers.id=transfer_group_members.transfer_id" +
                        " INNER JOIN transfer_groups" +
                        " ON transfer_groups.id=transfer_group_members.transfer_group_id" +
                        " INNER JOIN (select transfers.id as min_id, min(transfer_date) as load_date from transfers inner join" +
                        " transfer_group_members on transfers.id=transfer_group_members.transfer_id" +
                        " where transfers.sync_status!=6" +
                        " group by transfer_group_id) on transfers.id=min_id")
                        .mapToTable("id","transfer_groups")
                        .mapToTable("create_date","transfer_groups")
                        .mapToTable("sync_status","transfer_groups")
                        .map("transfer_group_members_id","transfer_group_members.id")
                        .map("transfer_groups_id","transfer_groups.id")
                        ;
            case TRANSFER2_JOIN_TRANSFER_GROUP_MEMBERS:
                // Every transfer that belongs to a group, one row per membership; the transfer's
                // own id, modify_date and sync_status win over the member row's.
                return builder.table("transfers INNER JOIN transfer_group_members" +
                        " ON transfers.id=transfer_group_members.transfer_id")

                        .mapToTable("id","transfers")
                        .mapToTable("modify_date","transfers")
                        .mapToTable("sync_status","transfers")

                .map("transfer_group_members_id","transfer_group_members.id")
                ;

            case SEARCH_TASK_JOIN_BOUNDARY_JOIN_CROP_PREFERENCES:
                // Both joins are left joins, so every search task appears even without boundary or
                // crop preference, and id, name and crop_type_id stay the search task's.
                return builder.table("search_tasks LEFT JOIN boundaries ON boundary_id=boundaries.id LEFT JOIN crop_preferences ON search_tasks.crop_type_id=crop_preferences.crop_type_id")
                        .mapToTable("name","search_tasks")
                        .mapToTable("crop_type_id","search_tasks")
                        .mapToTable("id","search_tasks")
                        .map("boundaries_name","boundaries.name")
                        ;
            case WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES:
                // Work orders need a task (inner join); boundary and crop preference are optional.
                // Shared column names are pinned to work_orders, except crop_type_id, which comes
                // from tasks.
                return builder.table("work_orders INNER JOIN tasks ON work_orders.task_id=tasks.id LEFT JOIN boundaries ON tasks.boundary_id=boundaries.id LEFT JOIN crop_preferences ON tasks.crop_type_id=crop_preferences.crop_type_id")
                        .mapToTable("crop_type_id","tasks")
                        .mapToTable("_id", "work_orders")
                        .mapToTable("id", "work_orders")
                        .mapToTable("name", "work_orders")
                        .mapToTable("priority", "work_orders")
                        .mapToTable("current_status", "work_orders");
            case CONTRACT:
                return builder.table("contracts");
            case FIELD_GROUP_TYPE:
                return builder.table("field_group_types");
            case FIELD_GROUP:
                return builder.table("field_groups");

            case MIXTURE_PRODUCT_JOIN_PRODUCT:
                // id resolves to the mixture product row, not the product.
                return builder.table("mixture_products INNER JOIN products ON product_id=products.id")
                        .mapToTable("id","mixture_products")
                        ;
            case CROP_TYPE_JOIN_CROP_PREFERENCES:
                // One row per crop type and preference; crop types without preferences are
                // dropped.
                return builder.table("crop_types INNER JOIN crop_preferences" +
                        " ON crop_types.id=crop_preferences.crop_type_id")
                        ;
            case QUALITY_METRIC:
                return builder.table("quality_metrics")
                        ;
            case CROP_PRODUCT_QUALITY_METRIC:
                return builder.table("crop_product_quality_metrics");
            case QUALITY_METRIC_JOIN_CROP_PRODUCT_QUALITY_METRIC_WITH_UNITS:
                // The second join reuses quality_metrics under the alias quality_metric_unit to
                // look up each metric's unit entry; it is a left join, so metrics without a unit
                // entry are kept.
                return builder.table("quality_metrics" +
                        " INNER JOIN crop_product_quality_metrics" +
                        " ON quality_metrics.quality_metric_key=crop_product_quality_metrics.quality_metric_key" +
                        " LEFT JOIN quality_metrics AS quality_metric_unit ON quality_metrics.quality_metric_unit=quality_metric_unit.quality_metric_key")
                        .mapToTable("quality_metric_key","quality_metrics");
            case ACTIVITY_FEED:
                return builder.table("activities");

            case TASK_DEFINITION:
                return builder.table("task_definitions");
            case PLAN:
                return builder.table("plans");
            case CROP_PRODUCT_JOIN_TAG:
                // Left join: crop products without a tag still appear, and id is the tag's id,
                // NULL when no tag matched.
                return builder.table("crop_products LEFT JOIN tags ON harvest_product_id=tags.id")
                    .mapToTable("id","tags");
            case PRODUCTION_CYCLE:
                return builder.table("production_cycles");

            case TASK_ALLOCATION:
                return builder.table("task_allocations");
            case FINANCIAL_ACCOUNT:
                return builder.table("financial_accounts");
            case TEMPLATE_ELEMENT_DEFINITION:
                return builder.table("template_element_definitions");
            case WORK_FACT:
                return builder.table("work_facts");

            case WORK_FACT_SET:
                return builder.table("work_fact_sets");
            case WORK_FACT_SET_JOIN_WORK_FACT:
                    // Left join keeps fact sets with no facts, one row per fact otherwise; all
                    // bookkeeping columns are pinned to work_fact_sets.
                    return builder.table("work_fact_sets"
                            + " LEFT JOIN work_facts"
                            + " ON work_fact_sets"
                            + ".id"
                            + "=work_facts"
                            + ".work_fact_set_id"
                    )
                    .mapToTable("_id","work_fact_sets")
                    .mapToTable("id","work_fact_sets")
                    .mapToTable("sync_date","work_fact_sets")
                    .mapToTable("sync_status","work_fact_sets")
                    .mapToTable("comm_stats","work_fact_sets")
                    .mapToTable("modify_date","work_fact_sets")
                        ;
            case WORK_ORDER_JOIN_TASK_JOIN_CROP_PREFERENCES_JOIN_CROP_PRODUCT:
                // The crop product is matched on both crop type and harvest product, so a task
                // gets the crop product row only when both columns agree; boundary, preference and
                // crop product are optional joins.
                return builder.table("work_orders"
                        + " INNER JOIN tasks"
                        + " ON work_orders.task_id"
                        + "=tasks.id"

                        + " LEFT JOIN boundaries"  //  boundary
                        + " ON tasks.boundary_id"
                        + "=boundaries.id"

                        + " LEFT JOIN crop_preferences" //  crop preference
                        + " ON tasks.crop_type_id=crop_preferences.crop_type_id"

                        + " LEFT JOIN crop_products" // crop product
                        + " ON tasks.crop_type_id=crop_products.crop_type_id"
                        + " AND tasks.harvest_product_id=crop_products.harvest_product_id"

                        )
                        .mapToTable("crop_type_id","tasks")
                        .mapToTable("_id","work_orders")
                        .mapToTable("id","work_orders")
                        .mapToTable("name","work_orders")
                        .mapToTable("priority","work_orders")
                        .mapToTable("current_status","work_orders")
                        ;
            case TASK_JOIN_CROP_PRODUCT:
                // Left join on both crop type and harvest product keeps tasks without a matching
                // crop product; crop_type_id is the task's.
                return builder.table("tasks LEFT JOIN crop_products ON tasks.crop_type_id=crop_products.crop_type_id AND tasks.harvest_product_id=crop_products.harvest_product_id")
                        .mapToTable("crop_type_id","tasks")
                ;

            case TRANSFER_GROUP_SUMMARY:
                return builder.table("transfer_group_summary");

            case NEARBY_TASK:
                return builder.table("nearby_tasks");
            case NEARBY_TASK_ID:
                final String nearbyTaskId = uri.getLastPathSegment();
                return builder.table("nearby_tasks")
                        .where("id" + "=?", nearbyTaskId);
            case NEARBY_TASK_INFO:
                return builder.table("nearby_task_infos");
            case NEARBY_TASK_INFO_ID:
                final String nearbyTaskInfoId = uri.getLastPathSegment();
                return builder.table("nearby_task_infos")
                        .where("id" + "=?", nearbyTaskInfoId);
            case NEARBY_TASK_INFO_JOIN_NEARBY_TASK:
                // Inner join drops infos whose nearby task is missing; id and _id are the info's.
                return builder.table("nearby_task_infos JOIN nearby_tasks ON nearby_task_infos.nearby_task_id=nearby_tasks.id")
                                .mapToTable("_id", "nearby_task_infos")
                                .mapToTable("id", "nearby_task_infos")
                        ;
            case SPECIAL_NODE:
                return builder.table("special_nodes");

            case CONVERSION_CONTEXT:
                return builder.table("conversion_contexts");
            case CONVERSION_CONTEXT_UNIT:
                return builder.table("conversion_context_units");
            case UNIT_CONVERSION_RATE:
                return builder.table("unit_conversion_rates");

            case INPUT_STORAGE:
                return builder.table("input_storages");

            case TEAM:
                return builder.table("teams");
            case TEAM_MEMBER:
                return builder.table("team_members");
            case SYNC_ERROR:
                return builder.table("sync_error");
            default:
                // Registered codes without a case here, such as USERS_ID, still fail with the same
                // exception.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }


    /**
     * The third argument tells the resolver whether this change should also request a sync; a null
     * context, as during teardown, skips the notification.
     */
    private void notifyChange(Uri uri, boolean syncToNetwork) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
        }
    }

    /**
     * Every call site still builds its message string before calling this.
     */
    private void log(String s) {
        // Logging is disabled.
    }
}
