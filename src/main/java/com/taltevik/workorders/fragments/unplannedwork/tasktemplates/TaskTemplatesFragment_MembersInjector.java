/*
 * Dagger members injector that fills the fragment's context and presenter fields from their
 * providers, fetching a fresh value from each provider on every injectMembers call; the static
 * helpers assign the package-private fields directly.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplates;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskTemplatesFragment_MembersInjector implements MembersInjector<TaskTemplatesFragment> {
  private final Provider<Context> mContextProvider;

  private final Provider<TaskTemplatesPresenter> mPresenterProvider;

  public TaskTemplatesFragment_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<TaskTemplatesPresenter> mPresenterProvider) {
    this.mContextProvider = mContextProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TaskTemplatesFragment> create(
      Provider<Context> mContextProvider,
      Provider<TaskTemplatesPresenter> mPresenterProvider) {
    return new TaskTemplatesFragment_MembersInjector(mContextProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(TaskTemplatesFragment instance) {
    // The context is assigned before the presenter.
    injectMContext(instance, mContextProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMContext(TaskTemplatesFragment instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPresenter(TaskTemplatesFragment instance,
      TaskTemplatesPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
