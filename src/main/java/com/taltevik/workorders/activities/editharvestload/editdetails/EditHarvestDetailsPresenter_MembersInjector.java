/*
 * Fills a presenter's four injected fields. injectMembers takes one value from each provider and
 * assigns it through a static setter; the factory reuses those same setters. Because the setters
 * assign the fields directly, the fields must stay non-private and the presenter must stay in this
 * package.
 */
package com.taltevik.workorders.activities.editharvestload.editdetails;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditHarvestDetailsPresenter_MembersInjector implements MembersInjector<EditHarvestDetailsPresenter> {
  private final Provider<EditHarvestDetailsContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  public EditHarvestDetailsPresenter_MembersInjector(
      Provider<EditHarvestDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
  }

  public static MembersInjector<EditHarvestDetailsPresenter> create(
      Provider<EditHarvestDetailsContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    return new EditHarvestDetailsPresenter_MembersInjector(mViewProvider, mContextProvider, mBusProvider, mDependencyLoaderManagerProvider);
  }

  /**
   * Overwrites any values already present, and asks every provider for a value on each call.
   */
  @Override
  public void injectMembers(EditHarvestDetailsPresenter instance) {
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null from a provider is stored as is.
   */
  public static void injectMView(EditHarvestDetailsPresenter instance,
      EditHarvestDetailsContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(EditHarvestDetailsPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMBus(EditHarvestDetailsPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMDependencyLoaderManager(EditHarvestDetailsPresenter instance,
      DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }
}
