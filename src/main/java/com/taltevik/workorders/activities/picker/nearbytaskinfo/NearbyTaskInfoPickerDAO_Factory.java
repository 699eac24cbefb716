/*
 * Holds the two providers passed to create and builds the DAO through its package-private
 * constructor. newNearbyTaskInfoPickerDAO does the same for a caller that already has a store and
 * a context.
 */
package com.taltevik.workorders.activities.picker.nearbytaskinfo;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new NearbyTaskInfoPickerDAO from the store and context
 * taken from the providers at that moment.
 */
public final class NearbyTaskInfoPickerDAO_Factory implements Factory<NearbyTaskInfoPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  private final Provider<Context> contextProvider;

  public NearbyTaskInfoPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> contextProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public NearbyTaskInfoPickerDAO get() {
    // Each new DAO starts with no task, no boundary and an empty list of nearby infos. Until the
    // view model's initialize sets the task, getDataScheme loads without a task id.
    return new NearbyTaskInfoPickerDAO(dlmStoreProvider.get(), contextProvider.get());
  }

  public static NearbyTaskInfoPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider,
      Provider<Context> contextProvider) {
    return new NearbyTaskInfoPickerDAO_Factory(dlmStoreProvider, contextProvider);
  }

  public static NearbyTaskInfoPickerDAO newNearbyTaskInfoPickerDAO(
      DependencyLoaderManager.Store dlmStore, Context context) {
    return new NearbyTaskInfoPickerDAO(dlmStore, context);
  }
}
