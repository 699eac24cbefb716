/*
 * Fills the seven injectable fields of a FieldPlansPresenter from Dagger Provider instances. The
 * constructor, or the static create factory, only keeps the providers, and nothing is resolved
 * until injectMembers runs. injectMembers then calls get() on each provider in a fixed order
 * (context, view, dependency loader manager, repository, bus, permissions, view model factory) and
 * hands each value to a static per-field setter. Because the setters write the presenter's fields
 * directly, those fields must stay visible to this package.
 */
package com.taltevik.workorders.fragments.unplannedwork.fieldplans;

import android.content.Context;

import com.taltevik.workorders.activities.mvp.Permissions;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.taltevik.workorders.viewmodel.ViewModelFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field of FieldPlansPresenter; it does not hold the values
 * themselves, so each injection asks the providers again.
 */
public final class FieldPlansPresenter_MembersInjector implements MembersInjector<FieldPlansPresenter> {
  /**
   * Whether get() returns a fresh object or a shared one depends on the scope of the binding
   * behind each provider, not on this class.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<FieldPlansContract.View> mViewProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Repository> mRepositoryProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Permissions> mPermissionsProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  /**
   * Keeps the providers without calling them, so building the injector never creates any
   * dependency.
   */
  public FieldPlansPresenter_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<FieldPlansContract.View> mViewProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<Bus> mBusProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mContextProvider = mContextProvider;
    this.mViewProvider = mViewProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mRepositoryProvider = mRepositoryProvider;
    this.mBusProvider = mBusProvider;
    this.mPermissionsProvider = mPermissionsProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  /**
   * Static factory that does the same as the constructor and returns it typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<FieldPlansPresenter> create(
      Provider<Context> mContextProvider,
      Provider<FieldPlansContract.View> mViewProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Repository> mRepositoryProvider,
      Provider<Bus> mBusProvider,
      Provider<Permissions> mPermissionsProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new FieldPlansPresenter_MembersInjector(
        mContextProvider,
        mViewProvider,
        mDependencyLoaderManagerProvider,
        mRepositoryProvider,
        mBusProvider,
        mPermissionsProvider,
        mViewModelFactoryProvider);
  }

  /**
   * Each call resolves all seven providers again and overwrites every field, so injecting the same
   * presenter twice replaces its earlier dependencies.
   */
  @Override
  public void injectMembers(FieldPlansPresenter instance) {
    // Fields are set in declaration order; a provider that throws leaves the fields after it
    // unset.
    injectMContext(instance, mContextProvider.get());
    injectMView(instance, mViewProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMPermissions(instance, mPermissionsProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  /**
   * Each static setter assigns one field directly, so a caller can set a single dependency without
   * the other providers.
   */
  public static void injectMContext(FieldPlansPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMView(FieldPlansPresenter instance, FieldPlansContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMDependencyLoaderManager(
      FieldPlansPresenter instance, DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMRepository(FieldPlansPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }

  public static void injectMBus(FieldPlansPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMPermissions(FieldPlansPresenter instance, Permissions mPermissions) {
    instance.mPermissions = mPermissions;
  }

  public static void injectMViewModelFactory(
      FieldPlansPresenter instance, ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
