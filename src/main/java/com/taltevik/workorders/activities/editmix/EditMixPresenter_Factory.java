/*
 * Dagger Factory that builds EditMixPresenter in two steps. get() first constructs the presenter
 * with a Context, LoaderManager and Bus. It then sets the view, context, bus and
 * DependencyLoaderManager fields through the EditMixPresenter_MembersInjector static helpers. The
 * providers are held for the factory's lifetime and queried again on every get().
 */
package com.taltevik.workorders.activities.editmix;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditMixPresenter_Factory implements Factory<EditMixPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<LoaderManager> loaderManagerProvider;

  private final Provider<Bus> busProvider;

  private final Provider<EditMixContract.View> mViewProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  public EditMixPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<EditMixContract.View> mViewProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    this.contextProvider = contextProvider;
    this.loaderManagerProvider = loaderManagerProvider;
    this.busProvider = busProvider;
    this.mViewProvider = mViewProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
  }

  @Override
  public EditMixPresenter get() {
    // Constructor injection must come first, because the member injectors write into an instance
    // that already exists.
    EditMixPresenter instance =
        newEditMixPresenter(
            contextProvider.get(), loaderManagerProvider.get(), busProvider.get());
    EditMixPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    // The Context and Bus providers are queried a second time here. The fields match the
    // constructor arguments only if the provider returns the same instance on each call.
    EditMixPresenter_MembersInjector.injectMContext(instance, contextProvider.get());
    EditMixPresenter_MembersInjector.injectMBus(instance, busProvider.get());
    EditMixPresenter_MembersInjector.injectMDependencyLoaderManager(
        instance, mDependencyLoaderManagerProvider.get());
    return instance;
  }

  /**
   * Static entry point that takes the same five providers as the constructor.
   */
  public static EditMixPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<LoaderManager> loaderManagerProvider,
      Provider<Bus> busProvider,
      Provider<EditMixContract.View> mViewProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider) {
    return new EditMixPresenter_Factory(
        contextProvider,
        loaderManagerProvider,
        busProvider,
        mViewProvider,
        mDependencyLoaderManagerProvider);
  }

  /**
   * Builds the presenter without any field injection, so a caller using it directly must set the
   * view, context, bus and loader manager fields itself.
   */
  public static EditMixPresenter newEditMixPresenter(
      Context context, LoaderManager loaderManager, Bus bus) {
    return new EditMixPresenter(context, loaderManager, bus);
  }
}
