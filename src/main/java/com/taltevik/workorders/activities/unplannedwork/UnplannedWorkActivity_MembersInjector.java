/*
 * Sets an UnplannedWorkActivity's presenter and bus from two providers that are stored at
 * construction or through create. Each injectMembers call takes one value from each provider and
 * assigns the presenter first, then the bus. The static setters write the package-visible fields
 * directly and can be used without an injector.
 */
package com.taltevik.workorders.activities.unplannedwork;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnplannedWorkActivity_MembersInjector
    implements MembersInjector<UnplannedWorkActivity> {
  private final Provider<UnplannedWorkPresenter> mPresenterProvider;

  private final Provider<Bus> mBusProvider;

  public UnplannedWorkActivity_MembersInjector(
      Provider<UnplannedWorkPresenter> mPresenterProvider, Provider<Bus> mBusProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<UnplannedWorkActivity> create(
      Provider<UnplannedWorkPresenter> mPresenterProvider, Provider<Bus> mBusProvider) {
    return new UnplannedWorkActivity_MembersInjector(mPresenterProvider, mBusProvider);
  }

  @Override
  public void injectMembers(UnplannedWorkActivity instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMPresenter(
      UnplannedWorkActivity instance, UnplannedWorkPresenter mPresenter) {
    // The value is stored as given, including null, which is why the activity checks mPresenter
    // before using it.
    instance.mPresenter = mPresenter;
  }

  public static void injectMBus(UnplannedWorkActivity instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
