/*
 * Dagger factory for NotesPhotosPresenter: get calls the injected constructor with one Context,
 * then fills the view, activity Context, loader manager and bus fields through the members
 * injector's static setters, and returns the instance with all of them set.
 */
package com.taltevik.workorders.activities.notesphotos;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotesPhotosPresenter_Factory implements Factory<NotesPhotosPresenter> {
  /**
   * Supplies the constructor's Context parameter; mContextProvider below supplies the separate
   * field marked with the FromActivity qualifier.
   */
  private final Provider<Context> contextProvider;

  private final Provider<NotesPhotosContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Bus> mBusProvider;

  public NotesPhotosPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<NotesPhotosContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider) {
    this.contextProvider = contextProvider;
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override
  public NotesPhotosPresenter get() {
    // The constructor runs first and the fields are set only afterwards, so code in the
    // constructor cannot use mView, mContext, mDependencyLoaderManager or mBus.
    NotesPhotosPresenter instance = new NotesPhotosPresenter(contextProvider.get());
    NotesPhotosPresenter_MembersInjector.injectMView(instance, mViewProvider.get());
    NotesPhotosPresenter_MembersInjector.injectMContext(instance, mContextProvider.get());
    NotesPhotosPresenter_MembersInjector.injectMDependencyLoaderManager(
        instance, mDependencyLoaderManagerProvider.get());
    NotesPhotosPresenter_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  /**
   * Static entry point that wraps the five providers; no instance is built until get is called.
   */
  public static NotesPhotosPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<NotesPhotosContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider) {
    return new NotesPhotosPresenter_Factory(
        contextProvider,
        mViewProvider,
        mContextProvider,
        mDependencyLoaderManagerProvider,
        mBusProvider);
  }

  /**
   * Builds a presenter through its constructor alone, so the four injected fields are left unset.
   */
  public static NotesPhotosPresenter newNotesPhotosPresenter(Context context) {
    return new NotesPhotosPresenter(context);
  }
}
