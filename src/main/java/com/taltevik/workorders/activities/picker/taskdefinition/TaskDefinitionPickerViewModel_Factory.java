/*
 * Builds TaskDefinitionPickerViewModel instances for Dagger: it keeps a provider of the picker
 * DAO, and each get() asks that provider for a DAO and passes it to the view model constructor.
 */
package com.taltevik.workorders.activities.picker.taskdefinition;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TaskDefinitionPickerViewModel_Factory implements Factory<TaskDefinitionPickerViewModel> {
  private final Provider<TaskDefinitionPickerDAO> taskDefinitionPickerDAOProvider;

  public TaskDefinitionPickerViewModel_Factory(
          Provider<TaskDefinitionPickerDAO> taskDefinitionPickerDAOProvider) {
    this.taskDefinitionPickerDAOProvider = taskDefinitionPickerDAOProvider;
  }

  @Override
  public TaskDefinitionPickerViewModel get() {
    // The DAO is requested on every call, so whether view models share a DAO depends on the
    // provider's scope.
    return newTaskDefinitionPickerViewModel(taskDefinitionPickerDAOProvider.get());
  }

  public static TaskDefinitionPickerViewModel_Factory create(
          Provider<TaskDefinitionPickerDAO> taskDefinitionPickerDAOProvider) {
    return new TaskDefinitionPickerViewModel_Factory(taskDefinitionPickerDAOProvider);
  }

  /**
   * Static path for building the view model from a DAO already in hand, without going through the
   * provider.
   */
  public static TaskDefinitionPickerViewModel newTaskDefinitionPickerViewModel(
          TaskDefinitionPickerDAO taskDefinitionPickerDAO) {
    return new TaskDefinitionPickerViewModel(taskDefinitionPickerDAO);
  }
}
