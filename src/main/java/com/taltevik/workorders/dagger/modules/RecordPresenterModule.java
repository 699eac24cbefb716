/*
 * Supplies everything one record screen needs, all drawn from a single content fragment. The
 * constructor rejects a null fragment. It then immediately builds a DependencyLoaderManager
 * through provideDLM and registers it in the application component's dlmStore, so the store holds
 * one before any injection happens. Each view provider casts the same fragment to a different view
 * contract, and the record and navigation-event providers cast the fragment's getData() result.
 * Only the providers matching the fragment's real type and data succeed; the others throw
 * ClassCastException. The presenter providers bind each concrete presenter to its contract
 * interface.
 */
package com.taltevik.workorders.dagger.modules;

import android.content.Context;

import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.activities.editactuals.EditActualsFragment;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadFragment;
import com.taltevik.workorders.activities.recordeditor.editactuals.EditActualsPresenter;
import com.taltevik.workorders.activities.recordeditor.harvest.HarvestPresenter;
import com.taltevik.workorders.activities.recordeditor.harvest.editload.EditHarvestLoadPresenter;
import com.taltevik.workorders.activities.recordeditor.inputapplication.InputApplicationPresenter;
import com.taltevik.workorders.activities.recordeditor.soilsampling.SoilSamplingPresenter;
import com.taltevik.workorders.activities.workorderdetails.InjectableMVPContentFragment;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestContract;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestFragment;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingFragment;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerRecord;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.events.EditHarvestLoadNavigateEvent;
import com.taltevik.workorders.records.RawRecord;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.Provides;
import dagger.internal.Preconditions;

import java.util.ArrayList;

@dagger.Module
public class RecordPresenterModule {

    /**
     * The one fragment every provider reads from: it serves as each screen's view, as the source
     * of record data, and as the owner of the loader manager and ViewModel.
     */
    private final InjectableMVPContentFragment mContentFragment;

    /**
     * This constructor must only be given an InjectableMVPContentFragment.
     * @param contentFragment the fragment whose views and data this module provides.
     */
    public RecordPresenterModule(InjectableMVPContentFragment contentFragment){
        // A null fragment fails here with a NullPointerException, rather than deeper inside
        // initDLM, which dereferences the fragment at once.
        mContentFragment = Preconditions.checkNotNull(contentFragment);

        // Runs inside the constructor, so the fragment must already be attached to an activity
        // when the module is built: initDLM calls getActivity() and getLoaderManager() on it.
        initDLM();
    }

    /**
     * Calls provideDLM directly, outside the component, passing the fragment's activity as context
     * and its loader manager, then hands the result to the application-wide dlmStore through
     * setFragmentDLM. The application context is cast to GranularApplication, so any other
     * Application class throws ClassCastException here.
     */
    private void initDLM() {
        ((GranularApplication) mContentFragment
                .getActivity()
                .getApplicationContext())
                .getAppComponent()
                .dlmStore()
                .setFragmentDLM(
                        provideDLM(mContentFragment.getActivity(), mContentFragment.getLoaderManager())
                );
    }

    /**
     * Reads the manager from the DLMViewModel that ViewModelProviders keeps for this fragment; the
     * same fragment gets the same ViewModel on each call. This method runs once from initDLM and
     * again whenever the component resolves this binding.
     */
    @PerRecord
    @Provides
    @FromFragment
    DependencyLoaderManager provideDLM(@FromActivity Context context, @FromFragment LoaderManager loaderManager) {
        DependencyLoaderManager dependencyLoaderManager =
                ViewModelProviders.of(mContentFragment)
                        .get(DependencyLoaderManager.DLMViewModel.class)
                        .getInstance();

        // The loader manager and context are applied again on every call, so a manager kept in the
        // ViewModel is pointed at the current fragment's loaders and activity.
        dependencyLoaderManager.setLoaderManager(loaderManager);
        dependencyLoaderManager.onContextProvided(context);
        return dependencyLoaderManager;
    }

    @PerRecord
    @Provides
    @FromFragment
    LoaderManager provideLoaderManager(){
        return mContentFragment.getLoaderManager();
    }

    /**
     * Unlike provideDLM, the Context parameter here is unqualified, so it comes from whichever
     * plain Context binding the component holds.
     */
    @PerRecord
    @Provides
    ConversionManager provideConversionManager(Context context, @FromFragment LoaderManager loaderManager, Bus eventBus, SIUnits siUnits){
        // Each call starts the ConversionManager with a fresh empty list; @PerRecord is what lets
        // the component reuse one instance within a record scope.
        return new ConversionManager(
                context,
                loaderManager,
                new ArrayList<>(),
                eventBus,
                siUnits);
    }

    @PerRecord
    @Provides
    InputApplicationContract.View provideInputApplicationView(){
        // Succeeds only when the content fragment is an InputApplicationFragment; for any other
        // fragment, requesting this view throws ClassCastException.
        return (InputApplicationFragment) mContentFragment;
    }

    @PerRecord
    @Provides
    RawRecord provideRecord(){
        // The fragment's data must be a RawRecord for every screen that injects one.
        return (RawRecord) mContentFragment.getData();
    }

    @PerRecord
    @Provides
    EditActualsContract.View provideEditActualsView(){
        return (EditActualsFragment) mContentFragment;
    }

    @PerRecord
    @Provides
    HarvestContract.View provideHarvestView(){
        return (HarvestFragment) mContentFragment;
    }

    @PerRecord
    @Provides
    EditHarvestLoadContract.View provideEditHarvestLoadView(){
        return (EditHarvestLoadFragment) mContentFragment;
    }

    @PerRecord
    @Provides
    EditHarvestLoadNavigateEvent provideEditHarvestLoadNavigationEvent(){
        // Reads the same getData() value as provideRecord, cast here to the navigation event
        // instead.
        return (EditHarvestLoadNavigateEvent) mContentFragment.getData();
    }

    @PerRecord
    @Provides
    SoilSamplingContract.View provideSoilSamplingView(){
        return (SoilSamplingFragment) mContentFragment;
    }

    /**
     * The component builds the concrete presenter itself, and this method only exposes it under
     * its contract interface so views can depend on the interface.
     */
    @PerRecord
    @Provides
    EditActualsContract.Presenter provideEditActualsPresenter(EditActualsPresenter editActualsPresenter){
        return editActualsPresenter;
    }

    @PerRecord
    @Provides
    EditHarvestLoadContract.Presenter provideEditHarvestLoadPresenter(EditHarvestLoadPresenter editHarvestLoadPresenter){
        return editHarvestLoadPresenter;
    }

    @PerRecord
    @Provides
    HarvestContract.Presenter provideHarvestPresenter(HarvestPresenter harvestPresenter){
        return harvestPresenter;
    }

    @PerRecord
    @Provides
    InputApplicationContract.Presenter provideIAPPresenter(InputApplicationPresenter presenter){
        return presenter;
    }

    @PerRecord
    @Provides
    SoilSamplingContract.Presenter provideSoilSamplingPresenter(SoilSamplingPresenter soilSamplingPresenter){
        return soilSamplingPresenter;
    }
}
