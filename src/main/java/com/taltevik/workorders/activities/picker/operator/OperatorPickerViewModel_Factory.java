/*
 * Creates OperatorPickerViewModel instances for Dagger's Factory interface from a Context provider
 * and an OperatorPickerDAO provider. Each get() pulls both dependencies at call time and builds a
 * new view model through newOperatorPickerViewModel, so nothing is cached here. create() wraps the
 * two providers, and the static builder constructs a view model straight from its arguments.
 */
package com.taltevik.workorders.activities.picker.operator;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OperatorPickerViewModel_Factory implements Factory<OperatorPickerViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<OperatorPickerDAO> operatorPickerDAOProvider;

  public OperatorPickerViewModel_Factory(Provider<Context> contextProvider,
      Provider<OperatorPickerDAO> operatorPickerDAOProvider) {
    this.contextProvider = contextProvider;
    this.operatorPickerDAOProvider = operatorPickerDAOProvider;
  }

  @Override
  public OperatorPickerViewModel get() {
    // Each call yields a new view model, and its DAO comes from whatever operatorPickerDAOProvider
    // returns.
    return newOperatorPickerViewModel(contextProvider.get(), operatorPickerDAOProvider.get());
  }

  public static OperatorPickerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<OperatorPickerDAO> operatorPickerDAOProvider) {
    return new OperatorPickerViewModel_Factory(contextProvider, operatorPickerDAOProvider);
  }

  public static OperatorPickerViewModel newOperatorPickerViewModel(Context context,
      OperatorPickerDAO operatorPickerDAO) {
    return new OperatorPickerViewModel(context, operatorPickerDAO);
  }
}
