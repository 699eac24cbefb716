/*
 * Fills the injectable members of an already constructed InputApplicationPresenter, as a Dagger
 * MembersInjector holding one Provider per member. injectMembers resolves each provider once and
 * passes the value to a static setter. InputApplicationPresenter_Factory calls the same static
 * setters right after construction. Four setters write presenter fields directly, and the fifth
 * calls assignActivityRequestCodes, which runs last.
 */
package com.taltevik.workorders.activities.workorderdetails.inputapplication;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputApplicationPresenter_MembersInjector
        implements MembersInjector<InputApplicationPresenter> {
    private final Provider<Context> mContextProvider;

    private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

    private final Provider<Bus> mBusProvider;

    private final Provider<Permissions> mPermissionsProvider;

    private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

    public InputApplicationPresenter_MembersInjector(
            Provider<Context> mContextProvider,
            Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
            Provider<Bus> mBusProvider,
            Provider<Permissions> mPermissionsProvider,
            Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
        this.mContextProvider = mContextProvider;
        this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
        this.mBusProvider = mBusProvider;
        this.mPermissionsProvider = mPermissionsProvider;
        this.activityRequestCodeProvider = activityRequestCodeProvider;
    }

    /**
     * Returned as the MembersInjector interface; the providers stay unresolved until injectMembers
     * is called.
     */
    public static MembersInjector<InputApplicationPresenter> create(
            Provider<Context> mContextProvider,
            Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
            Provider<Bus> mBusProvider,
            Provider<Permissions> mPermissionsProvider,
            Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
        return new InputApplicationPresenter_MembersInjector(
                mContextProvider,
                mDependencyLoaderManagerProvider,
                mBusProvider,
                mPermissionsProvider,
                activityRequestCodeProvider);
    }

    @Override
    public void injectMembers(InputApplicationPresenter instance) {
        injectMContext(instance, mContextProvider.get());
        injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
        injectMBus(instance, mBusProvider.get());
        injectMPermissions(instance, mPermissionsProvider.get());
        injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    }

    /**
     * These are direct field writes, which compile only because the presenter fields are not
     * private and this class shares their package.
     */
    public static void injectMContext(InputApplicationPresenter instance, Context mContext) {
        instance.mContext = mContext;
    }

    public static void injectMDependencyLoaderManager(InputApplicationPresenter instance,
                                                      DependencyLoaderManager mDependencyLoaderManager) {
        instance.mDependencyLoaderManager = mDependencyLoaderManager;
    }

    public static void injectMBus(InputApplicationPresenter instance, Bus mBus) {
        instance.mBus = mBus;
    }

    public static void injectMPermissions(InputApplicationPresenter instance, Permissions mPermissions) {
        instance.mPermissions = mPermissions;
    }

    /**
     * Unlike the other setters, this one stores nothing itself; it passes the request code to the
     * presenter's assignActivityRequestCodes method.
     */
    public static void injectAssignActivityRequestCodes(InputApplicationPresenter instance, ActivityModule.ActivityRequestCode requestCode) {
        instance.assignActivityRequestCodes(requestCode);
    }
}
