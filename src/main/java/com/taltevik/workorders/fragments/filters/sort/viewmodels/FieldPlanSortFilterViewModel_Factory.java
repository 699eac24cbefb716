/*
 * Builds FieldPlanSortFilterViewModel instances for dependency injection, reading the context from
 * its provider each time get() runs.
 */
package com.taltevik.workorders.fragments.filters.sort.viewmodels;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FieldPlanSortFilterViewModel_Factory implements Factory<FieldPlanSortFilterViewModel> {
  private final Provider<Context> contextProvider;

  public FieldPlanSortFilterViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FieldPlanSortFilterViewModel get() {
    // Each call creates a new view model and asks the provider for the context at that moment.
    return new FieldPlanSortFilterViewModel(contextProvider.get());
  }

  public static FieldPlanSortFilterViewModel_Factory create(Provider<Context> contextProvider) {
    return new FieldPlanSortFilterViewModel_Factory(contextProvider);
  }

  /**
   * Static path that builds the view model from a context already at hand, without going through a
   * provider.
   */
  public static FieldPlanSortFilterViewModel newFieldPlanSortFilterViewModel(Context context) {
    return new FieldPlanSortFilterViewModel(context);
  }
}
