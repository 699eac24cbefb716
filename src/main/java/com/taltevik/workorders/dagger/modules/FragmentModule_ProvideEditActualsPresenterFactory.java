/*
 * Provides the activities.editactuals EditActualsContract.Presenter. Each get() pulls an
 * EditActualsPresenter from its provider and passes it through FragmentModule, which returns the
 * same object typed as the contract interface. This factory never builds the presenter itself; the
 * provider decides whether it is new or shared.
 */
package com.taltevik.workorders.dagger.modules;

import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.fragments.unplannedwork.editactuals.EditActualsPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentModule_ProvideEditActualsPresenterFactory implements Factory<EditActualsContract.Presenter> {
    private final FragmentModule module;

    /**
     * This holds the concrete unplanned-work presenter that the module hands on under the
     * interface type.
     */
    private final Provider<EditActualsPresenter> editActualsPresenterProvider;

    public FragmentModule_ProvideEditActualsPresenterFactory(FragmentModule fragmentModule,
                                                             Provider<EditActualsPresenter> provider) {
        module = fragmentModule;
        editActualsPresenterProvider = provider;
    }

    @Override
    public EditActualsContract.Presenter get() {
        // The presenter is requested from the provider on every get(), so repeated calls get
        // whatever that provider returns each time.
        return proxyProvideEditActualsPresenter(module, editActualsPresenterProvider.get());
    }

    public static FragmentModule_ProvideEditActualsPresenterFactory create(FragmentModule fragmentModule,
                                                                           Provider<EditActualsPresenter> provider) {
        return new FragmentModule_ProvideEditActualsPresenterFactory(fragmentModule, provider);
    }

    /**
     * The module adds no logic, so the object returned is the one passed in; the null check only
     * catches a null from that argument.
     */
    public static EditActualsContract.Presenter proxyProvideEditActualsPresenter(FragmentModule fragmentModule,
                                                                                 EditActualsPresenter editActualsPresenter) {
        return Preconditions.checkNotNull(fragmentModule.provideEditActualsPresenter(editActualsPresenter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
