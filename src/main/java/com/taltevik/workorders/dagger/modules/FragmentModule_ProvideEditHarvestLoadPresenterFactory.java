/*
 * Provides the activities.editharvestload EditHarvestLoadContract.Presenter. Each get() takes a
 * concrete EditHarvestLoadPresenter from its provider and passes it through FragmentModule, which
 * returns it unchanged under the contract interface. Whether that presenter is new or shared is
 * decided by the provider, not here.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.fragments.unplannedwork.editharvestload.EditHarvestLoadPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentModule_ProvideEditHarvestLoadPresenterFactory implements Factory<EditHarvestLoadContract.Presenter> {
    private final FragmentModule module;

    /**
     * This supplies the unplanned-work presenter class that backs the interface binding.
     */
    private final Provider<EditHarvestLoadPresenter> editHarvestLoadPresenterProvider;

    public FragmentModule_ProvideEditHarvestLoadPresenterFactory(FragmentModule fragmentModule,
                                                                 Provider<EditHarvestLoadPresenter> provider) {
        module = fragmentModule;
        editHarvestLoadPresenterProvider = provider;
    }

    @Override
    public EditHarvestLoadContract.Presenter get() {
        // The provider is asked on every call; this factory keeps no instance between calls.
        return proxyProvideEditHarvestLoadPresenter(module, editHarvestLoadPresenterProvider.get());
    }

    public static FragmentModule_ProvideEditHarvestLoadPresenterFactory create(FragmentModule fragmentModule,
                                                                               Provider<EditHarvestLoadPresenter> provider) {
        return new FragmentModule_ProvideEditHarvestLoadPresenterFactory(fragmentModule, provider);
    }

    /**
     * The module returns its argument as is, so the null check can only fail if the presenter
     * passed in is null.
     */
    public static EditHarvestLoadContract.Presenter proxyProvideEditHarvestLoadPresenter(FragmentModule fragmentModule,
                                                                                         EditHarvestLoadPresenter editHarvestLoadPresenter) {
        return Preconditions.checkNotNull(fragmentModule.provideEditHarvestLoadPresenter(editHarvestLoadPresenter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
