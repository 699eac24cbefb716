/*
 * Builds MainPresenter instances for the dependency graph. get pulls one value from each of the
 * seven constructor providers, constructs the presenter through newMainPresenter, then hands the
 * eighth provider's ActivityRequestCode to MainPresenter_MembersInjector so provideRequestCodes
 * runs on the new instance. create only wraps the providers; no provider is called until get runs.
 */
package com.taltevik.workorders.activities.main;

import android.content.Context;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.utils.PermissionsUtils;
import com.taltevik.workorders.views.NavTabsLayout;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<Bus> busProvider;

  private final Provider<MainContract.View> viewProvider;

  private final Provider<NavTabsLayout> navTabsLayoutProvider;

  private final Provider<AccountUsecase> accountUsecaseProvider;

  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;

  private final Provider<PermissionsUtils> permissionsUtilsProvider;

  /**
   * Not a constructor argument: used only for the method injection step in get.
   */
  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public MainPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<Bus> busProvider,
      Provider<MainContract.View> viewProvider,
      Provider<NavTabsLayout> navTabsLayoutProvider,
      Provider<AccountUsecase> accountUsecaseProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<PermissionsUtils> permissionsUtilsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.viewProvider = viewProvider;
    this.navTabsLayoutProvider = navTabsLayoutProvider;
    this.accountUsecaseProvider = accountUsecaseProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.permissionsUtilsProvider = permissionsUtilsProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  /**
   * Each call fetches fresh values from all providers and builds a new presenter.
   */
  @Override
  public MainPresenter get() {
    MainPresenter instance =
        newMainPresenter(
            contextProvider.get(),
            busProvider.get(),
            viewProvider.get(),
            navTabsLayoutProvider.get(),
            accountUsecaseProvider.get(),
            dependencyLoaderManagerProvider.get(),
            permissionsUtilsProvider.get());
    // Must follow construction, because provideRequestCodes is an instance method; it replaces
    // ACTION_WELCOME's initial 0 with the next request code.
    MainPresenter_MembersInjector.injectProvideRequestCodes(
        instance, activityRequestCodeProvider.get());
    return instance;
  }

  public static MainPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<Bus> busProvider,
      Provider<MainContract.View> viewProvider,
      Provider<NavTabsLayout> navTabsLayoutProvider,
      Provider<AccountUsecase> accountUsecaseProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<PermissionsUtils> permissionsUtilsProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new MainPresenter_Factory(
        contextProvider,
        busProvider,
        viewProvider,
        navTabsLayoutProvider,
        accountUsecaseProvider,
        dependencyLoaderManagerProvider,
        permissionsUtilsProvider,
        activityRequestCodeProvider);
  }

  /**
   * Runs the constructor alone, without method injection, so a presenter made only through this
   * call keeps ACTION_WELCOME at 0.
   */
  public static MainPresenter newMainPresenter(
      Context context,
      Bus bus,
      MainContract.View view,
      NavTabsLayout navTabsLayout,
      AccountUsecase accountUsecase,
      DependencyLoaderManager dependencyLoaderManager,
      PermissionsUtils permissionsUtils) {
    return new MainPresenter(
        context,
        bus,
        view,
        navTabsLayout,
        accountUsecase,
        dependencyLoaderManager,
        permissionsUtils);
  }
}
