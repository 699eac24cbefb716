/*
 * Pairs the presenter and view interfaces of the plan-product screen. The activity implements View
 * and calls the presenter on user events and lifecycle events; the presenter drives the screen
 * back through View.
 */
package com.taltevik.workorders.activities.planproduct;

import android.content.Intent;
import android.os.Bundle;

import com.taltevik.workorders.activities.mvp.BasePresenter;
import com.taltevik.workorders.activities.mvp.BaseView;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.TaskProduct;

import java.util.List;

public interface PlanProductContract {
    interface Presenter extends BasePresenter {

        void onSaveInstanceState(Bundle outState);

        /**
         * The product is null when the add button opened the type popup, and the type is the one
         * picked there.
         */
        void onProductPickerRequested(TaskProduct taskProduct, Product.Type inputType);

        boolean hasTaskInput();

        /**
         * The rate arrives as raw text from the row's input field.
         */
        void onProductRateChanged(TaskProduct taskProduct, String rate);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onBackPressed();

        void onCancelPressed();

        void onConfirmClick();

        void onProductClick(TaskProduct taskProduct);

        void onRemoveProduct(TaskProduct taskProduct);
    }

    interface View extends BaseView<Presenter> {
        void setIsEditable(boolean editable);

        void setPlannedProducts(List<TaskProduct> taskProducts);

        void showPopup(TaskProduct taskProduct);

        void refresh();

        void onFinish();

        void refreshSingle(int position);

        /**
         * Has the same signature as Activity's own method, so the activity satisfies it without
         * extra code; results come back through the presenter's onActivityResult.
         */
        void startActivityForResult(Intent intent, int requestCode);
    }
}
