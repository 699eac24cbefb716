/*
 * Builds TaskTemplatesPresenter for Dagger. It keeps one Provider for each of the six injected
 * fields; get creates a new presenter through the no-argument constructor and then sets each field
 * from its provider, using the static setters of TaskTemplatesPresenter_MembersInjector.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplates;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get call returns a new presenter; the scope annotation on the presenter, not this factory,
 * decides whether instances are shared.
 */
public final class TaskTemplatesPresenter_Factory implements Factory<TaskTemplatesPresenter> {
  /**
   * Each provider is asked once per get call, in the order the fields are set below.
   */
  private final Provider<TaskTemplatesContract.View> mViewProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Permissions> mPermissionsProvider;

  public TaskTemplatesPresenter_Factory(Provider<TaskTemplatesContract.View> mViewProvider,
      Provider<Repository> mRepositoryProvider, Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Permissions> mPermissionsProvider) {
    this.mViewProvider = mViewProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mPermissionsProvider = mPermissionsProvider;
  }

  @Override
  public TaskTemplatesPresenter get() {
    // The presenter exists with all injected fields null until the six setters below run.
    TaskTemplatesPresenter instance = newTaskTemplatesPresenter();
    TaskTemplatesPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    TaskTemplatesPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    TaskTemplatesPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    TaskTemplatesPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    TaskTemplatesPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    TaskTemplatesPresenter_MembersInjector.injectMPermissions(instance, mPermissionsProvider.get());
    return instance;
  }

  /**
   * Static entry point that only wraps the six providers; no provider is called until get.
   */
  public static TaskTemplatesPresenter_Factory create(
      Provider<TaskTemplatesContract.View> mViewProvider,
      Provider<Repository> mRepositoryProvider, Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Permissions> mPermissionsProvider) {
    return new TaskTemplatesPresenter_Factory(mViewProvider, mRepositoryProvider, mContextProvider, mBusProvider, mDependencyLoaderManagerProvider, mPermissionsProvider);
  }

  /**
   * Calls the package-private constructor directly, since this class is in the same package.
   */
  public static TaskTemplatesPresenter newTaskTemplatesPresenter() {
    return new TaskTemplatesPresenter();
  }
}
