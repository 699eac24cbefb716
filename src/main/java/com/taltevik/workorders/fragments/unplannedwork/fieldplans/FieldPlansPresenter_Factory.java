/*
 * Builds FieldPlansPresenter for dependency injection. get creates the presenter through its
 * constructor with a context and a view model factory, then sets each injected field from its
 * provider. The context and view model factory providers are each asked twice per instance: once
 * for the constructor and once for the fields.
 */
package com.taltevik.workorders.fragments.unplannedwork.fieldplans;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds one provider per dependency; no values are fetched until get runs.
 */
public final class FieldPlansPresenter_Factory implements Factory<FieldPlansPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<FieldPlansContract.View> viewProvider;

  private final Provider<DependencyLoaderManager> dependencyLoaderManagerProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<Bus> busProvider;

  private final Provider<Permissions> permissionsProvider;

  public FieldPlansPresenter_Factory(Provider<Context> contextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<FieldPlansContract.View> viewProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<Bus> busProvider,
      Provider<Permissions> permissionsProvider) {
    this.contextProvider = contextProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.viewProvider = viewProvider;
    this.dependencyLoaderManagerProvider = dependencyLoaderManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.busProvider = busProvider;
    this.permissionsProvider = permissionsProvider;
  }

  /**
   * The presenter is built first because field injection needs an existing instance; mContext and
   * mViewModelFactory get whatever their providers return on the second call.
   */
  @Override
  public FieldPlansPresenter get() {
    FieldPlansPresenter instance = newFieldPlansPresenter(contextProvider.get(), viewModelFactoryProvider.get());
    FieldPlansPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    FieldPlansPresenter_MembersInjector.injectMView(instance, viewProvider.get());
    FieldPlansPresenter_MembersInjector.injectMDependencyLoaderManager(instance, dependencyLoaderManagerProvider.get());
    FieldPlansPresenter_MembersInjector.injectMRepository(instance, repositoryProvider.get());
    FieldPlansPresenter_MembersInjector.injectMBus(instance, busProvider.get());
    FieldPlansPresenter_MembersInjector.injectMPermissions(instance, permissionsProvider.get());
    FieldPlansPresenter_MembersInjector.injectMViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Static shortcut that wraps the seven providers in a new factory.
   */
  public static FieldPlansPresenter_Factory create(Provider<Context> contextProvider,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<FieldPlansContract.View> viewProvider,
      Provider<DependencyLoaderManager> dependencyLoaderManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<Bus> busProvider,
      Provider<Permissions> permissionsProvider) {
    return new FieldPlansPresenter_Factory(contextProvider, viewModelFactoryProvider, viewProvider, dependencyLoaderManagerProvider, repositoryProvider, busProvider, permissionsProvider);
  }

  /**
   * Calls the constructor directly, which works because the constructor is package-private and
   * this class shares its package.
   */
  public static FieldPlansPresenter newFieldPlansPresenter(Context context,
      ViewModelFactory viewModelFactory) {
    return new FieldPlansPresenter(context, viewModelFactory);
  }
}
