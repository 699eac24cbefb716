/*
 * Fills a WorkOrderDetailsPresenter's injectable members from four providers: it sets three fields
 * directly and passes the request code to the presenter's assignActivityRequestCodes method. The
 * constructor or create only stores the providers. Each injectMembers call then asks every
 * provider for a value and applies them in a fixed order: context, loader manager, bus, request
 * code. The static inject methods can also be called alone to set one member.
 */
package com.taltevik.workorders.activities.workorderdetails;

import android.content.Context;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WorkOrderDetailsPresenter_MembersInjector implements MembersInjector<WorkOrderDetailsPresenter> {
    private final Provider<Context> mContextProvider;

    private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

    private final Provider<Bus> mBusProvider;

    private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

    public WorkOrderDetailsPresenter_MembersInjector(Provider<Context> mContextProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider, Provider<Bus> mBusProvider, Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
        this.mContextProvider = mContextProvider;
        this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
        this.mBusProvider = mBusProvider;
        this.activityRequestCodeProvider = activityRequestCodeProvider;
    }

    /**
     * Does the same as the constructor; no provider is queried until injectMembers runs.
     */
    public static MembersInjector<WorkOrderDetailsPresenter> create(Provider<Context> mContextProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider, Provider<Bus> mBusProvider, Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
        return new WorkOrderDetailsPresenter_MembersInjector(mContextProvider, mDependencyLoaderManagerProvider, mBusProvider, activityRequestCodeProvider);
    }

    @Override
    public void injectMembers(WorkOrderDetailsPresenter instance) {
        // Providers are read on every call, so repeated injection gets whatever each provider
        // returns at that time.
        injectMContext(instance, mContextProvider.get());
        injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
        injectMBus(instance, mBusProvider.get());
        // The request code is applied last, so assignActivityRequestCodes runs after the context,
        // loader manager and bus fields are already set.
        injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    }

    public static void injectMContext(WorkOrderDetailsPresenter instance, Context mContext) {
        instance.mContext = mContext;
    }

    public static void injectMDependencyLoaderManager(WorkOrderDetailsPresenter instance, DependencyLoaderManager mDependencyLoaderManager) {
        instance.mDependencyLoaderManager = mDependencyLoaderManager;
    }

    public static void injectMBus(WorkOrderDetailsPresenter instance, Bus mBus) {
        instance.mBus = mBus;
    }

    public static void injectAssignActivityRequestCodes(WorkOrderDetailsPresenter instance, ActivityModule.ActivityRequestCode activityRequestCode) {
        // Unlike the other inject methods, this calls a method rather than assigning a field, so
        // the presenter decides how the request code is kept.
        instance.assignActivityRequestCodes(activityRequestCode);
    }
}
