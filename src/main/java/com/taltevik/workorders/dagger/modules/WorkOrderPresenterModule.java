/*
 * Supplies per-work-order objects for one content fragment. These are the work order, a conversion
 * manager, the fragment's loader manager and dependency loader manager, and presenter and view
 * bindings for input application, actuals, harvest, harvest load, harvest details and soil
 * sampling. The constructor needs the fragment attached to its activity, because it registers the
 * fragment's DLM in the application's DLM store at once. View providers cast the single held
 * fragment to the requested type, so one module instance serves only the screens its fragment
 * implements.
 */
package com.taltevik.workorders.dagger.modules;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.activities.editactuals.EditActualsContract;
import com.taltevik.workorders.activities.editactuals.EditActualsFragment;
import com.taltevik.workorders.activities.editactuals.EditActualsPresenter;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadFragment;
import com.taltevik.workorders.activities.editharvestload.EditHarvestLoadPresenter;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsContract;
import com.taltevik.workorders.activities.editharvestload.editdetails.EditHarvestDetailsFragment;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestContract;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestFragment;
import com.taltevik.workorders.activities.workorderdetails.harvest.HarvestPresenter;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationContract;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationFragment;
import com.taltevik.workorders.activities.workorderdetails.inputapplication.InputApplicationPresenter;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingContract;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingFragment;
import com.taltevik.workorders.activities.workorderdetails.soilsampling.SoilSamplingPresenter;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerWorkOrder;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.Provides;
import dagger.internal.Preconditions;

import java.util.ArrayList;

@dagger.Module
public class WorkOrderPresenterModule {

    /**
     * May be null; provideWorkOrder substitutes an empty WorkOrder in that case.
     */
    private final WorkOrder           mWorkOrder;
    private final Fragment mContentFragment;

    public WorkOrderPresenterModule(Fragment fragment, WorkOrder workOrder) {
        // A null fragment throws NullPointerException here, before initDLM would dereference it.
        this.mContentFragment = Preconditions.checkNotNull(fragment);
        this.mWorkOrder = workOrder;

        // Runs during construction, so the DLM store is set before any Dagger component uses this
        // module.
        initDLM();
    }

    /// Registers the content fragment's DLM with the application-wide DLM store
    private void initDLM(){
        // getActivity() returns null when the fragment is detached, which makes this line throw;
        // the application context must be a GranularApplication or the cast fails.
        GranularApplication gApp =
                (GranularApplication) mContentFragment.getActivity().getApplicationContext();

        // Calls provideDLM directly rather than through Dagger, using the fragment's activity and
        // the same fragment loader manager that provideLoaderManager returns.
        gApp.getAppComponent().dlmStore().setFragmentDLM(
                provideDLM(mContentFragment.getActivity(), mContentFragment.getLoaderManager())
        );
    }

    @PerWorkOrder
    @Provides
    ConversionManager provideConversionManager(Context context, Bus bus, SIUnits units, @FromFragment LoaderManager loaderManager) {
        return new ConversionManager(context, loaderManager, new ArrayList<>(), bus, units);
    }

    @PerWorkOrder
    @FromFragment
    @Provides
    DependencyLoaderManager provideDLM(@FromActivity Context context, @FromFragment LoaderManager loaderManager){
        // The DLMViewModel lives in the fragment's ViewModelStore, so repeated calls for the same
        // fragment, including the one from initDLM, reach the same DLMViewModel.
        DependencyLoaderManager dependencyLoaderManager =
                ViewModelProviders.of(mContentFragment)
                        .get(DependencyLoaderManager.DLMViewModel.class)
                        .getInstance();

        // Each call rebinds the DLM to the given loader manager and then the given context before
        // returning it.
        dependencyLoaderManager.setLoaderManager(loaderManager);
        dependencyLoaderManager.onContextProvided(context);
        return dependencyLoaderManager;
    }

    @PerWorkOrder
    @FromFragment
    @Provides
    LoaderManager provideLoaderManager(){
        return mContentFragment.getLoaderManager();
    }

    @PerWorkOrder
    @Provides
    InputApplicationContract.Presenter provideIAPPresenter(InputApplicationPresenter inputApplicationPresenter) {
        // Presenter providers take the concrete presenter Dagger builds and expose it as its
        // contract interface, scoped to the work order.
        return inputApplicationPresenter;
    }

    @PerWorkOrder
    @Provides
    InputApplicationContract.View provideInputApplicationView() {
        // Throws ClassCastException when the held fragment is not an InputApplicationFragment; the
        // cast happens only when this view is requested.
        return (InputApplicationFragment) mContentFragment;
    }

    @PerWorkOrder
    @Provides
    WorkOrder provideWorkOrder() {
        // With no work order given, a new empty WorkOrder is returned; under @PerWorkOrder that
        // one object is reused within the component.
        if (mWorkOrder == null) {
            return new WorkOrder();
        }
        return mWorkOrder;
    }

    @PerWorkOrder
    @Provides
    EditActualsContract.Presenter provideEditActualsPresenter(EditActualsPresenter editActualsPresenter) {
        return editActualsPresenter;
    }

    @PerWorkOrder
    @Provides
    EditActualsContract.View provideEditActualsView() {
        return (EditActualsFragment) mContentFragment;
    }

    @PerWorkOrder
    @Provides
    HarvestContract.Presenter provideHarvestPresenter(HarvestPresenter harvestPresenter) {
        return harvestPresenter;
    }

    @PerWorkOrder
    @Provides
    HarvestContract.View provideHarvestView() {
        return (HarvestFragment) mContentFragment;
    }

    @PerWorkOrder
    @Provides
    EditHarvestLoadContract.Presenter provideEditHarvestLoadPresenter(EditHarvestLoadPresenter editHarvestLoadPresenter) {
        return editHarvestLoadPresenter;
    }

    @PerWorkOrder
    @Provides
    EditHarvestLoadContract.View provideEditHarvestLoadView() {
        return (EditHarvestLoadFragment) mContentFragment;
    }

    @PerWorkOrder
    @Provides
    EditHarvestDetailsContract.View provideEditHarvestDetailsView() {
        return (EditHarvestDetailsFragment) mContentFragment;
    }

    // region: Soil Sampling

    @PerWorkOrder
    @Provides
    SoilSamplingContract.Presenter provideSoilSamplingPresenter(SoilSamplingPresenter soilSamplingPresenter) {
        return soilSamplingPresenter;
    }

    @PerWorkOrder
    @Provides
    SoilSamplingContract.View provideSoilSamplingView() {
        // The same cast rule applies: this works only when the module was built with a
        // SoilSamplingFragment.
        return (SoilSamplingFragment) mContentFragment;
    }

    // endregion

}
