/*
 * Fills the fragment's two injected fields from providers. injectMembers takes one Context and one
 * presenter from their providers on each call and assigns them, context first, through static
 * helpers that can also set a single field on their own. create builds the same injector as the
 * constructor.
 */
package com.taltevik.workorders.activities.workorderdetails.inputapplication;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InputApplicationFragment_MembersInjector implements MembersInjector<InputApplicationFragment> {
  private final Provider<Context> mContextProvider;

  private final Provider<InputApplicationContract.Presenter> mPresenterProvider;

  public InputApplicationFragment_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<InputApplicationContract.Presenter> mPresenterProvider) {
    this.mContextProvider = mContextProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<InputApplicationFragment> create(
      Provider<Context> mContextProvider,
      Provider<InputApplicationContract.Presenter> mPresenterProvider) {
    return new InputApplicationFragment_MembersInjector(
        mContextProvider, mPresenterProvider);
  }

  /**
   * Each call asks both providers again, so whether the instances are shared depends on how the
   * providers are scoped.
   */
  @Override
  public void injectMembers(InputApplicationFragment instance) {
    injectMContext(instance, mContextProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMContext(InputApplicationFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPresenter(
      InputApplicationFragment instance, InputApplicationContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
