/*
 * Applies the one member injection EditHarvestLoadPresenter declares beyond its constructor.
 * injectMembers takes a request code from its provider and passes it to
 * BaseEditHarvestLoadPresenter_MembersInjector, the same method the factory calls after
 * construction.
 */
package com.taltevik.workorders.activities.recordeditor.harvest.editload;

import com.taltevik.workorders.activities.editharvestload.BaseEditHarvestLoadPresenter_MembersInjector;
import com.taltevik.workorders.dagger.modules.ActivityModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditHarvestLoadPresenter_MembersInjector implements MembersInjector<EditHarvestLoadPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public EditHarvestLoadPresenter_MembersInjector(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<EditHarvestLoadPresenter> create(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new EditHarvestLoadPresenter_MembersInjector(activityRequestCodeProvider);
  }

  /**
   * Each call draws a fresh value from the provider and runs assignActivityRequestCodes again on
   * the given presenter.
   */
  @Override
  public void injectMembers(EditHarvestLoadPresenter instance) {
    BaseEditHarvestLoadPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }
}
