/*
 * Assigns LoginActivity's injected presenter and event bus. injectMembers reads one value from
 * each provider per call, presenter first, and hands it to a static setter that writes the
 * package-private field directly.
 */
package com.taltevik.workorders.activities.login;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginPresenter> mPresenterProvider;

  private final Provider<Bus> mBusProvider;

  public LoginActivity_MembersInjector(Provider<LoginPresenter> mPresenterProvider,
      Provider<Bus> mBusProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<LoginPresenter> mPresenterProvider,
      Provider<Bus> mBusProvider) {
    return new LoginActivity_MembersInjector(mPresenterProvider, mBusProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Works only while the field is not private and this class shares its package.
   */
  public static void injectMPresenter(LoginActivity instance, LoginPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMBus(LoginActivity instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
