/*
 * Fills the injectable fields of an already constructed UnplannedWorkPresenter by writing its
 * fields mView, mContext, mFragmentManager, mBus and mRepository directly. injectMembers pulls one
 * value from each provider and assigns them in a fixed order. The static inject methods let the
 * factory reuse the same assignments right after construction. Because these are plain field
 * writes from another class, those presenter fields must stay visible within this package for this
 * class to compile.
 */
package com.taltevik.workorders.activities.unplannedwork;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnplannedWorkPresenter_MembersInjector
    implements MembersInjector<UnplannedWorkPresenter> {
  private final Provider<UnplannedWorkContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<FragmentManager> mFragmentManagerProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Repository> mRepositoryProvider;

  public UnplannedWorkPresenter_MembersInjector(
      Provider<UnplannedWorkContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<FragmentManager> mFragmentManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mFragmentManagerProvider = mFragmentManagerProvider;
    this.mBusProvider = mBusProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<UnplannedWorkPresenter> create(
      Provider<UnplannedWorkContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<FragmentManager> mFragmentManagerProvider,
      Provider<Bus> mBusProvider,
      Provider<Repository> mRepositoryProvider) {
    return new UnplannedWorkPresenter_MembersInjector(
        mViewProvider,
        mContextProvider,
        mFragmentManagerProvider,
        mBusProvider,
        mRepositoryProvider);
  }

  /**
   * Each call fetches fresh values from all five providers and overwrites what the instance
   * already holds, including the fragment manager and repository that the factory also passes to
   * the constructor.
   */
  @Override
  public void injectMembers(UnplannedWorkPresenter instance) {
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMFragmentManager(instance, mFragmentManagerProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Plain assignment with no null check; a null from a provider is stored as is.
   */
  public static void injectMView(
      UnplannedWorkPresenter instance, UnplannedWorkContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(UnplannedWorkPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMFragmentManager(
      UnplannedWorkPresenter instance, FragmentManager mFragmentManager) {
    instance.mFragmentManager = mFragmentManager;
  }

  public static void injectMBus(UnplannedWorkPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMRepository(UnplannedWorkPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
