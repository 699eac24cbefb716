/*
 * Dagger members injector for MainActivity: it holds providers for the presenter and the nav tab
 * layout, and injectMembers takes one instance from each and assigns it to the activity's fields.
 * The static inject methods set one field at a time. Because the assignments are direct, both
 * MainActivity fields must stay non-private for this class to compile.
 */
package com.taltevik.workorders.activities.main;

import com.taltevik.workorders.views.NavTabsLayout;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> mPresenterProvider;

  private final Provider<NavTabsLayout> mNavTabsLayoutProvider;

  public MainActivity_MembersInjector(Provider<MainPresenter> mPresenterProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.mNavTabsLayoutProvider = mNavTabsLayoutProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> mPresenterProvider,
      Provider<NavTabsLayout> mNavTabsLayoutProvider) {
      return new MainActivity_MembersInjector(mPresenterProvider, mNavTabsLayoutProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call takes new values from both providers, so whether instances are shared depends on
    // the providers' scopes.
    injectMPresenter(instance, mPresenterProvider.get());
    injectMNavTabsLayout(instance, mNavTabsLayoutProvider.get());
  }

  public static void injectMPresenter(MainActivity instance, MainPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMNavTabsLayout(MainActivity instance, NavTabsLayout mNavTabsLayout) {
    instance.mNavTabsLayout = mNavTabsLayout;
  }
}
