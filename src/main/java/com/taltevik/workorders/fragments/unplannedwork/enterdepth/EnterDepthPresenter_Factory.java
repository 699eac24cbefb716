/*
 * Dagger factory that builds an EnterDepthPresenter through its no-argument constructor and then
 * fills its injected fields, reusing the static setters of EnterDepthPresenter_MembersInjector.
 */
package com.taltevik.workorders.fragments.unplannedwork.enterdepth;

import android.content.Context;

import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.SIUnits;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnterDepthPresenter_Factory implements Factory<EnterDepthPresenter> {
  private final Provider<Repository> mRepositoryProvider;

  private final Provider<EnterDepthContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  public EnterDepthPresenter_Factory(Provider<Repository> mRepositoryProvider,
      Provider<EnterDepthContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
  }

  /**
   * Every call creates a new presenter and asks each provider for a value, setting repository,
   * view, context and units in that order; the presenter uses none of them until start() or a
   * click.
   */
  @Override
  public EnterDepthPresenter get() {
    EnterDepthPresenter instance = newEnterDepthPresenter();
    EnterDepthPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    EnterDepthPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    EnterDepthPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    EnterDepthPresenter_MembersInjector.injectMSIUnits(instance, mSIUnitsProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public static EnterDepthPresenter_Factory create(
      Provider<Repository> mRepositoryProvider,
      Provider<EnterDepthContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    return new EnterDepthPresenter_Factory(mRepositoryProvider, mViewProvider, mContextProvider, mSIUnitsProvider);
  }

  /**
   * Builds the presenter with no fields set; get() injects them afterwards.
   */
  public static EnterDepthPresenter newEnterDepthPresenter() {
    return new EnterDepthPresenter();
  }
}
