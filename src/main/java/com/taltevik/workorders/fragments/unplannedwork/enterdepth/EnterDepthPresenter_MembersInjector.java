/*
 * Dagger member injector for EnterDepthPresenter: it keeps one provider per injected field and
 * assigns the fields directly, which works because they are package-visible. The factory calls its
 * static setters one by one rather than going through injectMembers.
 */
package com.taltevik.workorders.fragments.unplannedwork.enterdepth;

import android.content.Context;

import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.units.SIUnits;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnterDepthPresenter_MembersInjector implements MembersInjector<EnterDepthPresenter> {
  private final Provider<Repository> mRepositoryProvider;

  private final Provider<EnterDepthContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<SIUnits> mSIUnitsProvider;

  public EnterDepthPresenter_MembersInjector(Provider<Repository> mRepositoryProvider,
      Provider<EnterDepthContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mSIUnitsProvider = mSIUnitsProvider;
  }

  public static MembersInjector<EnterDepthPresenter> create(
      Provider<Repository> mRepositoryProvider,
      Provider<EnterDepthContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<SIUnits> mSIUnitsProvider) {
    return new EnterDepthPresenter_MembersInjector(mRepositoryProvider, mViewProvider, mContextProvider, mSIUnitsProvider);
  }

  /**
   * Sets fields on an existing presenter, asking each provider afresh; the order matches the
   * factory's get(), with the repository first and the units last.
   */
  @Override
  public void injectMembers(EnterDepthPresenter instance) {
    injectMRepository(instance, mRepositoryProvider.get());
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMSIUnits(instance, mSIUnitsProvider.get());
  }

  public static void injectMRepository(EnterDepthPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  /**
   * The view is whatever EnterDepthContract.View the component binds; the presenter calls it from
   * start() onwards, so it must be set before then.
   */
  public static void injectMView(EnterDepthPresenter instance, EnterDepthContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(EnterDepthPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMSIUnits(EnterDepthPresenter instance, SIUnits mSIUnits) {
    instance.mSIUnits = mSIUnits;
  }
}
