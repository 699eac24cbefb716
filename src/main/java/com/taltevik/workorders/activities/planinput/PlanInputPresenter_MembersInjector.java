/*
 * Applies method injection to an existing PlanInputPresenter by passing it a request-code counter
 * from its provider. Each injectMembers call reads the provider again.
 */
package com.taltevik.workorders.activities.planinput;

import com.taltevik.workorders.dagger.modules.ActivityModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanInputPresenter_MembersInjector implements MembersInjector<PlanInputPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public PlanInputPresenter_MembersInjector(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<PlanInputPresenter> create(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new PlanInputPresenter_MembersInjector(activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(PlanInputPresenter instance) {
    // Reads a fresh counter from the provider for this instance and hands it to the static helper.
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  /**
   * Shared by this injector and the factory, so both apply the request-code assignment the same
   * way.
   */
  public static void injectAssignActivityRequestCodes(
      PlanInputPresenter instance, ActivityModule.ActivityRequestCode activityRequestCode) {
    instance.assignActivityRequestCodes(activityRequestCode);
  }
}
