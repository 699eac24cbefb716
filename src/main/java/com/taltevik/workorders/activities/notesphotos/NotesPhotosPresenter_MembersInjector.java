/*
 * Dagger members injector for NotesPhotosPresenter: it keeps one provider for each injected field
 * and, in injectMembers, takes a value from each provider and writes it into the matching field of
 * an existing instance. The static inject methods are also called by NotesPhotosPresenter_Factory
 * after it constructs a presenter.
 */
package com.taltevik.workorders.activities.notesphotos;

import android.content.Context;

import com.taltevik.workorders.database.DependencyLoaderManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotesPhotosPresenter_MembersInjector
    implements MembersInjector<NotesPhotosPresenter> {
  private final Provider<NotesPhotosContract.View> mViewProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider;

  private final Provider<Bus> mBusProvider;

  public NotesPhotosPresenter_MembersInjector(
      Provider<NotesPhotosContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider) {
    this.mViewProvider = mViewProvider;
    this.mContextProvider = mContextProvider;
    this.mDependencyLoaderManagerProvider = mDependencyLoaderManagerProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<NotesPhotosPresenter> create(
      Provider<NotesPhotosContract.View> mViewProvider,
      Provider<Context> mContextProvider,
      Provider<DependencyLoaderManager> mDependencyLoaderManagerProvider,
      Provider<Bus> mBusProvider) {
    return new NotesPhotosPresenter_MembersInjector(
        mViewProvider, mContextProvider, mDependencyLoaderManagerProvider, mBusProvider);
  }

  @Override
  public void injectMembers(NotesPhotosPresenter instance) {
    injectMView(instance, mViewProvider.get());
    injectMContext(instance, mContextProvider.get());
    injectMDependencyLoaderManager(instance, mDependencyLoaderManagerProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  /**
   * Each setter assigns the field directly, which works because these fields are not private and
   * this class shares the presenter's package.
   */
  public static void injectMView(
      NotesPhotosPresenter instance, NotesPhotosContract.View mView) {
    instance.mView = mView;
  }

  public static void injectMContext(NotesPhotosPresenter instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMDependencyLoaderManager(
      NotesPhotosPresenter instance, DependencyLoaderManager mDependencyLoaderManager) {
    instance.mDependencyLoaderManager = mDependencyLoaderManager;
  }

  public static void injectMBus(NotesPhotosPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }
}
