/*
 * Sets the six dependencies of an existing TaskTemplateDetailsPresenter: its view, context,
 * dependency loader manager, repository, SI units and Otto event bus. The static injectM methods
 * assign straight into the presenter's fields, so those fields must stay non-private and in this
 * package. TaskTemplateDetailsPresenter_Factory reuses these methods after constructing a
 * presenter, while injectMembers serves a presenter built elsewhere. Each provider is read once
 * per injectMembers call.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.SIUnits;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskTemplateDetailsPresenter_MembersInjector implements MembersInjector<TaskTemplateDetailsPresenter> {
  /**
   * Typed as the contract's View rather than a concrete fragment class.
   */
  private final Provider<TaskTemplateDetailsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  private final Provider<Bus> mBusProvider;

  public TaskTemplateDetailsPresenter_MembersInjector(Provider<TaskTemplateDetailsContract.View> mViewProvider, Provider<Context> mContextProvider, Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider, Provider<Repository> mRepositoryProvider, Provider<SIUnits> mSIUnitsProvider, Provider<Bus> mBusProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
    this.mBusProvider = mBusProvider;
  }

  /**
   * Stores the providers only; nothing is resolved until injectMembers.
   */
  public static MembersInjector<TaskTemplateDetailsPresenter> create(
      Provider<TaskTemplateDetailsContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Repository> mRepositoryProvider, Provider<SIUnits> mSIUnitsProvider,
      Provider<Bus> mBusProvider) {
    return new TaskTemplateDetailsPresenter_MembersInjector(mViewProvider, mContextProvider, mDependencyLoaderManagerProvider, mRepositoryProvider, mSIUnitsProvider, mBusProvider);
  }

  @Override
  public void injectMembers(TaskTemplateDetailsPresenter instance) {
    // Fields are set in declaration order, view first and bus last; a provider that throws leaves
    // the fields after it unset.
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Each setter overwrites its field unconditionally, so calling injectMembers again replaces all
   * six values.
   */
  public static void injectMView(TaskTemplateDetailsPresenter instance,
      TaskTemplateDetailsContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(TaskTemplateDetailsPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMDependencyLoaderManager(TaskTemplateDetailsPresenter instance,
      DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMRepository(TaskTemplateDetailsPresenter instance,
      Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectMSIUnits(TaskTemplateDetailsPresenter instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }

  public static void injectMBus(TaskTemplateDetailsPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
