/*
 * Sets TaskListDAO's two package-private injected fields, mContext and mPermissions, from
 * providers. It does this either through injectMembers or through the static setters that
 * TaskListDAO_Factory calls directly.
 */
package com.taltevik.workorders.fragments.tasklist;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskListDAO_MembersInjector implements MembersInjector<TaskListDAO> {
  private final Provider<Context> mContextProvider;

  private final Provider<Permissions> mPermissionsProvider;

  public TaskListDAO_MembersInjector(Provider<Context> mContextProvider,
      Provider<Permissions> mPermissionsProvider) {
    this.mContextProvider = mContextProvider;
    this.mPermissionsProvider = mPermissionsProvider;
  }

  public static MembersInjector<TaskListDAO> create(Provider<Context> mContextProvider,
      Provider<Permissions> mPermissionsProvider) {
    return new TaskListDAO_MembersInjector(mContextProvider, mPermissionsProvider);
  }

  @Override
  public void injectMembers(TaskListDAO instance) {
    // Each call fetches a value from each provider. The two assignments are independent of each
    // other.
    injectMContext(instance, mContextProvider.get());
    injectMPermissions(instance, mPermissionsProvider.get());
  }

  /**
   * Static setters shared with TaskListDAO_Factory.get, so both injection paths write the same
   * fields.
   */
  public static void injectMContext(TaskListDAO instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMPermissions(TaskListDAO instance, Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }
}
