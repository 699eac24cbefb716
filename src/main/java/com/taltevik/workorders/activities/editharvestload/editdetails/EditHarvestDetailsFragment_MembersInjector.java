/*
 * Dagger members injector for EditHarvestDetailsFragment. It assigns mContext and then mPresenter
 * directly, which works because both fields are package-private and this class is in the same
 * package. Each injectMembers call reads both providers again, so the values depend on how those
 * bindings are scoped.
 */
package com.taltevik.workorders.activities.editharvestload.editdetails;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditHarvestDetailsFragment_MembersInjector
    implements MembersInjector<EditHarvestDetailsFragment> {
  private final Provider<Context> mContextProvider;

  private final Provider<EditHarvestDetailsPresenter> mPresenterProvider;

  public EditHarvestDetailsFragment_MembersInjector(
      Provider<Context> mContextProvider, Provider<EditHarvestDetailsPresenter> mPresenterProvider) {
    this.mContextProvider = mContextProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<EditHarvestDetailsFragment> create(
      Provider<Context> mContextProvider, Provider<EditHarvestDetailsPresenter> mPresenterProvider) {
    return new EditHarvestDetailsFragment_MembersInjector(mContextProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(EditHarvestDetailsFragment instance) {
    // The context is assigned before the presenter, and both are set before injectMembers returns.
    injectMContext(instance, mContextProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMContext(EditHarvestDetailsFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  /**
   * Plain field assignment that other injection code can call for a single member without a
   * provider.
   */
  public static void injectMPresenter(
      EditHarvestDetailsFragment instance, EditHarvestDetailsPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
