/*
 * Builds UnplannedWorkPresenter instances from five providers. get() first calls the constructor
 * with a FragmentManager and a Repository. It then uses the member injector's static setters to
 * fill the view, context, fragment manager, bus and repository fields. Each get() asks every
 * provider again, so each presenter holds whatever those providers return at that moment.
 * newUnplannedWorkPresenter runs only the constructor, with no field injection.
 */
package com.taltevik.workorders.activities.unplannedwork;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnplannedWorkPresenter_Factory implements Factory<UnplannedWorkPresenter> {
  private final Provider<FragmentManager> mFragmentManagerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<UnplannedWorkContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<Bus> mBusProvider;

  public UnplannedWorkPresenter_Factory(
      Provider<FragmentManager> mFragmentManagerProvider, Provider<Repository> mRepositoryProvider,
      Provider<UnplannedWorkContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    this.mFragmentManagerProvider = mFragmentManagerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override
  public UnplannedWorkPresenter get() {
    // The fragment manager and repository providers are each queried twice per call: once for the
    // constructor and once for field injection. If those providers hand out a new object per call,
    // the fields can end up holding different objects from the constructor arguments.
    UnplannedWorkPresenter instance =
        new UnplannedWorkPresenter(mFragmentManagerProvider.get(), mRepositoryProvider.get());
    // These field writes happen after the constructor returns, so code running inside the
    // constructor cannot see the values this factory assigns here.
    UnplannedWorkPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    UnplannedWorkPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    UnplannedWorkPresenter_MembersInjector.injectMFragmentManager(
        instance, mFragmentManagerProvider.get());
    UnplannedWorkPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    UnplannedWorkPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; no presenter exists until get() is called.
   */
  public static UnplannedWorkPresenter_Factory create(
      Provider<FragmentManager> mFragmentManagerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<UnplannedWorkContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<Bus> mBusProvider) {
    return new UnplannedWorkPresenter_Factory(
        mFragmentManagerProvider,
        mRepositoryProvider,
        mViewProvider,
        mContextProvider,
        mBusProvider);
  }

  /**
   * Skips every field setter, so a presenter made here has only what its constructor sets.
   */
  public static UnplannedWorkPresenter newUnplannedWorkPresenter(
      FragmentManager mFragmentManager, Repository mRepository) {
    return new UnplannedWorkPresenter(mFragmentManager, mRepository);
  }
}
