/*
 * Creates a TaskTemplateDetailsPresenter on demand from six providers: the view, context,
 * dependency loader manager, repository, SI units and event bus. get constructs the presenter with
 * its no-argument constructor, then sets each field through the static injectors of
 * TaskTemplateDetailsPresenter_MembersInjector, so field assignment lives in one place for both
 * classes. The constructor only stores the providers; none is called until get.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskTemplateDetailsPresenter_Factory implements Factory<TaskTemplateDetailsPresenter> {
  private final Provider<TaskTemplateDetailsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Bus> mBusProvider;

  public TaskTemplateDetailsPresenter_Factory(Provider<TaskTemplateDetailsContract.View> mViewProvider, Provider<Context> mContextProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider, Provider<Repository> mRepositoryProvider, Provider<SIUnits> mSIUnitsProvider, Provider<Bus> mBusProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mBusProvider = mBusProvider;
  }

  /**
   * Every call builds a new presenter and asks each of the six providers once, in the same order
   * as injectMembers. Whether the injected objects are shared between presenters depends on what
   * the providers return.
   */
  @Override
  public TaskTemplateDetailsPresenter get() {
    TaskTemplateDetailsPresenter instance = newTaskTemplateDetailsPresenter();
    TaskTemplateDetailsPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    TaskTemplateDetailsPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    TaskTemplateDetailsPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    TaskTemplateDetailsPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    TaskTemplateDetailsPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    TaskTemplateDetailsPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  /**
   * Static entry point equivalent to calling the constructor with the same six providers.
   */
  public static TaskTemplateDetailsPresenter_Factory create(
      Provider<TaskTemplateDetailsContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Repository> mRepositoryProvider, Provider<SIUnits> mSIUnitsProvider,
      Provider<Bus> mBusProvider) {
    return new TaskTemplateDetailsPresenter_Factory(mViewProvider, mContextProvider, mDependencyLoaderManagerProvider, mRepositoryProvider, mSIUnitsProvider, mBusProvider);
  }

  /**
   * Plain construction that leaves all six injected fields unset.
   */
  public static TaskTemplateDetailsPresenter newTaskTemplateDetailsPresenter() {
    return new TaskTemplateDetailsPresenter();
  }
}
