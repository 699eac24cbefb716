/*
 * Fills FieldPlansFragment's injected fields from two providers, one for the presenter and one for
 * the activity context. create builds an injector from the providers, and injectMembers sets the
 * presenter first, then the context. The static inject methods each write a single field and can
 * also be called on their own.
 */
package com.taltevik.workorders.fragments.unplannedwork.fieldplans;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FieldPlansFragment_MembersInjector implements MembersInjector<FieldPlansFragment> {
  private final Provider<FieldPlansPresenter> mPresenterProvider;

  private final Provider<Context> mContextProvider;

  public FieldPlansFragment_MembersInjector(Provider<FieldPlansPresenter> mPresenterProvider,
      Provider<Context> mContextProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<FieldPlansFragment> create(
      Provider<FieldPlansPresenter> mPresenterProvider, Provider<Context> mContextProvider) {
    return new FieldPlansFragment_MembersInjector(mPresenterProvider, mContextProvider);
  }

  @Override
  public void injectMembers(FieldPlansFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMContext(instance, mContextProvider.get());
  }

  /**
   * Writes the field directly, which requires the fragment's injected fields to be non-private and
   * in this package.
   */
  public static void injectMPresenter(
      FieldPlansFragment instance, FieldPlansPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMContext(
      FieldPlansFragment instance, Context mContext) {
    instance.mContext = mContext;
  }
}
