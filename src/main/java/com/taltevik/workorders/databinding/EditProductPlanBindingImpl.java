/*
 * Implements the planned-product row binding. Each setter stores its variable, sets its own bit in
 * mDirtyFlags, notifies observers and requests a rebind. executeBindings later pushes the changed
 * values into the row's views. Each dirty bit gates only the view updates that depend on it, so
 * changing the IME option, for example, touches only the rate field. Clicks on the row and on the
 * delete area, and unit changes from the rate field, come back through _internalCallbackOnClick
 * and _internalCallbackOnValueChanged, which forward them to the current PlanProductPresenter with
 * the current TaskProduct.
 */
package com.taltevik.workorders.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.planproduct.PlanProductPresenter;
import com.taltevik.workorders.generated.callback.OnClickListener;
import com.taltevik.workorders.generated.callback.OnValueChangedListener;
import com.taltevik.workorders.networking.DateTimeUtils;
import com.taltevik.workorders.networking.model.Rate;
import com.taltevik.workorders.networking.model.TaskProduct;
import com.taltevik.workorders.vtl.GranularTextView;
import com.taltevik.workorders.vtl.SmallValueUnitEditText;
import com.taltevik.workorders.vtl.ValueUnitEditText;

public class EditProductPlanBindingImpl extends EditProductPlanBinding implements OnValueChangedListener.Listener, OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final LinearLayout mboundView0;
    private final View mboundView3;
    @NonNull
    private final GranularTextView mboundView4;
    @NonNull
    private final GranularTextView mboundView5;
    @NonNull
    private final ValueUnitEditText mboundView6;
    @NonNull
    private final GranularTextView mboundView7;
    @NonNull
    private final SmallValueUnitEditText.OnValueChangedListener mCallback17;
    @NonNull
    private final View.OnClickListener mCallback15;
    @NonNull
    private final View.OnClickListener mCallback16;
    /**
     * Starts as -1, but the constructor's invalidateAll immediately replaces it with 0x80; bits
     * 0x1 to 0x40 each stand for one variable, and 0x80 means a full rebind.
     */
    private long mDirtyFlags = -1L;

    public EditProductPlanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the row's 8 views into an array whose positions the private
        // constructor depends on: 0 is the root, 1 plannedProduct, 2 delete, and 3 to 7 the other
        // bound views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private EditProductPlanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is watched, which is also why
        // onFieldChange returns false.
        super(bindingComponent, root, 0, (LinearLayout) bindings[2], (FrameLayout) bindings[1]);
        // Clears the tags that mapBindings used to find these views, so the tags are free once
        // each view has been located.
        this.delete.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (GranularTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (GranularTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (ValueUnitEditText) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (GranularTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.plannedProduct.setTag(null);
        // setRootTag links the root view to this binding, so a later bind on the same view can
        // find it.
        setRootTag(root);
        // The ids given here match the places that handle them: 3 is the rate field's value
        // change, 1 a click on plannedProduct and 2 a click on delete, as the cases in
        // _internalCallbackOnClick show.
        this.mCallback17 = new OnValueChangedListener(this, 3);
        this.mCallback15 = new OnClickListener(this, 1);
        this.mCallback16 = new OnClickListener(this, 2);
        // Marks everything dirty so the first executeBindings fills every view and attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit, and every mask tested in executeBindings includes
            // 0x80, so a full rebind refreshes all views.
            this.mDirtyFlags = 128L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from any setter call until executeBindings takes and clears the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Routes a variable id to its typed setter and returns false for an unknown id; a value of
        // the wrong type fails at the cast, and null for a boolean or int id throws when unboxed.
        if (4 == variableId) {
            setEditableUnit(((boolean) (variable)));
        } else if (15 == variableId) {
            setPlannedRate(((Double) (variable)));
        } else if (7 == variableId) {
            setImeOption(((int) (variable)));
        } else if (16 == variableId) {
            setRemovable(((boolean) (variable)));
        } else if (6 == variableId) {
            setHandler(((PlanProductPresenter) (variable)));
        } else if (18 == variableId) {
            setTaskProduct(((TaskProduct) (variable)));
        } else if (5 == variableId) {
            setEnabled(((boolean) (variable)));
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setEditableUnit(boolean EditableUnit) {
        this.mEditableUnit = EditableUnit;
        synchronized (this) {
            // Each setter sets its own bit, from 0x1 here to 0x40 in setEnabled, so
            // executeBindings can skip views that don't depend on it; the id given to
            // notifyPropertyChanged is the same one setVariable routes to this setter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setPlannedRate(@Nullable Double PlannedRate) {
        this.mPlannedRate = PlannedRate;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setImeOption(int ImeOption) {
        this.mImeOption = ImeOption;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setRemovable(boolean Removable) {
        this.mRemovable = Removable;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable PlanProductPresenter Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setTaskProduct(@Nullable TaskProduct TaskProduct) {
        this.mTaskProduct = TaskProduct;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setEnabled(boolean Enabled) {
        this.mEnabled = Enabled;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags under the lock, so a setter that runs during binding marks
        // bits for the next pass instead of losing them.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // field declarations
        boolean editableUnit = this.mEditableUnit;
        Double plannedRate = this.mPlannedRate;
        int imeOption = this.mImeOption;
        boolean removable = this.mRemovable;
        PlanProductPresenter handler = this.mHandler;
        TaskProduct taskProduct = this.mTaskProduct;
        boolean enabled = this.mEnabled;
        // 0xc8 combines full rebind, removable and enabled; bits from 0x100 upward are only set in
        // this local copy, to record which way each condition went.
        if ((dirtyFlags & 0xc8L) != 0) {
            dirtyFlags |= removable ? 0x200L : 0x100L;
        }
        // local field declarations
        String taskProductLastUpdated = null;
        String taskProductProductType = null;
        boolean taskProductPlannedRateNotNull = false;
        Rate taskProductPlannedRate = null;
        String taskProductInputName = null;
        int lastUpdatedVisibility = 0;
        boolean taskProductLastUpdatedNotNull = false;
        boolean productTypeNotEmpty = false;
        boolean inputNameNotEmpty = false;
        // 0xe0 combines full rebind, enabled and taskProduct; the input name is needed even when
        // only enabled changed, because whether it is empty decides if mboundView5 may be enabled.
        if ((dirtyFlags & 0xe0L) != 0) {

            // 0xa0 narrows to a full rebind or a new taskProduct, the only cases in which the
            // product's text fields are recomputed.
            if ((dirtyFlags & 0xa0L) != 0) {
                // With a null task product all three values stay null, so the row shows the
                // fallback strings and hides the last-updated line.
                if (taskProduct != null) {
                    taskProductLastUpdated = taskProduct.getLastUpdated();
                    taskProductProductType = taskProduct.getProductType(getRoot().getContext());
                    taskProductPlannedRate = taskProduct.getPlannedRate();
                }

                taskProductLastUpdatedNotNull = taskProductLastUpdated != null;
                boolean productTypeEmpty = TextUtils.isEmpty(taskProductProductType);
                taskProductPlannedRateNotNull = taskProductPlannedRate != null;
                if (taskProductLastUpdatedNotNull) {
                    // 0x8000 is the bit that later allows the last-updated label to be built.
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x400000L;
                }
                if (taskProductPlannedRateNotNull) {
                    // 0x200000 is the bit that later allows the rate's unit text to be read.
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
                lastUpdatedVisibility = taskProductLastUpdatedNotNull ? View.VISIBLE : View.GONE;
                productTypeNotEmpty = !productTypeEmpty;
                dirtyFlags |= productTypeNotEmpty ? 0x2000L : 0x1000L;
            }
            taskProductInputName = taskProduct != null ? taskProduct.getInputName() : null;

            inputNameNotEmpty = !TextUtils.isEmpty(taskProductInputName);
            dirtyFlags |= inputNameNotEmpty ? 0x20000L : 0x10000L;
            if ((dirtyFlags & 0xa0L) != 0) {
                dirtyFlags |= inputNameNotEmpty ? 0x80000L : 0x40000L;
            }
        }
        // An empty or missing product type shows the unknown string, and an empty input name shows
        // the unavailable string; when only enabled changed, both texts are set to null, but in
        // that case they are not pushed to any view.
        if ((dirtyFlags & 0xa0L) != 0) {
            if (!productTypeNotEmpty) {
                taskProductProductType = mboundView4.getResources().getString(R.string.unknown);
            }
            if (!inputNameNotEmpty) {
                taskProductInputName = mboundView5.getResources().getString(R.string.unavailable);
            }
        } else {
            taskProductInputName = null;
            taskProductProductType = null;
        }
        // "Last updated: <date>" label, only built when a last updated value exists
        String lastUpdatedText = null;
        if ((dirtyFlags & 0x8000L) != 0) {
            // The raw last-updated value is converted with the short date-time format before it is
            // inserted as the second argument of colon_two_strings.
            String lastUpdatedDate = DateTimeUtils.Convert(taskProductLastUpdated, DateTimeUtils.Format.SHORT_DATETIME);
            lastUpdatedText = mboundView7.getResources().getString(R.string.colon_two_strings,
                    mboundView7.getResources().getString(R.string.last_updated), lastUpdatedDate);
        }
        String taskProductPlannedRateUnitsAsRate = null;
        if ((dirtyFlags & 0x200000L) != 0 && taskProductPlannedRate != null) {
            taskProductPlannedRateUnitsAsRate = taskProductPlannedRate.getUnitsAsRate();
        }

        int removableAndEnabledVisibility = 0;
        if ((dirtyFlags & 0xc8L) != 0) {
            // Delete is shown only when both flags are true: removable true with enabled false
            // gives GONE for both delete and mboundView3.
            boolean removableAndEnabled = removable ? enabled : false;
            dirtyFlags |= removableAndEnabled ? 0x800L : 0x400L;
            removableAndEnabledVisibility = removableAndEnabled ? View.VISIBLE : View.GONE;
        }
        String unitText = null;
        String lastUpdatedLabel = null;
        if ((dirtyFlags & 0xa0L) != 0) {
            // The empty label is never seen, because mboundView7 is set to GONE whenever there is
            // no last-updated value.
            lastUpdatedLabel = taskProductLastUpdatedNotNull ? lastUpdatedText : "";
            // Without a planned rate on the task product, the unit shows the unknown-rate string
            // instead of getUnitsAsRate.
            unitText = taskProductPlannedRateNotNull ? taskProductPlannedRateUnitsAsRate : mboundView6.getResources().getString(R.string.unknown_rate);
        }
        boolean inputNameEnabled = false;
        // mboundView5 is enabled only when the row is enabled and the input name is not empty;
        // otherwise it stays false.
        if ((dirtyFlags & 0xe0L) != 0 && inputNameNotEmpty) {
            inputNameEnabled = enabled;
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            this.delete.setVisibility(removableAndEnabledVisibility);
            this.mboundView3.setVisibility(removableAndEnabledVisibility);
        }
        // Listeners are attached only on a full rebind; they read mHandler and mTaskProduct when
        // an event fires, so later setter calls need no reattaching.
        if ((dirtyFlags & 0x80L) != 0) {
            this.delete.setOnClickListener(mCallback16);
            SmallValueUnitEditText.setOnValueChangedListener(this.mboundView6, mCallback17);
            this.plannedProduct.setOnClickListener(mCallback15);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView4, taskProductProductType);
            TextViewBindingAdapter.setText(this.mboundView5, taskProductInputName);
            SmallValueUnitEditText.setUnit(this.mboundView6, unitText);
            this.mboundView7.setVisibility(lastUpdatedVisibility);
            TextViewBindingAdapter.setText(this.mboundView7, lastUpdatedLabel);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            this.mboundView5.setEnabled(inputNameEnabled);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // The rate field loses focusability together with enabled state, so a disabled row
            // can't take keyboard input there.
            this.mboundView6.setEnabled(enabled);
            this.mboundView6.setFocusable(enabled);
            this.plannedProduct.setEnabled(enabled);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            SmallValueUnitEditText.setImeOptions(this.mboundView6, imeOption);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            SmallValueUnitEditText.setEditableUnit(this.mboundView6, editableUnit);
        }
        if ((dirtyFlags & 0x82L) != 0) {
            // The boxed rate is passed unchanged, so a null planned rate reaches the field as
            // null.
            this.mboundView6.setValue(plannedRate);
        }
    }

    // callback impls
    public final void _internalCallbackOnValueChanged(int sourceId, View callbackArg_0, String outputUnit) {
        // localize variables for thread safety
        boolean handlerNotNull = false;
        // sourceId is not consulted, because mCallback17 is the only value-change listener this
        // class creates; the current task product, which may be null, and the new unit go to
        // onProductRateChanged, and nothing happens without a handler.
        PlanProductPresenter handler = this.mHandler;
        TaskProduct taskProduct = this.mTaskProduct;

        handlerNotNull = (handler) != (null);
        if (handlerNotNull) {
            handler.onProductRateChanged(taskProduct, outputUnit);
        }
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Case 1 is a click on plannedProduct and calls onProductClick; case 2 is a click on the
        // delete area and calls onRemoveProduct. Any other id is ignored, and a null handler drops
        // the click.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                boolean handlerNotNull = false;
                TaskProduct taskProduct = this.mTaskProduct;
                PlanProductPresenter handler = this.mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.onProductClick(taskProduct);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                TaskProduct taskProduct = this.mTaskProduct;
                boolean handlerNotNull = false;
                PlanProductPresenter handler = this.mHandler;

                handlerNotNull = (handler) != (null);
                if (handlerNotNull) {
                    handler.onRemoveProduct(taskProduct);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind here.
        return false;
    }
}
