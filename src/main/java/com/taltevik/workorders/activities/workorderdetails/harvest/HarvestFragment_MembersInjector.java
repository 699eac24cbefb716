/*
 * Injects a HarvestFragment from two providers. injectMembers asks each provider for a fresh value
 * and writes the context and then the presenter straight into the fragment's package-private
 * fields. The static helpers set either field alone.
 */
package com.taltevik.workorders.activities.workorderdetails.harvest;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HarvestFragment_MembersInjector implements MembersInjector<HarvestFragment> {
  private final Provider<Context> mContextProvider;

  private final Provider<HarvestContract.Presenter> mPresenterProvider;

  public HarvestFragment_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<HarvestContract.Presenter> mPresenterProvider) {
    this.mContextProvider = mContextProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  @Override
  public void injectMembers(HarvestFragment instance) {
    // Each call fetches new values from the providers, so injecting again can replace both fields.
    injectMContext(instance, mContextProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static MembersInjector<HarvestFragment> create(
      Provider<Context> mContextProvider,
      Provider<HarvestContract.Presenter> mPresenterProvider) {
    return new HarvestFragment_MembersInjector(mContextProvider, mPresenterProvider);
  }

  public static void injectMContext(HarvestFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPresenter(HarvestFragment instance, HarvestContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
