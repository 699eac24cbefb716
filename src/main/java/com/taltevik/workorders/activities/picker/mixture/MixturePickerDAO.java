/*
 * Loads mixtures of one type through a chain of DependencyLoaderManager loaders and filters them
 * into the list the picker shows. scheme builds the chain: mixtures by id (the current and
 * excluded ids) first, then the tank or dry catalog, then mixture products, products and default
 * rates. dataLoaded receives each result by loader id and fills three shared states: the catalog
 * list, the excluded list and the current mixture. Later loaders attach products and rates to
 * mixtures that earlier loaders collected, so the load order matters. getData then prunes unusable
 * or excluded catalog entries in place.
 */
package com.taltevik.workorders.activities.picker.mixture;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class MixturePickerDAO extends PickerDAO<Mixture> {

    /**
     * The whole catalog for the chosen type. getData removes entries from this list itself, so
     * removals persist across calls.
     */
    private List<Mixture> mCatalogMixtures = new ArrayList<>();
    /**
     * Mixtures whose ids appear in getExcludedIds. Catalog entries that match one of them are
     * hidden.
     */
    private List<Mixture> mExcludedMixtures = new ArrayList<>();

    /**
     * Set by the mixtures loader or the catalog loader when a mixture's id equals getCurrentId.
     */
    private Mixture mCurrentMixture;

    private Mixture.Type mMixtureType;

    @Inject
    MixturePickerDAO(DependencyLoaderManager.Store store) {
        super(store);
    }

    /**
     * Must be set before getDataScheme runs. A null type selects the dry catalog loader in scheme.
     */
    public void setMixtureType(final Mixture.Type mixtureType) {mMixtureType = mixtureType;}

    Mixture getCurrentMixture() {return mCurrentMixture;}

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme() {
        return scheme(mMixtureType, getCurrentId(), getExcludedIds());
    }

    @Override
    protected List<Mixture> getData() {
        // An explicit iterator lets entries be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Mixture> iterator = mCatalogMixtures.iterator(); iterator.hasNext(); ) {
            Mixture mixture = iterator.next();

            //Mixture does not have MixtureProducts and shouldn't be shown
            if (mixture.getMixtureProducts().isEmpty()) {
                iterator.remove();
                continue;
            }

            //Mixtures with empty or invalid default rates should not be shown
            if (!mixture.getDefaultRate().isValid()) {
                iterator.remove();
                continue;
            }

            boolean missingProducts = false;
            //Mixtures with any products missing upstream should not be shown
            for (MixtureProduct mixtureProduct : mixture.getMixtureProducts()) {
                if (mixtureProduct.getProduct() == null) {
                    missingProducts = true;
                    break;
                }
            }
            if (missingProducts) {
                iterator.remove();
                continue;
            }

            //Mixtures that are in the excluded mixtures list should not be shown either
            for (final Mixture excludedMixture : mExcludedMixtures) {
                if (MixturePickerViewModel.MixtureEquality(mixture, excludedMixture)) {
                    iterator.remove();
                    break;
                }
            }
        }

        // Returns the same list object, now pruned.
        return mCatalogMixtures;
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        switch (loaderId) {
            // Runs first, with the ids bundle. It clears the excluded list but leaves
            // mCurrentMixture unchanged.
            case R.string.mixtures_loader:
                mExcludedMixtures.clear();
                for (DBManageable d : data) {
                    Mixture mix = (Mixture) d;
                    if (TextUtils.equals(mix.getId(), getCurrentId())) {
                        mCurrentMixture = mix;
                    } else if (getExcludedIds().contains(mix.getId())) {
                        mExcludedMixtures.add(mix);
                    }
                }
                break;
            // Only the catalog is cleared here, so excluded mixtures found by the mixtures loader
            // stay. A catalog mixture with an excluded id is added to both lists.
            case R.string.dry_mixtures_loader:
            case R.string.tank_mixtures_loader:
                mCatalogMixtures.clear();
                for (DBManageable d : data) {
                    Mixture mix = (Mixture) d;
                    mCatalogMixtures.add(mix);
                    if (TextUtils.equals(mix.getId(), getCurrentId())) {
                        mCurrentMixture = mix;
                    } else if (getExcludedIds().contains(mix.getId())) {
                        mExcludedMixtures.add(mix);
                    }
                }
                break;

            case R.string.mixture_products_loader:
                // An identity set means an object held in two lists, such as a catalog mixture
                // that is also excluded or also current, gets each MixtureProduct once.
                Set<Mixture> mixtures = Collections.newSetFromMap(new IdentityHashMap<Mixture, Boolean>());
                mixtures.addAll(mCatalogMixtures);
                mixtures.addAll(mExcludedMixtures);
                if (mCurrentMixture != null) {
                    mixtures.add(mCurrentMixture);
                }

                for (DBManageable d : data) {
                    MixtureProduct mixtureProduct = (MixtureProduct) d;
                    for (Mixture m : mixtures) {
                        if (TextUtils.equals(mixtureProduct.getMixtureId(), m.getId())) {
                            m.getMixtureProducts().add(mixtureProduct);
                        }
                    }
                }
                break;

            // Products are attached only to the catalog mixtures' MixtureProducts.
            case R.string.products_loader:
                for (DBManageable d : data) {
                    Product prod = (Product) d;
                    for (Mixture m : mCatalogMixtures) {
                        for (MixtureProduct mp : m.getMixtureProducts()) {
                            if (TextUtils.equals(prod.getId(), mp.getProductId())) {
                                mp.setProduct(prod);
                            }
                        }
                    }
                }
                break;

            // Matches each loaded rate against the id of each mixture's existing default rate. The
            // break assigns a rate only to the first mixture in catalog, excluded, current order
            // whose rate id matches.
            case R.string.default_rates_loader:
                List<Mixture> mix = new ArrayList<>();
                mix.addAll(mCatalogMixtures);
                mix.addAll(mExcludedMixtures);
                if (mCurrentMixture != null) {
                    mix.add(mCurrentMixture);
                }
                for (DBManageable d : data) {
                    Rate r = (Rate) d;
                    for (Mixture m : mix) {
                        if (TextUtils.equals(m.getDefaultRate().getId(), r.getId())) {
                            m.setDefaultRate(r);
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Static, so callers can build the same loader chain without a DAO instance.
     */
    public static DependencyLoaderManager.Scheme scheme(Mixture.Type mixtureType, final String currentId, final List<String> excludedIds) {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        scheme.shouldReloadGlobal = false;

        Bundle idsBundle = new Bundle();
        // Puts the current id first, skipping it when empty, then the excluded ids. Null and empty
        // excluded ids are filtered out only when the list contains a null; for example ["a",
        // null] gives ["a"].
        ArrayList<String> ids = new ArrayList<String>() {{
            if (!TextUtils.isEmpty(currentId)) {
                add(currentId);
            }
            if (excludedIds != null) {
                if (excludedIds.contains(null)) {
                    List<String> nonNull = new ArrayList<>();
                    for (String excludedId : excludedIds) {
                        if (!TextUtils.isEmpty(excludedId)) {
                            nonNull.add(excludedId);
                        }
                    }
                    addAll(nonNull);
                } else {
                    addAll(excludedIds);
                }
            }
        }};
        // This bundle goes only to the first loader, under the key "ids".
        idsBundle.putStringArrayList("ids", ids);

        scheme.firstLoaders.add(new Pair<>(R.string.mixtures_loader, idsBundle));

        // Any type other than Tank, including null, selects the dry catalog.
        int mixturesLoader = (mixtureType == Mixture.Type.Tank) ?
                R.string.tank_mixtures_loader :
                R.string.dry_mixtures_loader;

        List<Integer> mixturesDepends = new ArrayList<>();
        mixturesDepends.add(mixturesLoader);
        // Each loadOrder entry keys a loader to the one listed after it: mixtures, then the type
        // catalog, then mixture products, then products, then default rates.
        scheme.loadOrder.put(R.string.mixtures_loader, mixturesDepends);

        List<Integer> mixtureProdsDepends = new ArrayList<>();
        mixtureProdsDepends.add(R.string.mixture_products_loader);
        scheme.loadOrder.put(mixturesLoader, mixtureProdsDepends);

        List<Integer> prodsDepends = new ArrayList<>();
        prodsDepends.add(R.string.products_loader);
        scheme.loadOrder.put(R.string.mixture_products_loader, prodsDepends);

        List<Integer> ratesDepends = new ArrayList<>();
        ratesDepends.add(R.string.default_rates_loader);
        scheme.loadOrder.put(R.string.products_loader, ratesDepends);

        return scheme;
    }
}
