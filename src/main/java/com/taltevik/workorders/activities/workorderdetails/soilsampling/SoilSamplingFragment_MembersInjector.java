/*
 * Fills the fragment's two injected fields from Dagger providers. injectMembers takes one Context
 * and one presenter from the providers and writes them straight into the fragment's
 * package-visible fields. The constructor and create() only capture the providers. The static
 * inject methods each set a single field and need no instance of this class.
 */
package com.taltevik.workorders.activities.workorderdetails.soilsampling;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SoilSamplingFragment_MembersInjector implements MembersInjector<SoilSamplingFragment> {
  private final Provider<Context> mContextProvider;

  private final Provider<SoilSamplingContract.Presenter> mPresenterProvider;

  public SoilSamplingFragment_MembersInjector(Provider<Context> mContextProvider,
      Provider<SoilSamplingContract.Presenter> mPresenterProvider) {
    this.mContextProvider = mContextProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SoilSamplingFragment> create(Provider<Context> mContextProvider,
      Provider<SoilSamplingContract.Presenter> mPresenterProvider) {
    return new SoilSamplingFragment_MembersInjector(mContextProvider, mPresenterProvider);
  }

  /**
   * Each call asks the providers anew, so whether the same presenter comes back depends on how the
   * providers are scoped.
   */
  @Override
  public void injectMembers(SoilSamplingFragment instance) {
    injectMContext(instance, mContextProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Direct field assignment works because the fragment's fields are package-private and this class
   * shares its package.
   */
  public static void injectMContext(SoilSamplingFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPresenter(SoilSamplingFragment instance,
      SoilSamplingContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
