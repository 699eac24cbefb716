/*
 * Runs chains of Android loaders that read work-order data from the app's content provider,
 * starting each dependent loader only after the result it needs has arrived. A Scheme lists the
 * first loaders with their Bundles and, for each loader id, the loaders to start once that loader
 * finishes. load(Scheme, listener) starts the first loaders only after the conversion graph is
 * built; otherwise conversionGraphBuilt replays the scheme later. Every finished load goes through
 * postProcess, which turns unit ids into unit objects, then to the listener and the scheme's
 * barrier, and then to loadNext. loadNext stores shared results and builds each child's Bundle
 * from the parent's data. Three callback sets build the queries, one each for single entities,
 * entity lists and records, and load(int, Bundle) picks one by loader id.
 */
package com.taltevik.workorders.database;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.lifecycle.ViewModel;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.BaseActivity;
import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.loaders.EntityListLoader;
import com.taltevik.workorders.loaders.EntityLoader;
import com.taltevik.workorders.networking.model.Base;
import com.taltevik.workorders.networking.model.Boundary;
import com.taltevik.workorders.networking.model.BoundaryShape;
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.networking.model.ConversionContext;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropProductQualityMetric;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.EquipmentType;
import com.taltevik.workorders.networking.model.FieldGroup;
import com.taltevik.workorders.networking.model.FieldGroupType;
import com.taltevik.workorders.networking.model.FinancialAccount;
import com.taltevik.workorders.networking.model.InputStorage;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.NearbyTask;
import com.taltevik.workorders.networking.model.NearbyTaskInfo;
import com.taltevik.workorders.networking.model.Organization;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.Plan;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.ProductCategory;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.Seed;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.Tag;
import com.taltevik.workorders.networking.model.Task;
import com.taltevik.workorders.networking.model.TaskAllocation;
import com.taltevik.workorders.networking.model.TaskDefinition;
import com.taltevik.workorders.networking.model.TaskFilter;
import com.taltevik.workorders.networking.model.TaskMixture;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.networking.model.TaskSeed;
import com.taltevik.workorders.networking.model.Team;
import com.taltevik.workorders.networking.model.TeamMember;
import com.taltevik.workorders.networking.model.TemplateElementDefinition;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.networking.model.User;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularContentProvider;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.records.RecordFactory;
import com.taltevik.workorders.units.ConversionGraph;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.DBUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Implements ConversionGraph.Callback so conversionGraphBuilt is called once the unit graph it
 * subscribed to is ready. An instance runs one Scheme at a time, because load(Scheme, listener)
 * replaces mScheme and clears the ids gathered for the previous one.
 */
public class DependencyLoaderManager implements ConversionGraph.Callback {

    /**
     * Loader ids are string resource ids, so each constant is a distinct int within the app's
     * resources and can serve as a switch label. A constant takes effect only when it is listed in
     * the switch of load(int, Bundle), which picks the callbacks that build it, and when those
     * callbacks have a case for it.
     */
    public static final int LOADER_ACTIVITY_FEED = R.string.activity_feed_loader;
    public static final int LOADER_BOUNDARIES = R.string.boundaries_loader;
    public static final int LOADER_BOUNDARY = R.string.boundary_loader;
    public static final int LOADER_BOUNDARY_SHAPE = R.string.boundary_shape_loader;
    public static final int LOADER_BOUNDARY_SHAPES = R.string.boundary_shapes_loader;
    public static final int LOADER_CATALOG_MIXTURES = R.string.catalog_mixtures_loader;
    public static final int LOADER_CHEMICALS = R.string.chemicals_loader;
    public static final int LOADER_CHEMICAL_PRODUCT_CATEGORIES = R.string.chemical_product_categories_loader;
    public static final int LOADER_CONCRETE_TASKS = R.string.concrete_tasks_loader;
    public static final int LOADER_CONTRACTS = R.string.contracts_loader;
    public static final int LOADER_CROP_PREFERENCE = R.string.crop_preference_loader;
    public static final int LOADER_CROP_PREFERENCES = R.string.crop_preferences_loader;
    public static final int LOADER_CROP_PRODUCT = R.string.crop_product_loader;
    public static final int LOADER_CROP_PRODUCTS = R.string.crop_products_loader;
    public static final int LOADER_CROP_QUALITY_METRICS = R.string.crop_quality_metrics_loader;
    public static final int LOADER_BIN_SPECIFIC_SHRINKS = R.string.hauling_bin_specific_shrinks_loader;
    public static final int LOADER_BASE_CROP_SHRINKAGE = R.string.hauling_base_crop_shrinkage_loader;
    /**
     * Built by the single-entity callbacks, either from an "id" key or, when no id key is present,
     * from a "name" key that is matched against the lowercased storage name.
     */
    public static final int LOADER_DEFAULT_INPUT_STORAGE = R.string.input_storage_loader;
    public static final int LOADER_CROP_TYPE = R.string.crop_type_loader;
    public static final int LOADER_CROP_TYPES = R.string.crop_types_loader;
    public static final int LOADER_CURRENT_ORGANIZATION = R.string.current_org_loader;
    public static final int LOADER_DRY_MIXTURES = R.string.dry_mixtures_loader;
    public static final int LOADER_DEFAULT_RATES = R.string.default_rates_loader;
    public static final int LOADER_EQUIPMENT = R.string.equipment_loader;
    public static final int LOADER_EQUIPMENT_TYPES = R.string.equipment_types_loader;
    public static final int LOADER_FERTILIZERS = R.string.fertilizers_loader;
    public static final int LOADER_FERTILIZER_PRODUCT_CATEGORIES = R.string.fertilizer_product_categories_loader;
    public static final int LOADER_FIELD_GROUP_TYPES = R.string.field_group_types_loader;
    public static final int LOADER_FIELD_GROUPS = R.string.field_groups_loader;
    public static final int LOADER_FINANCIAL_ACCOUNTS = R.string.financial_accounts_loader;
    public static final int LOADER_INPUT_STORAGES = R.string.input_storages_loader;
    public static final int LOADER_LOCATIONS = R.string.locations_loader;
    public static final int LOADER_LOGGED_USER = R.string.logged_user_loader;
    public static final int LOADER_MIXTURE_PRODUCTS = R.string.mixture_products_loader;
    public static final int LOADER_MIXTURES = R.string.mixtures_loader;
    public static final int LOADER_NEARBY_TASK = R.string.nearby_task_loader;
    public static final int LOADER_NEARBY_TASK_INFOS = R.string.nearby_task_infos_loader;
    public static final int LOADER_ORGANIZATION_USER = R.string.organization_user_loader;
    public static final int LOADER_ORGANIZATION_USERS = R.string.organization_users_loader;
    public static final int LOADER_PLANS = R.string.plans_loader;
    public static final int LOADER_PRODUCTION_CYCLES = R.string.production_cycles_loader;
    public static final int LOADER_PRODUCTS = R.string.products_loader;
    public static final int LOADER_QUALITY_METRICS = R.string.quality_metrics_loader;
    public static final int LOADER_QUALITY_METRIC_UNITS = R.string.quality_metric_units_loader;
    public static final int LOADER_RECOMMENDED_RATES = R.string.recommended_rates_loader;
    /**
     * Handled by mRecordLoaderCallbacks, whose finish does not call loadNext, so a Scheme that
     * lists loaders after RECORDS never starts them.
     */
    public static final int LOADER_RECORDS = R.string.record_loader;
    public static final int LOADER_SEARCH_TASKS = R.string.task_search_loader;
    public static final int LOADER_SEEDS = R.string.seeds_loader;
    public static final int LOADER_STORAGE_CONTAINERS = R.string.storage_containers_loader;
    public static final int LOADER_TAG = R.string.tag_loader;
    public static final int LOADER_TAGS = R.string.tags_loader;
    public static final int LOADER_TANK_MIXTURES = R.string.tank_mixtures_loader;
    public static final int LOADER_WORK_ORDER = R.string.work_order_loader;
    public static final int LOADER_TASK = R.string.task_loader;
    public static final int LOADER_TASKS = R.string.tasks_loader;
    public static final int LOADER_TASK_ALLOCATIONS = R.string.task_allocations_loader;
    public static final int LOADER_TASK_DEFINITION = R.string.task_definition_loader;
    public static final int LOADER_TASK_DEFINITIONS = R.string.task_definitions_loader;
    public static final int LOADER_TASK_FILTERS = R.string.task_filters_loader;
    public static final int LOADER_TASK_MIXTURES = R.string.task_mixtures_loader;
    public static final int LOADER_TASK_PRODUCTS = R.string.task_products_loader;
    public static final int LOADER_TASK_SEEDS = R.string.task_seeds_loader;
    public static final int LOADER_TEAM_MEMBER = R.string.team_member_loader;
    public static final int LOADER_TEAM_MEMBERS = R.string.team_members_loader;
    public static final int LOADER_TEAM = R.string.team_loader;
    public static final int LOADER_TEAMS = R.string.teams_loader;
    public static final int LOADER_TEMPLATE_SEEDS = R.string.template_seeds_loader;
    public static final int LOADER_WORK_ORDERS = R.string.work_orders_loader;
    public static final int LOADER_TEMPLATE_TASKS = R.string.template_tasks_loader;
    public static final int LOADER_TEMPLATE_ELEMENT_DEFINITIONS = R.string.template_element_definition_loader;
    public static final int LOADER_TRANSFER_GROUP = R.string.transfer_group_loader;
    public static final int LOADER_TRANSFERS = R.string.transfers_loader;
    public static final int LOADER_USER = R.string.user_loader;
    public static final int LOADER_TRANSFER_GROUP_MEMBERS = R.string.transfer_group_members_loader;

    /**
     * Context set by each call to onContextProvided. It is shared between activity loads
     * and fragment loads.
     */
    private Context mContext;

    /**
     * Set in subscribeToConversionGraph and null until a BaseActivity context is provided. While
     * it is null or still building, load(Scheme, listener) stores the scheme but starts nothing.
     * postProcess reads every unit object from it.
     */
    private ConversionGraph mConversionGraph;

    /* Loaded entities other loaders depend on */
    private SparseArray<DBManageable> mRequiredData;
    /**
     * Holds, for each child loader id, the ids gathered from every list parent that has finished
     * since the current scheme was loaded. load(Scheme, listener) clears it and
     * handleDependencies(int, List) grows it, and the only keys ever stored are DEFAULT_RATES,
     * MIXTURE_PRODUCTS and PRODUCTS.
     */
    private SparseArray<ArrayList<String>> mLoaderIds;

    /**
     * The scheme currently running. Every callback reads its reload flags, barrier, loadOrder and
     * arguments, so a scheme must be set through load(Scheme, listener) before any loader starts,
     * including a start through reload(int, Bundle).
     */
    protected Scheme mScheme;

    /**
     * Taken from the application component when a BaseActivity context is provided. A LOGGED_USER
     * result reloads it with that user, or creates it from the user when no activity context has
     * supplied one.
     */
    private Permissions mPermissions;

    /**
     * Owns every loader started here. It is null in a DLMViewModel instance until setLoaderManager
     * is called, and load(int, Bundle) uses it directly.
     */
    private LoaderManager mLoaderManager;
    /**
     * Receives each result after postProcess and before the dependent loaders start. It may be
     * null; results are then only used to feed later loaders.
     */
    protected OnDataLoadedListener mOnDataLoadedListener;

    /**
     * Builds single-entity loaders for the ids that load(int, Bundle) routes here. The selection
     * comes from the Bundle, and each result goes through onLoadFinished to loadNext(int,
     * DBManageable).
     */
    private EntityLoader.Callbacks mEntityLoaderCallbacks = new EntityLoader.Callbacks() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            /* Flag indicating whether the loader should keep reloading after load completion */
            final boolean shouldReload;
            /* Check whether specific loader preference is set */
            if (mScheme.shouldReload.get(id, null) != null) {
                // A per-loader entry in the scheme overrides shouldReloadGlobal. Looking it up
                // with a null default tells a missing entry apart from an explicit false before
                // the value is unboxed.
                shouldReload = mScheme.shouldReload.get(id);
            } else {
                shouldReload = mScheme.shouldReloadGlobal;
            }

            EntityLoader loader = null;
            // Most single-entity loaders select one row by its id under the "id" key. If the key
            // is present but holds null, no case runs and the bare loader below is used. args is
            // read without a null check, so callers must pass a Bundle, even an empty one.
            if (args.containsKey("id")) {
                String boundaryId = args.getString("id");
                if (boundaryId != null) {
                    // Default selection, id = value. It is used by every case below that does not
                    // build its own selection.
                    SelectionQueryBuilder builder = new SelectionQueryBuilder()
                            .expr("id", " = ", boundaryId);
                    switch (id) {
                        case LOADER_BOUNDARY:
                            loader = new EntityLoader(mContext, new Boundary(),
                                    GranularDatabase.Boundary.CONTENT_URI, builder);
                            break;
                        case LOADER_BOUNDARY_SHAPE:
                            loader = new EntityLoader(mContext, new BoundaryShape(),
                                    GranularDatabase.BoundaryShape.CONTENT_URI, builder);
                            break;
                        case LOADER_DEFAULT_INPUT_STORAGE:
                            loader = new EntityLoader(mContext, new InputStorage(),
                                    GranularDatabase.InputStorage.CONTENT_URI, builder);
                            break;
                        case LOADER_CROP_PREFERENCE:
                            // For this loader the id is a crop type id, so the preference is
                            // looked up by crop_type_id rather than by the preference's own id.
                            builder = new SelectionQueryBuilder()
                                    .expr("crop_type_id", " = ", args.getString("id"));
                            loader = new EntityLoader(mContext, new CropPreference(),
                                    GranularDatabase.CropPreferences.CONTENT_URI, builder);
                            break;
                        case LOADER_CROP_TYPE:
                            loader = new EntityLoader(mContext, new CropType(),
                                    GranularDatabase.CropType.CONTENT_URI, builder);
                            break;
                        case LOADER_CROP_PRODUCT:
                            // Needs both keys: "id" is matched as crop_type_id and "secondary_id"
                            // as harvest_product_id. Without "secondary_id" the loader stays null
                            // and the bare EntityLoader below is returned.
                            if (args.containsKey("secondary_id")) {
                                builder = new SelectionQueryBuilder()
                                        .expr("crop_type_id", " = ",
                                                args.getString("id"))
                                        .and()
                                        .expr("harvest_product_id", " = ",
                                                args.getString("secondary_id"));
                                loader = new EntityLoader(mContext, new CropProduct(),
                                        GranularDatabase.CropProduct.CONTENT_URI, builder);
                            }
                            break;
                        case LOADER_BASE_CROP_SHRINKAGE:
                            // Selects the shrinkage of one crop type and harvest product that has
                            // no storage container. COALESCE turns a null storage_container_id
                            // into the marker text, which then equals the argument. For crop type
                            // c and product p this reads crop_type_id = c AND harvest_product_id =
                            // p AND the container is absent.
                            builder = new SelectionQueryBuilder()
                                    .expr("crop_type_id", " = ", args.getString("id"))
                                    .and()
                                    .expr("harvest_product_id", " = ",
                                            args.getString("secondary_id"))
                                    .and()
                                    .expr("COALESCE(storage_container_id, 'no_id')", " = ",
                                            "no_id");
                            // Uses the provider's mapped projection for this URI. Rows are ordered
                            // by Datetime of modify_date, newest first.
                            loader = new EntityLoader(mContext, new CropShrinkage(),
                                    GranularDatabase.CropShrinkages.CONTENT_URI,
                                    GranularContentProvider.getMappedProjection(
                                            GranularDatabase.CropShrinkages.CONTENT_URI,
                                            null),
                                    builder,
                                    "Datetime(crop_shrinkages.modify_date) DESC");

                            break;
                        // LOGGED_USER and USER share this query. They differ only in how
                        // getArgsForLoader fills their id and in postProcess, which acts on
                        // LOGGED_USER alone.
                        case LOADER_LOGGED_USER:
                        case LOADER_USER:
                            loader = new EntityLoader(mContext, new User(),
                                    GranularDatabase.Users.CONTENT_URI, builder);
                            break;
                        case LOADER_TEAM_MEMBER:
                            loader = new EntityLoader(mContext, new TeamMember(),
                                    GranularDatabase.TeamMember.CONTENT_URI, builder);
                            break;
                        case LOADER_TEAM:
                            loader = new EntityLoader(mContext, new Team(),
                                    GranularDatabase.Team.CONTENT_URI, builder);
                            break;
                        case LOADER_WORK_ORDER:
                            loader = new EntityLoader(mContext, new WorkOrder(),
                                    GranularDatabase.WorkOrder.CONTENT_URI, builder);
                            break;
                        case LOADER_CURRENT_ORGANIZATION:
                            loader = new EntityLoader(mContext, new Organization(),
                                    GranularDatabase.Organizations.CONTENT_URI, builder);
                            break;
                        case LOADER_ORGANIZATION_USER:
                            // Organization users are read through the User URI, which differs from
                            // the Users URI used for plain users above.
                            loader = new EntityLoader(mContext, new OrganizationUser(),
                                    GranularDatabase.User.CONTENT_URI, builder);
                            break;
                        case LOADER_TASK:
                            loader = new EntityLoader(mContext, new Task(),
                                    GranularDatabase.Task.CONTENT_URI, builder);
                            break;
                        case LOADER_NEARBY_TASK:
                            loader = new EntityLoader(mContext, new NearbyTask(),
                                    GranularDatabase.NearbyTask.CONTENT_URI, builder);
                            break;
                        case LOADER_TAG:
                            loader = new EntityLoader(mContext, new Tag(),
                                    GranularDatabase.Tag.CONTENT_URI, builder);
                            break;
                        case LOADER_TRANSFER_GROUP:
                            loader = new EntityLoader(mContext, new TransferGroup(),
                                    GranularDatabase.TransferGroup.CONTENT_URI, builder);
                            break;
                        case LOADER_TEMPLATE_ELEMENT_DEFINITIONS:
                            // Built with no selection, so the "id" key only has to be present and
                            // non-null to reach this case. getArgsForLoader always puts that key
                            // for this loader.
                            loader = new EntityLoader(mContext, new TemplateElementDefinition(),
                                    GranularDatabase.TemplateElementDefinition.CONTENT_URI);
                            break;
                    }
                }
            } else if (id == LOADER_DEFAULT_INPUT_STORAGE) {
                if (args.containsKey("name")) {
                    SelectionQueryBuilder builder = new SelectionQueryBuilder()
                            .expr("LOWER(name)", " = ", args.getString("name"));
                    loader = new EntityLoader(mContext, new InputStorage(),
                            GranularDatabase.InputStorage.CONTENT_URI, builder);
                }
            } else if (id == LOADER_TASK_DEFINITION) {
                if (args.containsKey("type")) {
                    SelectionQueryBuilder builder = new SelectionQueryBuilder()
                            .expr("LOWER(name)", " = ", args.getString("type"));
                    loader = new EntityLoader(mContext, new TaskDefinition(),
                            GranularDatabase.TaskDefinition.CONTENT_URI, builder);
                }
            }

            // Any id and argument combination not handled above gets a bare EntityLoader instead
            // of null, because LoaderManager rejects a null loader from onCreateLoader.
            if (loader == null) {
                loader = new EntityLoader(mContext);
            }
            // Passes the inverse of the reload flag, so a loader the scheme wants to keep
            // reloading is not auto-cancelled after its first load.
            loader.setAutoCancel(!shouldReload);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, DBManageable entity) {
            // The order of these steps matters. postProcess fills the unit objects before the
            // listener sees the entity, the barrier is told about this id before the children
            // start, and loadNext stores the entity in mRequiredData before it builds the child
            // arguments.
            postProcess(loader.getId(), entity);

            if (mOnDataLoadedListener != null) {
                mOnDataLoadedListener.dataLoaded(loader.getId(), entity);
            }

            mScheme.barrier().getInLine(loader.getId());

            loadNext(loader.getId(), entity);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Builds list loaders. The Bundle is tried in a fixed order: a non-empty "ids" list, then a
     * non-empty "id", then a non-empty "parent_ids" list, then the unconditional cases, and the
     * first branch with a case for the loader id returns. An empty or missing id list therefore
     * does not mean an empty result. For ids that also have an unconditional case, such as
     * PRODUCTS, CROP_TYPES, STORAGE_CONTAINERS, CONTRACTS or ORGANIZATION_USERS, it loads their
     * broader filtered set instead.
     */
    private final EntityListLoader.Callbacks mEntityListLoaderCallbacks = new EntityListLoader.Callbacks() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            /* Flag indicating whether the loader should keep reloading after load completion */
            final boolean shouldReload;
            /* Check whether specific loader preference is set */
            if (mScheme.shouldReload.get(id, null) != null) {
                // Same reload rule as in the single-entity callbacks: a per-loader entry overrides
                // the global flag.
                shouldReload = mScheme.shouldReload.get(id);
            } else {
                shouldReload = mScheme.shouldReloadGlobal;
            }

            ArrayList<String> ids = null;
            if (args.containsKey("ids")) {
                ids = args.getStringArrayList("ids");
            }

            String sourceId = null;
            if (args.containsKey("id")) {
                sourceId = args.getString("id");
            }

            ArrayList<String> parentIds = null;
            if (args.containsKey("parent_ids")) {
                parentIds = args.getStringArrayList("parent_ids");
            }

            SelectionQueryBuilder builder;

            // Each id list selects rows whose id is in the list, with two exceptions. TEAM_MEMBERS
            // matches team_id, and CHEMICALS and FERTILIZERS match category_id.
            if (ids != null && ids.size() > 0) {
                switch (id) {
                    case LOADER_CHEMICALS:
                        // Selects active chemicals in the given categories. A non-empty
                        // selected_id then wraps the whole first builder, giving (is_active = 1
                        // AND category_id IN (...)) OR id = selected, so the chosen product stays
                        // listed even if it is inactive or in another category.
                        builder = SelectionQueryBuilder.build()
                                .expr("is_active", " = ", "1")
                                .and()
                                .rawExpr(ContentLoader.InClause("category_id", ids));
                        if (args.containsKey("selected_id") &&
                                !TextUtils.isEmpty(args.getString("selected_id"))) {
                            builder = SelectionQueryBuilder.build()
                                    .expr(builder)
                                    .or()
                                    .expr("id", " = ", args.getString("selected_id"));
                        }
                        // Sorted by preferred name, ignoring case. The selection and its argument
                        // array come from the same builder, so their placeholders and values stay
                        // aligned.
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Product();
                                    }
                                },
                                GranularDatabase.Chemicals.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                "LOWER(preferred_name)",
                                !shouldReload);
                    case LOADER_BOUNDARIES:
                        // These cases pass no selection args, so the ids are carried inside the
                        // text that InClause builds.
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Boundary();
                                    }
                                },
                                GranularDatabase.Boundary.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_BOUNDARY_SHAPES:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new BoundaryShape();
                                    }
                                },
                                GranularDatabase.BoundaryShape.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_CONTRACTS:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Contract();
                                    }
                                },
                                GranularDatabase.Contract.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_CROP_TYPES:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new CropType();
                                    }
                                },
                                GranularDatabase.CropType.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_DEFAULT_RATES:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Rate();
                                    }
                                },
                                GranularDatabase.DefaultRate.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_DRY_MIXTURES:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Mixture();
                                    }
                                },
                                GranularDatabase.DryMixture.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_EQUIPMENT:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Equipment();
                                    }
                                },
                                GranularDatabase.Equipment.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_EQUIPMENT_TYPES:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new EquipmentType();
                                    }
                                },
                                GranularDatabase.EquipmentType.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids), null,
                                null, !shouldReload);
                    // Same shape as CHEMICALS, reading the fertilizer URI: active rows in the
                    // given categories, or the selected product.
                    case LOADER_FERTILIZERS:
                        builder = SelectionQueryBuilder.build()
                                .expr("is_active", " = ", "1")
                                .and()
                                .rawExpr(ContentLoader.InClause("category_id", ids));
                        if (args.containsKey("selected_id") &&
                                !TextUtils.isEmpty(args.getString("selected_id"))) {
                            builder = SelectionQueryBuilder.build()
                                    .expr(builder)
                                    .or()
                                    .expr("id", " = ", args.getString("selected_id"));
                        }
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Product();
                                    }
                                },
                                GranularDatabase.Fertilizers.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                "LOWER(preferred_name)",
                                !shouldReload);
                    case LOADER_FIELD_GROUPS:
                        // Field groups by id, ordered by name ascending, ignoring case.
                        return new EntityListLoader(mContext, () -> new FieldGroup(),
                                GranularDatabase.FieldGroup.CONTENT_URI,
                                null,
                                ContentLoader.InClause("id", ids),
                                null,
                                "LOWER(name) ASC", !shouldReload
                        );
                    case LOADER_FINANCIAL_ACCOUNTS:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new FinancialAccount();
                                    }
                                },
                                GranularDatabase.FinancialAccount.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_LOCATIONS:
                        // Unlike the InClause cases, inExpr leaves the ids in the builder, and
                        // they are passed as the selection argument array.
                        builder = SelectionQueryBuilder.build()
                                .inExpr("id", " IN ", ids);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Location();
                                    }
                                },
                                GranularDatabase.Locations.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                null, !shouldReload);
                    case LOADER_MIXTURES:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Mixture();
                                    }
                                },
                                GranularDatabase.Mixture.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_NEARBY_TASK_INFOS:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new NearbyTaskInfo();
                                    }
                                },
                                GranularDatabase.NearbyTaskInfo.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids), null,
                                null, !shouldReload);
                    case LOADER_ORGANIZATION_USERS:
                        // Organization users by id, read through the same User URI that the single
                        // ORGANIZATION_USER loader uses.
                        return new EntityListLoader(mContext,
                                () -> new OrganizationUser(),
                                GranularDatabase.User.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_PRODUCTION_CYCLES:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new ProductionCycle();
                                    }
                                },
                                GranularDatabase.ProductionCycle.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_PRODUCTS:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Product();
                                    }
                                },
                                GranularDatabase.AllProducts.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_RECOMMENDED_RATES:
                        // The ids are rate ids, gathered in getArgsForLoader from each product's
                        // recommended rate.
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Rate();
                                    }
                                },
                                GranularDatabase.RecommendedRate.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_SEEDS:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Seed();
                                    }
                                },
                                GranularDatabase.Seed.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids), null,
                                null, !shouldReload);
                    case LOADER_STORAGE_CONTAINERS:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new StorageContainer();
                                    }
                                },
                                GranularDatabase.StorageContainer.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null,null, !shouldReload);
                    case LOADER_TAGS:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Tag();
                                    }
                                },
                                GranularDatabase.Tag.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids), null,
                                null, !shouldReload);
                    case LOADER_TANK_MIXTURES:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Mixture();
                                    }
                                },
                                GranularDatabase.TankMixture.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_TASK_DEFINITIONS:
                        return new EntityListLoader(mContext,
                                () -> new TaskDefinition(),
                                GranularDatabase.TaskDefinition.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids),
                                null, null, !shouldReload);
                    case LOADER_TASK_MIXTURES:
                        // The task-linked lists leave out rows whose sync_status equals
                        // SyncStatus.REMOVED, so rows flagged as removed are not returned.
                        builder = SelectionQueryBuilder.build()
                                .rawExpr(ContentLoader.InClause("id", ids))
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new TaskMixture();
                                    }
                                },
                                GranularDatabase.TaskMixture.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                null, !shouldReload);
                    case LOADER_TASK_PRODUCTS:
                        builder = SelectionQueryBuilder.build()
                                .rawExpr(ContentLoader.InClause("id", ids))
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new TaskProduct();
                                    }
                                },
                                GranularDatabase.TaskProduct.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                null, !shouldReload);
                    case LOADER_TASK_SEEDS:
                        builder = SelectionQueryBuilder.build()
                                .rawExpr(ContentLoader.InClause("id", ids))
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new TaskSeed();
                                    }
                                },
                                GranularDatabase.TaskSeed.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                null, !shouldReload);
                    case LOADER_TASKS:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Task();
                                    }
                                },
                                GranularDatabase.Task.CONTENT_URI, null,
                                ContentLoader.InClause("id", ids), null,
                                null, !shouldReload);
                    case LOADER_TEAM_MEMBERS:
                        // The ids are team ids, matched against team_id, so the result holds every
                        // member of the given teams rather than members with those ids.
                        return new EntityListLoader(mContext,
                                () -> new TeamMember(),
                                GranularDatabase.TeamMember.CONTENT_URI, null,
                                ContentLoader.InClause("team_id", ids),
                                null, null, !shouldReload);
                    case LOADER_TRANSFERS:
                        // Transfers by id that are not flagged as removed, oldest transfer_date
                        // first.
                        builder = SelectionQueryBuilder.build()
                                .rawExpr(ContentLoader.InClause("id", ids))
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Transfer();
                                    }
                                },
                                GranularDatabase.Transfer2.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                "transfers.transfer_date ASC", !shouldReload);
                }
            }

            // A non-empty "id" selects child rows through a parent column chosen per loader:
            // nearby_task_id, crop_type_id, task_id, crop_product_id, field_group_type_id or
            // transfer_group_id.
            if (!TextUtils.isEmpty(sourceId)) {
                switch (id) {
                    case LOADER_NEARBY_TASK_INFOS:
                        builder = SelectionQueryBuilder.build()
                                .expr("nearby_task_id", " = ", sourceId);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new NearbyTaskInfo();
                                    }
                                },
                                GranularDatabase.NearbyTaskInfo.CONTENT_URI,
                            null, builder, !shouldReload);
                    // Reached with a crop type id, either from getArgsForLoader when the parent is
                    // a CropType or directly from TaskTemplateDetails.
                    case LOADER_SEEDS:
                        // Get all active seeds that belong to this crop type id.
                        builder = SelectionQueryBuilder.build()
                                .expr("crop_type_id", " = ", sourceId)
                                .and()
                                .expr("is_active", " = ", true);

                        // Also include the selected seed, even if it's inactive.
                        if (args.containsKey("selected_id") &&
                                !TextUtils.isEmpty(args.getString("selected_id"))) {
                            builder = SelectionQueryBuilder.build()
                                    .expr(builder)
                                    .or()
                                    .expr("id", " = ", args.getString("selected_id"));
                        }

                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Seed();
                                    }
                                },
                                GranularDatabase.Seed.CONTENT_URI, null,
                                builder, !shouldReload);
                    case LOADER_TASK_ALLOCATIONS:
                        // Allocations of one task, matched by task_id.
                        builder = SelectionQueryBuilder.build()
                                .expr("task_id", " = ", sourceId);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new TaskAllocation();
                                    }
                                },
                                GranularDatabase.TaskAllocation.CONTENT_URI,
                                null, builder, null, !shouldReload);
                    case LOADER_TASK_MIXTURES:
                        builder = SelectionQueryBuilder.build()
                                .expr("task_id", " = ", sourceId)
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new TaskMixture();
                                    }
                                },
                                GranularDatabase.TaskMixture.CONTENT_URI, null,
                                builder, !shouldReload);
                    case LOADER_TASK_PRODUCTS:
                        builder = SelectionQueryBuilder.build()
                                .expr("task_id", " = ", sourceId)
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new TaskProduct();
                                    }
                                },
                                GranularDatabase.TaskProduct.CONTENT_URI, null,
                                builder, !shouldReload);
                    case LOADER_TASK_SEEDS:
                        builder = SelectionQueryBuilder.build()
                                .expr("task_id", " = ", sourceId)
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new TaskSeed();
                                    }
                                },
                                GranularDatabase.TaskSeed.CONTENT_URI, null,
                                builder, !shouldReload);
                    case LOADER_CROP_QUALITY_METRICS:
                        // The id is a crop product id. It normally comes from a CROP_PRODUCT
                        // parent through the default case of getArgsForLoader.
                        builder = SelectionQueryBuilder.build()
                                .expr("crop_product_id", " = ", sourceId)
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new CropProductQualityMetric();
                                    }
                                },
                                GranularDatabase.CropProductQualityMetric.CONTENT_URI, null,
                                builder, !shouldReload);
                    case LOADER_TEAMS:
                        // Teams are matched by task_id, using the task id that getArgsForLoader
                        // puts under "id" for a Task parent.
                        builder = SelectionQueryBuilder.build()
                                .expr("task_id", " = ", sourceId);
                        return new EntityListLoader(mContext,
                                () -> new Team(),
                                GranularDatabase.Team.CONTENT_URI, null, builder,
                                null, !shouldReload);
                    case LOADER_FIELD_GROUPS:
                        builder = SelectionQueryBuilder.build()
                                .expr("field_group_type_id", " = ", sourceId);
                        return new EntityListLoader(mContext,
                                () -> new FieldGroup(),
                                GranularDatabase.FieldGroup.CONTENT_URI,
                                null,
                                builder,
                                "LOWER(name) ASC", !shouldReload
                        );
                    case LOADER_TRANSFER_GROUP_MEMBERS:
                        builder = SelectionQueryBuilder.build()
                                .expr("transfer_group_id", " = ", sourceId)
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new TransferGroupMember();
                                    }
                                },
                                GranularDatabase.TransferGroupMember.CONTENT_URI, null,
                                builder, !shouldReload);
                    case LOADER_WORK_ORDERS:
                        // With a task id, every work order of that task not flagged as removed is
                        // loaded. Without one, the unconditional case below selects by user and
                        // time zone instead.
                        builder = SelectionQueryBuilder.build()
                                .expr("task_id", " = ", sourceId)
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new WorkOrder();
                                    }
                                },
                                GranularDatabase.WorkOrder.CONTENT_URI, null,
                                builder, !shouldReload);
                }
            }

            // Parent id lists select children through a foreign key: crop_type_id,
            // equipment_type_id, storage_container_id, mixture_id, quality_metric_key or task_id.
            if (parentIds != null && parentIds.size() > 0) {
                switch (id) {
                    case LOADER_CROP_PREFERENCES:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new CropPreference();
                                    }
                                },
                                GranularDatabase.CropPreferences.CONTENT_URI, null,
                                ContentLoader.InClause("crop_type_id", parentIds),
                                null, null, !shouldReload);
                    case LOADER_EQUIPMENT:
                        // Equipment of the organization stored in the current_organization_id
                        // preference whose type is in the list. A selected id wraps the whole
                        // condition with OR, so that item appears even outside the organization or
                        // those types.
                        builder = SelectionQueryBuilder.build()
                                .expr("organization_id", " = ",
                                        AccountUtils.getPreference(mContext, "current_organization_id"))
                                .and()
                                .inExpr("equipment_type_id", " IN ", parentIds);
                        if (args.containsKey("selected_id") &&
                                !TextUtils.isEmpty(args.getString("selected_id"))) {
                            builder = SelectionQueryBuilder.build()
                                    .expr(builder)
                                    .or()
                                    .expr("id", " = ", args.getString("selected_id"));
                        }
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new Equipment();
                                    }
                                },
                                GranularDatabase.Equipment.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                null, !shouldReload);
                    case LOADER_BIN_SPECIFIC_SHRINKS:
                        // The appended text starts with a closing parenthesis and ends with an
                        // opening one. It only forms a GROUP BY on storage_container_id when the
                        // selection is placed inside parentheses where the query is assembled.
                        // Rows are ordered by modify_date, newest first.
                        builder = SelectionQueryBuilder.build()
                                .inExpr("storage_container_id", " IN ", parentIds);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new CropShrinkage();
                                    }
                                },
                                GranularDatabase.CropShrinkages.CONTENT_URI, null,
                                builder.getSelection() + ") group by (crop_shrinkages.storage_container_id",
                                builder.getArgsArray(), "Datetime(crop_shrinkages.modify_date) DESC",
                                !shouldReload);
                    case LOADER_MIXTURE_PRODUCTS:
                        // Products of the given mixtures that are not flagged as removed. Carrier
                        // products come first (is_carrier DESC), and the rest follow by
                        // create_date.
                        builder = SelectionQueryBuilder.build()
                                .rawExpr(ContentLoader.InClause("mixture_id", parentIds))
                                .and()
                                .expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new MixtureProduct();
                                    }
                                },
                                GranularDatabase.MixtureProduct.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                "is_carrier DESC,create_date", !shouldReload);
                    case LOADER_QUALITY_METRIC_UNITS:
                        // The parent list holds the unit values gathered from quality metrics, and
                        // here they are matched against quality_metric_key. QUALITY_METRICS below
                        // runs the same query with metric keys.
                        builder = SelectionQueryBuilder.build()
                                .inExpr("quality_metric_key", " IN ", parentIds);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new QualityMetric();
                                    }
                                },
                                GranularDatabase.QualityMetric.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                null, !shouldReload);
                    case LOADER_QUALITY_METRICS:
                        builder = SelectionQueryBuilder.build()
                                .inExpr("quality_metric_key", " IN ", parentIds);
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new QualityMetric();
                                    }
                                },
                                GranularDatabase.QualityMetric.CONTENT_URI, null,
                                builder.getSelection(), builder.getArgsArray(),
                                null, !shouldReload);
                    case LOADER_TASK_ALLOCATIONS:
                        return new EntityListLoader(mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new TaskAllocation();
                                    }
                                },
                                GranularDatabase.TaskAllocation.CONTENT_URI, null,
                                ContentLoader.InClause("task_id", parentIds),
                                null, null, !shouldReload);
                }

            }

            // Unconditional cases, reached when no earlier branch handled this loader id with the
            // given keys. Cases that break leave the switch and get the bare loader at the end.
            switch (id) {
                case LOADER_CATALOG_MIXTURES:
                    // Every active catalog mixture, by name, ignoring case.
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Mixture();
                                }
                            },
                            GranularDatabase.AllCatalogMixtures.CONTENT_URI, null,
                            "is_active=1", null,
                            "LOWER(name)",
                            !shouldReload);
                case LOADER_CHEMICAL_PRODUCT_CATEGORIES:
                    // Categories with a parent category whose base category is one of the two
                    // named. The OR sits in its own builder, so it binds inside the AND instead of
                    // loosening the parent condition.
                    builder = SelectionQueryBuilder.build()
                            .expr("parent_category_id", " != ", "")
                            .and()
                            .expr(SelectionQueryBuilder.build()
                                    .expr("base_category", " = ", "Spraying")
                                    .or()
                                    .expr("base_category", " = ", "Other"));
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new ProductCategory();
                                }
                            },
                            GranularDatabase.ProductCategories.CONTENT_URI, null,
                            builder.getSelection(), builder.getArgsArray(),
                            "product_categories.display_order", !shouldReload);
                case LOADER_CONCRETE_TASKS:
                    // Tasks that are not templates, narrowed by plan and by task type when those
                    // keys hold values. The sort key is the comparison of current_status with
                    // Complete, so the false rows come before the true ones in ascending order.
                    builder = SelectionQueryBuilder.build()
                            .expr("is_template", " = ", false);
                    if (args.containsKey("plan_id") &&
                            args.getString("plan_id") != null) {
                        builder = builder.and()
                                .expr("plan_id", " = ",
                                        args.getString("plan_id"));
                    }
                    if (args.containsKey("task_type") &&
                            args.getString("task_type") != null) {
                        builder = builder.and()
                                .expr("task_type", " = ",
                                        args.getString("task_type"));
                    }
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Task();
                                }
                            },
                            GranularDatabase.BETask.CONTENT_URI, null,
                            builder, "betasks.current_status IS \"Complete\"",
                            !shouldReload);
                case LOADER_CONTRACTS:
                    builder = SelectionQueryBuilder.build()
                            .and()
                            .expr("status", " = ", "open");
                    // Open contracts, narrowed by crop product and production cycle when given. A
                    // selected id is added with OR so that the chosen contract is part of the
                    // result. Rows are sorted by identifier, then by buyer name, ignoring case.
                    if (args.containsKey("crop_product_id") &&
                            args.getString("crop_product_id") != null) {
                        builder = builder.and()
                                .expr("crop_product_id", " = ",
                                        args.getString("crop_product_id"));
                    }
                    if (args.containsKey("production_cycle_id") &&
                            args.getString("production_cycle_id") != null) {
                        builder = builder.and()
                                .expr("production_cycle_id", " = ",
                                        args.getString("production_cycle_id"));
                    }

                    if (args.containsKey("selected_id") &&
                            args.getString("selected_id") != null) {
                        builder = builder.or()
                                .expr("id", " = ", args.getString("selected_id"));
                    }

                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Contract();
                                }
                            },
                            GranularDatabase.Contract.CONTENT_URI, null,
                            builder, "LOWER(identifier), LOWER(buyer_name)  ASC",
                            !shouldReload);
                case LOADER_CROP_PRODUCTS:
                    // Active crop products only. Their unit objects are filled in postProcess.
                    builder = SelectionQueryBuilder.build()
                            .expr("is_active", " = ", "1");
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new CropProduct();
                                }
                            },
                            GranularDatabase.CropProduct.CONTENT_URI, null,
                            builder, null, !shouldReload);
                case LOADER_CROP_TYPES:
                    // Every crop type. This is also what CROP_TYPES loads when its id list comes
                    // out empty.
                    return new EntityListLoader(mContext,
                            () -> new CropType(),
                            GranularDatabase.CropType.CONTENT_URI, null, null,
                            null, null, !shouldReload);
                case LOADER_DRY_MIXTURES:
                    builder = SelectionQueryBuilder.build()
                            .and();
                    if (args.containsKey("type") && !TextUtils.isEmpty(args.getString("type"))) {
                        builder = builder.expr("type", " = ", args.getString("type"))
                                .and();
                    }
                    // The selected id wraps everything built before it with OR, so the chosen
                    // mixture appears even when it does not match the type.
                    if (args.containsKey("selected_id") && !TextUtils.isEmpty(args.getString("selected_id"))) {
                        builder = SelectionQueryBuilder.build()
                                .expr(builder)
                                .or()
                                .expr("id", " = ", args.getString("selected_id"));
                    }
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Mixture();
                                }
                            },
                            GranularDatabase.DryMixture.CONTENT_URI, null,
                            builder.getSelection(), builder.getArgsArray(),
                            "LOWER(dry_mixtures.name) ASC",
                            !shouldReload);
                case LOADER_EQUIPMENT_TYPES:
                    // A non-empty "name" list limits the types to those names. Otherwise every
                    // equipment type is loaded, ordered by name.
                    builder = SelectionQueryBuilder.build();
                    if (args.containsKey("name")) {
                        ArrayList<String> names = args.getStringArrayList("name");
                        if (names != null && names.size() > 0) {
                            builder.rawExpr(ContentLoader.InClause("name", names));
                        }
                    }
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new EquipmentType();
                                }
                            },
                            GranularDatabase.EquipmentType.CONTENT_URI, null,
                            builder.getSelection(), builder.getArgsArray(),
                            "equipment_types.name ASC",
                            !shouldReload);
                case LOADER_FERTILIZER_PRODUCT_CATEGORIES:
                    // Categories with a parent category whose base category is Fertilizer, in
                    // display order.
                    builder = SelectionQueryBuilder.build()
                            .expr("parent_category_id", " != ", "")
                            .and()
                            .expr("base_category", " = ", "Fertilizer");
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new ProductCategory();
                                }
                            },
                            GranularDatabase.ProductCategories.CONTENT_URI, null,
                            builder.getSelection(), builder.getArgsArray(),
                            "product_categories.display_order", !shouldReload);
                case LOADER_FIELD_GROUP_TYPES:
                    // Every field group type, by name ascending, ignoring case.
                    return new EntityListLoader(mContext,
                            () -> new FieldGroupType(),
                            GranularDatabase.FieldGroupType.CONTENT_URI, null, null,
                            null, "LOWER(name) ASC", !shouldReload);
                case LOADER_INPUT_STORAGES:
                    return new EntityListLoader(mContext,
                            () -> new InputStorage(),
                            GranularDatabase.InputStorage.CONTENT_URI, null, null,
                            null, null, !shouldReload);
                case LOADER_ORGANIZATION_USERS:
                    // Users who are active or still have open work orders, plus the selected user.
                    // The OR chain is wrapped before the AND, so the current-organization filter
                    // applies to every alternative.
                    builder = SelectionQueryBuilder.build()
                            .expr("is_active", " = ", true)
                            .or()
                            .expr("open_workorder_count", " > ", 0);
                    if (args.containsKey("selected_id") &&
                            !TextUtils.isEmpty(args.getString("selected_id"))) {
                        builder = builder.or()
                                .expr("id", " = ", args.getString("selected_id"));
                    }
                    builder = SelectionQueryBuilder.build()
                            .expr(builder)
                            .and()
                            .expr("organization_id", " = ",
                                    AccountUtils.getPreference(mContext, "current_organization_id"));
                    // The sort puts the selected user first: id='x' is true only for that row, and
                    // DESC lifts it to the top, before first and last names ignoring case. Single
                    // quotes in the id are doubled for the SQL literal, so a selected id of a'b
                    // becomes id='a''b'.
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new OrganizationUser();
                                }
                            },
                            GranularDatabase.User.CONTENT_URI, null,
                            builder,
                            String.format("id='%s' DESC,user_first_name COLLATE NOCASE ASC, " +
                                    "user_last_name COLLATE NOCASE ASC",
                                    args.getString("selected_id", "").replace("'", "''")),
                            !shouldReload);
                case LOADER_PLANS:
                    // Every plan, with no selection or sort.
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Plan();
                                }
                            },
                            GranularDatabase.Plan.CONTENT_URI, null,
                            null, null, null, !shouldReload);
                case LOADER_PRODUCTION_CYCLES:
                    builder = SelectionQueryBuilder.build();

                    // getInt returns 0 for a missing key, so an absent start year adds no
                    // condition.
                    final int startYear = args.getInt("start_year");
                    if (startYear > 0) {
                        builder = builder.expr("name", " >= ", startYear);
                    }
                    final int endYear = args.getInt("end_year");
                    // The end year is used only when it is not below the start year. Start 2019
                    // and end 2021 give name >= 2019 AND name <= 2021, while start 2021 and end
                    // 2019 keep only name >= 2021.
                    if (endYear > 0 && endYear >= startYear) {
                        // AND is added only when a start condition exists, so an end of 2020 alone
                        // gives just name <= 2020.
                        if (!TextUtils.isEmpty(builder.getSelection())) {
                            builder = builder.and();
                        }
                        builder = builder.expr("name", " <= ", endYear);
                    }
                    // Ascending unless the caller passes false. The order follows the lowercased
                    // name text.
                    final boolean ascending = args.getBoolean("ascending", true);
                    final String sortOrder = "LOWER(production_cycles.name)" +
                            (ascending ? " ASC" : " DESC");

                    return new EntityListLoader(mContext, () -> new ProductionCycle(),
                            GranularDatabase.ProductionCycle.CONTENT_URI, null,
                            builder, sortOrder,!shouldReload);
                case LOADER_PRODUCTS:
                    // Every active product. This is also what PRODUCTS loads when no product ids
                    // were gathered for it.
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Product();
                                }
                            },
                            GranularDatabase.AllProducts.CONTENT_URI, null,
                            "is_active=1", null,
                            "LOWER(preferred_name)",
                            !shouldReload);
                case LOADER_STORAGE_CONTAINERS:
                    // Active storage containers, narrowed by crop type and harvest product when
                    // those keys are non-empty. The selected id is appended with OR so that
                    // container is part of the result.
                    builder = SelectionQueryBuilder.build()
                            .expr("is_active", " = ", true);
                    if (args.containsKey("crop_type_id") &&
                            !TextUtils.isEmpty(args.getString("crop_type_id"))) {
                        builder = builder.and()
                                .expr("crop_type_id", " = ",
                                        args.getString("crop_type_id"));
                    }
                    if (args.containsKey("harvest_product_id") &&
                            !TextUtils.isEmpty(args.getString("harvest_product_id"))) {
                        builder = builder.and()
                                .expr("harvest_product_id", " = ",
                                        args.getString("harvest_product_id"));
                    }
                    if (args.containsKey("selected_id") &&
                            !TextUtils.isEmpty(args.getString("selected_id"))) {

                        builder = builder.or()
                                .expr("id", " = ", args.getString("selected_id"));
                    }
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new StorageContainer();
                                }
                            },
                            GranularDatabase.StorageContainer.CONTENT_URI, null,
                            builder, null, !shouldReload);
                case LOADER_TANK_MIXTURES:
                    builder = SelectionQueryBuilder.build()
                            .and();
                    if (args.containsKey("type") && !TextUtils.isEmpty(args.getString("type"))) {
                        builder = builder.expr("type", " = ", args.getString("type"))
                                .and();
                    }
                    if (args.containsKey("selected_id") && !TextUtils.isEmpty(args.getString("selected_id"))) {
                        builder = SelectionQueryBuilder.build()
                                .expr(builder)
                                .or()
                                .expr("id", " = ", args.getString("selected_id"));
                    }
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Mixture();
                                }
                            },
                            GranularDatabase.TankMixture.CONTENT_URI, null,
                            builder.getSelection(), builder.getArgsArray(),
                            "LOWER(tank_mixtures.name) ASC",
                            !shouldReload);
                case LOADER_TASK_DEFINITIONS:
                    // Every task definition, ordered by display_order as a number. The CAST puts
                    // 10 after 9; as text it would sort right after 1.
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new TaskDefinition();
                                }
                            },
                            GranularDatabase.TaskDefinition.CONTENT_URI, null,
                            SelectionQueryBuilder.build(),
                            "CAST(display_order AS INTEGER) ASC",
                            !shouldReload);
                case LOADER_TASK_FILTERS:
                    // Needs both the last search date and a filter type. If either is missing, the
                    // switch breaks and the bare loader at the end is returned.
                    String searchDate = args.getString("task_list_last_search_date");
                    TaskFilter.Type filterType = (TaskFilter.Type) args.getSerializable("task_types");
                    if (TextUtils.isEmpty(searchDate) || filterType == null) {
                        break;
                    }

                    // The filter type is stored and matched by its enum ordinal, so reordering the
                    // constants of TaskFilter.Type changes which rows match.
                    builder = SelectionQueryBuilder.build()
                            .expr("search_date", " = ", searchDate)
                            .and()
                            .expr("filter_type", " = ", filterType.ordinal());

                    return new EntityListLoader(mContext,
                            () -> new TaskFilter(),
                            GranularDatabase.TaskFilter.CONTENT_URI, null,
                            builder, !shouldReload);
                case LOADER_SEARCH_TASKS:
                    // Reuses the searchDate variable declared in the TASK_FILTERS case, which
                    // shares the switch's scope. Results follow the stored display_order.
                    searchDate = args.getString("task_list_last_search_date");
                    if (TextUtils.isEmpty(searchDate)) {
                        break;
                    }
                    builder = SelectionQueryBuilder.build()
                            .expr("search_date", " = ", searchDate);
                    return new EntityListLoader(mContext,
                            () -> new Task(),
                            GranularDatabase.SearchTask.CONTENT_URI, null,
                            builder, "search_tasks.display_order ASC",
                            !shouldReload);
                case LOADER_TEMPLATE_TASKS:
                    // Template tasks, narrowed by production cycle and task type when given.
                    builder = SelectionQueryBuilder.build()
                            .expr("is_template", " = ", true);
                    if (args.containsKey("production_cycle_id") &&
                            args.getString("production_cycle_id") != null) {
                        builder = builder.and()
                                .expr("production_cycle_id", " = ",
                                        args.getString("production_cycle_id"));
                    }
                    if (args.containsKey("task_type") &&
                            args.getString("task_type") != null) {
                        builder = builder.and()
                                .expr("task_type", " = ",
                                        args.getString("task_type"));
                    }
                    // The crop type condition is nested so that it reads AND (crop_type_id = x OR
                    // crop_type_id IS NULL). Templates without a crop type are returned along with
                    // those of the given crop.
                    if (args.containsKey("crop_type_id") &&
                            args.getString("crop_type_id") != null) {
                        builder = builder.and()
                                .expr(SelectionQueryBuilder.build()
                                        .expr("crop_type_id", " = ", args.getString("crop_type_id"))
                                .or()
                                .rawExpr("crop_type_id IS NULL "));
                    }
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Task();
                                }
                            },
                            GranularDatabase.BETask.CONTENT_URI, null,
                            builder, null, !shouldReload);
                case LOADER_WORK_ORDERS:
                    // With no task id, work orders come from ContentLoader's selection for one
                    // user and one time zone. The user falls back to the stored
                    // organization_user_id preference when the Bundle has none.
                    String userId = args.getString("organization_user_id",
                            AccountUtils.getPreference(mContext, "organization_user_id"));
                    String timezone = AccountUtils.getPreference(mContext, "timezone");
                    builder = new ContentLoader(mContext).getWorkOrderSelectionBuilder(userId, timezone);
                    return new EntityListLoader(mContext,
                            new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new WorkOrder();
                                }
                            },
                            GranularDatabase.WorkOrder.CONTENT_URI, null,
                            builder, !shouldReload);
            }

            // Any loader id and argument combination not matched above returns a bare list loader
            // instead of null, which LoaderManager would reject.
            return new EntityListLoader(mContext);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, List<DBManageable> entities) {
            // postProcess fills the unit objects of every element before the listener receives the
            // list.
            postProcess(loader.getId(), entities);

            if (mOnDataLoadedListener != null) {
                mOnDataLoadedListener.dataLoaded(loader.getId(), entities);
            }

            mScheme.barrier().getInLine(loader.getId());

            // loadNext first adds this result's ids to mLoaderIds, so the children started next
            // already include them.
            loadNext(loader.getId(), entities);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Loads the records of the work order stored in mRequiredData. If no work order has loaded
     * yet, a new empty WorkOrder is passed instead. A finish only notifies the listener and the
     * barrier and never starts further loaders.
     */
    private final LoaderManager.LoaderCallbacks<List<Record>> mRecordLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<Record>>() {
        @Override
        public Loader<List<Record>> onCreateLoader(int id, Bundle args) {
            /* Flag indicating whether the loader should keep reloading after load completion */
            final boolean shouldReload;
            /* Check whether specific loader preference is set */
            if (mScheme.shouldReload.get(id, null) != null) {
                // Same reload rule as the other callback sets.
                shouldReload = mScheme.shouldReload.get(id);
            } else {
                shouldReload = mScheme.shouldReloadGlobal;
            }

            // Unlike the other callbacks, a null Bundle is accepted here. create_if_missing
            // defaults to false, and GenericWorkOrderDetails sets it to true through
            // Scheme.arguments.
            boolean createIfMissing = args != null && args.getBoolean("create_if_missing", false);

            // The schemes list RECORDS after WORK_ORDER, or after a loader that follows it. By the
            // time this runs the work order is stored, and in NotesPhotos the task has already
            // been attached to it.
            return new RecordFactory.Loader(mContext,
                    (WorkOrder) mRequiredData.get(LOADER_WORK_ORDER, new WorkOrder()),
                    !shouldReload, createIfMissing);
        }

        @Override
        public void onLoadFinished(Loader<List<Record>> loader, List<Record> data) {
            if (mOnDataLoadedListener != null) {
                mOnDataLoadedListener.recordsLoaded(loader.getId(), data);
            }
            mScheme.barrier().getInLine(loader.getId());
        }

        @Override
        public void onLoaderReset(Loader<List<Record>> loader) {

        }
    };

    /**
     * Holds a loader plan: the first loaders with their Bundles, the children of each parent id,
     * fixed per-loader arguments and reload flags. Children start once per finish of their parent,
     * so a loader listed under two parents runs twice. The static factories below each build a
     * complete plan.
     */
    static public class Scheme {
        /**
         * Lists all loaders that will be called after the initial load.
         * Key is id of the parent loader, value is a list of loaders that will
         * be called with that parent.
         */
        public SparseArray<List<Integer>> loadOrder = new SparseArray<>();

        /**
         * Lists the loaders that are started first when the scheme is loaded.
         */
        public List<Pair<Integer, Bundle>> firstLoaders = new ArrayList<>();

        /**
         * Custom arguments passed to the loaders. It is flexible based on the given loader.
         */
        public SparseArray<Bundle> arguments = new SparseArray<>();

        /**
         * Explicitly specify per loader whether it should keep reloading after load completion.
         */
        SparseArray<Boolean> shouldReload = new SparseArray<>();

        /**
         * Set to true to keep the loaders reloading after load completion.
         */
        public boolean shouldReloadGlobal = false;

        /**
         * Barrier used for synchronizing different loading threads. It is bound to each
         * separate Scheme to avoid conflicts.
         */
        private final DLMBarrier mBarrier;

        public Scheme() {
            mBarrier = new DLMBarrier(this);
        }

        public DLMBarrier barrier() {
            return mBarrier;
        }

        /**
         * Counts list entries, not distinct ids or actual runs. PlanProduct gives 1 + 2 + 1 = 4
         * (TASK_PRODUCTS, then PRODUCTS and DEFAULT_RATES, then RECOMMENDED_RATES).
         * InputApplicationWorkOrderDetails gives 24, with DEFAULT_RATES counted three times.
         */
        public int getLoadersCount() {
            int count = firstLoaders.size();
            for (int i = 0; i < loadOrder.size(); i++) {
                count += loadOrder.valueAt(i).size();
            }
            return count;
        }

        /**
         * Returns the list itself, not a copy, so a caller's changes alter the scheme.
         */
        public List<Pair<Integer, Bundle>> getFirstLoaders() {
            return firstLoaders;
        }

        /**
         * The work order comes first, then the logged user, its assignee, its task and the
         * template element definitions. The task fans out to crop product, boundary shape,
         * boundary, crop preference, teams and task definition. Teams lead to their members,
         * members to their organization users, and records wait for the element definitions. Every
         * loader keeps reloading.
         */
        public static Scheme HarvestWorkOrderDetails(String workOrderId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = true;

            Bundle args = new Bundle();
            args.putString("id", workOrderId);

            Pair<Integer, Bundle> workOrderLoader = new Pair<>(
                    LOADER_WORK_ORDER, args);
            scheme.firstLoaders.add(workOrderLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_LOGGED_USER);
            loaders.add(LOADER_ORGANIZATION_USER);
            loaders.add(LOADER_TASK);
            loaders.add(LOADER_TEMPLATE_ELEMENT_DEFINITIONS);
            scheme.loadOrder.put(LOADER_WORK_ORDER, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_CROP_PRODUCT);
            loaders.add(LOADER_BOUNDARY_SHAPE);
            loaders.add(LOADER_BOUNDARY);
            loaders.add(LOADER_CROP_PREFERENCE);
            loaders.add(LOADER_TEAMS);
            loaders.add(LOADER_TASK_DEFINITION);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_RECORDS);
            scheme.loadOrder.put(LOADER_TEMPLATE_ELEMENT_DEFINITIONS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_TEAM_MEMBERS);
            scheme.loadOrder.put(LOADER_TEAMS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_ORGANIZATION_USERS);
            scheme.loadOrder.put(LOADER_TEAM_MEMBERS, loaders);

            return scheme;
        }

        /**
         * Like HarvestWorkOrderDetails but without the assignee, crop product or task definition,
         * and with the task's tag. Records are created if missing, through the arguments stored
         * for RECORDS.
         */
        public static Scheme GenericWorkOrderDetails(String workOrderId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = true;

            Bundle args = new Bundle();
            args.putString("id", workOrderId);

            Pair<Integer, Bundle> workOrderLoader = new Pair<>(
                    LOADER_WORK_ORDER, args);
            scheme.firstLoaders.add(workOrderLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_TASK);
            loaders.add(LOADER_LOGGED_USER);
            loaders.add(LOADER_TEMPLATE_ELEMENT_DEFINITIONS);
            scheme.loadOrder.put(LOADER_WORK_ORDER, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_CROP_PREFERENCE);
            loaders.add(LOADER_BOUNDARY);
            loaders.add(LOADER_BOUNDARY_SHAPE);
            loaders.add(LOADER_TAG);
            loaders.add(LOADER_TEAMS);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_TEAM_MEMBERS);
            scheme.loadOrder.put(LOADER_TEAMS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_ORGANIZATION_USERS);
            scheme.loadOrder.put(LOADER_TEAM_MEMBERS, loaders);

            loaders = new ArrayList<>();
            // Scheme.arguments is the Bundle that getArgsForLoader starts from for RECORDS, so
            // create_if_missing reaches the records loader on every run.
            args = new Bundle();
            args.putBoolean("create_if_missing", true);
            scheme.arguments.put(LOADER_RECORDS, args);
            loaders.add(LOADER_RECORDS);
            scheme.loadOrder.put(LOADER_TEMPLATE_ELEMENT_DEFINITIONS, loaders);

            return scheme;
        }

        /**
         * Adds the input chain. Task seeds, products and mixtures come from the task; mixtures
         * lead to mixture products, those lead to products, and products lead to recommended
         * rates. Task products, mixtures and seeds each restart DEFAULT_RATES with every rate id
         * gathered so far.
         */
        public static Scheme InputApplicationWorkOrderDetails(String workOrderId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = true;

            Bundle args = new Bundle();
            args.putString("id", workOrderId);

            Pair<Integer, Bundle> workOrderLoader = new Pair<>(
                    LOADER_WORK_ORDER, args);
            scheme.firstLoaders.add(workOrderLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_LOGGED_USER);
            loaders.add(LOADER_ORGANIZATION_USER);
            loaders.add(LOADER_TASK);
            loaders.add(LOADER_TEMPLATE_ELEMENT_DEFINITIONS);
            scheme.loadOrder.put(LOADER_WORK_ORDER, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_TASK_SEEDS);
            loaders.add(LOADER_TASK_PRODUCTS);
            loaders.add(LOADER_TASK_MIXTURES);
            loaders.add(LOADER_BOUNDARY);
            loaders.add(LOADER_CROP_PREFERENCE);
            loaders.add(LOADER_TEAMS);
            loaders.add(LOADER_TASK_DEFINITION);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_RECORDS);
            scheme.loadOrder.put(LOADER_TEMPLATE_ELEMENT_DEFINITIONS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_SEEDS);
            scheme.loadOrder.put(LOADER_TASK_SEEDS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_MIXTURES);
            scheme.loadOrder.put(LOADER_TASK_MIXTURES, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_PRODUCTS);
            loaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_TASK_PRODUCTS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_MIXTURE_PRODUCTS);
            loaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_MIXTURES, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_PRODUCTS);
            scheme.loadOrder.put(LOADER_MIXTURE_PRODUCTS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_RECOMMENDED_RATES);
            scheme.loadOrder.put(LOADER_PRODUCTS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_SEEDS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_TEAM_MEMBERS);
            scheme.loadOrder.put(LOADER_TEAMS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_ORGANIZATION_USERS);
            scheme.loadOrder.put(LOADER_TEAM_MEMBERS, loaders);

            return scheme;
        }

        /**
         * No reloading. It starts from the task products of one task id, then loads products and
         * default rates, then the recommended rates of those products.
         */
        public static Scheme PlanProduct(String taskId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", taskId);
            scheme.firstLoaders.add(new Pair<>(LOADER_TASK_PRODUCTS, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_PRODUCTS);
            loaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_TASK_PRODUCTS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_RECOMMENDED_RATES);
            scheme.loadOrder.put(LOADER_PRODUCTS, loaders);

            return scheme;
        }

        /**
         * The task leads to crop type, crop preference, boundary shape and task seeds. Task seeds
         * lead to their seeds, and the seeds lead to default rates through the ids gathered in
         * handleDependencies.
         */
        public static Scheme PlanSeed(String taskId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", taskId);
            scheme.firstLoaders.add(new Pair<>(LOADER_TASK, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_CROP_TYPE);
            loaders.add(LOADER_CROP_PREFERENCE);
            loaders.add(LOADER_BOUNDARY_SHAPE);
            loaders.add(LOADER_TASK_SEEDS);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_SEEDS);
            scheme.loadOrder.put(LOADER_TASK_SEEDS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_SEEDS, loaders);

            return scheme;
        }

        /**
         * Work order, then its task, then records. The records start only after the task has been
         * attached to the stored work order.
         */
        public static Scheme NotesPhotos(String workerOrderId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = true;

            final Bundle args = new Bundle();
            args.putString("id", workerOrderId);
            scheme.firstLoaders.add(new Pair<>(LOADER_WORK_ORDER, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_TASK);
            scheme.loadOrder.put(LOADER_WORK_ORDER, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_RECORDS);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            return scheme;
        }

        /**
         * The given id is passed as the work order id. Records and the task are restarted only
         * when asked, and without reloadTask nothing listed under TASK runs, because the task's
         * finish is what starts those children.
         */
        public static Scheme EditActuals(String taskId, boolean reloadTask,
                                         boolean reloadRecords) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", taskId);
            Pair<Integer, Bundle> taskLoader = new Pair<>(
                    LOADER_WORK_ORDER, args);
            scheme.firstLoaders.add(taskLoader);

            List<Integer> loaders = new ArrayList<>();
            if (reloadRecords) {
                loaders.add(LOADER_RECORDS);
            }
            if (reloadTask) {
                loaders.add(LOADER_TASK);
            }
            scheme.loadOrder.put(LOADER_WORK_ORDER, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_TASK_SEEDS);
            loaders.add(LOADER_TASK_PRODUCTS);
            loaders.add(LOADER_TASK_MIXTURES);
            loaders.add(LOADER_DEFAULT_INPUT_STORAGE);
            loaders.add(LOADER_BOUNDARY_SHAPE);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_SEEDS);
            scheme.loadOrder.put(LOADER_TASK_SEEDS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_MIXTURES);
            scheme.loadOrder.put(LOADER_TASK_MIXTURES, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_PRODUCTS);
            loaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_TASK_PRODUCTS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_MIXTURE_PRODUCTS);
            loaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_MIXTURES, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_PRODUCTS);
            scheme.loadOrder.put(LOADER_MIXTURE_PRODUCTS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_RECOMMENDED_RATES);
            scheme.loadOrder.put(LOADER_PRODUCTS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_SEEDS, loaders);

            return scheme;
        }

        /**
         * Task first, then its boundary and boundary shape, both read from the task.
         */
        public static Scheme MixCalculator(String taskId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", taskId);
            scheme.firstLoaders.add(new Pair<>(LOADER_TASK, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_BOUNDARY);
            loaders.add(LOADER_BOUNDARY_SHAPE);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            return scheme;
        }

        /**
         * Starts the boundary and the boundary shape directly by id, with no dependencies.
         */
        public static Scheme MixCalculator(String boundaryId, String boundaryShapeId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle boundaryArgs = new Bundle();
            boundaryArgs.putString("id", boundaryId);
            scheme.firstLoaders.add(new Pair<>(LOADER_BOUNDARY, boundaryArgs));

            final Bundle shapeArgs = new Bundle();
            shapeArgs.putString("id", boundaryShapeId);
            scheme.firstLoaders.add(new Pair<>(LOADER_BOUNDARY_SHAPE, shapeArgs));

            return scheme;
        }

        /**
         * Loads one mixture by id through a list loader: Tank selects TANK_MIXTURES, and any other
         * type selects DRY_MIXTURES.
         */
        public static Scheme ParentTemplateMixture(Mixture.Type mixtureType,
                                                   String mixtureId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putStringArrayList("ids", new ArrayList<String>() {{
                add(mixtureId);
            }});
            final int loaderId = (mixtureType == Mixture.Type.Tank) ? LOADER_TANK_MIXTURES :
                    LOADER_DRY_MIXTURES;
            scheme.firstLoaders.add(new Pair<>(loaderId, args));

            return scheme;
        }

        /**
         * Work order, then its records, reloading.
         */
        public static Scheme ActivityRecords(String workerOrderId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = true;

            final Bundle args = new Bundle();
            args.putString("id", workerOrderId);
            Pair<Integer, Bundle> workOrderLoader = new Pair<>(
                    LOADER_WORK_ORDER, args);
            scheme.firstLoaders.add(workOrderLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_RECORDS);
            scheme.loadOrder.put(LOADER_WORK_ORDER, loaders);

            return scheme;
        }

        /**
         * Task, then the boundary shape it references.
         */
        public static Scheme InputApplicationRecordEditor(String taskId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", taskId);
            Pair<Integer, Bundle> taskLoader = new Pair<>(
                    LOADER_TASK, args);
            scheme.firstLoaders.add(taskLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_BOUNDARY_SHAPE);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            return scheme;
        }

        /**
         * The given id goes under "id" and is matched as crop_product_id. The metric keys then
         * select QUALITY_METRICS, whose unit values select QUALITY_METRIC_UNITS.
         */
        public static Scheme EditHarvestTransferDetails(String transferId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", transferId);
            Pair<Integer, Bundle> qualityMetricLoader = new Pair<>(
                    LOADER_CROP_QUALITY_METRICS, args);
            scheme.firstLoaders.add(qualityMetricLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_QUALITY_METRICS);
            scheme.loadOrder.put(LOADER_CROP_QUALITY_METRICS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_QUALITY_METRIC_UNITS);
            scheme.loadOrder.put(LOADER_QUALITY_METRICS, loaders);

            return scheme;
        }

        /**
         * The task leads to its boundary, crop product and base shrinkage, and the crop product
         * leads to its quality metrics and their definitions. A preferred destination, when given,
         * loads as a one-id container list, which then loads its location and, if it carries crop
         * shrinkage, its bin-specific shrinkage.
         */
        public static Scheme AddHarvestLoad(String taskId,
                                            String preferredDestinationId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", taskId);
            scheme.firstLoaders.add(new Pair<>(LOADER_TASK, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_BOUNDARY);
            loaders.add(LOADER_CROP_PRODUCT);
            loaders.add(LOADER_BASE_CROP_SHRINKAGE);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_CROP_QUALITY_METRICS);
            scheme.loadOrder.put(LOADER_CROP_PRODUCT, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_QUALITY_METRICS);
            scheme.loadOrder.put(LOADER_CROP_QUALITY_METRICS, loaders);

            if (!TextUtils.isEmpty(preferredDestinationId)) {
                final Bundle storageContainerArgs = new Bundle();
                storageContainerArgs.putStringArrayList("ids", new ArrayList<String>() {{
                    add(preferredDestinationId);
                }});
                scheme.firstLoaders.add(new Pair<>(LOADER_STORAGE_CONTAINERS, storageContainerArgs));

                loaders = new ArrayList<>();
                loaders.add(LOADER_LOCATIONS);
                loaders.add(LOADER_BIN_SPECIFIC_SHRINKS);
                scheme.loadOrder.put(LOADER_STORAGE_CONTAINERS, loaders);
            }

            return scheme;
        }

        /**
         * Runs two independent chains. The task chain matches AddHarvestLoad. The transfer group
         * leads to its members, then their transfers, which fan out to equipment (then equipment
         * types), storage containers (then locations and shrinkage), contracts and nearby task
         * infos.
         */
        public static Scheme EditHarvestLoad(String taskId, String transferGroupId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", taskId);
            scheme.firstLoaders.add(new Pair<>(LOADER_TASK, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_BOUNDARY);
            loaders.add(LOADER_CROP_PRODUCT);
            loaders.add(LOADER_BASE_CROP_SHRINKAGE);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_CROP_QUALITY_METRICS);
            scheme.loadOrder.put(LOADER_CROP_PRODUCT, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_QUALITY_METRICS);
            scheme.loadOrder.put(LOADER_CROP_QUALITY_METRICS, loaders);

            final Bundle transferArgs = new Bundle();
            transferArgs.putString("id", transferGroupId);
            scheme.firstLoaders.add(new Pair<>(LOADER_TRANSFER_GROUP, transferArgs));

            loaders = new ArrayList<>();
            loaders.add(LOADER_TRANSFER_GROUP_MEMBERS);
            scheme.loadOrder.put(LOADER_TRANSFER_GROUP, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_TRANSFERS);
            scheme.loadOrder.put(LOADER_TRANSFER_GROUP_MEMBERS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_EQUIPMENT);
            loaders.add(LOADER_STORAGE_CONTAINERS);
            loaders.add(LOADER_CONTRACTS);
            loaders.add(LOADER_NEARBY_TASK_INFOS);
            scheme.loadOrder.put(LOADER_TRANSFERS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_EQUIPMENT_TYPES);
            scheme.loadOrder.put(LOADER_EQUIPMENT, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_LOCATIONS);
            loaders.add(LOADER_BIN_SPECIFIC_SHRINKS);
            scheme.loadOrder.put(LOADER_STORAGE_CONTAINERS, loaders);

            return scheme;
        }

        /**
         * Needs a task with a crop type. Both first loaders share the same Bundle and read the
         * crop type from "id" and the harvest product from "secondary_id".
         */
        public static Scheme UnplannedWorkAddHarvestLoad(Task task) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id",
                    task.getCropType().getId());
            args.putString("secondary_id",
                    task.getHarvestProductId());
            scheme.firstLoaders.add(new Pair<>(LOADER_CROP_PRODUCT, args));

            scheme.firstLoaders.add(new Pair<>(LOADER_BASE_CROP_SHRINKAGE, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_CROP_QUALITY_METRICS);
            scheme.loadOrder.put(LOADER_CROP_PRODUCT, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_QUALITY_METRICS);
            scheme.loadOrder.put(LOADER_CROP_QUALITY_METRICS, loaders);

            return scheme;
        }

        /**
         * The given id goes under "id" and is matched as crop_product_id for the quality metrics.
         * A preferred destination adds the same container chain as AddHarvestLoad.
         */
        public static Scheme EditHarvestLoadRecordEditor(String taskId, String preferredDestinationId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", taskId);
            scheme.firstLoaders.add(new Pair<>(LOADER_CROP_QUALITY_METRICS, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_QUALITY_METRICS);
            scheme.loadOrder.put(LOADER_CROP_QUALITY_METRICS, loaders);

            if (!TextUtils.isEmpty(preferredDestinationId)) {
                final Bundle destArgs = new Bundle();
                destArgs.putStringArrayList("ids", new ArrayList<String>() {{
                    add(preferredDestinationId);
                }});
                scheme.firstLoaders.add(new Pair<>(LOADER_STORAGE_CONTAINERS, destArgs));

                loaders = new ArrayList<>();
                loaders.add(LOADER_LOCATIONS);
                loaders.add(LOADER_BIN_SPECIFIC_SHRINKS);
                scheme.loadOrder.put(LOADER_STORAGE_CONTAINERS, loaders);
            }

            return scheme;
        }

        /**
         * Each id set is copied into a list, so each set must be non-null. An empty set makes the
         * "ids" branch skip that loader: storage containers and contracts then load all active
         * containers or open contracts, while equipment and nearby task infos get bare loaders.
         */
        public static Scheme RecordEditorHarvest(String taskId, Set<String> equipmentIds,
                                                 Set<String> storageContainerIds, Set<String> contractIds, Set<String> nearbyTaskInfoIds) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", taskId);
            Pair<Integer, Bundle> taskLoader = new Pair<>(LOADER_TASK, args);
            scheme.firstLoaders.add(taskLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_CROP_PRODUCT);
            loaders.add(LOADER_BOUNDARY);
            loaders.add(LOADER_BASE_CROP_SHRINKAGE);
            loaders.add(LOADER_BOUNDARY_SHAPE);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            final Bundle equipmentArgs = new Bundle();
            equipmentArgs.putStringArrayList("ids", new ArrayList<String>() {{
                addAll(equipmentIds);
            }});
            Pair<Integer, Bundle> equipmentLoader = new Pair<>(
                    LOADER_EQUIPMENT, equipmentArgs);
            scheme.firstLoaders.add(equipmentLoader);
            loaders = new ArrayList<>();
            loaders.add(LOADER_EQUIPMENT_TYPES);
            scheme.loadOrder.put(LOADER_EQUIPMENT, loaders);

            final Bundle storageContainerArgs = new Bundle();
            storageContainerArgs.putStringArrayList("ids", new ArrayList<String>() {{
                addAll(storageContainerIds);
            }});
            Pair<Integer, Bundle> storageContainerLoader = new Pair<>(
                    LOADER_STORAGE_CONTAINERS, storageContainerArgs);
            scheme.firstLoaders.add(storageContainerLoader);
            loaders = new ArrayList<>();
            loaders.add(LOADER_LOCATIONS);
            loaders.add(LOADER_BIN_SPECIFIC_SHRINKS);
            scheme.loadOrder.put(LOADER_STORAGE_CONTAINERS, loaders);

            final Bundle contractArgs = new Bundle();
            contractArgs.putStringArrayList("ids", new ArrayList<String>() {{
                addAll(contractIds);
            }});
            Pair<Integer, Bundle> contractLoader = new Pair<>(
                    LOADER_CONTRACTS, contractArgs);
            scheme.firstLoaders.add(contractLoader);

            final Bundle nthArgs = new Bundle();
            nthArgs.putStringArrayList("ids", new ArrayList<String>() {{
                addAll(nearbyTaskInfoIds);
            }});
            Pair<Integer, Bundle> nthLoader = new Pair<>(
                    LOADER_NEARBY_TASK_INFOS, nthArgs);
            scheme.firstLoaders.add(nthLoader);

            return scheme;
        }

        /**
         * The crop product is loaded from crop type and harvest product. The base shrinkage is
         * then built from the loaded CropProduct's own ids, and the boundary is loaded by id
         * alongside.
         */
        public static Scheme RecordEditorHarvestUnplannedWork(String cropTypeId,
                                                              String harvestProductId,
                                                              String boundaryId) {

            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle cropProductArgs = new Bundle();
            cropProductArgs.putString("id", cropTypeId);
            cropProductArgs.putString("secondary_id", harvestProductId);
            Pair<Integer, Bundle> cropProductLoader = new Pair<>(LOADER_CROP_PRODUCT, cropProductArgs);
            scheme.firstLoaders.add(cropProductLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_BASE_CROP_SHRINKAGE);
            scheme.loadOrder.put(LOADER_CROP_PRODUCT, loaders);

            final Bundle boundaryArgs = new Bundle();
            boundaryArgs.putString("id", boundaryId);
            Pair<Integer, Bundle> boundaryLoader = new Pair<>(LOADER_BOUNDARY, boundaryArgs);
            scheme.firstLoaders.add(boundaryLoader);

            return scheme;
        }

        /**
         * Organization user and task by id. The task's type then selects its definition.
         */
        public static Scheme RecordEditorGeneric(String orgUserId, String taskId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle args = new Bundle();
            args.putString("id", orgUserId);
            Pair<Integer, Bundle> userLoader = new Pair<>(
                    LOADER_ORGANIZATION_USER, args);
            scheme.firstLoaders.add(userLoader);

            final Bundle taskBundle = new Bundle();
            taskBundle.putString("id", taskId);
            Pair<Integer, Bundle> taskLoader = new Pair<>(
                    LOADER_TASK, taskBundle);
            scheme.firstLoaders.add(taskLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_TASK_DEFINITION);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            return scheme;
        }

        /**
         * Plans load with an empty Bundle, so PLANS takes its unconditional case. Their boundary
         * shape ids and production cycle ids then feed two list loaders, and an empty cycle list
         * falls back to every production cycle.
         */
        public static Scheme FieldPlans(String orgUserId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = true;

            final Bundle plansArgs = new Bundle();
            scheme.firstLoaders.add(new Pair<>(LOADER_PLANS, plansArgs));

            final Bundle args = new Bundle();
            args.putString("id", orgUserId);
            scheme.firstLoaders.add(new Pair<>(LOADER_ORGANIZATION_USER, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_BOUNDARY_SHAPES);
            loaders.add(LOADER_PRODUCTION_CYCLES);
            scheme.loadOrder.put(LOADER_PLANS, loaders);

            return scheme;
        }

        /**
         * Requires a non-null plan. The same Bundle feeds CONCRETE_TASKS, which reads plan_id and
         * task_type, and TEMPLATE_TASKS, which reads production_cycle_id and task_type. Each
         * loader ignores the keys it does not use.
         */
        public static Scheme ConcreteTasksAndTaskTemplates(String taskType, Plan plan) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = true;

            final Bundle cropTypeArgs = new Bundle();
            cropTypeArgs.putString("id", plan.getCropTypeId());
            scheme.firstLoaders.add(new Pair<>(LOADER_CROP_TYPE, cropTypeArgs));

            final Bundle cropPreferenceArgs = new Bundle();
            cropPreferenceArgs.putString("id", plan.getBoundaryShapeId());
            scheme.firstLoaders.add(new Pair<>(LOADER_BOUNDARY_SHAPE, cropPreferenceArgs));

            final Bundle args = new Bundle();
            args.putString("task_type", taskType);
            args.putString("plan_id", plan.getId());
            args.putString("production_cycle_id", plan.getProductionCycleId());
            scheme.firstLoaders.add(new Pair<>(LOADER_CONCRETE_TASKS, args));
            scheme.firstLoaders.add(new Pair<>(LOADER_TEMPLATE_TASKS, args));

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_CROP_PREFERENCE);
            scheme.loadOrder.put(LOADER_CROP_TYPE, loaders);

            final Bundle storageArgs = new Bundle();
            // Lowercase because the default-storage query compares it with LOWER(name).
            storageArgs.putString("name", "unspecified");
            scheme.firstLoaders.add(new Pair<>(LOADER_DEFAULT_INPUT_STORAGE, storageArgs));

            return scheme;
        }

        /**
         * Picks loaders by task type. The input-like types load seeds, products and mixtures with
         * their rates, and harvesting loads allocations, the harvest tag and the crop product. The
         * default input storage always loads, even when the template holds no id for it.
         */
        public static Scheme TaskTemplateDetails(
                Task taskTemplate, String taskType) {

            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle storageArgs = new Bundle();
            storageArgs.putString("id",
                    taskTemplate.getDefaultInputStorageId());
            Pair<Integer, Bundle> defaultStorageLoader = new Pair<>(
                    LOADER_DEFAULT_INPUT_STORAGE, storageArgs);
            scheme.firstLoaders.add(defaultStorageLoader);

            // The crop type is loaded only when the template's crop type object lacks its I18N
            // text.
            if (taskTemplate.getCropType() != null &&
                    TextUtils.isEmpty(taskTemplate.getCropType().getI18N())) {
                final Bundle cropTypeArgs = new Bundle();
                cropTypeArgs.putString("id",
                        taskTemplate.getCropType().getId());
                Pair<Integer, Bundle> cropTypeLoader = new Pair<>(
                        LOADER_CROP_TYPE, cropTypeArgs);
                scheme.firstLoaders.add(cropTypeLoader);
            }

            final Bundle templateTaskIdArgs = new Bundle();
            templateTaskIdArgs.putString("id", taskTemplate.getId());

            if (TextUtils.equals(taskType, "planting") ||
                    TextUtils.equals(taskType, "tilling") ||
                    TextUtils.equals(taskType, "input") ||
                    TextUtils.equals(taskType, "irrigation") ||
                    TextUtils.equals(taskType, "other")) {
                // With a crop type, the seeds of that crop are loaded directly. Without one, SEEDS
                // is chained after TASK_SEEDS below and selects the template's own seed ids.
                if (taskTemplate.getCropType() != null) {
                    final Bundle cropTypeId = new Bundle();
                    cropTypeId.putString("id", taskTemplate.getCropType().getId());
                    Pair<Integer, Bundle> plannableSeedLoader = new Pair<>(
                            LOADER_SEEDS, cropTypeId);
                    scheme.firstLoaders.add(plannableSeedLoader);
                }
                Pair<Integer, Bundle> taskSeedsLoader = new Pair<>(
                        LOADER_TASK_SEEDS, templateTaskIdArgs);
                scheme.firstLoaders.add(taskSeedsLoader);
                Pair<Integer, Bundle> taskProductsLoader = new Pair<>(
                        LOADER_TASK_PRODUCTS, templateTaskIdArgs);
                scheme.firstLoaders.add(taskProductsLoader);
                Pair<Integer, Bundle> taskMixtureLoader = new Pair<>(
                        LOADER_TASK_MIXTURES, templateTaskIdArgs);
                scheme.firstLoaders.add(taskMixtureLoader);

                List<Integer> loaders = new ArrayList<>();
                loaders.add(LOADER_DEFAULT_RATES);
                if (taskTemplate.getCropType() == null) {
                    loaders.add(LOADER_SEEDS);
                }
                scheme.loadOrder.put(LOADER_TASK_SEEDS, loaders);

                loaders = new ArrayList<>();
                loaders.add(LOADER_MIXTURES);
                scheme.loadOrder.put(LOADER_TASK_MIXTURES, loaders);

                loaders = new ArrayList<>();
                loaders.add(LOADER_PRODUCTS);
                loaders.add(LOADER_DEFAULT_RATES);
                scheme.loadOrder.put(LOADER_TASK_PRODUCTS, loaders);

                loaders = new ArrayList<>();
                loaders.add(LOADER_MIXTURE_PRODUCTS);
                loaders.add(LOADER_DEFAULT_RATES);
                scheme.loadOrder.put(LOADER_MIXTURES, loaders);

                loaders = new ArrayList<>();
                loaders.add(LOADER_PRODUCTS);
                scheme.loadOrder.put(LOADER_MIXTURE_PRODUCTS, loaders);

                loaders = new ArrayList<>();
                loaders.add(LOADER_RECOMMENDED_RATES);
                scheme.loadOrder.put(LOADER_PRODUCTS, loaders);

            }

            // This branch calls getCropType() without a null check, so harvesting templates must
            // carry a crop type object.
            if (TextUtils.equals(taskType, "harvesting")) {
                Pair<Integer, Bundle> taskAllocationsLoader = new Pair<>(
                        LOADER_TASK_ALLOCATIONS, templateTaskIdArgs);
                scheme.firstLoaders.add(taskAllocationsLoader);

                final Bundle tagArgs = new Bundle();
                tagArgs.putString("id", taskTemplate.getHarvestProductId());
                Pair<Integer, Bundle> tagLoader = new Pair<>(
                        LOADER_TAG, tagArgs);
                scheme.firstLoaders.add(tagLoader);

                List<Integer> loaders = new ArrayList<>();
                loaders.add(LOADER_FINANCIAL_ACCOUNTS);
                scheme.loadOrder.put(LOADER_TASK_ALLOCATIONS, loaders);

                if (!TextUtils.isEmpty(taskTemplate.getCropType().getId())) {
                    final Bundle cropProductArgs = new Bundle();
                    cropProductArgs.putString("id",
                            taskTemplate.getCropType().getId());
                    cropProductArgs.putString("secondary_id",
                            taskTemplate.getHarvestProductId());
                    Pair<Integer, Bundle> cropProductLoader = new Pair<>(
                            LOADER_CROP_PRODUCT, cropProductArgs);
                    scheme.firstLoaders.add(cropProductLoader);
                }
            }
            return scheme;
        }

        /**
         * Shared base for TaskDetails and UnplannedWorkTaskDetails, which set the reload flag. One
         * Bundle holding the task id feeds four first loaders, and each reads "id" as task_id.
         * Work orders lead to their assignees, and the input chain matches
         * InputApplicationWorkOrderDetails.
         */
        private static Scheme BaseTaskDetails(Task task) {
            Scheme scheme = new Scheme();

            final Bundle taskIdBundle = new Bundle();
            taskIdBundle.putString("id", task.getId());

            Pair<Integer, Bundle> concreteTasksLoader = new Pair<>(
                    LOADER_WORK_ORDERS, taskIdBundle);
            scheme.firstLoaders.add(concreteTasksLoader);

            Pair<Integer, Bundle> taskSeedsLoader = new Pair<>(
                    LOADER_TASK_SEEDS, taskIdBundle);
            scheme.firstLoaders.add(taskSeedsLoader);

            Pair<Integer, Bundle> taskProductsLoader = new Pair<>(
                    LOADER_TASK_PRODUCTS, taskIdBundle);
            scheme.firstLoaders.add(taskProductsLoader);

            Pair<Integer, Bundle> taskMixtureLoader = new Pair<>(
                    LOADER_TASK_MIXTURES, taskIdBundle);
            scheme.firstLoaders.add(taskMixtureLoader);

            List<Integer> innerLoaders = new ArrayList<>();
            innerLoaders.add(LOADER_ORGANIZATION_USERS);
            scheme.loadOrder.put(LOADER_WORK_ORDERS, innerLoaders);

            innerLoaders = new ArrayList<>();
            innerLoaders.add(LOADER_SEEDS);
            scheme.loadOrder.put(LOADER_TASK_SEEDS, innerLoaders);

            innerLoaders = new ArrayList<>();
            innerLoaders.add(LOADER_MIXTURES);
            scheme.loadOrder.put(LOADER_TASK_MIXTURES, innerLoaders);

            innerLoaders = new ArrayList<>();
            innerLoaders.add(LOADER_PRODUCTS);
            innerLoaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_TASK_PRODUCTS, innerLoaders);

            innerLoaders = new ArrayList<>();
            innerLoaders.add(LOADER_MIXTURE_PRODUCTS);
            innerLoaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_MIXTURES, innerLoaders);

            innerLoaders = new ArrayList<>();
            innerLoaders.add(LOADER_PRODUCTS);
            scheme.loadOrder.put(LOADER_MIXTURE_PRODUCTS, innerLoaders);

            innerLoaders = new ArrayList<>();
            innerLoaders.add(LOADER_RECOMMENDED_RATES);
            scheme.loadOrder.put(LOADER_PRODUCTS, innerLoaders);

            innerLoaders = new ArrayList<>();
            innerLoaders.add(LOADER_DEFAULT_RATES);
            scheme.loadOrder.put(LOADER_SEEDS, innerLoaders);

            // The tag and the default input storage are added only when the task holds those ids.
            if (!TextUtils.isEmpty(task.getHarvestProductId())) {
                final Bundle tagArgs = new Bundle();
                tagArgs.putString("id", task.getHarvestProductId());
                Pair<Integer, Bundle> tagLoader = new Pair<>(
                        LOADER_TAG, tagArgs);
                scheme.firstLoaders.add(tagLoader);
            }
            if (!TextUtils.isEmpty(task.getDefaultInputStorageId())) {
                final Bundle tagArgs = new Bundle();
                tagArgs.putString("id", task.getDefaultInputStorageId());
                Pair<Integer, Bundle> inputStorageLoader = new Pair<>(
                        LOADER_DEFAULT_INPUT_STORAGE, tagArgs);
                scheme.firstLoaders.add(inputStorageLoader);
            }

            return scheme;
        }

        /**
         * Requires a task with a crop type. The definition is found through the "type" key, which
         * must be lowercase to match LOWER(name), and a boundary shape loads only when the task
         * has one.
         */
        public static Scheme TaskDetails(Task task) {
            Scheme scheme = BaseTaskDetails(task);
            scheme.shouldReloadGlobal = true;

            final Bundle taskTypeIdBundle = new Bundle();
            taskTypeIdBundle.putString("type", task.getTaskType());

            Pair<Integer, Bundle> taskDefinitionLoader = new Pair<>(
                    LOADER_TASK_DEFINITION, taskTypeIdBundle);
            scheme.firstLoaders.add(taskDefinitionLoader);

            final Bundle cropTypeIdBundle = new Bundle();
            cropTypeIdBundle.putString("id", task.getCropType().getId());

            Pair<Integer, Bundle> cropTypeLoader = new Pair<>(
                    LOADER_CROP_TYPE, cropTypeIdBundle);
            scheme.firstLoaders.add(cropTypeLoader);

            if (!TextUtils.isEmpty(task.getBoundaryShapeId())) {
                final Bundle boundaryShapeBundle = new Bundle();
                boundaryShapeBundle.putString("id", task.getBoundaryShapeId());

                Pair<Integer, Bundle> boundaryShapeLoader = new Pair<>(
                        LOADER_BOUNDARY_SHAPE, boundaryShapeBundle);
                scheme.firstLoaders.add(boundaryShapeLoader);
            }

            return scheme;
        }

        /**
         * Requires a task with a crop type object. The crop product is added only when both the
         * crop type id and the harvest product id are set.
         */
        public static Scheme UnplannedWorkTaskDetails(Task task) {
            Scheme scheme = BaseTaskDetails(task);
            scheme.shouldReloadGlobal = false;

            if (!TextUtils.isEmpty(task.getCropType().getId()) &&
                    !TextUtils.isEmpty(task.getHarvestProductId())) {
                final Bundle cropProductArgs = new Bundle();
                cropProductArgs.putString("id",
                        task.getCropType().getId());
                cropProductArgs.putString("secondary_id",
                        task.getHarvestProductId());
                Pair<Integer, Bundle> cropProductLoader = new Pair<>(
                        LOADER_CROP_PRODUCT, cropProductArgs);
                scheme.firstLoaders.add(cropProductLoader);
            }

            return scheme;
        }

        /**
         * Loads the logged user, taking the id from the stored "id" preference.
         */
        public static Scheme HelpCenter(Context context) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle userBundle = new Bundle();
            userBundle.putString("id",
                    AccountUtils.getPreference(context, "id"));
            Pair<Integer, Bundle> user = new Pair<>(
                    LOADER_LOGGED_USER, userBundle);
            scheme.firstLoaders.add(user);

            return scheme;
        }

        /**
         * Like HarvestWorkOrderDetails but without the crop product or boundary shape: the task
         * leads to boundary, crop preference, teams and task definition.
         */
        public static Scheme SoilSamplingWorkOrderDetails(String workOrderId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = true;

            Bundle args = new Bundle();
            args.putString("id", workOrderId);

            Pair<Integer, Bundle> workOrderLoader = new Pair<>(
                    LOADER_WORK_ORDER, args);
            scheme.firstLoaders.add(workOrderLoader);

            List<Integer> loaders = new ArrayList<>();
            loaders.add(LOADER_LOGGED_USER);
            loaders.add(LOADER_ORGANIZATION_USER);
            loaders.add(LOADER_TASK);
            loaders.add(LOADER_TEMPLATE_ELEMENT_DEFINITIONS);
            scheme.loadOrder.put(LOADER_WORK_ORDER, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_RECORDS);
            scheme.loadOrder.put(LOADER_TEMPLATE_ELEMENT_DEFINITIONS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_BOUNDARY);
            loaders.add(LOADER_CROP_PREFERENCE);
            loaders.add(LOADER_TEAMS);
            loaders.add(LOADER_TASK_DEFINITION);
            scheme.loadOrder.put(LOADER_TASK, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_TEAM_MEMBERS);
            scheme.loadOrder.put(LOADER_TEAMS, loaders);

            loaders = new ArrayList<>();
            loaders.add(LOADER_ORGANIZATION_USERS);
            scheme.loadOrder.put(LOADER_TEAM_MEMBERS, loaders);

            return scheme;
        }

        /**
         * Three reloading first loaders. postProcess writes the organization's unit settings to
         * preferences and rebuilds the permissions from the logged user.
         */
        public static Scheme LoggedUserAndCurrentOrg(String orgId, String userId, String orgUserId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = true;

            final Bundle orgArgs = new Bundle();
            orgArgs.putString("id", orgId);
            Pair<Integer, Bundle> org = new Pair<>(
                    LOADER_CURRENT_ORGANIZATION, orgArgs);
            scheme.firstLoaders.add(org);

            final Bundle userBundle = new Bundle();
            userBundle.putString("id", userId);
            Pair<Integer, Bundle> user = new Pair<>(
                    LOADER_LOGGED_USER, userBundle);
            scheme.firstLoaders.add(user);

            final Bundle orgUserBundle = new Bundle();
            orgUserBundle.putString("id", orgUserId);
            Pair<Integer, Bundle> orgUser = new Pair<>(
                    LOADER_ORGANIZATION_USER, orgUserBundle);
            scheme.firstLoaders.add(orgUser);

            return scheme;
        }

        /**
         * Loads one organization user by id, without reloading.
         */
        public static Scheme LoggedOrgUser(String orgUserId) {
            Scheme scheme = new Scheme();
            scheme.shouldReloadGlobal = false;

            final Bundle orgUserBundle = new Bundle();
            orgUserBundle.putString("id", orgUserId);
            Pair<Integer, Bundle> orgUser = new Pair<>(
                    LOADER_ORGANIZATION_USER, orgUserBundle);
            scheme.firstLoaders.add(orgUser);

            return scheme;
        }
    }

    /**
     * Called once per finished load, which can mean many times per id when the scheme keeps
     * reloading. Entity and list results arrive after postProcess; records are passed on as
     * loaded.
     */
    public interface OnDataLoadedListener {
        void dataLoaded(int id, DBManageable entity);
        void dataLoaded(int id, List<DBManageable> entities);
        void recordsLoaded(int id, List<Record> records);
    }

    /**
     * Singleton holder for one activity-level and one fragment-level manager. It only keeps
     * references, which callers set and read.
     */
    @Singleton
    public static class Store {
        private DependencyLoaderManager mActivityDLM;
        private DependencyLoaderManager mFragmentDLM;

        @Inject
        Store() {

        }

        public DependencyLoaderManager getActivityDLM() {
            return mActivityDLM;
        }

        public void setActivityDLM(DependencyLoaderManager activityDLM) {
            mActivityDLM = activityDLM;
        }

        public DependencyLoaderManager getFragmentDLM() {
            return mFragmentDLM;
        }

        public void setFragmentDLM(DependencyLoaderManager dlm) {
            mFragmentDLM = dlm;
        }
    }

    /**
     * Keeps one manager across configuration changes, as a ViewModel outlives its activity's
     * recreation. The instance starts with no context or LoaderManager, so callers must supply
     * both through onContextProvided and setLoaderManager before loading.
     */
    public static class DLMViewModel
            extends ViewModel {
        private DependencyLoaderManager mInstance;

        public DLMViewModel() {
            mInstance = new DependencyLoaderManager(null, null);
        }

        public DependencyLoaderManager getInstance() {
            return mInstance;
        }
    }

    /**
     * Either argument may be null. onContextProvided builds the conversion graph only for a
     * BaseActivity context.
     */
    public DependencyLoaderManager(Context c, LoaderManager lm) {
        mLoaderManager = lm;
        mRequiredData = new SparseArray<>();
        mLoaderIds = new SparseArray<>();
        onContextProvided(c);
    }

    /**
     * Only swaps the reference; loaders already started stay with the LoaderManager that created
     * them.
     */
    public void setLoaderManager(LoaderManager loaderManager) {
        mLoaderManager = loaderManager;
    }

    public LoaderManager getLoaderManager() {
        return mLoaderManager;
    }

    /**
     * Each call replaces mContext. Only a BaseActivity context starts a new ConversionGraph build
     * and reads the permissions, and it must belong to a GranularApplication for the cast to
     * succeed.
     */
    public void onContextProvided(Context c) {
        mContext = c;

        if (c != null && c instanceof BaseActivity) {
            subscribeToConversionGraph(new ConversionGraph(
                    c.getApplicationContext(), ConversionContext.NO_CONTEXT));
            mPermissions = ((GranularApplication) c.getApplicationContext())
                    .getAppComponent().permissions();
        }
    }

    @Override
    public void subscribeToConversionGraph(ConversionGraph conversionGraph) {
        // Stores the graph and asks it to build, passing this instance as the callback that
        // conversionGraphBuilt answers.
        mConversionGraph = conversionGraph;
        mConversionGraph.build(this);
    }

    @Override
    public void conversionGraphBuilt() {
        // Replays the current scheme once the units are available. load(Scheme, listener) is
        // synchronized on this same instance, so a replay and a fresh load do not interleave. If
        // no scheme was set, the next load starts its loaders itself.
        synchronized (this) {
            if (mScheme != null) {
                load(mScheme, mOnDataLoadedListener);
            }
        }
    }

    /**
     * Restarts one loader with new arguments without the conversion-graph check of load(Scheme,
     * listener). The callbacks read mScheme, so a scheme must already be loaded, and the finish
     * also restarts the loaders listed after this one.
     */
    public void reload(int id, Bundle args) {
        load(id, args);
    }

    /**
     * Resets the barrier and the gathered ids before anything starts, so ids from the previous
     * scheme never reach the new loaders. If the graph is missing or still building, only the
     * scheme and listener are stored, and conversionGraphBuilt starts the first loaders later.
     */
    public synchronized void load(Scheme scheme, OnDataLoadedListener listener) {
        mScheme = scheme;
        mScheme.barrier().reload();
        mLoaderIds.clear();

        mOnDataLoadedListener = listener;

        if (mConversionGraph != null && !mConversionGraph.isBuilding()) {
            for (Pair<Integer, Bundle> loader : mScheme.firstLoaders) {
                load(loader.first, loader.second);
            }
        }
    }

    protected void load(int id, Bundle args) {

        // Destroying first drops any earlier loader under this id, including one started for a
        // previous scheme, before a fresh one is created. An id missing from both lists below is
        // only destroyed and never restarted.
        mLoaderManager.destroyLoader(id);

        // The three lists must match the ids each callback set can build. An id routed to the
        // wrong set would reach a factory with no case for it and get a bare loader.
        switch (id) {
            case LOADER_BOUNDARIES:
            case LOADER_BOUNDARY_SHAPES:
            case LOADER_CATALOG_MIXTURES:
            case LOADER_CHEMICAL_PRODUCT_CATEGORIES:
            case LOADER_CHEMICALS:
            case LOADER_CONCRETE_TASKS:
            case LOADER_CONTRACTS:
            case LOADER_CROP_PREFERENCES:
            case LOADER_CROP_PRODUCTS:
            case LOADER_CROP_QUALITY_METRICS:
            case LOADER_CROP_TYPES:
            case LOADER_DEFAULT_RATES:
            case LOADER_DRY_MIXTURES:
            case LOADER_EQUIPMENT:
            case LOADER_EQUIPMENT_TYPES:
            case LOADER_FERTILIZER_PRODUCT_CATEGORIES:
            case LOADER_FERTILIZERS:
            case LOADER_FIELD_GROUP_TYPES:
            case LOADER_FIELD_GROUPS:
            case LOADER_FINANCIAL_ACCOUNTS:
            case LOADER_BIN_SPECIFIC_SHRINKS:
            case LOADER_INPUT_STORAGES:
            case LOADER_LOCATIONS:
            case LOADER_MIXTURE_PRODUCTS:
            case LOADER_MIXTURES:
            case LOADER_NEARBY_TASK_INFOS:
            case LOADER_ORGANIZATION_USERS:
            case LOADER_PLANS:
            case LOADER_PRODUCTION_CYCLES:
            case LOADER_PRODUCTS:
            case LOADER_QUALITY_METRIC_UNITS:
            case LOADER_QUALITY_METRICS:
            case LOADER_RECOMMENDED_RATES:
            case LOADER_SEEDS:
            case LOADER_STORAGE_CONTAINERS:
            case LOADER_TAGS:
            case LOADER_TANK_MIXTURES:
            case LOADER_SEARCH_TASKS:
            case LOADER_TASK_ALLOCATIONS:
            case LOADER_TASKS:
            case LOADER_TASK_DEFINITIONS:
            case LOADER_TASK_FILTERS:
            case LOADER_TASK_MIXTURES:
            case LOADER_TASK_PRODUCTS:
            case LOADER_TASK_SEEDS:
            case LOADER_TEAM_MEMBERS:
            case LOADER_TEAMS:
            case LOADER_TEMPLATE_TASKS:
            case LOADER_TRANSFER_GROUP_MEMBERS:
            case LOADER_TRANSFERS:
            case LOADER_WORK_ORDERS:
                mLoaderManager.restartLoader(id, args, mEntityListLoaderCallbacks);
                break;
            case LOADER_BOUNDARY:
            case LOADER_BOUNDARY_SHAPE:
            case LOADER_CROP_PREFERENCE:
            case LOADER_CROP_PRODUCT:
            case LOADER_CROP_TYPE:
            case LOADER_BASE_CROP_SHRINKAGE:
            case LOADER_CURRENT_ORGANIZATION:
            case LOADER_DEFAULT_INPUT_STORAGE:
            case LOADER_LOGGED_USER:
            case LOADER_NEARBY_TASK:
            case LOADER_ORGANIZATION_USER:
            case LOADER_TAG:
            case LOADER_TASK:
            case LOADER_TASK_DEFINITION:
            case LOADER_TEAM:
            case LOADER_TEAM_MEMBER:
            case LOADER_TEMPLATE_ELEMENT_DEFINITIONS:
            case LOADER_TRANSFER_GROUP:
            case LOADER_USER:
            case LOADER_WORK_ORDER:
                mLoaderManager.restartLoader(id, args, mEntityLoaderCallbacks);
                break;
            case LOADER_RECORDS:
                mLoaderManager.restartLoader(id, args, mRecordLoaderCallbacks);
                break;
        }
    }

    /**
     * Starts the loaders that the scheme lists after the given parent loader.
     * @param parentId id of the loader whose data is now available
     */
    protected void loadNext(int parentId, DBManageable entity) {
        // Stores the work order or task first, so a RECORDS child started in this loop reads the
        // current work order from mRequiredData.
        handleDependencies(parentId, entity);
        if (mScheme.loadOrder.get(parentId) != null) {
            // Each child gets its own Bundle from getArgsForLoader, which starts from
            // Scheme.arguments when the scheme stored one for that child.
            for (Integer loaderId : mScheme.loadOrder.get(parentId)) {
                Bundle args = getArgsForLoader(loaderId, entity);
                load(loaderId, args);
            }
        }
    }

    protected void loadNext(int parentId, List<DBManageable> entities) {
        // This must run first: the DEFAULT_RATES, PRODUCTS and MIXTURE_PRODUCTS children read
        // their ids from mLoaderIds, which this parent's result has just extended.
        handleDependencies(parentId, entities);
        if (mScheme.loadOrder.get(parentId) != null) {
            for (Integer loaderId : mScheme.loadOrder.get(parentId)) {
                Bundle args = getArgsForLoader(loaderId, entities);
                load(loaderId, args);
            }
        }
    }

    /**
     * Keeps the latest work order and task in mRequiredData. A task is attached to the stored work
     * order when one exists, so WORK_ORDER must finish before TASK for the records loader to see
     * the task.
     */
    private void handleDependencies(int id, DBManageable entity) {
        switch (id) {
            case LOADER_TASK:
                if (mRequiredData.get(LOADER_WORK_ORDER, null) != null) {
                    ((WorkOrder) mRequiredData.get(LOADER_WORK_ORDER)).setTask((Task) entity);
                }
                mRequiredData.put(LOADER_TASK, entity);
                break;
            case LOADER_WORK_ORDER:
                mRequiredData.put(LOADER_WORK_ORDER, entity);
        }
    }

    /**
     * Collects the ids that later loaders in the scheme need, keyed by the loader that will
     * consume them. Lists are cleared when a scheme is loaded and otherwise only appended to, so
     * ids from every parent that feeds the same child
     * add up. With TASK_PRODUCTS, MIXTURES and SEEDS all feeding LOADER_DEFAULT_RATES, the third
     * load of that loader carries the rate ids of all three parents, and repeats are kept.
     */
    private synchronized void handleDependencies(int id, List<DBManageable> entities) {
        switch (id) {
            // All four mixture loaders feed two children: each mixture's default rate id goes to
            // DEFAULT_RATES and its own id to MIXTURE_PRODUCTS. Empty ids are skipped and
            // duplicates are kept.
            case LOADER_CATALOG_MIXTURES:
            case LOADER_DRY_MIXTURES:
            case LOADER_MIXTURES:
            case LOADER_TANK_MIXTURES:
                ArrayList<String> drIds;
                if (mLoaderIds.get(LOADER_DEFAULT_RATES) != null) {
                    drIds = mLoaderIds.get(LOADER_DEFAULT_RATES);
                } else {
                    drIds = new ArrayList<>();
                }
                for (DBManageable d : entities) {
                    Mixture mixture = (Mixture) d;
                    if (!TextUtils.isEmpty(mixture.getDefaultRate().getId())) {
                        drIds.add(mixture.getDefaultRate().getId());
                    }
                }
                mLoaderIds.put(LOADER_DEFAULT_RATES, drIds);

                ArrayList<String> mixIds;
                if (mLoaderIds.get(LOADER_MIXTURE_PRODUCTS) != null) {
                    mixIds = mLoaderIds.get(LOADER_MIXTURE_PRODUCTS);
                } else {
                    mixIds = new ArrayList<>();
                }
                for (DBManageable d : entities) {
                    Mixture mixture = (Mixture) d;
                    if (!TextUtils.isEmpty(mixture.getId())) {
                        mixIds.add(mixture.getId());
                    }
                }
                mLoaderIds.put(LOADER_MIXTURE_PRODUCTS, mixIds);
                break;
            // Mixture products add the ids of their products, which PRODUCTS reads the next time
            // it starts.
            case LOADER_MIXTURE_PRODUCTS:
                ArrayList<String> prodIds;
                if (mLoaderIds.get(LOADER_PRODUCTS) != null) {
                    prodIds = mLoaderIds.get(LOADER_PRODUCTS);
                } else {
                    prodIds = new ArrayList<>();
                }
                for (DBManageable d : entities) {
                    MixtureProduct mp = (MixtureProduct) d;
                    if (!TextUtils.isEmpty(mp.getProductId())) {
                        prodIds.add(mp.getProductId());
                    }
                }
                mLoaderIds.put(LOADER_PRODUCTS, prodIds);
                break;
            // Seeds add their default application rate ids to the shared rate list.
            case LOADER_SEEDS:
                if (mLoaderIds.get(LOADER_DEFAULT_RATES) != null) {
                    drIds = mLoaderIds.get(LOADER_DEFAULT_RATES);
                } else {
                    drIds = new ArrayList<>();
                }
                for (DBManageable d : entities) {
                    Seed s = (Seed) d;
                    if (!TextUtils.isEmpty(s.getDefaultApplicationRate().getId())) {
                        drIds.add(s.getDefaultApplicationRate().getId());
                    }
                }
                mLoaderIds.put(LOADER_DEFAULT_RATES, drIds);
                break;
            // Task mixtures add their prescribed rate ids to the rate list, even though their
            // scheme child is MIXTURES. Those ids are used the next time DEFAULT_RATES starts.
            case LOADER_TASK_MIXTURES:
                if (mLoaderIds.get(LOADER_DEFAULT_RATES) != null) {
                    drIds = mLoaderIds.get(LOADER_DEFAULT_RATES);
                } else {
                    drIds = new ArrayList<>();
                }
                for (DBManageable d : entities) {
                    TaskMixture mixTask = (TaskMixture) d;
                    if (!TextUtils.isEmpty(mixTask.getPrescribedRate().getId())) {
                        drIds.add(mixTask.getPrescribedRate().getId());
                    }
                }
                mLoaderIds.put(LOADER_DEFAULT_RATES, drIds);
                break;
            // Task products feed both lists: prescribed rate ids go to DEFAULT_RATES and product
            // ids go to PRODUCTS.
            case LOADER_TASK_PRODUCTS:
                if (mLoaderIds.get(LOADER_DEFAULT_RATES) != null) {
                    drIds = mLoaderIds.get(LOADER_DEFAULT_RATES);
                } else {
                    drIds = new ArrayList<>();
                }
                for (DBManageable d : entities) {
                    TaskProduct product = (TaskProduct) d;
                    if (!TextUtils.isEmpty(product.getPrescribedRate().getId())) {
                        drIds.add(product.getPrescribedRate().getId());
                    }
                }
                mLoaderIds.put(LOADER_DEFAULT_RATES, drIds);

                if (mLoaderIds.get(LOADER_PRODUCTS) != null) {
                    prodIds = mLoaderIds.get(LOADER_PRODUCTS);
                } else {
                    prodIds = new ArrayList<>();
                }
                for (DBManageable d : entities) {
                    TaskProduct product = (TaskProduct) d;
                    if (!TextUtils.isEmpty(product.getProductId())) {
                        prodIds.add(product.getProductId());
                    }
                }
                mLoaderIds.put(LOADER_PRODUCTS, prodIds);
                break;
            // Task seeds add their prescribed rate ids to the rate list.
            case LOADER_TASK_SEEDS:
                if (mLoaderIds.get(LOADER_DEFAULT_RATES) != null) {
                    drIds = mLoaderIds.get(LOADER_DEFAULT_RATES);
                } else {
                    drIds = new ArrayList<>();
                }
                for (DBManageable d : entities) {
                    TaskSeed seed = (TaskSeed) d;
                    if (!TextUtils.isEmpty(seed.getPrescribedRate().getId())) {
                        drIds.add(seed.getPrescribedRate().getId());
                    }
                }
                mLoaderIds.put(LOADER_DEFAULT_RATES, drIds);
                break;
        }
    }

    /**
     * Starts from the Bundle the scheme stored for this child, if any, and adds keys taken from
     * the parent entity. That stored Bundle is filled in place, so keys put here stay in
     * Scheme.arguments for later runs of the same child. Most cases cast without a type check, so
     * a child must only be listed under a parent of the type its case expects.
     */
    private Bundle getArgsForLoader(int loaderId, DBManageable entity) {
        Bundle args = mScheme.arguments.get(loaderId);
        if (args == null) {
            args = new Bundle();
        }
        switch (loaderId) {
            // A task with no boundary id leaves "id" unset, and the single-entity callbacks then
            // return a bare loader.
            case LOADER_BOUNDARY:
                if (entity != null) {
                    Task task = (Task) entity;
                    if (!TextUtils.isEmpty(task.getBoundaryId())) {
                        args.putString("id", task.getBoundaryId());
                    }
                }
                break;
            case LOADER_BOUNDARY_SHAPE:
                if (entity != null) {
                    Task task = (Task) entity;
                    if (!TextUtils.isEmpty(task.getBoundaryShapeId())) {
                        args.putString("id", task.getBoundaryShapeId());
                    }
                }
                break;
            // Accepts a Task parent, using its crop type, or a CropType parent, using its own id.
            case LOADER_CROP_PREFERENCE:
                if (entity != null) {
                    if (entity instanceof Task) {
                        Task task = (Task) entity;
                        if (task.getCropType() != null &&
                                !TextUtils.isEmpty(task.getCropType().getId())) {
                            args.putString("id",
                                    task.getCropType().getId());
                        }
                    } else if (entity instanceof CropType) {
                        CropType cropType = (CropType) entity;
                        if (!TextUtils.isEmpty(cropType.getId())) {
                            args.putString("id", cropType.getId());
                        }
                    }
                }
                break;
            // Both keys are set only when the task has a crop type id and a harvest product id.
            // Otherwise the crop product loader gets a bare loader.
            case LOADER_CROP_PRODUCT:
                if (entity != null) {
                    Task task = (Task) entity;
                    if (task.getCropType() != null &&
                            !TextUtils.isEmpty(task.getCropType().getId()) &&
                            !TextUtils.isEmpty(task.getHarvestProductId())) {
                        args.putString("id", task.getCropType().getId());
                        args.putString("secondary_id", task.getHarvestProductId());
                    }
                }
                break;
            // The instanceof check also covers a null entity, so only a Task parent adds the crop
            // type id.
            case LOADER_CROP_TYPE:
                if (entity instanceof Task) {
                    Task task = (Task) entity;
                    if (task.getCropType() != null &&
                            !TextUtils.isEmpty(task.getCropType().getId())) {
                        args.putString("id", task.getCropType().getId());
                    }
                }
                break;
            // Accepts a Task parent or a CropProduct parent. Either one must supply both the crop
            // type and the harvest product, or no keys are set.
            case LOADER_BASE_CROP_SHRINKAGE:
                if (entity != null) {
                    if (entity instanceof Task) {
                        Task task = (Task) entity;
                        if (task.getCropType() != null &&
                                !TextUtils.isEmpty(task.getCropType().getId()) &&
                                !TextUtils.isEmpty(task.getHarvestProductId())) {
                            args.putString("id", task.getCropType().getId());
                            args.putString("secondary_id", task.getHarvestProductId());
                        }
                    } else if (entity instanceof CropProduct) {
                        CropProduct cropProduct = (CropProduct) entity;
                        if (!TextUtils.isEmpty(cropProduct.getCropTypeId()) &&
                                !TextUtils.isEmpty(cropProduct.getHarvestProductId())) {
                            args.putString("id", cropProduct.getCropTypeId());
                            args.putString("secondary_id", cropProduct.getHarvestProductId());
                        }
                    }
                }
                break;
            // Reads the current organization id from preferences, whatever the parent is.
            case LOADER_CURRENT_ORGANIZATION:
                args.putString("id", AccountUtils.getPreference(mContext,
                        "current_organization_id"));
                break;
            case LOADER_DEFAULT_INPUT_STORAGE:
                if (entity != null) {
                    Task task = (Task) entity;
                    if (!TextUtils.isEmpty(task.getDefaultInputStorageId())) {
                        args.putString("id", task.getDefaultInputStorageId());
                    }
                }
                break;
            // Only a NearbyTask parent adds an id. Any other parent leaves the Bundle as stored.
            case LOADER_NEARBY_TASK_INFOS:
                if (entity != null) {
                    if (entity instanceof NearbyTask) {
                        NearbyTask nearbyTask = (NearbyTask) entity;
                        args.putString("id", nearbyTask.getId());
                    }
                }
                break;
            // Reads the logged user's id from the stored "id" preference, whatever the parent is.
            case LOADER_LOGGED_USER:
                args.putString("id", AccountUtils.getPreference(mContext,
                        "id"));
                break;
            // The parent must be a work order, and its assignee organization user becomes the id.
            case LOADER_ORGANIZATION_USER:
                if (entity != null) {
                    WorkOrder workOrder = (WorkOrder) entity;
                    if (!TextUtils.isEmpty(workOrder.getAssigneeOrganizationUserId())) {
                        args.putString("id",
                                workOrder.getAssigneeOrganizationUserId());
                    }
                }
                break;
            // Nothing is added, because the records loader reads the work order from mRequiredData
            // and takes only create_if_missing from the Bundle.
            case LOADER_RECORDS:
                break;
            // The parent must be a CropType. Its id reaches the branch of the list callbacks that
            // selects seeds by crop_type_id.
            case LOADER_SEEDS:
                if (entity != null) {
                    CropType cropType = (CropType) entity;
                    if (!TextUtils.isEmpty(cropType.getId())) {
                        args.putString("id", cropType.getId());
                    }
                }
                break;
            // The task's harvest product id is the tag's id.
            case LOADER_TAG:
                if (entity != null) {
                    Task task = (Task) entity;
                    if (!TextUtils.isEmpty(task.getHarvestProductId())) {
                        args.putString("id", task.getHarvestProductId());
                    }
                }
              break;
            // The parent must be a work order; its task id becomes the id.
            case LOADER_TASK:
                if (entity != null) {
                    WorkOrder workOrder = (WorkOrder) entity;
                    if (!TextUtils.isEmpty(workOrder.getTaskId())) {
                        args.putString("id", workOrder.getTaskId());
                    }
                }
                break;
            // Puts the task type under "type", which the entity callbacks compare with the
            // lowercased definition name.
            case LOADER_TASK_DEFINITION:
                if (entity instanceof Task) {
                    Task task = (Task) entity;
                    if (!TextUtils.isEmpty(task.getTaskType())) {
                        args.putString("type", task.getTaskType());
                    }
                }
                break;
            // A Task parent's id becomes the source id, matched as task_id.
            case LOADER_TASK_MIXTURES:
            case LOADER_TASK_PRODUCTS:
            case LOADER_TASK_SEEDS:
                if (entity != null && entity instanceof Task) {
                    Task taskTemplate = (Task) entity;
                    if (!TextUtils.isEmpty(taskTemplate.getId())) {
                        args.putString("id", taskTemplate.getId());
                    }
                }
                break;
            // TEAM and TEAM_MEMBER put their id even when it is empty, unlike most cases above.
            case LOADER_TEAM:
                if (entity != null && entity instanceof TeamMember) {
                    TeamMember member = (TeamMember) entity;
                    args.putString("id", member.getTeamId());
                }
                break;
            case LOADER_TEAM_MEMBER:
                if (entity != null && entity instanceof WorkOrder) {
                    WorkOrder workOrder = (WorkOrder) entity;
                    args.putString("id", workOrder.getTeamMemberId());
                }
                break;
            // The task's id becomes the source id, and teams are matched by task_id.
            case LOADER_TEAMS:
                if (entity != null && entity instanceof Task) {
                    Task task = (Task) entity;
                    args.putString("id", task.getId());
                }
                break;
            case LOADER_TEMPLATE_ELEMENT_DEFINITIONS:
                // Puts an id key so the entity callbacks reach the case that builds this loader,
                // which uses no selection.
                args.putString("id", "");
                break;
            case LOADER_TRANSFER_GROUP_MEMBERS:
                if (entity != null) {
                    // The parent must be a TransferGroup; its id becomes the source id, matched as
                    // transfer_group_id.
                    TransferGroup transferGroup = (TransferGroup) entity;
                    if (!TextUtils.isEmpty(transferGroup.getId())) {
                        args.putString("id", transferGroup.getId());
                    }
                }
                break;
            case LOADER_USER:
                if (entity != null) {
                    // The parent must be an organization user; the id of its embedded user becomes
                    // the id.
                    OrganizationUser organizationUser = (OrganizationUser) entity;
                    if (organizationUser.getUser() != null && !TextUtils.isEmpty(organizationUser.getUser().getId())) {
                        args.putString("id", organizationUser.getUser().getId());
                    }
                }
                break;
            default:
                // Any other child gets the parent's id when the parent is a Base.
                // CROP_QUALITY_METRICS under CROP_PRODUCT, for example, reads it as
                // crop_product_id.
                if (entity != null && entity instanceof Base) {
                    Base b = (Base) entity;
                    args.putString("id", b.getId());
                }
                break;
        }
        return args;
    }

    /**
     * Builds a child's Bundle from a list result. The gathered ids are not de-duplicated, so two
     * transfers into the same bin put that container id in twice. A parent that yields no ids
     * still puts an empty list, which the list callbacks treat the same as no list.
     */
    private Bundle getArgsForLoader(int loaderId, List<DBManageable> entities) {
        Bundle args = mScheme.arguments.get(loaderId);
        if (args == null) {
            args = new Bundle();
        }
        switch (loaderId) {
            case LOADER_BOUNDARIES:
                // The parent must be a task list; each task's boundary id is collected.
                ArrayList<String> boundaryIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    Task task = (Task) e;
                    if (!TextUtils.isEmpty(task.getBoundaryId())) {
                        boundaryIds.add(task.getBoundaryId());
                    }
                }
                args.putStringArrayList("ids", boundaryIds);
                break;
            case LOADER_BOUNDARY_SHAPES:
                ArrayList<String> shapeIds = new ArrayList<>();
                // The first element decides the parent type: Plans give their shape ids, Tasks
                // give theirs, and an empty list gives an empty id list.
                if (entities != null && entities.size() > 0) {
                    if (entities.get(0) instanceof Plan) {
                        for (DBManageable e : entities) {
                            Plan p = (Plan) e;
                            if (!TextUtils.isEmpty(p.getBoundaryShapeId())) {
                                shapeIds.add(p.getBoundaryShapeId());
                            }
                        }
                    } else if (entities.get(0) instanceof Task) {
                        for (DBManageable e : entities) {
                            Task task = (Task) e;
                            if (!TextUtils.isEmpty(task.getBoundaryShapeId())) {
                                shapeIds.add(task.getBoundaryShapeId());
                            }
                        }
                    }
                }
                args.putStringArrayList("ids", shapeIds);
                break;
            case LOADER_CHEMICALS:
            case LOADER_FERTILIZERS:
                // The parent must be a category list; the category ids become the "ids" that
                // CHEMICALS and FERTILIZERS match as category_id.
                ArrayList<String> categoryIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    ProductCategory pc = (ProductCategory) e;
                    if (!TextUtils.isEmpty(pc.getId())) {
                        categoryIds.add(pc.getId());
                    }
                }
                args.putStringArrayList("ids", categoryIds);
                break;
            case LOADER_CONTRACTS:
                // Transfers give the ids of the contracts they reference.
                ArrayList<String> contractIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    Transfer t = (Transfer) e;
                    if (!TextUtils.isEmpty(t.getContractId())) {
                        contractIds.add(t.getContractId());
                    }
                }
                args.putStringArrayList("ids", contractIds);
                break;
            case LOADER_CROP_PREFERENCES:
                // Crop types or tasks give crop type ids, passed as "parent_ids" so the
                // preferences are matched by crop_type_id.
                ArrayList<String> cropTypeIds = new ArrayList<>();
                if (entities != null && entities.size() > 0) {
                    if (entities.get(0) instanceof CropType) {
                        for (DBManageable e : entities) {
                            CropType ct = (CropType) e;
                            if (!TextUtils.isEmpty(ct.getId())) {
                                cropTypeIds.add(ct.getId());
                            }
                        }
                    } else if (entities.get(0) instanceof Task) {
                        for (DBManageable e : entities) {
                            Task task = (Task) e;
                            if (task.getCropType() != null &&
                                    !TextUtils.isEmpty(task.getCropType().getId())) {
                                cropTypeIds.add(task.getCropType().getId());
                            }
                        }
                    }
                }
                args.putStringArrayList("parent_ids", cropTypeIds);
                break;
            case LOADER_CROP_TYPES:
                // Only crop product parents give ids. Any other parent leaves the list empty, and
                // CROP_TYPES then loads every crop type.
                ArrayList<String> cropIds = new ArrayList<>();
                if (entities != null && entities.size() > 0) {
                    if (entities.get(0) instanceof CropProduct) {
                        for (DBManageable e : entities) {
                            CropProduct cp = (CropProduct) e;
                            if (!TextUtils.isEmpty(cp.getCropTypeId())) {
                                cropIds.add(cp.getCropTypeId());
                            }
                        }
                    }
                }
                args.putStringArrayList("ids", cropIds);
                break;
            case LOADER_DEFAULT_RATES:
                // Only the accumulated rate ids are used, never the parent list directly. If
                // nothing was gathered, no key is set and DEFAULT_RATES gets a bare loader.
                if (mLoaderIds.get(LOADER_DEFAULT_RATES) != null) {
                    args.putStringArrayList("ids", mLoaderIds.get(LOADER_DEFAULT_RATES));
                }
                break;
            case LOADER_EQUIPMENT:
                ArrayList<String> ids = new ArrayList<>();
                String idKey = null;
                // EquipmentType parents give "parent_ids", which are matched as equipment_type_id;
                // transfers and work orders give equipment "ids". An empty parent list sets no
                // key, so equipment then gets a bare loader.
                if (entities != null && entities.size() > 0) {
                    if (entities.get(0) instanceof EquipmentType) {
                        for (DBManageable e : entities) {
                            EquipmentType et = (EquipmentType) e;
                            if (!TextUtils.isEmpty(et.getId())) {
                                ids.add(et.getId());
                            }
                            idKey = "parent_ids";
                        }
                    } else if (entities.get(0) instanceof Transfer) {
                        for (DBManageable e : entities) {
                            Transfer t = (Transfer) e;
                            // Both ends of a transfer are checked, so a transfer from one machine
                            // to another contributes both ids.
                            if (t.getFrom() != null && TextUtils.equals(t.getFrom().getBusinessObjectClass(), "equipment")
                                    && !TextUtils.isEmpty(t.getFrom().getBusinessObjectId())) {
                                ids.add(t.getFrom().getBusinessObjectId());
                            }
                            if (t.getTo() != null && TextUtils.equals(t.getTo().getBusinessObjectClass(), "equipment")
                                    && !TextUtils.isEmpty(t.getTo().getBusinessObjectId())) {
                                ids.add(t.getTo().getBusinessObjectId());
                            }
                            idKey = "ids";
                        }
                    } else if (entities.get(0) instanceof WorkOrder) {
                        for (DBManageable e : entities) {
                            WorkOrder wo = (WorkOrder) e;
                            if (!TextUtils.isEmpty(wo.getPlannedEquipmentId())) {
                                ids.add(wo.getPlannedEquipmentId());
                            }
                            idKey = "ids";
                        }
                    }
                }
                if (!TextUtils.isEmpty(idKey)) {
                    args.putStringArrayList(idKey, ids);
                }
                break;
            case LOADER_EQUIPMENT_TYPES:
                // The parent must be an equipment list; each item's equipment type id is
                // collected.
                ArrayList<String> typeIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    Equipment equipment = (Equipment) e;
                    if (!TextUtils.isEmpty(equipment.getEquipmentTypeId())) {
                        typeIds.add(equipment.getEquipmentTypeId());
                    }
                }
                args.putStringArrayList("ids", typeIds);
                break;
            case LOADER_FINANCIAL_ACCOUNTS:
                // The parent must be an allocation list; each allocation's financial account id is
                // collected.
                ArrayList<String> accountIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    TaskAllocation ta = (TaskAllocation) e;
                    if (!TextUtils.isEmpty(ta.getFinancialAccountId())) {
                        accountIds.add(ta.getFinancialAccountId());
                    }
                }
                args.putStringArrayList("ids", accountIds);
                break;
            case LOADER_BIN_SPECIFIC_SHRINKS:
                // Only containers that report crop shrinkage are kept. Their ids go under
                // "parent_ids" and are matched as storage_container_id.
                ArrayList<String> containerIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    StorageContainer sc = (StorageContainer) e;
                    if (sc.hasCropShrinkage() && !TextUtils.isEmpty(sc.getId())) {
                        containerIds.add(sc.getId());
                    }
                }
                args.putStringArrayList("parent_ids", containerIds);
                break;
            case LOADER_LOCATIONS:
                // The parent must be a container list; each container's location id is collected.
                ArrayList<String> locationIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    StorageContainer sc = (StorageContainer) e;
                    if (!TextUtils.isEmpty(sc.getLocationId())) {
                        locationIds.add(sc.getLocationId());
                    }
                }
                args.putStringArrayList("ids", locationIds);
                break;
            case LOADER_MIXTURE_PRODUCTS:
                ArrayList<String> mixtureIds = new ArrayList<>();
                // Prefers the list gathered in handleDependencies, which is always present after a
                // mixtures parent. The loop below runs only when no mixture ids have been gathered
                // since the scheme loaded.
                if (mLoaderIds.get(LOADER_MIXTURE_PRODUCTS) != null) {
                    mixtureIds = mLoaderIds.get(LOADER_MIXTURE_PRODUCTS);
                } else {
                    for (DBManageable e : entities) {
                        Mixture m = (Mixture) e;
                        if (!TextUtils.isEmpty(m.getId())) {
                            mixtureIds.add(m.getId());
                        }
                    }
                }
                args.putStringArrayList("parent_ids", mixtureIds);
                break;
            case LOADER_MIXTURES:
                // Task mixtures give the ids of the mixtures they use.
                ArrayList<String> ingredientIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    TaskMixture tm = (TaskMixture) e;
                    if (!TextUtils.isEmpty(tm.getMixtureId())) {
                        ingredientIds.add(tm.getMixtureId());
                    }
                }
                args.putStringArrayList("ids", ingredientIds);
                break;
            case LOADER_NEARBY_TASK_INFOS:
                // Transfers give the ids of the tasks they belong to, and these are matched as
                // nearby task info ids.
                ArrayList<String> taskIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    Transfer t = (Transfer) e;
                    if (!TextUtils.isEmpty(t.getOfTaskId())) {
                        taskIds.add(t.getOfTaskId());
                    }
                }
                args.putStringArrayList("ids", taskIds);
                break;
            case LOADER_ORGANIZATION_USERS:
                // Each element is checked on its own, so a list could mix team members and work
                // orders. Team members give their organization user ids, and work orders give
                // their assignees.
                ArrayList<String> organizationUserIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    if (e instanceof TeamMember) {
                        TeamMember teamMember = (TeamMember) e;
                        if (!TextUtils.isEmpty(teamMember.getOrganizationUserId())) {
                            organizationUserIds.add(teamMember.getOrganizationUserId());
                        }
                    } else if (e instanceof WorkOrder) {
                        WorkOrder workOrder = (WorkOrder) e;
                        if (!TextUtils.isEmpty(workOrder.getAssigneeOrganizationUserId())) {
                            organizationUserIds.add(workOrder.getAssigneeOrganizationUserId());
                        }
                    }
                }
                args.putStringArrayList("ids", organizationUserIds);
                break;
            case LOADER_PRODUCTION_CYCLES:
                // Only plan parents give cycle ids. Otherwise the list stays empty, and
                // PRODUCTION_CYCLES falls back to its year-filtered unconditional case.
                ArrayList<String> productionCycleIds = new ArrayList<>();
                if (entities != null && entities.size() > 0) {
                    if (entities.get(0) instanceof Plan) {
                        for (DBManageable e : entities) {
                            Plan p = (Plan) e;
                            if (!TextUtils.isEmpty(p.getProductionCycleId())) {
                                productionCycleIds.add(p.getProductionCycleId());
                            }
                        }
                    }
                }
                args.putStringArrayList("ids", productionCycleIds);
                break;
            case LOADER_PRODUCTS:
                // Only accumulated product ids are used. If none are stored or the list is empty,
                // PRODUCTS falls back to every active product.
                ArrayList<String> productIds = mLoaderIds.get(LOADER_PRODUCTS);
                if (productIds != null) {
                    args.putStringArrayList("ids", productIds);
                }
                break;
            case LOADER_QUALITY_METRIC_UNITS:
                // Unit values are passed through DBUtils.Escape before they go under "parent_ids".
                ArrayList<String> units = new ArrayList<>();
                for (DBManageable e : entities) {
                    QualityMetric qm = (QualityMetric) e;
                    if (!TextUtils.isEmpty(qm.getQualityMetricUnit())) {
                        units.add(DBUtils.Escape(qm.getQualityMetricUnit()));
                    }
                }
                args.putStringArrayList("parent_ids", units);
                break;
            case LOADER_QUALITY_METRICS:
                // Metric keys are passed through DBUtils.Escape before they go under "parent_ids",
                // which is matched as quality_metric_key.
                ArrayList<String> metrics = new ArrayList<>();
                for (DBManageable e : entities) {
                    CropProductQualityMetric cpqm = (CropProductQualityMetric) e;
                    if (!TextUtils.isEmpty(cpqm.getQualityMetricKey())) {
                        metrics.add(DBUtils.Escape(cpqm.getQualityMetricKey()));
                    }
                }
                args.putStringArrayList("parent_ids", metrics);
                break;
            case LOADER_RECOMMENDED_RATES:
                // The ids collected are those of each product's recommended rate.
                ArrayList<String> productIdList = new ArrayList<>();
                for (DBManageable e : entities) {
                    Product p = (Product) e;
                    if (!TextUtils.isEmpty(p.getRecommendedRate().getId())) {
                        productIdList.add(p.getRecommendedRate().getId());
                    }
                }
                args.putStringArrayList("ids", productIdList);
                break;
            case LOADER_SEEDS:
                // Task seeds give the ids of the seeds they use.
                ArrayList<String> seedIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    TaskSeed ts = (TaskSeed) e;
                    if (!TextUtils.isEmpty(ts.getSeedId())) {
                        seedIds.add(ts.getSeedId());
                    }
                }
                args.putStringArrayList("ids", seedIds);
                break;
            case LOADER_STORAGE_CONTAINERS:
                // Each transfer can give up to three ids: its intended destination and either end
                // that is a storage container. A transfer whose intended destination b1 is also
                // its To end puts b1 in twice.
                ArrayList<String> storeIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    Transfer t = (Transfer) e;
                    if (!TextUtils.isEmpty(t.getIntendedDestinationId())) {
                        storeIds.add(t.getIntendedDestinationId());
                    }
                    if (t.getFrom() != null && TextUtils.equals(
                            t.getFrom().getBusinessObjectClass(), "storage_container")
                            && !TextUtils.isEmpty(t.getFrom().getBusinessObjectId())) {
                        storeIds.add(t.getFrom().getBusinessObjectId());
                    }
                    if (t.getTo() != null && TextUtils.equals(
                            t.getTo().getBusinessObjectClass(), "storage_container")
                            && !TextUtils.isEmpty(t.getTo().getBusinessObjectId())) {
                        storeIds.add(t.getTo().getBusinessObjectId());
                    }
                }
                args.putStringArrayList("ids", storeIds);
                break;
            case LOADER_TAGS:
                // Crop products give their harvest product ids as tag ids.
                ArrayList<String> tagIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    CropProduct cp = (CropProduct) e;
                    if (!TextUtils.isEmpty(cp.getHarvestProductId())) {
                        tagIds.add(cp.getHarvestProductId());
                    }
                }
                args.putStringArrayList("ids", tagIds);
                break;
            case LOADER_TASKS:
                // Work orders give their task ids.
                ArrayList<String> woTaskIds = new ArrayList<>();
                for (DBManageable d : entities) {
                    WorkOrder workOrder = (WorkOrder) d;
                    if (!TextUtils.isEmpty(workOrder.getTaskId())) {
                        woTaskIds.add(workOrder.getTaskId());
                    }
                }
                args.putStringArrayList("ids", woTaskIds);
                break;
            case LOADER_TEAM_MEMBERS:
                // Teams give their ids, which TEAM_MEMBERS matches as team_id.
                ArrayList<String> teamIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    Team team = (Team) e;
                    if (!TextUtils.isEmpty(team.getId())) {
                        teamIds.add(team.getId());
                    }
                }
                args.putStringArrayList("ids", teamIds);
                break;
            case LOADER_TRANSFERS:
                // Transfer group members give the ids of their transfers.
                ArrayList<String> transferIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    TransferGroupMember tgm = (TransferGroupMember) e;
                    if (!TextUtils.isEmpty(tgm.getTransferId())) {
                        transferIds.add(tgm.getTransferId());
                    }
                }
                args.putStringArrayList("ids", transferIds);
                break;
            default:
                // Every element is cast to Base and its id collected under "parent_ids", with no
                // empty-id filter.
                ArrayList<String> entityIds = new ArrayList<>();
                for (DBManageable e : entities) {
                    entityIds.add(((Base) e).getId());
                }
                args.putStringArrayList("parent_ids", entityIds);
                break;

        }
        return args;
    }

    /**
     * Completes an entity before anyone sees it. Unit ids become unit objects from the conversion
     * graph, organization settings are copied to preferences, the logged user refreshes
     * permissions, and a task definition is attached to the stored task.
     */
    private void postProcess(int loaderId, DBManageable entity) {
        switch (loaderId) {
            case LOADER_CROP_PRODUCT:
                if (entity != null) {
                    CropProduct product = (CropProduct) entity;
                    // Each of the five unit ids on the crop product is resolved separately through
                    // the conversion graph.
                    product.setBaseUnit(mConversionGraph.getUnit(product.getBaseUnitId()));
                    product.setYieldUnit(mConversionGraph.getUnit(product.getYieldUnitId()));
                    product.setTransferUnit(mConversionGraph.getUnit(product.getTransferUnitId()));
                    product.setSalesUnit(mConversionGraph.getUnit(product.getSalesUnitId()));
                    product.setInventoryUnit(mConversionGraph.getUnit(product.getInventoryUnitId()));
                }
                break;
            case LOADER_CURRENT_ORGANIZATION:
                if (entity != null) {
                    Organization org = (Organization) entity;

                    // Measurement systems are compared as Gson JSON text, so the preference is
                    // written only when the serialized form changes.
                    String measurementSystemsJSON = new Gson().toJson(org.getMeasurementSystems());
                    if (!TextUtils.equals(measurementSystemsJSON, AccountUtils.getPreference(mContext,
                            "measurement_system"))) {
                        AccountUtils.setPreference(mContext, "measurement_system",
                                measurementSystemsJSON);
                    }

                    // The default area and distance units are also written only when they differ
                    // from the stored preferences.
                    if (!TextUtils.equals(org.getDefaultAreaUnitsId(),
                            AccountUtils.getPreference(mContext, "default_area_organization_unit_id"))) {
                        AccountUtils.setPreference(mContext, "default_area_organization_unit_id",
                                org.getDefaultAreaUnitsId());
                    }
                    if (!TextUtils.equals(org.getDefaultDistanceUnitId(),
                            AccountUtils.getPreference(mContext, "default_distance_organization_unit_id"))) {
                        AccountUtils.setPreference(mContext, "default_distance_organization_unit_id",
                                org.getDefaultDistanceUnitId());
                    }
                }
                break;
            case LOADER_LOGGED_USER:
                if (entity != null) {
                    // Reuses the permissions object when one exists and otherwise creates one from
                    // the user.
                    if (mPermissions != null) {
                        mPermissions.reload((User) entity);
                    } else {
                        mPermissions = new Permissions((User) entity);
                    }
                }
                break;
            case LOADER_TASK_DEFINITION:
                if (entity != null) {
                    // The definition is attached only if a task is stored in mRequiredData, which
                    // a TASK finish provides.
                    if (mRequiredData.get(LOADER_TASK) != null) {
                        ((Task) mRequiredData.get(LOADER_TASK))
                                .setTaskDefinition((TaskDefinition) entity);
                    }
                }
                break;
        }
    }

    /**
     * Resolves unit ids to unit objects for each element of a list result. Each case casts every
     * element to the type its loader builds.
     */
    private void postProcess(int loaderId, List<DBManageable> entities) {
        switch (loaderId) {
            case LOADER_CHEMICALS:
            case LOADER_FERTILIZERS:
            // The chemical, fertilizer and product lists all hold Product objects, so they share
            // this resolution of base, purchase, inventory and application units.
            case LOADER_PRODUCTS:
                for (DBManageable m : entities) {
                    Product product = (Product) m;
                    product.setBaseUnit(mConversionGraph.getUnit(product.getBaseUnitId()));
                    product.setDefaultPurchaseUnit(mConversionGraph.getUnit(product.getDefaultPurchaseUnitId()));
                    product.setDefaultInventoryUnit(mConversionGraph.getUnit(product.getDefaultInventoryUnitId()));
                    product.setDefaultApplicationUnit(mConversionGraph.getUnit(product.getDefaultApplicationUnitId()));
                }
                break;
            case LOADER_CROP_PRODUCTS:
                for (DBManageable m : entities) {
                    CropProduct cp = (CropProduct) m;
                    if (cp != null) {
                        cp.setBaseUnit(mConversionGraph.getUnit(cp.getBaseUnitId()));
                        cp.setYieldUnit(mConversionGraph.getUnit(cp.getYieldUnitId()));
                        cp.setTransferUnit(mConversionGraph.getUnit(cp.getTransferUnitId()));
                        cp.setSalesUnit(mConversionGraph.getUnit(cp.getSalesUnitId()));
                        cp.setInventoryUnit(mConversionGraph.getUnit(cp.getInventoryUnitId()));
                    }
                }
                break;
            case LOADER_DEFAULT_RATES:
            // Default and recommended rates both resolve their numerator and denominator units.
            case LOADER_RECOMMENDED_RATES:
                for (DBManageable m : entities) {
                    Rate rate = (Rate) m;
                    rate.setNumeratorUnit(mConversionGraph.getUnit(rate.getNumeratorUnitId()));
                    rate.setDenominatorUnit(mConversionGraph.getUnit(rate.getDenominatorUnitId()));
                }
                break;
            case LOADER_MIXTURE_PRODUCTS:
                for (DBManageable m : entities) {
                    MixtureProduct mixtureProduct = (MixtureProduct) m;
                    // A mixture product's units sit on its embedded rate, so they are resolved on
                    // that object.
                    mixtureProduct.getRate().setNumeratorUnit(
                            mConversionGraph.getUnit(mixtureProduct.getRate().getNumeratorUnitId()));
                    mixtureProduct.getRate().setDenominatorUnit(
                            mConversionGraph.getUnit(mixtureProduct.getRate().getDenominatorUnitId()));
                }
                break;
            case LOADER_SEEDS:
                // Seeds resolve the same four units as products.
                for (DBManageable m : entities) {
                    Seed seed = (Seed) m;
                    seed.setBaseUnit(mConversionGraph.getUnit(seed.getBaseUnitId()));
                    seed.setDefaultPurchaseUnit(mConversionGraph.getUnit(seed.getDefaultPurchaseUnitId()));
                    seed.setDefaultInventoryUnit(mConversionGraph.getUnit(seed.getDefaultInventoryUnitId()));
                    seed.setDefaultApplicationUnit(mConversionGraph.getUnit(seed.getDefaultApplicationUnitId()));
                }
                break;
            case LOADER_TASK_SEEDS:
                // Task seeds only resolve their prescribed quantity unit.
                for (DBManageable m : entities) {
                    TaskSeed eTaskSeed = (TaskSeed) m;
                    eTaskSeed.setQuantityPrescribedUnit(mConversionGraph.getUnit(eTaskSeed.getQuantityPrescribedUnitsId()));
                }
                break;
            case LOADER_TRANSFERS:
                for (DBManageable m : entities) {
                    Transfer t = (Transfer) m;
                    // Each end of a transfer is resolved only when present. Its group metrics and
                    // metrics are filled only when they exist, covering gross, tare, transfer and
                    // account quantities.
                    if (t.getFrom() != null) {
                        t.getFrom().setQuantityUnit(mConversionGraph.getUnit(t.getFrom().getQuantityUnitId()));
                        if (t.getFrom().getGroupMetrics() != null) {
                            t.getFrom().getGroupMetrics().setGrossQuantityUnit(mConversionGraph.getUnit(t.getFrom().getGroupMetrics().getGrossQuantityUnitId()));
                            t.getFrom().getGroupMetrics().setTareQuantityUnit(mConversionGraph.getUnit(t.getFrom().getGroupMetrics().getTareQuantityUnitId()));
                        }
                        if (t.getFrom().getMetrics() != null) {
                            t.getFrom().getMetrics().setTransferQuantityUnit(mConversionGraph.getUnit(t.getFrom().getMetrics().getTransferQuantityUnitId()));
                            t.getFrom().getMetrics().setAccountQuantityUnit(mConversionGraph.getUnit(t.getFrom().getMetrics().getAccountQuantityUnitId()));
                        }
                    }
                    if (t.getTo() != null) {
                        t.getTo().setQuantityUnit(mConversionGraph.getUnit(t.getTo().getQuantityUnitId()));
                        if (t.getTo().getGroupMetrics() != null) {
                            t.getTo().getGroupMetrics().setGrossQuantityUnit(mConversionGraph.getUnit(t.getTo().getGroupMetrics().getGrossQuantityUnitId()));
                            t.getTo().getGroupMetrics().setTareQuantityUnit(mConversionGraph.getUnit(t.getTo().getGroupMetrics().getTareQuantityUnitId()));
                        }
                        if (t.getTo().getMetrics() != null) {
                            t.getTo().getMetrics().setTransferQuantityUnit(mConversionGraph.getUnit(t.getTo().getMetrics().getTransferQuantityUnitId()));
                            t.getTo().getMetrics().setAccountQuantityUnit(mConversionGraph.getUnit(t.getTo().getMetrics().getAccountQuantityUnitId()));
                        }
                    }
                }
                break;
        }
    }

}
