/*
 * Applies the one member injection EditActualsPresenter needs after construction: injectMembers
 * fetches an activity request code and hands it, with the presenter, to the base presenter's
 * injector method.
 */
package com.taltevik.workorders.activities.recordeditor.editactuals;

import com.taltevik.workorders.activities.editactuals.BaseEditActualsPresenter_MembersInjector;
import com.taltevik.workorders.dagger.modules.ActivityModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditActualsPresenter_MembersInjector
    implements MembersInjector<EditActualsPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public EditActualsPresenter_MembersInjector(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<EditActualsPresenter> create(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new EditActualsPresenter_MembersInjector(activityRequestCodeProvider);
  }

  /**
   * A code is fetched from the provider on every call, so each injected presenter receives
   * whatever the provider returns at that moment.
   */
  @Override
  public void injectMembers(EditActualsPresenter instance) {
    BaseEditActualsPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
  }
}
