package com.taltevik.workorders.activities.planproduct;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.picker.ListPickerActivity;
import com.taltevik.workorders.activities.picker.adapters.Picker;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.PerActivity;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.database.ModelLoader;
import com.taltevik.workorders.events.DialogEvent;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.DoubleUtils;
import com.taltevik.workorders.networking.model.DBManageable;
import com.taltevik.workorders.networking.model.Product;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.provider.GranularDatabase;
import com.taltevik.workorders.records.Record;
import com.taltevik.workorders.sync.SyncUtils;
import com.taltevik.workorders.utils.SelectionQueryBuilder;
import com.taltevik.workorders.utils.WorkOrderStickyPreferences;
import com.squareup.otto.Bus;

import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Presenter for planning products on a task. It edits an in-memory list and writes to the content
 * provider only on confirm. The sync status values used here are 2 clean, 4 modified, 6 removed
 * and 7 temporary (created locally in this screen).
 */
@PerActivity
public class PlanProductPresenter
        implements PlanProductContract.Presenter, DependencyLoaderManager.OnDataLoadedListener {

    private final PlanProductContract.View mView;

    @Inject Bus mBus;

    @Inject Context mContext;

    @Inject @FromActivity DependencyLoaderManager mDependencyLoaderManager;

    private String mWorkOrderId;
    private String mTaskId;
    private boolean mIsEditable;
    private boolean mHasTaskInput;
    /**
     * Rows in display order; indexes passed to refreshSingle and to addTemporaryProduct refer to
     * positions in this list.
     */
    private List<TaskProduct> mPlannedProducts    = new ArrayList<>();
    /**
     * Products removed this session. In save(), temporary ones are deleted and the rest are
     * written with status 6.
     */
    private List<TaskProduct> mRemovedProducts    = new ArrayList<>();
    /**
     * Product handed in by the launching screen. It is appended as a temporary row when loading
     * finishes.
     */
    private Product           mForwardedProduct;

    @Inject
    PlanProductPresenter(PlanProductContract.View view) {
        mView = view;
    }

    /**
     * Getter for hasTaskInput
     *
     * @return always true
     */
    @Override
    public boolean hasTaskInput() {
        return true;
    }

    @Override
    public void onBackPressed() {
        mView.onFinish();
    }

    @Override
    public void onCancelPressed() {
        mView.onFinish();
    }

    @Override
    public void onProductClick(TaskProduct product) {
        Preconditions.checkNotNull(product);
        mView.showPopup(product);
    }

    @Override
    public void onProductPickerRequested(TaskProduct product, Product.Type productType) {
        Preconditions.checkNotNull(productType);
        // forward the action to the list picker screen to get a new product
        Pair<Intent, Picker> result;
        // get the correct picker intent
        if (product == null) {
            // A null product opens the picker with nothing to replace; otherwise the current
            // product is passed along.
            result = getInputPicker(null, productType);
        } else {
            result = getInputPicker(product.getProduct(), productType);
        }

        // tell the activity to start the picker
        mView.startActivityForResult(result.first, result.second.getPickerRequestCode());
    }

    @Override
    public void onRemoveProduct(final TaskProduct taskProduct) {
        Preconditions.checkNotNull(taskProduct);

        // post the dialog to confirm deletion
        mBus.post(
                new DialogEvent(null,
                        mContext.getString(R.string.generic_delete_confirmation,
                                taskProduct.getInputName()), mContext.getString(R.string.confirm),
                        mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            // Runs only on confirm; the negative listener is null, so cancelling
                            // changes nothing.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // the user has confirmed the
                                // deletion so remove this product from the planned list
                                mPlannedProducts.remove(taskProduct);
                                // add the removed product to the removed
                                // product list
                                mRemovedProducts.add(taskProduct);

                                //if the sync status was not temporary (7) then
                                //mark it as removed (6)
                                if (taskProduct.getSyncStatus().intValue() != 7) {
                                    // Temporary rows keep status 7 so save() deletes them instead
                                    // of writing a removed status.
                                    taskProduct.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
                                }
                                // refresh the product list
                                mView.refresh();
                            }
                        }, null));
    }

    @Override
    public void onProductRateChanged(TaskProduct product, String value) {
        Preconditions.checkNotNull(product);
        //do nothing if we have no prescribed rate
        if (product.getPrescribedRate() == null) {
            return;
        }

        //update the planned rate numerator with the provided value
        Double numerator = null;
        // The typed value is per denominator unit, so the stored numerator is value times
        // denominator. For example, "2.5" with a denominator of 10 stores 25. Empty or unparsable
        // input leaves the numerator null. If isValid throws, the parsed value is kept anyway.
        try {
            Double parsed = null;
            if (!TextUtils.isEmpty(value)) {
                parsed = Double.valueOf(value) * product.getPrescribedRate().getDenominator();
            }
            try {
                if (DoubleUtils.isValid(parsed)) {
                    numerator = parsed;
                }
            } catch (Exception e) {
                numerator = parsed;
            }
        } catch (Exception ignored) {}
        // A null numerator is stored here; validate() rejects it on confirm.
        product.getPrescribedRate().setNumerator(numerator);

        // mark non-temporary (7) products as modified (4)
        if (product.getSyncStatus().intValue() != 7) {
            // Marked modified even when the numerator ended up null.
            product.setSyncStatus(GranularDatabase.SyncStatus.NEED_UPLOAD);
        }

        // refresh the appropriate view
        int pos = mPlannedProducts.indexOf(product);
        // indexOf relies on TaskProduct.equals; with no match the whole list is refreshed.
        if (pos >= 0) {
            mView.refreshSingle(pos);
        } else {
            mView.refresh();
        }
    }

    @Override
    public void onConfirmClick() {
        // On failure validate() has already posted an error dialog; nothing is saved and the
        // screen stays open.
        if (validate()) {
            save();
            mView.onFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // check to make sure we have the correct request code
        if (resultCode == Activity.RESULT_OK && (requestCode == Picker.Chemical.getPickerRequestCode()
                || requestCode == Picker.Fertilizer.getPickerRequestCode())) {
            // get the product
            Product product = data.getParcelableExtra("result");
            // get the product id
            String id = data.getStringExtra("id");

            // An empty id means the picked product is appended; otherwise the id names the product
            // it replaces.
            if (TextUtils.isEmpty(id)) {
                // no product id was selected for replacing
                addTemporaryProduct(product, -1);
            } else {
                // a product id was selected as a replacement
                replaceWithTemporaryProduct(product, id);
            }
        }
    }

    private void replaceWithTemporaryProduct(Product product, String id) {
        // create a product with this id for comparison
        TaskProduct productId = new TaskProduct();
        productId.setProductId(id);

        // get the index that this product id was in the task products
        int index = mPlannedProducts.indexOf(productId);
        // With no match the picked product is dropped and nothing is added. With a match, the
        // replacement goes in at the same index.
        if (index >= 0) {
            // get this task product
            TaskProduct taskProduct = mPlannedProducts.get(index);
            // mark it for deletion
            mPlannedProducts.remove(taskProduct);
            mRemovedProducts.add(taskProduct);
            if (taskProduct.getSyncStatus().intValue() != 7) {
                taskProduct.setSyncStatus(GranularDatabase.SyncStatus.REMOVED);
            }
            // add a temp product
            addTemporaryProduct(product, index);
        }
    }

    /**
     * A negative index appends. The product must have a recommended rate, or cloning it throws.
     * The new rate is marked clean (2) while the row itself is temporary (7), and each row gets a
     * fresh random id.
     */
    private void addTemporaryProduct(Product product, int index) {
        Preconditions.checkNotNull(product);
        // create a new temporary task product
        TaskProduct temp = new TaskProduct();
        // add in all relevant data
        temp.setPrescribedRate(product.getRecommendedRate().clone());
        temp.getPrescribedRate().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
        temp.setTaskId(mTaskId);
        temp.setProductId(product.getId());
        temp.setProduct(product);
        temp.setSyncStatus(GranularDatabase.SyncStatus.ADDED);
        temp.setModifyDate(DateTimeUtils.DatetimeISONow());
        temp.setId(UUID.randomUUID().toString());

        // add in the new product
        if (index < 0) {
            index = mPlannedProducts.size();
        }
        mPlannedProducts.add(index, temp);

        mView.refresh();
    }

    /**
     * Deletes by id; save() calls this only for temporary rows.
     */
    private void deleteProduct(TaskProduct product) {
        Preconditions.checkNotNull(product);

        // delete the product
        SelectionQueryBuilder selection = SelectionQueryBuilder.build()
                .expr("id", " = ", product.getId());
        mContext.getContentResolver()
                .delete(GranularDatabase.TaskProduct.CONTENT_URI, selection.getSelection(),
                        selection.getArgsArray());
    }

    /**
     * The rate is written before the task product. Each insert that throws falls back to an update
     * with the same values.
     */
    private void updateProduct(TaskProduct product) {
        Preconditions.checkNotNull(product);
        product.setModifyDate(DateTimeUtils.DatetimeISONow());
        product.getPrescribedRate().setModifyDate(DateTimeUtils.DatetimeISONow());

        // insert the task product rate
        ContentValues values = product.getPrescribedRate().save(ModelLoader.INSTANCE);
        try {
            mContext.getContentResolver()
                    .insert(GranularDatabase.DefaultRate.CONTENT_URI, values);
        } catch (Exception e) {
            mContext.getContentResolver()
                    .update(GranularDatabase.DefaultRate.CONTENT_URI, values, null, null);
        }
        // insert the task product
        values = product.save(ModelLoader.INSTANCE);
        try {
            mContext.getContentResolver()
                    .insert(GranularDatabase.TaskProduct.CONTENT_URI, values);
        } catch (Exception e) {
            mContext.getContentResolver()
                    .update(GranularDatabase.TaskProduct.CONTENT_URI, values, null, null);
        }
        // check if this is a new temporary product
        ensureProductExists(product);
    }

    /**
     * Only temporary rows carry a product that may not yet be stored. It is saved as clean (2),
     * and any insert exception is swallowed.
     */
    private void ensureProductExists(TaskProduct product) {
        // if this is a new temporary product then we need
        // to add the product to the product table
        if (product.getSyncStatus().intValue() == 7) {
            product.getProduct().setSyncStatus(GranularDatabase.SyncStatus.IN_SYNC);
            ContentValues values = product.getProduct().save(ModelLoader.INSTANCE);
            try {
                mContext.getContentResolver()
                        .insert(GranularDatabase.Product.CONTENT_URI, values);
            } catch (Exception ignored) {}
        }
    }

    /**
     * Results arrive asynchronously through dataLoaded, one call per loader id.
     */
    @Override
    public void start() {
        // load all the required data
        mDependencyLoaderManager
                .load(DependencyLoaderManager.Scheme.PlanProduct(mTaskId), this);
    }

    @Override
    public void stop() {
        // unused by presenter - intentionally blank
    }

    /**
     * Saved state wins over the intent. With neither, the fields keep their current values.
     * Missing booleans default to false.
     */
    @Override
    public void loadActivityData(Intent intent, Bundle savedInstanceState) {
        // populate activity data from the bundle or the intent
        if (savedInstanceState != null) {
            mWorkOrderId = savedInstanceState.getString("work_order_id", null);
            mTaskId = savedInstanceState.getString("task_id", null);
            mIsEditable = savedInstanceState.getBoolean("is_editable", false);
            mHasTaskInput = savedInstanceState.getBoolean("has_task_input", false);
            mForwardedProduct = savedInstanceState.getParcelable("product");
        } else if (intent != null) {
            mWorkOrderId = intent.getStringExtra("work_order_id");
            mTaskId = intent.getStringExtra("task_id");
            mIsEditable = intent.getBooleanExtra("is_editable", false);
            mHasTaskInput = intent.getBooleanExtra("has_task_input", false);
            mForwardedProduct = intent.getParcelableExtra("product");
        }

        //update the views editable status
        mView.setIsEditable(mIsEditable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save the activity data to the bundle
        outState.putString("work_order_id", mWorkOrderId);
        outState.putString("task_id", mTaskId);
        outState.putBoolean("is_editable", mIsEditable);
        outState.putBoolean("has_task_input", mHasTaskInput);
    }

    /**
     * Loader ids are string resource ids. The task products case replaces the list; the other
     * cases only patch rows already in it. Only the recommended rates case hands the list to the
     * view.
     */
    @Override
    public void dataLoaded(int loaderId, List<DBManageable> data) {
        switch (loaderId) {
            case R.string.task_products_loader:
                // clear the previous list
                mPlannedProducts.clear();

                // add each task product
                for (DBManageable item : data) {
                    // Casts assume this loader returns only TaskProduct items.
                    mPlannedProducts.add((TaskProduct) item);
                }
                break;
            case R.string.recommended_rates_loader:
                // assign each recommended rate
                for (DBManageable item : data) {
                    Rate rate = (Rate) item;
                    // match to the correct product
                    for (TaskProduct taskProduct : mPlannedProducts) {
                        // Rows without a product are skipped, and a rate is assigned only to the
                        // first row whose recommended rate id matches.
                        if (taskProduct.getProduct() != null && TextUtils
                                .equals(taskProduct.getProduct().getRecommendedRate().getId(),
                                        rate.getId())) {
                            taskProduct.getProduct().setRecommendedRate(rate);
                            break;
                        }
                    }
                }

                onLoadingFinished();
                break;
            case R.string.products_loader:
                // assign each task product
                for (DBManageable item : data) {
                    Product product = (Product) item;
                    // match to the correct product
                    for (TaskProduct taskProduct : mPlannedProducts) {
                        // No break here: one product is attached to every row with that product
                        // id.
                        if (TextUtils.equals(product.getId(), taskProduct.getProductId())) {
                            taskProduct.setProduct(product);
                        }
                    }
                }
                break;
            case R.string.default_rates_loader:
                // assign each default rate
                for (DBManageable item : data) {
                    Rate rate = (Rate) item;
                    // match to the correct task product
                    for (TaskProduct taskProduct : mPlannedProducts) {
                        // Every row must already have a prescribed rate object, or this throws.
                        // The quantity unit follows the rate's denominator unit.
                        if (TextUtils.equals(taskProduct.getPrescribedRate().getId(),
                                rate.getId())) {
                            taskProduct.setPrescribedRate(rate);
                            taskProduct.setQuantityPrescribedUnit(rate.getDenominatorUnit());
                            break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void dataLoaded(int loaderId, DBManageable object) {
        // unused by presenter - intentionally blank
    }

    private void onLoadingFinished() {
        // update the view with all products
        mView.setPlannedProducts(mPlannedProducts);

        // check if a product has been forwarded to plan product
        if (mForwardedProduct != null) {
            // add a temporary product representing the new forwarded product
            addTemporaryProduct(mForwardedProduct, mPlannedProducts.size());
        }
    }

    private Pair<Intent, Picker> getInputPicker(Product prescribedProduct,
                                                Product.Type productType) {
        Preconditions.checkNotNull(productType);

        // gather up the current recommended inputs
        List<Product> recommendedInputs = new ArrayList<>();
        for (TaskProduct product : mPlannedProducts) {
            // Entries may be null for rows whose product has not loaded.
            recommendedInputs.add(product.getProduct());
        }

        // setup the picker
        Picker picker =
                productType.equals(Product.Type.Fertilizer) ? Picker.Fertilizer : Picker.Chemical;

        // return the correct intent and picker
        return new Pair<>(
                ListPickerActivity.GetStartProductIntent(mContext, productType, prescribedProduct,
                        recommendedInputs), picker);
    }

    /**
     * An empty list passes. The first row with a null numerator, or one equal to 0.0 under
     * Double.compare, fails and shows one dialog. -0.0 does not compare equal to 0.0.
     */
    private boolean validate() {
        //make sure there is a valid prescribed rate
        for (TaskProduct taskProduct : mPlannedProducts) {
            Rate prescribedRate = taskProduct.getPrescribedRate();
            if (prescribedRate.getNumerator() == null || Double
                    .compare(prescribedRate.getNumerator(), 0.0) == 0) {
                mBus.post(new DialogEvent(mContext.getString(R.string.error),
                        mContext.getString(R.string.invalid_prescribed_rate),
                        mContext.getString(R.string.dialog_ok), null, null, null));
                return false; //validation failed
            }
        }
        return true; //validation succeeded
    }

    /**
     * Planned rows are written before removed rows. An upload is triggered once, only if at least
     * one row was written or deleted.
     */
    private void save() {
        boolean changed = false;
        //update any modified task products (any status other than clean, 2)
        for (TaskProduct taskProduct : mPlannedProducts) {
            // Clean rows are left untouched.
            if (taskProduct.getSyncStatus().intValue() != 2) {

                // clear the removed-prescription flag for products created locally
                if (taskProduct.getSyncStatus().intValue() == 7) {
                    // A locally added product clears any earlier removed-prescription flag for
                    // this work order.
                    WorkOrderStickyPreferences
                            .SetTaskPrescriptionRemoved(mContext, mWorkOrderId, taskProduct, false);
                }
                updateProduct(taskProduct);
                changed = true;
            }
        }

        // update any products that have been removed
        for (TaskProduct taskProduct : mRemovedProducts) {
            // permanently delete any temporary products
            if (taskProduct.getSyncStatus().intValue() == 7) {
                deleteProduct(taskProduct);
            } else {
                // mark any other products as pending delete
                updateProduct(taskProduct);
            }
            changed = true;
        }

        // check if the database was changed
        if (changed) {
            SyncUtils.TriggerUpload(mContext, false);
        }
    }

    @Override
    public void recordsLoaded(int loaderId, List<Record> data) {
        // unused by presenter - intentionally blank
    }
}
