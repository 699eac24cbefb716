/*
 * Injects dependencies into an already constructed unplanned-work RecordEditorPresenter. The
 * instance keeps the same seven providers as RecordEditorPresenter_Factory. injectMembers pulls
 * one value from each provider and hands six of them to the static setters of the
 * activities-package RecordEditorPresenter_MembersInjector, then sets the repository itself
 * through injectMRepository. The factory calls that static method too, so it serves both
 * whole-object injection and single-field injection.
 */
package com.taltevik.workorders.fragments.unplannedwork.recordeditor;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.activities.recordeditor.RecordEditorContract;
import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.taltevik.workorders.provider.Repository;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordEditorPresenter_MembersInjector implements MembersInjector<RecordEditorPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<LoaderManager> mLoaderManagerProvider;

  private final Provider<RecordEditorContract.View> mViewProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  private final Provider<Repository> mRepositoryProvider;

  /**
   * Keeps the providers only; no value is obtained here, so building the injector does not create
   * any dependency.
   */
  public RecordEditorPresenter_MembersInjector(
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

  /**
   * Same as the constructor, but the result is returned as the MembersInjector interface.
   */
  public static MembersInjector<RecordEditorPresenter> create(
      Provider<Context> mContextProvider, Provider<LoaderManager> mLoaderManagerProvider,
      Provider<RecordEditorContract.View> mViewProvider, Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider,
      Provider<Repository> mRepositoryProvider) {
    return new RecordEditorPresenter_MembersInjector(mContextProvider, mLoaderManagerProvider, mViewProvider, mBusProvider, mDependencyLoaderManagerProvider, activityRequestCodeProvider, mRepositoryProvider);
  }

  @Override
  public void injectMembers(RecordEditorPresenter instance) {
    // The setting order is context, loader manager, view, bus, dependency loader manager, request
    // code, then repository. The factory's get() follows the same order, so a change here should
    // be mirrored there.
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMLoaderManager(instance, mLoaderManagerProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    com.taltevik.workorders.activities.recordeditor.RecordEditorPresenter_MembersInjector.injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
    injectMRepository(instance, mRepositoryProvider.get());
  }

  /**
   * Writes the field directly, which requires mRepository on the presenter to be visible within
   * this package. A null argument is stored as given, with no check.
   */
  public static void injectMRepository(RecordEditorPresenter instance, Repository mRepository) {
    instance.mRepository = mRepository;
  }
}
