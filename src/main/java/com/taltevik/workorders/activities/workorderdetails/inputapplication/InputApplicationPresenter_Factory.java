/*
 * Builds a fully wired InputApplicationPresenter on demand, as a Dagger Factory that holds one
 * Provider per dependency. get() pulls the view, work order, context, loader manager and bus for
 * the constructor. It then hands the context, dependency loader manager, bus, permissions and
 * activity request code to the static setters of InputApplicationPresenter_MembersInjector, so
 * construction always comes before field injection. create wraps providers without resolving them,
 * and newInputApplicationPresenter uses the constructor alone.
 */
package com.taltevik.workorders.activities.workorderdetails.inputapplication;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.networking.model.WorkOrder;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputApplicationPresenter_Factory implements Factory<InputApplicationPresenter> {
    /**
     * Providers are stored unresolved; none is asked for a value until get() runs.
     */
    private final Provider<InputApplicationContract.View> viewProvider;

    private final Provider<WorkOrder> workOrderProvider;

    private final Provider<Context> contextProvider;

    private final Provider<LoaderManager> loaderManagerProvider;

    private final Provider<Bus> busProvider;

    private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

    private final Provider<Permissions> mPermissionsProvider;

    private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

    public InputApplicationPresenter_Factory(
            Provider<InputApplicationContract.View> viewProvider,
            Provider<WorkOrder> workOrderProvider,
            Provider<Context> contextProvider,
            Provider<LoaderManager> loaderManagerProvider,
            Provider<Bus> busProvider,
            Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
            Provider<Permissions> mPermissionsProvider,
            Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
        this.viewProvider = viewProvider;
        this.workOrderProvider = workOrderProvider;
        this.contextProvider = contextProvider;
        this.loaderManagerProvider = loaderManagerProvider;
        this.busProvider = busProvider;
        this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
        this.mPermissionsProvider = mPermissionsProvider;
        this.activityRequestCodeProvider = activityRequestCodeProvider;
    }

    @Override
    public InputApplicationPresenter get() {
        // Every call creates a new presenter. Context and bus are each requested twice, here and
        // again for field injection below, so the constructor argument and the injected field are
        // the same object only when that provider returns the same instance each time.
        InputApplicationPresenter instance = new InputApplicationPresenter(
                viewProvider.get(), workOrderProvider.get(), contextProvider.get(), loaderManagerProvider.get(), busProvider.get());
        InputApplicationPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
        InputApplicationPresenter_MembersInjector.injectMDependencyLoaderManager(
                instance, mDependencyLoaderManagerProvider.get());
        InputApplicationPresenter_MembersInjector.injectMBus(instance, busProvider.get());
        InputApplicationPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
        // Request codes are assigned last, through a method call rather than a field write, once
        // every injected field is set.
        InputApplicationPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
        return instance;
    }

    /**
     * Keeps the given providers as they are; nothing is resolved until get() is called.
     */
    public static InputApplicationPresenter_Factory create(
            Provider<InputApplicationContract.View> viewProvider,
            Provider<WorkOrder> workOrderProvider,
            Provider<Context> contextProvider,
            Provider<LoaderManager> loaderManagerProvider,
            Provider<Bus> busProvider,
            Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
            Provider<Permissions> mPermissionsProvider,
            Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
        return new InputApplicationPresenter_Factory(
                viewProvider,
                workOrderProvider,
                contextProvider,
                loaderManagerProvider,
                busProvider,
                mDependencyLoaderManagerProvider,
                mPermissionsProvider,
                activityRequestCodeProvider);
    }

    /**
     * Calls only the constructor, so the field injection and request-code assignment that get()
     * performs are skipped; the caller must run them through
     * InputApplicationPresenter_MembersInjector.
     */
    public static InputApplicationPresenter newInputApplicationPresenter(
            InputApplicationContract.View view,
            WorkOrder workOrder,
            Context context,
            LoaderManager loaderManager,
            Bus bus) {
        return new InputApplicationPresenter(view, workOrder, context, loaderManager, bus);
    }
}
