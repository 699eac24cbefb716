/*
 * Injects the fields of an existing EditHarvestLoadPresenter: injectMembers takes one value from
 * each provider and sets the base-class activity request code before the repository.
 * EditHarvestLoadPresenter_Factory reuses the static injectMRepository, so construction through
 * the factory and later injection assign the repository identically.
 */
package com.taltevik.workorders.fragments.unplannedwork.editharvestload;

import com.taltevik.workorders.activities.editharvestload.BaseEditHarvestLoadPresenter_MembersInjector;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.provider.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditHarvestLoadPresenter_MembersInjector
    implements MembersInjector<EditHarvestLoadPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  private final Provider<Repository> mRepositoryProvider;

  public EditHarvestLoadPresenter_MembersInjector(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<EditHarvestLoadPresenter> create(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new EditHarvestLoadPresenter_MembersInjector(
        activityRequestCodeProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(EditHarvestLoadPresenter instance) {
    BaseEditHarvestLoadPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  public static void injectMRepository(
      EditHarvestLoadPresenter instance, Repository mRepository) {
    // Direct assignment to the package-visible field; passing null leaves start() to report the
    // missing Repository.
    instance.mRepository = mRepository;
  }
}
