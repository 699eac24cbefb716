/*
 * Caches crop types and crop preferences from two loaders and serves lists of them filtered and
 * sorted by taxonomic rank. The crop types load fills the subspecies list, the map of their parent
 * species and the target. The target id must be set before that load, since the target is only
 * looked up there. The preferences load then attaches preferences to the cached subspecies.
 * getData reads only these caches, keeps subspecies that carry a preference, and narrows a list to
 * a found target under the conditions each branch checks.
 */
package com.taltevik.workorders.activities.picker.croptype;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class CropTypePickerDAO extends PickerDAO<CropType> {

    private String mTargetCropTypeId;

    private CropType.TaxonomicRank mTaxonomicRank;
    /**
     * Crop type whose id equals mTargetCropTypeId in the latest crop types load, of any rank, or
     * null.
     */
    private CropType mTargerCropType;

    /**
     * Subspecies with a parent id in load order, including those without a matched parent or a
     * preference.
     */
    private List<CropType> mCropTypeSubspecies = new ArrayList<>();

    /**
     * Parent species of cached subspecies, keyed by id; species with no subspecies in the load
     * never enter it.
     */
    private LinkedHashMap<String, CropType> mCropTypeSpecies = new LinkedHashMap<>();

    @Inject
    CropTypePickerDAO(DependencyLoaderManager.Store dlmStore) {
        super(dlmStore);
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme();
    }

    @Override
    public void dataLoaded(int loaderID, List<DBManageable> data) {
        // Preferences attach only to cached subspecies, so this load must follow the crop types
        // load; a later preference for the same id replaces an earlier one.
        if (loaderID == R.string.crop_preferences_loader) {
            for (DBManageable item : data) {
                CropPreference preference = (CropPreference) item;
                for (CropType cropType : mCropTypeSubspecies) {
                    if (TextUtils.equals(cropType.getId(), preference.getCropTypeId())) {
                        cropType.setCropPreference(preference);
                    }
                }
            }
        } else if (loaderID == R.string.crop_types_loader) {
            // The subspecies list, species map and target are rebuilt from this load.
            mCropTypeSubspecies.clear();
            mCropTypeSpecies.clear();
            mTargerCropType = null;
            for (DBManageable item : data) {
                CropType cropType = (CropType) item;
                /* Cache each subspecies, and their parent species */
                if (!TextUtils.isEmpty(cropType.getParentCropTypeId()) &&
                        TextUtils.equals(cropType.getTaxonomicRank(), CropType.TaxonomicRank.Subspecies.getName())) {
                    for (DBManageable parent : data) {
                        CropType parentCrop = (CropType) parent;
                        if (TextUtils.equals(parentCrop.getId(), cropType.getParentCropTypeId())) {
                            cropType.setParentCropTypeName(parentCrop.getTranslatedDisplayName());
                            mCropTypeSpecies.put(parentCrop.getId(), parentCrop);
                        }
                    }
                    // Added even when no parent was found, in which case no parent name is set.
                    mCropTypeSubspecies.add(cropType);
                }

                /* Cache our absolute target crop_type_id */
                if (TextUtils.equals(cropType.getId(), mTargetCropTypeId)) {
                    mTargerCropType = cropType;
                }
            }
        }
    }

    @Override
    protected List<CropType> getData() {
        return getData(mTaxonomicRank);
    }

    List<CropType> getData(CropType.TaxonomicRank rank) {

        // Subspecies without a preference are left out. The cache keeps them, so a call made
        // before the preferences load does not lose them.
        List<CropType> subspecies = new ArrayList<>();
        for (CropType each : mCropTypeSubspecies) {
            if (each.getCropPreference() != null)
                subspecies.add(each);
        }

        // Only the target when it is itself a species, otherwise every cached parent species,
        // sorted by display name with case-sensitive comparison.
        if (rank == CropType.TaxonomicRank.Species) {
            ArrayList<CropType> speciesList = new ArrayList<CropType>() {
                {
                    if (mTargerCropType != null && TextUtils.equals(mTargerCropType.getTaxonomicRank(), CropType.TaxonomicRank.Species.getName())) {
                        add(mTargerCropType);
                    } else {
                        addAll(mCropTypeSpecies.values());
                    }
                }
            };

            Collections.sort(speciesList, (o1, o2) -> o1.getTranslatedDisplayName().compareTo(o2.getTranslatedDisplayName()));
            return speciesList;

        } else if (rank == CropType.TaxonomicRank.Subspecies) {
            // A subspecies target is returned alone, even without a preference.
            if (mTargerCropType != null && TextUtils.equals(mTargerCropType.getTaxonomicRank(), CropType.TaxonomicRank.Subspecies.getName())) {
                return new ArrayList<CropType>() {
                    {
                        add(mTargerCropType);
                    }
                };
            } else {
                // Example: species Wheat (id w) and Oat (id o) give key order o, w, so subspecies
                // under o come first, each group sorted by name ignoring case; a subspecies whose
                // parent is not in the map gets index -1 and sorts ahead of both.
                List<String> listSpeciesKeys = new ArrayList<>(mCropTypeSpecies.keySet());
                Collections.sort(listSpeciesKeys, (o1, o2) -> {
                    CropType one = mCropTypeSpecies.get(o1);
                    CropType two = mCropTypeSpecies.get(o2);
                    if (one == null && two == null) {
                        return 0;
                    } else if (one == null) {
                        return 1;
                    } else if (two == null) {
                        return -1;
                    } else {
                        return one.getTranslatedDisplayName().compareTo(two.getTranslatedDisplayName());
                    }
                });
                Collections.sort(subspecies, (o1, o2) -> {
                    int abc = listSpeciesKeys.indexOf(o1.getParentCropTypeId()) - listSpeciesKeys.indexOf(o2.getParentCropTypeId());
                    int def = o1.getTranslatedDisplayName().compareToIgnoreCase(o2.getTranslatedDisplayName());
                    if (abc == 0) {
                        return def;
                    } else {
                        return abc;
                    }
                });
                return subspecies;
            }
        } else if (rank == CropType.TaxonomicRank.All) {
            ArrayList<CropType> newCropTypeList = new ArrayList<CropType>() {
                {
                    // Any target, whatever its rank, replaces the combined list of species and
                    // preferred subspecies.
                    if (mTargerCropType != null) {
                        add(mTargerCropType);
                    } else {
                        addAll(mCropTypeSpecies.values());
                        addAll(subspecies);
                    }
                }
            };

            Collections.sort(newCropTypeList, (o1, o2) -> o1.getTranslatedDisplayName().compareTo(o2.getTranslatedDisplayName()));
            return newCropTypeList;

        } else {
            // A null or other rank yields an empty list.
            return new ArrayList<>();
        }
    }

    /**
     * Builds the loading plan: the crop types loader runs first with empty arguments, and the
     * preferences loader is listed under it in loadOrder.
     */
    private static DependencyLoaderManager.Scheme scheme() {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;
        scheme.firstLoaders.add(new Pair<>(R.string.crop_types_loader, new Bundle()));

        List<Integer> scopeNeeds = new ArrayList<>();
        scopeNeeds.add(R.string.crop_preferences_loader);
        scheme.loadOrder.put(R.string.crop_types_loader, scopeNeeds);

        return scheme;
    }

    void setTaxonomicRank(CropType.TaxonomicRank rank) {
        mTaxonomicRank = rank;
    }

    void setTargetCropTypeId(String targetCropTypeId) {
        mTargetCropTypeId = targetCropTypeId;

    }
}
