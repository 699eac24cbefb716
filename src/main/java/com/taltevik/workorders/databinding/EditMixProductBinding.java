/*
 * Declares the abstract binding for one product row of a mix editor, laid out by
 * vtl_edit_mix_product_view. It exposes two located views, the delete area and the mixtureProduct
 * frame. It also holds nine @Bindable variables: the EditMixPresenter handler, the MixtureProduct
 * shown, an IME option, and six flags for unit editability, enabled state, placeholder state,
 * tank-mix state, removability and denominator display. Values come in only through the abstract
 * setters that a subclass implements, and the getters return whatever was last stored. The static
 * inflate and bind overloads all target the same layout and fall back to DataBindingUtil's default
 * component.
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
import com.taltevik.workorders.activities.editmix.EditMixPresenter;
import com.taltevik.workorders.networking.model.MixtureProduct;

public abstract class EditMixProductBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout delete;
    @NonNull
    public final FrameLayout mixtureProduct;
    @Bindable
    protected boolean mEditableUnit;
    @Bindable
    protected boolean mEnabled;
    @Bindable
    protected EditMixPresenter mHandler;
    /**
     * Plain int IME option that reads 0 until setImeOption is called.
     */
    @Bindable
    protected int mImeOption;
    @Bindable
    protected boolean mIsProductPlaceholder;
    @Bindable
    protected boolean mIsTankMix;
    @Bindable
    protected MixtureProduct mMixtureProduct;
    @Bindable
    protected boolean mRemovable;
    @Bindable
    protected boolean mShowDenominator;

    /**
     * The delete and mixtureProduct views arrive already located and are kept as final fields, so
     * callers reach them without searching the view tree.
     */
    protected EditMixProductBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout delete
            , FrameLayout mixtureProduct
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.delete = delete;
        this.mixtureProduct = mixtureProduct;
    }

    /**
     * The abstract setters are the only route for changing the bindable variables from outside;
     * until one is called, the matching getter below returns false, 0 or null.
     */
    public abstract void setEditableUnit(boolean EditableUnit);

    public abstract void setEnabled(boolean Enabled);

    public abstract void setHandler(@Nullable EditMixPresenter Handler);

    public abstract void setImeOption(int ImeOption);

    public abstract void setIsProductPlaceholder(boolean IsProductPlaceholder);

    public abstract void setIsTankMix(boolean IsTankMix);

    public abstract void setMixtureProduct(@Nullable MixtureProduct MixtureProduct);

    public abstract void setRemovable(boolean Removable);

    public abstract void setShowDenominator(boolean ShowDenominator);

    @Nullable
    public MixtureProduct getMixtureProduct() {
        return mMixtureProduct;
    }

    public boolean getIsTankMix() {
        return mIsTankMix;
    }

    public boolean getIsProductPlaceholder() {
        return mIsProductPlaceholder;
    }

    @Nullable
    public EditMixPresenter getHandler() {
        return mHandler;
    }

    public boolean getEditableUnit() {
        return mEditableUnit;
    }

    public boolean getRemovable() {
        return mRemovable;
    }

    public boolean getShowDenominator() {
        return mShowDenominator;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    public int getImeOption() {
        return mImeOption;
    }

    @NonNull
    public static EditMixProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component; this overload and the deprecated one both
        // reach inflateInternal with vtl_edit_mix_product_view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditMixProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EditMixProductBinding>inflateInternal(inflater, R.layout.vtl_edit_mix_product_view, root, attachToRoot, component);
    }

    @NonNull
    public static EditMixProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditMixProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Creates the row detached, with a null parent and attachToRoot false, so the caller is
        // responsible for adding the root view to its container.
        return ViewDataBinding.<EditMixProductBinding>inflateInternal(inflater, R.layout.vtl_edit_mix_product_view, null, false, component);
    }

    public static EditMixProductBinding bind(@NonNull View view) {
        // The view must come from vtl_edit_mix_product_view, since that layout id is what the bind
        // call below is given.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EditMixProductBinding bind(@NonNull View view, @Nullable Object component) {
        return (EditMixProductBinding) bind(component, view, R.layout.vtl_edit_mix_product_view);
    }
}
