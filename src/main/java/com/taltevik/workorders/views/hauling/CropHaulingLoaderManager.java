/*
 * Runs a fixed chain of Android loaders that rebuilds a hauling load through the app's content
 * URIs. It reads one transfer group by id, then its transfers and group members, and then the
 * production cycle, crop product, storage containers, locations, shrinkages, operators, equipment,
 * contracts and quality metrics those transfers refer to. Each onLoadFinished attaches its results
 * to the Transfer objects in the shared mTransfers list and calls loadNext, which restarts the
 * next loader by id, so later queries read fields that earlier steps filled. A second short chain
 * goes from the current production cycle through the current operator to the "nothing" special
 * node. Results, the end of the chain and any early stop are reported through OnLoadfinished, and
 * scale ticket photos arrive separately through onPhotosLoaded.
 */
package com.taltevik.workorders.views.hauling;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.taltevik.workorders.R;
import com.taltevik.workorders.data.Photo;
import com.taltevik.workorders.helpers.RetrieveAPhotoHelper;
import com.taltevik.workorders.loaders.EntityListLoader;
import com.taltevik.workorders.loaders.EntityLoader;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Contract;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropProductQualityMetric;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Equipment;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.OrganizationUser;
import com.taltevik.workorders.networking.model.ProductionCycle;
import com.taltevik.workorders.networking.model.QualityMetric;
import com.taltevik.workorders.networking.model.SpecialNode;
import com.taltevik.workorders.networking.model.StorageContainer;
import com.taltevik.workorders.networking.model.Tag;
import com.taltevik.workorders.networking.model.Transfer;
import com.taltevik.workorders.networking.model.TransferGroup;
import com.taltevik.workorders.networking.model.TransferGroupMember;
import com.taltevik.workorders.provider.ContentLoader;
import com.taltevik.workorders.provider.GranularContentProvider;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.utils.AccountUtils;
import com.taltevik.workorders.utils.DBUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

/**
 * startLoader is the only public entry. Three ids have no step before them in any chain:
 * LOADER_TRANSFER_GROUP, which starts the main chain; LOADER_CURRENT_PRODUCTION_CYCLE, which
 * starts the short chain; and LOADER_BIN_SPECIFIC_SHRINK, which runs alone.
 */
public class CropHaulingLoaderManager {
    /**
     * Loader ids reuse string resource ids, so each one is a distinct int. Every id that this
     * class ever reports to OnLoadfinished is one of the public constants.
     */
    private static final int LOADER_TRANSFER_GROUP_MEMBERS = R.string.hauling_transfer_group_member_loader;
    public static final int LOADER_TRANSFERS = R.string.hauling_transfers_loader;
    private static final int LOADER_LOCATIONS = R.string.hauling_locations_loader;
    private static final int LOADER_STORAGE_CONTAINERS = R.string.hauling_storage_containers_loader;
    private static final int LOADER_OPERATORS = R.string.hauling_operators_loader;
    private static final int LOADER_EQUIPMENTS = R.string.hauling_equipments_loader;
    private static final int LOADER_CONTRACTS = R.string.hauling_contracts_loader;
    public static final int LOADER_CROP_PRODUCT = R.string.hauling_crop_product_loader;
    private static final int LOADER_CROP_TYPE = R.string.hauling_crop_type_loader;
    private static final int LOADER_HARVEST_PRODUCT = R.string.hauling_harvest_product_loader;
    public static final int LOADER_PRODUCTION_CYCLE = R.string.hauling_production_cycle_loader;
    public static final int LOADER_CURRENT_PRODUCTION_CYCLE = R.string.hauling_current_production_cycle_loader;
    public static final int LOADER_CURRENT_OPERATOR = R.string.hauling_current_operator_loader;
    private static final int LOADER_BIN_SPECIFIC_SHRINKS = R.string.hauling_bin_specific_shrinks_loader;
    public static final int LOADER_BIN_SPECIFIC_SHRINK = R.string.hauling_bin_specific_shrink_loader;
    public static final int LOADER_BASE_CROP_SHRINKAGE = R.string.hauling_base_crop_shrinkage_loader;
    public static final int LOADER_TRANSFER_GROUP = R.string.hauling_transfer_group_loader;
    /**
     * Reached only after LOADER_CURRENT_OPERATOR finishes. Its result is kept on
     * CropHaulingHeaderManager rather than on any transfer.
     */
    private static final int LOADER_NOTHING_NODE = R.string.nothing_node_loader;

    public static final int LOADER_CROP_QUALITY_METRICS = R.string.crop_quality_metrics_loader;
    public static final int LOADER_QUALITY_METRICS = R.string.quality_metrics_loader;
    public static final int LOADER_QUALITY_METRIC_UNITS = R.string.quality_metric_units_loader;

    /**
     * Passed to loadNext, and from there to onLoadFinished(int), when a step leaves nothing to
     * continue with: no transfer group, no transfers or no transfer group members.
     */
    public static final int ERROR_WHILE_LOADING_DATA = -1;

    private Context mContext;
    private LoaderManager mLoaderManager;
    /**
     * Id of the transfer group to load. When it is empty, LOADER_TRANSFER_GROUP gets the bare
     * loader, and LOADER_CURRENT_OPERATOR treats the load as new and puts the current operator on
     * the first transfer.
     */
    private String mLoadId;

    /**
     * This is the caller's list itself, held by reference. Loaders write entities into its
     * transfers, and LOADER_TRANSFERS clears and refills it, so the caller sees every change. Many
     * steps read only its first element to get crop product, production cycle and shrinkage ids.
     */
    private List<Transfer> mTransfers;
    /**
     * Set when LOADER_TRANSFER_GROUP finishes. LOADER_TRANSFERS and LOADER_TRANSFER_GROUP_MEMBERS
     * query by its id and use the bare loader while it is null.
     */
    private TransferGroup mTransferGroup;
    /**
     * Newest crop-wide shrinkage, meaning one with no storage container. checkTransfersShrink uses
     * it as the default for containers that got no container-specific shrinkage.
     */
    private CropShrinkage mBaseCropShrinkage;

    private OnLoadfinished mLoaderCallbacks;

    /**
     * Only stores references; no loader runs until startLoader is called. The callbacks object
     * must not be null, because the end of the main chain and every stop call into it.
     */
    public CropHaulingLoaderManager(Context context, LoaderManager loaderManager, String loadId, List<Transfer> transfers, OnLoadfinished callbacks) {
        this.mContext = context;
        this.mLoaderManager = loaderManager;
        this.mLoadId = loadId;
        this.mTransfers = transfers;
        this.mLoaderCallbacks = callbacks;
    }

    public interface OnLoadfinished {
        /**
         * Called with only an id in four cases: at the end of the main chain
         * (LOADER_QUALITY_METRIC_UNITS), on a stop (ERROR_WHILE_LOADING_DATA), and after
         * LOADER_CROP_PRODUCT or LOADER_CURRENT_OPERATOR has changed the transfers.
         */
        void onLoadFinished(int loaderId);
        /**
         * Receives the raw list for LOADER_TRANSFERS, LOADER_CROP_QUALITY_METRICS,
         * LOADER_QUALITY_METRICS and LOADER_QUALITY_METRIC_UNITS, before the chain moves on.
         */
        void onLoadFinished(int loaderId, List<DBManageable> data);
        /**
         * Receives the single result of LOADER_TRANSFER_GROUP or LOADER_BASE_CROP_SHRINKAGE, which
         * may be null.
         */
        void onLoadFinished(int loaderId, DBManageable data);
        void onLoaderReset(int loaderId);
        /**
         * Called from the photo callback, not from a loader, after found scale ticket photos have
         * been set on their transfers.
         */
        void onPhotosLoaded();
    }

    /**
     * Sends a loader id to the callback object that builds it: single-entity queries go to
     * mEntityLoaderCallbacks and list queries go to mEntityListLoaderCallbacks. Ids not listed are
     * ignored. Only the LOADER_BIN_SPECIFIC_SHRINK builder reads args, through its
     * storage_container_id key; every other builder ignores them.
     */
    public void startLoader(int loaderId, Bundle args) {
        switch (loaderId) {
            case LOADER_CURRENT_PRODUCTION_CYCLE:
            case LOADER_CROP_PRODUCT:
            case LOADER_CROP_TYPE:
            case LOADER_CURRENT_OPERATOR:
            case LOADER_HARVEST_PRODUCT:
            case LOADER_PRODUCTION_CYCLE:
            case LOADER_BASE_CROP_SHRINKAGE:
            case LOADER_BIN_SPECIFIC_SHRINK:
            case LOADER_TRANSFER_GROUP:
            case LOADER_NOTHING_NODE:
                // restartLoader drops any existing loader with the same id and creates a new one,
                // so calling this again always runs a new query instead of returning the cached
                // result.
                mLoaderManager.restartLoader(loaderId, args, mEntityLoaderCallbacks);
                break;
            case LOADER_EQUIPMENTS:
            case LOADER_CONTRACTS:
            case LOADER_OPERATORS:
            case LOADER_STORAGE_CONTAINERS:
            case LOADER_LOCATIONS:
            case LOADER_TRANSFERS:
            case LOADER_TRANSFER_GROUP_MEMBERS:
            case LOADER_BIN_SPECIFIC_SHRINKS:
            case LOADER_CROP_QUALITY_METRICS:
            case LOADER_QUALITY_METRICS:
            case LOADER_QUALITY_METRIC_UNITS:
                mLoaderManager.restartLoader(loaderId, args, mEntityListLoaderCallbacks);
                break;
        }
    }

    /**
     * Sets the order of the main chain, where each finished id starts the next: transfer group,
     * transfers, group members, production cycle, crop product, crop type, harvest product,
     * storage containers, locations, container shrinks, operators, equipment, contracts, base
     * shrinkage, crop quality metrics, quality metrics, metric units. The order matters because
     * later queries read what earlier ones attached; for example, locations are found through the
     * storage containers. An id with no case here ends its chain without any report.
     */
    private void loadNext(int loaderId) {
        switch (loaderId) {
            case LOADER_CROP_PRODUCT:
                mLoaderManager.restartLoader(LOADER_CROP_TYPE, null, mEntityLoaderCallbacks);
                break;
            case LOADER_CROP_TYPE:
                mLoaderManager.restartLoader(LOADER_HARVEST_PRODUCT, null, mEntityLoaderCallbacks);
                break;
            case LOADER_HARVEST_PRODUCT:
                // Storage containers must load after the crop product and before locations and bin
                // shrinks, because those two queries read the containers attached to each
                // transfer's endpoints.
                mLoaderManager.restartLoader(LOADER_STORAGE_CONTAINERS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_STORAGE_CONTAINERS:
                mLoaderManager.restartLoader(LOADER_LOCATIONS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_LOCATIONS:
                mLoaderManager.restartLoader(LOADER_BIN_SPECIFIC_SHRINKS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_BIN_SPECIFIC_SHRINKS:
                mLoaderManager.restartLoader(LOADER_OPERATORS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_OPERATORS:
                mLoaderManager.restartLoader(LOADER_EQUIPMENTS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_EQUIPMENTS:
                mLoaderManager.restartLoader(LOADER_CONTRACTS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_CONTRACTS:
                // Base shrinkage loads after the bin-specific shrinks, so checkTransfersShrink
                // fills only the containers still left without one.
                mLoaderManager.restartLoader(LOADER_BASE_CROP_SHRINKAGE, null, mEntityLoaderCallbacks);
                break;
            case LOADER_PRODUCTION_CYCLE:
                mLoaderManager.restartLoader(LOADER_CROP_PRODUCT, null, mEntityLoaderCallbacks);
                break;
            case LOADER_BASE_CROP_SHRINKAGE:
                mLoaderManager.restartLoader(LOADER_CROP_QUALITY_METRICS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_TRANSFERS:
                mLoaderManager.restartLoader(LOADER_TRANSFER_GROUP_MEMBERS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_CROP_QUALITY_METRICS:
                mLoaderManager.restartLoader(LOADER_QUALITY_METRICS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_QUALITY_METRICS:
                mLoaderManager.restartLoader(LOADER_QUALITY_METRIC_UNITS, null, mEntityListLoaderCallbacks);
                break;
            case LOADER_TRANSFER_GROUP_MEMBERS:
                mLoaderManager.restartLoader(LOADER_PRODUCTION_CYCLE, null, mEntityLoaderCallbacks);
                break;
            case LOADER_TRANSFER_GROUP:
                mLoaderManager.restartLoader(LOADER_TRANSFERS, null, mEntityListLoaderCallbacks);
                break;
            // The normal end and a stop both report through the id-only callback. The listener
            // tells them apart by the id, which is LOADER_QUALITY_METRIC_UNITS or
            // ERROR_WHILE_LOADING_DATA.
            case LOADER_QUALITY_METRIC_UNITS:
            case ERROR_WHILE_LOADING_DATA:
                mLoaderCallbacks.onLoadFinished(loaderId);
                break;
        }
    }


    /**
     * Escaped quality metric keys of the crop product. LOADER_CROP_QUALITY_METRICS fills this with
     * a new list on each load, and LOADER_QUALITY_METRICS reads it.
     */
    private List<String> mCropProductQualityMetricKeys = new ArrayList<>();
    /**
     * Quality metrics found for those keys, filled by LOADER_QUALITY_METRICS. Their unit values
     * drive the LOADER_QUALITY_METRIC_UNITS query.
     */
    private List<QualityMetric> mAvailableQualityMetrics = new ArrayList<>();

    /**
     * Receives a photo map keyed by transfer id from RetrieveAPhotoHelper and sets each photo it
     * finds as that transfer's scale ticket. The listener is called even when the map is null or
     * the list is empty.
     */
    private OnPhotosLoaded mPhotosCallback = new OnPhotosLoaded() {
        @Override
        public Unit onPhotosLoaded(Map<String, ? extends Photo> result) {
            if (mTransfers != null && !mTransfers.isEmpty() && result != null) {
                for (Transfer transfer : mTransfers) {
                    if (transfer != null) {
                        // A transfer with no entry in the map keeps whatever scale ticket it
                        // already had.
                        Photo photo = result.get(transfer.getId());
                        if (photo != null) {
                            transfer.setScaleTicket(photo);
                        }
                    }
                }
            }
            mLoaderCallbacks.onPhotosLoaded();
            return Unit.INSTANCE;
        }
    };

    /**
     * Builds and handles the single-entity loaders. Each builder first checks that the ids it
     * needs are present. onLoadFinished writes the entity onto the transfers and then continues
     * the chain, unless the case returns early.
     */
    private EntityLoader.Callbacks mEntityLoaderCallbacks = new EntityLoader.Callbacks() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_CROP_PRODUCT:
                    // The crop product is looked up from the first transfer only; onLoadFinished
                    // then sets that product on every transfer in the load.
                    if(!mTransfers.isEmpty() && !TextUtils.isEmpty(mTransfers.get(0).getCropProductId())) {
                        SelectionQueryBuilder builder = new SelectionQueryBuilder().expr("id", " = ", mTransfers.get(0).getCropProductId());
                        EntityLoader loader = new EntityLoader(mContext, new CropProduct(), GranularDatabase.CropProduct.CONTENT_URI, builder);
                        loader.setAutoCancel(true);
                        return loader;
                    }
                    break;
                case LOADER_CROP_TYPE:
                    // Needs the crop product that LOADER_CROP_PRODUCT attached. If that step found
                    // nothing, this case falls through to the bare loader.
                    if(!mTransfers.isEmpty() && mTransfers.get(0).getCropProduct() != null && !TextUtils.isEmpty(mTransfers.get(0).getCropProduct().getCropTypeId())) {
                        SelectionQueryBuilder builder = new SelectionQueryBuilder().expr("id", " = ", mTransfers.get(0).getCropProduct().getCropTypeId());
                        EntityLoader loader = new EntityLoader(mContext, new CropType(), GranularDatabase.CropType.CONTENT_URI, builder);
                        loader.setAutoCancel(true);
                        return loader;
                    }
                    break;
                case LOADER_HARVEST_PRODUCT:
                    if(!mTransfers.isEmpty() && mTransfers.get(0).getCropProduct() != null && !TextUtils.isEmpty(mTransfers.get(0).getCropProduct().getHarvestProductId())) {
                        SelectionQueryBuilder builder = new SelectionQueryBuilder().expr("id", " = ", mTransfers.get(0).getCropProduct().getHarvestProductId());
                        EntityLoader loader = new EntityLoader(mContext, new Tag(), GranularDatabase.Tag.CONTENT_URI, builder);
                        loader.setAutoCancel(true);
                        return loader;
                    }
                    break;
                case LOADER_CURRENT_OPERATOR: {
                    // The current user's id comes from the account preferences, not from any
                    // transfer. If none is stored, the bare loader is used.
                    String id2 = AccountUtils.getPreference(mContext, "organization_user_id");

                    if(!TextUtils.isEmpty(id2)) {
                        SelectionQueryBuilder builder = new SelectionQueryBuilder().expr("id", " = ", id2);
                        EntityLoader loader = new EntityLoader(mContext, new OrganizationUser(), GranularDatabase.User.CONTENT_URI, builder);
                        loader.setAutoCancel(true);
                        return loader;
                    }
                    break;
                }
                case LOADER_CURRENT_PRODUCTION_CYCLE: {
                    Locale locale = Locale.getDefault();
                    // Looks up the production cycle whose name equals the string that
                    // ProductionCycle.getYearForLocale returns for today and the default locale.
                    String year = ProductionCycle.getYearForLocale(Calendar.getInstance(), locale);

                    if(!TextUtils.isEmpty(year)) {
                        SelectionQueryBuilder builder = new SelectionQueryBuilder().expr("name", " = ", year);
                        EntityLoader loader = new EntityLoader(mContext, new ProductionCycle(),
                                GranularDatabase.ProductionCycle.CONTENT_URI, builder);
                        loader.setAutoCancel(true);
                        return loader;
                    }
                    break;
                }
                case LOADER_BASE_CROP_SHRINKAGE:
                    // Runs only when the first transfer's crop product has both a type id and a
                    // harvest product id and reports an active shrinkage; otherwise the bare
                    // loader is used.
                    if (!mTransfers.isEmpty() &&
                            mTransfers.get(0).getCropProduct() != null &&
                            !TextUtils.isEmpty(mTransfers.get(0).getCropProduct().getCropTypeId()) &&
                            !TextUtils.isEmpty(mTransfers.get(0).getCropProduct().getHarvestProductId()) &&
                            mTransfers.get(0).getCropProduct().getHasActiveShrinkage()) {
                        // The storage_container_id IS NULL condition keeps only crop-wide rows,
                        // and the modify date order below puts the most recently changed row
                        // first.
                        final Uri CONTENT_URI = GranularDatabase.CropShrinkages.CONTENT_URI;
                        SelectionQueryBuilder builder = new SelectionQueryBuilder().
                                expr("crop_type_id", " = ", mTransfers.get(0).getCropProduct().getCropTypeId()).
                                and().
                                expr("harvest_product_id", " = ", mTransfers.get(0).getCropProduct().getHarvestProductId()).
                                and().
                                rawExpr("storage_container_id", " IS NULL ");

                        String order = "Datetime(crop_shrinkages.modify_date) DESC";

                        EntityLoader loader = new EntityLoader(
                                mContext,
                                new CropShrinkage(),
                                CONTENT_URI,
                                GranularContentProvider.getMappedProjection(CONTENT_URI, null),
                                builder,
                                order);
                        loader.setAutoCancel(true);
                        return loader;
                    }

                    break;
                // Reloads the shrink for one container outside the main chain, so it runs only
                // through startLoader, and args must carry the storage_container_id key.
                case LOADER_BIN_SPECIFIC_SHRINK:
                    if (!mTransfers.isEmpty() &&
                            mTransfers.get(0).getCropProduct() != null &&
                            !TextUtils.isEmpty(mTransfers.get(0).getCropProduct().getCropTypeId()) &&
                            !TextUtils.isEmpty(mTransfers.get(0).getCropProduct().getHarvestProductId()) &&
                            args != null &&
                            args.containsKey("storage_container_id")) {
                        final Uri CONTENT_URI = GranularDatabase.CropShrinkages.CONTENT_URI;
                        String bincode = args.getString("storage_container_id");
                        SelectionQueryBuilder builder = new SelectionQueryBuilder().
                                expr("crop_type_id", " = ", mTransfers.get(0).getCropProduct().getCropTypeId()).
                                and().
                                expr("harvest_product_id", " = ", mTransfers.get(0).getCropProduct().getHarvestProductId());

                        // If the key is present but its value is empty, the container filter is
                        // skipped, so a shrink for any container with this crop type and harvest
                        // product can match.
                        if(!TextUtils.isEmpty(bincode)) {
                            builder = builder.
                                    and().
                                    expr("storage_container_id", " = ", bincode);
                        }

                        String order = "Datetime(crop_shrinkages.modify_date) DESC";

                        EntityLoader loader = new EntityLoader(
                                mContext,
                                new CropShrinkage(),
                                CONTENT_URI,
                                GranularContentProvider.getMappedProjection(CONTENT_URI, null),
                                builder,
                                order);
                        loader.setAutoCancel(true);
                        return loader;
                    }
                    break;
                // The production cycle id comes from the first transfer. For a new load,
                // LOADER_CURRENT_PRODUCTION_CYCLE may have set it.
                case LOADER_PRODUCTION_CYCLE:
                    if (!mTransfers.isEmpty() &&
                            !TextUtils.isEmpty(mTransfers.get(0).getProductionCycleId())) {

                        SelectionQueryBuilder builder = new SelectionQueryBuilder().
                                expr("id", " = ", mTransfers.get(0).getProductionCycleId());

                        EntityLoader loader = new EntityLoader(mContext, new ProductionCycle(),
                                GranularDatabase.ProductionCycle.CONTENT_URI, builder);
                        loader.setAutoCancel(true);
                        return loader;
                    }
                    break;
                // Starts the main chain from mLoadId. With an empty id the bare loader is used.
                case LOADER_TRANSFER_GROUP:
                    if(!TextUtils.isEmpty(mLoadId)) {
                        SelectionQueryBuilder builder = new SelectionQueryBuilder().expr("id", " = ", mLoadId);
                        EntityLoader loader = new EntityLoader(mContext, new TransferGroup(), GranularDatabase.TransferGroup.CONTENT_URI, builder);
                        loader.setAutoCancel(true);
                        return loader;
                    }
                    break;
                // Needs no input from the transfers, so this case always returns a real query.
                case LOADER_NOTHING_NODE: {
                    final Uri CONTENT_URI = GranularDatabase.SpecialNode.CONTENT_URI;
                    SelectionQueryBuilder builder = SelectionQueryBuilder.build().expr("type", " = ", "nothing");
                    EntityLoader loader = new EntityLoader(mContext, new SpecialNode(), CONTENT_URI, builder);
                    loader.setAutoCancel(true);
                    return loader;
                }
            }
            // Used when a required id is missing: a loader built only from the context, so the
            // LoaderManager still receives a loader instead of null.
            return new EntityLoader(mContext);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        // Dispatches on the loader id. Cases that end with break reach the loadNext step at the
        // bottom. Cases that return stop here, which keeps the short chain and the single bin
        // shrink reload out of the main chain. In this handler, loadNext is cleared only when no
        // transfer group was found.
        @Override
        public void onLoadFinished(Loader<Cursor> loader, DBManageable data) {
            boolean loadNext = true;
            switch (loader.getId()) {
                case LOADER_CROP_PRODUCT:
                    CropProduct cropProduct = (CropProduct) data;
                    if(cropProduct != null && mTransfers != null) {
                        for (Transfer transfer : mTransfers) {
                            transfer.setCropProduct(cropProduct);
                            // Both ends of the transfer are passed to the header manager's
                            // updateTransferUnitsId together with the transfer's crop product, and
                            // the returned values replace them, so this must come after
                            // setCropProduct.
                            transfer.setTo(CropHaulingHeaderManager.getInstance().updateTransferUnitsId(
                                    transfer.getCropProduct(), transfer.getTo()));
                            transfer.setFrom(CropHaulingHeaderManager.getInstance().updateTransferUnitsId(
                                    transfer.getCropProduct(), transfer.getFrom()));
                        }

                        // Reported only when a product was found, but the chain continues in both
                        // cases.
                        mLoaderCallbacks.onLoadFinished(loader.getId());
                    }
                    break;
                // Transfers without a crop product are skipped. When no crop type was found,
                // nothing changes and the chain still moves on to the harvest product.
                case LOADER_CROP_TYPE:
                    CropType cropType =  ((CropType) data);
                    if (cropType != null && mTransfers != null) {
                        for (Transfer transfer : mTransfers) {
                            if(transfer.getCropProduct() != null) {
                                transfer.getCropProduct().setCropType(cropType);
                            }
                        }
                    }
                    break;
                // The found user is always stored as the header's current operator. It is put on
                // the first transfer only for a new load, that is, when mLoadId is empty. The
                // nothing node loads next whether or not a user was found, and the return skips
                // loadNext.
                case LOADER_CURRENT_OPERATOR:
                    OrganizationUser user = (OrganizationUser) data;
                    if(data != null) {
                        CropHaulingHeaderManager.getInstance().setCurrentOperator(user);

                        if(TextUtils.isEmpty(mLoadId) && mTransfers != null && !mTransfers.isEmpty()) {
                            mTransfers.get(0).setOperator(user);
                            mTransfers.get(0).setOperatorId(user.getId());
                            mLoaderCallbacks.onLoadFinished(loader.getId());
                        }
                    }
                    mLoaderManager.restartLoader(LOADER_NOTHING_NODE, null, mEntityLoaderCallbacks);
                    return;
                // A found cycle becomes the first transfer's production cycle and production cycle
                // id. The current operator loads next in either case.
                case LOADER_CURRENT_PRODUCTION_CYCLE:
                    if(data != null && !mTransfers.isEmpty()) {
                        mTransfers.get(0).setProductionCycle(((ProductionCycle) data));
                        mTransfers.get(0).setProductionCycleId(mTransfers.get(0).getProductionCycle().getId());
                    }
                    mLoaderManager.restartLoader(LOADER_CURRENT_OPERATOR, null, mEntityLoaderCallbacks);
                    return;
                case LOADER_HARVEST_PRODUCT:
                    Tag harvestProduct = (Tag) data;
                    if(harvestProduct != null && mTransfers != null) {
                        for (Transfer transfer : mTransfers) {
                            if(transfer.getCropProduct() != null) {
                                transfer.getCropProduct().setHarvestProduct(harvestProduct);
                            }
                        }
                    }
                    break;
                // Stored even when null, then reported to the listener, then used by
                // checkTransfersShrink to fill containers that still have no shrink.
                case LOADER_BASE_CROP_SHRINKAGE:
                    mBaseCropShrinkage = ((CropShrinkage) data);

                    mLoaderCallbacks.onLoadFinished(loader.getId(), data);
                    checkTransfersShrink();
                    break;
                // The new shrink replaces the one on every from or to container whose id matches
                // it and for which hasCropShrinkage() is true. Containers that are still empty
                // then get the base shrinkage. The return skips loadNext, so the main chain is not
                // restarted.
                case LOADER_BIN_SPECIFIC_SHRINK:
                    CropShrinkage shrink = ((CropShrinkage) data);

                    for (Transfer transfer : mTransfers) {
                        if (transfer.getFrom().getStorageContainer() != null &&
                                shrink != null &&
                                transfer.getFrom().getStorageContainer().hasCropShrinkage() &&
                                TextUtils.equals(transfer.getFrom().getStorageContainer().getId(), shrink.getStorageContainerId())) {
                            transfer.getFrom().getStorageContainer().setCropShrinkage(shrink);
                        }

                        if (transfer.getTo().getStorageContainer() != null &&
                                shrink != null &&
                                transfer.getTo().getStorageContainer().hasCropShrinkage() &&
                                TextUtils.equals(transfer.getTo().getStorageContainer().getId(), shrink.getStorageContainerId())) {
                            transfer.getTo().getStorageContainer().setCropShrinkage(shrink);
                        }
                    }
                    checkTransfersShrink();
                    return;
                case LOADER_PRODUCTION_CYCLE:
                    ProductionCycle pc = (ProductionCycle) data;
                    if(pc != null && mTransfers != null) {
                        for (Transfer transfer : mTransfers) {
                            transfer.setProductionCycle(pc);
                        }
                    }
                    break;
                // A missing transfer group stops the chain. The null is passed to the listener
                // first, then loadNext is cleared, and the bottom step reports
                // ERROR_WHILE_LOADING_DATA.
                case LOADER_TRANSFER_GROUP:
                    mTransferGroup = ((TransferGroup) data);
                    mLoaderCallbacks.onLoadFinished(loader.getId(), data);

                    if(mTransferGroup == null) {
                        loadNext = false;
                    }
                    break;
                // Kept on the header manager for the storage container step, which turns endpoints
                // on this node into placeholders. The return ends the short chain.
                case LOADER_NOTHING_NODE:
                    SpecialNode nothingNode = (SpecialNode) data;
                    CropHaulingHeaderManager.getInstance().setNothingNode(nothingNode);
                    return;
            }

            // Example: when LOADER_CROP_TYPE finishes, loadNext(LOADER_CROP_TYPE) restarts
            // LOADER_HARVEST_PRODUCT. A missing group instead leads to loadNext(-1) and an id-only
            // report.
            if(loadNext) {
                loadNext(loader.getId());
            }
            else {
                loadNext(ERROR_WHILE_LOADING_DATA);
            }
        }
    };

    /**
     * Builds and handles the list loaders. Most builders collect ids from all transfers into an IN
     * clause, and the finish handlers match each loaded entity back to transfers or endpoints by
     * id.
     */
    private EntityListLoader.Callbacks mEntityListLoaderCallbacks = new EntityListLoader.Callbacks() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_EQUIPMENTS:
                    // Every transfer's equipment id is collected. If no transfer names any
                    // equipment, the bare loader is used.
                    if(!mTransfers.isEmpty()) {
                        List<String> ids = new ArrayList<>();
                        for (Transfer transfer : mTransfers) {
                            if(!TextUtils.isEmpty(transfer.getEquipmentId())) {
                                ids.add(transfer.getEquipmentId());
                            }
                        }

                        if(!ids.isEmpty()) {
                            EntityListLoader loader = new EntityListLoader(mContext, new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Equipment();
                                }
                            }, GranularDatabase.Equipment.CONTENT_URI, null, ContentLoader.InClause("id", ids), null, null, true);

                            return loader;
                        }
                    }
                    break;
                case LOADER_CONTRACTS:
                    if(!mTransfers.isEmpty()) {
                        List<String> ids = new ArrayList<>();
                        for (Transfer transfer : mTransfers) {
                            if(!TextUtils.isEmpty(transfer.getContractId())) {
                                ids.add(transfer.getContractId());
                            }
                        }

                        if(!ids.isEmpty()) {
                            EntityListLoader loader = new EntityListLoader(mContext, new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Contract();
                                }
                            }, GranularDatabase.Contract.CONTENT_URI, null, ContentLoader.InClause("id", ids), null, null, true);

                            return loader;
                        }
                    }
                    break;

                // Location ids come from the storage containers that LOADER_STORAGE_CONTAINERS
                // attached on both ends of each transfer. If no container has a location id, the
                // bare loader is used.
                case LOADER_LOCATIONS:
                    if(!mTransfers.isEmpty()) {
                        List<String> ids = new ArrayList<>();
                        for (Transfer transfer : mTransfers) {
                            if(transfer.getTo().getStorageContainer() != null && !TextUtils.isEmpty(transfer.getTo().getStorageContainer().getLocationId())) {
                                ids.add(transfer.getTo().getStorageContainer().getLocationId());
                            }
                            if(transfer.getFrom().getStorageContainer() != null && !TextUtils.isEmpty(transfer.getFrom().getStorageContainer().getLocationId())) {
                                ids.add(transfer.getFrom().getStorageContainer().getLocationId());
                            }
                        }

                        if(!ids.isEmpty()) {
                            EntityListLoader loader = new EntityListLoader(mContext, new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new Location();
                                }
                            }, GranularDatabase.Locations.CONTENT_URI, null, ContentLoader.InClause("id", ids), null, null, true);

                            return loader;
                        }
                    }
                    break;
                case LOADER_OPERATORS:
                    if(!mTransfers.isEmpty()) {
                        List<String> ids = new ArrayList<>();
                        for (Transfer transfer : mTransfers) {
                            if(!TextUtils.isEmpty(transfer.getOperatorId())) {
                                ids.add(transfer.getOperatorId());
                            }
                        }

                        if(!ids.isEmpty()) {
                            EntityListLoader loader = new EntityListLoader(mContext, new EntityListLoader.EntityFactory() {
                                @Override
                                public DBManageable newEntity() {
                                    return new OrganizationUser();
                                }
                            }, GranularDatabase.User.CONTENT_URI, null, ContentLoader.InClause("id", ids), null, null, true);

                            return loader;
                        }

                    }
                    break;

                // Only endpoints whose business object class is storage_container are looked up,
                // and both the source and the destination of each transfer are checked.
                case LOADER_STORAGE_CONTAINERS:
                    if(!mTransfers.isEmpty()) {
                        List<String> ids = new ArrayList<>();
                        for (Transfer transfer : mTransfers) {
                            if (transfer.getFrom() != null && !TextUtils.isEmpty(transfer.getFrom().getBusinessObjectId()) && TextUtils.equals(transfer.getFrom().getBusinessObjectClass(), "storage_container")) {
                                ids.add(transfer.getFrom().getBusinessObjectId());
                            }

                            if (transfer.getTo() != null && !TextUtils.isEmpty(transfer.getTo().getBusinessObjectId()) && TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "storage_container")) {
                                ids.add(transfer.getTo().getBusinessObjectId());
                            }
                        }

                        if(!ids.isEmpty()) {
                            EntityListLoader loader = new EntityListLoader(mContext,
                                    new EntityListLoader.EntityFactory() {
                                        @Override
                                        public DBManageable newEntity() {
                                            return new StorageContainer();
                                        }
                                    },
                                    GranularDatabase.StorageContainer.CONTENT_URI, null, ContentLoader.InClause("id", ids), null, null, true);
                            return loader;
                        }
                    }
                    break;
                // Reads transfers through the transfer group member URI with a transfer_id path
                // segment. Rows are limited to this group, to the hauling context and to rows not
                // marked removed.
                case LOADER_TRANSFERS:
                    if(mTransferGroup != null) {
                        SelectionQueryBuilder builder = SelectionQueryBuilder.build().
                                expr("transfer_group_members.transfer_group_id", " = ", mTransferGroup.getId()).
                                and().
                                expr("transfers.context", " = ", "crop_product.hauling").
                                and().
                                expr("transfers.sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);

                        final Uri CONTENT_URI = GranularDatabase.TransferGroupMember.CONTENT_URI.buildUpon().appendPath("transfer_id").build();
                        EntityListLoader loader = new EntityListLoader(mContext, new EntityListLoader.EntityFactory() {
                            @Override
                            public DBManageable newEntity() {
                                return new Transfer();
                            }
                        }, CONTENT_URI, GranularContentProvider.getMappedProjection(CONTENT_URI, null), builder, true);
                        return loader;
                    }
                    break;
                // Loads this group's member rows that are not marked removed. onLoadFinished
                // matches them to transfers by transfer id.
                case LOADER_TRANSFER_GROUP_MEMBERS:
                    if(mTransferGroup != null) {
                        SelectionQueryBuilder builder = SelectionQueryBuilder.build().
                                expr("transfer_group_id", " = ", mTransferGroup.getId()).
                                and().
                                expr("sync_status", " != ", GranularDatabase.SyncStatus.REMOVED);

                        EntityListLoader loader = new EntityListLoader(mContext, new EntityListLoader.EntityFactory() {
                            @Override
                            public DBManageable newEntity() {
                                return new TransferGroupMember();
                            }
                        }, GranularDatabase.TransferGroupMember.CONTENT_URI, builder, true);
                        return loader;
                    }
                    break;
                // Collects the id of each attached container on either end for which
                // hasCropShrinkage() is true, so their own shrinks can be fetched for the first
                // transfer's crop type and harvest product.
                case LOADER_BIN_SPECIFIC_SHRINKS:
                    if (!mTransfers.isEmpty() &&
                            mTransfers.get(0).getCropProduct() != null &&
                            !TextUtils.isEmpty(mTransfers.get(0).getCropProduct().getCropTypeId()) &&
                            !TextUtils.isEmpty(mTransfers.get(0).getCropProduct().getHarvestProductId())) {

                        List<String> storageContainerIds = new ArrayList<>();

                        for (Transfer transfer : mTransfers) {
                            if(transfer.getTo().getStorageContainer() != null && transfer.getTo().getStorageContainer().hasCropShrinkage() && !TextUtils.isEmpty(transfer.getTo().getStorageContainer().getId())) {
                                storageContainerIds.add(transfer.getTo().getStorageContainer().getId());
                            }
                            if(transfer.getFrom().getStorageContainer() != null && transfer.getFrom().getStorageContainer().hasCropShrinkage() && !TextUtils.isEmpty(transfer.getFrom().getStorageContainer().getId())) {
                                storageContainerIds.add(transfer.getFrom().getStorageContainer().getId());
                            }
                        }

                        final Uri CONTENT_URI = GranularDatabase.CropShrinkages.CONTENT_URI;
                        SelectionQueryBuilder builder = new SelectionQueryBuilder().
                                expr("crop_type_id", " = ", mTransfers.get(0).getCropProduct().getCropTypeId()).
                                and().
                                expr("harvest_product_id", " = ", mTransfers.get(0).getCropProduct().getHarvestProductId());

                        String inClause = ContentLoader.InClause("storage_container_id", storageContainerIds);

                        // If the IN clause comes back empty, no container filter is added, and the
                        // query covers every container's rows for that crop type and harvest
                        // product.
                        if(!TextUtils.isEmpty(inClause)) {
                            builder = builder.and().rawExpr(inClause);
                        }

                        // The closing/opening parentheses turn the selection into a grouped query per storage container
                        EntityListLoader loader = new EntityListLoader(
                                mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new CropShrinkage();
                                    }
                                },
                                CONTENT_URI,
                                GranularContentProvider.getMappedProjection(CONTENT_URI, null),
                                builder.getSelection() + ") group by (crop_shrinkages.storage_container_id",
                                builder.getArgsArray(),
                                "Datetime(crop_shrinkages.modify_date) DESC",
                                true);
                        return loader;
                    }
                    break;

                // Uses the keys that LOADER_CROP_QUALITY_METRICS escaped, wrapped in one raw IN
                // expression on quality_metric_key. With no keys, the bare loader is used.
                case LOADER_QUALITY_METRICS:
                    if(!mCropProductQualityMetricKeys.isEmpty()) {
                        ArrayList<String> keys = new ArrayList<>();
                        keys.add(ContentLoader.InClause("quality_metric_key", mCropProductQualityMetricKeys));
                        SelectionQueryBuilder builder = SelectionQueryBuilder.build().rawExpr(keys.toArray(new String[keys.size()]));

                        EntityListLoader loader = new EntityListLoader(
                                mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new QualityMetric();
                                    }
                                },
                                GranularDatabase.QualityMetric.CONTENT_URI,
                                builder,
                                true);
                        return loader;
                    }
                    break;

                // Looks up further QualityMetric rows whose quality_metric_key equals a unit value
                // of the metrics just loaded. Metrics with an empty unit are skipped.
                case LOADER_QUALITY_METRIC_UNITS:
                    if(!mAvailableQualityMetrics.isEmpty()) {
                        List<String> units = new ArrayList<>();

                        for (QualityMetric metric : mAvailableQualityMetrics) {
                            if(!TextUtils.isEmpty(metric.getQualityMetricUnit())) {
                                units.add(DBUtils.Escape(metric.getQualityMetricUnit()));
                            }
                        }

                        EntityListLoader loader = new EntityListLoader(
                                mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new QualityMetric();
                                    }
                                },
                                GranularDatabase.QualityMetric.CONTENT_URI, null, ContentLoader.InClause("quality_metric_key", units), null, null,
                                true);

                        return loader;
                    }
                    break;

                // Starts the quality metric part of the chain from the first transfer's crop
                // product id.
                case LOADER_CROP_QUALITY_METRICS:
                    if (!mTransfers.isEmpty() &&
                            mTransfers.get(0).getCropProduct() != null &&
                            !TextUtils.isEmpty(mTransfers.get(0).getCropProduct().getId())) {

                        SelectionQueryBuilder builder = SelectionQueryBuilder.build().
                                expr("crop_product_id", " = ",  mTransfers.get(0).getCropProduct().getId());

                        EntityListLoader loader = new EntityListLoader(
                                mContext,
                                new EntityListLoader.EntityFactory() {
                                    @Override
                                    public DBManageable newEntity() {
                                        return new CropProductQualityMetric();
                                    }
                                },
                                GranularDatabase.CropProductQualityMetric.CONTENT_URI,
                                builder,
                                true);
                        return loader;
                    }
                    break;

            }
            // Same fallback as for single entities: a bare list loader when the required ids or
            // state are missing.
            return new EntityListLoader(mContext);
        }


        // In this handler, loadNext is cleared when the transfers or the group members come back
        // empty, which stops the chain with ERROR_WHILE_LOADING_DATA. Otherwise each case attaches
        // its entities and then reaches loadNext.
        @Override
        public void onLoadFinished(Loader<Cursor> loader, List<DBManageable> data) {
            boolean loadNext = true;
            switch (loader.getId()) {
                case LOADER_EQUIPMENTS:
                    if(!data.isEmpty()) {
                        for (DBManageable manageable : data) {
                            Equipment equipment = (Equipment) manageable;

                            // The same Equipment object is set on every transfer that has that
                            // equipment id.
                            for (Transfer transfer : mTransfers) {
                                if(equipment != null && TextUtils.equals(transfer.getEquipmentId(), equipment.getId())) {
                                    transfer.setEquipment(equipment);
                                }
                            }
                        }
                    }
                    break;
                case LOADER_CONTRACTS:
                    if(!data.isEmpty()) {
                        for (DBManageable manageable : data) {
                            Contract contract = (Contract) manageable;

                            for (Transfer transfer : mTransfers) {
                                if(TextUtils.equals(transfer.getContractId(), contract.getId())) {
                                    transfer.setContract(contract);
                                }
                            }
                        }
                    }
                    break;
                // Each location is set on every attached container, on either end, whose location
                // id matches.
                case LOADER_LOCATIONS:
                    if(!data.isEmpty()) {
                        for (DBManageable manageable : data) {
                            Location location = (Location) manageable;

                            for (Transfer transfer : mTransfers) {
                                if(transfer.getFrom().getStorageContainer() != null && location != null && TextUtils.equals(transfer.getFrom().getStorageContainer().getLocationId(), location.getId())) {
                                    transfer.getFrom().getStorageContainer().setLocation(location);
                                }
                                if(transfer.getTo().getStorageContainer() != null && location != null && TextUtils.equals(transfer.getTo().getStorageContainer().getLocationId(), location.getId())) {
                                    transfer.getTo().getStorageContainer().setLocation(location);
                                }
                            }
                        }
                    }
                    break;
                case LOADER_OPERATORS:
                    if(!data.isEmpty()) {
                        for (DBManageable manageable : data) {
                            OrganizationUser operator = (OrganizationUser) manageable;

                            for (Transfer transfer : mTransfers) {
                                if(operator != null && TextUtils.equals(transfer.getOperatorId(), operator.getId())) {
                                    transfer.setOperator(operator);
                                }
                            }
                        }
                    }
                    break;
                case LOADER_STORAGE_CONTAINERS:
                    if (!data.isEmpty()) {
                        for (DBManageable manageable : data) {
                            StorageContainer container = (StorageContainer) manageable;

                            for (Transfer transfer : mTransfers) {
                                if (container != null && TextUtils.equals(transfer.getFrom().getBusinessObjectClass(), "storage_container") && TextUtils.equals(transfer.getFrom().getBusinessObjectId(), container.getId())) {
                                    // Each matching endpoint gets its own new StorageContainer
                                    // built from the loaded one, so later location and shrink
                                    // setters act on that endpoint's container object.
                                    transfer.getFrom().setStorageContainer(new StorageContainer(container));
                                }
                                if (container != null && TextUtils.equals(transfer.getTo().getBusinessObjectClass(), "storage_container") && TextUtils.equals(transfer.getTo().getBusinessObjectId(), container.getId())) {
                                    transfer.getTo().setStorageContainer(new StorageContainer(container));
                                }
                            }
                        }
                    }

                    // Endpoints on the nothing node get a placeholder container with the
                    // unspecified string as its name, an empty Location and the node id. This runs
                    // even when no containers were loaded, but only if LOADER_NOTHING_NODE has
                    // already stored the node on the header manager; otherwise no placeholder is
                    // made.
                    for (Transfer transfer : mTransfers) {
                        SpecialNode nothingNode = CropHaulingHeaderManager.getInstance().getNothingNode();
                        if(nothingNode != null && TextUtils.equals(transfer.getFrom().getNodeId(), nothingNode.getId())) {
                            transfer.getFrom().setStorageContainer(new StorageContainer());
                            transfer.getFrom().getStorageContainer().setLocation(new Location());
                            transfer.getFrom().getStorageContainer().setName(mContext.getString(R.string.unspecified));
                            transfer.getFrom().getStorageContainer().setNodeId(nothingNode.getId());
                        }

                        if(nothingNode != null && TextUtils.equals(transfer.getTo().getNodeId(), nothingNode.getId())) {
                            transfer.getTo().setStorageContainer(new StorageContainer());
                            transfer.getTo().getStorageContainer().setLocation(new Location());
                            transfer.getTo().getStorageContainer().setName(mContext.getString(R.string.unspecified));
                            transfer.getTo().getStorageContainer().setNodeId(nothingNode.getId());
                        }
                    }
                    break;
                case LOADER_TRANSFER_GROUP_MEMBERS:
                    if(!data.isEmpty() ) {
                        for (DBManageable manageable : data) {
                            TransferGroupMember transferGroupMember = (TransferGroupMember) manageable;

                            for (Transfer transfer : mTransfers) {
                                if (transferGroupMember != null && TextUtils.equals(transfer.getId(), transferGroupMember.getTransferId())) {
                                    transfer.setTransferGroupMember(transferGroupMember);
                                    // Each member goes to the first transfer with its transfer id,
                                    // and the break ends the search there.
                                    break;
                                }
                            }
                        }
                    } else {
                        loadNext = false;
                    }
                    break;
                case LOADER_TRANSFERS:
                    // The shared list is emptied first, so the caller's list ends up holding
                    // exactly the loaded transfers.
                    mTransfers.clear();
                    if(!data.isEmpty()) {
                        for (DBManageable manageable : data) {
                            Transfer transfer = (Transfer) manageable;
                            mTransfers.add(transfer);
                        }

                        //sort
                        Collections.sort(mTransfers, new Comparator<Transfer>() {
                            @Override
                            public int compare(Transfer o1, Transfer o2) {
                                // Sorts oldest first by create date. A date that cannot be
                                // converted counts as the current time, so a transfer with a
                                // missing date sorts after one created yesterday.
                                Date date1 = DateTimeUtils.ConvertToDate(o1.getCreateDate());
                                if(date1 == null) {
                                    date1 = new Date();
                                }

                                Date date2 = DateTimeUtils.ConvertToDate(o2.getCreateDate());
                                if(date2 == null) {
                                    date2 = new Date();
                                }

                                return date1.compareTo(date2);
                            }
                        });

                        // Photos are requested for the sorted list and applied through
                        // mPhotosCallback. The loader chain goes on as soon as this call returns.
                        RetrieveAPhotoHelper.attachPhotosToHaulingLoads(mTransfers, result -> mPhotosCallback.onPhotosLoaded(result));
                    } else {
                        loadNext = false;
                    }

                    // The listener gets the list even when it is empty, before the bottom step
                    // reports ERROR_WHILE_LOADING_DATA.
                    mLoaderCallbacks.onLoadFinished(loader.getId(), data);
                    break;
                // Assigns each loaded shrink to every container, on either end, whose id matches
                // it and for which hasCropShrinkage() is true.
                case LOADER_BIN_SPECIFIC_SHRINKS:
                    if(!data.isEmpty()) {
                        for (DBManageable manageable : data) {
                            CropShrinkage shrinkage = (CropShrinkage) manageable;

                            for (Transfer transfer : mTransfers) {
                                if (transfer.getFrom().getStorageContainer() != null &&
                                        transfer.getFrom().getStorageContainer().hasCropShrinkage() &&
                                        TextUtils.equals(transfer.getFrom().getStorageContainer().getId(), shrinkage.getStorageContainerId())) {
                                    transfer.getFrom().getStorageContainer().setCropShrinkage(shrinkage);
                                }

                                if (transfer.getTo().getStorageContainer() != null &&
                                        transfer.getTo().getStorageContainer().hasCropShrinkage() &&
                                        TextUtils.equals(transfer.getTo().getStorageContainer().getId(), shrinkage.getStorageContainerId())) {
                                    transfer.getTo().getStorageContainer().setCropShrinkage(shrinkage);
                                }
                            }
                        }
                    }
                    break;
                // Rebuilt from scratch on each load, then read by LOADER_QUALITY_METRIC_UNITS,
                // which the chain starts next.
                case LOADER_QUALITY_METRICS:
                    mAvailableQualityMetrics = new ArrayList<>();
                    if(!data.isEmpty()) {
                        for (DBManageable manageable : data) {
                            mAvailableQualityMetrics.add(((QualityMetric) manageable));
                        }
                    }
                    mLoaderCallbacks.onLoadFinished(loader.getId(), data);
                    break;
                case LOADER_CROP_QUALITY_METRICS:
                    mCropProductQualityMetricKeys = new ArrayList<>();
                    if(!data.isEmpty()) {
                        for (DBManageable manageable : data) {
                            CropProductQualityMetric cropProductQualityMetric = (CropProductQualityMetric)manageable;

                            if(cropProductQualityMetric != null) {
                                // Keys are stored escaped with DBUtils.Escape, and
                                // LOADER_QUALITY_METRICS uses them as they are.
                                mCropProductQualityMetricKeys.add(DBUtils.Escape(cropProductQualityMetric.getQualityMetricKey()));
                            }
                        }
                    }
                    mLoaderCallbacks.onLoadFinished(loader.getId(), data);
                    break;
                // Final step of the main chain: the listener gets the units, and loadNext then
                // reports the end with this id.
                case LOADER_QUALITY_METRIC_UNITS:
                    mLoaderCallbacks.onLoadFinished(loader.getId(), data);
                    break;
            }

            if(loadNext) {
                loadNext(loader.getId());
            }
            else {
                loadNext(ERROR_WHILE_LOADING_DATA);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * The photo callback returns Unit, so the lambda passed to RetrieveAPhotoHelper can return its
     * value directly.
     */
    private interface OnPhotosLoaded{
        Unit onPhotosLoaded(Map<String, ? extends Photo> result);
    }

    /**
     * Gives the base crop shrinkage to each attached container, on either end, that still has no
     * shrink. Because it fills only nulls, container-specific shrinks set earlier are kept. If
     * mBaseCropShrinkage is null, the containers stay without a shrink.
     */
    private void checkTransfersShrink() {
        for (Transfer transfer : mTransfers) {
            if (transfer.getFrom().getStorageContainer() != null &&
                    transfer.getFrom().getStorageContainer().getCropShrinkage() == null) {
                transfer.getFrom().getStorageContainer().setCropShrinkage(mBaseCropShrinkage);
            }

            if (transfer.getTo().getStorageContainer() != null &&
                    transfer.getTo().getStorageContainer().getCropShrinkage() == null) {
                transfer.getTo().getStorageContainer().setCropShrinkage(mBaseCropShrinkage);
            }
        }
    }
}
