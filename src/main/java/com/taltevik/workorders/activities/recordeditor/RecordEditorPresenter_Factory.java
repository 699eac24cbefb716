/*
 * Builds RecordEditorPresenter instances for Dagger. Each get() call constructs a new presenter
 * with the no-argument constructor. It then fills the presenter through
 * RecordEditorPresenter_MembersInjector's static methods, using values freshly taken from six
 * providers. create only wraps the providers, so nothing is read from them until get() runs.
 */
package com.taltevik.workorders.activities.recordeditor;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordEditorPresenter_Factory implements Factory<RecordEditorPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<LoaderManager> mLoaderManagerProvider;

  private final Provider<RecordEditorContract.View> mViewProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public RecordEditorPresenter_Factory(
      Provider<Context> mContextProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<RecordEditorContract.View> mViewProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    this.mContextProvider = mContextProvider;
    this.mLoaderManagerProvider = mLoaderManagerProvider;
    this.mViewProvider = mViewProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
  }

  @Override
  public RecordEditorPresenter get() {
    // The constructor takes no arguments, so every dependency arrives after construction. The
    // presenter's constructor therefore cannot use any of them.
    RecordEditorPresenter instance = newRecordEditorPresenter();
    RecordEditorPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    RecordEditorPresenter_MembersInjector.injectMLoaderManager(instance, mLoaderManagerProvider.get());
    RecordEditorPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    RecordEditorPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    RecordEditorPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    // Runs after all five field setters, so by this point the presenter already holds its context,
    // loader manager, view, bus and dependency loader manager.
    RecordEditorPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    return instance;
  }

  public static RecordEditorPresenter_Factory create(
      Provider<Context> mContextProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<RecordEditorContract.View> mViewProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new RecordEditorPresenter_Factory(mContextProvider, mLoaderManagerProvider, mViewProvider, mBusProvider, mDependencyLoaderManagerProvider, activityRequestCodeProvider);
  }

  /**
   * Public and static, so code can build a bare presenter without providers. A presenter built
   * this way has none of its dependencies set.
   */
  public static RecordEditorPresenter newRecordEditorPresenter() {
    return new RecordEditorPresenter();
  }
}
