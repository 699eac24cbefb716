/*
 * Binds one fragment into a per-fragment graph. The fragment is handed out as its own lifecycle
 * owner and, by casting, as the view of any screen contract it implements. Loader, unit-conversion
 * and dependency-loader bindings are built around the fragment's loader manager. Construction has
 * a side effect: it builds a DependencyLoaderManager at once and registers it in the application
 * component's dlm store, so the fragment must already be attached to an activity. Two presenter
 * bindings map concrete presenters onto the contract interfaces that screens ask for.
 */
package com.taltevik.workorders.dagger.modules;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.GranularApplication;
import com.taltevik.workorders.activities.createworkorder.CreateWorkOrderContract;
import com.taltevik.workorders.activities.equipmenttotals.EquipmentTotalsContract;
import com.taltevik.workorders.activities.planinput.PlanInputContract;
import com.taltevik.workorders.activities.recordeditor.RecordEditorContract;
import com.taltevik.workorders.activities.taskdetails.TaskDetailsContract;
import com.taltevik.workorders.activityfeed.ActivityFeedContract;
import com.taltevik.workorders.dagger.scopes.FromActivity;
import com.taltevik.workorders.dagger.scopes.FromFragment;
import com.taltevik.workorders.dagger.scopes.PerFragment;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.fragments.unplannedwork.editactuals.EditActualsContract;
import com.taltevik.workorders.fragments.unplannedwork.editactuals.EditActualsPresenter;
import com.taltevik.workorders.fragments.unplannedwork.editharvestload.EditHarvestLoadContract;
import com.taltevik.workorders.fragments.unplannedwork.editharvestload.EditHarvestLoadPresenter;
import com.taltevik.workorders.fragments.unplannedwork.enterdepth.EnterDepthContract;
import com.taltevik.workorders.fragments.unplannedwork.fieldplans.FieldPlansContract;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails.TaskTemplateDetailsContract;
import com.taltevik.workorders.fragments.unplannedwork.tasktemplates.TaskTemplatesContract;
import com.taltevik.workorders.fragments.workorderlist.WorkOrderListContract;
import com.taltevik.workorders.units.ConversionManager;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.Provides;

import java.util.ArrayList;

@dagger.Module
public class FragmentModule {
    /**
     * Every binding in this module derives from this one fragment.
     */
    private final Fragment mFragment;

    public FragmentModule(Fragment fragment) {
        mFragment = fragment;
        initDLM();
    }

    private void initDLM() {
        // getActivity() returns null for a fragment that is not attached. The cast also requires
        // the application context to be a GranularApplication.
        GranularApplication application = (GranularApplication) mFragment.getActivity().getApplicationContext();
        // This calls provideDLM directly rather than through the graph, so the store is filled as
        // soon as the module is built, before any binding is requested.
        application.getAppComponent().dlmStore().setFragmentDLM(
                provideDLM(mFragment.getActivity(), mFragment.getLoaderManager()));
    }

    @FromFragment @PerFragment
    @Provides
    DependencyLoaderManager provideDLM(@FromActivity Context context, @FromFragment LoaderManager loaderManager) {
        // ViewModelProviders.of(fragment) ties the ViewModel to this fragment's ViewModelStore.
        // The same DLMViewModel is therefore found by each call for the fragment, including the
        // one from initDLM, and it outlives configuration changes.
        DependencyLoaderManager.DLMViewModel dlmModel = ViewModelProviders.of(mFragment)
                .get(DependencyLoaderManager.DLMViewModel.class);

        DependencyLoaderManager dlm = dlmModel.getInstance();
        // The loader manager and context are set again on every call, so an instance kept in the
        // ViewModel is pointed at the current fragment's loader manager and context rather than
        // ones from before a recreation.
        dlm.setLoaderManager(loaderManager);
        dlm.onContextProvided(context);

        return dlm;
    }

    @FromFragment @PerFragment @Provides
    LoaderManager provideLoaderManager() {
        // This is the same loader manager that initDLM passes into provideDLM. The @FromFragment
        // qualifier keeps it apart from other LoaderManager bindings.
        return mFragment.getLoaderManager();
    }

    @PerFragment
    @Provides
    ConversionManager provideConversionManager(Context context, Bus bus, SIUnits siUnits,
                @FromFragment LoaderManager loaderManager) {
        // Each fragment scope gets its own ConversionManager. It starts with an empty list as the
        // third argument and loads through the fragment's loader manager. The Context here is
        // unqualified, unlike the @FromActivity one that provideDLM takes.
        return new ConversionManager(context, loaderManager, new ArrayList<>(), bus, siUnits);
    }

    /**
     * This and each view binding below cast the same fragment. Requesting a contract the fragment
     * does not implement throws ClassCastException when the binding is provided.
     */
    @PerFragment @Provides
    FieldPlansContract.View provideFieldPlanView() {
        return (FieldPlansContract.View) mFragment;
    }

    @PerFragment @Provides
    TaskTemplatesContract.View provideTaskTemplatesView() {
        return (TaskTemplatesContract.View) mFragment;
    }

    @PerFragment @Provides
    TaskTemplateDetailsContract.View provideTaskTemplateDetailsView() {
        return (TaskTemplateDetailsContract.View) mFragment;
    }

    @PerFragment
    @Provides
    PlanInputContract.View provideInputApplicationPlanInputFragmentView() {
        return (PlanInputContract.View) mFragment;
    }

    @PerFragment
    @Provides
    com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputContract.View provideUnplannedWorkPlanInputFragmentView() {
        // Written fully qualified because the PlanInputContract imported above comes from the
        // activities package; the two View types are separate bindings.
        return (com.taltevik.workorders.fragments.unplannedwork.planinput.PlanInputContract.View) mFragment;
    }

    @PerFragment
    @Provides
    RecordEditorContract.View provideRecordEditorView() {
        return (RecordEditorContract.View) mFragment;
    }

    @PerFragment @Provides
    TaskDetailsContract.View provideTaskDetailsFragmentView() {
        return (TaskDetailsContract.View) mFragment;
    }

    @PerFragment @Provides
    CreateWorkOrderContract.View provideCreateWorkOrderFragmentView() {
        return (CreateWorkOrderContract.View) mFragment;
    }

    @PerFragment @Provides
    EditActualsContract.View provideEditActualsView() {
        return (EditActualsContract.View) mFragment;
    }

    @PerFragment @Provides
    EquipmentTotalsContract.View provideEquipmentTotalsView() {
        return (EquipmentTotalsContract.View) mFragment;
    }

    @PerFragment @Provides
    EditHarvestLoadContract.View provideEditHarvestLoadView() {
        return (EditHarvestLoadContract.View) mFragment;
    }

    @PerFragment @Provides
    EnterDepthContract.View provideEnterDepthView() {
        return (EnterDepthContract.View) mFragment;
    }

    @PerFragment @Provides
    ActivityFeedContract.View provideActivityFeedView() {
        return (ActivityFeedContract.View) mFragment;
    }

    @PerFragment @Provides
    WorkOrderListContract.View provideWorkOrderListView() {
        return (WorkOrderListContract.View) mFragment;
    }

    @FromFragment @PerFragment @Provides
    LifecycleOwner provideLifecycleOwner() {
        // Observers tied to this owner follow the fragment's lifecycle, not its activity's.
        return mFragment;
    }

    @PerFragment @Provides
    com.taltevik.workorders.activities.editactuals.EditActualsContract.Presenter provideEditActualsPresenter(EditActualsPresenter presenter) {
        return presenter;
    }

    @PerFragment @Provides
    com.taltevik.workorders.activities.editharvestload.EditHarvestLoadContract.Presenter provideEditHarvestLoadPresenter(EditHarvestLoadPresenter presenter) {
        return presenter;
    }
}
