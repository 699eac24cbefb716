/*
 * Hands an activity request code to a BaseEditActualsPresenter for Dagger. The code comes from the
 * stored provider and is passed to the presenter's assignActivityRequestCodes method rather than
 * set on a field.
 */
package com.taltevik.workorders.activities.editactuals;

import com.taltevik.workorders.dagger.modules.ActivityModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseEditActualsPresenter_MembersInjector implements MembersInjector<BaseEditActualsPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public BaseEditActualsPresenter_MembersInjector(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<BaseEditActualsPresenter> create(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new BaseEditActualsPresenter_MembersInjector(activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(BaseEditActualsPresenter instance) {
    // A fresh value is taken from the provider on each injection, so each instance gets whatever
    // the provider returns at that moment.
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  /**
   * Static so that factories can run the same method injection right after they construct a
   * presenter, without needing an injector instance.
   */
  public static void injectAssignActivityRequestCodes(
      BaseEditActualsPresenter instance,
      ActivityModule.ActivityRequestCode activityRequestCode) {
    instance.assignActivityRequestCodes(activityRequestCode);
  }
}
