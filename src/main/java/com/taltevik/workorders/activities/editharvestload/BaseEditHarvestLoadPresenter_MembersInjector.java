/*
 * Injects an ActivityModule.ActivityRequestCode into a BaseEditHarvestLoadPresenter by passing the
 * value obtained from the stored Provider to the presenter's assignActivityRequestCodes method.
 */
package com.taltevik.workorders.activities.editharvestload;

import com.taltevik.workorders.dagger.modules.ActivityModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseEditHarvestLoadPresenter_MembersInjector implements MembersInjector<BaseEditHarvestLoadPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public BaseEditHarvestLoadPresenter_MembersInjector(Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<BaseEditHarvestLoadPresenter> create(Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new BaseEditHarvestLoadPresenter_MembersInjector(activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(BaseEditHarvestLoadPresenter instance) {
    // The provider is asked for a value on every injection, so the result depends on the provider
    // given to create or to the constructor.
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  /**
   * This static entry point does the same assignment with a request code that has already been
   * resolved, so no injector instance is needed.
   */
  public static void injectAssignActivityRequestCodes(BaseEditHarvestLoadPresenter instance, ActivityModule.ActivityRequestCode activityRequestCode) {
    instance.assignActivityRequestCodes(activityRequestCode);
  }
}
