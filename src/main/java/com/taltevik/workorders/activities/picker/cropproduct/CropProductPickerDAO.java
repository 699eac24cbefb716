/*
 * Collects crop products for the crop product picker from four loaders and assembles them in
 * memory. The scheme starts with the crop products loader, lists tags and crop types after it, and
 * lists crop preferences after crop types. dataLoaded refills the product list from the first
 * loader; for the other three it attaches each loaded tag, crop type or preference to the products
 * whose ids match. getData then hands back a filtered, sorted copy. A tag, type or preference that
 * arrives while no product has its id is not attached anywhere.
 */
package com.taltevik.workorders.activities.picker.cropproduct;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.CropPreference;
import com.taltevik.workorders.networking.model.CropProduct;
import com.taltevik.workorders.networking.model.CropType;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class CropProductPickerDAO extends PickerDAO<CropProduct> {

    /**
     * Shared across loader callbacks: the products loader refills it, and later callbacks change
     * its elements in place.
     */
    private List<CropProduct> mCropProducts = new ArrayList<>();

    @Inject
    CropProductPickerDAO(DependencyLoaderManager.Store store) {
        super(store);
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme();
    }

    @Override
    protected List<CropProduct> getData() {
        // Leaves out products missing a crop type or harvest product, which the comparator below
        // and the picker's row binding dereference without null checks. The picker gets its own
        // list: a reload refills the stored one before the crop types are attached again.
        List<CropProduct> cropProducts = new ArrayList<>();

        for (CropProduct cropProduct : mCropProducts) {
            if (cropProduct.getCropType() != null && cropProduct.getHarvestProduct() != null) {
                cropProducts.add(cropProduct);
            }
        }

        // Orders by crop type name, then harvest product name, both ignoring case. Ties put
        // products whose harvest product has no variant before those with one, then fall back to
        // the harvest product's display name. For example, of two products under the same crop
        // type and harvest name, the one without a variant sorts first.
        Collections.sort(cropProducts, (a, b) -> {
            int result = a.getCropType().getTranslatedDisplayName().compareToIgnoreCase(b.getCropType().getTranslatedDisplayName());

            if (result != 0) {
                return result;
            }

            Tag tagA = a.getHarvestProduct();
            Tag tagB = b.getHarvestProduct();

            result = tagA.getTranslatedName().compareToIgnoreCase(tagB.getTranslatedName());

            if (result != 0) {
                return result;
            }

            result = (tagA.hasVariant() == tagB.hasVariant() ? 0 : (tagA.hasVariant() ? 1 : -1));

            if (result != 0) {
                return result;
            }

            return tagA.getTranslatedDisplayName().compareToIgnoreCase(tagB.getTranslatedDisplayName());
        }
        );

        return cropProducts;
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> models) {
        switch(loaderId) {
            case R.string.tags_loader:
                for (DBManageable model : models) {
                    Tag tag = (Tag) model;

                    for (CropProduct cropProduct : mCropProducts) {
                        // Every product with a matching harvest product id gets this tag, so
                        // several products can share one Tag object; the nested loops make tags
                        // times products comparisons.
                        if (TextUtils.equals(cropProduct.getHarvestProductId(), tag.getId())) {
                            cropProduct.setHarvestProduct(tag);
                        }
                    }
                }
                break;

            case R.string.crop_products_loader:
                // Cleared before refilling, so a reload replaces the list, and tags, crop types
                // and preferences must be attached again to the new objects.
                mCropProducts.clear();

                for (DBManageable model : models) {
                    mCropProducts.add((CropProduct) model);
                }
                break;

            case R.string.crop_types_loader:
                for (DBManageable model : models) {
                    CropType cropType = (CropType) model;

                    for (CropProduct cropProduct : mCropProducts) {
                        // Products with the same crop type id share one CropType instance, so a
                        // preference set on it later shows up on all of them.
                        if (TextUtils.equals(cropProduct.getCropTypeId(), cropType.getId())) {
                            cropProduct.setCropType(cropType);
                        }
                    }
                }
                break;

            case R.string.crop_preferences_loader:
                for (DBManageable model : models) {
                    CropPreference cropPreference = (CropPreference) model;

                    for (CropProduct cropProduct : mCropProducts) {
                        // The null check skips products with no crop type attached; the match uses
                        // the product's crop type id, not the id of the attached object.
                        if (cropProduct.getCropType() != null &&
                                TextUtils.equals(cropProduct.getCropTypeId(), cropPreference.getCropTypeId())) {
                            cropProduct.getCropType().setCropPreference(cropPreference);
                        }
                    }
                }
                break;
        }
    }

    private static DependencyLoaderManager.Scheme scheme() {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;
        Bundle params = new Bundle();
        // The products loader receives an empty parameter bundle.
        scheme.firstLoaders.add(new Pair<>(R.string.crop_products_loader, params));

        List<Integer> secondLevelLoaders = new ArrayList<>();
        secondLevelLoaders.add(R.string.tags_loader);
        secondLevelLoaders.add(R.string.crop_types_loader);
        // loadOrder maps a loader to the loaders listed after it: tags and crop types follow crop
        // products because both attach to product objects that must already be in the list.
        scheme.loadOrder.put(R.string.crop_products_loader, secondLevelLoaders);


        List<Integer> cropTypeLoaders = new ArrayList<>();
        cropTypeLoaders.add(R.string.crop_preferences_loader);
        // Preferences follow crop types because dataLoaded sets each one on a product's attached
        // crop type.
        scheme.loadOrder.put(R.string.crop_types_loader, cropTypeLoaders);

        return scheme;
    }
}
