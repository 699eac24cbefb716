/*
 * A Dagger member injector for HaulingOriginPickerDAO, used on instances that already exist. It
 * sets both context fields: the one the base StorageContainerPickerDAO declares and the one this
 * subclass declares.
 */
package com.taltevik.workorders.activities.picker.haulingorigin;

import android.content.Context;

import com.taltevik.workorders.activities.picker.storagecontainer.StorageContainerPickerDAO_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HaulingOriginPickerDAO_MembersInjector implements MembersInjector<HaulingOriginPickerDAO> {
  private final Provider<Context> mContextProvider;

  public HaulingOriginPickerDAO_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<HaulingOriginPickerDAO> create(
      Provider<Context> mContextProvider) {
    return new HaulingOriginPickerDAO_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(HaulingOriginPickerDAO instance) {
    // Asks the provider for a context separately for each of the two fields.
    StorageContainerPickerDAO_MembersInjector.injectMContext(instance, mContextProvider.get());
    injectMContext(instance, mContextProvider.get());
  }

  /**
   * Writes the subclass's own mContext field, which is package-private and so can be set directly
   * from this package.
   */
  public static void injectMContext(HaulingOriginPickerDAO instance, Context mContext) {
    instance.mContext = mContext;
  }
}
