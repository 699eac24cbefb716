/*
 * Writes the six injected fields of an already constructed TaskTemplatesPresenter. injectMembers
 * asks each stored provider for a value and passes it to a static setter, and the factory calls
 * those same setters after constructing a new presenter. The setters assign the fields directly,
 * which works because the fields are package-private and in the same package.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplates;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds the same six providers as the factory, in the same order.
 */
public final class TaskTemplatesPresenter_MembersInjector implements MembersInjector<TaskTemplatesPresenter> {
  private final Provider<TaskTemplatesContract.View> mViewProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Permissions> mPermissionsProvider;

  /**
   * The constructor only stores the providers; values are fetched later, on each injectMembers
   * call.
   */
  public TaskTemplatesPresenter_MembersInjector(Provider<TaskTemplatesContract.View> mViewProvider,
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

  /**
   * Static entry point that only wraps the providers; no provider is called here.
   */
  public static MembersInjector<TaskTemplatesPresenter> create(
      Provider<TaskTemplatesContract.View> mViewProvider,
      Provider<Repository> mRepositoryProvider, Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Permissions> mPermissionsProvider) {
    return new TaskTemplatesPresenter_MembersInjector(mViewProvider, mRepositoryProvider, mContextProvider, mBusProvider, mDependencyLoaderManagerProvider, mPermissionsProvider);
  }

  /**
   * Sets all six fields on an existing instance; calling it again fetches new values from every
   * provider and overwrites the previous ones.
   */
  @Override
  public void injectMembers(TaskTemplatesPresenter instance) {
    // Fields are set in declaration order; the presenter reads none of them until start or a
    // callback runs.
    injectMView(instance, mViewProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMPermissions(instance, mPermissionsProvider.get());
  }

  /**
   * Assigns the field directly, with no null check, so whatever the provider returned is stored.
   */
  public static void injectMView(TaskTemplatesPresenter instance,
      TaskTemplatesContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMRepository(TaskTemplatesPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  /**
   * The context stored here is the one the presenter later casts to Activity.
   */
  public static void injectMContext(TaskTemplatesPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(TaskTemplatesPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  /**
   * The loader manager that start later uses for the delayed database load.
   */
  public static void injectMDependencyLoaderManager(TaskTemplatesPresenter instance,
      DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMPermissions(TaskTemplatesPresenter instance, Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }
}
