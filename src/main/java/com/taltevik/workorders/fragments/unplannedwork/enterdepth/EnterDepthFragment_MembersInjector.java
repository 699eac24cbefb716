/*
 * Dagger member injector for EnterDepthFragment: it assigns a presenter and a Bus directly to the
 * fragment's package-visible fields.
 */
package com.taltevik.workorders.fragments.unplannedwork.enterdepth;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnterDepthFragment_MembersInjector implements MembersInjector<EnterDepthFragment> {
  private final Provider<EnterDepthPresenter> mPresenterProvider;

  private final Provider<Bus> mBusProvider;

  public EnterDepthFragment_MembersInjector(Provider<EnterDepthPresenter> mPresenterProvider,
      Provider<Bus> mBusProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<EnterDepthFragment> create(
      Provider<EnterDepthPresenter> mPresenterProvider, Provider<Bus> mBusProvider) {
    return new EnterDepthFragment_MembersInjector(mPresenterProvider, mBusProvider);
  }

  /**
   * Asks each provider for a value on every call, so the fragment shares a presenter or bus with
   * others only if a provider hands out the same instance.
   */
  @Override
  public void injectMembers(EnterDepthFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * The static setters let a caller inject one field with a value it already holds.
   */
  public static void injectMPresenter(EnterDepthFragment instance,
      EnterDepthPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMBus(EnterDepthFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
