/*
 * Fills a RecordEditorPresenter's injected fields from six providers, then passes it an activity
 * request code through a method call rather than a field. The providers are only stored when the
 * injector is built, and nothing is resolved until injectMembers runs. That method fetches one
 * value from each provider per call and hands it to the matching static inject method. Callers can
 * also use those static methods directly. The request-code step runs last, so context, loader
 * manager, view, bus and dependency loader manager are already set when assignActivityRequestCodes
 * runs.
 */
package com.taltevik.workorders.activities.recordeditor;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.taltevik.workorders.dagger.modules.ActivityModule;
import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each provider is queried once per injectMembers call, so a provider that returns new instances
 * gives every injected presenter its own.
 */
public final class RecordEditorPresenter_MembersInjector implements MembersInjector<RecordEditorPresenter> {
  private final Provider<Context> mContextProvider;

  private final Provider<LoaderManager> mLoaderManagerProvider;

  private final Provider<RecordEditorContract.View> mViewProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider;

  public RecordEditorPresenter_MembersInjector(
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

  /**
   * Same as the constructor: the providers are only kept, so none of them is called until
   * injectMembers.
   */
  public static MembersInjector<RecordEditorPresenter> create(
      Provider<Context> mContextProvider,
      Provider<LoaderManager> mLoaderManagerProvider,
      Provider<RecordEditorContract.View> mViewProvider,
      Provider<Bus> mBusProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<ActivityModule.ActivityRequestCode> activityRequestCodeProvider) {
    return new RecordEditorPresenter_MembersInjector(
        mContextProvider,
        mLoaderManagerProvider,
        mViewProvider,
        mBusProvider,
        mDependencyLoaderManagerProvider,
        activityRequestCodeProvider);
  }

  @Override
  public void injectMembers(RecordEditorPresenter instance) {
    // The five field assignments come first, and their order among themselves does not matter
    // since each writes a separate field.
    injectMContext(instance, mContextProvider.get());
    injectMLoaderManager(instance, mLoaderManagerProvider.get());
    injectMView(instance, mViewProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    // Unlike the other steps this calls a method on the presenter, so whatever it does with the
    // code runs with all five fields above already in place.
    injectAssignActivityRequestCodes(instance, activityRequestCodeProvider.get());
  }

  /**
   * The static setters write straight to presenter fields, so those fields must be reachable from
   * this package; a null argument is stored as null.
   */
  public static void injectMContext(RecordEditorPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMLoaderManager(RecordEditorPresenter instance, LoaderManager mLoaderManager) {
    instance.mLoaderManager = mLoaderManager;
  }

  public static void injectMView(RecordEditorPresenter instance, RecordEditorContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMBus(RecordEditorPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMDependencyLoaderManager(
      RecordEditorPresenter instance,
      DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectAssignActivityRequestCodes(
      RecordEditorPresenter instance,
      ActivityModule.ActivityRequestCode activityRequestCode) {
    instance.assignActivityRequestCodes(activityRequestCode);
  }
}
