/*
 * Builds a fully wired RecordEditorPresenter for the unplanned-work record editor. It holds one
 * Provider per dependency, creates the presenter with its no-argument constructor, then fills its
 * fields one by one. The first six fields are set through the static methods of the
 * activities-package RecordEditorPresenter_MembersInjector. Only the repository is set through
 * this package's own injector. The same field-setting steps as
 * RecordEditorPresenter_MembersInjector.injectMembers are repeated here, in the same order.
 */
package com.taltevik.workorders.fragments.unplannedwork.recordeditor;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.recordeditor.RecordEditorContract;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordEditorPresenter_Factory implements Factory<RecordEditorPresenter> {
  /**
   * Each of the seven providers is asked for a value on every get() call, so whether the presenter
   * receives a new or a shared object depends on how each Provider was bound.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<LoaderManager> mLoaderManagerProvider;

  private final Provider<RecordEditorContract.View> mViewProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  private final Provider<Repository> mRepositoryProvider;

  public RecordEditorPresenter_Factory(
      Provider<Context> mContextProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<RecordEditorContract.View> mViewProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    this.mContextProvider = mContextProvider;
    this.mLoaderManagerProvider = mLoaderManagerProvider;
    this.mViewProvider = mViewProvider;
    this.mBusProvider = mBusProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.activityRequestCodeProvider = activityRequestCodeProvider;
    this.mRepositoryProvider = mRepositoryProvider;
  }

  @Override
  public RecordEditorPresenter get() {
    // The presenter is constructed empty, and none of its dependencies are present until the
    // injection calls below run, so nothing may use it before get() returns.
    RecordEditorPresenter instance = newRecordEditorPresenter();
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMLoaderManager(instance, mLoaderManagerProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    // The repository is the one member set by this package's injector, which writes the field
    // directly.
    RecordEditorPresenter_MembersInjector.injectMRepository(instance, mRepositoryProvider.get());
    return instance;
  }

  /**
   * Static entry point equivalent to the constructor; it stores the providers without calling any
   * of them, so no dependency is created until get() runs.
   */
  public static RecordEditorPresenter_Factory create(Provider<Context> mContextProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<RecordEditorContract.View> mViewProvider, Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new RecordEditorPresenter_Factory(mContextProvider, mLoaderManagerProvider, mViewProvider, mBusProvider, mDependencyLoaderManagerProvider, activityRequestCodeProvider, mRepositoryProvider);
  }

  public static RecordEditorPresenter newRecordEditorPresenter() {
    return new RecordEditorPresenter();
  }
}
