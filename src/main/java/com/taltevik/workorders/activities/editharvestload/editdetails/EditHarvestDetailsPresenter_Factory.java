/*
 * Builds presenter instances: get() calls the no-argument constructor and then sets the four
 * injected fields, using the members injector's static setters. Each call to get() creates a new
 * presenter and asks every provider for a value again, so each instance receives whatever the
 * providers return at that moment. The static create and newEditHarvestDetailsPresenter methods
 * give the same results without a separate constructor call.
 */
package com.taltevik.workorders.activities.editharvestload.editdetails;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditHarvestDetailsPresenter_Factory implements Factory<EditHarvestDetailsPresenter> {
  private final Provider<EditHarvestDetailsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  public EditHarvestDetailsPresenter_Factory(
      Provider<EditHarvestDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
  }

  /**
   * Fields are set in this order: view, context, bus, then loader manager. Nothing in the
   * presenter reads them until one of its own methods is called, so the order carries no
   * dependency.
   */
  @Override
  public EditHarvestDetailsPresenter get() {
    EditHarvestDetailsPresenter instance = newEditHarvestDetailsPresenter();
    EditHarvestDetailsPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    EditHarvestDetailsPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    EditHarvestDetailsPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    EditHarvestDetailsPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    return instance;
  }

  /**
   * Equivalent to calling the constructor; the providers are stored and are not called until
   * get().
   */
  public static EditHarvestDetailsPresenter_Factory create(
      Provider<EditHarvestDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    return new EditHarvestDetailsPresenter_Factory(mViewProvider, mContextProvider, mBusProvider, mDependencyLoaderManagerProvider);
  }

  /**
   * Returns a presenter with all four injected fields still null.
   */
  public static EditHarvestDetailsPresenter newEditHarvestDetailsPresenter() {
    return new EditHarvestDetailsPresenter();
  }
}
