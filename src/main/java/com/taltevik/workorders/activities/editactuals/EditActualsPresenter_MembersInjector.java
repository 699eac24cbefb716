/*
 * Injects the activity request code into an existing EditActualsPresenter. It reuses the method in
 * the base class's injector, since the only injected member is declared on
 * BaseEditActualsPresenter.
 */
package com.taltevik.workorders.activities.editactuals;

import com.taltevik.workorders.dagger.modules.ActivityModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditActualsPresenter_MembersInjector implements MembersInjector<EditActualsPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public EditActualsPresenter_MembersInjector(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<EditActualsPresenter> create(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new EditActualsPresenter_MembersInjector(activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(EditActualsPresenter instance) {
    // Delegating keeps one place that calls assignActivityRequestCodes; the code is fetched from
    // the provider on each injection.
    BaseEditActualsPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
  }
}
