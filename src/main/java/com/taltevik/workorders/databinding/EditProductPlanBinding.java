/*
 * Declares the abstract binding for a planned-product row, inflated from
 * vtl_edit_product_plan_view and completed by EditProductPlanBindingImpl. It keeps the delete area
 * and the plannedProduct frame as final view fields. It also holds seven @Bindable variables: the
 * PlanProductPresenter handler, the TaskProduct displayed, a nullable planned rate, an IME option,
 * and three flags for editable unit, enabled state and removability. EditProductPlanBindingImpl
 * overrides each abstract setter to store the value, mark it dirty and request a rebind. The
 * getters return the stored value unchanged, and all inflate and bind overloads use the same
 * layout id.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.planproduct.PlanProductPresenter;
import com.taltevik.workorders.networking.model.TaskProduct;

public abstract class EditProductPlanBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout delete;
    @NonNull
    public final FrameLayout plannedProduct;
    @Bindable
    protected boolean mEditableUnit;
    @Bindable
    protected boolean mEnabled;
    @Bindable
    protected PlanProductPresenter mHandler;
    @Bindable
    protected int mImeOption;
    /**
     * Boxed Double, so an unset or cleared rate stays null; the impl hands it unchanged to the
     * rate field's setValue.
     */
    @Bindable
    protected Double mPlannedRate;
    @Bindable
    protected boolean mRemovable;
    @Bindable
    protected TaskProduct mTaskProduct;

    /**
     * _localFieldCount is the number of observable fields the binding watches;
     * EditProductPlanBindingImpl passes 0 here.
     */
    protected EditProductPlanBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout delete
            , FrameLayout plannedProduct
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.delete = delete;
        this.plannedProduct = plannedProduct;
    }

    public abstract void setEditableUnit(boolean EditableUnit);

    public abstract void setEnabled(boolean Enabled);

    public abstract void setHandler(@Nullable PlanProductPresenter Handler);

    public abstract void setImeOption(int ImeOption);

    public abstract void setPlannedRate(@Nullable Double PlannedRate);

    public abstract void setRemovable(boolean Removable);

    public abstract void setTaskProduct(@Nullable TaskProduct TaskProduct);

    @Nullable
    public TaskProduct getTaskProduct() {
        return mTaskProduct;
    }

    @Nullable
    public PlanProductPresenter getHandler() {
        return mHandler;
    }

    public boolean getEditableUnit() {
        return mEditableUnit;
    }

    public boolean getRemovable() {
        return mRemovable;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    @Nullable
    public Double getPlannedRate() {
        return mPlannedRate;
    }

    public int getImeOption() {
        return mImeOption;
    }

    @NonNull
    public static EditProductPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component; both inflate paths with a parent end
        // in inflateInternal with vtl_edit_product_plan_view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditProductPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EditProductPlanBinding>inflateInternal(inflater, R.layout.vtl_edit_product_plan_view, root, attachToRoot, component);
    }

    @NonNull
    public static EditProductPlanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditProductPlanBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, leaving the caller to place the root
        // view.
        return ViewDataBinding.<EditProductPlanBinding>inflateInternal(inflater, R.layout.vtl_edit_product_plan_view, null, false, component);
    }

    public static EditProductPlanBinding bind(@NonNull View view) {
        // The view must have been inflated from vtl_edit_product_plan_view, because that layout id
        // is what the bind call below passes.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EditProductPlanBinding bind(@NonNull View view, @Nullable Object component) {
        return (EditProductPlanBinding) bind(component, view, R.layout.vtl_edit_product_plan_view);
    }
}
