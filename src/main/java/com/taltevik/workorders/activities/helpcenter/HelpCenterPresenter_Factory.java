/*
 * Builds a HelpCenterPresenter in two steps: the bare no-argument constructor, then the four field
 * setters of HelpCenterPresenter_MembersInjector, each fed by its own provider. The constructor
 * only stores the providers. They are asked for values on every get call, and each call creates a
 * new presenter wired with whatever the providers return at that moment.
 */
package com.taltevik.workorders.activities.helpcenter;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates the presenter with its no-argument constructor and then sets its four fields. The
 * constructor therefore cannot use any of them, because they are still null at that point.
 */
public final class HelpCenterPresenter_Factory implements Factory<HelpCenterPresenter> {
  private final Provider<HelpCenterContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<ZendeskUseCase> mZendeskUseCaseProvider;

  public HelpCenterPresenter_Factory(Provider<HelpCenterContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ZendeskUseCase> mZendeskUseCaseProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mZendeskUseCaseProvider = mZendeskUseCaseProvider;
  }

  @Override
  public HelpCenterPresenter get() {
    // The fields are set in the order view, context, dependency loader manager, use case. The
    // presenter's constructor body is empty, so no field is read before all four are in place.
    HelpCenterPresenter instance = newHelpCenterPresenter();
    HelpCenterPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    HelpCenterPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    HelpCenterPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    HelpCenterPresenter_MembersInjector.injectMZendeskUseCase(instance, mZendeskUseCaseProvider.get());
    return instance;
  }

  public static HelpCenterPresenter_Factory create(
      Provider<HelpCenterContract.View> mViewProvider, Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ZendeskUseCase> mZendeskUseCaseProvider) {
    return new HelpCenterPresenter_Factory(mViewProvider, mContextProvider, mDependencyLoaderManagerProvider, mZendeskUseCaseProvider);
  }

  /**
   * The presenter returned here has every injected field still null. A direct caller must set them
   * through the injector's static setters before calling any presenter method.
   */
  public static HelpCenterPresenter newHelpCenterPresenter() {
    return new HelpCenterPresenter();
  }
}
