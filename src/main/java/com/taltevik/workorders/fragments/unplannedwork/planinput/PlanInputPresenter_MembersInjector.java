/*
 * Dagger members injector for the presenter: injectMembers sets the repository field and then
 * calls assignActivityRequestCodes, each with a fresh value from its provider. The presenter
 * factory calls the same static helpers, so both paths inject in the same order.
 */
package com.taltevik.workorders.fragments.unplannedwork.planinput;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.provider.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlanInputPresenter_MembersInjector implements MembersInjector<PlanInputPresenter> {
  private final Provider<Repository> mRepositoryProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public PlanInputPresenter_MembersInjector(Provider<Repository> mRepositoryProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.mRepositoryProvider = mRepositoryProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<PlanInputPresenter> create(
      Provider<Repository> mRepositoryProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new PlanInputPresenter_MembersInjector(mRepositoryProvider, activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(PlanInputPresenter instance) {
    injectMRepository(instance, mRepositoryProvider.get());
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  /**
   * Direct assignment, so mRepository must stay non-private and in this package.
   */
  public static void injectMRepository(PlanInputPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  /**
   * Calls the package-private method, which calls next() on the request code source each time it
   * runs, so injecting one presenter twice takes two codes.
   */
  public static void injectAssignActivityRequestCodes(PlanInputPresenter instance,
      ActivityModule.ActivityRequestCode activityRequestCode) {
    instance.assignActivityRequestCodes(activityRequestCode);
  }
}
