/*
 * Creates ContractPickerViewModel instances for dependency injection, taking the DAO from the
 * provider on each get call, so each view model receives whatever DAO the provider returns then.
 */
package com.taltevik.workorders.activities.picker.contract;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContractPickerViewModel_Factory implements Factory<ContractPickerViewModel> {
  private final Provider<ContractPickerDAO> contractPickerDAOProvider;

  public ContractPickerViewModel_Factory(Provider<ContractPickerDAO> contractPickerDAOProvider) {
    this.contractPickerDAOProvider = contractPickerDAOProvider;
  }

  @Override
  public ContractPickerViewModel get() {
    return new ContractPickerViewModel(contractPickerDAOProvider.get());
  }

  public static ContractPickerViewModel_Factory create(
      Provider<ContractPickerDAO> contractPickerDAOProvider) {
    return new ContractPickerViewModel_Factory(contractPickerDAOProvider);
  }

  public static ContractPickerViewModel newContractPickerViewModel(
      ContractPickerDAO contractPickerDAO) {
    // Builds a view model directly from a DAO the caller already holds, without going through the
    // provider.
    return new ContractPickerViewModel(contractPickerDAO);
  }
}
