/*
 * Builds field-plan filter view models for the Dagger graph: each get() asks the context provider
 * for a Context and passes it to the static construction helper, so every call yields a new view
 * model instance.
 */
package com.taltevik.workorders.fragments.filters.task.viewmodels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FieldPlanFilterListViewModel_Factory implements Factory<FieldPlanFilterListViewModel> {
  private final Provider<Context> contextProvider;

  public FieldPlanFilterListViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FieldPlanFilterListViewModel get() {
    return newFieldPlanFilterListViewModel(contextProvider.get());
  }

  public static FieldPlanFilterListViewModel_Factory create(Provider<Context> contextProvider) {
    return new FieldPlanFilterListViewModel_Factory(contextProvider);
  }

  public static FieldPlanFilterListViewModel newFieldPlanFilterListViewModel(Context context) {
    return new FieldPlanFilterListViewModel(context);
  }
}
