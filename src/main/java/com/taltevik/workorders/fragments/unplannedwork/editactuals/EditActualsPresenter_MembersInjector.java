/*
 * Fills the injectable fields of an already constructed EditActualsPresenter: injectMembers reads
 * each provider once per call and sets the base-class activity request code before the repository.
 * The static injectMRepository is also called by EditActualsPresenter_Factory.get, so both paths
 * assign the field the same way.
 */
package com.taltevik.workorders.fragments.unplannedwork.editactuals;

import com.taltevik.workorders.activities.editactuals.BaseEditActualsPresenter_MembersInjector;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.provider.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditActualsPresenter_MembersInjector
    implements MembersInjector<EditActualsPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  private final Provider<Repository> mRepositoryProvider;

  public EditActualsPresenter_MembersInjector(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  public static MembersInjector<EditActualsPresenter> create(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new EditActualsPresenter_MembersInjector(
        activityRequestCodeProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(EditActualsPresenter instance) {
    BaseEditActualsPresenter_MembersInjector.injectAssignActivityRequestCodes(
        instance, activityRequestCodeProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  public static void injectMRepository(EditActualsPresenter instance, Repository mRepository) {
    // Direct assignment to the package-visible field; a null repository is stored as is.
    instance.mRepository = mRepository;
  }
}
