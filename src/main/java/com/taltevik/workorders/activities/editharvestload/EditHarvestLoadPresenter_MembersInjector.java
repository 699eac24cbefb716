/*
 * Assigns the activity request code to an existing EditHarvestLoadPresenter by delegating to the
 * base class's injector method, so Dagger can inject an instance it did not construct itself.
 */
package com.taltevik.workorders.activities.editharvestload;

import com.taltevik.workorders.dagger.modules.ActivityModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditHarvestLoadPresenter_MembersInjector
    implements MembersInjector<EditHarvestLoadPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public EditHarvestLoadPresenter_MembersInjector(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<EditHarvestLoadPresenter> create(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new EditHarvestLoadPresenter_MembersInjector(activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(EditHarvestLoadPresenter instance) {
    // The provider is read on each call, and the value goes to the member declared on the base
    // presenter.
    BaseEditHarvestLoadPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
  }
}
