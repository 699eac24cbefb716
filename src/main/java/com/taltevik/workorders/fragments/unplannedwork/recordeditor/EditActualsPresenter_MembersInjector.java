/*
 * Dagger MembersInjector for the unplanned-work EditActualsPresenter, which sets the fields of a
 * presenter that already exists. injectMembers sets the inherited activity request codes through
 * the base presenter's injector and then the subclass repository, taking one value from each
 * provider per call. injectMRepository is static and is also called by
 * EditActualsPresenter_Factory right after construction, so both paths assign the repository the
 * same way.
 */
package com.taltevik.workorders.fragments.unplannedwork.recordeditor;

import com.taltevik.workorders.activities.editactuals.BaseEditActualsPresenter_MembersInjector;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.provider.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditActualsPresenter_MembersInjector implements MembersInjector<EditActualsPresenter> {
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
    return new EditActualsPresenter_MembersInjector(activityRequestCodeProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(EditActualsPresenter instance) {
    BaseEditActualsPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  public static void injectMRepository(EditActualsPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
