/*
 * Gathers products and catalog mixtures from several database loaders for the multi-input picker
 * and links them together. scheme() loads products and catalog mixtures first, recommended rates
 * after products, default rates and mixture products after mixtures, and products again after
 * mixture products. dataLoaded merges each batch into the two lists and attaches rates, mixture
 * products and their products by id. getData then keeps only inputs that carry a rate, plus
 * mixtures whose components all resolve, and sorts them by category.
 */
package com.taltevik.workorders.activities.picker.multiinput;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.model.PickerDAO;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Mixture;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.vtl.model.GenericInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class MultiInputPickerDAO extends PickerDAO<GenericInput>
{
    /**
     * Kept across loader callbacks and grown in place; contains checks stop repeat batches from
     * adding duplicates.
     */
    private List<Product> mProducts;
    private List<Mixture> mMixtures;

    @Inject
    MultiInputPickerDAO(@NonNull DependencyLoaderManager.Store store)
    {
        super(store);
        mProducts = new ArrayList<>();
        mMixtures = new ArrayList<>();
    }

    @Override
    protected DependencyLoaderManager.Scheme getDataScheme()
    {
        return scheme();
    }

    @Override
    protected List<GenericInput> getData()
    {
        // Products need a recommended rate. Mixtures need a default rate and at least one
        // component, and each component must have its product linked or be a carrier.
        List<GenericInput> list = new ArrayList<>();

        for(Product product : mProducts)
        {
            if(product.getRecommendedRate() != null)
            {
                list.add(product);
            }
        }

        for(Mixture mixture : mMixtures)
        {
            if((mixture.getDefaultRate() != null) && (mixture.getMixtureProducts() != null) && !mixture.getMixtureProducts().isEmpty())
            {
                boolean valid = true;
                for(MixtureProduct mixtureProduct : mixture.getMixtureProducts())
                {
                    if((mixtureProduct.getProduct() == null) && !mixtureProduct.getCarrier())
                    {
                        valid = false;
                        break;
                    }
                }
                if(valid)
                {
                    list.add(mixture);
                }
            }
        }

        // Sorts by the ordinal of the fine-grained category; Collections.sort is stable, so inputs
        // keep their load order within a category.
        Collections.sort(list, (input1, input2) -> GetFineGrainedInputType(input1).ordinal() - GetFineGrainedInputType(input2).ordinal());
        return list;
    }

    /**
     * Maps an input to its finer category: product type for products, mixture type for mixtures,
     * and Seed for anything else.
     */
    private static InputType GetFineGrainedInputType(GenericInput input)
    {
        switch(input.getInputType())
        {
            case Product:
                Product product = (Product) input;
                switch(product.getType())
                {
                    case Chemical:
                        return InputType.Chemical;
                    case Fertilizer:
                        return InputType.Fertilizer;
                    default:
                        return InputType.Seed;
                }
            case Mixture:
                Mixture mixture = (Mixture) input;
                switch(Mixture.Type.From(mixture))
                {
                    case Dry:
                        return InputType.DryMix;
                    case Tank:
                        return InputType.TankMix;
                    default:
                        return InputType.Seed;
                }
        }

        return InputType.Seed;
    }

    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data)
    {
        super.dataLoaded(loaderId, data);

        switch(loaderId)
        {
            case R.string.products_loader:
                for(DBManageable item : data)
                {
                    Product product = (Product) item;
                    // Unknown-type products are not listed, yet the loop below still links them to
                    // matching mixture products.
                    if((!mProducts.contains(product)) && (product.getType() != Product.Type.Unknown))
                    {
                        mProducts.add(product);
                    }
                    // Products can load again after mixture products, which is why each product is
                    // attached here to every mixture product naming its id.
                    for(Mixture mixture : mMixtures)
                    {
                        for(MixtureProduct mixtureProduct : mixture.getMixtureProducts())
                        {
                            if(TextUtils.equals(product.getId(), mixtureProduct.getProductId()))
                            {
                                mixtureProduct.setProduct(product);
                            }
                        }
                    }
                }
                break;
            case R.string.catalog_mixtures_loader:
                for(DBManageable item : data)
                {
                    Mixture mixture = (Mixture) item;
                    // Every mixture from this loader is marked as a template.
                    mixture.setTemplate(true);
                    if(!mMixtures.contains(mixture))
                    {
                        mMixtures.add(mixture);
                    }
                }
                break;
            case R.string.mixture_products_loader:
                for(DBManageable item : data)
                {
                    MixtureProduct mixtureProduct = (MixtureProduct) item;
                    for(Mixture mixture : mMixtures)
                    {
                        // Components are attached to the mixture with the same id, skipping any
                        // the mixture already holds.
                        if(TextUtils.equals(mixtureProduct.getMixtureId(), mixture.getId()) && (!mixture.getMixtureProducts().contains(mixtureProduct)))
                        {
                            mixture.getMixtureProducts().add(mixtureProduct);
                        }
                    }
                }
                break;
            case R.string.default_rates_loader:
                for(DBManageable item : data)
                {
                    Rate rate = (Rate) item;
                    for(Mixture mixture : mMixtures)
                    {
                        // The loaded rate replaces a mixture's rate with the same id; the break
                        // means only the first such mixture receives it.
                        if((mixture.getDefaultRate() != null) && TextUtils.equals(mixture.getDefaultRate().getId(), rate.getId()))
                        {
                            mixture.setDefaultRate(rate);
                            break;
                        }
                    }
                }
                break;
            case R.string.recommended_rates_loader:
                for(DBManageable item : data)
                {
                    Rate rate = (Rate) item;
                    for(GenericInput product : mProducts)
                    {
                        // Every product whose rate id matches gets the loaded rate, unlike the
                        // single match for default rates.
                        if(TextUtils.equals(product.getRate().getId(), rate.getId()))
                        {
                            product.setRate(rate);
                        }
                    }

                }
                break;
        }
    }

    private static DependencyLoaderManager.Scheme scheme()
    {
        DependencyLoaderManager.Scheme scheme = new DependencyLoaderManager.Scheme();
        // The scheme maps each loader to the loaders that run after it; products and catalog
        // mixtures have no prerequisites.
        scheme.shouldReloadGlobal = false;
        scheme.firstLoaders.add(new Pair<>(R.string.products_loader, new Bundle()));
        scheme.firstLoaders.add(new Pair<>(R.string.catalog_mixtures_loader, new Bundle()));
        List<Integer> loaders = new ArrayList<>();
        loaders.add(R.string.recommended_rates_loader);
        scheme.loadOrder.put(R.string.products_loader, loaders);
        loaders = new ArrayList<>();
        loaders.add(R.string.default_rates_loader);
        loaders.add(R.string.mixture_products_loader);
        scheme.loadOrder.put(R.string.catalog_mixtures_loader, loaders);
        loaders = new ArrayList<>();
        // Mixture products trigger another products load, so products they name can be linked once
        // components exist.
        loaders.add(R.string.products_loader);
        scheme.loadOrder.put(R.string.mixture_products_loader, loaders);
        return scheme;
    }
}
