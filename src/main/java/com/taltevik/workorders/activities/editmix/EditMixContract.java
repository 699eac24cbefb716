/*
 * Defines the contract between the mix-editing screen and its presenter. The view passes user
 * actions and lifecycle callbacks to the presenter: name, rate, unit, product, carrier, water,
 * delete and confirm actions, plus mode switches. The presenter drives the view back through
 * setMixture, refresh, popups, toolbar setup and result delivery. Type picks which of three mix
 * screens is shown and supplies its localized title. RefreshType lets the presenter redraw only
 * the area that changed rather than the whole screen.
 */
package com.taltevik.workorders.activities.editmix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputType;
import com.taltevik.workorders.networking.model.MixtureProduct;
import com.taltevik.workorders.networking.model.Unit;

public interface EditMixContract {

    /**
     * Screen mode; each constant holds the string resource id that serves as its display name.
     */
    enum Type {
        CREATE_MIX(R.string.create_mix),
        PLAN_MIX(R.string.plan_mix),
        ACTUAL_MIX(R.string.actual_mix);

        private int mResource;

        Type(int resource) {
            mResource = resource;
        }

        /**
         * Resolves the stored resource id through the given context, so the name follows the
         * device locale; the context must be non-null.
         */
        public String getName(Context context) {
            return context.getString(mResource);
        }
    }

    interface Presenter extends BasePresenter {

        /**
         * Tells which half of a product rate a unit selection applies to. It matches the separate
         * numerator and denominator unit click callbacks below.
         */
        enum RateUnitSelectionType {
            Numerator,
            Denominator
        }

        void onResume();
        void onMixNameClick(MixWrapper mix);
        void onMixNameChanged(MixWrapper mix, String name);

        void onMixCalculatorClick(Unit unit);

        void onMixturePickerRequested(InputType inputType);

        void onProductPickerRequested(MixtureProduct product, InputType inputType);

        void onAddProductClicked();

        void onApplicationRateChanged(MixWrapper mix, String applicationRate);

        void onApplicationRateUnitClick(MixWrapper mix);

        void onProductClick(MixtureProduct mixProduct);

        /**
         * Product numerator
         * @param product The product
         */
        void onProductRateNumeratorUnitClick(MixtureProduct product);

        /**
         * Product denominator
         * @param product The product
         */
        void onProductRateDenominatorUnitClick(MixtureProduct product);

        void onProductRateNumeratorChanged(MixtureProduct product, String numerator);
        void onProductRateDenominatorChanged(MixtureProduct product, String denominator);

        void onCarrierClick(MixtureProduct product);

        void onWaterRequest();

        void onDeleteProduct(MixtureProduct product);

        void onDeleteMix();

        void onSaveInstanceState(Bundle savedInstanceState);

        boolean isActualRateSelected();
        boolean updateCarrierOnly();

        void onActualModeSwitched(boolean isActual);
        void onApplicationRateUpdateModeSwitched(boolean isUpdateMode);

        void onCancelPressed();

        void onBackPressed();

        void onConfirmClick();

        /**
         * The view forwards the results of activities launched through View.startActivityForResult
         * here, so the presenter can handle them.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface View extends BaseView<Presenter> {

        /**
         * How much of the screen refresh redraws, from the application rate alone up to the entire
         * screen.
         */
        enum RefreshType {
            ApplicationRate,
            CarrierOnly,
            AllProducts,
            RemoveMixtureProduct,
            EntireScreen
        }

        void setMixture(MixWrapper mix);

        void refresh(RefreshType type);
        /**
         * Overload that also names the affected mixture product by its index; the index is boxed,
         * so callers may pass null.
         */
        void refresh(RefreshType type, Integer mixtureProductIndex);

        void showMixturePopup();

        void showProductPopup(MixtureProduct mixtureProduct);

        void startActivity(Intent intent);

        void startActivityForResult(Intent intent, int requestCode);

        void setResult(int resultCode);

        void setResult(int resultCode, Intent data);

        void onFinish();

        /**
         * Sets the toolbar title from the given Type and whether the delete-mix and delete-product
         * actions are offered.
         */
        void setUpToolbar(Type type, boolean showDeleteMix, boolean showDeleteProduct);
        void setIsEditable(boolean enable);
    }
}
