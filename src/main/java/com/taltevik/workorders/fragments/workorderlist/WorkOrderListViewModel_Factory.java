/*
 * Builds WorkOrderListViewModel instances for Dagger. The factory stores three providers. On each
 * get it takes a context, a DAO and a location use case from them and calls the constructor, so
 * every get returns a new view model. newWorkOrderListViewModel does the same from values already
 * at hand.
 */
package com.taltevik.workorders.fragments.workorderlist;

import android.content.Context;

import com.taltevik.workorders.helpers.LocationUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkOrderListViewModel_Factory implements Factory<WorkOrderListViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<WorkOrderListDAO> workOrderListDAOProvider;

  private final Provider<LocationUsecase> locationUsecaseProvider;

  public WorkOrderListViewModel_Factory(Provider<Context> contextProvider,
      Provider<WorkOrderListDAO> workOrderListDAOProvider,
      Provider<LocationUsecase> locationUsecaseProvider) {
    this.contextProvider = contextProvider;
    this.workOrderListDAOProvider = workOrderListDAOProvider;
    this.locationUsecaseProvider = locationUsecaseProvider;
  }

  @Override
  public WorkOrderListViewModel get() {
    // The context supplied must be the Application, since the view model constructor casts it.
    // Each new view model also registers its own date and time receiver.
    return new WorkOrderListViewModel(contextProvider.get(), workOrderListDAOProvider.get(), locationUsecaseProvider.get());
  }

  public static WorkOrderListViewModel_Factory create(Provider<Context> contextProvider,
      Provider<WorkOrderListDAO> workOrderListDAOProvider,
      Provider<LocationUsecase> locationUsecaseProvider) {
    return new WorkOrderListViewModel_Factory(contextProvider, workOrderListDAOProvider, locationUsecaseProvider);
  }

  public static WorkOrderListViewModel newWorkOrderListViewModel(Context context, WorkOrderListDAO workOrderListDAO,
      LocationUsecase locationUsecase) {
    return new WorkOrderListViewModel(context, workOrderListDAO, locationUsecase);
  }
}
