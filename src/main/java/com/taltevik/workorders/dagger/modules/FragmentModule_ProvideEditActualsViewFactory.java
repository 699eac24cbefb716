/*
 * Supplies the EditActualsContract.View from the unplanned-work package, which is a different type
 * from the activities contract used by the presenter factory. Each get() has FragmentModule cast
 * its fragment to this view.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.fragments.unplannedwork.editactuals.EditActualsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideEditActualsViewFactory implements Factory<EditActualsContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideEditActualsViewFactory(FragmentModule fragmentModule) {
        module = fragmentModule;
    }

    @Override
    public EditActualsContract.View get() {
        return proxyProvideEditActualsView(module);
    }

    public static FragmentModule_ProvideEditActualsViewFactory create(FragmentModule fragmentModule) {
        return new FragmentModule_ProvideEditActualsViewFactory(fragmentModule);
    }

    /**
     * A fragment that lacks this interface throws ClassCastException inside the module, before the
     * null check.
     */
    public static EditActualsContract.View proxyProvideEditActualsView(FragmentModule fragmentModule) {
        return Preconditions.checkNotNull(fragmentModule.provideEditActualsView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
