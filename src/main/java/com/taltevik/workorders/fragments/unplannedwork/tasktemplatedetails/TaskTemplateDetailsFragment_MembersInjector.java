/*
 * Fills the presenter and context fields of TaskTemplateDetailsFragment from two providers by
 * assigning them directly, which works because both fields have package access in this package.
 * injectMembers asks each provider once per call, presenter first, then context. The static
 * injectors let other code set a single field without a MembersInjector instance.
 */
package com.taltevik.workorders.fragments.unplannedwork.tasktemplatedetails;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskTemplateDetailsFragment_MembersInjector implements MembersInjector<TaskTemplateDetailsFragment> {
  private final Provider<TaskTemplateDetailsPresenter> mPresenterProvider;

  private final Provider<Context> mContextProvider;

  public TaskTemplateDetailsFragment_MembersInjector(Provider<TaskTemplateDetailsPresenter> mPresenterProvider, Provider<Context> mContextProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mContextProvider = mContextProvider;
  }

  /**
   * Only wraps the constructor; no provider is called until injectMembers.
   */
  public static MembersInjector<TaskTemplateDetailsFragment> create(Provider<TaskTemplateDetailsPresenter> mPresenterProvider, Provider<Context> mContextProvider) {
    return new TaskTemplateDetailsFragment_MembersInjector(mPresenterProvider, mContextProvider);
  }

  @Override
  public void injectMembers(TaskTemplateDetailsFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMPresenter(TaskTemplateDetailsFragment instance,
      TaskTemplateDetailsPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMContext(TaskTemplateDetailsFragment instance, Context mContext) {
    instance.mContext = mContext;
  }
}
