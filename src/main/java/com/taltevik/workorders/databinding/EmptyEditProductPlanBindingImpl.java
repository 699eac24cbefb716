/*
 * Binds a LinearLayout holding an outlined add button, a clickable text line and a confirm button
 * to two variables: a PlanProductActivity handler and an enabled flag. Each setter stores its
 * value, sets a dirty bit under the object lock and requests a rebind. executeBindings later takes
 * and clears the bits and touches only the views those bits cover. The constructor's invalidateAll
 * forces a first full pass that wires the click listeners and builds the text; after that, only
 * the enabled state is reapplied. Clicks from all three views go through numbered callbacks into
 * _internalCallbackOnClick, which reads the handler at click time.
 */
package com.taltevik.workorders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.taltevik.workorders.R;

public class EmptyEditProductPlanBindingImpl extends EmptyEditProductPlanBinding implements com.taltevik.workorders.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings has no included layouts or id-only views to record and
     * fills its array from the layout's bound views alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public EmptyEditProductPlanBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 sets the size of the array mapBindings returns: slot 0 is the root LinearLayout,
        // and slots 1 to 3 are the text line, add button and confirm button, which the private
        // constructor casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EmptyEditProductPlanBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observable fields to watch, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
            , (com.taltevik.workorders.vtl.BlueBorderWhiteButton) bindings[2]
            , (com.taltevik.workorders.vtl.GranularTextView) bindings[1]
            , (com.taltevik.workorders.vtl.BlueButton) bindings[3]
            );
        // Clearing the tags after mapping removes the markers mapBindings used to find these
        // views; setRootTag then ties the root view to this binding object.
        this.add.setTag(null);
        this.addInputEmptyText.setTag(null);
        this.confirm.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.taltevik.workorders.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.taltevik.workorders.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.taltevik.workorders.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, which wipes any earlier bits. 0x4 alone still passes
                // the enabled check, since 0x4 & 0x6 is 0x4, so a full pass reapplies enabled as
                // well as the listeners and text.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, from a setter or invalidateAll, counts as a pending rebind until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 6 takes the handler and id 5 the enabled flag, the same ids the setters pass to
        // notifyPropertyChanged; any other id is ignored and reported as false. For id 5 the value
        // is unboxed, so null or a non-Boolean throws.
        if (6 == variableId) {
            setHandler((com.taltevik.workorders.activities.planproduct.PlanProductActivity) variable);
        }
        else if (5 == variableId) {
            setEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.taltevik.workorders.activities.planproduct.PlanProductActivity Handler) {
        // No branch of executeBindings tests bit 0x1; a new handler takes effect because each
        // click reads mHandler directly.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setEnabled(boolean Enabled) {
        // Bit 0x2 falls inside the 0x6 mask, so the next pass pushes the new value to both
        // buttons.
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a setter that runs during this
        // pass sets fresh bits for another pass instead of having them wiped here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.taltevik.workorders.activities.planproduct.PlanProductActivity handler = mHandler;
        boolean enabled = mEnabled;

        // After setEnabled(false) alone the bits are 0x2; 0x2 & 0x6 is nonzero, so both buttons
        // are disabled while the text line keeps its listener and text.
        if ((dirtyFlags & 0x6L) != 0) {
                this.add.setEnabled(enabled);
                this.confirm.setEnabled(enabled);
        }
        // Only a full pass sets 0x4, so listeners and text are applied once after construction or
        // after a later invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            com.taltevik.workorders.vtl.BlueBorderWhiteButton.SetOnClickListener(this.add, mCallback2);
            // The add_product string is passed as the format argument of html_underline, that
            // result is placed into no_product_add_product, and StringUtils.fromHtml turns the
            // HTML into styled text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addInputEmptyText, com.taltevik.workorders.utils.StringUtils.fromHtml(addInputEmptyText.getResources().getString(R.string.no_product_add_product, addInputEmptyText.getResources().getString(R.string.html_underline, addInputEmptyText.getResources().getString(R.string.add_product)))));
            this.addInputEmptyText.setOnClickListener(mCallback1);
            this.confirm.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Ids 1 and 2 both call onAddProduct, so the text line and the add button act alike, while
        // 3 calls onConfirmClick; when no handler is set, the click does nothing.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // handler != null
                boolean handlerJavaLangObjectNull = false;
                // handler
                com.taltevik.workorders.activities.planproduct.PlanProductActivity handler = mHandler;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onConfirmClick();
                }
                break;
            }
            case 1: {
                // handler
                com.taltevik.workorders.activities.planproduct.PlanProductActivity handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onAddProduct();
                }
                break;
            }
            case 2: {
                // handler
                com.taltevik.workorders.activities.planproduct.PlanProductActivity handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onAddProduct();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): enabled
        flag 2 (0x4L): null
    flag mapping end*/
}
