/*
 * Supplies the unplanned-work EditHarvestLoadContract.View, which is distinct from the activities
 * contract whose Presenter the sibling factory binds. Each get() has FragmentModule cast its
 * fragment to this view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.fragments.unplannedwork.editharvestload.EditHarvestLoadContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideEditHarvestLoadViewFactory implements Factory<EditHarvestLoadContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideEditHarvestLoadViewFactory(FragmentModule fragmentModule) {
        module = fragmentModule;
    }

    @Override
    public EditHarvestLoadContract.View get() {
        return proxyProvideEditHarvestLoadView(module);
    }

    public static FragmentModule_ProvideEditHarvestLoadViewFactory create(FragmentModule fragmentModule) {
        return new FragmentModule_ProvideEditHarvestLoadViewFactory(fragmentModule);
    }

    /**
     * The cast in the module throws ClassCastException for a fragment that does not implement this
     * view, so the null check never sees that case.
     */
    public static EditHarvestLoadContract.View proxyProvideEditHarvestLoadView(FragmentModule fragmentModule) {
        return Preconditions.checkNotNull(fragmentModule.provideEditHarvestLoadView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
