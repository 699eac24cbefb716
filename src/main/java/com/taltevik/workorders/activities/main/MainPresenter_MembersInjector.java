/*
 * Applies MainPresenter's method injection: injectMembers takes an ActivityRequestCode from its
 * provider and calls provideRequestCodes on an existing presenter, which reserves the welcome
 * screen's request code. MainPresenter_Factory calls the static injectProvideRequestCodes directly
 * after construction.
 */
package com.taltevik.workorders.activities.main;

import com.taltevik.workorders.dagger.modules.ActivityModule;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public MainPresenter_MembersInjector(Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  public static MembersInjector<MainPresenter> create(
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new MainPresenter_MembersInjector(activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    injectProvideRequestCodes(instance, activityRequestCodeProvider.get());
  }

  public static void injectProvideRequestCodes(
      MainPresenter instance, ActivityModule.ActivityRequestCode requestCode) {
    instance.provideRequestCodes(requestCode);
  }
}
