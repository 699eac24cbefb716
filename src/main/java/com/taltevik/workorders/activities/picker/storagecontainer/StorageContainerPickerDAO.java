/*
 * Loads the storage containers that match a crop type and harvest product, attaches each
 * container's location and crop shrinkage, and hands back a sorted list for the picker. The view
 * model sets the two ids. getDataScheme then turns them, together with the current selection, into
 * a loader scheme. dataLoaded receives each loader's results: the containers loader fills
 * mStorageContainers, and the locations and shrink loaders, which the scheme orders after it,
 * attach objects to those containers by id. getData sorts that same list in place and rebuilds the
 * location-type label map that the view model reads.
 */
package com.taltevik.workorders.activities.picker.storagecontainer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.CropShrinkage;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Location;
import com.taltevik.workorders.networking.model.StorageContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class StorageContainerPickerDAO extends PickerDAO<StorageContainer> {
    @Inject
    Context mContext;
    /**
     * Both ids stay null until the view model sets them, and getDataScheme substitutes an empty
     * string for a null id.
     */
    private String mCropTypeId;
    private String mHarvestProductId;
    /**
     * Maps location type keys to display labels. It is rebuilt on every getData call, so it is
     * empty before the first one.
     */
    private Map<String, String> mLocationTypes = new HashMap<>();
    /**
     * Shared working list: the containers loader replaces its contents, the other two loaders
     * mutate its elements, and getData sorts and returns it as is.
     */
    protected List<StorageContainer> mStorageContainers = new ArrayList<>();

    @Inject
    public StorageContainerPickerDAO(DependencyLoaderManager.Store dlmStore) {
        super(dlmStore);
    }

    void setCropTypeId(String cropTypeId) {
        mCropTypeId = cropTypeId;
    }

    void setHarvestProductId(String harvestProductId) {
        mHarvestProductId = harvestProductId;
    }

    Map<String, String> getLocationTypes() {
        return mLocationTypes;
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        // Null ids become "", so the scheme bundle always carries both filter keys.
        return scheme(mCropTypeId == null ? "" : mCropTypeId, mHarvestProductId == null ? "" : mHarvestProductId, getCurrentId());
    }

    @Override
    protected List<StorageContainer> getData() {
        // Sort by location type first, then by display name
        Collections.sort(mStorageContainers, (storageContainer, t1) -> {
            // The order key comes from the location type: no location or an unknown type gives -1
            // and sorts first, storage types give 0 and customer locations give 1. The keys only
            // range from -1 to 1, so the subtraction cannot overflow.
            int primaryDelta = GetDisplayOrder(storageContainer.getLocation()) - GetDisplayOrder(t1.getLocation());
            // Ties are broken by display name ignoring case, compared character by character. For
            // example, "Farm - Bin 2" against "Farm - bin 10" compares '2' with '1' at the digits,
            // so "bin 10" sorts first.
            int secondaryDelta = StorageContainerPickerViewModel.GetDisplayName(storageContainer).compareToIgnoreCase(StorageContainerPickerViewModel.GetDisplayName(t1));
            return primaryDelta == 0 ? secondaryDelta : primaryDelta;
        });

        // Cleared and refilled on each call, so the labels always come from the current resources.
        mLocationTypes.clear();
        mLocationTypes.put("self_storage", GetDisplayName(mContext.getResources(), "self_storage"));
        mLocationTypes.put("customer_locations", GetDisplayName(mContext.getResources(), "customer_locations"));
        // Third-party storage shares the self-storage label
        mLocationTypes.put("third_party_storage", mLocationTypes.get("self_storage"));

        // Returns the field itself rather than a copy, so later loads change the list the caller
        // already holds.
        return mStorageContainers;
    }

    /**
     * Maps a location type key to a localized label. Any key other than the three known types
     * yields the unspecified label.
     */
    private static String GetDisplayName(Resources resources, String locationType) {
        switch (locationType) {
            case "customer_locations":
                return resources.getString(R.string.customer);
            case "self_storage":
            case "third_party_storage":
                return resources.getString(R.string.storage);
            default:
                return resources.getString(R.string.unspecified);
        }
    }

    /**
     * A null location or a null type falls through to -1, the same result as an unknown type.
     */
    private static int GetDisplayOrder(Location location) {
        if (location != null && location.getLocationType() != null) {
            switch (location.getLocationType()) {
                case "self_storage":
                case "third_party_storage":
                    return 0;
                case "customer_locations":
                    return 1;
            }
        }
        return -1;
    }

    @Override
    public void dataLoaded(int identifier, List<DBManageable> data) {
        // Identifiers are string resource ids used as loader keys, and any other identifier is
        // ignored.
        switch (identifier) {
            case R.string.storage_containers_loader:
                // Replaces the whole list, which drops any locations and shrinkages attached
                // earlier. Every element must be a StorageContainer, or the cast throws
                // ClassCastException.
                mStorageContainers.clear();
                for (DBManageable dbManageable : data) {
                    mStorageContainers.add((StorageContainer) dbManageable);
                }
                break;
            case R.string.locations_loader:
                for (DBManageable dbManageable : data) {
                    Location location = (Location) dbManageable;
                    // Every container whose location id equals this location's id receives it.
                    // TextUtils.equals treats two nulls as equal, so a container with no location
                    // id also matches a location with a null id. The cost is locations times
                    // containers comparisons.
                    for (StorageContainer storageContainer : mStorageContainers) {
                        if (TextUtils.equals(location.getId(), storageContainer.getLocationId())) {
                            storageContainer.setLocation(location);
                        }
                    }
                }
                break;
            case R.string.hauling_bin_specific_shrinks_loader:
                for (DBManageable dbManageable : data) {
                    CropShrinkage cropShrinkage = (CropShrinkage) dbManageable;
                    for (StorageContainer storageContainer : mStorageContainers) {
                        // Matches the same way as locations, keyed on the shrinkage's storage
                        // container id. If several shrinkages name one container, the last one in
                        // data wins.
                        if (TextUtils.equals(cropShrinkage.getStorageContainerId(), storageContainer.getId())) {
                            storageContainer.setCropShrinkage(cropShrinkage);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the loader plan: storage containers load first, then locations and hauling-bin
     * shrinks.
     */
    public static DependencyLoaderManager.Scheme scheme(String cropTypeId, String harvestProductId, String currentId) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;

        Bundle args = new Bundle();
        // selected_id is left out for a null or empty current id. The two filter ids are always
        // put, even as null when this method is called directly with nulls.
        if (!TextUtils.isEmpty(currentId)) {
            args.putString("selected_id", currentId);
        }
        args.putString("crop_type_id", cropTypeId);
        args.putString("harvest_product_id", harvestProductId);

        scheme.firstLoaders.add(new Pair<>(R.string.storage_containers_loader, args));

        List<Integer> loadersToExecuteAfterStorageContainers = new ArrayList<>();
        loadersToExecuteAfterStorageContainers.add(R.string.locations_loader);
        loadersToExecuteAfterStorageContainers.add(R.string.hauling_bin_specific_shrinks_loader);

        // The two follow-up loaders match their results against mStorageContainers, so they are
        // keyed to run after the containers loader has filled it.
        scheme.loadOrder.put(R.string.storage_containers_loader, loadersToExecuteAfterStorageContainers);
        return scheme;
    }
}
