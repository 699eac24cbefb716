/*
 * Dagger Factory for TaskDefinitionPickerDAO. get asks the Store provider on every call and builds
 * a new DAO, so no instance is kept here. create wraps a provider, and newTaskDefinitionPickerDAO
 * builds a DAO from a given store.
 */
package com.taltevik.workorders.activities.picker.taskdefinition;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskDefinitionPickerDAO_Factory implements Factory<TaskDefinitionPickerDAO> {
  private final Provider<DependencyLoaderManager.Store> dlmStoreProvider;

  public TaskDefinitionPickerDAO_Factory(Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    this.dlmStoreProvider = dlmStoreProvider;
  }

  @Override
  public TaskDefinitionPickerDAO get() {
    return new TaskDefinitionPickerDAO(dlmStoreProvider.get());
  }

  public static TaskDefinitionPickerDAO_Factory create(
      Provider<DependencyLoaderManager.Store> dlmStoreProvider) {
    return new TaskDefinitionPickerDAO_Factory(dlmStoreProvider);
  }

  public static TaskDefinitionPickerDAO newTaskDefinitionPickerDAO(
      DependencyLoaderManager.Store dlmStore) {
    return new TaskDefinitionPickerDAO(dlmStore);
  }
}
