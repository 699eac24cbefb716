/*
 * Fills the DAO's field-injected Context, either on request through injectMembers or directly
 * through the static injectMContext, which the factory calls right after construction.
 */
package com.taltevik.workorders.activities.picker.storagecontainer;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StorageContainerPickerDAO_MembersInjector implements MembersInjector<StorageContainerPickerDAO> {
  private final Provider<Context> mContextProvider;

  public StorageContainerPickerDAO_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<StorageContainerPickerDAO> create(
      Provider<Context> mContextProvider) {
    return new StorageContainerPickerDAO_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(StorageContainerPickerDAO instance) {
    injectMContext(instance, mContextProvider.get());
  }

  /**
   * Writes the field directly; this compiles only because the field has package access and both
   * classes share a package.
   */
  public static void injectMContext(StorageContainerPickerDAO instance, Context mContext) {
    instance.mContext = mContext;
  }
}
