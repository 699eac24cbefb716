/*
 * Sets TaskFilterDAO's package-visible mContext from a Context provider; TaskFilterDAO_Factory
 * reuses the static injectMContext right after constructing the DAO.
 */
package com.taltevik.workorders.fragments.filters.task.main;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskFilterDAO_MembersInjector implements MembersInjector<TaskFilterDAO> {
  private final Provider<Context> mContextProvider;

  public TaskFilterDAO_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<TaskFilterDAO> create(Provider<Context> mContextProvider) {
    return new TaskFilterDAO_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(TaskFilterDAO instance) {
    // Calls the provider on every injection.
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(TaskFilterDAO instance, Context mContext) {
    instance.mContext = mContext;
  }
}
