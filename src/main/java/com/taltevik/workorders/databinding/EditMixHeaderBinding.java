/*
 * Declares the abstract binding class for the vtl_edit_mix_header layout. It keeps a direct
 * reference to the header's LinearLayout and holds six @Bindable variables: the presenter, the mix
 * wrapper, the parent name and three flags. A concrete subclass fills these in through the
 * abstract setters. The getters only return the last stored value, so they read null or false
 * until the matching setter has run. Every inflate and bind overload resolves to the same layout
 * resource and uses the default binding component when none is passed.
 */
package com.taltevik.workorders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.taltevik.workorders.R;
import com.taltevik.workorders.activities.editmix.EditMixPresenter;
import com.taltevik.workorders.activities.editmix.MixWrapper;

public abstract class EditMixHeaderBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout mixtureHeader;
    @Bindable
    protected boolean mActualRateSelected;
    @Bindable
    protected boolean mEnabled;
    @Bindable
    protected EditMixPresenter mHandler;
    @Bindable
    protected MixWrapper mMix;
    @Bindable
    protected ObservableString mParentName;
    @Bindable
    protected boolean mUpdateCarrierOnly;

    /**
     * _localFieldCount goes straight to ViewDataBinding; mixtureHeader is a view that has already
     * been located, kept as a final field so callers can reach it without a lookup.
     */
    protected EditMixHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout mixtureHeader
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mixtureHeader = mixtureHeader;
    }

    /**
     * The abstract setters are the only way to change a bindable variable from outside; the
     * protected fields hold what the getters below return, which is false or null before any
     * setter call.
     */
    public abstract void setActualRateSelected(boolean ActualRateSelected);

    public abstract void setEnabled(boolean Enabled);

    public abstract void setHandler(@Nullable EditMixPresenter Handler);

    public abstract void setMix(@Nullable MixWrapper Mix);

    public abstract void setParentName(@Nullable ObservableString ParentName);

    public abstract void setUpdateCarrierOnly(boolean UpdateCarrierOnly);

    @Nullable
    public MixWrapper getMix() {
        return mMix;
    }

    @Nullable
    public EditMixPresenter getHandler() {
        return mHandler;
    }

    public boolean getEnabled() {
        return mEnabled;
    }

    public boolean getActualRateSelected() {
        return mActualRateSelected;
    }

    public boolean getUpdateCarrierOnly() {
        return mUpdateCarrierOnly;
    }

    @Nullable
    public ObservableString getParentName() {
        return mParentName;
    }

    @NonNull
    public static EditMixHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Takes the binding component from DataBindingUtil's default; both this overload and the
        // deprecated one end in inflateInternal with the vtl_edit_mix_header layout id.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditMixHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<EditMixHeaderBinding>inflateInternal(inflater, R.layout.vtl_edit_mix_header, root, attachToRoot, component);
    }

    @NonNull
    public static EditMixHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static EditMixHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the returned root
        // view to a container itself.
        return ViewDataBinding.<EditMixHeaderBinding>inflateInternal(inflater, R.layout.vtl_edit_mix_header, null, false, component);
    }

    /**
     * Expects a view that was inflated from vtl_edit_mix_header, because the layout id passed
     * below is what selects this binding type.
     */
    public static EditMixHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static EditMixHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        return (EditMixHeaderBinding) bind(component, view, R.layout.vtl_edit_mix_header);
    }
}
