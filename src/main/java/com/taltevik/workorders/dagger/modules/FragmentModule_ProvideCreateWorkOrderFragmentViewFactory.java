/*
 * Supplies the CreateWorkOrderContract.View binding. Each get() has FragmentModule cast its
 * fragment to that contract, and a null return is rejected by Preconditions.checkNotNull.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModule_ProvideCreateWorkOrderFragmentViewFactory implements Factory<CreateWorkOrderContract.View> {
    private final FragmentModule module;

    public FragmentModule_ProvideCreateWorkOrderFragmentViewFactory(FragmentModule fragmentModule) {
        module = fragmentModule;
    }

    @Override
    public CreateWorkOrderContract.View get() {
        return proxyProvideCreateWorkOrderFragmentView(module);
    }

    public static FragmentModule_ProvideCreateWorkOrderFragmentViewFactory create(FragmentModule fragmentModule) {
        return new FragmentModule_ProvideCreateWorkOrderFragmentViewFactory(fragmentModule);
    }

    /**
     * If the fragment does not implement CreateWorkOrderContract.View, the cast in the module
     * throws before any null check.
     */
    public static CreateWorkOrderContract.View proxyProvideCreateWorkOrderFragmentView(FragmentModule fragmentModule) {
        return Preconditions.checkNotNull(fragmentModule.provideCreateWorkOrderFragmentView(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
